// Stand-in for the report engine's chart item helper: keeps the HTML5 settings of a chart item in its chart model; only the members that the portal calls.
package com.obvivio.birt.chart.reportitem.util;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.reportitem.api.ChartReportItemConstants;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.core.IAccessControl;

public class ActuateChartGeneralHelper implements IChartGeneralHelper<Chart>
{

	public static final String CHART_INSTANCE_PROP = "chart.instance";

	private final ExtendedItemHandle handle;
	private final Chart chart;

	public ActuateChartGeneralHelper( ExtendedItemHandle handle )
	{
		this( handle, chartOf( handle ) );
	}

	public ActuateChartGeneralHelper( ExtendedItemHandle handle, Chart chart )
	{
		this.handle = handle;
		this.chart = chart;
	}

	/**
	 * @return the chart model of a chart item (also inside an HTML5 chart),
	 *         or null
	 */
	static Chart chartOf( ExtendedItemHandle handle )
	{
		Object instance = chartInstance( handle );
		if ( instance instanceof FlashChart )
		{
			return ( (FlashChart) instance ).getChart( );
		}
		return instance instanceof Chart ? (Chart) instance : null;
	}

	static Object chartInstance( ExtendedItemHandle handle )
	{
		try
		{
			IReportItem item = handle == null ? null : handle.getReportItem( );
			return item == null ? null : item.getProperty( CHART_INSTANCE_PROP );
		}
		catch ( ExtendedElementException e )
		{
			return null;
		}
	}

	/**
	 * Stores the chart model in the chart item; an HTML5 chart keeps its
	 * settings and takes the chart model.
	 */
	static void storeChart( ExtendedItemHandle handle, Chart chart )
	{
		try
		{
			IReportItem item = handle == null ? null : handle.getReportItem( );
			if ( item == null || chart == null )
			{
				return;
			}
			Object instance = item.getProperty( CHART_INSTANCE_PROP );
			if ( instance instanceof FlashChart )
			{
				FlashChart copy = ( (FlashChart) instance ).copyInstance( );
				copy.setChart( chart );
				item.setProperty( CHART_INSTANCE_PROP, copy );
			}
			else
			{
				item.setProperty( CHART_INSTANCE_PROP, chart );
			}
		}
		catch ( ExtendedElementException e )
		{
			throw new IllegalStateException( e );
		}
	}

	public Chart getChart( )
	{
		return chart;
	}

	public void bindModel( )
	{
		storeChart( handle, chart );
	}

	private ChartItemProperty property( String name, Class<?> type, Object defaultValue )
	{
		return new ChartItemProperty( chart, name, type, defaultValue );
	}

	public ChartItemProperty pJSType( )
	{
		return property( "jsType", Boolean.class, Boolean.FALSE );
	}

	public ChartItemProperty pXZoom( )
	{
		return property( "xZoom", Boolean.class, Boolean.FALSE );
	}

	public ChartItemProperty pYZoom( )
	{
		return property( "yZoom", Boolean.class, Boolean.FALSE );
	}

	public ChartItemProperty pScroll( )
	{
		return property( "scroll", Boolean.class, null );
	}

	public ChartItemProperty pGlassStyle( )
	{
		return property( "glassStyle", Boolean.class, Boolean.FALSE );
	}

	public ChartItemProperty pThemeName( )
	{
		return property( "themeName", String.class, null );
	}

	public ChartItemProperty pInnerRadius( )
	{
		return property( "innerRadius", Integer.class, null );
	}

	public ChartItemProperty pInnerRadiusPercent( )
	{
		return property( "innerRadiusPercent", Boolean.class, Boolean.FALSE );
	}

	public ChartItemProperty pOutterRadius( )
	{
		return property( "outerRadius", Integer.class, null );
	}

	public ChartItemProperty pNavigator( )
	{
		return property( "navigator", Boolean.class, null );
	}

	public ChartItemProperty pRangeSelector( )
	{
		return property( "rangeSelector", Boolean.class, null );
	}

	/**
	 * @return the names of the chart themes that the design can use, after
	 *         the name for no theme when asked for
	 */
	public static List<String> getAvailableThemes( ReportDesignHandle design,
			boolean withNoTheme, String noThemeName )
	{
		List<String> names = new ArrayList<String>( );
		if ( withNoTheme )
		{
			names.add( noThemeName );
		}
		if ( design != null )
		{
			for ( ReportItemThemeHandle theme : design.getVisibleReportItemThemes(
					IAccessControl.ARBITARY_LEVEL, ChartReportItemConstants.CHART_EXTENSION_NAME ) )
			{
				names.add( theme.getName( ) );
			}
		}
		return names;
	}
}
