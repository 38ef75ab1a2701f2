/*
 * Copies one table column's format onto the columns listed in an operation. The constructor parses
 * the operation's optional JSON payload and sets needRender. doExecute reads the source column's
 * iid from CopyStyleFrom.value and applies that column's format to each column definition in the
 * operation's data.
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

public class IVShareColumnFormatActionHandler extends AbstractUpdateModelActionHandler {
	/**
	 * Stays null when the operation carries no JSON, and then doExecute changes nothing.
	 */
	protected JSONObject jsonData = null;

	public IVShareColumnFormatActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
		if ( operation.getData( ).getJson( ) != null )
			jsonData = JSONObject.fromObject( operation.getData( ).getJson( ) );
		needRender = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		JSONObject copyStyleFrom = null;
		// isNullObject catches a payload that parses to a JSON null.
		if ( jsonData != null && !jsonData.isNullObject( ) )
		{
			Object value = jsonData.get( "CopyStyleFrom" );
			if ( value != null )
				copyStyleFrom =  (JSONObject) value;
		}
		if ( copyStyleFrom != null && copyStyleFrom.get( "value" ) != null )
		{
			String iid = copyStyleFrom.get( "value" ).toString( );
			if ( operation.getData( ).getColumnDefs( ) != null &&
					operation.getData( ).getColumnDefs( ).getColumnDef( ) != null )
			{
				TableColumnDefinition[] columnDefs = operation.getData( ).getColumnDefs( ).getColumnDef( );
				// The source column is looked up once, and its format is then copied to every
				// listed target.
				IIVColumn column = ivTable.getColumnByIId( iid );
				for ( int i = 0 ; i < columnDefs.length; i++ )
					ivTable.getColumnByIId( columnDefs[i].getIid( ) ).copyFormat( column.getFormat( ) );
			}
		}
		// Returns no follow-up handler.
		return null;
	}

	@Override
	protected String getActionName() {
		return "ShareFormat";
	}
}
