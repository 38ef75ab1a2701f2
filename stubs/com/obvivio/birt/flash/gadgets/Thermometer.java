// Stand-in for the report engine's HTML5 gadget model: the settings of a thermometer gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Thermometer extends GadgetObject
{

	private String fillColor;
	private boolean showValue;

	public String getFillColor( )
	{
		return fillColor;
	}

	public void setFillColor( String fillColor )
	{
		this.fillColor = fillColor;
	}

	public boolean isShowValue( )
	{
		return showValue;
	}

	public void setShowValue( boolean showValue )
	{
		this.showValue = showValue;
	}
}
