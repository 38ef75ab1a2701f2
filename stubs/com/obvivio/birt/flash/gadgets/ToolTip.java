// Stand-in for the report engine's HTML5 gadget model: the tooltip settings of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class ToolTip extends GadgetObject
{

	private boolean showToolTip;

	public boolean isShowToolTip( )
	{
		return showToolTip;
	}

	public void setShowToolTip( boolean showToolTip )
	{
		this.showToolTip = showToolTip;
	}
}
