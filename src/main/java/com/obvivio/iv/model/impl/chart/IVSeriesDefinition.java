/*
 * Wraps a chart SeriesDefinition and gives access to its grouping settings, its owning chart and
 * its first series. getSeries passes this object into each IVSeries it creates, which is how a
 * series reaches the chart's expression parser for type lookup.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVSeries;
import com.obvivio.iv.model.chart.IIVSeriesDefinition;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVSeriesDefinition extends IVElement implements
		IIVSeriesDefinition
{
	private SeriesDefinition seriesDefn = null;
	/**
	 * A separate copy of the design handle, passed to each IVSeries that getSeries creates.
	 */
	private ReportDesignHandle designHandle = null;
	private IIVChart ivChart = null;

	public IVSeriesDefinition(ReportDesignHandle designHandle, SeriesDefinition seriesDefn, IIVChart ivChart)
	{
		super(designHandle);
		this.ivChart = ivChart;
		this.seriesDefn = seriesDefn;
		this.designHandle = designHandle;
	}

	public IIVChart getChart()
	{
		return ivChart;
	}
	
	/**
	 * Returns the grouping's aggregate expression, or null when the definition has no grouping.
	 */
	public String getGroupingOn()
	{
		SeriesGrouping sg = seriesDefn.getGrouping();
		return (sg != null) ? sg.getAggregateExpression() : null;
	}

	public boolean getGroupingOnFlag()
	{
		SeriesGrouping sg = seriesDefn.getGrouping();
		return (sg != null) ? sg.isEnabled() : false;
	}

	/**
	 * Only the first series is wrapped, and each call builds a new IVSeries over that same
	 * SeriesImpl.
	 */
	public IIVSeries getSeries()
	{
		SeriesImpl series = (SeriesImpl) seriesDefn.getSeries().get(0);
		return new IVSeries(designHandle, series, this);
	}

	public String getElementTypeString()
	{
		return "SERIES_DEFINITION";
	}	
}
