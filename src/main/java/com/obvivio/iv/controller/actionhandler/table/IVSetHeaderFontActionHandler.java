/*
 * Sets the font from the request on the header of the one column named by the "columniid" operand.
 * Unlike the column font handler there is no table-wide option and no data item id, and the iid is
 * used whole rather than split on commas.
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

public class IVSetHeaderFontActionHandler extends IVBaseSetFontActionHandler {

	public IVSetHeaderFontActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		Font font = operation.getData( ).getFont( );
		String iid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		ivTable.getColumnByIId( iid ).getHeader().setFont( font);
		return null;
	}

}
