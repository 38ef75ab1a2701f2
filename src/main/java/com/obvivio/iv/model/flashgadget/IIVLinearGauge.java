/*
 * Declares linear gauge settings over IIVFlashGadget as getter and setter pairs: needle value
 * display and position, tick placement, tick mark visibility, auto adjustment and count, scale
 * visibility, and colour regions.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

public interface IIVLinearGauge extends IIVFlashGadget
{
	public abstract boolean isShowNeedleValue( );
	public abstract void setShowNeedleValue( boolean showval );
	public abstract boolean isShowValueAboveNeedle( );
	public abstract void setShowValueAboveNeedle( boolean showValueabove );
	public abstract boolean isPlaceTicksInside( );
	public abstract void setPlaceTicksInside( boolean ticksInside );
	public abstract boolean isShowNeedleAbove( );
	public abstract void setShowNeedleAbove( boolean showneedleAbove );
	public abstract boolean isTicksBelowGauge( );
	public abstract void setTicksBelowGauge( boolean ticksbelowgauge );
	public abstract boolean isShowTickMarks( );
	public abstract void setShowTickMarks( boolean showTickmarks );
	public abstract boolean isAutoAdjustTickMarks( );
	public abstract void setAutoAdjustTickMarks( boolean automarks );
	public abstract boolean isShowScale( );
	public abstract void setShowScale( boolean showscale );
	public abstract int getTickmarksCount( );
	public abstract void setTickmarksCount( int tickcount );
	/**
	 * Regions use the same FlashGadgetRegion array type as the bullet and meter gadgets.
	 */
	public abstract FlashGadgetRegion[] getRegions( );
	public abstract void setRegions( FlashGadgetRegion regions[] );
	
	/**
	 * Redeclared without the parent's IVExecutionException clause, so calls through this type need
	 * not catch it.
	 */
	public abstract void setFormat( FlashGadget flashgadget );
}
