// Stand-in for the report engine's HTML5 gadget model: the settings of a meter gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class Meter extends GadgetObject
{

	private EList<MeterNeedle> needles = new BasicEList<MeterNeedle>( );
	private boolean showDialValue;
	private boolean showValueAboveNeedle;

	public EList<MeterNeedle> getNeedles( )
	{
		return needles;
	}

	public boolean isShowDialValue( )
	{
		return showDialValue;
	}

	public void setShowDialValue( boolean showDialValue )
	{
		this.showDialValue = showDialValue;
	}

	public boolean isShowValueAboveNeedle( )
	{
		return showValueAboveNeedle;
	}

	public void setShowValueAboveNeedle( boolean showValueAboveNeedle )
	{
		this.showValueAboveNeedle = showValueAboveNeedle;
	}
}
