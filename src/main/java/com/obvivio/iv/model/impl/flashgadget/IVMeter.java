/*
 * Exposes a meter gadget's display settings. The is/get methods read from the inherited
 * flashGadget, while the setters write to a separate Gadget instance given to the three-argument
 * constructor, so a value set here does not show up in the getters of this object. setFormat is
 * the bulk entry point: it applies each non-null field of a FlashGadget settings object through
 * the matching setter between StartUpdate and EndUpdate, then replaces the regions. Each accessor
 * first checks its sub-object (scale, ticks or meter) for null; getters then fall back to false or
 * -1, and setters do nothing.
 */
package com.obvivio.iv.model.impl.flashgadget;

import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetsFactory;
import com.obvivio.birt.flash.gadgets.Region;
import com.obvivio.iv.model.flashgadget.IIVMeter;
import com.obvivio.schemas.FlashGadget;
import com.obvivio.schemas.FlashGadgetRegion;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.emf.common.util.EList;

/**
 * <p>
 * IVMeter
 * </p>
 * <p>
 * This is the concreate implementation of IIVMeter.
 * </p>
 */
public class IVMeter extends IVFlashGadget implements IIVMeter
{
	/**
	 * NEEDLE_BACKGROUND_COLOR_EDEFAULT
	 */
	public static final java.lang.String NEEDLE_BACKGROUND_COLOR_EDEFAULT = "353535"; //$NON-NLS-1$

	/**
	 * Target of every setter; it stays null when the two-argument constructor is used, so the
	 * setters need the three-argument one.
	 */
	private Gadget gadgetInstance;
	
	public IVMeter( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih )
	{
		super( reportDesignHandle, eih );
	}
	
	public IVMeter( ReportDesignHandle reportDesignHandle,
			ExtendedItemHandle eih ,Gadget instance)
	{
		super( reportDesignHandle, eih );
		this.gadgetInstance = instance;
	}

	/**
	 * Copies each Region of the read model into a new FlashGadgetRegion, keeping list order; an
	 * empty region list gives a zero-length array.
	 */
	public FlashGadgetRegion[] getRegions( )
	{
		FlashGadgetRegion[] gadgetRegionsResult = new FlashGadgetRegion[flashGadget.getRegion( )
				.size( )];

		if ( flashGadget.getRegion( ) == null
				|| flashGadget.getRegion( ).isEmpty( ) )
			return gadgetRegionsResult;
		int i = 0;

		for ( Iterator iter = flashGadget.getRegion( ).iterator( ); iter.hasNext( ); i++ )
		{
			Region gadgetRegionRef = (Region) iter.next( );
			FlashGadgetRegion gadgetRegion = new FlashGadgetRegion( );
			gadgetRegion.setLabel( gadgetRegionRef.getLabel( ) );
			gadgetRegion.setStartValue( gadgetRegionRef.getStartValue( ) );
			gadgetRegion.setEndValue( gadgetRegionRef.getEndValue( ) );
			// A region with no color is reported as "Auto", the same value setRegions reads as the
			// request to keep the default color.
			if ( gadgetRegionRef.getColor( ) != null )
				gadgetRegion.setColor( gadgetRegionRef.getColor( ) );
			else 
				gadgetRegion.setColor( "Auto" ); //$NON-NLS-1$
			gadgetRegionsResult[i] = gadgetRegion;
		}

		return gadgetRegionsResult;
	}

	/**
	 * -1 means the gadget has no scale, as distinct from any count a scale reports.
	 */
	public int getTickmarksCount( )
	{
		return flashGadget.getScale() != null ? flashGadget.getScale( )
				.getMajorTickMarksCount( ) : -1;
	}

	public boolean isAutoAdjustTickMarks( )
	{
		return flashGadget.getScale() == null ? false : flashGadget.getScale().isAutoAdjustMajorTickMarks( );
	}

	public boolean isPlaceTicksInside( )
	{
		return flashGadget.getTicks( ) == null ? false : flashGadget.getTicks( )
				.isPlaceTicksInside( );
	}

