package com.obvivio.iv.model.impl.chart.util;

import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.impl.DialChartImpl;

/**
 * Builds the empty models of the charts without axes (pie, doughnut and meter), which the chart
 * setup then fills with series and properties.
 */
public class ChartWOAxesUtils
{

	/**
	 * A chart without axes in its default state, for pie and doughnut series.
	 */
	public static ChartWithoutAxes createPieChart( )
	{
		return ChartWithoutAxesImpl.createDefault( );
	}

	/**
	 * A dial chart in its default state. The dials of several series are drawn on top of each
	 * other in one meter.
	 */
	public static ChartWithoutAxes createMeterChart( )
	{
		DialChart chart = (DialChart) DialChartImpl.createDefault( );
		chart.setDialSuperimposition( true );
		return chart;
	}
}
