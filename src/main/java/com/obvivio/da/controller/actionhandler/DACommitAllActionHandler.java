/*
 * Handles the CommitAll action, which closes the IV-mode super transaction that the base class
 * keeps open around crosstab edits. It starts no transaction of its own. It commits the remaining
 * records, or rolls back if none remain, and then asks for a rerun of the report document through
 * the base class's handler chain.
 */
package com.obvivio.da.controller.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.activity.CompoundRecord;

public class DACommitAllActionHandler extends AbstractDAModelActionHandler {

	public DACommitAllActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response )
			throws DAExecutionException {
		super( context, operation, response );
		// With both transaction flags false, prepareExecution opens neither the action transaction
		// nor the super transaction, and finishExecution leaves the stack alone.
		this.needStartTrans = false;
		this.needRender = false;
		this.needRefreshCrosstabLayout = false;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException {
		boolean modified = false;

		ActivityStack stack = (ActivityStack)reportDesignHandle.getCommandStack( );
		if (context.isIVMode( ) && !context.isDashboard( ))
		{
			if (context.isSuperTransactionStarted( ))
			{
				// The top transaction on the stack is the super transaction opened by
				// prepareExecution in an earlier action.
				CompoundRecord record = stack.getTopTransaction( );
				if (record != null)
				{
					List list = record.getRecords( );
					List indexList = new ArrayList( );
					if (list.size( ) > 0)
					{
						// Collect the records in state 2 from last to first so removal keeps indices valid.
						for (int i = list.size( ) - 1; i >= 0; i--)
						{
							ActivityRecord ar = (ActivityRecord)list.get( i );
							if (ar.getState( ) == 2)
							{
								indexList.add( Integer.valueOf( i ) );
							}
						}
					}
					for (Iterator iter = indexList.iterator( ); iter.hasNext( );)
					{
						Integer n = (Integer) iter.next( );
						list.remove( n.intValue( ) );
					}
					// If every record was removed, rolling back drops the now-empty super
					// transaction instead of committing it.
					if (list.size( ) > 0)
					{
						stack.commit( );
					}
					else
					{
						stack.rollback( );
					}
				}
				context.setSuperTransactionStarted( false );
			}
			// Set in IV mode outside dashboards even when no super transaction was open, so a
			// rerun is still requested.
			modified = true;
		}

		if ( modified )
		{
			if ( context.getReportDocumentName( ) != null )
			{
				clearBookmark( );
				// finishExecution copies this into the context, and because doExecute returns
				// null, execute then chains a rerun handler.
				this.needRerun = true;
            }
        }
        return null;
    }

    protected String getActionName( )
    {
        return "CommitAll"; //$NON-NLS-1$
    }
}
