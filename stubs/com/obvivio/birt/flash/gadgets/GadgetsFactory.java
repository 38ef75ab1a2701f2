// Stand-in for the report engine's HTML5 gadget model factory: only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class GadgetsFactory
{

	public static final GadgetsFactory eINSTANCE = new GadgetsFactory( );

	public URLValue createURLValue( )
	{
		return new URLValue( );
	}

	public ResultValue createResultValue( )
	{
		return new ResultValue( );
	}

	public GadgetFont createGadgetFont( )
	{
		return new GadgetFont( );
	}

	public Region createRegion( )
	{
		return new Region( );
	}

	public ToolTip createToolTip( )
	{
		return new ToolTip( );
	}
}
