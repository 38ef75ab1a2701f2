/*
 * Lists the member values a filter can offer for the level behind a clicked aggregation cell. The
 * handler resolves the cell from the ItemId operand and takes its level on the requested axis. It
 * then gathers that level and every level before it on the axis, and extracts their values from
 * the cube sorted ascending. The result is appended as a "levelValues" JSON array for the operand
 * named "target".
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.InstanceID;

public class DAFilterValueFromLevelActionHandler extends
		AbstractDAModelActionHandler
{
	public DAFilterValueFromLevelActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		Oprand[] operands = operation.getOprand( );

		// A missing axisType operand defaults to "0", and a non-numeric value makes parseInt throw
		// NumberFormatException.
		int axis = Integer.parseInt( DAParameterAccessor.getSoapOperand( operands,
				"axisType",
				"0" ) );
		long cellId = InstanceID.parse( DAParameterAccessor.getSoapOperand( operands,
				"ItemId" ) )
				.getComponentID( );
		IDALevelView levelView = crosstabFacade.getCrosstabAggregationCell( cellId )
				.getLevelView( axis );
		// If the cell has no level on that axis, there are no values to offer and no update is
		// sent.
		if ( levelView == null )
		{
			return null;
		}
		String levelName = levelView.getFullLevelName( );
		List<String> levelList = new ArrayList<String>( );

		// Collect the levels of the axis up to and including the current level.
		List<? extends IDALevelView> levelViews = crosstabFacade.getLevelViews( axis );
		// For axis levels Year, Quarter and Month and a click on Quarter, the list becomes the
		// Year and Quarter columns. A level name that never matches collects every level on the
		// axis.
		for ( IDALevelView aLevelView : levelViews )
		{
			String aLevelName = aLevelView.getFullLevelName( );
			levelList.add( aLevelView.getColumnName( ) );
			if ( levelName.equals( aLevelName ) )
			{
				break;
			}
		}

		// Sort by member name.
		Set sortCriteria = new HashSet( );
		// Each collected column gets one ascending criterion, and the HashSet keeps no insertion
		// order among them.
		for ( String columnName : levelList )
		{
			sortCriteria.add( DADataExtractionHelper.createSortCriteria( columnName,
					"asc" ) );
		}

		Set restriction = Collections.emptySet( );

		List<String[]> values = DADataExtractionHelper.extractCubeData( context,
				crosstabFacade.getCube( ).getCubeHandle( ),
				levelList,
				restriction,
				sortCriteria,
				-1,
				null,
				null,
				null );


		// Unlike the dimension extraction, an empty list still sends an update with an empty
		// array; only a null result skips it.
		if ( values != null )
		{
			Data data = new Data( );
			data.setJson( makeJson( values ).toString( ) );
			appendUpdate( response,
					createUpdateData( DAParameterAccessor.getSoapOperand( operands,
							"target" ),
							UpdateDataAction.None,
							data ) );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "FilterValueFromLevel";
	}

	private JSONObject makeJson( List<String[]> values )
	{
		JSONObject json = new JSONObject( );
		JSONArray jsonArray = new JSONArray( );
		jsonArray.addAll( values );
		json.put( "levelValues", jsonArray );

		return json;
	}
}
