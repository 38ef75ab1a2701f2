/*
 * Sets the alignment of the header labels of one or more columns, taking the value from the
 * "alignment" operand and the columns from the comma-separated "columniid" operand. Every header
 * row of each column gets the same alignment, and rows without a label are skipped. A blank
 * alignment or a missing iid list leaves every header unchanged.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetAlignmentActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVSetHeaderAlignmentActionHandler extends
		IVBaseSetAlignmentActionHandler {

	public IVSetHeaderAlignmentActionHandler( IIVContext context,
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
				String[] iids = iid.split( "," );
				for ( int i = 0; i < iids.length; i++ )
				{
					IIVColumn column = ivTable.getColumnByIId( iids[i] );
					// A column whose header has zero rows is left as it is; the row count is read
					// again on each pass.
					for ( int r = 0; r < column.getHeader().getRowCount(); r++ )
					{
						if ( column.getHeader().getLabel( r ) != null )
							column.getHeader().getLabel( r ).setAlignment( alignment );
					}
				}
			}
		}
		return null;
	}

}
