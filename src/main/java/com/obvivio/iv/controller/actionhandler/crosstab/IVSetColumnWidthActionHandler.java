/*
 * Sets the pixel width of one crosstab cell from a SetColumnWidth request. The constructor raises
 * both the render and rerun flags. doExecute locates the cell by item id or by level indexes and
 * takes the width from the columnWidth operand.
 */
package com.obvivio.iv.controller.actionhandler.crosstab;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.engine.api.InstanceID;

public class IVSetColumnWidthActionHandler extends
		AbstractUpdateModelActionHandler
{
	public IVSetColumnWidthActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects get, GetUpdatedObjectsResponse resp )
	throws IVExecutionException
	{
		super( context, operation, get, resp );
		// Both flags are set at construction, so every instance of this handler reports needRender
		// and needRerun as true.
		needRender = true;
		needRerun = true;
	}
	
	protected IActionHandler doExecute()
	throws IVExecutionException
	{
		Oprand[] operand = operation.getOprand();
		// The cell is resolved before the width is parsed, so a bad item id (error 34) is reported
		// ahead of a bad width (error 35). A null cell leaves the model unchanged.
		IIVCrosstabCell cell = getCell( operand );
		double width = getWidth( operand );
		if ( cell != null )
			cell.setWidth(width, "px");
		return null;
	}

	protected String getActionName( )
	{
		return "SetColumnWidth";
	}
	
	/**
	 * An item id takes priority. Only when it is absent are rowlevelindex and columnlevelindex
	 * passed to getCrosstabCell, possibly as null.
	 */
	private IIVCrosstabCell getCell( Oprand[] operands ) throws IVExecutionException
	{
		IIVCrosstabCell cell = null;		
		String itemId = IVParameterAccessor.getSoapOperand(operands,
				"ItemId");
		if ( itemId != null  )
		{
			InstanceID iid = InstanceID.parse(itemId);
			if (iid == null)
			{
				throw new IVExecutionException(
						34,
						new Object[] { itemId });
			}
			cell = ivCrosstab.getCellByIid(iid.getComponentID());
			return cell;
		}
		else
		{
			String rowIndex = IVParameterAccessor.getSoapOperand(operands,
					"rowlevelindex");
			String colIndex = IVParameterAccessor.getSoapOperand(operands,
					"columnlevelindex");
			cell = ivCrosstab.getCrosstabCell( rowIndex, colIndex );
			return cell;	
		}
	}
	
	/**
	 * A missing or non-numeric columnWidth ends in error 35 carrying the raw string, which is null
	 * when the operand is absent. For example, "120.5" yields 120.5, applied later in px.
	 */
	private double getWidth( Oprand[] operands ) throws IVExecutionException
	{
		double wid = 0;
		String wid_st = IVParameterAccessor.getSoapOperand(operands, "columnWidth");
		if ( wid_st != null )
		{
			try
			{
				wid = Double.parseDouble( wid_st );
				return wid;
			}
			catch( NumberFormatException nfe )
			{
			}
		}
		throw new IVExecutionException( 35, new Object[] { wid_st} );
	}
}
