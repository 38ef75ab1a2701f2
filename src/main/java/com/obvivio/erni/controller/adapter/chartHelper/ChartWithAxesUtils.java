/*
 * Builds and updates BIRT ChartWithAxes models for chart report items from ChartProperties. create
 * and modify send stock charts that are not HTML5 charts to createStockChart and pass every other
 * case to ChartUtils; create also supplies a fresh axes model. createStockChart builds the model,
 * then sets title, size, axes, a date-time base series and a stock series fed by the y bindings.
 * After that it applies number formats and tooltips, and commits the model to the item handle
 * last. The boolean given to the model factories picks createDefault over create, and the callers
 * here pass true for any item that is not a Flash chart.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.ChartProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.chart.model.type.impl.StockSeriesImpl;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Contains methods to build a Chart model using a ChartWithAxesImpl object.
 */
public class ChartWithAxesUtils
{
	/**
	 * Creates the Chart item
	 * 
	 * @param itemHandle
	 * @param tableHandle
	 * @param properties
	 * @param locale
	 * @param tableAdapter
	 * @param clearAggregationAndDirectionFlags
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void create( ExtendedItemHandle itemHandle,
			TableHandle tableHandle, ChartProperties properties, Locale locale,
			TableAdapter tableAdapter,
			Boolean clearAggregationAndDirectionFlags )
			throws SemanticException, ExecutionException
	{
		// The type test ignores case, so "stock chart" also takes the stock path, while an HTML5
		// stock chart falls through to the generic path.
		if ( ( properties.getChartType( ).getType( ).equalsIgnoreCase( "Stock Chart" ) )
				&& !ChartUtils.isHtml5Chart( itemHandle ) )
		{
			createStockChart( itemHandle,
					tableHandle,
					properties,
					locale,
					tableAdapter );
		}
		else
		{
			// The calls run from the inside out: the axes model is created first (createDefault
			// unless the item is a Flash chart), then it is wrapped as a chart instance and
			// finally set up with the creation flag true.
			ChartUtils.setupChartProperties( itemHandle, ChartUtils.createChartInstance( itemHandle,
					properties,
					ChartWithAxesUtils.createAxesChartModel( !ChartUtils.isFlashChart( itemHandle ) ) ),
					tableHandle,
					properties,
					locale,
					true,
					tableAdapter,
					clearAggregationAndDirectionFlags );
		}
	}

	/**
	 * Updates/modifies the Chart Item
	 * 
	 * @param itemHandle
	 * @param tableHandle
	 * @param properties
	 * @param locale
	 * @param tableAdapter
	 * @param clearAggregationAndDirectionFlags
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void modify( ExtendedItemHandle itemHandle,
			TableHandle tableHandle, ChartProperties properties, Locale locale,
			TableAdapter tableAdapter,
			Boolean clearAggregationAndDirectionFlags )
			throws SemanticException, ExecutionException
	{
		// Both operands are booleans, so the single & gives the same result as &&, but
		// isHtml5Chart is evaluated even when the type is not a stock chart.
		if ( properties.getChartType( )
				.getType( )
				.equalsIgnoreCase( "Stock Chart" )
				& !ChartUtils.isHtml5Chart( itemHandle ) )
		{
			// A modified stock chart is rebuilt from scratch, exactly as on creation, rather than
			// patched.
			createStockChart( itemHandle,
					tableHandle,
					properties,
					locale,
					tableAdapter );
		}
		else
		{
			// All other chart types are changed in place through ChartUtils.modifyChart.
			ChartUtils.modifyChart( itemHandle,
					properties,
					locale,
					tableAdapter,
					clearAggregationAndDirectionFlags );
		}
	}

	/**
	 * Creates a stock chart based on the passed itemHandle, tableHandle and
	 * ChartProperties.
	 * 
	 * A default chart is created based on the ChartWithAxes model and the user
	 * selection is applied to it.
	 * 
	 * @param itemHandle
	 * @param tableHandle
	 * @param properties
	 * @param locale
	 * @param tableAdapter
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void createStockChart( ExtendedItemHandle itemHandle,
			TableHandle tableHandle, ChartProperties properties, Locale locale,
			TableAdapter tableAdapter )
			throws SemanticException, ExecutionException
	{
		AxisDataBinding xAxis = properties.getDataBinding( ).getXAxis( );
		AxisDataBinding[] yAxis = properties.getDataBinding( ).getYAxis( );
		// Each yAxis[i] is paired with STOCK_AGGREGATE_FUNC[i] when grouping is on, so four
		// entries keep every index in range; the assertion is only checked when assertions are
		// enabled.
		assert ( yAxis.length == 4 );

		// update bindings first
		ChartUtils.updateChartDataBindings( itemHandle,
				tableHandle,
				true,
				null );

		// create chart model
		ChartWithAxes chart = createStockChartModel( !ChartUtils.isFlashChart( itemHandle ) );

		// The outline and background flag is false for HTML5 items and true for every other item.
		if ( ChartUtils.isHtml5Chart( itemHandle ) )
		{
			ChartUtils.setChartOutLineAndBackgroundColor( chart, false );
		}
		else
		{
			ChartUtils.setChartOutLineAndBackgroundColor( chart, true );
		}

		// Sets the chart type
		ChartUtils.setChartType( itemHandle, chart, properties );

		// Sets title if specified
		ChartUtils.setChartTitle( chart, properties );

		// set default legend font
		ChartUtils.setLegendFont( chart, properties );

		// A failure to size the chart is logged as a warning and does not stop the build.
		try
		{
			// Set chart width and height
			ChartUtils.setChartSize( itemHandle, chart, properties );
		}
		catch ( SemanticException e )
		{
			ChartUtils.getLogger( )
					.log( Level.WARNING, e.getMessage( ) );
			e.printStackTrace( );
		}

		// Sets the chart axes properties
		Axis xAxisPrimary = chart.getPrimaryBaseAxes( )[0];
		// The value axis is the orthogonal axis paired with the first base axis; both take their
		// shared settings from the properties.
		Axis yAxisPrimary = chart.getPrimaryOrthogonalAxis( xAxisPrimary );

		ChartUtils.setAxesProperties( xAxisPrimary, yAxisPrimary, properties );

		// The category axis is made date-time before the date-based sample data is attached, and
		// it is set again before the date format is applied.
		xAxisPrimary.setType( AxisType.DATE_TIME_LITERAL );

		// Adds sample data for design time rendering
		chart.setSampleData( ChartUtils.doCreateSampleData( "01/25/2005",
				"H5.3 L1.3 O4.5 C3.4" ) );

		// This x binding name feeds the category query, both series identifiers and the date-time
		// format lookup.
		String bindingName = ChartPropertyUtil.getBindingNameFromAxisDataBinding( xAxis );
		final boolean birtChart = !ChartUtils.isFlashChart( itemHandle );

		// Flash charts get plain create() objects, and all other charts get createDefault()
		// objects; the same choice repeats for every series, definition and line attribute below.
		Series baseSeries = birtChart ? SeriesImpl.createDefault( )
				: SeriesImpl.create( );

		Query xQuery = QueryImpl.create( JSExpressionUtil.bindingName2Expression( bindingName ) );
		baseSeries.getDataDefinition( ).add( xQuery );

		SeriesDefinition sdX = birtChart ? SeriesDefinitionImpl.createDefault( )
				: SeriesDefinitionImpl.create( );
		baseSeries.setSeriesIdentifier( ChartUtils.buildString( ChartUtils.getColumnDisplayNameWOSchema( bindingName ) ) );
		sdX.getSeries( ).add( baseSeries );
		xAxisPrimary.getSeriesDefinitions( ).add( sdX );

		// Ascending sorting keeps the date categories in time order.
		sdX.setSorting( SortOption.ASCENDING_LITERAL );

		StockSeries series = birtChart ? (StockSeries) StockSeriesImpl.createDefault( )
				: (StockSeries) StockSeriesImpl.create( );
		series.setSeriesIdentifier( ChartUtils.buildString( ChartUtils.getColumnDisplayNameWOSchema( bindingName ) ) );
		series.getLabel( ).setVisible( false );
		List<Series> seriesList = new ArrayList<Series>( );
		seriesList.add( series );

		// Set YAxis Bindings to StockSeries
		boolean isGrouped = false;
		String grouping = properties.getApperance( ).getXGroupingOn( );
		// Grouping counts as on only for a non-null, non-empty XGroupingOn, and it makes every y
		// query carry an aggregate.
		if ( grouping != null && grouping.length( ) != 0 )
		{
			isGrouped = true;
		}
		setStockSeriesDataDefinition( yAxis, series, isGrouped );

		if ( birtChart )
		{
			// The default stick is black, solid and 1 wide; the Bar Stick subtype overrides it
			// with width 2.
			series.setLineAttributes( LineAttributesImpl.createDefault( ColorDefinitionImpl.BLACK( ),
					LineStyle.SOLID_LITERAL,
					1 ) );
		}
		else
		{
			series.setLineAttributes( LineAttributesImpl.create( ColorDefinitionImpl.BLACK( ),
					LineStyle.SOLID_LITERAL,
					1 ) );
		}

		ChartUtils.setShowTooltipOnSeries( series, properties, null, locale, null );

		SeriesDefinition sdY = birtChart ? SeriesDefinitionImpl.createDefault( )
				: SeriesDefinitionImpl.create( );
		sdY.getSeriesPalette( ).update( ColorDefinitionImpl.BLUE( ) );

		// Set stock chart sub type simulating the bar stick chart
		setStockChartSubType( series, properties, sdY, birtChart );

		yAxisPrimary.getSeriesDefinitions( ).add( sdY );
		sdY.getSeries( ).add( series );

		// Sets axes scales
		ChartUtils.setAxesScales( yAxisPrimary, properties );

		// set up group on mask
		ChartUtils.updateGroupMask( tableHandle, properties );

		// Sets datatime formats
		xAxisPrimary.setType( AxisType.DATE_TIME_LITERAL );
		ChartUtils.setDateTimeFormatSpecifier( tableHandle,
				null,
				null,
				bindingName,
				xAxisPrimary,
				ChartUtils.getDateTimeColumnFormat( tableHandle,
						properties.getDataBinding( ).getXAxis( ) ),
				ChartPropertyUtil.getDateTypeCodeFromAxisDataBinding( xAxis ),
				grouping,
				false );

		// The first pattern found sets the value-axis format, and every pattern goes into fmtList,
		// so fmtList[i] matches yAxis[i] for the tooltips.
		boolean isFmtSet = false;
		final int yAxisLength = yAxis.length;
		String fmtPattern = null;
		List<String> fmtList = new ArrayList<String>( );

		for ( int i = 0; i < yAxisLength; i++ )
		{
			if ( tableAdapter.isSummaryTable( ) )
			{
				// Summary tables take the pattern from the group data item of the x grouping;
				// other tables read it from the bound column.
				fmtPattern = ChartUtils.getPatternFromGroupDataItem( tableAdapter.getGroupHandleByName( ChartPropertyUtil.getBindingNameFromAxisDataBinding( properties.getDataBinding( )
						.getXAxis( ) ) ),
						tableHandle,
						ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxis[i] ),
						tableAdapter,
						"float" );
			}
			else
			{
				fmtPattern = tableAdapter.getBoundDataColumnFormatPattern( ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxis[i] ),
						6 );
			}
			if ( !isFmtSet )
			{
				ChartUtils.setAxisFormat( yAxisPrimary,
						fmtPattern,
						"float" );
				isFmtSet = true;
			}
			fmtList.add( fmtPattern );
		}

		// Set up fmt for tooltip
		ChartUtils.setTooltipFormat( properties.getChartType( ).getType( ),
				tableAdapter,
				null,
				seriesList,
				tableHandle,
				locale,
				null,
				fmtList,
				null,
				bindingName,
				itemHandle );

		// isFmtSet becomes true on the first pass of the loop, so this fallback applies only when
		// there are no y bindings; "###.00" then shows 3.4 as 3.40.
		if ( !isFmtSet )
		{
			yAxisPrimary.setType( AxisType.LINEAR_LITERAL );
			JavaNumberFormatSpecifier specifier = JavaNumberFormatSpecifierImpl.create( "###.00" );
			yAxisPrimary.setFormatSpecifier( specifier );
		}

		// A null GroupingAtY counts as false. When it is true, a y grouping query splits the stock
		// series, and the groups are sorted ascending.
		if ( properties.getApperance( ).getGroupingAtY( ) != null
				&& properties.getApperance( ).getGroupingAtY( ) )
		{
			Query yDataQuery = ChartUtils.createYGroupingQuery( properties,
					locale );
			sdY.setQuery( yDataQuery );
			sdY.setSorting( SortOption.ASCENDING_LITERAL );

			if ( !birtChart )
			{
				ChartUtils.setSeriesPaletteColors( sdY );
			}
		}

		// Sets chart appearance
		ChartUtils.setChartAppearance( ChartUtils.isFlashChart( itemHandle ),
				chart,
				properties );

		// Committing comes last, so that every change above reaches the item.
		ChartUtils.commitChartChanges( itemHandle, chart );
	}

	/**
	 * Builds one query per y binding and skips any binding whose name is null. The aggregate is
	 * chosen by the original index, not by the list position; for example, grouped bindings [h,
	 * null, o, c] give Max(h), First(o) and Last(c). When grouped, there can be at most four
	 * bindings.
	 */
	private static void setStockSeriesDataDefinition( AxisDataBinding[] yAxis,
			StockSeries series, boolean isGrouped )
	{
		int yAxisLength = yAxis.length;
		ArrayList<Query> yDefinitionList = new ArrayList<Query>( yAxisLength );

		for ( int i = 0; i < yAxisLength; ++i )
		{
			String bindingName = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxis[i] );
			if ( bindingName != null )
			{
				Query yQuery = QueryImpl.create( JSExpressionUtil.bindingName2Expression( bindingName ) );
				if ( isGrouped )
				{
					SeriesGrouping yStockGrouping = SeriesGroupingImpl.create( );
					yStockGrouping.setAggregateExpression( STOCK_AGGREGATE_FUNC[i] );
					yStockGrouping.setEnabled( true );
					yQuery.setGrouping( yStockGrouping );
				}
				yDefinitionList.add( yQuery );
			}
		}
		// The queries are appended to the data definitions of the stock series in binding order.
		series.getDataDefinition( ).addAll( yDefinitionList );
	}

	/**
	 * Sets the stock chart sub type imitating the bar stick chart
	 * 
	 * @param series
	 * @param properties
	 * @param sdY
	 */
	private static void setStockChartSubType( StockSeries series,
			ChartProperties properties, SeriesDefinition sdY,
			boolean birtChart )
	{
		// The subtype test ignores case; any other subtype keeps the 1-wide stick set by the
		// caller.
		if ( properties.getChartType( )
				.getSubType( )
				.equalsIgnoreCase( "Bar Stick" ) )
		{
			series.setShowAsBarStick( true );
			if ( birtChart )
			{
				series.setLineAttributes( LineAttributesImpl.createDefault( ColorDefinitionImpl.BLACK( ),
						LineStyle.SOLID_LITERAL,
						2 ) );
			}
			else
			{
				series.setLineAttributes( LineAttributesImpl.create( ColorDefinitionImpl.BLACK( ),
						LineStyle.SOLID_LITERAL,
						2 ) );
			}
			series.setStickLength( 4 );
		}
	}

	/**
	 * true uses createDefault; either way the title is made visible and the block bounds are 450
	 * by 175 at the origin.
	 */
	public static ChartWithAxes createStockChartModel( boolean depricated )
	{
		ChartWithAxes chart = depricated ? ChartWithAxesImpl.createDefault( )
				: ChartWithAxesImpl.create( );
		chart.getTitle( ).setVisible( true );
		if ( depricated )
		{
			chart.getBlock( )
					.setBounds( BoundsImpl.createDefault( 0, 0, 450, 175 ) );
		}
		else
		{
			chart.getBlock( )
					.setBounds( BoundsImpl.create( 0, 0, 450, 175 ) );
		}

		return chart;

	}

	/**
	 * Returns a bare axes model with no title or bounds changes; the boolean has the same meaning
	 * as in createStockChartModel.
	 */
	public static Chart createAxesChartModel( boolean depricated )
	{
		return depricated ? ChartWithAxesImpl.createDefault( )
				: ChartWithAxesImpl.create( );
	}

	/**
	 * The aggregate names, indexed by the position of each y binding, apply only when x grouping
	 * is on.
	 */
	private static final String[] STOCK_AGGREGATE_FUNC = { "Max", "Min", "First", "Last" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
