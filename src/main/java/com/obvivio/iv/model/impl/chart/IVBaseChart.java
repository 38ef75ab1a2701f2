/*
 * Forms the abstract base of chart elements and routes nearly every query, filter, drill and
 * layout call to one IVModelChart helper that a subclass must assign. The helper starts null. Only
 * the three bulk clear methods, clearSlicer, getChart and resize check for that, and they do
 * nothing or return null; every other delegating method assumes the helper is set. A few results
 * are worked out here instead: isPartChart is fixed at false, clearDrillFilter drills a handle
 * fully up through ChartDrillUtil, and isIvVisibility reads a ChartProperties object without the
 * helper.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.birt.chart.reportitem.util.ChartDrillUtil;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.schemas.ChartProperties;

import java.util.List;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public abstract class IVBaseChart extends IVElement implements IIVBaseChart {
	
	/**
	 * Delegate that holds the chart state. This class's constructor leaves it null, so a subclass
	 * constructor must create it before any unguarded method runs.
	 */
	protected IVModelChart helper = null;
	
	protected IVBaseChart( ReportDesignHandle reportDesignHandle ) {
		super(reportDesignHandle);
	}

	/**
	 * Does nothing when no helper was assigned; the next two bulk clears and clearSlicer follow
	 * the same rule.
	 */
	public void clearAllDesignTimeFilters() throws IVExecutionException {
		if(helper != null)
		{
			helper.clearAllDesignTimeFilters();
		}
	}

	public void clearAllViewTimeFilters() throws IVExecutionException {
		if(helper != null)
		{
			helper.clearAllViewTimeFilters();
		}		
	}
	
	public void clearAllViewTimeTopBottomFilters() throws IVExecutionException {
		if(helper != null)
		{
			helper.clearAllViewTimeTopBottomFilters();
		}		
	}


	/**
	 * Requires the helper to be set; unlike the bulk clear methods, there is no null check here.
	 */
	public void clearDesignTimeFilter(String ivId)
			throws IVExecutionException {
		helper.clearDesignTimeFilter(ivId);
	}

	public void clearSlicer() throws IVExecutionException {
		if(helper != null)
		{
			helper.clearSlicer();
		}	
	}

	public void clearViewTimeFilter(String ivId)
			throws IVExecutionException {
		helper.clearViewTimeFilter(ivId);
	}
	
	public void clearViewTimeTopBottomFilter(String ivId) throws IVExecutionException
	{
		helper.clearViewTimeTopBottomFilter(ivId);
	}

	
	/**
	 * Drills the given chart handle all the way up. It first moves the category up by the number
	 * of levels getDrillUpCategoryLevels reports, then moves the series up by
	 * getDrillUpSeriesLevels. A BirtException from either step is rethrown wrapped in
	 * IVExecutionException, so a failure in the category step means the series step never runs.
	 */
	protected void clearDrillFilter(ExtendedItemHandle model ) throws IVExecutionException{
		try {
			ChartDrillUtil.drillUpCategory(model,
					ChartDrillUtil.getDrillUpCategoryLevels(model));
			ChartDrillUtil.drillUpSeries(model,
					ChartDrillUtil.getDrillUpSeriesLevels(model));
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	
	/**
	 * The drill operations below assume the helper is set and pass on any IVExecutionException it
	 * raises.
	 */
	public void drillDownCategory(String attrName)
			throws IVExecutionException {
		helper.drillDownCategory(attrName);
	}

	public void drillDownSeries(String attrName)
			throws IVExecutionException {
		helper.drillDownSeries(attrName);
	}
	

	public void drillUpCategory() throws IVExecutionException {
		helper.drillUpCategory();
	}

	/**
	 * Moves up stepsUp levels in one call; the no-argument form above leaves the step count to the
	 * helper.
	 */
	public void drillUpCategory( int stepsUp ) throws IVExecutionException {
		helper.drillUpCategory(stepsUp);
	}

	public void drillUpSeries() throws IVExecutionException {
		helper.drillUpSeries();
	}

	public void drillUpSeries( int stepsUp ) throws IVExecutionException {
		helper.drillUpSeries(stepsUp);
	}


	public boolean getAutoTitle() {
		return helper.getAutoTitle();
	}

	
	public IIVAxisX getAxisX() {
		return helper.getAxisX();
	}
	
	
	public IIVAxisY[] getAxisY() {
		return helper.getAxisY();
	}


	public BirtExpressionParser getBRDParser() {
		return helper.getBRDParser();
	}

	public ExtendedItemHandle getChartHandle() {
		return helper.getChartHandle();
	}

	public IIVColumnBinding getColumnBinding(String ivId) {
		return helper.getColumnBinding(ivId);
	}
	

	public List<IIVColumnBinding> getColumnBindings() {
		return helper.getColumnBindings();
	}


	public List<IIVColumnBinding> getColumnBindings(boolean includeDisplayOnly) {
		return helper.getColumnBindings(includeDisplayOnly);
	}


	public String getDataSourceName() throws IVExecutionException{
		return helper.getDataSourceName();
	}


	public IIVFilter getDesignTimeSimpleFilter( String ivId ){
		return helper.getDesignTimeSimpleFilter(ivId);
	}
	

	public String getDimention() {
		return helper.getDimention();
	}

	/**
	 * Returns the same handle as getChartHandle, typed as the more general DesignElementHandle.
	 */
	public DesignElementHandle getElementHandle() {
		return helper.getChartHandle();
	}
	
	
	public IIVChartFont getFont() {
		return helper.getFont();
	}

	
	
	public String getHeight() {
		return helper.getHeight();
	}


	public IIVElement getHost() {
		return helper.getHost();
	}
	public long getId()
	{
		return helper.getId();
	}
	
	public IIVLegend getLegend() {
		return helper.getLegend();
	}
	

	public String getMaxHeight() {
		return helper.getMaxHeight();
	}

	public String getMaxWidth() {
		return helper.getMaxWidth();
	}

	public String getName() {
		return helper.getName();
	}

	public boolean getOrientation() {
		return helper.getOrientation();
	}
	public String getResultSetColumnAsExpression(String rsColName) {
		return helper.getResultSetColumnAsExpression(rsColName);
	}
	

	public List<IIVFilter> getSlicer() {
		return helper.getSlicer();
	}

	public String getSubType() {
		return helper.getSubType();
	}
	
	public String getTitle() {
		return helper.getTitle();
	}


	public String getTitle(AcLocale acLocal) {
		return helper.getTitle( acLocal );
	}

	/**
	 * Returns the title visible status of the chart
	 */
	@Override
	public Boolean getTitleVisible() {
		return helper.getTitleVisible();
	}


	public Boolean getTitleIsVisible() {
		return helper.getTitleIsVisible();
	}
	

	public String getType() {
		return helper.getType();
	}


	public IIVFilter getViewTimeAdvancedFilter() {
		return helper.getViewTimeAdvancedFilter();
	}

	public List<IIVFilter> getViewTimeAdvancedFilters() {
		return helper.getViewTimeAdvancedFilters();
	}
	
	public List getViewTimeFilters() {
		return helper.getViewTimeFilters();
	}
	
	public List<IIVFilter> getViewTimeTopBottomFilters(){
		return helper.getViewTimeTopBottomFilters();
	}


	public IIVFilter getViewTimeSimpleFilter( String ivId ) {
		return helper.getViewTimeSimpleFilter(ivId);
	}
	
	public IIVFilter getViewTimeTopBottomFilter(String ivId){
		return helper.getViewTimeTopBottomFilter(ivId);
	}
	

	public boolean getVisibility() {
		return helper.getVisibility();
	}
	

	public String getWidth() {
		return helper.getWidth();
	}


	public boolean hasAxes() {
		return helper.hasAxes();
	}


	public boolean isAllowExport() {
		return helper.isAllowExport();
	}

	public boolean isCubeBased() {
	
		return helper.isCubeBased();
	}
	
	public boolean isLinkedDataModelBased() {
		return helper.isLinkedDataModelBased();
	}


	/**
	 * Fixed result for this base class; IVChart overrides it and asks its helper instead.
	 */
	public boolean isPartChart() {
		return false;
	}


	public boolean isSharedBinding() {
		return helper.isSharedBinding();
	}


	public void setAutoTitle(boolean isVisible) {
		helper.setAutoTitle(isVisible);

	}


	public void setDesignTimeFilter(FilterCondition condition, String ivId ) throws IVExecutionException {
		helper.setDesignTimeFilter( condition, ivId );
	}

	public void setDimension(String dimension) {
		helper.setDimension(dimension);

	}


	public void setHeight(String height) throws IVExecutionException {
		helper.setHeight(height);

	}


	public void setOrientation(boolean isHorizontal) {
		helper.setOrientation(isHorizontal);

	}


	public void setRotation(double x, double y, double z) {
		helper.setRotation(x, y, z);

	}

	
	public void setSlicer(List<FilterCondition> filters) throws IVExecutionException {
		helper.setSlicer(filters);

	}


	public void setSubType(String theSubType) {
		helper.setSubType(theSubType);
	}
	

	public void setTitle(String title) {
		helper.setTitle(title);

	}

	/**
	 * @param visible this status is used to make title visible/invisible
	 */
	@Override
	public void setTitleVisible(Boolean visible) {
		helper.setTitleVisible(visible);

	}


	public void setViewTimeAdvancedFilter(FilterCondition filterCondition ) throws IVExecutionException {
		helper.setViewTimeAdvancedFilter(filterCondition);
	}

	public void setViewTimeAdvancedFilter(FilterCondition referenceFilter,List<FilterCondition> filters) throws IVExecutionException
	{
		helper.setViewTimeAdvancedFilter(referenceFilter,filters);
	}
	
	public void setViewTimeFilter(FilterCondition filter,String ivId ) throws IVExecutionException {		
		helper.setViewTimeFilter( filter,ivId  );
	}
	
	public void setWidth(String width) throws IVExecutionException {
		helper.setWidth(width);

	}

	/**
	 * Returns null instead of failing when no helper was assigned, so a null result also means no
	 * chart state exists.
	 */
	public Chart getChart()
	{
		if( helper == null )
		{
			return null;
		}
		return helper.getChart();
	}
	
	/**
	 * Replaces the chart model inside the helper; unlike getChart, this needs a helper to be
	 * present.
	 */
	public void setChart(Chart chart)
	{
		helper.setChart(chart);
	}
	
	public void clearRotation() {
		helper.clearRotation();
	}
	
	/**
	 * Returns a three-state Boolean: null when the properties carry no labels, otherwise whether
	 * the title would show. For example, an empty title with auto title off gives false, a null
	 * title with auto title on gives true, and a title of Sales gives true whatever the auto-title
	 * flag says.
	 */
	@Override
	public Boolean isIvVisibility( ChartProperties iChartProperties ) throws IVExecutionException {
		// The title is hidden only when it is empty and auto title is off
		if( iChartProperties.getLabels() != null){
			boolean isTitleVisible = true;
			if( iChartProperties.getLabels().getTitle() == null || iChartProperties.getLabels().getTitle().equals("") )
			{
				if( !iChartProperties.getLabels().getAutoTitle() )
				{
					isTitleVisible = false;
				}
			}
			return isTitleVisible;
		}
		// Without a labels section the method gives no answer, which it signals with null rather
		// than false.
		return null;
	}
	
	/**
	 * Passes both size strings to the helper in the given order, and does nothing when no helper
	 * is assigned.
	 */
	@Override
	public void resize(String size, String size2)
			throws IVExecutionException {
		if( helper != null ){
				helper.resize(size,size2);
		}		
		
	}

}
