/*
 * Applies a format from the request to part of a crosstab: one cell, a set of total cells, a level
 * or a measure, chosen by which operands are present. The inherited handler supplies ivCrosstab,
 * operation and needRerun, and calls the protected applyFormat with the operands and the parsed
 * Format. retrieveFormat is the hook that can raise the rerun flag. With an item id the work stays
 * on cells. Without one, the row and column level indexes pick a measure or a level, and a lookup
 * that finds nothing raises IVExecutionException carrying the index.
 */
package com.obvivio.iv.controller.actionhandler.crosstab;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseApplyFormatActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.engine.api.InstanceID;

public class IVApplyFormatActionHandler extends IVBaseApplyFormatActionHandler
{

	public IVApplyFormatActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects get, GetUpdatedObjectsResponse resp)
			throws IVExecutionException
	{
		super(context, operation, get, resp);		
	}

	/**
	 * Resolves one cell from an instance id string. An id that InstanceID cannot parse raises
	 * error 34, while a parsable id with no matching cell changes nothing.
	 */
	private void applyFormat(Format format, String itemId)
			throws IVExecutionException
	{
		InstanceID iid = InstanceID.parse(itemId);
		if (iid == null)
		{
			throw new IVExecutionException(
					34,
					new Object[] { itemId });
		}

		IIVCrosstabCell cell = ivCrosstab.getCellByIid(iid.getComponentID());
		if (cell != null)
		{
			cell.setFormat(format);
		}
	}
	
	/**
	 * total and selectedItemType are read from the operation's own operand array rather than from
	 * the operands argument, so both must be present on the operation itself.
	 */
	protected void applyFormat(Oprand[] operands, Format format) throws IVExecutionException
	{
		String itemId = IVParameterAccessor.getSoapOperand(operands,
				"ItemId");
		String total = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "total");
		String rowIndex = IVParameterAccessor.getSoapOperand(operands,
				"rowlevelindex");
		String colIndex = IVParameterAccessor.getSoapOperand(operands,
				"columnlevelindex");
		String selectType = IVParameterAccessor.getSoapOperand(operation
				.getOprand(), "selectedItemType");
		if (itemId != null)
		{
			// Without a total marker the item id names a single cell, which is formatted directly.
			if( total == null) 
			{
				applyFormat(format, itemId);
				return;
			}
			InstanceID iid = InstanceID.parse(itemId);
			long headerId = iid.getComponentID();
			int index = -1 ;
			int direction = -1 ;
			List cellArray = new ArrayList();
			// Exactly one level index must be given: only a row index yields direction 0, only a
			// column index yields direction 1, and both or neither end the call with no change.
			if(rowIndex != null && colIndex == null)
			{
				index = Integer.parseInt(rowIndex);
				direction = 0;
			}
			else if(rowIndex == null && colIndex != null)
			{
				index = Integer.parseInt(colIndex);
				direction = 1;
			}
			else 
				return;
			
			// GrandTotal ignores the index and collects every grand total cell on the axis.
			// SubTotal uses the level index when a level was selected, or the header's component
			// id when a header was selected. Any other combination falls back to the cell named by
			// the item id.
			if(total.equals("GrandTotal"))
			{
				List	array = null;
				array = ivCrosstab.getGrandTotalCells(direction);
				if(array != null && array.size()>0)
				{
					cellArray.addAll(array);
				}
			}
			else if(total.equals("SubTotal") && "CrosstabLevel".equals(selectType))
			{
				List	array = null;
				array = ivCrosstab.getSubTotalCells(direction, index);
				if(array != null && array.size()>0)
				{
					cellArray.addAll(array);
				}
			}
			else if(total.equals("SubTotal") && "CrosstabHeader".equals(selectType))
			{
				List	array = null;
				array = ivCrosstab.getAggregationCellsFromHeader(direction, headerId);
				if(array != null && array.size()>0)
				{
					cellArray.addAll(array);
				}
			}
			else
			{
				IIVCrosstabCell cell = ivCrosstab.getCellByIid(headerId);
				cellArray.add(cell);
			}
			
			IIVCrosstabCell cell;
			for(int i=0; i<cellArray.size(); i++)
			{
				cell = (IIVCrosstabCell)cellArray.get(i);
				cell.setFormat(format);
			}
			
		}
		else if (rowIndex != null && colIndex != null)
		{
			int rowIdx = parseIndex(rowIndex);
			int colIdx = parseIndex(colIndex);
			int measureIndex = ivCrosstab.getMeasureIndex(rowIdx, colIdx);
			applyMeasureFormat(format, measureIndex);
		}
		else if (rowIndex != null)
		{
			int rowIdx = parseIndex(rowIndex);
			applyLevelFormat(format, rowIdx, 0);
		}
		else if (colIndex != null)
		{
			int colIdx = parseIndex(colIndex);
			applyLevelFormat(format, colIdx, 1);
		}
	}
	
	/**
	 * Apply the format into specified rowlevel or collevel.
	 * 
	 * @param format
	 * @param index
	 * @param direction (Row or Column)
	 * @throws IVExecutionException
	 */
	private void applyLevelFormat(Format format, int index, int direction)
			throws IVExecutionException
	{
		IIVLevel lvl = ivCrosstab.getLevel(direction, index);
		// A missing level is reported as error 33 with the index as text rather than skipped.
		if (lvl == null)
		{
			throw new IVExecutionException(
					33,
					new Object[] { Integer.toString(index) });
		}
		lvl.setFormat(format);
	}

	private void applyMeasureFormat(Format format, int measureIndex)
			throws IVExecutionException
	{
		IIVMeasure msr = ivCrosstab.getMeasure(measureIndex);
		// A measure index with no measure is reported as error 32.
		if (msr == null)
		{
			throw new IVExecutionException(
					32,
					new Object[] { Integer.toString(measureIndex) });
		}
		msr.setFormat(format);
	}

	/**
	 * Turns a malformed index into error 31 carrying the parser's message, where a bare
	 * NumberFormatException would otherwise escape.
	 */
	private int parseIndex(String indexName) throws IVExecutionException
	{
		int index = 0;
		try
		{
			index = Integer.parseInt(indexName);
		}
		catch (NumberFormatException nfe)
		{
			throw new IVExecutionException(
					31,
					new Object[] { nfe.getMessage() });
		}
		return index;
	}

	/**
	 * Lets the base class build the Format, then sets needRerun when it includes a boolean format;
	 * any other format leaves the flag unchanged.
	 */
	protected Format retrieveFormat(Data data)
	{
		Format format = super.retrieveFormat(data);
		if (format != null)
		{
			if (format.getBooleanFormat() != null
					)
			{
				needRerun = true;
			}
			
		}
		return format;
	}

}
