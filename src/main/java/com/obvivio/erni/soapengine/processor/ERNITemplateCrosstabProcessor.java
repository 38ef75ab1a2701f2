package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.crosstab.ApplyCrosstabBuilderActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/*******************************************************************************
 * Contains the operations related to the template crosstab component.
 */
public class ERNITemplateCrosstabProcessor extends AbstractERNIReportItemProcessor
{
    /**
     * Operations this processor accepts; each needs a handler named handle plus the name.
     */
    static final String[] opList = {
        "ApplyCrosstabBuilder",
        "UpdateBindings",
        "GetVisibility"};

    /**
     * Separate from the other processors' maps; shared by all instances of this class.
     */
    protected static Hashtable operatorMap = new Hashtable();

    protected Hashtable getOpMap()
    {
        return operatorMap;
    }

    protected String[] getOperatorList()
    {
        return opList;
    }
    
    protected IReportItemAdapter getReportItemAdapter( long id,
			ReportDesignHandle design ) throws ExecutionException
	{
    	// Template crosstabs have no adapter here; callers get null.
    	return null;
	}

	protected RptElementFacade getReportItemFacade( long id,
			ReportDesignHandle design ) throws ExecutionException
	{
		// Likewise no facade; callers get null.
		return null;
	}  
	
	/**
	 * Applies CrosstabBuilder dialog actions to the specified target crosstab
	 * component. Methods UpdateBindings and GetVisibility will be queued after
	 * this method is executed.
	 * 
	 * @param context
	 *            the context
	 * @param operation
	 *            the operation
	 * @param response
	 *            the response
	 * @throws Exception
	 *             the exception
	 */
	public void handleApplyCrosstabBuilder( IERNIContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws Exception
	{
		// After the builder changes are applied, UpdateBindings runs first and then GetVisibility.
		Method methods[] = {
				getMethodHandle( "UpdateBindings" ), //$NON-NLS-1$
				getMethodHandle( "GetVisibility" ), //$NON-NLS-1$
		};

		executeAction( new ApplyCrosstabBuilderActionHandler( context, operation ),
				context,
				operation,
				response,
				methods );
	}
}
