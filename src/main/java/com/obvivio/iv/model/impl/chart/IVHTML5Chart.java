/*
 * Builds and keeps the BIRT chart model behind an HTML5 chart item of a report design, using chart
 * properties sent from the client and a host data set or cube. updateChart runs buildChart, which
 * either reuses the current model or creates a new one, rebuilds the item's column bindings from
 * the host, adds series laid out for the chart type, and then sets script, theme, zoom and radius
 * flags through chartGeneralHelper. The chart, helper and chartGeneralHelper fields are shared
 * state: buildChart replaces all three, most drill, filter and hyperlink calls go to helper, and
 * getters such as getTooltip, getXAxis and getYAxis read back from chart. startUpdate gives helper
 * a deep copy of its chart, and endUpdate writes a deep copy back to the item's chart.instance
 * property.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVChartViewMetadata;
import com.obvivio.iv.metadata.impl.IVHTML5ChartMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.data.IIVColumnAttribute;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartDataBinding;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.LegendBehaviorType;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.RiserType;
import org.eclipse.birt.chart.model.attribute.ScaleUnitType;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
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
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.DataAdapterUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FormatValueHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularLevelHandle;
import org.eclipse.emf.common.util.EList;

public class IVHTML5Chart extends IVBaseChart implements IIVFlashChart
{

	/**
	 * Chart type names. buildChart compares them case-insensitively with the client's chart type
	 * to choose between a chart with axes and one without, and to pick the series class.
	 */
	public static final String ChartType_Area_Literal = "Area Chart";
	public static final String ChartType_Bar_Literal = "Bar Chart";
	public static final String ChartType_Column_Literal = "Column Chart";
	public static final String ChartType_Doughnut_Literal = "Doughnut Chart";
	public static final String ChartType_Line_Literal = "Line Chart";
	public static final String ChartType_Meter_Literal = "Meter Chart";
	public static final String ChartType_Pie_Literal = "Pie Chart";
	public static final String ChartType_Scatter_Literal = "Scatter Chart";
	public static final String ChartType_Stock_Literal = "Stock Chart";
	public static final String ChartType_Difference_Literal = "Difference Chart";
	public static final String ChartType_Bubble_Literal = "Bubble Chart";
	public static final String ChartType_Gantt_Literal = "Gantt Chart";
	public static final String ChartType_Radar_Literal = "Radar Chart";
	public static final String ChartType_Pyramid_Literal = "Pyramid Chart";
	/**
	 * the default height of the chart.
	 */
	public static final DimensionValue Default_Chart_Height = new DimensionValue( 3.0, "" ); //$NON-NLS-1$
	/**
	 * the default width of the chart.
	 */
	public static final DimensionValue Default_Chart_Width = new DimensionValue( 7.0, "" );//$NON-NLS-1$

	/**
	 * Matches a whole expression of the form row["name"], and group 1 captures the text between
	 * the first row[" and the final "]. expression2ColumnName uses it to turn a row reference into
	 * a bare column name.
	 */
	private static final String SIMPLE_EXPR_REGEX = "row\\[\"([\\w\\W]*)\"\\]"; //$NON-NLS-1$

	/**
	 * Same as SIMPLE_EXPR_REGEX, but for the data["name"] references used when the chart is bound
	 * to a cube.
	 */
	private static final String SIMPLE_EXPR_REGEX_DATA = "data\\[\"([\\w\\W]*)\"\\]"; //$NON-NLS-1$

	/**
	 * the helper for the chart.
	 */
	private IChartGeneralHelper chartGeneralHelper;
	
	private IIVGadget gadget;

	/**
	 * The chart model being built or edited. buildChart replaces it; getTooltip, getXAxis,
	 * getYAxis, getPieRotation and the keep-cube-hierarchy methods read it.
	 */
	private Chart chart  = null;
	
	/**
	 * Returned by getIid(false). Only the three-argument constructor gives it a value; otherwise
	 * it is null.
	 */
	private String sid;

	/**
	 * Wraps an item that already exists. It reads its chart model from the chart.instance property
	 * and builds helper around the handle and that model. If the read fails, chart stays null but
	 * helper is still created. With a null handle, helper is not assigned here.
	 */
	public IVHTML5Chart(ReportDesignHandle designHandle,
			ExtendedItemHandle chartHandle) {
		super(designHandle);
		if (chartHandle != null) {
			try {
				chart = (Chart) chartHandle.getReportItem().getProperty(
						"chart.instance");
			} catch (ExtendedElementException e) {

			}
			// Creating helper here is what lets the delegating drill, filter and hyperlink methods
			// work on a chart that was opened rather than built.
			helper = new IVModelChart(designHandle, chartHandle, chart);
		}
		sid = null;
	}

	/**
	 * Constructor to create a new chart.
	 * 
	 * <pre>
	 * 1. create the chart model with settings in properties.
	 * 2. if the handle is not null, bind the columns used by the chart from the host.
	 * </pre>
	 * 
	 * @param designHandle
	 *            the design handle of the report.
	 * @param chartHandle
	 *            the handle for chart holder.
	 * @param properties
	 *            the chart properties populated from client.
	 * @param aggrDefMap
	 *            the extra options populated from client.
	 * @param locale
	 *            the locale used for the chart size.
	 * @param host
	 *            the {@link IIVElement} holding the columns.
	 * @throws IVExecutionException
	 *             any error happens will throw this exception.
	 * 
	 */
	public IVHTML5Chart(ReportDesignHandle designHandle,
			ExtendedItemHandle chartHandle, ChartProperties properties, JSONObject aggrDefMap, Locale locale, IIVElement host)
			throws IVExecutionException {
		// With a null handle no model is built, so chart, helper and chartGeneralHelper are left
		// unset.
		super(designHandle);

		if (chartHandle != null) {
			// updateChart both builds the model and sets the helper flags, so a chart created this
			// way is complete once the constructor returns.
			updateChart(properties, chartHandle, host, aggrDefMap, locale);
		}
	}
	
	/**
	 * Same as the two-argument constructor, and also keeps the given identifier for getIid(false).
	 */
	public IVHTML5Chart(ReportDesignHandle designHandle,
			ExtendedItemHandle chartHandle, String sid) {
		this(designHandle, chartHandle);
		this.sid = sid;
	}


	/**
	 * 
	 * @param pro
	 * @param chartHandle
	 * @param host
	 * @param aggrDefMap
	 * @param locale
	 * @throws IVExecutionException
	 */
	private void buildChart( ChartProperties pro,
			ExtendedItemHandle chartHandle, IIVElement host, JSONObject aggrDefMap, Locale locale )
			throws IVExecutionException
	{
		// Builds or updates the chart model. It clears the old bindings, binds every column the
		// properties use, keeps an ordered list of valid columns (X first, then each Y field), and
		// builds series for charts with or without axes. It then applies the common title, size
		// and legend settings, stores the model in chart, and rebuilds helper around it.
		try
		{
			// ct is the chart type and decides most branches. st is the subtype, which is searched
			// for "stacked", "percent" and "Candlestick".
			String ct = pro.getChartType( ).getType( );

			String st = pro.getChartType( ).getSubType( );

			// The previous model is kept so that its orientation can be carried over when a new
			// model replaces it.
			Chart existingChart = chart;

			boolean createNew = ChartUtils.needToCreateNewChart( this, pro );

			Chart newChart = null;

			// When the model is reused, both helpers are bound to the existing chart first,
			// because later steps in this method read and change it through them.
			if ( createNew == false )
			{
				newChart = existingChart;

				this.chartGeneralHelper = new ActuateChartGeneralHelper( chartHandle, newChart );

				chartGeneralHelper.bindModel( );

				helper = new IVModelChart( designHandle, chartHandle, newChart );
			}
			else
			{
				// A brand-new model starts without the drill filters of the old one.
				this.clearDrillFilter( chartHandle );
			}

			// Need to clean up the old column bindings first;
			if ( chartHandle.getAvailableBindings( ) != null
					&& chartHandle.getAvailableBindings( ).hasNext( ) )
			{
				// removeColumnBindings goes through helper's chart handle, so helper must already
				// wrap this same item when this runs.
				removeColumnBindings( );
			}

			// One computed column for each cube level, first level attribute and measure, or for
			// each data set column and its attributes. Any other host gives an empty list. The
			// cast holds because generateComputedColumns builds an ArrayList.
			ArrayList<ComputedColumn> columnList = (ArrayList<ComputedColumn>) generateComputedColumns( chartHandle,
					host );

			// Binds every distinct used column, including Y grouping and tooltip columns. The type
			// list is null here because only the series layout below needs types.
			resetExtendedItemColumnBindings( host,
					chartHandle,
					pro,
					this.filterColumn( chartHandle,
							pro,
							getAllUsedColumnNames( pro ),
							columnList,
							null ) );

			// Filled by filterColumn with the data type of each valid column, in the same order.
			// It feeds the sample data and the Y axis type.
			ArrayList<String> typeList = new ArrayList<String>( );

			// With duplicates kept, so each X or Y field of the binding lines up with one entry.
			// For example, X Region and Y fields Sales and Sales give [Region, Sales, Sales].
			ArrayList<ComputedColumn> validColumnList = this.filterColumn( chartHandle,
					pro,
					this.getColumnNames( pro, true ),
					columnList,
					typeList );

			// These types get a chart with axes. Pie, Doughnut, Radar, Meter and any other type go
			// to the branch for charts without axes.
			if ( ct.equalsIgnoreCase( ChartType_Bar_Literal )
					|| ct.equalsIgnoreCase( ChartType_Column_Literal )
					|| ct.equalsIgnoreCase( ChartType_Line_Literal )
					|| ct.equalsIgnoreCase( ChartType_Scatter_Literal )
					|| ct.equalsIgnoreCase( ChartType_Area_Literal )
					|| ct.equalsIgnoreCase( ChartType_Bubble_Literal )
					|| ct.equalsIgnoreCase( ChartType_Difference_Literal )
					|| ct.equalsIgnoreCase( ChartType_Gantt_Literal )
					|| ct.equalsIgnoreCase( ChartType_Stock_Literal )
					|| ct.equalsIgnoreCase( ChartType_Pyramid_Literal ) ) // chart
			// with
			// axes
			{
				// if need to create a new one, do some extra settings
				if ( createNew )
				{
					// A new model with default axes replaces the old one. The general helper,
					// chart and helper are all bound to it before any property is set.
					newChart = ChartWithAxesImpl.createDefault( );

					this.chartGeneralHelper = new ActuateChartGeneralHelper( chartHandle, newChart );

					this.chartGeneralHelper.bindModel( );

					this.chart = newChart;

					helper = new IVModelChart( designHandle, chartHandle, newChart );

					// Sample data is built from the chart type and the types of the valid columns,
					// and is only set when ChartUtils returns some.
					SampleData sd = ChartUtils.createSampleData( pro.getChartType( ), typeList );

					if ( sd != null )
					{
						newChart.setSampleData( sd );
					}
				}

				// Set Type and SubType
				ChartUtils.setChartType( newChart, pro );

				// Set Title
				ChartUtils.setChartTitle( newChart, pro );

				// Set Height, Width
				ChartUtils.setChartSize( chartHandle,
						newChart,
						pro,
						locale );

				// A reused model may have no axes even though the type needs them. That case is
				// passed to createSeriesForChartWithoutAxes below.
				if ( newChart instanceof ChartWithAxes )
				{
					ChartWithAxes cwa = (ChartWithAxes) newChart;
					// Only the first primary base axis and its orthogonal axis are configured.
					Axis xAxisPrimary = cwa.getPrimaryBaseAxes( )[0];
					// get axis
					Axis yAxisPrimary = cwa.getPrimaryOrthogonalAxis( xAxisPrimary );

					ChartUtils.setAxesProperties( xAxisPrimary,
							new Axis[]{
								yAxisPrimary
							},
							pro,
							typeList );

					// Set X Value
					Iterator<ComputedColumn> columnIterator = validColumnList.iterator( );

					// The first valid column is the category (X) value. The X data field must
					// resolve to a binding, or next() throws NoSuchElementException.
					ComputedColumn xValueColumn = columnIterator.next( );

					ActionHandle xColumnAction = null;
					// With no host, no hyperlink action is copied to the series.
					if ( host != null )
					{
						xColumnAction = getActionHandle( host,
								xValueColumn.getName( ) );
					}

					// Series are only built for a new model; a reused model keeps its series and
					// only gets the scale and axis type settings below.
					if ( createNew )
					{
						Series xSeries = SeriesImpl.createDefault( );
						// Without a cube name (null or empty), ChartUtils.replaceQuerySyntax
						// builds the expression from the column name. With a cube it becomes
						// data["name"]; for example, binding Region gives data["Region"].
						String expr = pro.getDataBinding( ).getCubeName( ) == null
								|| "".equalsIgnoreCase( pro.getDataBinding( )
										.getCubeName( ) ) ? ChartUtils.replaceQuerySyntax( xValueColumn.getName( ) )
								: "data[\"" + xValueColumn.getName( ) + "\"]";
						Query xQuery = QueryImpl.create( expr );
						xSeries.getDataDefinition( ).add( xQuery );
						xSeries.setSeriesIdentifier( ChartUtils.getColumnDisplayName( xValueColumn ) );

						SeriesDefinition sd = SeriesDefinitionImpl.createDefault( );
						sd.getSeries( ).add( xSeries );
						// An explicit X grouping unit from the appearance also sets the matching
						// group type. Failing that, a cube host whose X expression mentions
						// DateTime is grouped as date-time.
						String xGroupOn = pro.getApperance( ).getXGroupingOn( );
						if ( xGroupOn != null
								&& !"".equalsIgnoreCase( xGroupOn ) ) { //$NON-NLS-1$
							GroupingUnitType gut = GroupingUnitType.get( xGroupOn );
							sd.getGrouping( ).setGroupingUnit( gut );
							sd.getGrouping( )
									.setGroupType( ChartUtils.getGroupType( gut ) );
						}else if( host instanceof IVCube && expr.indexOf( "DateTime" ) != -1){	//$NON-NLS-1$
							sd.getGrouping( ).setGroupType( DataType.DATE_TIME_LITERAL );
						}

						xSeries.getLabel( ).getCaption( ).setValue( xValueColumn.getDisplayName( ) );
						xAxisPrimary.getSeriesDefinitions( ).add( sd );

						// for series grouping
						int ybegin = 0;
						// ybegin acts only as a flag. It is set when the first Y axis groups
						// series by a non-empty field, and it makes each value series definition
						// get the Y grouping query and ascending sort.
						if ( pro.getApperance( ).getYAxes( ).getYAxis( 0 ).isGroupingAtY( )
								&& pro.getApperance( )
										.getYAxes( )
										.getYAxis( 0 )
										.getYGroupingOn( )
										.length( ) > 0 )
						{
							ybegin = 1;
						}

						// count of value columns, and the column index that starts the next series
						int count = 0;
						// dv is the count at which the second series starts, that is, how many
						// value columns the first series takes. Difference and Bubble use 2, Stock
						// uses 4, and Gantt uses 3, or 2 when there are fewer than 7 valid columns
						// and the third Y field is empty. For Stock, counts 0 to 3 fill the first
						// series and count 4 starts the next.
						int dv = 1;
						Series ys = null;
						SeriesDefinition yvsd = null;
						Query yvQuery = null;
						if(ct.equalsIgnoreCase( ChartType_Difference_Literal ) 
								|| ct.equalsIgnoreCase( ChartType_Bubble_Literal )){
							dv = 2;
						}else if(ct.equalsIgnoreCase( ChartType_Gantt_Literal )){
							dv = 3;
							if(validColumnList.size() < 7){
								// getYAxis(2) is read without a bounds check, so a Gantt binding
								// must have at least three Y entries.
								String yExpr = pro.getDataBinding( ).getYAxis( 2 ).getDataMartData( ).getDataField( );
								if(yExpr != null && yExpr.length() == 0){
									dv = 2;
								}
							}
						}else if(ct.equalsIgnoreCase( ChartType_Stock_Literal )){
							dv = 4;
						}
						while ( columnIterator.hasNext( ) )
						{
							ComputedColumn valueColumn = columnIterator.next( );

							// A series starts at count 0 and at count == dv. Its class comes from
							// the chart type, and bar series is the fallback, which also covers
							// Bar, Column and Pyramid.
							if ( createNew && (count == 0 || count == dv)) // a new series
							{
								if ( ct.equalsIgnoreCase( ChartType_Area_Literal ) ) //$NON-NLS-1$
								{
									ys = AreaSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Line_Literal ) ) //$NON-NLS-1$
								{
									ys = LineSeriesImpl.createDefault( );
									( (LineSeries) ys ).setPaletteLineColor( true );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Scatter_Literal ) ) //$NON-NLS-1$
								{
									ys = ScatterSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Meter_Literal ) ) //$NON-NLS-1$
								{
									ys = DialSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Pie_Literal ) || ct.equalsIgnoreCase( ChartType_Doughnut_Literal )) //$NON-NLS-1$
								{
									ys = PieSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Stock_Literal ) ) //$NON-NLS-1$
								{
									ys = StockSeriesImpl.createDefault( );
									// Candlestick is matched case-sensitively; any other stock
									// subtype is drawn as bar sticks.
									if ( st.equals( "Candlestick" ) ) //$NON-NLS-1$
									{
										( (StockSeriesImpl) ys ).setShowAsBarStick( false );
									}
									else
									{
										( (StockSeriesImpl) ys ).setShowAsBarStick( true );
									}
								}
								else if ( ct.equalsIgnoreCase( ChartType_Bubble_Literal ) ) //$NON-NLS-1$
								{
									ys = BubbleSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Difference_Literal ) ) //$NON-NLS-1$
								{
									ys = DifferenceSeriesImpl.createDefault( );
								}
								else if ( ct.equalsIgnoreCase( ChartType_Gantt_Literal ) ) //$NON-NLS-1$
								{
									ys = GanttSeriesImpl.createDefault( );
								}else if ( ct.equalsIgnoreCase( ChartType_Radar_Literal ) ) //$NON-NLS-1$
								{
									ys = RadarSeriesImpl.createDefault( );
								}
								else
								{
									ys = BarSeriesImpl.createDefault( );
								}

								// The cast holds because Pyramid falls to the bar-series fallback
								// above. Its riser becomes a triangle.
								if( ct.equalsIgnoreCase( ChartType_Pyramid_Literal ) ) {
									( (BarSeriesImpl) ys ).setRiser( RiserType.TRIANGLE_LITERAL );
								}
								// Any subtype containing "stacked", ignoring case, stacks the
								// series.
								if( st.toLowerCase( ).indexOf( "stacked" ) != -1){//$NON-NLS-1$
									ys.setStacked( true );
								}
								if( ct.equalsIgnoreCase( ChartType_Stock_Literal ) ||
										ct.equalsIgnoreCase( ChartType_Gantt_Literal ) ||
										ct.equalsIgnoreCase( ChartType_Difference_Literal ) ){
									// Stock, Gantt and Difference series are named by position:
									// "Series 1" for the one started at count 0 and "Series 2" for
									// the one started at count == dv. Other types take the display
									// name of the first value column.
									int seriesIndex = (count == 0 ? 1 : 2);
									ys.setSeriesIdentifier( "Series " + seriesIndex);//$NON-NLS-1$
								}else{
									ys.setSeriesIdentifier( ChartUtils.getColumnDisplayName( valueColumn ) );
								}
								// Same rule as for the X expression: a row-style expression
								// without a cube, data["name"] with one.
								String yExpr = pro.getDataBinding( ).getCubeName( ) == null
										|| "".equalsIgnoreCase( pro.getDataBinding( )
												.getCubeName( ) ) ? ChartUtils.replaceQuerySyntax( valueColumn.getName( ) )
										: "data[\"" + valueColumn.getName( ) + "\"]";
								yvQuery = QueryImpl.create( yExpr );
								ys.getDataDefinition( ).add( yvQuery );
							}
							// add another query to the current series
							else if ( createNew )
							{
								String yExpr = pro.getDataBinding( ).getCubeName( ) == null
										|| "".equalsIgnoreCase( pro.getDataBinding( )
												.getCubeName( ) ) ? ChartUtils.replaceQuerySyntax( valueColumn.getName( ) )
										: "data[\"" + valueColumn.getName( ) + "\"]";
								yvQuery = QueryImpl.create( yExpr );
								ys.getDataDefinition( ).add( yvQuery );
							}

							// A series definition is made only when a series starts. Its caption
							// and tooltip come from the column that starts it.
							if ( count == 0 || count == dv) // a new series
								// definition
							{
								yvsd = SeriesDefinitionImpl.createDefault( );
								yvsd.getSeries( ).add( ys );
								if(ys != null){
									ys.getLabel( )
										.getCaption( )
										.setValue( valueColumn.getDisplayName( ) );
								}
								setShowTooltipOnSeries( ys,
										pro,
										valueColumn,
										validColumnList,
										locale,
										host );
							}

							// For a two-value Gantt, the second series starts at count 2. The
							// counter then jumps to 3 and dv becomes 3, so the aggregate lookup
							// and the Min/Max rule below treat it like the three-slot layout. The
							// check at count == dv still holds, so the definition is still added.
							if(ct.equalsIgnoreCase( ChartType_Gantt_Literal ) && dv == 2 && count == dv){
								dv = 3;
								count++;
							}
							// The aggregate comes from the Y binding at the same index as count:
							// first from its column data, otherwise from its data mart data, and
							// only the first aggregate is used.
							AggregateDefinition aggr = null;
							if ( pro.getDataBinding( )
									.getYAxis( count )
									.getColumnData( ) != null && pro.getDataBinding( )
									.getYAxis( count )
									.getColumnData( )
									.getAggregate( ) != null && pro.getDataBinding( )
									.getYAxis( count )
									.getColumnData( )
									.getAggregate( ).length > 0)
							{
								aggr = pro.getDataBinding( )
										.getYAxis( count )
										.getColumnData( )
										.getAggregate( )[0];
							}else if (pro.getDataBinding( )
									.getYAxis( count )
									.getDataMartData( ) != null && pro.getDataBinding( )
									.getYAxis( count )
									.getDataMartData( )
									.getAggregate( ) != null && pro.getDataBinding( )
									.getYAxis( count )
									.getDataMartData( )
									.getAggregate( ).length > 0){
									
									aggr = pro.getDataBinding( )
											.getYAxis( count )
											.getDataMartData( )
											.getAggregate( )[0];
							}
							if ( aggr != null )
							{
								SeriesGrouping sg = SeriesGroupingImpl.create( );
								sg.setAggregateExpression( aggr.getFunc( ) );
								sg.setEnabled( true );
								yvQuery.setGrouping( sg );
							}
							else if ( ct.equalsIgnoreCase( ChartType_Gantt_Literal ) && (count % 3 != 2)){
								SeriesGrouping sg = SeriesGroupingImpl.create( );
								String aggrExpr = "Min";
								if ((count % 3 == 1)){
									aggrExpr = "Max";
								}
								sg.setAggregateExpression( aggrExpr );
								sg.setEnabled( true );
								yvQuery.setGrouping( sg );
							}
							// if no aggr is set, don't use grouping
							else
							{
								// This turns off grouping on the definition of the current series,
								// not only on this query.
								yvsd.getGrouping( ).setEnabled( false );
							}

							if ( ybegin != 0 )
							{
								// The grouping query is built with the English locale whatever
								// locale was passed in.
								yvsd.setQuery( ChartUtils.createYGroupingQuery( pro, Locale.ENGLISH ) );
								yvsd.setSorting( SortOption.ASCENDING_LITERAL );
							}
							
							
							//GanttChart has an empty cell
							if( ct.equalsIgnoreCase( ChartType_Gantt_Literal ) ){
								String yExpr = pro.getDataBinding( ).getYAxis( 2 ).getDataMartData( ).getDataField( );
								if( (dv == 2 && ( count == (dv - 1) ) ) 
										|| (count == 4 && validColumnList.size() == 5)
										|| ( count == 4 && validColumnList.size() == 6 && 
											yExpr != null && yExpr.length() >0) ){
									Query yvQuery_special = QueryImpl.create( "" );//$NON-NLS-1$
									ys.getDataDefinition( ).add( yvQuery_special );
								}
							}
							
							// The definition is added to the Y axis only once, when its series
							// starts; later values only extend the series.
							if ( count == 0 || count == dv) // a new series
								// definition
							{	
								yAxisPrimary.getSeriesDefinitions( ).add( yvsd );
							}
							count++;
						}
					}

					// put action
					if ( xColumnAction != null )
					{
						SeriesDefinition xsdDef = xAxisPrimary.getSeriesDefinitions( )
								.get( 0 );
						Series xsd = xsdDef.getSeries( ).get( 0 );
						copyHyperlink( xsd, xColumnAction, aggrDefMap );

						SeriesDefinition ysdDef = yAxisPrimary.getSeriesDefinitions( )
								.get( 0 );
						Series ysd = ysdDef.getSeries( ).get( 0 );
						copyHyperlink( ysd, xColumnAction, aggrDefMap );

					}
					
					
					// The scale is taken from the first Y axis of the appearance. A null or empty
					// min or max clears that bound.
					AxisScale as = pro.getApperance( ).getYAxes( ).getYAxis( 0 ).getScaleForYAxis( );
					if(as != null){
						String dMin = as.getMinValue( );
						String dMax = as.getMaxValue( );
						// Gantt bounds are parsed as dates into date-time elements. A date that
						// cannot be parsed leaves the current bound as it is.
						if(ct.equalsIgnoreCase( ChartType_Gantt_Literal )){
							if( dMin != null && dMin.length( ) > 0 ){
								try {
									Date t = DataTypeUtil.toDate( dMin );
									yAxisPrimary.getScale( ).setMin( DateTimeDataElementImpl.create( t.getTime( ) ) );
								} catch (BirtException e) {
									
								}
							}else{
								yAxisPrimary.getScale( ).setMin( null );
							}
							if( dMax != null && dMax.length( ) > 0 ){
								try {
									Date t = DataTypeUtil.toDate( dMax );
									yAxisPrimary.getScale( ).setMax( DateTimeDataElementImpl.create( t.getTime( ) ) );
								} catch (BirtException e) {
									
								}
							}else{
								yAxisPrimary.getScale( ).setMax( null );
							}
						}else{
							if( dMin != null && dMin.length( ) > 0 ){
								// Double.valueOf throws NumberFormatException on text that is not
								// a number, and nothing here catches it.
								NumberDataElement min = NumberDataElementImpl.create( Double.valueOf( dMin ) );
								yAxisPrimary.getScale( ).setMin( min );
							}else{
								yAxisPrimary.getScale( ).setMin( null );
							}
							if( dMax != null && dMax.length( ) > 0 ){
								NumberDataElement max = NumberDataElementImpl.create( Double.valueOf( dMax ) );	
								yAxisPrimary.getScale( ).setMax( max );
							}else{
								yAxisPrimary.getScale( ).setMax( null );
							}
						}
						// The step unit is applied only together with a step, and only when
						// ScaleUnitType knows it. No step gives step 0.
						String step = as.getStep( );
						if( step != null && step.length( ) > 0 ){
							double stepDouble = Double.valueOf( step );
							yAxisPrimary.getScale( ).setStep( stepDouble );
							step = as.getStepUnit( );
							if(step != null && step.length( ) > 0){
								ScaleUnitType u = ScaleUnitType.get( step );
								if( u != null ){
									yAxisPrimary.getScale( ).setUnit( u );
								}
							}
						}else{
							yAxisPrimary.getScale( ).setStep( 0 );
						}
						// A step number is applied only when it is 1 or more; for example "0" is
						// ignored. An empty value resets it to 1. Integer.valueOf rejects decimals
						// such as "1.5".
						step = as.getStepNumber( );
						if( step != null && step.length( ) > 0 ){
							int stepInt = Integer.valueOf( step );
							if(stepInt >= 1){
								yAxisPrimary.getScale( ).setStepNumber( stepInt );
							}
						}else{
							yAxisPrimary.getScale( ).setStepNumber( 1 );
						}
					}
					// For percent subtypes, the fraction digits are the largest decimal count
					// among min, max and step. For example, min "0.50", max "100" and step "2.25"
					// give 1, 0 and 2, so 2 digits.
					if( st.toLowerCase( ).indexOf( "percent" ) != -1){//$NON-NLS-1$
						yAxisPrimary.setPercent( true );
						NumberFormatSpecifier nf = NumberFormatSpecifierImpl.create( );
						if ( as != null )
						{
							String minStr = as.getMinValue( );
							String maxStr = as.getMaxValue( );
							String stepStr = as.getStep( );

							int result = 0;
							int i1 = this.getDecimals( minStr );
							int i2 = this.getDecimals( maxStr );
							result = i1;
							if ( i2 > result )
							{
								result = i2;
							}
							int i3 = this.getDecimals( stepStr );
							if ( i3 > result )
							{
								result = i3;
							}
							nf.setFractionDigits( result );
						}
						yAxisPrimary.setFormatSpecifier( nf );
					}else{
						// Otherwise the axis type comes from getYDataType, which may return null.
						// Gantt always ends up as date-time because that setter runs second.
						yAxisPrimary.setType( this.getYDataType(pro, typeList) );
						if(ct.equalsIgnoreCase( ChartType_Gantt_Literal )){
							yAxisPrimary.setType( AxisType.DATE_TIME_LITERAL );
						}
					}
				}
				else
				{
					ChartUtils.createSeriesForChartWithoutAxes( (ChartWithoutAxes) newChart,
							pro,
							validColumnList,
							Locale.ENGLISH,
							chartHandle );
				}

				// The orientation is saved before setChartAppearance runs. A reused model gets it
				// written back when whether it was horizontal differs from the flip-axis flag.
				Orientation orientation = Orientation.VERTICAL_LITERAL;
				if ( newChart instanceof ChartWithAxes )
				{
					orientation = ( (ChartWithAxes) newChart ).getOrientation( );
				}

				// Set Appearance
				ChartUtils.setChartAppearance( newChart, pro );

				if ( !createNew
						&& newChart instanceof ChartWithAxes
						&& orientation.equals( Orientation.HORIZONTAL_LITERAL ) != pro.getApperance( )
								.isOrientationFlipAxis( ) )
				{
					( (ChartWithAxes) newChart ).setOrientation( orientation );
				}
				else if ( createNew
						&& newChart instanceof ChartWithAxes
						&& existingChart != null
						&& existingChart instanceof ChartWithAxes
						&& ( ct.equalsIgnoreCase( ChartType_Bar_Literal )
								|| ct.equalsIgnoreCase( ChartType_Column_Literal )
								|| ct.equalsIgnoreCase( ChartType_Line_Literal )
								|| ct.equalsIgnoreCase( ChartType_Scatter_Literal )
								|| ct.equalsIgnoreCase( ChartType_Area_Literal )
								|| ct.equalsIgnoreCase( ChartType_Difference_Literal )
								|| ct.equalsIgnoreCase( ChartType_Bubble_Literal ) ) )
				{
					// keep the orientation of the previous chart model
					Orientation oldOrientation = getOrientation( ct, existingChart );
					if ( oldOrientation != null )
					{
						( (ChartWithAxes) newChart ).setOrientation( oldOrientation );
					}
				}

				// Chart navigation is set only for these types; Bubble, Gantt and Pyramid are not
				// included.
				if ( ct.equalsIgnoreCase( ChartType_Bar_Literal )
						|| ct.equalsIgnoreCase( ChartType_Column_Literal )
						|| ct.equalsIgnoreCase( ChartType_Line_Literal )
						|| ct.equalsIgnoreCase( ChartType_Scatter_Literal )
						|| ct.equalsIgnoreCase( ChartType_Area_Literal )
						|| ct.equalsIgnoreCase( ChartType_Difference_Literal )
						|| ct.equalsIgnoreCase( ChartType_Stock_Literal ) )
				{
					ChartUtils.setChartNavigation( chartGeneralHelper,
							newChart,
							pro,
							locale );
				}
			}
			else
			// chart without axes
			{
				// Only Pie, Doughnut and Radar get a new model here. Another type with createNew,
				// such as Meter, leaves newChart null, so this block and the common properties are
				// skipped.
				if( ( ct.equalsIgnoreCase( ChartType_Pie_Literal ) ||
						ct.equalsIgnoreCase( ChartType_Doughnut_Literal ) || ct.equalsIgnoreCase( ChartType_Radar_Literal ) ) 
						&& createNew ){
					newChart = ChartWithoutAxesImpl.createDefault( );
				}
				if ( newChart != null )
				{
					if ( createNew )
					{
						// The helpers are bound to the new model before its series are created,
						// the same order as in the branch with axes.
						this.chartGeneralHelper =new ActuateChartGeneralHelper( chartHandle, newChart );
						this.chartGeneralHelper.bindModel( );

						this.chart = newChart;

						helper = new IVModelChart( designHandle, chartHandle, newChart );

						// define sample data
						SampleData sampleData = ChartUtils.createSampleData( pro.getChartType( ),
								null );
						if ( sampleData != null )
						{
							newChart.setSampleData( sampleData );
						}

						ChartUtils.createSeriesForChartWithoutAxes( (ChartWithoutAxes) newChart,
								pro,
								validColumnList,
								Locale.ENGLISH,
								chartHandle );
					}

					//provide the pie rotation
					ChartUtils.setPieRotation( (ChartWithoutAxes) newChart, pro );

					// Set Type and SubType
					ChartUtils.setChartType( newChart, pro );

					// Set Height, Width
					ChartUtils.setChartSize( chartHandle,
							newChart,
							pro,
							locale );

					// Set Title
					ChartUtils.setChartTitle( newChart, pro );

					// Set Appearance
					ChartUtils.setChartAppearance( newChart, pro );

					if( pro.getChartType( ).getType( ).equalsIgnoreCase( ChartType_Pie_Literal ) ||
							pro.getChartType( ).getType( ).equalsIgnoreCase( ChartType_Doughnut_Literal ) ||
							pro.getChartType( ).getType( ).equalsIgnoreCase( ChartType_Radar_Literal ) )
					{
						// The first base definition holds the category series, and its first
						// nested definition holds the value series that receives the category
						// column's hyperlink.
						SeriesDefinition sdBase = ( (ChartWithoutAxes) newChart ).getSeriesDefinitions( )
								.get( 0 );
						ActionHandle columnAction = null;
						String columnName = validColumnList.get( 0 ).getName( );
						if ( host != null )
						{
							columnAction = getActionHandle( host, columnName );
						}

						// put action
						if ( host != null && columnAction != null )
						{
							SeriesDefinition ysdDef = sdBase.getSeriesDefinitions( )
									.get( 0 );
							Series ysd = ysdDef.getSeries( ).get( 0 );
							copyHyperlink( ysd, columnAction, aggrDefMap );
						}

						if( pro.getChartType( ).getType( ).equalsIgnoreCase( ChartType_Pie_Literal ) ||
								pro.getChartType( ).getType( ).equalsIgnoreCase( ChartType_Doughnut_Literal ) )
						{
							getTooltip( );
						}
					}
				}
			}

			// common properties
			if( newChart != null ){
				
				//Set Type
				newChart.setType( ct );

				//Set SubType
				setSubType(st);
				
				// The title text always comes from the labels. Visibility is set on the model for
				// a new chart and through setTitleVisible for a reused one.
				String ct1 = pro.getLabels( ).getTitle( );
				newChart.getTitle( )
						.getLabel( )
						.getCaption( )
						.setValue( ct1 );// title
				// of
				// chart
				if( createNew ){
					newChart.getTitle( ).setVisible( isIvVisibility(pro) );
				}else{
					setTitleVisible( isIvVisibility(pro) );
				}
				newChart.getTitle( ).setAuto( pro.getLabels( ).getAutoTitle( )  );
				// The size is applied again after setChartAppearance, so the last value comes from
				// the client properties.
				ChartUtils.setChartSize( chartHandle, newChart, pro, locale );

				// clicking a legend item toggles the visibility of its series
				newChart.getInteractivity( )
						.setLegendBehavior( LegendBehaviorType.TOGGLE_SERIE_VISIBILITY_LITERAL );
			}

			// chart must be assigned before setKeepCubeHierarchy, because that method reads this
			// field.
			chart = newChart;
			setKeepCubeHierarchy( aggrDefMap );
			// update helper with new chart instance.

			helper = new IVModelChart( designHandle, chartHandle, newChart );
		}
		catch ( SemanticException e )
		{
			// Binding and handle errors reach the caller wrapped in IVExecutionException.
			throw new IVExecutionException( e );
		}

	}

	public boolean canDrillDownFromCategories( )
	{
		return helper.canDrillDownFromCategories( );
	}

	/**
	 * Returns the level names only when drilling down from categories is possible; otherwise it
	 * returns an immutable empty list. The three methods below follow the same pattern.
	 */
	public List<String> canDrillDownFromCategoriesNames( )
			throws IVExecutionException
	{
		return this.canDrillDownFromCategories( ) ? helper.canDrillDownFromCategoriesNames( )
				: Collections.<String> emptyList( );
	}

	public boolean canDrillDownFromSeries( )
	{
		return helper.canDrillDownFromSeries( );
	}

	public List<String> canDrillDownFromSeriesNames( )
			throws IVExecutionException
	{
		return this.canDrillDownFromSeries( ) ? helper.canDrillDownFromSeriesNames( )
				: Collections.<String> emptyList( );
	}

	public boolean canDrillUpFromCategories( )
	{
		return helper.canDrillUpFromCategories( );
	}

	public List<String> canDrillUpFromCategoriesNames( )
			throws IVExecutionException
	{
		return this.canDrillUpFromCategories( ) ? helper.canDrillUpFromCategoriesNames( )
				: Collections.<String> emptyList( );
	}

	public boolean canDrillUpFromSeries( )
	{
		return helper.canDrillUpFromSeries( );
	}

	public List<String> canDrillUpFromSeriesNames( )
			throws IVExecutionException
	{
		return this.canDrillUpFromSeries( ) ? helper.canDrillUpFromSeriesNames( )
				: Collections.<String> emptyList( );
	}

	/**
	 * Clears one view-time filter, given by slice name, through helper.
	 */
	public void clearViewTimeFilter( String sliceName )
			throws IVExecutionException
	{
		this.helper.clearViewTimeFilter( sliceName );
	}

	public void clearViewTimeFilters( ) throws IVExecutionException
	{
		this.helper.clearAllViewTimeFilters( );
	}

	public void copyHyperlink( ) throws IVExecutionException
	{
		this.helper.copyHyperlink( );
	}

	/**
	 * Copies a column's hyperlink action onto a series. aggrDefMap may hold "UseHyperlink" as an
	 * object whose "value" string is read as a boolean; for example
	 * {"UseHyperlink":{"value":"true"}} gives true, and a missing entry gives false. The same flag
	 * is also given to helper.
	 */
	private void copyHyperlink( Series series, ActionHandle actionHandle, JSONObject aggrDefMap )
			throws IVExecutionException
	{
		if ( series != null && actionHandle != null )
		{
			boolean useDefault = false;
			if ( aggrDefMap != null )
			{
				// The entry is cast to JSONObject, so any other value type throws
				// ClassCastException.
				JSONObject useaggrDefObj = (JSONObject) aggrDefMap.get( "UseHyperlink" ); //$NON-NLS-1$
				if ( useaggrDefObj != null )
				{
					useDefault = Boolean.parseBoolean( useaggrDefObj.getString( "value" ) ); //$NON-NLS-1$
				}

			}
			ChartUtils.copyAction( series, actionHandle, useDefault );
			helper.setUseDefaultInteractivity(useDefault);
		}
	}

	public void drillDownCategory( String level ) throws IVExecutionException
	{
		this.helper.drillDownCategory( level );
	}

	public void drillDownSeries( String level ) throws IVExecutionException
	{
		this.helper.drillDownSeries( level );
	}

	public void drillUpCategory( ) throws IVExecutionException
	{
		this.helper.drillUpCategory( );
	}

	public void drillUpCategory( int level ) throws IVExecutionException
	{
		this.helper.drillUpCategory( level );
	}

	public void drillUpSeries( ) throws IVExecutionException
	{
		this.helper.drillUpSeries( );
	}

	public void drillUpSeries( int level ) throws IVExecutionException
	{
		this.helper.drillUpSeries( level );
	}

	/**
	 * Removes the chart item from the design. It does nothing when helper has no handle.
	 */
	public void drop( ) throws IVExecutionException
	{
		if ( this.helper.getChartHandle( ) != null )
		{
			try
			{
				this.helper.getChartHandle( ).drop( );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Writes a deep copy of helper's chart into the item's chart.instance property, so edits made
	 * to the copy given out by startUpdate reach the design only here. Failures to set the
	 * property are ignored.
	 */
	public void endUpdate( )
	{
		Chart inDocChart = helper.getChart( );
		ExtendedItemHandle extH = helper.getChartHandle( );

		if ( extH != null && inDocChart != null )
		{
			try
			{
				Chart deepCopy = inDocChart.copyInstance( );
				extH.getReportItem( ).setProperty( "chart.instance", deepCopy ); //$NON-NLS-1$
			}
			catch ( ExtendedElementException e )
			{
			}
		}

	}

	
	/**
	 * Turns a simple reference into a column name. For example, row["Sales"] and data["Sales"]
	 * both give Sales, and any other text, such as Sales or row["a"] + 1, comes back unchanged. A
	 * null expression throws from the matcher.
	 */
	private String expression2ColumnName( String expr )
	{
		String result = expr;
		Matcher matcher = null;
		matcher = Pattern.compile( SIMPLE_EXPR_REGEX )
				.matcher( expr );
		if ( matcher.matches( ) )
		{
			result = matcher.group( 1 );
		}
		else
		{
			// chart cube binding
			matcher = Pattern.compile( SIMPLE_EXPR_REGEX_DATA )
					.matcher( expr );
			if ( matcher.matches( ) )
			{
				result = matcher.group( 1 );
			}
		}
		return result;
	}

	/**
	 * Picks, for each used name in order, the first computed column that matches it. Names with no
	 * match are skipped and repeated names give repeated entries. When typeList is not null, it
	 * gets each picked column's data type in the same order. With no X axis binding, the result is
	 * empty.
	 */
	private ArrayList<ComputedColumn> filterColumn( ExtendedItemHandle eih,
			ChartProperties chartProperties, List<String> columnNameList,
			ArrayList<ComputedColumn> columnList,
			ArrayList<String> typeList )
	{
		ArrayList<ComputedColumn> list = new ArrayList<ComputedColumn>( );
		if ( chartProperties.getDataBinding( ).getXAxis( ) == null )
		{
			return list;
		}

		for ( String usedName : columnNameList )
		{
			for ( int i = 0; i < columnList.size( ); i++ )
			{
				ComputedColumn column = columnList.get( i );
				if(usedName == null || column == null){
					continue;
				}
				// Any non-null cube name, even an empty one, uses cube matching. A column matches
				// by name ignoring case, or, for a measure binding, when the original name stored
				// in the item's user properties equals the used name exactly.
				if ( chartProperties.getDataBinding( ).getCubeName( ) != null )
				{
					if ( usedName.equalsIgnoreCase( column.getName( ) ) )
					{
						// it's key, value pair, so should check type
						if ( typeList != null )
						{
							typeList.add( column.getDataType( ) );
						}
						list.add( column );
						break;
					}
					else if ( column.getName( ) != null
							&& column.getExpression( ) != null
							&& column.getExpression( ).startsWith( "measure" ) )
					{
						String name = revertToOrigName( eih, column.getName( ) );
						if(name.equals(usedName)){
							if ( typeList != null )
							{
								typeList.add( column.getDataType( ) );
							}
							list.add( column );
							break;
						}
					}
				}
				else if ( usedName.equalsIgnoreCase( column.getName( ) ) )
				{
					// it's key, value pair, so should check type
					if ( typeList != null )
					{
						typeList.add( column.getDataType( ) );
					}
					list.add( column );
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Builds computed columns for the host without binding them. A cube with a handle gives one
	 * column for each level, for the first attribute of that level when it has a name and type,
	 * and for each measure. A data set gives one column for each column and for each of its
	 * attributes. Any other host gives an empty list.
	 */
	private List<ComputedColumn> generateComputedColumns(
			ExtendedItemHandle chartHandle, IIVElement host ) throws SemanticException{
		List<ComputedColumn> computedColumns = new ArrayList<ComputedColumn>( );
		if(host instanceof IIVCube){
			IIVCube cube = (IIVCube)host;
			CubeHandle cubeInstance = cube.getCubeHandle( );
			if( cubeInstance != null ){
				//Fill in levels
				List<LevelHandle> allLevels = ChartCubeUtil.getAllLevels( cubeInstance );
				for(LevelHandle level : allLevels){
					Iterator attributeNamesItr = level.attributesIterator( );
					
					ComputedColumn newCC = StructureFactory.newComputedColumn( chartHandle, ChartCubeUtil.createLevelBindingName( level ) );
					newCC.setDisplayName( level.getDisplayName( ) );
					// A tabular level with a non-blank display column is typed as string, since
					// its values are display text; otherwise the level's own data type is used.
					if(level instanceof TabularLevelHandle && ((TabularLevelHandle)level).getDisplayColumnName() != null
							&& ((TabularLevelHandle)level).getDisplayColumnName().trim().length() > 0
							)
					{
						
						newCC.setDataType( "string" );					
					}
					else
					{
						newCC.setDataType( level.getDataType( ) );
					}
					newCC.setExpression( ChartCubeUtil.createDimensionExpression( level ) );
					computedColumns.add( newCC );
					
					String attrDispName = null;
					String attrDataType = null;
					
					// Only the first attribute of each level is turned into a binding.
					LevelAttributeHandle aApi = attributeNamesItr.hasNext( ) ? (LevelAttributeHandle)attributeNamesItr.next( ) : null;
					
					if(aApi != null){
						String attrName = (String) aApi.getProperty( "name" );
						attrDataType = (String) aApi.getProperty( "dataType" );
							
						if(attrName != null && !"".equals( attrName ) && attrDataType != null && !"".equals( attrDataType ) ){
							newCC = StructureFactory.newComputedColumn( chartHandle, ChartCubeUtil.createLevelAttrBindingName( level, aApi ) );
							newCC.setDataType( attrDataType );
							newCC.setExpression( ChartCubeUtil.createDimensionExpression( level, attrName ) );		
							computedColumns.add( newCC );
						}
					}
								
				}
				
				//Fill in measures
				List<MeasureHandle> allMeasures = ChartCubeUtil.getAllMeasures( cubeInstance );
				for(MeasureHandle measure : allMeasures){
					ComputedColumn newCC = StructureFactory.newComputedColumn( chartHandle, ChartCubeUtil.createMeasureBindingName( measure ) );
					newCC.setDataType( measure.getDataType( ) );
					newCC.setDisplayName( measure.getDisplayName( ) );
					newCC.setExpression( ExpressionUtil.createJSMeasureExpression( measure.getName( ) ) );
					// Measure bindings carry the roll-up aggregation name that matches the
					// measure's function.
					newCC.setAggregateFunction( DataAdapterUtil.getRollUpAggregationName( measure.getFunction( ) ) );
					
					computedColumns.add( newCC );
				}

			}

		}else if (host instanceof IIVDataSet){
			Iterator<IIVDataSetColumn> iter = ((IIVDataSet) host).columnIterator();		
			while (iter.hasNext()) {
				IIVDataSetColumn dsc = iter.next();
				String name = dsc.getName();
				String expression = JSExpressionUtil.dataField2Expression(name);
				String dataType = dsc.getDataType();
				ComputedColumn cc = StructureFactory.newComputedColumn(chartHandle, name);
				cc.setName(name);
				cc.setDisplayName(dsc.getDisplayName());
				cc.setDataType(dataType);
				cc.setExpression(expression);
				computedColumns.add(cc);
				
				for (IIVColumnAttribute attr : dsc.getAttributes()){
					String fName = attr.getFullName();
					String fDisplayName = attr.getFullDisplayName();
					String fDataType = attr.getDataType();
					String fExpression = JSExpressionUtil.dataField2Expression(fName);
					
					// The attribute column is first named after its parent column and then renamed
					// to the attribute's full name.
					ComputedColumn ac = StructureFactory.newComputedColumn(chartHandle, name);
					ac.setName(fName);
					ac.setDisplayName(fDisplayName);
					ac.setDataType(fDataType);
					ac.setExpression(fExpression);
					computedColumns.add(ac);
				}
			}
		}
		
		return computedColumns;
	}
	
	/**
	 * Any host that is not a cube is treated as a data set, so another host type throws
	 * ClassCastException.
	 */
	private ActionHandle getActionHandle(IIVElement host,String columnName){
		if(host instanceof IIVCube){
			return ((IIVCube)host).getActionHandle( columnName );
		}else{
			return ((IIVDataSet)host).getActionHandle( columnName );
		}
	}
	
	/**
	 * Lists every distinct column the chart needs bound: X and Y fields, each Y grouping field,
	 * and a custom tooltip column. The tooltip keywords categoryData, valueSeriesName and
	 * valueData refer to built-in values and add nothing. The tooltip value binding must be
	 * present whenever a data binding is.
	 */
	private List<String> getAllUsedColumnNames( ChartProperties pro )
	{
		List<String> result = getColumnNames( pro, false );
		ChartAppearance ca = pro.getApperance( );
		if ( ca != null )
		{
			YAxis[] axes = ca.getYAxes( ).getYAxis( );
			for ( int i = 0; i < axes.length; i++ )
			{
				String columnName = axes[i].getYGroupingOn( );
				if ( columnName != null && columnName.length( ) > 0 )
				{
					columnName = expression2ColumnName(columnName);
					if ( !result.contains( columnName ) )
					{
						result.add( columnName );
					}
				}
			}
		}
		// check tooltip for KEY/VALUEPAIR
		ChartDataBinding cdb = pro.getDataBinding( );
		if ( cdb != null )
		{
			String processedValue = cdb.getTooltipValue( )
					.getDataMartData( )
					.getDataField( );

			if ( !"categoryData".equalsIgnoreCase( processedValue ) //$NON-NLS-1$
					&& !"valueSeriesName".equalsIgnoreCase( processedValue ) //$NON-NLS-1$
					&& !"valueData".equalsIgnoreCase( processedValue ) //$NON-NLS-1$
					&& processedValue != null && processedValue.length( ) > 0 )
			{
				// other custom column
				String usedColName = expression2ColumnName(processedValue);
				if ( !result.contains( usedColName ) )
				{
					result.add( usedColName );
				}
			}
		}
		return result;
	}

	/**
	 * Returns a font wrapper on the label of the first base series. The loop runs once; an empty
	 * list throws on get(0).
	 */
	public IIVChartFont getBaseFont( )
	{
		Chart inDocChart = helper.getChart( );
		List<SeriesDefinition> seriesDefinitions = ChartUtil.getBaseSeriesDefinitions( inDocChart );
		for(int i = 0; i < 1; i++){
			final SeriesDefinition sd = seriesDefinitions.get( i );
			final Series seriesDesign = sd.getDesignTimeSeries( );
			Label label = seriesDesign.getLabel( );
			return new IVChartFont( designHandle, label );
		}
		return null;
	}

	/**
	 * Finds the format of a named column, ignoring case. For a cube it checks level full names
	 * first, then measure names. For a data set the last matching column wins, since the loop does
	 * not stop. Any other host, or no match, gives null.
	 */
	private FormatValueHandle getColumnFormat( IIVElement host, String name ){
		FormatValueHandle tooltipFmt = null;
		if(host instanceof IVCube){
			CubeHandle cubeInstance = ((IIVCube)host).getCubeHandle( );
			List<LevelHandle> allLevels = ChartCubeUtil.getAllLevels( cubeInstance );
			for(LevelHandle level : allLevels){
				if(name.equalsIgnoreCase( level.getFullName( ) )){
					tooltipFmt = level.getFormat( );
					break;
				}
			}
			if(tooltipFmt == null){
				for(MeasureHandle measure : ChartCubeUtil.getAllMeasures( cubeInstance )){
					if(name.equalsIgnoreCase( measure.getName( ) ))
					{
						tooltipFmt = measure.getFormat( );
						break;
					}
				}
			}
			
		}
		else if(host instanceof IVDataSet){
			Iterator<IIVDataSetColumn> iter = ((IVDataSet) host).columnIterator();
			while (iter.hasNext()) {
				IIVDataSetColumn dsClmn = iter.next();
				if (name.equalsIgnoreCase(dsClmn.getName())) {
					tooltipFmt = dsClmn.getFormatValueHandle();
				}
			}
		}
		return tooltipFmt;
	}
	/**
	 * 
	 * @param cp
	 * @param ignoreRepeatable
	 * @return List<String>
	 */
	private List<String> getColumnNames( ChartProperties cp, boolean ignoreRepeatable )
	{
		// Lists the data fields of the binding as column names, with X first and then each
		// non-empty Y field. With ignoreRepeatable false, repeated Y names are dropped; for
		// example, X row["Region"] and Y row["Sales"] twice give [Region, Sales] rather than
		// [Region, Sales, Sales]. With no X axis binding, the list is empty.
		List<String> columnNameList = new ArrayList<String>( );
		if ( cp.getDataBinding( ).getXAxis( ) == null )
		{
			return columnNameList;
		}
		String xColumnName = cp.getDataBinding( ).getXAxis( ).getDataMartData( ).getDataField( );
		AxisDataBinding[] yDefs = cp.getDataBinding( ).getYAxis( );
		if ( xColumnName != null )
		{
			columnNameList.add( expression2ColumnName(cp.getDataBinding( )
					.getXAxis( )
					.getDataMartData( )
					.getDataField( ) ) );
		}

		for ( int i = 0; i < yDefs.length; i++ )
		{
			if ( yDefs[i] != null
					&& yDefs[i].getDataMartData( ).getDataField( ) != null
					&& yDefs[i].getDataMartData( ).getDataField( ).length( ) > 0 )
			{
				String columnName = expression2ColumnName(yDefs[i].getDataMartData( )
						.getDataField( ));
				if ( ignoreRepeatable || !columnNameList.contains( columnName ) )
				{
					columnNameList.add( columnName );
				}
			}
		}
		return columnNameList;
	}

	public IIVCube getCube( )
	{
		return this.helper.getCube( );
	}

	/**
	 * Wraps only the bindings whose expression starts with dataSetRow, tied to the data set of
	 * helper's chart handle.
	 */
	public List<IIVColumnBinding> getDataSetBindings( )
	{
		List<IIVColumnBinding> bindings = new ArrayList<IIVColumnBinding>( );
		Iterator bindingIterator = this.getAvailableBindings( this.helper.getChartHandle( ) );
		while ( bindingIterator != null && bindingIterator.hasNext( ) )
		{
			ComputedColumnHandle handle = (ComputedColumnHandle) bindingIterator.next( );
			if ( handle.getExpression( ).startsWith( "dataSetRow" ) ) //$NON-NLS-1$
			{
				bindings.add( new IVColumnBinding( this.designHandle,
						this.helper.getChartHandle( ).getDataSet( ),
						handle ) );
			}
		}
		return bindings;
	}

	/**
	 * Counts the significant digits after the decimal point. For example "12.500" has length 6,
	 * the point at 2 and two trailing zeros, giving -2 + 6 - 2 - 1 = 1. "10.0" gives 0, and text
	 * with no point, null or empty text also gives 0.
	 */
	private int getDecimals( String v )
	{
		if ( v == null || v.length( ) < 1 )
			return 0;

		v = v.trim( );
		int result = 0;

		// locate the pos of .
		int pos = v.indexOf( "." ); //$NON-NLS-1$

		// No point found
		if ( pos == -1 )
			return result;

		int len = v.length( );

		// find out where non-zeros digit stops in the end from back
		// to front
		for ( int i = len - 1; i >= 0; i-- )
			if ( v.charAt( i ) == '0' )
				result--;
			else
				break;

		result = result + len - pos - 1;

		return result;
	}

	/**
	 * Reads the inner radius kept by chartGeneralHelper, which is only assigned by buildChart. An
	 * unset value fails when it is unboxed.
	 */
	public int getDoughnutRadius(){
		return (Integer)chartGeneralHelper.pInnerRadius().get();
	}
	
	
	
	/**
	 * get the metadata of this element
	 */
	public IIVElementMetadata getElementMetadata( IIVContext context )
	{

		// With a host, view metadata for the host is returned; without one, the metadata for a
		// standalone HTML5 chart is returned.
		IIVElement host = getHost( );
		if ( host != null )
			return new IVChartViewMetadata( this, host, context );
		else
			return new IVHTML5ChartMetadata( this, context );
	}
	
	public String getElementTypeString( )
	{
		return "CHART";  //$NON-NLS-1$
	}

	public FlashChart getFlashChart( )
	{
		return null;
	}

	public IIVGadget getGadget()
	{
		return gadget;
	}
	
	public String getHyperlinkProperty( )
	{
		return this.helper.getHyperlinkProperty( );
	}
	
	/**
	 * With create false, returns the stored sid, which may be null; otherwise returns the value of
	 * the no-argument getIid.
	 */
	public String getIid(boolean create) {
		if(!create){
			return sid;
		} else {
			return this.getIid();
		}
	}

	public boolean getKeepCubeHierarchy( ){
		return ChartItemUtil.isKeepCubeHierarchyOnCategory(chart);
	}
	
	/**
	 * When no name is set, a localized default label for HTML5 charts is returned instead of null.
	 */
	public String getName()
	{
		String name = super.getName();
		if(name == null){
			name = IVResources.getString("com.obvivio.iv.resource.Control",
				"element.html5chart");
		}
		return name;
	}
	
	//Get original orientation set according to the changes made to chart type
	private Orientation getOrientation( String newChartType, Chart oldChartModel ){
		
		// Works out the orientation for a new model from the old one. If neither the old nor the
		// new type is Bar, the old orientation is kept. If either is Bar, an old orientation whose
		// enum value is 0 gives vertical and any other gives horizontal. Both checks read the old
		// orientation, so they agree. The old model must be a chart with axes.
		String oldChartType = null;
		Orientation oldChartOrientation = null;
		Orientation newChartOrientation = null;
		
		if(oldChartModel != null){
			oldChartType = oldChartModel.getType();
			oldChartOrientation = ((ChartWithAxes)oldChartModel).getOrientation();
			newChartOrientation = oldChartOrientation;
		}
		if( ChartType_Bar_Literal.equalsIgnoreCase(oldChartType) ){
			if( oldChartOrientation != null && oldChartOrientation.getValue( ) == 0 ){
				newChartOrientation = Orientation.VERTICAL_LITERAL;
			}else {
				newChartOrientation = Orientation.HORIZONTAL_LITERAL;
			}
		}
		if( ChartType_Bar_Literal.equalsIgnoreCase(newChartType) ){
			if( oldChartOrientation != null && oldChartOrientation.getValue( ) == 0 ){
				newChartOrientation = Orientation.VERTICAL_LITERAL;
			}else {
				newChartOrientation = Orientation.HORIZONTAL_LITERAL;
			}
		}
		
		return newChartOrientation;
		
	}

	/**
	 * Font wrapper on the chart title label, read from helper's chart.
	 */
	public IIVChartFont getOutsideFont( )
	{
		Chart inDocChart = helper.getChart( );
		Label label = inDocChart.getTitle( ).getLabel( );
		return new IVChartFont( designHandle, label );
	}

	/**
	 * Reads the same inner-radius property as getDoughnutRadius.
	 */
	public int getPieRadius( )
	{
		return (Integer)this.chartGeneralHelper.pInnerRadius().get();
	}
	/**
	 * Reads the rotation of the first value series under the first base definition of a chart
	 * without axes. It returns 0 for charts with axes, empty definitions or series that are not
	 * pie series.
	 */
	public double getPieRotation( )
	{
		if (chart instanceof ChartWithoutAxes)
		{
			if (((ChartWithoutAxes)chart).getSeriesDefinitions().size() > 0
				)
			{
				SeriesDefinition yvsdd = ((ChartWithoutAxes)chart).getSeriesDefinitions().get(0);
				if(yvsdd.getSeriesDefinitions().size() > 0){
					yvsdd = yvsdd.getSeriesDefinitions().get(0);
					if(yvsdd != null && yvsdd.getSeries().size() > 0){						
						Series ss = yvsdd.getSeries().get(0);
						if (ss instanceof PieSeries)
						{
							return ((PieSeries)ss).getRotation();
						}
					}
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Finds a show-tooltip trigger on the first series of each value definition and returns it as
	 * {"tooltip": text}, or an empty object when none is found. The break only leaves the inner
	 * loop, so the last definition with such a trigger wins.
	 */
	public JSONObject getTooltip( )
	{
		JSONObject result = new JSONObject( );
		Trigger tooltipTrigger = null;
		EList<Trigger> triggerList ;
		if (chart instanceof ChartWithAxes){
			ChartWithAxes cwa = (ChartWithAxes)chart;
			Axis yAxis = cwa.getPrimaryOrthogonalAxis(cwa.getPrimaryBaseAxes()[0]);
			for(int i = 0; i < yAxis.getSeriesDefinitions().size( ); i++){
				SeriesDefinition yvsd = yAxis.getSeriesDefinitions().get( i );
				Series ds = yvsd.getSeries( ).get( 0 );
				triggerList = ds.getTriggers( );
				if( triggerList != null && triggerList.size( ) > 0 ){
					for(int j = 0; j < triggerList.size( ); j++){
						Trigger tr = triggerList.get( j );
						if( ActionType.SHOW_TOOLTIP_LITERAL.equals( tr.getAction( ).getType( ) ) ){
							tooltipTrigger = tr;
							break;
						}
					}
				}
				
			}
		}else if(chart instanceof ChartWithoutAxes){
			ChartWithoutAxes cwoa = (ChartWithoutAxes)chart;
			SeriesDefinition yvsdd = cwoa.getSeriesDefinitions().get(0);
			for(int i = 0; i < yvsdd.getSeriesDefinitions().size( ); i++){
				SeriesDefinition yvsd = yvsdd.getSeriesDefinitions().get( i );
				Series ds = yvsd.getSeries( ).get( 0 );
				triggerList = ds.getTriggers( );
				if( triggerList != null && triggerList.size( ) > 0 ){
					for(int j = 0; j < triggerList.size( ); j++){
						Trigger tr = triggerList.get( j );
						if( ActionType.SHOW_TOOLTIP_LITERAL.equals( tr.getAction( ).getType( ) ) ){
							tooltipTrigger = tr;
							break;
						}
					}
				}
			}
		}
		String expression = null;
		if( tooltipTrigger != null ){
			expression = ((TooltipValue)((ActionImpl)tooltipTrigger.getAction( )).getValue( )).getText( );
			// Text that mentions TooltipColumn is cut down to the keyword it contains, or to its
			// first row["..."] or data["..."] reference; for example, text containing row["Sales"]
			// gives row["Sales"].
			if( expression.indexOf( "TooltipColumn" ) != -1 ){//$NON-NLS-1$
				if (expression.indexOf( "categoryData" ) != -1) {//$NON-NLS-1$
					expression = "categoryData";//$NON-NLS-1$
				}else if(expression.indexOf( "valueSeriesName" ) != -1) {//$NON-NLS-1$
					expression = "valueSeriesName";//$NON-NLS-1$
				}else if(expression.indexOf( "valueData" ) != -1) {//$NON-NLS-1$
					expression = "valueData";//$NON-NLS-1$
				}else if( expression.indexOf("row[\"") != -1 ){//$NON-NLS-1$
					expression = expression.substring(expression.indexOf("row[\""), expression.indexOf("\"]") + 2);//$NON-NLS-1$//$NON-NLS-2$
				}else if( expression.indexOf("data[\"") != -1 ){//$NON-NLS-1$
					expression = expression.substring(expression.indexOf("data[\""), expression.indexOf("\"]") + 2);//$NON-NLS-1$//$NON-NLS-2$
				}
			}
			result.put("tooltip", expression);//$NON-NLS-1$
		}
		
		return result;
	}
	/**
	 * Puts useDefaultHyperLink true when the first series of any value definition has a
	 * URL-redirect trigger. Otherwise the object stays empty, with no false entry.
	 */
	public JSONObject getUseDefaultHyperLink( )
	{
		JSONObject result = new JSONObject( );
		EList<Trigger> triggerList ;
		if (chart instanceof ChartWithAxes){
			ChartWithAxes cwa = (ChartWithAxes)chart;
			Axis yAxis = cwa.getPrimaryOrthogonalAxis(cwa.getPrimaryBaseAxes()[0]);
			for(int i = 0; i < yAxis.getSeriesDefinitions().size( ); i++){
				SeriesDefinition yvsd = yAxis.getSeriesDefinitions().get( i );
				Series ds = yvsd.getSeries( ).get( 0 );
				triggerList = ds.getTriggers( );
				if( triggerList != null && triggerList.size( ) > 0 ){
					for(int j = 0; j < triggerList.size( ); j++){
						Trigger tr = triggerList.get( j );
						if( ActionType.URL_REDIRECT_LITERAL.equals( tr.getAction( ).getType( ) ) ){
							result.put( "useDefaultHyperLink", Boolean.TRUE );//$NON-NLS-1$
						}
					}
				}
				
			}
		}else if(chart instanceof ChartWithoutAxes){
			ChartWithoutAxes cwoa = (ChartWithoutAxes)chart;
			SeriesDefinition yvsdd = cwoa.getSeriesDefinitions().get(0);
			for(int i = 0; i < yvsdd.getSeriesDefinitions().size( ); i++){
				SeriesDefinition yvsd = yvsdd.getSeriesDefinitions().get( i );
				Series ds = yvsd.getSeries( ).get( 0 );
				triggerList = ds.getTriggers( );
				if( triggerList != null && triggerList.size( ) > 0 ){
					for(int j = 0; j < triggerList.size( ); j++){
						Trigger tr = triggerList.get( j );
						if( ActionType.URL_REDIRECT_LITERAL.equals( tr.getAction( ).getType( ) ) ){
							result.put( "useDefaultHyperLink", Boolean.TRUE );//$NON-NLS-1$
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads the glass-style flag from chartGeneralHelper; an unset value fails when it is unboxed.
	 */
	public boolean getUseGlassStyle()
	{
		return (Boolean)this.chartGeneralHelper.pGlassStyle().get();
	}
	
	/**
	 * Describes the category series: the expression of its first query, whether grouping is
	 * enabled, and the name of its grouping unit. The base definition is the first one of the
	 * first base axis, or the first definition of a chart without axes.
	 */
	public JSONObject getXAxis( )
	{
		JSONObject result = new JSONObject( );
		String name = null;
		SeriesDefinition sdd = null;
		boolean isGroupOnX = false;
		String groupOn = null;
		
		if(chart instanceof ChartWithAxes){
			sdd = ((ChartWithAxes)chart).getPrimaryBaseAxes()[0].getSeriesDefinitions().get(0);
			name = ChartUtils.getScriptExpressionValue(sdd.getSeries().get(0).getDataDefinition().get(0));
		}else if(chart instanceof ChartWithoutAxes){
			sdd = ((ChartWithoutAxes)chart).getSeriesDefinitions().get(0);
			name = ChartUtils.getScriptExpressionValue(sdd.getSeries().get(0).getDataDefinition().get(0));
		}
		if( sdd != null ){
			isGroupOnX = sdd.getGrouping().isEnabled();
			groupOn = sdd.getGrouping().getGroupingUnit().getName();
		}
		result.put( "name", name );//$NON-NLS-1$
		result.put( "isGroupOnX", isGroupOnX );//$NON-NLS-1$
		result.put( "groupOn", groupOn );//$NON-NLS-1$
		return result;
	}
	/**
	 * For a chart with axes, adds one entry for each query of the first series of each value
	 * definition, so a four-value stock series gives four entries. Names are mapped back through
	 * revertToOrigName, and grouping comes from the definition's query. For a chart without axes,
	 * each value definition gives one entry from its first query, and grouping is added only for
	 * Radar.
	 */
	public JSONArray getYAxis( )
	{
		JSONArray result = new JSONArray( );
		if (chart instanceof ChartWithAxes){
			Axis yAxis = ((ChartWithAxes)chart).getPrimaryOrthogonalAxis(((ChartWithAxes)chart).getPrimaryBaseAxes()[0]);
		
			for(int i = 0; i < yAxis.getSeriesDefinitions().size( ); i++){
				SeriesDefinition sdd = yAxis.getSeriesDefinitions().get( i );
				List<Query> queryLst = sdd.getSeries().get( 0 ).getDataDefinition();
				for(int j = 0; j < queryLst.size( ); j++){
					JSONObject jo = new JSONObject( );
					String title = ChartUtils.getScriptExpressionValue(sdd.getSeries().get(0).getDataDefinition().get(j));
					if( title != null ){
						title = revertToOrigName(getChartHandle(), title);
					}
					jo.put( "name", title );//$NON-NLS-1$
					// Aggregates are reported only when the chart has no cube.
					if( getCube( ) == null && queryLst.get(j).getGrouping() != null && queryLst.get(j).getGrouping().getAggregateExpression() != null){
						jo.put( "aggregate", queryLst.get(j).getGrouping().getAggregateExpression() );//$NON-NLS-1$
					}
					Query query = sdd.getQuery( );
					if( query != null ){
						SeriesGrouping sg = query.getGrouping( );
						if ( sg != null && sg.isEnabled( ) )
						{
							jo.put( "groupUnit", sg.getGroupingUnit().toString() );//$NON-NLS-1$
						}
						jo.put( "groupOn", ChartUtils.getScriptExpressionValue( query ) );//$NON-NLS-1$
					}
					result.add( jo );
				}
				
			}
		}else if(chart instanceof ChartWithoutAxes){
			SeriesDefinition sddd = ((ChartWithoutAxes)chart).getSeriesDefinitions().get(0);
			
			
				for(int i = 0; i < sddd.getSeriesDefinitions().size( ); i++){
					SeriesDefinition sdd = sddd.getSeriesDefinitions().get( i );
					JSONObject jo = new JSONObject( );
					jo.put( "name", ChartUtils.getScriptExpressionValue(sdd.getSeries().get(0).getDataDefinition().get(0)) );//$NON-NLS-1$
					if( getCube( ) == null && sdd.getGrouping() != null){
						jo.put( "aggregate", sdd.getGrouping().getAggregateExpression() );//$NON-NLS-1$
					}
					if (chart.getType().equalsIgnoreCase(ChartType_Radar_Literal)) {
						Query query = sdd.getQuery( );
						if( query != null ){
							SeriesGrouping sg = query.getGrouping( );
							if ( sg != null && sg.isEnabled( ) )
							{
								jo.put( "groupUnit", sg.getGroupingUnit().toString() );//$NON-NLS-1$
							}
							jo.put( "groupOn", ChartUtils.getScriptExpressionValue( query ) );//$NON-NLS-1$
						}
					}
					result.add( jo );
				}
			
		}
		return result;
	}
	
	/**
	 * Chooses the Y axis type. The first non-empty data type among the Y bindings is used; failing
	 * that, the second entry of typeList (the first value column, since the first is X) or its
	 * only entry. Float or double gives linear, the date and time names give date-time, and
	 * anything else, for example integer, gives null.
	 */
	private AxisType getYDataType( ChartProperties pro, ArrayList<String> typeList)
	{
		if(pro == null)
		{
			return null;
		}
		String type = null;
		if (pro.getDataBinding( ) != null)
		{
			AxisDataBinding[] dbs = pro.getDataBinding( ).getYAxis( );
			if(dbs != null){
				for(int i = 0; i < dbs.length; i++){
					DataMartData dmd = dbs[i].getDataMartData( );
					if(dmd != null){
						type = dmd.getDataType( );
						if(type != null && type.length( ) > 0){
							break;
						}
					}
				}
			}
		}
		if((type == null || type.length( ) <= 0) && typeList != null){
			if(typeList.size() > 1){
				type = typeList.get(1);
			}else if(typeList.size() == 1){
				type = typeList.get(0);
			}
		}
		AxisType result = null;
		if ( "float".equalsIgnoreCase( type ) || "double".equalsIgnoreCase( type ) )
		{
			result = AxisType.LINEAR_LITERAL;
		}
		else if ( "date".equalsIgnoreCase( type ) |"datetime".equalsIgnoreCase( type )|"date-time".equalsIgnoreCase( type )|"time".equalsIgnoreCase( type ))
		{
			result = AxisType.DATE_TIME_LITERAL;
		}
		return result;
		
	}
	
	/**
	 * Removes every column binding, by name, from helper's chart handle. A SemanticException stops
	 * the loop and is rethrown wrapped.
	 */
	public void removeColumnBindings( ) throws IVExecutionException
	{
		// remove all column bindings of the chart.

		Iterator bingdingsIter = this.getAvailableBindings( helper.getChartHandle( ) );

		while ( bingdingsIter != null && bingdingsIter.hasNext( ) )
		{
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle) bingdingsIter.next( );		
			
				try
				{
					helper.getChartHandle( )
							.removedColumnBinding( bindingHandle.getName( ) );
				}	 	
				catch ( SemanticException e )
				{
					throw new IVExecutionException( e );
				}
			 
		}
	}

	public void removeHyperlink( ) throws IVExecutionException
	{
		helper.removeHyperlink( );
	}

	/**
	 * 
	 * @param host
	 * @param chartHandle
	 * @param pro
	 * @param computedColumns
	 * @throws IVExecutionException
	 */
	private void resetExtendedItemColumnBindings(IIVElement host,
			ExtendedItemHandle chartHandle,
			ChartProperties pro, List<ComputedColumn> computedColumns) throws IVExecutionException {
		// Binds the computed columns to the item for a data set or cube host, after setting a
		// fixed size of 352pt by 200pt and the data model. Names are made unique first. Any other
		// host leaves the item unchanged.
		try {
			//reset height and width
			if(host instanceof IIVDataSet){
				IIVDataSet dataset = (IIVDataSet)host;
				
				chartHandle.setWidth("352pt");
				chartHandle.setHeight("200pt");
				
				setDataModel(chartHandle,  dataset);
				
				for( ComputedColumn computedColumn : computedColumns){
					StructureFactory.makeUniqueNameComputedColumn(chartHandle, computedColumn);
					chartHandle.addColumnBinding(computedColumn, true);
				}
			}else if(host instanceof IIVCube){
			
				IIVCube cube = (IIVCube) host;
				chartHandle.setWidth("352pt");
				chartHandle.setHeight("200pt");
				
				setDataModel(chartHandle,
						cube);
				
				cube.getCubeHandle( ).getListProperty( "dimensions" );
				cube.getCubeHandle( ).getListProperty( "measureGroups" );
				
			
				for (ComputedColumn cc : computedColumns) {
					//add cc
						String orig = cc.getName();
						StructureFactory.makeUniqueNameComputedColumn(
								chartHandle, cc);
						// When making a cube name unique changes it, a user property named after
						// the new name keeps the original, and the original becomes the display
						// name. For example, if Sales comes back as a new name N, property N holds
						// Sales, which revertToOrigName and filterColumn later read.
						if (!orig.equals(cc.getName())) {
							if (chartHandle.getProperty(cc.getName()) == null) {
								UserPropertyDefn prop = new UserPropertyDefn();
								prop.setName(cc.getName());
								chartHandle.addUserPropertyDefn(prop);
								chartHandle.setProperty(cc.getName(), orig);
							}
							cc.setDisplayName(orig);
						}

						chartHandle.addColumnBinding(cc, true);

						
					}
			
			}
		} catch (SemanticException ex) {
			throw new IVExecutionException(ex);
		}
	}

	//Revert name back to original name
	private String revertToOrigName(ExtendedItemHandle chartHandle,
			String expression) {
		// Maps a renamed binding back to its original name using the item's user properties. If
		// the expression contains ["N"] for a property N, every occurrence of N is replaced by the
		// stored original; an expression equal to N gives the original. The first matching
		// property wins, and with a null handle the expression is returned unchanged.
		if (chartHandle != null) {
			List<UserPropertyDefn> userPros = chartHandle.getUserProperties();
			for (UserPropertyDefn u : userPros) {
				String name = u.getName();
				if (expression.contains("[\"" + name + "\"]"))
					return expression.replace(name, (String) chartHandle
							.getProperty(name));
				if (expression.equals(name)) {
					return (String) chartHandle.getProperty(name);
				}
			}
		}
		return expression;
	}

	/**
	 * Copies family, size and color onto the label of the first base series only. It does nothing
	 * when that label is null.
	 */
	public void setBaseFont( final IIVChartFont ivFont )
	{
		Chart inDocChart = helper.getChart( );
		List<SeriesDefinition> seriesDefinitions = ChartUtil.getBaseSeriesDefinitions( inDocChart );
		for(int i = 0; i < 1; i++){
			final SeriesDefinition sd = seriesDefinitions.get( i );
			final Series seriesDesign = sd.getDesignTimeSeries( );
			{
				final Label label = seriesDesign.getLabel( );
				if ( label == null )
					return;
				final IIVChartFont iFont = new IVChartFont( designHandle,
						label );
				iFont.setFamilty( ivFont.getFamily( ) );
				iFont.setSize( ivFont.getSize( ) );
				iFont.setColor( ivFont.getColor( ) );
			}
		}
	}
	
	/**
	 * Only helper gets the flash chart's model; the chart field is not changed.
	 */
	public void setFlashChart( FlashChart chart )
	{
		helper.setChart( chart.getChart( ) );
	}

	public void setGlassStyle(boolean glass){
		this.chartGeneralHelper.pGlassStyle().set(glass);
	}
	/**
	 * aggrDefMap may hold "KeepCubeHierarchy" as an object whose "value" string is read as a
	 * boolean; a missing map or entry gives false. The same value is set for both categories and
	 * series on the chart field.
	 */
	public void setKeepCubeHierarchy( JSONObject aggrDefMap ) throws IVExecutionException{
		
		Chart newDefaultChart = chart;
		boolean freezeLevel = false;
		if(aggrDefMap != null){
			JSONObject freezeLevelObj = (JSONObject) aggrDefMap.get( "KeepCubeHierarchy" );
			if(freezeLevelObj != null){
				freezeLevel = Boolean.parseBoolean( freezeLevelObj.getString( "value" ) );
			}
		}
		
		ChartItemUtil.setKeepCubeHierarchyOnCategory( newDefaultChart,
				freezeLevel );
		ChartItemUtil.setKeepCubeHierarchyOnSeries( newDefaultChart,
				freezeLevel );
	}
	/**
	 * Copies family, size and color onto the title label of helper's chart; it does nothing when
	 * there is no label.
	 */
	public void setOutsideFont( final IIVChartFont font )
	{
		Chart inDocChart = helper.getChart( );
		Label label = inDocChart.getTitle( ).getLabel( );
		if ( label == null )
			return;
		IIVChartFont iFont = new IVChartFont( designHandle, label );
		iFont.setFamilty( font.getFamily( ) );
		iFont.setSize( font.getSize( ) );
		iFont.setColor( font.getColor( ) );
	}

	/**
	 * Chooses the column and format for a series tooltip. categoryData uses the first valid column
	 * (X) and valueData the second, both only when there are at least two. valueSeriesName uses no
	 * column. An empty field uses the format of the series' own column, while a custom column gets
	 * no format.
	 */
	private void setShowTooltipOnSeries( Series ds, ChartProperties pro, ComputedColumn column, ArrayList<ComputedColumn> list, Locale locale, IIVElement host) {
		String str = pro.getDataBinding( ).getTooltipValue( ).getDataMartData( ).getDataField( );
		
		ComputedColumn cc = null;
		if("categoryData".equalsIgnoreCase( str ) ){ //$NON-NLS-1$
			cc = list != null && list.size( ) >= 2 ? list.get(0) : null; 
		}else if("valueSeriesName".equalsIgnoreCase( str ) ){ //$NON-NLS-1$
		}else if("valueData".equalsIgnoreCase( str ) ){ //$NON-NLS-1$
			cc = list != null && list.size( ) >= 2 ? list.get(1) : null;
		}
		FormatValueHandle tooltipFmt = null;
		if(cc != null){
			tooltipFmt = getColumnFormat(host, cc.getName());
		}else if( "".equals(str) ){
			tooltipFmt = getColumnFormat(host, column.getName());
		}
		ChartUtils.setShowTooltipOnSeries( ds, pro, column, cc, locale,tooltipFmt );
	}
	/**
	 * Sets a report item theme on helper's chart handle and wraps model errors.
	 */
	public void setTheme( ReportItemThemeHandle theme )
			throws IVExecutionException
	{
		try
		{
			this.helper.getChartHandle( ).setTheme( theme );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setViewTimeFilter( CrosstabFilter filter )
	{
		this.helper.setViewTimeFilter( filter );
	}

	/**
	 * Gives helper a deep copy of its chart, so later edits leave the model held by the item
	 * unchanged until endUpdate writes them back.
	 */
	public void startUpdate( )
	{
		Chart inDocChart = helper.getChart( );
		if ( inDocChart != null )
		{
			Chart deepCopy = inDocChart.copyInstance( );
			helper.setChart( deepCopy );
		}		
	}

	public void switchView( ) throws IVExecutionException
	{
		this.helper.switchView( );
	}

	/**
	 * Builds the model first, because chartGeneralHelper is assigned during buildChart and the
	 * flags below are set through it. Glass style applies only to Bar and Column. A theme of
	 * "None", ignoring case, clears the theme name. Zoom flags and the doughnut inner radius are
	 * set only when provided.
	 */
	public void updateChart(ChartProperties chartProperties,
			ExtendedItemHandle chartHandle, IIVElement host,
			JSONObject aggrDefMap, Locale locale) throws IVExecutionException {
		buildChart(chartProperties, chartHandle, host, aggrDefMap, locale);
		
		// set Javascript type
		this.chartGeneralHelper.pJSType().set(true);
		
		ChartAppearance ca = chartProperties.getApperance( );
		if ( ca != null )
		{
			String t = chartProperties.getChartType( ).getType( );
			if ( ChartType_Bar_Literal.equalsIgnoreCase( t.trim( ) ) || ChartType_Column_Literal.equalsIgnoreCase( t.trim( ) ) )
			{
				if( ca.getUseGlassStyle() != null )
					this.chartGeneralHelper.pGlassStyle().set(ca.getUseGlassStyle());
			}
			this.chartGeneralHelper.pThemeName().set( ("None".equalsIgnoreCase(ca.getTheme()) ? null : ca.getTheme()));
			if( ca.getAllowZoomX() != null )
				this.chartGeneralHelper.pXZoom().set( ca.getAllowZoomX() );
			if( ca.getAllowZoomY() != null )
				this.chartGeneralHelper.pYZoom().set( ca.getAllowZoomY() );
			
			if(ChartType_Doughnut_Literal.equalsIgnoreCase( t.trim( ) )){
				if(ca.getDoughnutRadius() != null){
					this.chartGeneralHelper.pInnerRadius().set( ca.getDoughnutRadius() );
				}
			}
		}
	}
	
	/**
	 * Exposes the helper that the delegating methods use; buildChart replaces it.
	 */
	@Override
	public IIVBaseChart getHelper() {
		return helper;
	}
}
