/*
 * Declares exactly the same members as IIVCylinder, directly on IIVFlashGadget, so neither
 * interface extends the other and one can be implemented without the other.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.schemas.FlashGadget;

public interface IIVThermometer extends IIVFlashGadget
{

	public abstract boolean isShowValue( );

	public abstract void setShowValue( boolean showValue );

	public abstract String getBaseColor( );

	public abstract void setBaseColor( String baseColor );

	public abstract boolean isSetTicksOnRight( );

	public abstract void setTicksOnRight( boolean setToRight );

	public abstract boolean isShowScale( );

	public abstract void setShowScale( boolean showScale );

	public abstract boolean isShowTickMarks( );

	public abstract void setShowTickMarks( boolean showorHide );

	public abstract int getTickmarksCount( );

	public abstract void setTickmarksCount( int tickmarksCount );

	public abstract boolean isAutoAdjustTickMarks( );

	public abstract void setAutoAdjustTickMarks( boolean autoAdjustTickMarks );

	/**
	 * As in IIVCylinder, this override omits the parent's throws clause, so IVExecutionException
	 * cannot be thrown through this type.
	 */
	public abstract void setFormat( FlashGadget flashgadget );
}
