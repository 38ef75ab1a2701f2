// Stand-in for the report engine's HTML5 chart helper: only the members that the portal calls.
package com.obvivio.birt.flash.charts.model.flashcharts.util;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;

public class FlashChartHelper
{

	/**
	 * Gives a new chart of a dashboard its default settings: tooltips and the
	 * default interactivity on.
	 */
	public static void applyDashboardDefaults( FlashChart chart )
	{
		if ( chart != null )
		{
			chart.setShowTooltip( true );
			chart.setUseDefaultInteractivity( true );
		}
	}
}
