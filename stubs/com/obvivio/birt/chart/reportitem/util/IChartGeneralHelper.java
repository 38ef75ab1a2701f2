// Stand-in for the report engine's chart item helper API: the HTML5 settings of a chart item; only the members that the portal calls.
package com.obvivio.birt.chart.reportitem.util;

public interface IChartGeneralHelper<T>
{

	/**
	 * @return the chart model
	 */
	T getChart( );

	/**
	 * Stores the chart model, with the settings made, in the chart item.
	 */
	void bindModel( );

	/** Boolean: an HTML5 (JavaScript) chart rather than an image chart. */
	ChartItemProperty pJSType( );

	/** Boolean: zooming along the x axis. */
	ChartItemProperty pXZoom( );

	/** Boolean: zooming along the y axis. */
	ChartItemProperty pYZoom( );

	/** Boolean: a scroll bar; null when not set. */
	ChartItemProperty pScroll( );

	/** Boolean: the glass style. */
	ChartItemProperty pGlassStyle( );

	/** String: the name of the chart theme. */
	ChartItemProperty pThemeName( );

	/** Integer: the inner radius of a doughnut. */
	ChartItemProperty pInnerRadius( );

	/** Boolean: the inner radius is a percentage. */
	ChartItemProperty pInnerRadiusPercent( );

	/** Integer: the outer radius of a pie. */
	ChartItemProperty pOutterRadius( );

	/** Boolean: a navigator below the chart; null when not set. */
	ChartItemProperty pNavigator( );

	/** Boolean: a range selector; null when not set. */
	ChartItemProperty pRangeSelector( );
}
