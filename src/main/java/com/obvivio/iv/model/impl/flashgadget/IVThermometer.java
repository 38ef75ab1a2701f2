/*
 * Exposes a thermometer gadget's settings with the same split as the meter: getters read the
 * inherited flashGadget and setters write the Gadget instance passed to the three-argument
 * constructor. setFormat applies each non-null field of a FlashGadget settings object through the
 * matching setter in a fixed order, without update bracketing and without touching regions. When
 * the ticks or thermometer sub-object is missing, the getters return defaults, true for
 * ticks-on-right and show-value but false for the others, and the setters do nothing.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.Thermometer;
import com.obvivio.iv.model.flashgadget.IIVThermometer;
import com.obvivio.schemas.FlashGadget;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * <p>
 * IVThermometer
 * </p>
 * <p>
 * This is the concreate implementation of IIVThermometer.
 * </p>
 */
public class IVThermometer extends IVFlashGadget implements IIVThermometer
{
	/**
	 * Stays null when the two-argument constructor is used, so the setters need the three-argument
	 * one.
	 */
	private Gadget gadgetInstance;
	public IVThermometer( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih )
	{
		super( reportDesignHandle, eih );
	}
	
	public IVThermometer( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih , Gadget instance)
	{
		super( reportDesignHandle, eih );
		gadgetInstance = instance;
	}


	public String getBaseColor( )
	{

		String baseColor = flashGadget.getColorSchemeBaseColor();
		// A null or whitespace-only base color is reported as "Auto", the value setBaseColor
		// treats as no fill color.
		if( baseColor == null || baseColor.trim().length()<1)
		{
			baseColor = "Auto"; //$NON-NLS-1$
		}
		return baseColor;
	}

	/**
	 * -1 means the gadget has no scale.
	 */
	public int getTickmarksCount( )
	{
		return flashGadget.getScale( ) != null ? flashGadget.getScale( )
				.getMajorTickMarksCount( ) : -1;
	}

	public boolean isAutoAdjustTickMarks( )
	{
		return flashGadget.getScale() == null ? false : flashGadget
				.getScale().isAutoAdjustMajorTickMarks();
	}

	public boolean isSetTicksOnRight( )
	{
		return flashGadget.getTicks( ) != null
				? flashGadget.getTicks( ).isTicksOnRight( ) : true;
	}

	public boolean isShowScale( )
	{
		return flashGadget.getTicks( ) == null ? false : flashGadget.getTicks( )
				.isShowTickValues( );
	}

	public boolean isShowTickMarks( )
	{
		return flashGadget.getTicks( ) == null ? false : flashGadget.getTicks( )
				.isShowTickMarks( );
	}

	public boolean isShowValue( )
	{
		return flashGadget.getThermometer( ) != null
				? flashGadget.getThermometer( ).isShowValue( ) : true;
	}

	/**
	 * @param value
	 */
	public void setAutoAdjustTickMarks( boolean value )
	{
		if( gadgetInstance.getScale( ) != null )
		gadgetInstance.getScale( ).setAutoAdjustMajorTickMarks( value );
	}

	/**
	 * @param value
	 */
	public void setBaseColor( String value )
	{
		// The color scheme is reset to 0 on every call, even for "auto"; the fill color is then
		// set only for a non-auto value, compared case-insensitively, and only when a thermometer
		// part exists. For example "AUTO" resets the scheme and leaves the fill untouched.
		gadgetInstance.setColorScheme( 0 );

		if( !( "auto".equalsIgnoreCase( value ) ) ) //$NON-NLS-1$
		{
			Thermometer thermometer = gadgetInstance.getThermometer( );
			if( thermometer != null )
				thermometer.setFillColor( value );
		}
	}

	public void setFormat( FlashGadget gadgetConfigInfo )
	{
		Boolean tempValue;
		Integer tempCount;

		tempValue = gadgetConfigInfo.getShowScale( );
		if( tempValue != null )
			setShowScale( tempValue );

		tempValue = gadgetConfigInfo.getTicksOnRight( );
		if( tempValue != null )
			setTicksOnRight( tempValue );

		tempValue = gadgetConfigInfo.getAutoAdjustTickMarks( );

		if( tempValue != null )
		{
			setAutoAdjustTickMarks( tempValue );

			// Unlike the meter, the count is applied only when auto-adjust is explicitly false and
			// the count is positive; for example false with 8 sets 8, while true with 8 ignores
			// the count.
			if( !tempValue.booleanValue( ) )
			{
				tempCount = gadgetConfigInfo.getTickmarkCount( );
				if(tempCount != null && tempCount.intValue() > 0)
					setTickmarksCount( tempCount );
			}
		}

		tempValue = gadgetConfigInfo.getShowTickMarks( );
		if( tempValue != null )
			setShowTickMarks( tempValue );

		tempValue = gadgetConfigInfo.getShowValue( );
		if( tempValue != null )
			setShowValue( tempValue );

		// Any non-null base color, "Auto" included, goes through setBaseColor and so resets the
		// color scheme.
		String strValue = gadgetConfigInfo.getBaseColor( );
		if( strValue != null )
			setBaseColor( strValue );
	}

	/**
	 * @param value
	 */
	public void setShowScale( boolean value )
	{
		if( gadgetInstance.getTicks( ) != null )
			gadgetInstance.getTicks( ).setShowTickValues( value );
	}

	/**
	 * @param value
	 */
	public void setShowTickMarks( boolean value )
	{
		if( gadgetInstance.getTicks( ) != null )
			gadgetInstance.getTicks( ).setShowTickMarks( value );
	}

	/**
	 * @param value
	 */
	public void setShowValue( boolean value )
	{
		if( gadgetInstance.getThermometer( ) != null )
			gadgetInstance.getThermometer( ).setShowValue( value );
	}

	/**
	 * 
	 * @param count
	 */
	public void setTickmarksCount( int count )
	{
		if( gadgetInstance.getScale( ) != null )
		gadgetInstance.getScale( ).setMajorTickMarksCount( count );
	}

	/**
	 * @param value
	 */
	public void setTicksOnRight( boolean value )
	{
		if( gadgetInstance.getTicks( ) != null )
			gadgetInstance.getTicks( ).setTicksOnRight( value );
	}
}
