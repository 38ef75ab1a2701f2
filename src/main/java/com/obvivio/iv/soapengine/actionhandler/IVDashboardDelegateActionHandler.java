/*
 * Adapts a dashboard action handler to the IV action-handler interface so the IV engine can drive
 * it. Each run calls the wrapped delegate, wraps any successor it returns in a new adapter sharing
 * the same context, operation and response, and turns dashboard failures into IV execution
 * exceptions. A delegate must be set through setDelegate before running; otherwise both run
 * methods do nothing and return null.
 */
package com.obvivio.iv.soapengine.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDashboardDelegateActionHandler implements IActionHandler
{
	protected IIVContext context = null;
	/**
	 * While null, execute and remoteExecute skip the delegate and return null, ending the handler
	 * chain.
	 */
	protected com.obvivio.mashboard.actionhandler.IActionHandler delegate = null;
	protected Operation operation = null;
	protected GetUpdatedObjectsResponse response = null;
	
	public IVDashboardDelegateActionHandler(IIVContext context,
            Operation operation, GetUpdatedObjectsResponse response)
    {
		this.context = context;
		this.operation = operation;
		this.response = response;
    }
	
	public boolean allowRemoteExecution()
    {
	    return true;
    }

	/**
	 * Returns null when there is no delegate or the delegate yields no successor. finishExecution
	 * runs only if no exception was thrown.
	 */
	public IActionHandler execute() throws IVExecutionException
	{
		IVDashboardDelegateActionHandler nextHandler = null;
		
		try
		{
			if(delegate != null)
			{
				com.obvivio.mashboard.actionhandler.IActionHandler tempNext = delegate.execute();
				
				if(tempNext != null)
				{
					nextHandler = new IVDashboardDelegateActionHandler(context, operation, response);
					nextHandler.setDelegate(tempNext);
				}
				
			}
		}
		catch (DashboardExecutionException e)
		{
			throw new IVExecutionException(e);
		}
		
		this.finishExecution();
		
		return nextHandler;
	}

	public void finishExecution()
	{
		
	}

	public void finishRemoteExecution() {}

	public void prepareExecution()
    {
		// Only a positive value is kept: 150 sets the render DPI to 150, while 0 or below clears
		// it to null.
		int dpi = IVParameterAccessor.getSoapOperandAsInt(operation.getOprand(), "dpi");

		context.setRenderDPI(dpi > 0 ? dpi : null);
    }

	/**
	 * The request argument is not passed on, because the delegate's remoteExecute takes no
	 * arguments. Chaining works as in execute.
	 */
	public IActionHandler remoteExecute(GetUpdatedObjects request)
	        throws IVExecutionException
	{
		IVDashboardDelegateActionHandler handler = null;
		
		try
		{
			if(delegate != null)
			{
				com.obvivio.mashboard.actionhandler.IActionHandler tempNext = delegate.remoteExecute();
				
				if(tempNext != null)
				{
					handler = new IVDashboardDelegateActionHandler(context, operation, response);
					handler.setDelegate(tempNext);
				}
			}
		}
		catch (DashboardExecutionException e)
		{
			// failures of the remote execution are wrapped like those of execute
			throw new IVExecutionException(e);
		}
		
		this.finishRemoteExecution();
		
		return handler;
	}
	
	public void setDelegate(com.obvivio.mashboard.actionhandler.IActionHandler delegate)
    {
    	this.delegate = delegate;
    }
}
