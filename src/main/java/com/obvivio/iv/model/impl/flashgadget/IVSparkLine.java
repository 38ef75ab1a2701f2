/*
 * Maps the open, close and high-low value flags of a spark-line gadget's spark plot. Getters read
 * them from the inherited flashGadget, setters write them into the Gadget given to the
 * three-argument constructor, and setFormat copies each non-null flag from a FlashGadget.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.iv.model.flashgadget.IIVSparkLine;
import com.obvivio.schemas.FlashGadget;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * <p>
 * IVSparkLine
 * </p>
 * <p>
 * This is the concreate implementation of IIVSparkLine.
 * </p>
 */
public class IVSparkLine extends IVFlashGadget implements IIVSparkLine
{
	private Gadget gadgetInstance;
	public IVSparkLine( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih )
	{
		super( reportDesignHandle, eih );
	}

	public IVSparkLine( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih , Gadget instance)
	{
		super( reportDesignHandle, eih );
		this.gadgetInstance = instance;
	}


	/**
	 * When the spark section has no plot, each getter reports true. getSpark() is called without a
	 * check, so the spark section must exist.
	 */
	public boolean isShowCloseValue( )
	{
		return flashGadget.getSpark( ).getSparkPlot( ) != null
				? flashGadget.getSpark( ).getSparkPlot( ).isShowCloseValue( )
				: true;
	}

	public boolean isShowHighLowValue( )
	{
		return flashGadget.getSpark( ).getSparkPlot( ) != null
				? flashGadget.getSpark( ).getSparkPlot( ).isShowHighLowValue( )
				: true;
	}

	public boolean isShowOpenValue( )
	{
		return flashGadget.getSpark( ).getSparkPlot( ) != null
				? flashGadget.getSpark( ).getSparkPlot( ).isShowOpenValue( ) : true;
	}

	/**
	 * A null Boolean leaves its flag unchanged; each call touches a separate flag, so their order
	 * has no effect on the result.
	 */
	public void setFormat( FlashGadget gadgetConfigInfo )
	{
		Boolean tempValue;

		tempValue = gadgetConfigInfo.getShowCloseValue( );
		if( tempValue != null )
			setShowCloseValue( tempValue );

		tempValue = gadgetConfigInfo.getShowHighLowValue( );
		if( tempValue != null )
			setShowHighLowValue( tempValue );

		tempValue = gadgetConfigInfo.getShowOpenValue( );
		if( tempValue != null )
			setShowOpenValue( tempValue );
	}

	/**
	 * @param value
	 */
	public void setShowCloseValue( boolean value )
	{
		// Does nothing when there is no spark plot; like the other setters, it needs the Gadget
		// from the three-argument constructor.
		if( gadgetInstance.getSpark( ).getSparkPlot( ) != null )
			gadgetInstance.getSpark( ).getSparkPlot( ).setShowCloseValue( value );
	}

	/**
	 * @param value
	 */
	public void setShowHighLowValue( boolean value )
	{
		if( gadgetInstance.getSpark( ).getSparkPlot( ) != null )
			gadgetInstance.getSpark( ).getSparkPlot( ).setShowHighLowValue( value );
	}

	/**
	 * @param value
	 */
	public void setShowOpenValue( boolean value )
	{
		if( gadgetInstance.getSpark( ).getSparkPlot( ) != null )
			gadgetInstance.getSpark( ).getSparkPlot( ).setShowOpenValue( value );
	}
	

}
