package com.obvivio.erni.controller.adapter.layout;

import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.SlotHandle;

/**
 * Checker for BIRT CellHandle.
 */

public class CellChecker 
{
	/**Blank CellHandle*/
	public final static int CELL_TYPE_BLANK = 1;
	/**Label Cell */
	public final static int CELL_TYPE_LABEL = 2;
	/**DataItem Cell */
	public final static int CELL_TYPE_DATA = 4;
	/**Chart Cell*/
	public final static int CELL_TYPE_CHART = 8;
	/**Nested Grid Cell*/
	public final static int CELL_TYPE_GRID = 16;
	/**Indicating other type of cell.*/
	public final static int CELL_TYPE_OTHER = 32;
	/** Indicates aggregation cell **/
	public final static int CELL_TYPE_AGGREGATION = 64;
	
	/**The indicator for identifying whether a cell is an aggregation cell*/
	public final static String PROP_CELL_TYPE = "__erni_cellType";//$NON-NLS-1$
	
	/**String value of the cell property */
	private String cellTag = null;
	
	public final static String Cell_Type_Aggregation_Cell = "ag";
	public final static String Cell_Type_Aggregation_LabelCell = Cell_Type_Aggregation_Cell + "Label";
	
	//The input cell for checking.
	protected CellHandle cellHandle;
	
	private Boolean isFlashChart = null;
	
	private int cellType = CELL_TYPE_OTHER;

	/**
	 * Only the first content element decides the type; any later contents are ignored.
	 */
	public CellChecker(CellHandle cellHandle)
	{
		this.cellHandle = cellHandle;
		
		// An empty cell is blank; an unrecognised first element stays CELL_TYPE_OTHER.
		SlotHandle slotHandle = cellHandle.getContent();
		if (slotHandle.getCount()==0)
		{
			cellType = CELL_TYPE_BLANK;
		}
		else
		{
			DesignElementHandle handle = slotHandle.get(0);
			if (handle instanceof LabelHandle)
			{
				cellType = CELL_TYPE_LABEL;
			}
			else if (handle instanceof DataItemHandle)
			{
				cellType = CELL_TYPE_DATA;
			}
			else if (handle instanceof ExtendedItemHandle)
			{
				
				// Only flash, PNG or HTML5 charts make a chart cell; other extended items keep
				// CELL_TYPE_OTHER and leave isFlashChart null.
				if (ControlTypeDetector.isFlashChartHandle((ExtendedItemHandle)handle))
				{
					isFlashChart = Boolean.TRUE;
				}
				else if (ControlTypeDetector.isPNGChartHandle((ExtendedItemHandle)handle) || ControlTypeDetector.isHTML5ChartHandle((ExtendedItemHandle)handle))
				{
					isFlashChart = Boolean.FALSE;	
				}
				
				if (isFlashChart!=null)
				{
					cellType = CELL_TYPE_CHART;
				}
			}
			else if (handle instanceof GridHandle)
			{
				cellType = CELL_TYPE_GRID;
			}
		}
		
		// Runs after the content check so an aggregation tag overrides any content-based type.
		intialize();
	}
	
	public boolean isBlankCell()
	{
		return cellType == CELL_TYPE_BLANK;
	}
	
	public boolean isLabelCell()
	{
		return cellType == CELL_TYPE_LABEL;
	}
	
	/**
	 * Return true if the first content of the cell is a DataItemHandle,
	 * otherwise return false
	 */
	public boolean isDataCell()
	{
		return cellType == CELL_TYPE_DATA;
	}
	
	/**
	 * check if it is GridCell ( which is CellHandle contains GridHandle)
	 */
	public boolean isGridCell()
	{
		return cellType == CELL_TYPE_GRID;
	}
	
	/**
	 * Null when the cell holds no recognised chart, TRUE for a flash chart, FALSE for a PNG or
	 * HTML5 chart.
	 */
	public Boolean getIsFlashChart()
	{
		return isFlashChart;
	}

	/**
	 * The tag is read only when the user property is defined and its value is a string; any tag
	 * starting with "ag", including "agLabel", marks an aggregation cell.
	 */
	private void intialize()
	{
		//	check if the cell is a cell of aggregation
		if (cellHandle.getUserPropertyDefnHandle(CellChecker.PROP_CELL_TYPE) != null){
			Object value = cellHandle.getProperty(CellChecker.PROP_CELL_TYPE);
			if(value instanceof String) {
				cellTag = (String)value;
			}
		}
		if(cellTag != null)	{
			if (cellTag.startsWith(Cell_Type_Aggregation_Cell))	{
				//found the cell is a aggregation cell
				cellType = CELL_TYPE_AGGREGATION;
			}
		}
	}
	
	public String getCellTag(){
		return cellTag;
	}

	public int getCellType() {
		return cellType;
	}
	
	public boolean isAggregationCell(){
		return getCellType() == CELL_TYPE_AGGREGATION;
	}
	
}
