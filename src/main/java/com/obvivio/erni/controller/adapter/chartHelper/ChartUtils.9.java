package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.common.controller.dataconversion.FormatConverter;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.servlet.ERNIViewerServlet;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

public class ChartUtils
{
	private static Logger logger = Logger.getLogger( ERNIViewerServlet.class.getName( ) );

	public static void setSeriesPaletteColors( SeriesDefinition sd )
	{
		// Replace the default series palette colors.
		Fill[] palletteColors = new Fill[]{
				// green
				ColorDefinitionImpl.GREEN( ),

				// olive drab
				ColorDefinitionImpl.create( 107, 142, 35 ),

				// yellow
				ColorDefinitionImpl.YELLOW( ),

				// pink
				ColorDefinitionImpl.PINK( ),

				// orange
				ColorDefinitionImpl.ORANGE( ),

				// cream
				ColorDefinitionImpl.CREAM( ),

				// red
				ColorDefinitionImpl.RED( ),

				// blue
				ColorDefinitionImpl.BLUE( ),

				// black
				ColorDefinitionImpl.BLACK( ),

				// cyan
				ColorDefinitionImpl.CYAN( ),

				// blue violet
				ColorDefinitionImpl.create( 138, 43, 226 ),

				// brown
				ColorDefinitionImpl.create( 165, 43, 42 ),

				// cadet blue
				ColorDefinitionImpl.create( 95, 158, 160 ),

				// coral
				ColorDefinitionImpl.create( 255, 127, 80 ),

				// indigo
				ColorDefinitionImpl.create( 75, 0, 130 ),

				// fuchsia
				ColorDefinitionImpl.create( 255, 0, 255 ),

				// green
				ColorDefinitionImpl.create( 0, 255, 0 ),

				// magenta
				ColorDefinitionImpl.create( 255, 0, 255 ),

				// gray
				ColorDefinitionImpl.create( 128, 128, 128 ),
				
				// maroon
				ColorDefinitionImpl.create( 176, 48, 96 ),

				// navy blue
				ColorDefinitionImpl.create( 0, 0, 128 ),

				// purple
				ColorDefinitionImpl.create( 160, 32, 240 ),

				// silver
				ColorDefinitionImpl.create( 192, 192, 192 ),

				// teal
				ColorDefinitionImpl.create( 0, 128, 128 ),

				// orange red
				ColorDefinitionImpl.create( 255, 69, 0 ),
				
				// aqua
				ColorDefinitionImpl.create( 0, 255, 255 ),
				
				// salmon
				ColorDefinitionImpl.create( 233, 150, 122 ),
				
				// dark gray
				ColorDefinitionImpl.create( 155, 155, 155 ),
				
				// dark orchid
				ColorDefinitionImpl.create( 153, 50, 204 ),
				
				// yellow green
				ColorDefinitionImpl.create( 173, 255, 47 ),
				
				// deep pink
				ColorDefinitionImpl.create( 255, 20, 147 )
		
		};
		
		// Clearing first leaves exactly these 31 fills in order, so series i takes the color at i.
		sd.getSeriesPalette( ).getEntries( ).clear( );
		for ( int i = 0; i < palletteColors.length; i++ )
		{
			sd.getSeriesPalette( ).getEntries( )
					.add( palletteColors[i] );
		}
	}
	
	public static void setXCategoryLabelFormat( Axis axis,
			ChartProperties chartProperties )
	{
		ChartAppearance cac = chartProperties.getApperance( );
		String rotateDegrees = cac.getCategoryLabelsRotateDegrees( );
		// A null general rotation falls back to the X-specific setting, and 0 degrees is used when
		// both are null. A value that is not numeric throws NumberFormatException.
		if ( rotateDegrees == null )
		{
			rotateDegrees = cac.getCategoryXLabelsRotateDegrees( );
		}
		
		Double degree = rotateDegrees != null ? new Double( rotateDegrees )
				: new Double( 0 );
		axis.getLabel( ).getCaption( ).getFont( ).setRotation( degree );

		// Labels are shown and staggered when either the general or the X-specific flag is set.
		axis.getLabel( )
				.setVisible( cac.isShowCategoryLabels( ) || cac.isShowCategoryXLabels( ) );
		axis.setStaggered( cac.isStaggerCategoryLabels( ) || cac.isStaggerCategoryXLabels( ) );
	}
	
	public static String replaceQuerySyntax( String def )
	{
		return JSExpressionUtil.bindingName2Expression( def );
	}
	
