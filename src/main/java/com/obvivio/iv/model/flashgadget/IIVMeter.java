/*
 * Declares meter gadget settings over IIVFlashGadget as getter and setter pairs: dial value
 * display and position, tick placement, visibility, auto adjustment and count, scale visibility,
 * and colour regions.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

public interface IIVMeter extends IIVFlashGadget
{
	public abstract boolean isShowDialValue( );
	public abstract void setShowDialValue( boolean showDialVal );
	public abstract boolean isShowValueAboveNeedle( );
	public abstract void setShowValueAboveNeedle( boolean valueAboveNeedle );
	public abstract boolean isPlaceTicksInside( );
	public abstract void setPlaceTicksInside( boolean ticksInsideGaugeFacia );
	public abstract boolean isShowTickMarks( );
	public abstract void setShowTickMarks( boolean showtickMarks );
	public abstract boolean isAutoAdjustTickMarks( );
	public abstract void setAutoAdjustTickMarks( boolean autoAdjustTickMark );
	public abstract boolean isShowScale( );
	public abstract void setShowScale( boolean showScale );
	public abstract int getTickmarksCount( );
	public abstract void setTickmarksCount( int tickmarksCount );
	/**
	 * Regions are a FlashGadgetRegion array, passed in and returned whole.
	 */
	public abstract FlashGadgetRegion[] getRegions( );
	public abstract void setRegions( FlashGadgetRegion regions[] );

	/**
	 * Narrows the parent setFormat by leaving out IVExecutionException.
	 */
	public abstract void setFormat( FlashGadget flashgadget );
}
