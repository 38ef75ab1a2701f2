/*
 * Classifies one layout row into one of the Row_Type_* categories when constructed, and answers
 * queries about that result. The constructor reads the row's __erni_rowType user property, and a
 * tag starting with "agNew" or "ag" decides the type at once. Otherwise every cell is scanned and
 * sorted by CellChecker into counters, and the counters pick the type, with GridChecker consulted
 * when the row holds exactly one grid cell. Nothing changes after construction, so the is* methods
 * and the group-header queries only read the stored type, counters and cell indexes.
 */
package com.obvivio.erni.controller.adapter.layout;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.RowHandle;

/**
 * Adaptor class for whole Row element
 */

public class RowChecker {
	// row type
	public static final int Row_Type_BlankRow = 0x0;
	public static final int Row_Type_LabelRow = 0x1;
	public static final int Row_Type_DataRow = 0x2;
	public static final int Row_Type_ChartRow = 0x3;
	public static final int Row_Type_AggregationRow = 0x4;
	public static final int Row_Type_SectionHeader = 0x5;
	public static final int Row_Type_GroupHeader = 0x6;
	public static final int Row_Type_SectionAttributes = 0x7;
	public static final int Row_Type_GridLabelNData = 0x8;
	public static final int Row_Type_GridNullLabelNData = 0x9;
	public static final int Row_Type_AggregationRowNew = 0xA;
	public static final int Row_Type_Other = 0xB;

	// indicating row tag property
	public static final String PROP_ROW_TYPE = "__erni_rowType"; //$NON-NLS-1$
	
	// row tag value
	public static final String  Row_Type_GrpLevel_Header = "gh"; //$NON-NLS-1$
	public static final String  Row_Type_Table_Header = "th"; //$NON-NLS-1$
	public static final String  Row_Type_Chart_Row = "cr"; //$NON-NLS-1$
	public static final String  Row_Type_Aggregation_Row = "ag"; //$NON-NLS-1$
	public static final String  Row_Type_Aggregation_RowNew = "agNew"; //$NON-NLS-1$
	public static final String  Row_Type_Section_Attr_Header_Row = "sah"; //$NON-NLS-1$
	public static final String  Row_Type_Column_Header_Row = "ch"; //$NON-NLS-1$
	
	protected RowHandle rowHandle;
	private boolean containMergedCell = false;
	private boolean isSingleCellRow = false;	
	private int rowType = Row_Type_Other;
	private String rowTag = null;
	
	public String getRowTag() {
		return rowTag;
	}
	
	public int getRowType() {
		return rowType;
	}

	private int dataCellCounter = 0;
	private int gridCellCounter = 0;
	private int aggregationCellCounter = 0;
	/**
	 * Index, among all cells, of the first data cell that lacks the moved-element property; stays
	 * -1 when there is no such cell, including when every data cell is moved.
	 */
	private int minDataCellIdx = -1;
	/**
	 * Index of the first grid cell, used to fetch the grid when exactly one exists; -1 when there
	 * is none.
	 */
	private int firstGridCellIndex = -1;
	/**
	 * Stays null unless a chart cell is found; with several chart cells, the last one scanned
	 * wins.
	 */
	private Boolean isFlashChart = null;
	/**
	 * Creates a new RowChecker on the given row.
	 * 
	 * @param rowHandle
	 *            Row element
	 */
	public RowChecker(RowHandle rowHandle) {
		this.rowHandle = rowHandle;
		intialize();
	}

	/*
	 * This is to check whether a chart Row contain a Flash Chart
	 */
	public Boolean getIsFlashChart(){
		return this.isFlashChart;
	}
	
