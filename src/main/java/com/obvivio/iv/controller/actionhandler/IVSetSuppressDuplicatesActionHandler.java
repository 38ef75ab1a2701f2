/*
 * Turns suppression of repeated values on or off for one or more table columns. The columniid
 * operand is split on commas, and the same norepeat flag is applied to each iid through
 * tableFacade.setSuppressDuplicates. A missing columniid operand leaves the table unchanged, and
 * the report is flagged for rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/*
 * This handler is for "Repeat Value" operation. Set suppressDuplicates or
 * not. When value is repeat,set the value as blank
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVSetSuppressDuplicatesActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVSetSuppressDuplicatesActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( )
	{
		String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		if ( columnIid != null )
		{
			// The flag is read only once an iid list exists, and that single value is used for
			// every column in the list.
			boolean noRepeat = IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
					"norepeat" );
			// Example: the value a,b makes two calls, for a and then for b.
			String[] iids = columnIid.split( "," );
			for ( int i = 0 ; i < iids.length ; i++ )
			{
				tableFacade.setSuppressDuplicates( iids[i], noRepeat );
			}
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SetRepeatValuet";
	}
}
