/*
 * Adds flags for showing the open, close and high/low values to the shared IIVFlashGadget
 * contract.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.schemas.FlashGadget;

public interface IIVSparkLine extends IIVFlashGadget
{

	public abstract boolean isShowOpenValue( );

	public abstract void setShowOpenValue( boolean showOpenValue );

	public abstract boolean isShowCloseValue( );

	public abstract void setShowCloseValue( boolean showCloseValue );

	public abstract boolean isShowHighLowValue( );

	public abstract void setShowHighLowValue( boolean showindcterm );

	/**
	 * Drops the parent's throws clause, so implementers cannot throw IVExecutionException from
	 * setFormat.
	 */
	public abstract void setFormat( FlashGadget flashgadget );
}
