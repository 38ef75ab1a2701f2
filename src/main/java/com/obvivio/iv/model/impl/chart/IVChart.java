/*
 * Binds a chart report item to an IVModelChart helper and loads any chart object already
 * serialized on the handle's chart.instance property. Edits follow a copy-and-commit cycle.
 * startUpdate swaps the helper's chart for a copy, changes go to that copy, and endUpdate writes
 * the helper's current chart back to the same property. Each drill-availability list is gated by
 * its matching boolean check. Which metadata is built depends on whether a host exists, and the
 * name falls back to a resource string.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVChartMetadata;
import com.obvivio.iv.metadata.impl.IVChartViewMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.CrosstabFilter;

import java.util.Collections;
import java.util.List;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;

public class IVChart extends IVBaseChart implements IIVChart {
	/**
	 * Id that getIid(false) returns; it stays null when the two-argument constructor is used.
	 */
	private String sid;
	public IVChart(ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle chartHandle) {
		super(reportDesignHandle);
		// With a null handle the helper stays null, so only the guarded base-class methods can be
		// called safely.
		if (chartHandle != null) {

			Chart chartObj = null;
			// A failed property read is ignored and leaves chartObj null; the helper then receives
			// null, just as it does when no chart was serialized.
			try {
				chartObj = (Chart) chartHandle.getReportItem().getProperty(
						"chart.instance");
			} catch (ExtendedElementException e) {

			}

			// Maintain support for charts which do not have serialized and saved chart object. IF serialized previously then pass it. 
			// Else old way will work.
			helper = new IVModelChart(reportDesignHandle, chartHandle, chartObj);
		}
	}
	
	public IVChart(ReportDesignHandle reportDesignHandle, ExtendedItemHandle chartHandle,String sid )
	{
		this(reportDesignHandle,chartHandle);
		this.sid = sid;
	}
	
	/**
	 * True asks the base element for its iid. False returns the sid given at construction, which
	 * may be null.
	 */
	public String getIid(boolean suppressIIDException)
	{
		
		if( suppressIIDException)
		{
			return super.getIid();
		}
		
		return sid;
	}
	
	public boolean canDrillDownFromCategories() {
		return helper.canDrillDownFromCategories();
	}
	
	public List<String> canDrillDownFromCategoriesNames() throws IVExecutionException {
		// Names are fetched only when drilling is possible; otherwise an immutable empty list is
		// returned. The same gate guards the three similar methods below.
		if( this.canDrillDownFromCategories() )
		{
			return helper.canDrillDownFromCategoriesNames();
		}
		return Collections.<String>emptyList();
	}
		
	public boolean canDrillDownFromSeries() {
		return helper.canDrillDownFromSeries();
	}
	
	public List<String> canDrillDownFromSeriesNames() throws IVExecutionException {
		if( this.canDrillDownFromSeries() )
		{
			return helper.canDrillDownFromSeriesNames();
		}
		return Collections.<String>emptyList();
	}
	
	public boolean canDrillUpFromCategories() {
		return helper.canDrillUpFromCategories();
	}
	
	public List<String> canDrillUpFromCategoriesNames() throws IVExecutionException {
		if( this.canDrillUpFromCategories() )
		{
			return helper.canDrillUpFromCategoriesNames();
		}
		return Collections.<String>emptyList();
	}
	
	public boolean canDrillUpFromSeries() {
		return helper.canDrillUpFromSeries();
	}
	
	public List<String> canDrillUpFromSeriesNames() throws IVExecutionException {
		if( this.canDrillUpFromSeries() )
		{
			return helper.canDrillUpFromSeriesNames();
		}
		return Collections.<String>emptyList();
	}
	

	public void drillDownCategory(String attrName) throws IVExecutionException {
		helper.drillDownCategory(attrName);
	}

	public void drillDownSeries(String attrName) throws IVExecutionException {
		helper.drillDownSeries(attrName);
	}
	
	public void drillUpCategory() throws IVExecutionException {
		helper.drillUpCategory();
	}

	public void drillUpSeries() throws IVExecutionException {
		helper.drillUpSeries();
	}

			

	/**
	 * Writes the helper's chart, such as the copy made by startUpdate, onto the handle. Nothing
	 * happens if the chart or the handle is null, and a failed write is ignored.
	 */
	public void endUpdate() {

		Chart tempChart = helper.getChart();
		ExtendedItemHandle chartHandle = helper.getChartHandle();
		if (chartHandle != null && tempChart != null) {
			try {
				chartHandle.getReportItem().setProperty("chart.instance",
						tempChart);
			} catch (ExtendedElementException e) {
			}
		}

	}

	public IIVCube getCube() {
		return helper.getCube();
	}

	/**
	 * A chart with a host gets view metadata built against that host; a chart without one gets
	 * plain chart metadata.
	 */
	public IIVElementMetadata getElementMetadata(IIVContext iIVCntx) {
		IIVElementMetadata toReturn = null;
		IIVElement host = getHost();
		if (host != null) {
			toReturn = new IVChartViewMetadata(this, host, iIVCntx);
		} else {
			toReturn = new IVChartMetadata(this, iIVCntx);
		}
		return toReturn;
	}

	public String getElementTypeString() {

		return "CHART";
	}

	/**
	 * When the helper gives no name, the localized chart label from the Control resource bundle is
	 * used instead.
	 */
	public String getName() {
		String toRet = super.getName();
		if (toRet == null) {
			toRet = IVResources.getString("com.obvivio.iv.resource.Control",
					"element.chart");
		}
		return toRet;
	}

	public boolean isPartChart() {
		return helper.isPartChart();
	}

	public void setViewTimeFilter(CrosstabFilter filters) {
		helper.setViewTimeFilter(filters);
		
	}

	/**
	 * Gives the helper a copy of its chart, so edits do not change the instance already stored on
	 * the handle until endUpdate writes the copy back.
	 */
	public void startUpdate() {
		Chart tempChart = helper.getChart();
		if ( tempChart != null) {
			helper.setChart(tempChart.copyInstance());
		}
	}

	public void switchView() throws IVExecutionException {
		helper.switchView();
		
	}

}
