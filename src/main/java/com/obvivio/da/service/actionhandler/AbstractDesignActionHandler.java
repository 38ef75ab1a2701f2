/*
 * Builds the report design model for handlers that work on a report design. createDesign resolves
 * the context's design name through the report service and loads the design object, without
 * session arguments in a server context and with portal session, servlet context, user info and
 * the DA feature option otherwise. It wraps that object's design handle in a DADesign and stores
 * it in daDesign. prepareExecution only defers to the parent and nothing here calls createDesign,
 * so daDesign stays null until a subclass calls it.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.util.ProductFeatures;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADesign;
import com.obvivio.da.model.impl.DADesign;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class AbstractDesignActionHandler extends AbstractRepositoryActionHandler
{
	
	/**
	 * Set only when createDesign finds a runnable report with a non-null design handle.
	 */
	protected IDADesign daDesign = null;
	
	
	public AbstractDesignActionHandler(IDAContext context,
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler nextActionHandler)
	{
		super(context, operation, response, nextActionHandler);
	}
	
	@Override
	protected IActionHandler doExecute() throws DAExecutionException
	{
		return null;
	}
	
	protected void createDesign() throws DAExecutionException
	{
		String fileName = context.getReportDesignName();
		// Unlike the data mart path, a whitespace-only name is rejected as well as null.
		if ( fileName == null || fileName.trim().length() <= 0 )
			throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_REPORT_DESIGN, null);
		InputOptions options = context.getReportServiceInputOptions();		
		try 
        {        	
        	IViewerReportDesignHandle desgnHandle = context.getReportService().getReportDesignHandle(fileName, options );
        	Object reportObject = null;
        	if (context instanceof DAServerContext)
        		reportObject = desgnHandle.getDesignObject();
        	else
        		reportObject = desgnHandle.getDesignObject(
        				context.getiPortalSession(),
        				context.getServletContext(),
        				DAParameterAccessor.getUserInfoBean( context.getRequest() ),
        				ProductFeatures.Options.DA );
				
        	// A design object of another kind, or a null handle, leaves daDesign unchanged and
        	// raises no error, so callers must check daDesign themselves.
        	if ( reportObject != null && reportObject instanceof IReportRunnable)
        	{
        		ReportDesignHandle reportDesignHandle = 
        			(ReportDesignHandle)((IReportRunnable)reportObject).getDesignHandle();
        		if ( reportDesignHandle != null )
        		{
        			daDesign = new DADesign( reportDesignHandle );
        		}
        	}
		} 
        catch (ReportServiceException e) 
        {
        	// Report service failures are rethrown wrapped as DAExecutionException, so callers see
        	// one exception type.
        	throw new DAExecutionException(e);
        }
	}
	
	
	@Override
	public void prepareExecution() throws DAExecutionException
	{
		super.prepareExecution();
	}

}
