package com.obvivio.iv.model.crosstab;

import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.schemas.Crosstab;

import java.util.List;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

/**
 * A crosstab in the model, bound to a cube; its cells, levels and measures are reached through the
 * axis-type and index methods below.
 */
public interface IIVCrosstab extends IIVElement, IIVBoundElement, IIVCubeBoundElement {

	/**
	 * Update the crosstab with another crosstab
	 * @param newCrosstab
	 * @param cube
	 * @param updateBinding
	 * @throws IVExecutionException
	 */
	void updateCrosstab(Crosstab newCrosstab,IIVCube cube,boolean updateBinding) throws IVExecutionException;


	/**
	 * The value of cell(rowValue,columnValue)
	 * @param rowValue the full path  of the row combination in the crosstab
	 * @param columnValue the full path of the column combination in the crosstab
	 * @return the cell
	 */
	IIVCrosstabCell getCrosstabCell(String rowValue, String columnValue) throws IVExecutionException;


	/**
	 * 
	 * @return the number of measure fields from the cube processed by the crosstab
	 */
	int getMeasureCount();

	/**
	 * Valid indexes run from zero to one less than getMeasureCount().
	 */
	IIVMeasure getMeasure(int measureIndex) throws IVExecutionException;

	/**
	 * Get the the corresponding crosstab level based on the axis type and the level index
	 * @param axisType
	 * @param levelIndex
	 */
	IIVLevel getLevel(int axisType, int levelIndex);

	/**
	 * The list of levels of this crosstab for the given axis type
	 */
	List<IIVLevel> getLevels(int axisType);


	/**
	 * Returns the measure direction. Could be horizontal or vertical.
	 */
	String getMeasureDirection();
	
	/**
	 * Get the measure index given axis type and level. 
	 */
	int getMeasureIndex(int axisType, int levelIndex);


	/**
	 * The header cell of the crosstab
	 */
	IIVCrosstabCell getHeader();

	/**
	 * the grand total cell for the specific axis type
	 * @param axisType the axis type (ROW or COLUMN)
	 * @return the grand total cell
	 */
	IIVCrosstabCell getGrandTotalHeaderCell(int axisType);


	/**
	 * All header cells of the crosstab, as opposed to the single header cell that getHeader
	 * returns.
	 */
	List<IIVCrosstabCell> getHeaderCells();


	/**
	 *
	 * @param axisType
	 * @param levelIndex
	 * @return the list of sub total cells at the level specified by (axisType, levelIdx)
	 */
	List<IIVCrosstabCell> getSubTotalCells(int axisType, int levelIndex);


	/**
	 *
	 * @param axisType
	 * @return the list of grand total cells for the specific axis type
	 */
	List<IIVCrosstabCell> getGrandTotalCells(int axisType);



	/**
	 * Get the crosstab cells of type IIVCrosstabAggregationCell at the specific level and measure end
	 * @param endLevelIndex the level at the end of the aggregation cell
	 * @param measureIndex the index of the measure
	 */
	List<IIVCrosstabCell> getAggregationCellsFromHeader(int endLevelIndex, long measureIndex);

	/**
	 * Every cell of the crosstab, including header, sub total, grand total and aggregation cells.
	 */
	List<IIVCrosstabCell> getAllCells();

	/**
	 * Looks a cell up by its instance id; the id is a long, so it is not an index into
	 * getAllCells.
	 */
	IIVCrosstabCell getCellByIid(long iid);

	/**
	 * Get the crosstab handle which is an extended item
	 * @return the ExtendedItemHandle
	 */
	ExtendedItemHandle getCrosstabHandle();
	
	/**
	 * Narrows the inherited binding list to the column bindings declared for this crosstab.
	 */
	@Override
	List<IIVColumnBinding> getColumnBindings();

	/**
	 * Narrows the inherited children to the elements contained by this crosstab.
	 */
	@Override
	List<IIVElement> getChildren();

	/**
	 * Declared again here so that the crosstab can name its own checked exception.
	 */
	@Override
	void drop() throws IVExecutionException;

	/**
	 * Get the DACrosstab metadata for the Data Analyzer
	 * @return the metadata object
	 * @throws IVExecutionException 
	 */
    Object getDACrosstabMetadata() throws IVExecutionException;

    /**
	 * Get the multiple views of this crosstab
	 * @return list of IIVElement
	 */
	List<IIVElement> getMultiViews();

    /**
	 * Get the Chart View (only for ChartWithTab)
	 * @return an instance of IIVChart
	 */
    IIVChart getChartView();

    /**
     * set Design Time Advanced Filter
     * @param f
     * @throws IVExecutionException 
     */
    void setDesignTimeAdvancedFilter(FilterCondition f) throws IVExecutionException;
    
    /**
     * set Design Time Advanced Filter
     * @param fl
     * @throws IVExecutionException 
     */
	void setDesignTimeAdvancedFilter(List<FilterCondition> fl) throws IVExecutionException;
    
    /**
     * Returns list of design time filters applied to this crosstab
     * @return list of IIVFilters
     */
	List<IIVFilter> getDesignTimeFilters();
	
	/**
	 * Clear all filters at the design time
	 * @throws IVExecutionException
	 */
	@Override
	void clearAllDesignTimeFilters() throws IVExecutionException;
	
	/**
	 * Set the filter target to the bindings columns of this crosstab
	 * @param target - Comma separated list of column names
	 * @throws IVExecutionException
	 */
	void setFilterTarget(String target)throws IVExecutionException;
	
	/**
	 * updates the view to pivot table if currently selected type is crosstab or vice versa
	 * @throws IVExecutionException
	 */
	void switchView()throws IVExecutionException;
	
	/**
	 * Sets the Data Analyzer crosstab of this crosstab
	 * @param target - DACrosstabFacade
	 */
	void setDACrosstab(DACrosstabFacade target);
	
}
