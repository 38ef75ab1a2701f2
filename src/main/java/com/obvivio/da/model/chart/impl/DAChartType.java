/*
 * Maps each supported chart type to its BIRT value series class, whether the chart has axes, and
 * its default subtype name. fromString and toChartModelString convert between a constant and its
 * "<Name> Chart" text. The constructor resolves each series class's static createDefault method
 * once, and createSeries invokes it, then sets the riser shape for the bar-based 3D variants.
 * supportValueDataType checks value data types against the axes flag and a Gantt-only date limit.
 * The limit lives in a mutable field on the enum constant, so one setDataTypeLimit call affects
 * every later check that uses that constant.
 */
package com.obvivio.da.model.chart.impl;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;

import java.lang.reflect.Method;

import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.model.attribute.RiserType;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.type.BarSeries;
import org.eclipse.birt.chart.model.type.impl.AreaSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.BarSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.BubbleSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.DialSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.DifferenceSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.GanttSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.PieSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.ScatterSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.StockSeriesImpl;

public enum DAChartType {
	Area (true, AreaSeriesImpl.class, "Overlay"),
	Bar (true, BarSeriesImpl.class, "Side-by-side"),
	Bubble (true, BubbleSeriesImpl.class, "Standard Bubble Chart"),
	Cone (true, BarSeriesImpl.class, "Side-by-side"),
	Difference (true, DifferenceSeriesImpl.class, "Standard Difference Chart"),
	Gantt (true, GanttSeriesImpl.class, "Standard Gantt Chart"),
	Line (true, LineSeriesImpl.class, "Overlay"),
	Meter (false, DialSeriesImpl.class, "Standard Meter Chart"),
	Pie (false, PieSeriesImpl.class, "Standard"),
	Doughnut (false, PieSeriesImpl.class, "Standard"),
	Pyramid (true, BarSeriesImpl.class, "Side-by-side"),
	Radar (false, RadarSeriesImpl.class, "Standard Radar Chart"),
	Scatter (true, ScatterSeriesImpl.class, "Standard Scatter Chart"),
	Stock (true, StockSeriesImpl.class, "Standard Stock Chart"),
	Tube (true, BarSeriesImpl.class, "Side-by-side");
	
	public static DAChartType fromString( String typeString ) throws DAExecutionException {
		if( typeString != null ) {
			// The last " Chart" suffix is cut off and the rest must match a constant name exactly,
			// so "Bar Chart" gives Bar, while "Standard Bar Chart" or a null string ends in the
			// exception below.
			int suffixIndex = typeString.lastIndexOf( " Chart" );
			if( suffixIndex != -1 ) {
				String prefixString = typeString.substring( 0, suffixIndex );
				try {
					return valueOf( prefixString );
				} catch ( IllegalArgumentException e ) {
					//ignore
				}
			}
		}
		throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_CHART_TYPE, new String[] { typeString } );
	}
	
	private boolean hasAxes; 
	/**
	 * Passed to DAChartModelHelper to decide whether the type defaults to multiple value series.
	 */
	private Class<? extends Series > valueSeriesClass;
	private Method seriesCreateMethod;
	final String defaultSubType; 
	/**
	 * Only consulted for Gantt in supportValueDataType; it starts false for every constant.
	 */
	private boolean dataTypeLimit = false;
	
	public void setDataTypeLimit( boolean defaultLimit ) {
		dataTypeLimit = defaultLimit;
	}
	
	DAChartType( boolean hasAxes, Class<? extends Series> valueSeriesClass, String defaultSubType ) {
		this.hasAxes= hasAxes;
		this.valueSeriesClass = valueSeriesClass;
		this.defaultSubType = defaultSubType;
		try {
			// An exception here is rethrown unchecked during enum initialisation, so a series
			// class without a public no-arg createDefault makes the whole enum unusable.
			seriesCreateMethod = valueSeriesClass.getMethod( "createDefault" ); //$NON-NLS-1$
		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}
	}
	
	public Series createSeries(){
		Series series;
		try {
			// createDefault is static, hence the null target.
			series = (Series) seriesCreateMethod.invoke( null );
		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}
		RiserType riserType = null;
		switch(this){
			case Pyramid:
				riserType = RiserType.TRIANGLE_LITERAL;
				break;
			case Cone:
				riserType = RiserType.CONE_LITERAL;
				break;
			case Tube:
				riserType = RiserType.TUBE_LITERAL;
				break;
			default:
				break;
		}
		if( riserType != null ) {
			// The cast holds because Pyramid, Cone and Tube are all built on BarSeriesImpl.
			BarSeries barSeries = ( BarSeries ) series;
			barSeries.setRiser( riserType );
		}
			
		return series;
	}
	
	/**
	 * Whether has x and y axes in chart model.It's false for Pie/Doughnut chart.
	 */
	public boolean hasAxes() {
		return hasAxes;
	}
	
	public boolean isDefaultMutipleDataValueSeries(){
		return DAChartModelHelper.isMultipleDataValueSeries( valueSeriesClass );
	}
	
	public String toChartModelString(){
		return name() + " Chart"; //$NON-NLS-1$
	}
	
	//With the data type limit set, Gantt only supports date/time values
	public boolean supportValueDataType( String... valueDataTypes ) {
		for( String valueDataType: valueDataTypes ) {
			// With the limit on, Gantt rejects anything that is not a date type, so "integer"
			// fails here even though the numeric check below would accept it.
			if( this.equals( Gantt ) ) {
				if( dataTypeLimit ) {
					if( !"date".equals( valueDataType ) 
							&& !"time".equals( valueDataType ) 
							&& !"date-time".equals( valueDataType ) ) {
						return false;
					}
				}
			}
			if ( !"integer".equals( valueDataType )
					&& !"float".equals( valueDataType ) 
					&& !"decimal".equals( valueDataType ) ) {
				if( hasAxes() && ( "date".equals( valueDataType )
						|| "time".equals( valueDataType ) 
						|| "date-time".equals( valueDataType ) ) ) {
					continue;
				}
				return false;
			}
		}
		return true;
	}
}
