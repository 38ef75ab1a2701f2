/*
 * Applies the font from the request either to the whole table or to a single column. When the
 * font's apply-to-table flag is off, the column is looked up by the "columniid" operand and the
 * font is set along with the request's data item id.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFontActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVSetFontActionHandler extends IVBaseSetFontActionHandler {

	public IVSetFontActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse response )
			throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		Font font = operation.getData( ).getFont( );
		boolean applyToTable = font.getApplyToTable( );
		if ( applyToTable )
		{
			ivTable.setFont( font );
		}
		else
		{
			String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			String dataItemId = operation.getData( ).getDataItemId( );	
			// -1 is passed when the request carries no data item id; a non-numeric id makes
			// Long.parseLong throw NumberFormatException.
			long ditemId = -1L;
			if ( dataItemId != null )
				ditemId = Long.parseLong( dataItemId );
			ivTable.getColumnByIId( columnIid ).setFont( font, ditemId );
		}
		return null;
	}

}
