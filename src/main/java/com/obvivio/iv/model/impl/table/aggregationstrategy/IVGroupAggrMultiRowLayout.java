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
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupMargin;
import com.obvivio.iv.model.table.aggregationstrategy.IIVGroupAggregationStrategy;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Places a group's subtotal aggregations in the group header or footer. Summary tables reuse an
 * existing header row, while other tables share one aggregation row per row type across all
 * columns.
 */
public class IVGroupAggrMultiRowLayout implements IIVGroupAggregationStrategy
{
	protected IIVGroup ivGroup;

	/**
	 * Constructor
	 * 
	 * @param group
	 */
	public IVGroupAggrMultiRowLayout(IIVGroup group)
	{
		ivGroup = group;
	}

	/**
	 * Adds an aggregation row with an empty cell inside the table.
	 */
	private void addAggregationCell(IIVColumn ivColumn, IIVAggregation aggregation) throws IVExecutionException
	{
		TableHandle table = ivGroup.getTable().getTableHandle();
		RowHandle row = null;

		IIVGroupMargin groupMargin = getGroupMargin(aggregation);

		// The new row gets one cell per table column, so the column-index lookup in
		// getAggregationCell stays in range.
		row = table.getElementFactory().newTableRow(table.getColumnCount());
		groupMargin.setRowType(row, aggregation.getRowType());

		try
		{
			// When the margin keeps aggregations at the top, the row goes right after the last
			// aggregation row. Otherwise it is appended.
			if (groupMargin.addAggregationInFirstRow())
			{
				groupMargin.getSlot().add(row, groupMargin.getLastIndexOfAggregationRow() + 1);
			}
			else
			{
				groupMargin.getSlot().add(row);
			}
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}

	}

	/**
	 * Adds the element as first content of the cell
	 * 
	 * @param cell
	 * @param labelHandle
	 * @return the element ID
	 * @throws SemanticException
	 */
	private long addElementHandle(IIVCell cell, DesignElementHandle labelHandle) throws SemanticException
	{
		cell.getCellHandle().addElement(labelHandle, 0);
		return labelHandle.getID();
	}

	/**
	 * add label and data to cell
	 * 
	 * @param cell
	 * @param prefixLabel
	 * @param dataItem
	 * @param suffixLabel
	 * @throws SemanticException
	 */
	private void addLabelAndDataGridToCell(IIVCell cell, LabelHandle prefixLabel, DataItemHandle dataItem, LabelHandle suffixLabel)
			throws SemanticException
	{
		// clear cell contents
		cell.getCellHandle().clearContents(0);

		// add content into aggregation cell
		DesignElementHandle newHandle = null;
		// The cell is cleared first, so this grid becomes its only content. One row of three
		// columns holds prefix, value and suffix side by side, with widths 33%, 34% and 33%
		// summing to 100%.
		final GridHandle gridHandle = ivGroup.getDesignHandle().getElementFactory().newGridItem(null, 3, 1);

		final SlotHandle slotHandle = gridHandle.getColumns();
		((ColumnHandle) slotHandle.get(0)).setProperty("width", "33%");
		((ColumnHandle) slotHandle.get(1)).setProperty("width", "34%");
		((ColumnHandle) slotHandle.get(2)).setProperty("width", "33%");

		newHandle = gridHandle;
		addElementHandle(cell, newHandle);

		// No-wrap keeps each of the three parts on a single line.
		prefixLabel.setProperty("whiteSpace", "nowrap");
		// Grid cells are addressed 1-based by row, then column.
		gridHandle.getCell(1, 1).addElement(prefixLabel, 0);

		dataItem.setProperty("whiteSpace", "nowrap");
		gridHandle.getCell(1, 2).addElement(dataItem, 0);

		suffixLabel.setProperty("whiteSpace", "nowrap");
		gridHandle.getCell(1, 3).addElement(suffixLabel, 0);
	}

