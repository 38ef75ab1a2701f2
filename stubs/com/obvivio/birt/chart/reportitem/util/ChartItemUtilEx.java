// Stand-in for the report engine's chart item utility members that BIRT's ChartItemUtil lacks: computed from the chart item's properties.
package com.obvivio.birt.chart.reportitem.util;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartReportItemConstants;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public class ChartItemUtilEx
{

	/**
	 * @return whether the chart has no cube of its own and takes one from the
	 *         item that holds its bindings
	 */
	public static boolean isChartInhertCube( ExtendedItemHandle chartHandle )
	{
		return chartHandle.getCube( ) == null
				&& ChartCubeUtil.getBindingCube( chartHandle ) != null;
	}

	/**
	 * @return the output format that the chart is rendered in (SVG, PNG, ...)
	 */
	public static String getChartOutputFormat( ExtendedItemHandle chartHandle )
	{
		return chartHandle.getStringProperty( ChartReportItemConstants.PROPERTY_OUTPUT );
	}
}
