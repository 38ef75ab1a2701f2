package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ChartProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.impl.DialChartImpl;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Chart utility class for charts without axes, such as pie and meter charts.
 * 
 * 
 */
public class ChartWOAxesUtils
{

	/**
	 * Creates new chart element.
	 * 
	 * @param chartHandle
	 *            the handle of the new chart item
	 * @param tableHandle
	 *            the handle of the new generated table element
	 * @param chartProperties
	 *            the chart properties
	 * @param locale
	 * @param tableAdapter
	 * @param isHtml5
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void create( ExtendedItemHandle chartHandle, TableHandle tableHandle,
			ChartProperties chartProperties, Locale locale, TableAdapter tableAdapter, Boolean isHtml5 ) throws SemanticException, ExecutionException
	{
		// Filled by setupChartDataBindings and then reused to create the series and the sample
		// data.
		ArrayList binds = new ArrayList( );
		ArrayList dataHeadings = new ArrayList( );

		ChartUtils.setupChartDataBindings( chartHandle, tableHandle, chartProperties, dataHeadings, binds, true );
		String chartType = chartProperties.getChartType( ).getType( );
		// Flash charts build the bare model without defaults and get palette colours set
		// explicitly; every other chart starts from the library defaults.
		boolean isUseDefault = !ChartUtils.isFlashChart( chartHandle );
		ChartWithoutAxes cwo = null;
		if ( "Meter Chart".equalsIgnoreCase( chartType ) )
		{
			cwo = createMeterChart( isUseDefault );
		}
		else
		{
			cwo = createWithoutAxesChart( isUseDefault );
		}
		if ( ChartUtils.isHtml5Chart( chartHandle ) )
		{
			// HTML5 charts pass false for outline and background; all other charts pass true.
			ChartUtils.setChartOutLineAndBackgroundColor( cwo, false );
		}
		else
		{
			ChartUtils.setChartOutLineAndBackgroundColor( cwo, true );
		}
		ChartUtils.createSeriesForChartWithoutAxes( chartHandle,
				tableHandle,
				cwo,
				chartProperties,
				dataHeadings,
				locale, 
				tableAdapter,
				isHtml5 );
		// Sample data is refreshed after the series exist, because it is built from the same data
		// headings.
		ChartUtils.refreshSampleData( cwo, dataHeadings);
		
		ChartUtils.setChartType( chartHandle, cwo, chartProperties );
		
		try
		{
			ChartUtils.setChartSize( chartHandle, cwo, chartProperties );
		}
		catch ( SemanticException e )
		{
			// A sizing failure is only logged, so chart creation carries on with the size left as
			// it was.
			ChartUtils.getLogger( ).log( Level.WARNING, e.getMessage( ) );
			e.printStackTrace( );
		}
		
		ChartUtils.setChartTitle( cwo, chartProperties );
		ChartUtils.setLegendFont( cwo, chartProperties );
		
		ChartUtils.setChartAppearance( ChartUtils.isFlashChart( chartHandle ), cwo, chartProperties );
		// Palette overrides apply only to pie, doughnut and radar charts, and only to the first
		// series definition.
		if ( chartType.equalsIgnoreCase( "Pie Chart" )
				|| chartType.equalsIgnoreCase( "Doughnut Chart" )
				|| chartType.equalsIgnoreCase( "Radar Chart" ) )
		{
			SeriesDefinition sd = cwo.getSeriesDefinitions( )
					.get( 0 );
			// Palette overrides
			if ( isUseDefault )
			{
				// Do Nothing
			}
			else
			{
				ChartUtils.setSeriesPaletteColors( sd );
			}
		}
		// The chart instance is committed before the HTML5 properties are set up on the same
		// model.
		ChartUtils.commitChartChanges( chartHandle, ChartUtils.createChartInstance( chartHandle, chartProperties, cwo ) );
		HTML5ChartUtils.setupChartProperties( chartHandle, chartProperties, cwo );
	}

	/**
	 * Creates a new chart come without axes e.g. pie .
	 * 
	 * @param isUseDefault
	 * @return the chart model
	 */
	public static ChartWithoutAxes createWithoutAxesChart( boolean isUseDefault )
	{
		ChartWithoutAxes cwo;
		if ( isUseDefault )
		{
			cwo = ChartWithoutAxesImpl.createDefault( );
		}
		else
		{
			cwo = ChartWithoutAxesImpl.create( );
		}
		return cwo;
	}

	/**
	 * Creates a new meter chart.
	 *
	 * @param isUseDefault indicates whether use the default
	 * @return the chart model
	 */
	public static ChartWithoutAxes createMeterChart( boolean isUseDefault )
	{
		ChartWithoutAxes cwo;
		if ( isUseDefault )
		{
			cwo = DialChartImpl.createDefault( );
		}
		else
		{
			cwo = DialChartImpl.create( );
		}
		// Set the chart into dial superimposition mode by default
		( (DialChart) cwo ).setDialSuperimposition( true );
		return cwo;
	}

	/**
	 * Modifies the specified chart element
	 * 
	 * @param chartHandle
	 * @param tableHandle
	 * @param chartProperties
	 * @param locale
	 * @param adapter
	 * @param isHtml5
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void modify( ExtendedItemHandle chartHandle, TableHandle tableHandle,
			ChartProperties chartProperties, Locale locale, TableAdapter adapter, Boolean isHtml5 ) throws SemanticException, ExecutionException
	{
		// Both chart kinds go through the same modify path.
		ChartUtils.modifyChart( chartHandle, chartProperties, locale ,adapter, isHtml5 );
	}


}
