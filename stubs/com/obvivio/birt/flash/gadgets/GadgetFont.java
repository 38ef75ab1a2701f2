// Stand-in for the report engine's HTML5 gadget model: the font of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class GadgetFont extends GadgetObject
{

	private String font;
	private String color;
	private int size;

	public String getFont( )
	{
		return font;
	}

	public void setFont( String font )
	{
		this.font = font;
	}

	public String getColor( )
	{
		return color;
	}

	public void setColor( String color )
	{
		this.color = color;
	}

	public int getSize( )
	{
		return size;
	}

	public void setSize( int size )
	{
		this.size = size;
	}
}
