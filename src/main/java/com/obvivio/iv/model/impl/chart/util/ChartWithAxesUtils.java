package com.obvivio.iv.model.impl.chart.util;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;

/**
 * Builds the empty models of the charts with axes (bar, line, area, scatter and stock), which the
 * chart setup then fills with series and properties.
 */
public class ChartWithAxesUtils
{

	/**
	 * A chart with axes in its default state: one category axis with one value axis, a visible
	 * title and legend.
	 */
	public static Chart createAxesChartModel( )
	{
		return ChartWithAxesImpl.createDefault( );
	}

	/**
	 * A chart with axes for stock series, with a visible title and a block of 450 by 175 at the
	 * origin.
	 */
	public static ChartWithAxes createStockChartModel( )
	{
		ChartWithAxes chart = ChartWithAxesImpl.createDefault( );
		chart.getTitle( ).setVisible( true );
		chart.getBlock( ).setBounds( BoundsImpl.createDefault( 0, 0, 450, 175 ) );
		return chart;
	}
}
