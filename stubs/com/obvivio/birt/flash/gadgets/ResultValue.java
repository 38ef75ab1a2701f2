// Stand-in for the report engine's HTML5 gadget model: a value shown by a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class ResultValue extends GadgetObject
{

	private String value;

	public String getValue( )
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}
}
