/*
 * Declares bullet gadget settings on top of IIVFlashGadget as getter and setter pairs:
 * orientation, tick placement, tick marks and their count, scale and value label visibility, base
 * colour and colour regions.
 */
package com.obvivio.iv.model.flashgadget;

import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

public interface IIVBullet extends IIVFlashGadget
{

    public abstract boolean isVerticalBullet( );

    public abstract void setVerticalBullet( boolean verticalBullet );

    public abstract boolean isTicksBelowGauge( );

    public abstract void setTicksBelowGauge( boolean ticksBelowGauge );

    public abstract boolean isShowTickMarks( );

    public abstract void setShowTickMarks( boolean showTickMarks );

    public abstract boolean isAutoAdjustTickMarks( );

    public abstract void setAutoAdjustTickMarks( boolean autoAdjustTickMarks );

    public abstract boolean isShowScale( );

    public abstract void setShowScale( boolean showScale );

    public abstract boolean isShowValueLabel( );

    public abstract void setShowValueLabel( boolean showValLabel );

    /**
     * The tick mark count is an int that sits beside the separate auto-adjust flag.
     */
    public abstract int getTickmarksCount( );

    public abstract void setTickmarksCount( int tickmarksCount );

    public abstract String getBaseColor( );

    public abstract void setBaseColor( String baseColor );

    public abstract FlashGadgetRegion[] getRegions( );

    /**
     * Regions are passed in and returned as an array of FlashGadgetRegion.
     */
    public abstract void setRegions( FlashGadgetRegion regions[] );

    /**
     * Redeclares the parent setFormat without its IVExecutionException clause, so calls made
     * through this type need no handler.
     */
    public abstract void setFormat( FlashGadget flashgadget );

}
