/*
 * Builds a JSON metadata message from the crosstab's view member values on both axes and queues it
 * as an update for the client viewer component, then returns an optional chained handler. The
 * constructors turn off rendering, the transaction and layout refresh, and the five-argument
 * variant also sets the drill-data refresh flag that the message echoes back.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.metadata.DAMetaDataHelper;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.List;

import net.sf.json.JSONObject;

public class DACacheMetaDataActionHandler extends AbstractDAModelActionHandler
{
	/**
	 * Returned by doExecute whether or not a message is built; null unless a constructor supplies
	 * it.
	 */
	protected IActionHandler nextAction = null;
	
	public DACacheMetaDataActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn ) throws DAExecutionException
	{
		super( daContext, operation, rspn );
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}
	
	public DACacheMetaDataActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn, IActionHandler next ) throws DAExecutionException
	{
		this( daContext, operation, rspn );
		this.nextAction = next;
	}
	
	public DACacheMetaDataActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn, IActionHandler next, boolean needRefreshDrillData) throws DAExecutionException
	{
		this( daContext, operation, rspn );
		this.nextAction = next;
		this.needRefreshDrillData = needRefreshDrillData;
	}

	@Override
	protected String getActionName( )
	{
		return "CacheMetaData";
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		// Without a facade no update is queued, yet the chained handler is still returned.
		if ( crosstabFacade != null )
		{

			JSONObject jsonMetaData = new JSONObject();
			jsonMetaData.put("metaData", true);
			
			// member values of both crosstab axes
			List measureMembers = crosstabFacade.getCrosstabViewMemberValues( 0 );
			// Axis 0 values come first and axis 1 values are appended to the same list, so the
			// list returned for axis 0 has to accept additions.
			measureMembers.addAll( crosstabFacade.getCrosstabViewMemberValues( 1 ) );
			
			jsonMetaData.put( "driller", DAMetaDataHelper.makeJsonDrillerList( measureMembers ) );
			// The message always holds the keys metaData (true), driller and refreshDrillData.
			jsonMetaData.put( "refreshDrillData", needRefreshDrillData );

			Data d = new Data();
			d.setJson( jsonMetaData.toString() );
			appendUpdate( response, createUpdateData( "DAViewer", UpdateDataAction.None, d ) );
		}
		
		return nextAction;
	}
	
	
}
