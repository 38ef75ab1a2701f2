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
 * implementation of Redo action
 */
public class DARedoActionHandler extends AbstractDAModelActionHandler
{

	/**
	 * Starts with no transaction, render or crosstab refresh; doExecute turns render and refresh
	 * on only after a redo actually runs.
	 */
	public DARedoActionHandler( IDAContext context, Operation operation,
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
		// In interactive-viewer mode outside a dashboard with a super transaction open, redo works
		// on the records of the top transaction rather than on the stack's own redo list.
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
						// Scans from the oldest record and redoes only the first one in state 2,
						// so repeated redos replay undone records in their original order.
						for ( int i = 0; i < records.size( ); i++ )
						{
							ActivityRecord job = (ActivityRecord) records.get( i );
							// redo the first undone record
							if ( job.getState( ) == 2 )
							{
								job.redo( );
								String jobLabel = job.getLabel( );
								// the execution of the redo will affect filter
								// situation
								needCheckFilters = mayAffectFilters( jobLabel );
								// the execution of the redo will affect theme
								// list situation
								needCheckTheme = mayAffectThemes( jobLabel );
								// the execution of the redo will affect cache
								// meta data situation
								needCheckCacheMetaData = mayAffectCacheMetaData( jobLabel );
								// the execution of the redo will affect drill
								// data situation
								needDrillData = mayAffectDrillData( jobLabel );
								// mark the record as redone
								job.setState( 3 );
								success = true;
								needRerun = true;
								break;
							}
						}
					}
				}
			}
		}
		else if ( as.canRedo( ) )
		{
			// The label is read before redo() because afterwards it no longer names the record
			// being redone.
			String redoLabel = as.getRedoLabel( );
			// the execution of the redo will affect filter situation
			needCheckFilters = mayAffectFilters( redoLabel );
			// the execution of the redo will affect theme list situation
			needCheckTheme = mayAffectThemes( redoLabel );
			// the execution of the redo will affect cache meta data situation
			needCheckCacheMetaData = mayAffectCacheMetaData( redoLabel );
			// the execution of the redo will affect drill data situation
			needDrillData = mayAffectDrillData( redoLabel );
			as.redo( );
			success = true;
			// Redo from the stack may skip the rerun when the label says so; the super-transaction
			// branch always reruns.
			needRerun = !mayNotNeedReRun( redoLabel );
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
		return "Redo";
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
