/*
 * Sets one alignment on one or more table columns, taking the value from the "alignment" operand
 * and the targets from the "columniid" operand. A missing or blank alignment, or a missing iid
 * list, leaves the table unchanged.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAlignmentActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVSetAlignmentActionHandler extends
		IVBaseSetAlignmentActionHandler {

	public IVSetAlignmentActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response ) throws IVExecutionException {
		super( context, operation, getUpdatedObjects, response );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		String alignment = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"alignment" );
		if ( alignment != null && alignment.trim( ).length( ) > 0 )
		{
			String iid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			if ( iid != null )
			{
				// The iid operand is a comma-separated list, for example "c1,c2" becomes
				// ["c1","c2"] and both columns get the same alignment; pieces are not trimmed, so
				// "c1, c2" looks up " c2".
				String[] iids = iid.split( "," );
				for ( int i = 0; i < iids.length; i++ )
				{
					ivTable.getColumnByIId( iids[i] )
							.setAlignment( alignment );
				}
			}
		}
		return null;
	}

}
