/*
 * Places a column's grand-total aggregation into a BIRT table, in the column footer when the grand
 * total is marked show-in-footer and in the header otherwise. setAggregation looks for an
 * aggregation row whose cell has no aggregation yet. If there is none, it adds a typed row and
 * looks again, then attaches the aggregation to that cell. For summary tables with groups it puts
 * a grand-total label in the first footer cell. For other tables it copies the column format,
 * detail styling, fonts and borders onto the aggregation row. getColumnMargin and isFooter feed
 * every step, so rows are added to and searched in the same margin.
 */
package com.obvivio.iv.model.impl.table.aggregationstrategy;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnDetail;
import com.obvivio.iv.model.table.IIVColumnMargin;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.model.table.aggregationstrategy.IIVColumnAggregationStrategy;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVColumnAggrSingleRowLayout implements IIVColumnAggregationStrategy
{
	/**
	 * Column whose header or footer receives the aggregation rows; shared by every method here.
	 */
	protected IIVColumn ivColumn;

	/**
	 * Constructor
	 * 
	 * @param column
	 */
	public IVColumnAggrSingleRowLayout(IIVColumn column)
	{
		ivColumn = column;
	}

	/**
	 * Adds an aggregation row with an empty cell inside the table.
	 */
	private void addAggregationCell(IIVAggregation aggregation) throws IVExecutionException
	{
		IIVTable ivTable = ivColumn.getTable();
		TableHandle table = ivTable.getTableHandle();
		// The new row holds one cell per table column, which is what the border loop in
		// setAggregation indexes by.
		RowHandle row = table.getElementFactory().newTableRow(table.getColumnCount());

		IIVColumnMargin columnMargin = getColumnMargin(aggregation);
		columnMargin.setRowType(row, aggregation.getRowType());

		try
		{

			// When the margin puts aggregations first, the row is inserted right after the last
			// aggregation row so those rows stay together; e.g. a last index of 1 places the new
			// row at slot position 2. Otherwise it is appended to the end of the slot.
			if (columnMargin.addAggregationInFirstRow())
			{
				columnMargin.getSlot().add(row, columnMargin.getLastIndexOfAggregationRow() + 1);
			}
			else
			{
				columnMargin.getSlot().add(row);
			}
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Returns an empty IVCell inside a table row.
	 */
	private IIVCell getAggregationCell(IIVAggregation aggregation)
	{
		IIVColumnMargin columnMargin = getColumnMargin(aggregation);
		// Walks the slot in order and returns the first aggregation row's cell that is still free.
		// It returns null when no aggregation row exists or all are taken, which makes
		// setAggregation add a row.
		for (int i = 0; i < columnMargin.getRowCount(); i++)
		{
			if (columnMargin.isAggrRow((RowHandle) columnMargin.getSlot().getContents().get(i)))
			{
				final IIVCell cell = columnMargin.getCell(i);
				if (cell.getAggregation() == null)
				{
					return cell;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the IIVColumnMargin instance in which the aggregation should be added.
	 * The column margin is either IIVColumnHeader or IIVColumnFooter
	 */
	private IIVColumnMargin getColumnMargin(IIVAggregation aggregation)
	{
		return isFooter(aggregation) ? ivColumn.getFooter() : ivColumn.getHeader();
	}

	private boolean isFooter(IIVAggregation aggregation)
	{
		// A missing show-in-footer flag counts as false, so the header is the default margin.
		return aggregation.getDefinition().getGrandTotal().getShowInFooter() == null ? false
				: aggregation.getDefinition().getGrandTotal().getShowInFooter().booleanValue();

	}

	public void setAggregation(IIVAggregation aggregation) throws IVExecutionException
	{
		IIVTable ivTable = ivColumn.getTable();
		TableHandle table = ivTable.getTableHandle();

		IIVColumnMargin columnMargin = getColumnMargin(aggregation);
		Font font = columnMargin.getRowFont();
		columnMargin.getRowStyle();
		IIVCell cell = getAggregationCell(aggregation);

		// add aggregation cell now
		if (cell == null)
		{
			// setRowType has typed the added row as an aggregation row, so the second lookup can
			// find its empty cell.
			addAggregationCell(aggregation);
			cell = getAggregationCell(aggregation);
		}
		cell.addAggregation(aggregation, ivColumn, null);

		if (isFooter(aggregation))
		{
			// summary table: add the grand total label if the first cell has none
			try
			{
				// Only grouped summary tables get the label, placed in cell 0 of the footer's
				// first row. The label check keeps repeated calls from stacking duplicate labels.
				if (table.isSummaryTable() && ivColumn.getTable().getGroupCount() > 0)
				{
					RowHandle row = (RowHandle) columnMargin.getSlot().getContents().get(0);
					if (row != null && row.getCells() != null)
					{
						cell = new IVCell((CellHandle) row.getCells().get(0));
						if (cell.getLabel() == null)
						{
							LabelHandle designLabel = cell.getCellHandle().getElementFactory().newLabel(null);
							designLabel.setText(IVResources.getString("com.obvivio.iv.resource.Dialog", "summaryTableAggregation.grandTotal"));
							cell.getCellHandle().addElement(designLabel, 0);
						}
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}

		if (table.isSummaryTable())
		{
			// summary tables get no format or style copied
		}
		else
		{
			// copy Format from Column
			IIVDataItem dataItem = cell.getAggregation() != null ? cell.getAggregation().getDataItem() : null;
			String functionName = aggregation.getFunctionName();
			// Results of COUNT, VARIANCE and COUNTDISTINCT keep their own format, since a count or
			// variance does not share the unit of the column values.
			if (dataItem != null && functionName != null && !functionName.equals("COUNT") && !functionName.equals("VARIANCE")
					&& !functionName.equals("COUNTDISTINCT"))
			{
				Format format1 = ivColumn.getFormat();
				if (format1 != null)
					dataItem.setFormat(format1);
			}

			// copy style from Detail
			IIVColumnDetail detail = ivColumn.getDetail();
			if (detail != null)
			{
				IIVCell detailCell = detail.getCell(0);
				if (detailCell != null)
				{
					// Both the design element and the cell handle inherit the detail cell's style.
					IVStyle.copyStyle(detailCell.getDesignHandle(), cell.getDesignHandle());
					IVStyle.copyStyle(detailCell.getCellHandle(), cell.getCellHandle());

					IIVDataItem detailItem = detailCell.getDataItem();
					if (detailItem != null)
					{
						if (dataItem != null)
						{
							// Only these font, colour, alignment and text-decoration rules pass
							// from the detail data item to the aggregation data item.
							Set<String> fontProperties = new LinkedHashSet<String>();
							fontProperties.add("fontFamily");
							fontProperties.add("fontSize");
							fontProperties.add("fontWeight");
							fontProperties.add("fontStyle");
							fontProperties.add("fontVariant");
							fontProperties.add("color");
							fontProperties.add("backgroundColor");
							fontProperties.add("textAlign");
							fontProperties.add("textLineThrough");
							fontProperties.add("textUnderline");

							IVStyle.copyStyleRules(detailItem.getDataItemHandle(), dataItem.getDataItemHandle(), fontProperties);
						}

						IIVLabel label = cell.getAggregation() != null ? cell.getAggregation().getLabel() : null;
						// The label takes the data item's style only when the aggregation defines
						// no label font of its own.
						if ((label != null) && (aggregation.getLabelFont() == null) && dataItem != null)
						{
							IVStyle.copyStyle(dataItem.getDataItemHandle(), label.getLabelHandle());
						}
					}
				}
			}

			// With detail rows present, the cell is left-aligned while its data item follows the
			// detail alignment in bold.
			if (detail != null && (detail.getRowCount() > 0))
			{
				cell.setAlignment("left");
				if (dataItem != null)
				{
					dataItem.setAlignment(detail.getAlignment());
					dataItem.setProperty("fontWeight", "bold");
				}
			}

			/*
			 * set the row font, then give every cell of the aggregation row the column font and the
			 * borders of the aggregation cell
			 */
			RowHandle row = columnMargin.findRow(aggregation.getRowType());
			// The lookup uses the aggregation's row type, so it finds the row that holds the cell
			// filled above.
			if (row != null)
			{
				IVModelUtil.setFont(row, font);
							
				IIVTable ivTableObj = ivColumn.getTable();
				Font labelFont = ivColumn.getFont(-1);
				
				// Every cell of the row gets the column font and the twelve border rules of the
				// aggregation cell, so the whole row is bordered alike. Indexing up to the table's
				// column count relies on the row having been created with that many cells.
				for (int i=0;i<ivTableObj.getColumnCount();i++)
				{
					IIVCell ivCell = new IVCell((CellHandle)row.getCells().get(i));				
					ivCell.setFont(labelFont);
					Set<String> fontProperties = new LinkedHashSet<String>();
					fontProperties.add("borderBottomColor");
					fontProperties.add("borderBottomStyle");
					fontProperties.add("borderBottomWidth");
					fontProperties.add("borderLeftColor");
					fontProperties.add("borderLeftStyle");
					fontProperties.add("borderLeftWidth");
					fontProperties.add("borderRightColor");
					fontProperties.add("borderRightStyle");
					fontProperties.add("borderRightWidth");
					fontProperties.add("borderTopColor");
					fontProperties.add("borderTopStyle");
					fontProperties.add("borderTopWidth");
					IVStyle.copyStyleRules(cell.getCellHandle(), ivCell.getCellHandle(), fontProperties);
				}
			}
			
		}
	}
}
