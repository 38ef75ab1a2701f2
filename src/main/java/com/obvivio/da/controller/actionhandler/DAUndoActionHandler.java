package com.obvivio.da.controller.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.activity.CompoundRecord;
import org.eclipse.birt.report.model.api.DesignElementHandle;

/**
 * implementation of Undo action
 */
public class DAUndoActionHandler extends AbstractDAModelActionHandler
{

	/**
	 * Starts with no transaction, render or crosstab refresh; doExecute turns render and refresh
	 * on only after an undo actually runs.
	 */
	public DAUndoActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needStartTrans = false;
		needRender = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		boolean success = false;
		boolean needCheckFilters = false;
		boolean needCheckTheme = false;
		boolean needCheckCacheMetaData = false;
		boolean needDrillData = false;
		ActivityStack as = (ActivityStack) reportDesignHandle.getCommandStack( );
		if ( context.isIVMode( ) && !context.isDashboard( ))
		{
			if ( context.isSuperTransactionStarted( ) )
			{
				CompoundRecord compStack = as.getTopTransaction( );
				if ( compStack != null )
				{
					List records = compStack.getRecords( );
					if ( records.size( ) > 0 )
					{
						// Scans from the newest record and undoes only the last one in state 1 or
						// 3, so each undo steps back one record and mirrors the order redo uses.
						for ( int i = records.size( ) - 1; i >= 0; i-- )
						{
							ActivityRecord job = (ActivityRecord) records.get( i );
							// undo the last done or redone record
							if ( job.getState( ) == 1
									|| job.getState( ) == 3 )
							{
								job.undo( );
								// mark the record as undone
								job.setState( 2 );
								String jobLabel = job.getLabel( );
								// the execution of the undo will affect
								// needCheckFilters situation
								needCheckFilters = mayAffectFilters( jobLabel );
								// the execution of the undo will affect theme
								// list situation
								needCheckTheme = mayAffectThemes( jobLabel );
								// the execution of the undo will affect cache
								// meta data situation
								needCheckCacheMetaData = mayAffectCacheMetaData( jobLabel );
								// the execution of the undo will affect drill
								// data situation
								needDrillData = mayAffectDrillData( jobLabel );
								success = true;
								needRerun = true;
								break;
							}
						}
					}
				}
			}
		}
		else if ( as.canUndo( ) )
		{
			// The label is read before undo() because afterwards it names a different record.
			String lable = as.getUndoLabel( );
			// the execution of the undo will affect needCheckFilters situation
			needCheckFilters = mayAffectFilters( lable );
			// the execution of the undo will affect theme list situation
			needCheckTheme = mayAffectThemes( lable );
			// the execution of the undo will affect cache meta data situation
			needCheckCacheMetaData = mayAffectCacheMetaData( lable );
			// the execution of the undo will affect drill data situation
			needDrillData = mayAffectDrillData( lable );
			as.undo( );
			success = true;
			// Undo from the stack may skip the rerun when the label says so; the super-transaction
			// branch always reruns.
			needRerun = !mayNotNeedReRun( lable );
		}
		if ( success )
		{
			needRender = true;
			needRefreshCrosstabLayout = true;
			if ( needCheckFilters )
			{
				needRefreshFilterSummary = true;
			}
			if ( needCheckTheme )
			{
				needRefreshThemesPanel = true;
			}
			if ( needCheckCacheMetaData )
			{
				needCacheMetaData = true;
			}
			if( needDrillData )
			{
				needRefreshDrillData = true;
			}
			// point the operation target at the given object if it is still valid
			String targetString = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
					"objectId" );
			// An empty, unparsable or stale objectId leaves the operation target as it was.
			if ( targetString != null && targetString.length( ) > 0 )
			{
				InstanceID instanceID = InstanceID.parse( targetString );
				if ( instanceID != null )
				{
					long componentID = instanceID.getComponentID( );
					DesignElementHandle element = reportDesignHandle.getElementByID( componentID );
					if ( element != null && element.isValid( ) )
					{
						operation.getTarget( ).setType( ReportIdType.Crosstab );
						operation.getTarget( ).setId( targetString );
					}
				}
			}
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "Undo";
	}

	@Override
	public void finishExecution( )
	{
		// Flags are OR-ed into the context so a rerun or render requested by an earlier handler in
		// the same request is kept.
		context.setNeedReRun( context.isNeedReRun( ) | needRerun );
		context.setNeedRender( context.isNeedRender( ) | needRender );
		response.setDASessionID( context.getDASessionId( ) );
	}
}
