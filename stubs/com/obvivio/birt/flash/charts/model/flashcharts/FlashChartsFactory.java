// Stand-in for the report engine's HTML5 chart model factory: only the members that the portal calls.
package com.obvivio.birt.flash.charts.model.flashcharts;

public class FlashChartsFactory
{

	public static final FlashChartsFactory eINSTANCE = new FlashChartsFactory( );

	public FlashChart createFlashChart( )
	{
		return new FlashChart( );
	}
}