	private void intialize()
	{
		// get row tag if any
		if(rowHandle.getUserPropertyDefnHandle(PROP_ROW_TYPE) != null)
		{
			Object result = rowHandle.getProperty(PROP_ROW_TYPE);
			if(result instanceof String)
			{
				rowTag = (String)result;
			}
		}

		// The "agNew" test must come before the "ag" test, since "agNew" also starts with "ag" and
		// would otherwise be typed as a plain aggregation row. On either tag the cells are never
		// scanned, so the merged and single-cell flags stay false and all counters stay zero.
		if(rowTag != null && rowTag.startsWith(Row_Type_Aggregation_RowNew)) {
			rowType = Row_Type_AggregationRowNew;
			return;//no need to continue, directly return.
		}
		
		if(rowTag != null && rowTag.startsWith(Row_Type_Aggregation_Row)) {
			rowType = Row_Type_AggregationRow;
			return;//no need to continue, directly return.
		}
		
		int labelCellCounter = 0;
		int chartCellCounter = 0;
		int emptyCellCounter = 0;
		int otherCellCounter = 0;
		int mergedCellCounter = 0;
		// Counts every cell, empty ones included, so stored indexes are positions in the row's
		// full cell list.
		int iCell = -1;
		List cells = rowHandle.getCells().getContents();
		isSingleCellRow = cells.size()==1;
		for (Iterator it = cells.iterator(); it.hasNext();) {
			iCell++;
			CellHandle cellHandle = (CellHandle) it.next();
			// A span other than 1 in either direction marks the row as merged, whether or not the
			// cell has content.
			if(cellHandle.getColumnSpan() != 1 || cellHandle.getRowSpan() != 1) {
				mergedCellCounter++;
			}
			if(cellHandle.getContent().getCount() > 0) {
				CellChecker cc = new CellChecker(cellHandle);
				switch(cc.getCellType())
				{
				case 4 : // data cell
					dataCellCounter++;
					if(minDataCellIdx < 0) {
						if(!isMovedCell(cellHandle)) {
							minDataCellIdx = iCell;
						}
					}
					break;
				case 2 : // label cell
					labelCellCounter++;
					break;
				case 8 : // chart cell
					isFlashChart =cc.getIsFlashChart();// get from cell level
					chartCellCounter++;
					break;
				case 16 : // grid cell
					gridCellCounter++;
					if(firstGridCellIndex < 0) {
						firstGridCellIndex = iCell;
					}
					break;
				case 64 : // aggregation cell
					aggregationCellCounter++;
					break;
				case 1 : // blank cell
					assert(false);
					emptyCellCounter++;
					break;
				default:
					otherCellCounter++;
					break;
				}
			}
			else 
			{
				emptyCellCounter++;
			}
		}

		containMergedCell = mergedCellCounter > 0 ? true : false;
		// The branches are tried in order and the first match wins. A row with no cells matches
		// none of the first five tests, because each needs a nonzero counter, and ends as
		// Row_Type_Other.
		if(emptyCellCounter > 0 && labelCellCounter <= 0 && dataCellCounter <= 0 && chartCellCounter <=0 && 
				  gridCellCounter <= 0 && aggregationCellCounter == 0 && otherCellCounter <= 0) 
		{
			rowType = Row_Type_BlankRow;
		}
		else if((emptyCellCounter > 0 || labelCellCounter > 0) &&!(dataCellCounter > 0) && !(chartCellCounter > 0) &&
				 !(gridCellCounter > 0) && aggregationCellCounter == 0 && !(otherCellCounter > 0)) 
		{
			// Reached only with at least one label, since a row of empty cells alone was already
			// taken as blank.
			rowType = Row_Type_LabelRow;
		}
		else if(!containMergedCell && 
				(emptyCellCounter > 0 || dataCellCounter > 0) && labelCellCounter <= 0 && 
				 chartCellCounter <=0 && gridCellCounter <=0 && otherCellCounter<= 0) 
		{
			// Aggregation cells are not checked here, so an unmerged row of data and aggregation
			// cells is still a data row.
			rowType = Row_Type_DataRow;
		}
		else if(isSingleCellRow && chartCellCounter == 1) {
			rowType = Row_Type_ChartRow;
		}
		else if(gridCellCounter == 1)
		{
			// Assumes the cell at firstGridCellIndex holds the grid as its first content item.
			CellHandle ch = (CellHandle)rowHandle.getCells().get(firstGridCellIndex);
			GridHandle gridHandle = (GridHandle)ch.getContent().get(0);
			
			switch(new GridChecker(gridHandle).getGridType())
			{
			// Case 1 on a multi-cell row that misses the GridLabelNData test falls through into
			// case 2, which sets Row_Type_Other because the row is not single-celled; likewise
			// case 4 on a single-cell row falls through to default.
			case 1:
				if(isSingleCellRow)
				{
					rowType = Row_Type_SectionHeader;
					break;
				}
				else if(!containMergedCell && 
						(emptyCellCounter > 0 || gridCellCounter > 0) && labelCellCounter <=0 && chartCellCounter <=0
						&& dataCellCounter <=0 && otherCellCounter<=0)
				{
					rowType = Row_Type_GridLabelNData;
					break;
				}
			case 2:
				if(isSingleCellRow) {
					rowType = Row_Type_SectionAttributes;
					break;
				}
				rowType = Row_Type_Other;
				break;
			case 4:
				if(!isSingleCellRow) {
					rowType = Row_Type_GridNullLabelNData;
					break;
				}
			default:
				rowType = Row_Type_Other;
				break;
			}
		}
		else
			rowType = Row_Type_Other;
	}
	
