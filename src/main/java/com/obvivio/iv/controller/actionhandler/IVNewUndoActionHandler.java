/*
 * Undoes the most recent change on the report design's command stack and flags the report for
 * rerun. prepareExecution only fetches the design handle from the context, and doExecute relies on
 * that handle. finishExecution then merges this action's rerun and render flags into the context
 * and puts the session id on the response.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.CommandStack;

public class IVNewUndoActionHandler extends AbstractUpdateModelActionHandler
{

	public IVNewUndoActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		CommandStack cmdStack = reportDesignHandle.getCommandStack( );
		// An empty undo history makes the action a no-op apart from the rerun request.
		if ( cmdStack.canUndo( ) )
		{
			cmdStack.undo( );
		}
		return null;
	}

	@Override
	public void finishExecution( )
	{
		// OR-ing with the context's current value means an earlier action's request for rerun or
		// render survives this one.
		context.setNeedReRun( context.isNeedReRun( ) | needRerun );
		context.setNeedRender( context.isNeedRender( ) | needRender );
		response.setIVSessionID( context.getIVSessionId( ) );
	}

	@Override
	protected String getActionName( )
	{
		return "Undo";
	}

	@Override
	public void prepareExecution( ) throws IVExecutionException
	{
		reportDesignHandle = context.getReportDesignHandle( );
	}

}
