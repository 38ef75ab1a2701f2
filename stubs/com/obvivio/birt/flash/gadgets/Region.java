// Stand-in for the report engine's HTML5 gadget model: a colored value range of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Region extends GadgetObject
{

	private String label;
	private String startValue;
	private String endValue;
	private String color;

	public String getLabel( )
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public String getStartValue( )
	{
		return startValue;
	}

	public void setStartValue( String startValue )
	{
		this.startValue = startValue;
	}

	public String getEndValue( )
	{
		return endValue;
	}

	public void setEndValue( String endValue )
	{
		this.endValue = endValue;
	}

	public String getColor( )
	{
		return color;
	}

	public void setColor( String color )
	{
		this.color = color;
	}
}
