// Stand-in for the report engine's HTML5 gadget model: the settings of a spark line gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Spark extends GadgetObject
{

	private SparkPlot sparkPlot;

	public SparkPlot getSparkPlot( )
	{
		return sparkPlot;
	}

	public void setSparkPlot( SparkPlot sparkPlot )
	{
		this.sparkPlot = sparkPlot;
	}
}
