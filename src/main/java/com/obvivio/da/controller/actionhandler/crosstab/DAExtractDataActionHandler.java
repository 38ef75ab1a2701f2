/*
 * Returns the sorted member values of one cube dimension column to the client. The request JSON
 * names the source and the target, and only a request that is from the cube and targets a
 * dimension yields values. Those values are wrapped as a "cubeValues" JSON array and appended to
 * the response for the operand named "target". Rendering, transactions and layout refresh are
 * switched off at construction.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class DAExtractDataActionHandler extends AbstractDAModelActionHandler
{
	public DAExtractDataActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response )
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

		// Get valid cube object.
		daCube = crosstabFacade.getCube( );
		CubeHandle cubeHandle = daCube.getCubeHandle( );

		Data data = operation.getData( );
		// Without a JSON payload there is nothing to decide on, so the handler returns before
		// parsing and sends no update.
		if ( data.getJson( ) == null )
		{
			return null;
		}
		JSONObject json = JSONObject.fromObject( data.getJson( ) );
		boolean isCube = json.getBoolean( "isFromCube" );
		String target = json.getString( "target" );
		List<String[]> values = new ArrayList<String[]>( );
		// Any other combination, such as isFromCube false or target "measure", leaves values empty
		// and skips the update below.
		if ( isCube && "dimension".equals( target ) )
		{
			String columnName = json.getString( "columnName" );
			// The same column name is added twice, giving a two-entry column list for the
			// extraction.
			List<String> columnList = new ArrayList<String>( 2 );
			columnList.add( columnName );
			columnList.add( columnName );

			// Sort by member name.
			Set sortCriteria = new HashSet( );
			sortCriteria.add( DADataExtractionHelper.createSortCriteria( columnName,
					"asc" ) );
			values = DADataExtractionHelper.extractCubeData( context,
					cubeHandle,
					columnList,
					null,
					sortCriteria,
					-1,
					null,
					null,
					null );
		}

		// Only non-empty results are sent, so an empty extraction appends nothing to the response.
		if ( !values.isEmpty( ) )
		{
			Data valueData = new Data( );
			valueData.setJson( makeJson( values ).toString( ) );
			appendUpdate( response,
					createUpdateData( DAParameterAccessor.getSoapOperand( operands,
							"target" ),
							UpdateDataAction.None,
							valueData ) );
		}

		return null;
	}

	/**
	 * Wraps the extracted rows, one String array per entry, under the single key "cubeValues".
	 */
	private JSONObject makeJson( List<String[]> values )
	{
		JSONObject json = new JSONObject( );
		JSONArray jsonArray = new JSONArray( );
		jsonArray.addAll( values );
		json.put( "cubeValues", jsonArray );

		return json;
	}

	@Override
	protected String getActionName( )
	{
		return "ExtractData";
	}
}
