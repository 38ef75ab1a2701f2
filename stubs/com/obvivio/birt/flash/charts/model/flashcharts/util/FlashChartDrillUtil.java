// Stand-in for the report engine's HTML5 chart drill utility: the chart drill of the chart model inside the HTML5 chart.
package com.obvivio.birt.flash.charts.model.flashcharts.util;

import com.obvivio.birt.chart.reportitem.util.ChartDrillUtil;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public class FlashChartDrillUtil
{

	public static boolean canDrillDownCategory( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.canDrillDownCategory( handle );
	}

	public static boolean canDrillUpCategory( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.canDrillUpCategory( handle );
	}

	public static boolean canDrillDownSeries( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.canDrillDownSeries( handle );
	}

	public static boolean canDrillUpSeries( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.canDrillUpSeries( handle );
	}

	public static void drillDownCategory( ExtendedItemHandle handle, String levelName )
			throws BirtException
	{
		ChartDrillUtil.drillDownCategory( handle, levelName );
	}

	public static void drillDownSeries( ExtendedItemHandle handle, String levelName )
			throws BirtException
	{
		ChartDrillUtil.drillDownSeries( handle, levelName );
	}

	public static void drillUpCategory( ExtendedItemHandle handle ) throws BirtException
	{
		ChartDrillUtil.drillUpCategory( handle );
	}

	public static void drillUpCategory( ExtendedItemHandle handle, int levels ) throws BirtException
	{
		ChartDrillUtil.drillUpCategory( handle, levels );
	}

	public static void drillUpSeries( ExtendedItemHandle handle ) throws BirtException
	{
		ChartDrillUtil.drillUpSeries( handle );
	}

	public static void drillUpSeries( ExtendedItemHandle handle, int levels ) throws BirtException
	{
		ChartDrillUtil.drillUpSeries( handle, levels );
	}

	public static int getDrillUpCategoryLevels( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.getDrillUpCategoryLevels( handle );
	}

	public static int getDrillUpSeriesLevels( ExtendedItemHandle handle )
	{
		return ChartDrillUtil.getDrillUpSeriesLevels( handle );
	}
}
