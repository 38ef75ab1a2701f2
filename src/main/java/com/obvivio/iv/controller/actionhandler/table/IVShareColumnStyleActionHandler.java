/*
 * Copies the style of one table column onto the columns listed in an operation. The constructor
 * parses the operation's JSON payload once. doExecute then reads a CopyStyleFrom object from it,
 * whose value is the source column iid, and copies that column's style to every column definition
 * carried in the operation data. If the JSON, CopyStyleFrom or its value is missing, the handler
 * returns without changing anything.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.TableColumnDefinition;

import net.sf.json.JSONObject;

public class IVShareColumnStyleActionHandler extends AbstractUpdateModelActionHandler
{
	protected JSONObject jsonData;

	public IVShareColumnStyleActionHandler( IIVContext context, Operation request,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response );

		// The payload is optional; when it is absent jsonData stays null and doExecute returns
		// early.
		if ( operation.getData( ).getJson( ) != null )
			jsonData = JSONObject.fromObject( operation.getData( ).getJson( ) );
	}

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		JSONObject jsoCopyStyleFrom = null;
		// isNullObject catches a payload that parsed to a JSON null, which is still a non-null
		// Java object.
		if ( jsonData != null && !jsonData.isNullObject( ) )
		{
			Object _jsoCopyStyleFrom = jsonData.get( "CopyStyleFrom" );

			if ( _jsoCopyStyleFrom != null )
			{
				jsoCopyStyleFrom = (JSONObject) _jsoCopyStyleFrom;
			}
		}

		if (jsoCopyStyleFrom == null )
			return null;
		String srcColumnId = null;
		// For a payload such as {"CopyStyleFrom":{"value":"c1"}} with column definitions c2 and
		// c3, the style of c1 is copied to c2 and then to c3.
		Object srccId = jsoCopyStyleFrom.get( "value" );
		if ( srccId != null  )
			srcColumnId = srccId.toString( );
		else
			return null;

		if ( operation.getData( ).getColumnDefs( ) != null
				&& operation.getData( ).getColumnDefs( ).getColumnDef() != null )
		{
			TableColumnDefinition[] tableColumnDefinitions = operation.getData( )
					.getColumnDefs( ).getColumnDef( );
			for (int i = 0; i < tableColumnDefinitions.length; i++) {
			IIVColumn destColumn = ivTable.getColumnByIId( tableColumnDefinitions[i].getIid( ) );
			IIVColumn srcColumn = ivTable.getColumnByIId( srcColumnId );
			srcColumn.copyStyleTo( destColumn, true );
			}
			
		}
		return null;
	}

	protected String getActionName( )
	{
		return "ShareStyle"; //$NON-NLS-1$
	}
}
