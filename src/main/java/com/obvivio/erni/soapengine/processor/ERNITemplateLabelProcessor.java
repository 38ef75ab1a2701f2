package com.obvivio.erni.soapengine.processor;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.templateitem.label.SetTextActionHandler;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TemplateLabelAdapter;
import com.obvivio.erni.controller.facade.RptElementFacade;
import com.obvivio.erni.controller.facade.TemplateLabelFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Contains the operations related to the template label component.
 */
public class ERNITemplateLabelProcessor extends AbstractERNIReportItemProcessor
{

    /**
     * Operations this processor accepts. Unlike ERNILabelProcessor, both text setters here also
     * queue binding and visibility updates.
     */
    static final String[] opList = {
        "SetLabelText",
        "SetLabelTextNGetPage",
        "GetVisibility",        
        "GetBindings",
        "UpdateBindings"};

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
		// Adapter and facade are both built for the template label with the given id.
		return new TemplateLabelAdapter( id, design );
	}

	protected RptElementFacade getReportItemFacade( long id,
			ReportDesignHandle design ) throws ExecutionException
	{
		return new TemplateLabelFacade( design, id );
	}     
    /**
     * Sets label text. This operation requires the text set to selected label
     * comes in the operation oprand. Methods UpdateBindings and GetVisibility
     * will be queued after this method is executed.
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
    public void handleSetLabelText(
        IERNIContext context,
        Operation operation,
        GetUpdatedObjectsResponse response ) throws Exception
    {
        // UpdateBindings runs before GetVisibility after the text is set.
        Method methods[] = {
            getMethodHandle( "UpdateBindings" ), //$NON-NLS-1$
            getMethodHandle( "GetVisibility" ), //$NON-NLS-1$
        };

        // This is the template item SetTextActionHandler, not the one ERNILabelProcessor uses.
        executeAction( new SetTextActionHandler( context, operation ),
            context,
            operation,
            response,
            methods );
    }

    /**
     * Sets label text and get page data.This operation requires the text set to
     * label comes in the operation oprand.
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
    public void handleSetLabelTextNGetPage(
        IERNIContext context,
        Operation operation,
        GetUpdatedObjectsResponse response ) throws Exception
    {
        Method methods[] = {
            getMethodHandle( "UpdateBindings" ), //$NON-NLS-1$
            getMethodHandle( "GetVisibility" ), //$NON-NLS-1$
        };

        // Queues the same follow-up methods and also passes true, the flag that marks the NGetPage
        // variants in ERNILabelProcessor.
        executeAction( new SetTextActionHandler( context, operation ),
            context,
            operation,
            response,
            methods,
            true );
    }
}
