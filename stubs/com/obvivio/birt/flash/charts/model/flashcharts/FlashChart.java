// Stand-in for the report engine's HTML5 chart model: a chart model with the HTML5 display settings; only the members that the portal calls.
package com.obvivio.birt.flash.charts.model.flashcharts;

import org.eclipse.birt.chart.model.Chart;

public class FlashChart
{

	private Chart chart;
	private int doughnutRadius;
	private int pieRadius;
	private boolean useRoundEdges;
	private boolean showTooltip = true;
	private boolean useDefaultInteractivity = true;

	public Chart getChart( )
	{
		return chart;
	}

	public void setChart( Chart chart )
	{
		this.chart = chart;
	}

	/**
	 * @return a copy, with a copy of the chart model
	 */
	public FlashChart copyInstance( )
	{
		FlashChart copy = new FlashChart( );
		copy.chart = chart == null ? null : chart.copyInstance( );
		copy.doughnutRadius = doughnutRadius;
		copy.pieRadius = pieRadius;
		copy.useRoundEdges = useRoundEdges;
		copy.showTooltip = showTooltip;
		copy.useDefaultInteractivity = useDefaultInteractivity;
		return copy;
	}

	public int getDoughnutRadius( )
	{
		return doughnutRadius;
	}

	public void setDoughnutRadius( int doughnutRadius )
	{
		this.doughnutRadius = doughnutRadius;
	}

	public int getPieRadius( )
	{
		return pieRadius;
	}

	public void setPieRadius( int pieRadius )
	{
		this.pieRadius = pieRadius;
	}

	/**
	 * @param pieRadius
	 *            the radius as a number; an empty value sets 0
	 */
	public void setPieRadius( String pieRadius )
	{
		this.pieRadius = pieRadius == null || pieRadius.trim( ).length( ) == 0 ? 0
				: (int) Double.parseDouble( pieRadius.trim( ) );
	}

	public boolean isUseRoundEdges( )
	{
		return useRoundEdges;
	}

	public void setUseRoundEdges( boolean useRoundEdges )
	{
		this.useRoundEdges = useRoundEdges;
	}

	public void setShowTooltip( boolean showTooltip )
	{
		this.showTooltip = showTooltip;
	}

	public void setUseDefaultInteractivity( boolean useDefaultInteractivity )
	{
		this.useDefaultInteractivity = useDefaultInteractivity;
	}
}