	/**
	 * Example: "[Sales:Amount_SUM]" gives "Amount"; a name without ':' comes back unchanged.
	 * Anything after the first '_' is also dropped, including underscores that are part of the
	 * field name itself.
	 */
	public static String getColumnDisplayNameWOSchema( String dname )
	{
		int sp = dname.indexOf( ':' );
		if ( sp == -1 )
		{
			// no schema found
			return dname;
		}
		String newStr = dname.substring( sp + 1 );
		int ep = newStr.indexOf( ']' );
		if ( ep != -1 )
		{
			newStr = newStr.substring( 0, ep );
		}
		// cut everything from the first underscore on
		ep = newStr.indexOf( '_' );
		if ( ep != -1 )
		{
			newStr = newStr.substring( 0, ep );
		}
		return newStr;
	}

	public static String getColumnDisplayName( TableHandle table,
			ComputedColumn cc )
			throws ExecutionException
	{
		// A non-empty aggregate-on name takes priority over all other naming sources.
		String aggregateOnName = cc.getAggregateOn( );
		if ( aggregateOnName != null && aggregateOnName.length( ) > 0 )
		{
			// use the aggregate-on name
			return aggregateOnName;
		}

		if ( table != null )
		{
			DatasetAdapter axisDataset = DatasetAdapter.getDatasetAdapter( table.getDataSet( ),
					(ReportDesignHandle) table.getRoot( ) );
			
			// Get the field name
			String fieldName = cc.getName( );
			// Internal-use fields skip the dataset display name and fall through to the column's
			// own display name or name.
			if ( !AggregationUtil.isiPortalInternalUse( fieldName ) )
				return axisDataset.getFieldDisplayName( fieldName );
		}

		String name = cc.getDisplayName( );
		if ( name == null || name.length( ) == 0 )
		{
			name = cc.getName( );
		}
		return getColumnDisplayNameWOSchema( name );
	}
	
	/**
	 * rowIndexs is not used.
	 */
	public static String getChartQuerySyntax( String expr, HashMap rowIndexs )
	{
		return replaceQuerySyntax( expr );

	}
	
