// Stand-in for the report engine's HTML5 gadget model: the plot of a bullet gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class BulletPlot extends GadgetObject
{

	private boolean showValueLabel;

	public boolean isShowValueLabel( )
	{
		return showValueLabel;
	}

	public void setShowValueLabel( boolean showValueLabel )
	{
		this.showValueLabel = showValueLabel;
	}
}
