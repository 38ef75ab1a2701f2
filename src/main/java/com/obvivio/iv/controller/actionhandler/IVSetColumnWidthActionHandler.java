/*
 * Sets a column's width from four operands: the column iid, the new and old column widths, and the
 * table width. The three widths are parsed as doubles and passed with the context's locale to
 * tableFacade.setColumnWidth. Only a render is requested, not a rerun.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Set width of a column in table
 * 
 * @see IActionHandler
 * 
 * 
 */
public class IVSetColumnWidthActionHandler extends
		AbstractUpdateModelActionHandler
{

	public IVSetColumnWidthActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		// This handler raises needRender instead of needRerun, unlike the other column actions
		// here.
		needRender = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String columnIid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columniid" );
		String colWidth = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"columnWidth" );
		String oldColWidth = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"oldColumnWidth" );
		String tableWidth = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"tableWidth" );

		try
		{
			// A non-numeric width makes parseDouble throw NumberFormatException, which the catch
			// rethrows unchanged rather than wrapping it in IVExecutionException. A missing width
			// operand yields null, and parseDouble then throws NullPointerException.
			tableFacade.setColumnWidth( columnIid,
					Double.parseDouble( colWidth ),
					Double.parseDouble( oldColWidth ),
					Double.parseDouble( tableWidth ),
					context.getLocale( ) );
		}
		catch ( NumberFormatException e )
		{
			throw e;
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "SetColumnWidth";
	}

}