	public boolean isShowDialValue( )
	{
		return flashGadget.getMeter( ) != null ? flashGadget.getMeter( )
				.isShowDialValue( ) : false;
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

	public boolean isShowValueAboveNeedle( )
	{
		return flashGadget.getMeter( ) != null
		? flashGadget.getMeter( )
				.isShowValueAboveNeedle( ) : false;
	}

	/**
	 * @param value
	 */
	public void setAutoAdjustTickMarks( boolean value )
	{
		if(gadgetInstance.getScale( ) != null)gadgetInstance.getScale( ).setAutoAdjustMajorTickMarks( value );
	}

	/**
	 * A null field in gadgetConfigInfo means the matching setting is left unchanged.
	 */
	public void setFormat( FlashGadget gadgetConfigInfo )
	{
		super.StartUpdate( );
		Boolean tempValue;
		Integer tempCount;
		tempValue = gadgetConfigInfo.getShowScale( );
		if( tempValue != null )
			setShowScale( tempValue );
	
		tempValue = gadgetConfigInfo.getShowTickMarks( );
		if( tempValue != null )
			setShowTickMarks( tempValue );
		
		tempValue = gadgetConfigInfo.getAutoAdjustTickMarks( );
		if( tempValue != null )
		{
			setAutoAdjustTickMarks( tempValue );
			// The count is applied whenever the auto-adjust flag is present and the count is
			// positive, whatever the flag's value; for example auto-adjust true with count 5 still
			// sets 5, while a count of 0 or null leaves the existing count.
			tempCount = gadgetConfigInfo.getTickmarkCount( );
			if(tempCount != null && tempCount.intValue() > 0)
					setTickmarksCount( tempCount );
		}
		
		tempValue = gadgetConfigInfo.getTicksInside( );		
		if( tempValue != null )
			setPlaceTicksInside( tempValue );

		// The show-needle flag drives the dial value setting.
		tempValue = gadgetConfigInfo.getShowNeedle( );
		if( tempValue != null )
			setShowDialValue( tempValue );

		tempValue = gadgetConfigInfo.getShowValueAboveNeedle( );
		if( tempValue != null )
			setShowValueAboveNeedle( tempValue );

		// Called unconditionally, so a null region array clears every region of the instance.
		setRegions(gadgetConfigInfo.getFlashGadgetRegions()); 
		EndUpdate( );
	}

	/**
	 * @param value
	 */
	public void setPlaceTicksInside( boolean value )
	{
		if( gadgetInstance.getTicks( ) != null )
			gadgetInstance.getTicks( ).setPlaceTicksInside( value );
	}

	/**
	 * @param value
	 */
	public void setRegions( FlashGadgetRegion[] value )
	{
		// The original regions are read from a copy before the clear on the next line; without
		// this snapshot the colors of the default regions would be lost.
		EList originList = gadgetInstance.copyInstance( ).getRegion();
		gadgetInstance.getRegion().clear();
		if(value != null )
		for ( int i = 0; i < value.length; i++ )
		{
			Region newRegion = GadgetsFactory.eINSTANCE.createRegion();
			newRegion.setLabel( value[i].getLabel( ) );
			newRegion.setStartValue( value[i].getStartValue( ) );
			newRegion.setEndValue( value[i].getEndValue( ) );
			// The match is case-insensitive, so "AUTO" and "Auto" both request the default color.
			if( ! "auto".equalsIgnoreCase( value[i].getColor( ) ) ) //$NON-NLS-1$
			{
				newRegion.setColor( value[i].getColor( ) );	
			}
			else
			{	
				// keep the original color of the default regions A, B and C
				if( i < originList.size( ) && ( ((Region)originList.get( i ) ).getLabel( ).equals( "A" ) 
						|| ((Region)originList.get( i ) ).getLabel( ).equals( "B" )  
						|| ((Region)originList.get( i ) ).getLabel( ).equals( "C" ) ) )
				{
					newRegion.setColor( ((Region)originList.get( i ) ).getColor( ) );				
				}
			}
			gadgetInstance.getRegion().add( newRegion );
		}
	}

	/**
	 * @param value
	 */
	public void setShowDialValue( boolean value )
	{
		if( gadgetInstance.getMeter( ) != null )
			gadgetInstance.getMeter( ).setShowDialValue( value );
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
	public void setShowValueAboveNeedle( boolean value )
	{
		if( gadgetInstance.getMeter( ) != null )
			gadgetInstance.getMeter( ).setShowValueAboveNeedle( value );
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
	
}