	/**
	 * Update the tooltip format of the time/date columns which have been grouped.
	 * 
	 * @param handle
	 * @param chartHandle
	 * @param locale
	 * @param tableAdapter
	 */
	public static void updateAffectedColumnTooltipWithGroupInterval(
			ExtendedItemHandle handle, TableHandle chartHandle,
			Locale locale, TableAdapter tableAdapter ) throws SemanticException, ExecutionException
	{
		Chart chart;
		// The stored chart model is copied before editing, so the edits reach the report item only
		// through the commitChartChanges call at the end; returning early would leave the design
		// unchanged.
		Object chartInstance = handle.getReportItem( ).getProperty( "chart.instance" );
		if ( chartInstance instanceof FlashChart )
		{
			FlashChart flashChart = (FlashChart) chartInstance;
			chartInstance = flashChart.copyInstance( );
			chart = ( (FlashChart) chartInstance ).getChart( );
		}
		else
		{
			chart = (Chart) chartInstance;
			chartInstance = chart.copyInstance( );
			chart = (Chart) chartInstance;
		}

		ChartWithAxes cwa = null;
		ChartWithoutAxes cwoa = null;
		Axis categoryAxis = null, orthogonalAxis = null;
		SeriesDefinition baseSD = null;
		Iterator orthogonalSDIt = null;

		if ( chart instanceof ChartWithAxes )
		{
			cwa = (ChartWithAxes) chart;

			categoryAxis = cwa.getPrimaryBaseAxes( )[0];
			orthogonalAxis = cwa.getPrimaryOrthogonalAxis( categoryAxis );

			baseSD = (SeriesDefinition) categoryAxis.getSeriesDefinitions( )
					.get( 0 );
			orthogonalSDIt = orthogonalAxis.getSeriesDefinitions( ).iterator( );
		}
		else
		{
			cwoa = (ChartWithoutAxes) chart;
			baseSD = (SeriesDefinition) cwoa.getSeriesDefinitions( ).get( 0 );
			orthogonalSDIt = baseSD.getSeriesDefinitions( ).iterator( );
		}

		TriggerImpl tr;
		ActionImpl action;
		TooltipValue tv;
		while ( orthogonalSDIt.hasNext( ) )
		{
			SeriesDefinition sd = (SeriesDefinition) orthogonalSDIt.next( );
			Iterator seriesIt = sd.getSeries( ).iterator( );
			String tooltipText;
			while ( seriesIt.hasNext( ) )
			{
				Series series = (Series) seriesIt.next( );
				Iterator triggerIt = series.getTriggers( ).iterator( );
				while ( triggerIt.hasNext( ) )
				{
					tr = (TriggerImpl) triggerIt.next( );
					action = (ActionImpl) tr.getAction( );
					if ( action.getType( ) == ActionType.SHOW_TOOLTIP_LITERAL )
					{
					}
					else
					{
						continue;
					}
					tv = (TooltipValue) action.getValue( );

					tooltipText = tv.getText( );
					if ( tooltipText != null && tooltipText.length( ) > 0 )
					{
						String tooltipBindingName = null;
						// Only a tooltip text containing both "TooltipColumn: " and "row[" is cut
						// down to the part from "row" up to the first "]", e.g. "TooltipColumn:
						// row[OrderDate]" becomes "row[OrderDate]". Otherwise the binding name
						// stays null and the group lookup below receives null.
						if ( tooltipText.indexOf( "TooltipColumn: " ) != -1
								&& tooltipText.indexOf( "row[" ) != -1 )
						{
							tooltipText = tooltipText.substring(
									tooltipText.indexOf( "row" ),
									tooltipText.indexOf( "]" ) + 1 );
							tooltipBindingName = JSExpressionUtil.expression2BindingName( tooltipText );
						}
						// Only columns that belong to a table group get a grouped date/time
						// tooltip; every other tooltip is left as it is.
						GroupHandle group = tableAdapter.getGroupHandleByName( tooltipBindingName );
						if ( group == null )
						{
							// do nothing
							continue;
						}

						String bindingDataType = tableAdapter.getBindingDataType( tooltipBindingName );
						int dataType = ChartUtils.convertDataType( bindingDataType );
						// Types.NULL from convertDataType means the binding is not a date/time
						// type, so no date format is applied.
						if ( dataType == Types.NULL )
						{
							continue;
						}

						String groupUI = ChartUtils.convertToGroupUnit( group.getInterval( ) );

						DataItemHandle dataItemHandle = tableAdapter.getBoundDataItem( tooltipBindingName );
						// "Unformatted" is kept when no data item is bound to the binding; in that
						// case getFormat below is called with a null handle.
						String tooltipPattern = "Unformatted";
						if(dataItemHandle != null)
						{
							int sqlTypeCode = DataTypeMappingUtil.colDataType2SQLTypeCode( bindingDataType );
							tooltipPattern = tableAdapter.getFormatPattern( dataItemHandle, sqlTypeCode );
						}
						tv.setText( getDateTimeFormatInJSExpression( tooltipText,
								tooltipPattern,
								dataType,
								"TooltipColumn: ",
								locale,
								groupUI ) );

						// Get the format of the tooltip value
						Format tooltipFormat = AdapterUtil.getFormat( dataItemHandle, bindingDataType );
						setTooltipFormatForDateTimeType( series,
								tooltipFormat,
								dataType,
								groupUI );
					}
				}
			}
		}

		commitChartChanges( handle, chartInstance );
	}
	
