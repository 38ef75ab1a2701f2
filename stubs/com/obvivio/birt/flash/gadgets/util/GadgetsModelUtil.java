// Stand-in for the report engine's HTML5 gadget model utility: creates gadget model objects with their defaults; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets.util;

import com.obvivio.birt.flash.gadgets.AggregateDefinition;
import com.obvivio.birt.flash.gadgets.Bullet;
import com.obvivio.birt.flash.gadgets.BulletPlot;
import com.obvivio.birt.flash.gadgets.Cylinder;
import com.obvivio.birt.flash.gadgets.Gadget;
import com.obvivio.birt.flash.gadgets.GadgetFont;
import com.obvivio.birt.flash.gadgets.GroupingDefinition;
import com.obvivio.birt.flash.gadgets.LinearGauge;
import com.obvivio.birt.flash.gadgets.Meter;
import com.obvivio.birt.flash.gadgets.MeterNeedle;
import com.obvivio.birt.flash.gadgets.Needle;
import com.obvivio.birt.flash.gadgets.Scale;
import com.obvivio.birt.flash.gadgets.Spark;
import com.obvivio.birt.flash.gadgets.SparkPlot;
import com.obvivio.birt.flash.gadgets.Thermometer;
import com.obvivio.birt.flash.gadgets.Ticks;
import com.obvivio.birt.flash.gadgets.ToolTip;
import com.obvivio.birt.flash.gadgets.ValueDefinition;

public class GadgetsModelUtil
{

	/**
	 * @return a meter gadget with its default settings
	 */
	public static Gadget createGadget( )
	{
		Gadget gadget = new Gadget( );
		gadget.setType( "Meter" );
		initializeDefaults( null, gadget );
		return gadget;
	}

	/**
	 * Gives the gadget the settings of its type that it lacks, and drops those
	 * of its former type.
	 */
	public static void initializeDefaults( String oldType, Gadget gadget )
	{
		String type = gadget.getType( );
		if ( oldType != null && !oldType.equalsIgnoreCase( type ) )
		{
			gadget.setMeter( null );
			gadget.setLinearGauge( null );
			gadget.setCylinder( null );
			gadget.setThermometer( null );
			gadget.setBullet( null );
			gadget.setSpark( null );
			gadget.setSubType( null );
			gadget.getRegion( ).clear( );
		}
		if ( gadget.getFont( ) == null )
		{
			gadget.setFont( new GadgetFont( ) );
		}
		if ( gadget.getToolTip( ) == null )
		{
			ToolTip toolTip = new ToolTip( );
			toolTip.setShowToolTip( true );
			gadget.setToolTip( toolTip );
		}
		if ( gadget.getScale( ) == null )
		{
			Scale scale = new Scale( );
			scale.setAutoAdjustMajorTickMarks( true );
			gadget.setScale( scale );
		}
		if ( gadget.getTicks( ) == null )
		{
			Ticks ticks = new Ticks( );
			ticks.setShowTickMarks( true );
			ticks.setShowTickValues( true );
			gadget.setTicks( ticks );
		}
		if ( "Meter".equalsIgnoreCase( type ) && gadget.getMeter( ) == null )
		{
			gadget.setMeter( new Meter( ) );
		}
		else if ( "LinearGauge".equalsIgnoreCase( type ) && gadget.getLinearGauge( ) == null )
		{
			gadget.setLinearGauge( new LinearGauge( ) );
		}
		else if ( "Cylinder".equalsIgnoreCase( type ) && gadget.getCylinder( ) == null )
		{
			gadget.setCylinder( new Cylinder( ) );
		}
		else if ( "Thermometer".equalsIgnoreCase( type ) && gadget.getThermometer( ) == null )
		{
			gadget.setThermometer( new Thermometer( ) );
		}
		else if ( "Bullet".equalsIgnoreCase( type ) && gadget.getBullet( ) == null )
		{
			Bullet bullet = new Bullet( );
			bullet.setBulletPlot( new BulletPlot( ) );
			gadget.setBullet( bullet );
		}
		else if ( "Spark".equalsIgnoreCase( type ) && gadget.getSpark( ) == null )
		{
			Spark spark = new Spark( );
			spark.setSparkPlot( new SparkPlot( ) );
			gadget.setSpark( spark );
		}
	}

	public static ValueDefinition createValueDefinition( )
	{
		return new ValueDefinition( );
	}

	public static GroupingDefinition createGroupingDefinition( )
	{
		return new GroupingDefinition( );
	}

	public static AggregateDefinition createAggregateDefinition( String function )
	{
		AggregateDefinition aggregate = new AggregateDefinition( );
		aggregate.setAggregateFunction( function );
		return aggregate;
	}

	public static MeterNeedle createMeterNeedle( )
	{
		return new MeterNeedle( );
	}

	public static Needle createLinearNeedle( )
	{
		return new Needle( );
	}
}
