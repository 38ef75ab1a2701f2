// Stand-in for the report engine's HTML5 gadget model: the tick marks of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Ticks extends GadgetObject
{

	private boolean showTickMarks;
	private boolean showTickValues;
	private boolean placeTicksInside;
	private boolean ticksBelowGauge;
	private boolean ticksOnRight;

	public boolean isShowTickMarks( )
	{
		return showTickMarks;
	}

	public void setShowTickMarks( boolean showTickMarks )
	{
		this.showTickMarks = showTickMarks;
	}

	public boolean isShowTickValues( )
	{
		return showTickValues;
	}

	public void setShowTickValues( boolean showTickValues )
	{
		this.showTickValues = showTickValues;
	}

	public boolean isPlaceTicksInside( )
	{
		return placeTicksInside;
	}

	public void setPlaceTicksInside( boolean placeTicksInside )
	{
		this.placeTicksInside = placeTicksInside;
	}

	public boolean isTicksBelowGauge( )
	{
		return ticksBelowGauge;
	}

	public void setTicksBelowGauge( boolean ticksBelowGauge )
	{
		this.ticksBelowGauge = ticksBelowGauge;
	}

	public boolean isTicksOnRight( )
	{
		return ticksOnRight;
	}

	public void setTicksOnRight( boolean ticksOnRight )
	{
		this.ticksOnRight = ticksOnRight;
	}
}
