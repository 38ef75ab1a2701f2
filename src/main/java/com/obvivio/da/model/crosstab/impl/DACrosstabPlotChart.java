/*
 * Wraps a chart that sits as the plot chart of a crosstab aggregation cell, so it can be found
 * from that cell and can have the aggregate function of its value binding changed.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.chart.impl.DAChart;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class DACrosstabPlotChart extends DAChart
{
	public DACrosstabPlotChart( ReportDesignHandle designHandle, ExtendedItemHandle itemHandle )
			throws DAExecutionException
	{
		super( designHandle, itemHandle );
	}

	public static DACrosstabPlotChart getCrosstabPlotChart( AggregationCellHandle aggCell )
			throws DAExecutionException
	{
		// Only the first content of the cell is checked; when it is not a design element or not a
		// plot chart, the caller gets null rather than an exception.
		Object obj = ChartCubeUtil.getFirstContent( aggCell );
		if ( obj instanceof DesignElementHandle
				&&
				ChartCubeUtil.isPlotChart( (DesignElementHandle) obj ) )
		{
			return new DACrosstabPlotChart( (ReportDesignHandle) aggCell.getModuleHandle( ),
					(ExtendedItemHandle) obj );
		}

		return null;
	}

	public void updateAggregateFunction( String aggFunc )
			throws DAExecutionException
	{
		// Takes value expression 0 of the chart model, maps it to its binding name and sets the
		// aggregate function on that column binding; only the binding behind that first value
		// expression is changed.
		getColumnBinding( getExpressionCodec( ).getBindingName( getChartModelHelper( ).getValueExpression( 0 ) ) )
				.setAggregateFunction( aggFunc );
	}
}
