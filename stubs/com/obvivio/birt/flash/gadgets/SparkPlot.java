// Stand-in for the report engine's HTML5 gadget model: the plot of a spark line gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class SparkPlot extends GadgetObject
{

	private boolean showCloseValue;
	private boolean showHighLowValue;
	private boolean showOpenValue;

	public boolean isShowCloseValue( )
	{
		return showCloseValue;
	}

	public void setShowCloseValue( boolean showCloseValue )
	{
		this.showCloseValue = showCloseValue;
	}

	public boolean isShowHighLowValue( )
	{
		return showHighLowValue;
	}

	public void setShowHighLowValue( boolean showHighLowValue )
	{
		this.showHighLowValue = showHighLowValue;
	}

	public boolean isShowOpenValue( )
	{
		return showOpenValue;
	}

	public void setShowOpenValue( boolean showOpenValue )
	{
		this.showOpenValue = showOpenValue;
	}
}