	/**
	 * Returns an empty IVCell inside a table row for the specified column.
	 */
	private IIVCell getAggregationCell(IIVColumn column, IIVAggregation aggregation)
	{
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);
		if (ivGroup.getTable().getTableHandle().isSummaryTable())
		{
			// Summary tables use the first empty cell at the column's position. Other tables use
			// the cell at the column index of the row for this row type, or null while that row
			// does not exist. Without an empty cell, summary tables use the cell at the column
			// index of the last header row.
			IIVCell emptyCell = groupMargin.getFirstEmptyCell(column.getIndex());
			if (emptyCell == null)
			{
				int numRows = groupMargin.getGroup().getHeader().getNumberOfRows();
				RowHandle row = (RowHandle) groupMargin.getGroupHandle().getHeader().get((numRows == -1) ? 0 : numRows - 1);
				emptyCell = new IVCell((CellHandle) row.getCells().get(column.getIndex()));
			}
			return emptyCell;
		}
		else
		{
			RowHandle row = groupMargin.findRow(aggregation.getRowType());
			if (row != null)
			{
				return new IVCell((CellHandle) row.getCells().get(column.getIndex()));
			}
			else
			{
				return null;
			}
		}

	}

	/**
	 * Returns the IIVGroupMargin instance in which the aggregation should be added.
	 * The group margin is either IIVGroupHeader or IIVGroupFooter
	 */
	private IIVGroupMargin getGroupMargin(IIVAggregation aggregation)
	{
		return isFooter(aggregation) ? ivGroup.getFooter() : ivGroup.getHeader();
	}

	public void insertAggregation(IIVAggregation aggregation, IIVColumn column) throws IVExecutionException
	{

	}

	private boolean isFooter(IIVAggregation aggregation)
	{
		// A null show-in-footer flag counts as false, so the aggregation goes to the header.
		return aggregation.getDefinition().getSubTotal().getShowInFooter() == null ? false : aggregation.getDefinition()
				.getSubTotal().getShowInFooter().booleanValue();
	}

	public void setAggregation(IIVAggregation aggregation, IIVColumn column) throws IVExecutionException
	{
		IIVGroupMargin groupMargin = getGroupMargin(aggregation);

		// Support summary table case, add value if empty cell
		if (isFooter(aggregation))
		{
			try
			{
				if (ivGroup.getTable().getTableHandle().isSummaryTable())
				{
					// The footer cell at the group's index gets a subtotal label with the group
					// key in parentheses. This happens only when the cell holds no text data,
					// label or grid, so repeated calls add it once.
					IIVCell emptyCell = groupMargin.getCell(0, ivGroup.getIndex());
					if (emptyCell != null && emptyCell.getTextDataHandle() == null)
					{
						if (emptyCell.getLabel() == null)
						{
							// test if the cell contains a grid (added by addLabelAndDataGridToCell)
							boolean bContainGrid = false;
							for (final Iterator it = emptyCell.getCellHandle().getContent().iterator(); it.hasNext();)
							{
								final Object aHandle = it.next();
								if (aHandle instanceof GridHandle)
								{
									bContainGrid = true;
								}
							}

							if (!bContainGrid)
							{
								// add default label for empty cell
								LabelHandle designLabel = emptyCell.getCellHandle().getElementFactory().newLabel(null);

								String subTotalLabel = IVResources.getString("com.obvivio.iv.resource.Dialog",
										"summaryTableAggregation.subTotal");
								subTotalLabel += " (";
								designLabel.setText(subTotalLabel);

								// label for suffix, ")"
								LabelHandle suffixLabel = emptyCell.getCellHandle().getElementFactory().newLabel(null);

								// data item for the group key
								IIVDataItem keyDataItem = ivGroup.getHeader().getKeyDataItem();
								DataItemHandle dataItem = null;
								// With a key data item, a copy bound to that item's module is
								// shown. Otherwise a new data item is bound to the group's
								// result-set column.
								if (keyDataItem != null)
								{
									// copy of the key data item, bound to its module
									dataItem = (DataItemHandle) keyDataItem.getDataItemHandle().copy()
											.getHandle(keyDataItem.getDataItemHandle().getModule());
								}
								else
								{
									String resultSetColumnName = ivGroup.getResultSetColumnName();
									dataItem = emptyCell.getCellHandle().getElementFactory().newDataItem(null);
									dataItem.setResultSetColumn(resultSetColumnName);
								}

								suffixLabel.setText(")");

								// add cell label and data item
								addLabelAndDataGridToCell(emptyCell, designLabel, dataItem, suffixLabel);
							}
						}
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}

		// font of the aggregation row
		Font rowFont = groupMargin.getRowFont();

		IIVCell cell = getAggregationCell(column, aggregation);
		// add aggregation cell now
		if (cell == null)
		{
			addAggregationCell(column, aggregation);
			// The lookup runs again so that the cell of the row just added is used.
			cell = getAggregationCell(column, aggregation);
		}

		cell.addAggregation(aggregation, column, ivGroup);

		if (ivGroup.getTable().getTableHandle().isSummaryTable())
		{
			// summary tables get no format, style or font copied
		}
		else
		{
			// copy Format from Column
			IIVDataItem dataItem = cell.getAggregation().getDataItem();
			String functionName = aggregation.getFunctionName();
			if (dataItem != null)
			{
				// COUNT, COUNTDISTINCT and VARIANCE results keep their own format instead of
				// taking the column's format.
				if ((functionName != null)
						&& !(functionName.equals("COUNT") || functionName.equals("VARIANCE") || functionName
								.equals("COUNTDISTINCT")))
				{
					Format format = column.getFormat();
					if (format != null)
					{
						dataItem.setFormat(format);
					}
				}
			}

			// copy style from Detail
			IIVColumnDetail detail = column.getDetail();
			if (detail != null)
			{
				IIVCell detailCell = detail.getCell(0);
				if (detailCell != null)
				{
					IIVDataItem detailItem = detailCell.getDataItem();
					if (detailItem != null)
					{
						detailItem.copyStyleTo(dataItem);

						IIVLabel label = cell.getAggregation().getLabel();
						// An explicit label font on the aggregation takes precedence, so the label
						// takes the data item's style only when no label font is set.
						if ((label != null) && (dataItem != null) && (aggregation.getLabelFont() == null))
						{
							IVStyle.copyStyle(dataItem.getDataItemHandle(), label.getLabelHandle());
						}
					}
				}
			}

			if (detail != null && (detail.getRowCount() > 0))
			{
				IIVCell detailCell = detail.getCell(0);
				if (detailCell != null)
				{
					// The aggregation cell takes the detail cell's alignment only when the detail
					// has at least one row.
					cell.setAlignment(detailCell.getAlignment());
				}
			}

			RowHandle row = groupMargin.findRow(aggregation.getRowType());
			IVModelUtil.setFont(row, rowFont);
		}
	}
}
