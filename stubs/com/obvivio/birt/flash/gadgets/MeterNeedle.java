// Stand-in for the report engine's HTML5 gadget model: a needle of a meter; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class MeterNeedle extends Needle
{

	private String backgroundColor;

	public String getBackgroundColor( )
	{
		return backgroundColor;
	}

	public void setBackgroundColor( String backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}
}