	public static void updateAffectedColumnFormatsWithDateType( ExtendedItemHandle handle,
			TableHandle chartHandle,
			TableColumnDefinition[] columnDef,
			Locale locale )
			throws SemanticException, ExecutionException
	{
		Chart chart;
		boolean isFlashChart = false;
		Object chartInstance = handle.getReportItem( ).getProperty( "chart.instance" );
		if ( chartInstance instanceof FlashChart )
		{
			FlashChart flashChart = (FlashChart) chartInstance;
			chartInstance = flashChart.copyInstance( );
			chart = ( (FlashChart) chartInstance ).getChart( );
			isFlashChart = true;
		}
		else
		{
			chart = (Chart) chartInstance;
			chartInstance = chart.copyInstance( );
			chart = (Chart) chartInstance;
		}
		
		// The grouped flags must be set on the column definitions first, because
		// getDateTimeColumnFormat reads them further down and returns null for grouped columns.
		updateGroupMask( chartHandle,
				columnDef );

		ChartWithAxes cwa = null;
		ChartWithoutAxes cwoa = null;
		Axis categoryAxis = null, orthogonalAxis = null;
		SeriesDefinition baseSD = null;
		Iterator orthogonalSDIt = null;

		if ( chart instanceof ChartWithAxes )
		{
			cwa = (ChartWithAxes) chart;

			categoryAxis = cwa.getPrimaryBaseAxes( )[0];
			orthogonalAxis = cwa.getPrimaryOrthogonalAxis( categoryAxis );

			baseSD = (SeriesDefinition) categoryAxis.getSeriesDefinitions( )
					.get( 0 );
			orthogonalSDIt = orthogonalAxis.getSeriesDefinitions( ).iterator( );
		}
		else
		{
			cwoa = (ChartWithoutAxes) chart;
			baseSD = (SeriesDefinition) cwoa.getSeriesDefinitions( ).get( 0 );
			orthogonalSDIt = baseSD.getSeriesDefinitions( ).iterator( );
		}

		TooltipValue tv;
		ActionImpl action;
		TriggerImpl tr;
		String tooltipText;
		while ( orthogonalSDIt.hasNext( ) )
		{
			SeriesDefinition sd = (SeriesDefinition) orthogonalSDIt.next( );
			Iterator seriesIt = sd.getSeries( ).iterator( );
			while ( seriesIt.hasNext( ) )
			{
				Series series = (Series) seriesIt.next( );
				Iterator triggerIt = series.getTriggers( ).iterator( );
				while ( triggerIt.hasNext( ) )
				{
					tr = (TriggerImpl) triggerIt.next( );
					action = (ActionImpl) tr.getAction( );
					if ( action.getType( ) == ActionType.SHOW_TOOLTIP_LITERAL )
					{
					}
					else
					{
						continue;
					}

					tv = (TooltipValue) action.getValue( );

					tooltipText = tv.getText( );
					if ( tooltipText != null && tooltipText.length( ) > 0 )
					{
						// The tooltip text is cut down once in the first pass and then compared
						// with each column header's row expression; only the matching column sets
						// the tooltip text.
						for ( int i = 0; i < columnDef.length; i++ )
						{
							TableColumnDefinition def = columnDef[i];
							String groupArea = def.getHeader( );
							if ( tooltipText.indexOf( "TooltipColumn: " ) != -1
									&& tooltipText.indexOf( "row[" ) != -1 )
							{
								tooltipText = tooltipText.substring( tooltipText.indexOf( "row" ),
										tooltipText.indexOf( "]" ) + 1 );
							}
							if ( !tooltipText.equals( JSExpressionUtil.bindingName2Expression( groupArea ) ) )
							{
								continue;
							}
							String tooltipPattern = "Unformatted";
							if ( def.getFormat( ) != null )
							{
								CategoryChoice fmt = def.getFormat( )
										.getDateTimeFormat( )
										.getCategoryChoice( 0 );
								
								tooltipPattern = fmt.getCategory( );
								if(tooltipPattern.equals( "Custom" ))
								{
									tooltipPattern = fmt.getPattern( );
								}
							}
							// A missing data type is passed on as -1.
							int type = def.getDataType( ) != null ? def.getDataType( )
									.intValue( ) : -1;
							tv.setText( getDateTimeFormatInJSExpression( tooltipText,
									tooltipPattern,
									type,
									"TooltipColumn: ",
									locale,
									null ) );
						}
					}
				}
			}
		}

		Iterator seriesIt;
		if ( chart instanceof ChartWithAxes )
		{
			seriesIt = ( (AxisImpl) ( (Axis) ( (ChartWithAxes) chart ).getAxes( )
					.get( 0 ) ).getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
					.iterator( );
		}
		else
		{
			seriesIt = ( (SeriesDefinitionImpl) ( (ChartWithoutAxes) chart ).getSeriesDefinitions( )
					.get( 0 ) ).getSeriesDefinitions( ).iterator( );
		}

		SeriesDefinition gsd;
		QueryImpl bsd;
		Query valueDef;
		String tempExpr;
		while ( seriesIt.hasNext( ) )
		{
			gsd = (SeriesDefinition) seriesIt.next( );
			valueDef = gsd.getQuery( );
			tempExpr = valueDef.getDefinition( );
			// The loop stops at the first value series that has an empty query, so the series
			// after it are not reformatted.
			if ( tempExpr == null || tempExpr.length( ) <= 0 )
			{
				break;
			}

			String groupingUnit = ChartPropertyUtil.getYGroupingUnit( valueDef );
			String groupArea = ChartPropertyUtil.extractYGroupingColumn( tempExpr );

			for ( int j = 0; j < columnDef.length; j++ )
			{
				TableColumnDefinition def = columnDef[j];
				String groupColumn = def.getHeader( );
				// extractYGroupingColumn is assumed never to return null here; this series' query
				// is replaced only when its grouping column matches a column header.
				if ( groupArea.equals( groupColumn ) )
				{
					String tooltipPattern = "";
					// The value series path reads the first date-time category without a null
					// check, unlike the tooltip pass, so a matching column must have a format with
					// a date-time choice.
					CategoryChoice fmt = def.getFormat( )
							.getDateTimeFormat( )
							.getCategoryChoice( 0 );
					
					tooltipPattern = fmt.getCategory( );
					if(tooltipPattern.equalsIgnoreCase( "Custom" ))
					{
						tooltipPattern = fmt.getPattern( );
					}
					tempExpr = JSExpressionUtil.bindingName2Expression( groupArea );

					if ( tooltipPattern != null && tooltipPattern.length( ) > 0 )
					{
						gsd.setQuery( QueryImpl.create( getDateTimeFormatInJSExpression( tempExpr,
								tooltipPattern,
								def.getDataType( ),
								groupingUnit,
								locale,
								groupingUnit ) ) );
					}
				}
			}
		}

		// Only the first data definition of the base series is compared with the column headers.
		bsd = (QueryImpl) baseSD.getDesignTimeSeries( )
				.getDataDefinition( )
				.get( 0 );
		for ( int i = 0; i < columnDef.length; i++ )
		{
			TableColumnDefinition lcd = columnDef[i];
			String p = lcd.getHeader( );
			int type = lcd.getDataType( );
			if ( bsd.getDefinition( )
					.equals( JSExpressionUtil.bindingName2Expression( p ) ) )
			{

				// Get x axis grouping unit
				String groupingUnit = null;
				// A grouping unit is passed on only while base grouping is enabled; otherwise it
				// stays null.
				if ( baseSD.getGrouping( ).isEnabled( ) )
					groupingUnit = baseSD.getGrouping( )
							.getGroupingUnit( )
							.getLiteral( );
				
				Format format = null;
				// Date and time columns go through getDateTimeColumnFormat, so a grouped column
				// yields null and the chart uses its default format.
				if(isDateOrTimeDataType( type ))
					format = getDateTimeColumnFormat( lcd );
				else
					format = lcd.getFormat();
				// Flash charts hold the format on the report item handle itself, while other
				// charts get a format specifier on the category axis or on the base series
				// definition.
				if ( isFlashChart )
				{
					// Get format value for the grouping unit
					FormatValue fmtValue = createDateTimeFormatByGroupUnit( format,
							groupingUnit );

					if ( fmtValue != null )
					{
						String pattern = format != null ? FormatConverter.toFormatType( format )
								: null;
						// For date/time types the "dateTimeFormat" kind replaces any type returned
						// by FormatConverter, so it is set even when the format is null.
						if ( isDateOrTimeDataType( type ) )
							pattern = "dateTimeFormat";

						if ( pattern != null )
						{
							AdapterUtil.setFormat( handle, pattern, fmtValue );
						}
					}
				}
				else
				{
					if ( chart instanceof ChartWithAxes )
					{
						setDateTimeFormatSpecifier( chartHandle,
								handle,
								null,
								p,
								categoryAxis,
								format,
								type,
								groupingUnit,
								false );
					}
					else if ( chart instanceof ChartWithoutAxes )
					{
						SeriesDefinition sd = (SeriesDefinition) ( (ChartWithoutAxes) chart ).getSeriesDefinitions( )
								.get( 0 );
						setDateTimeFormatSpecifier( chartHandle,
								handle,
								null,
								p,
								sd,
								format,
								type,
								groupingUnit,
								false );
					}
				}
			}
		}

		commitChartChanges( handle, chartInstance );
	}
	
	public static void commitChartChanges( ExtendedItemHandle handle,
			Object chartInstance )
	{
		IReportItem reportItem = null;
		try
		{
			reportItem = handle.getReportItem( );
		}
		catch ( ExtendedElementException e )
		{
			// If the report item cannot be obtained, the change is logged and dropped; no
			// exception reaches the caller.
			getLogger( ).log( Level.SEVERE,
					"Failed to add chart instance to ChartReportItemImpl." );
			e.printStackTrace( );
			return;
		}
		reportItem.setProperty( "chart.instance",
				chartInstance );

	}

	public static Logger getLogger( )
	{
		return logger;
	}

	/**
	 * The units are tried in the order of UNIT_SUPPORTED, and the first one found anywhere in the
	 * string wins. Example: "12.5pt" gives 12.5 with "pt". If the text before the unit is not a
	 * number, parseDouble throws NumberFormatException; null, empty or unit-less input returns
	 * null.
	 */
	public static DimensionValue convertToDimensionValue( String doubleStrWitnUnit )
	{
		if( doubleStrWitnUnit == null || doubleStrWitnUnit.length( ) == 0 )
		{
			return null;
		}
		for ( String unit : DimensionValueUtil.UNIT_SUPPORTED )
		{
			int index = doubleStrWitnUnit.indexOf( unit );
			if ( index != -1 )
			{
				double value = Double.parseDouble( doubleStrWitnUnit.substring( 0,
						index ) );
				DimensionValue dimensionValue = new DimensionValue( value, unit );
				return dimensionValue;
			}
		}

		return null;
	}

	public static void deleteTableChart( ExtendedItemHandle handle )
			throws SemanticException
	{
		DesignElementHandle dh = handle.getContainer( );
		if ( dh instanceof CellHandle )
		{
			// A chart inside a cell is wrapped in cell, row and grid. That grid is dropped with
			// the chart only when it carries the "__erni_grid_created_for_chart" property.
			dh = dh.getContainer( ).getContainer( );
			if ( dh instanceof GridHandle
					&& dh.getProperty( "__erni_grid_created_for_chart" ) != null )
			{
				dh.dropAndClear( );
				return;
			}
		}
		handle.dropAndClear( );
	}

	public static void updateGroupMask( TableHandle table, ChartProperties cp )
	{
		updateGroupMask( table,
				cp.getDataBinding( ).getXAxis( ).getColumnData( ) );
	}

	private static void updateGroupMask( TableHandle table,
			TableColumnDefinition[] columnData )
	{
		int n = columnData.length;

		for ( int i = 0; i < n; i++ )
		{
			TableColumnDefinition colData = columnData[i];
			updateGroupMask( table, colData );
		}
	}

	private static void updateGroupMask( TableHandle table,
			TableColumnDefinition colData )
	{
		// The grouped flag is only ever set to TRUE here and never reset, so a flag left from an
		// earlier run stays on.
		if ( isColumnGrouped( table, colData ) )
		{
			colData.setIsGrouped( Boolean.TRUE );
		}
	}

	/**
	 * Get the column format, or null if the column is grouped.
	 * 
	 * @param tcd
	 * @return
	 */
	public static Format getDateTimeColumnFormat( TableColumnDefinition tcd )
	{
		// Grouped columns use the default format, not the column format
		if ( tcd.getIsGrouped( ) != null && tcd.getIsGrouped( ) )
		{
			return null;
		}
		
		return tcd.getFormat();
	}

	/**
	 * Get date or time column format.
	 * 
	 * @param table
	 * @param settingsBinding
	 * @return
	 */
	public static Format getDateTimeColumnFormat(
			TableHandle table,
			AxisDataBinding settingsBinding )
	{
		if ( settingsBinding == null )
		{
			return null;
		}
		// A binding that has column data takes its format from that data and never reads the
		// table.
		if ( settingsBinding.getColumnData( ) != null )
		{
			return getDateTimeColumnFormat( settingsBinding.getColumnData( ) );
		}

		String bindingName = ChartPropertyUtil.getBindingNameFromAxisDataBinding( settingsBinding );
		int dateDataType = ChartPropertyUtil.getDateTypeCodeFromAxisDataBinding( settingsBinding );
		boolean isDateTimeDataType = ( dateDataType != Types.NULL );

		if ( !isDateTimeDataType || table == null || bindingName == null )
		{
			return null;
		}

		try
		{
			TableAdapter tableAdapter = new TableAdapter( table, (ReportDesignHandle) table.getRoot( ) );
			DataItemHandle bindingItemHandle = tableAdapter.getBoundDataItem( bindingName );
			if(bindingItemHandle == null)
				return null;
			
			String dataType = tableAdapter.getBindingDataType( bindingName );
			Format columnFormat = AdapterUtil.getFormat( bindingItemHandle, dataType );
			return columnFormat;
		}
		catch ( ExecutionException e )
		{
		}
		catch ( SemanticException e )
		{
		}

		return null;
	}
}
