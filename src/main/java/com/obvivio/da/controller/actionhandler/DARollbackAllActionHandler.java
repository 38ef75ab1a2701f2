/*
 * Discards the open super transaction when the context reports IV mode and not dashboard. The
 * records in the stack's top compound record are walked from newest to oldest, rolled back where
 * needed and removed. The stack's own transaction is then rolled back and the super-transaction
 * flag is cleared. If a report document is named, the bookmark is cleared and a rerun is
 * requested. In any other mode, doExecute changes nothing.
 */
package com.obvivio.da.controller.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.activity.CompoundRecord;

/**
 * implementation of RollbackAll action
 */
public class DARollbackAllActionHandler extends AbstractDAModelActionHandler
{

	public DARollbackAllActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		// Render and crosstab refresh start off, and unlike the undo and redo handlers, doExecute
		// never turns them on.
		needStartTrans = false;
		needRender = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		boolean success = false;
		ActivityStack as = (ActivityStack) reportDesignHandle.getCommandStack( );
		if ( context.isIVMode( ) && !context.isDashboard( ))
		{
			// In super transaction, roll back every record that is not undone
			// and remove all records from the transaction.
			if ( context.isSuperTransactionStarted( ) )
			{
				CompoundRecord compStack = as.getTopTransaction( );
				if ( compStack != null )
				{
					List records = compStack.getRecords( );
					if ( records.size( ) > 0 )
					{
						// Going backward keeps remove(i) from shifting records not yet visited;
						// with three records, indices 2, 1 and 0 are removed and the list ends
						// empty.
						for ( int i = records.size( ) - 1; i >= 0; i-- )
						{
							ActivityRecord job = (ActivityRecord) records.get( i );
							// State 2 is the value the undo handler sets on records it undoes, so
							// those records are removed without a rollback.
							if ( job.getState( ) != 2 )
								job.rollback( );
							records.remove( i );
						}
					}
					as.rollback( );
				}
				// The flag is cleared even when getTopTransaction returned null.
				context.setSuperTransactionStarted( false );
			}
			success = true;
		}
		if ( success )
		{
			// Without a report document name, needRerun keeps whatever value the base constructor
			// gave it.
			if ( context.getReportDocumentName( ) != null )
			{
				clearBookmark( );
				needRerun = true;
			}
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "RollbackAll";
	}
}