	public boolean isLabelRow()
	{
		return getRowType() == Row_Type_LabelRow;
	}
	
	public boolean isChartRow() {
		return getRowType() == Row_Type_ChartRow;
	}
	
	public boolean containMergedCell() {
		getRowType();
		return containMergedCell;
	}
	
	public boolean isDataRow()
	{
		return getRowType() == Row_Type_DataRow;
	}
	
	public boolean isAggregationRow()
	{
		return getRowType() == Row_Type_AggregationRow;
	}
	
	public boolean isAggregationRowNew()
	{
		return getRowType() == Row_Type_AggregationRowNew;
	}
	
	public boolean isBlankRow()
	{
		return getRowType() == Row_Type_BlankRow;
	}
	
	public boolean isSingleCellRow() {
		getRowType();
		return isSingleCellRow;
	}
	
	public boolean isBirtGroupHeaderRow() {
		// True for section header and blank rows, for data rows with at least one data cell, for
		// grid-label rows, and for GridNullLabelNData rows holding exactly one grid cell and one
		// data cell.
		int rt = getRowType();
		if(rt == Row_Type_SectionHeader || rt == Row_Type_BlankRow
				|| (rt==Row_Type_DataRow && dataCellCounter>=1) || (rt==Row_Type_GridNullLabelNData && gridCellCounter==1 && dataCellCounter==1)
				|| rt == Row_Type_GridLabelNData)
			return true;
		else
			return false;
	}
	
	public boolean isBRSGroupHeaderRow(int group_index) {
		getRowType();
		// && binds tighter than ||: the row has no merged cell, and either the first unmoved data
		// cell sits at group_index, or the row has one grid cell at group_index and no data cells.
		// Example: data cells at 0 and 2 with cell 0 moved give minDataCellIdx 2, so only
		// group_index 2 matches.
		return !containMergedCell && (dataCellCounter>=1 && minDataCellIdx == group_index || gridCellCounter== 1 && firstGridCellIndex == group_index && dataCellCounter==0);
	}
	
	private boolean isMovedCell(CellHandle cellHandle) {
		// A cell counts as moved when this property holds any non-null value.
		return cellHandle.getProperty("__erni_moved_element_id")!=null;
	}

	/**
	 * Returns the index that the data and grid cases of isBirtGroupHeaderRow would use, or -1
	 * otherwise; the grid case here does not require exactly one data cell.
	 */
	public int groupIdxIfIsGroupHeaderRow() {
		int rt = getRowType();
		//Should follow the rule above
		if(rt==Row_Type_DataRow && dataCellCounter>=1)
			return minDataCellIdx;
		else if(rt==Row_Type_GridNullLabelNData && gridCellCounter==1)
			return firstGridCellIndex;
		else
			return -1;
	}
	
	public boolean isSectionAttrRow() {
		return getRowType() == Row_Type_SectionAttributes;
	}
	
	public boolean isBRSSectionHeaderRow() {
		return getRowType() == Row_Type_SectionHeader;
	}

}
