// Stand-in for the report engine's chart item helper: one setting of a chart, kept as an extended property of the chart model.
package com.obvivio.birt.chart.reportitem.util;

import java.util.Iterator;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.attribute.AttributeFactory;
import org.eclipse.birt.chart.model.attribute.ExtendedProperty;

public class ChartItemProperty
{

	private final Chart chart;
	private final String name;
	private final Class<?> type;
	private final Object defaultValue;

	/**
	 * @param chart
	 *            the chart model that keeps the setting; may be null
	 * @param type
	 *            Boolean, Integer or String
	 * @param defaultValue
	 *            the value when the chart has none
	 */
	public ChartItemProperty( Chart chart, String name, Class<?> type, Object defaultValue )
	{
		this.chart = chart;
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	private ExtendedProperty find( )
	{
		if ( chart != null )
		{
			for ( ExtendedProperty property : chart.getExtendedProperties( ) )
			{
				if ( name.equals( property.getName( ) ) )
				{
					return property;
				}
			}
		}
		return null;
	}

	public Object get( )
	{
		ExtendedProperty property = find( );
		String value = property == null ? null : property.getValue( );
		if ( value == null )
		{
			return defaultValue;
		}
		if ( type == Boolean.class )
		{
			return Boolean.valueOf( value );
		}
		if ( type == Integer.class )
		{
			try
			{
				return Integer.valueOf( value.trim( ) );
			}
			catch ( NumberFormatException e )
			{
				return defaultValue;
			}
		}
		return value;
	}

	/**
	 * Sets the value in the chart model; null removes it. Nothing is kept
	 * without a chart model.
	 */
	public void set( Object value )
	{
		if ( chart == null )
		{
			return;
		}
		if ( value == null )
		{
			for ( Iterator<ExtendedProperty> iter = chart.getExtendedProperties( ).iterator( ); iter.hasNext( ); )
			{
				if ( name.equals( iter.next( ).getName( ) ) )
				{
					iter.remove( );
				}
			}
			return;
		}
		ExtendedProperty property = find( );
		if ( property == null )
		{
			property = AttributeFactory.eINSTANCE.createExtendedProperty( );
			property.setName( name );
			chart.getExtendedProperties( ).add( property );
		}
		property.setValue( value.toString( ) );
	}
}
