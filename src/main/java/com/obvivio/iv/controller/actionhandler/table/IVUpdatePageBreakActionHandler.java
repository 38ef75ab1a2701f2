/*
 * Applies a page-break setting, taken from the first column definition of an operation, either to
 * the whole table or to one grouped column. The cases are tried in order. An interval sets the
 * table's interval. A before/after pair updates the group of the column named by the columniid
 * operand. Anything else resets the interval to 0.
 */
package com.obvivio.iv.controller.actionhandler.table;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseUpdatePageBreakActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PageBreak;

public class IVUpdatePageBreakActionHandler extends IVBaseUpdatePageBreakActionHandler
{
	public IVUpdatePageBreakActionHandler( IIVContext context, Operation request,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
			throws IVExecutionException
	{
		super( context, request, getUpdatedObjects, response );
	}

	// modify page break setting
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Only column definition 0 is read, so the operation must carry data with at least one
		// definition.
		PageBreak pb = operation.getData( ).getColumnDefs( )
				.getColumnDef( 0 ).getPageBreak( );
		Integer pageBreakInterval = pb.getInterval( );
		Integer pageBreakBefore = pb.getBefore( );
		Integer pageBreakAfter = pb.getAfter( );
		if ( pageBreakInterval != null )
		{
			ivTable.setPageBreakInterval( pageBreakInterval.intValue( ) );
		}
		else if ( pageBreakBefore != null && pageBreakAfter != null )
		{
			// Reached only when no interval was sent. For example, before=1 with after=0 updates
			// the group, while before alone with after null falls through to the reset below.
			String columniid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" ); //$NON-NLS-1$
			if ( columniid != null )
			{
				IIVColumn ivColumn = ivTable.getColumnByIId( columniid );
				// A column that is not grouped, or a grouped column with no group object, is left
				// unchanged.
				if ( ivColumn.isGrouped( ) )
				{
					IIVGroup ivGroup = ivColumn.getGroup( );
					if ( ivGroup != null )
					{
						ivGroup.setPageBreakBefore( pageBreakBefore.intValue( ) );
						ivGroup.setPageBreakAfter( pageBreakAfter.intValue( ) );
					}
				}
			}
		}
		else
		{
			ivTable.setPageBreakInterval( 0 );
		}

		return null;
	}
}
