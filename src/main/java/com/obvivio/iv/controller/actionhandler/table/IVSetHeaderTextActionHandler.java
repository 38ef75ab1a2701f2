/*
 * Replaces the header text of the column named by the "columniid" operand with the label text from
 * the request.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetTextActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVSetHeaderTextActionHandler extends
		IVBaseSetTextActionHandler {

	public IVSetHeaderTextActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {

		String headerText = operation.getData( ).getLabelText( );
		// Only null is treated as no change, so an empty string is still written to the header.
		if( headerText != null)
		{
			String iid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			ivTable.getColumnByIId( iid ).getHeader().setText( headerText );
		}
		return null;
	}

}
