/*
 * Wraps a BIRT chart model inside a FlashChart report item and keeps it in step with chart
 * properties sent by the client. The fullest constructor creates a FlashChart, stores it on the
 * extended item as "chart.instance" and runs updateChart. updateChart calls buildChart, which
 * regenerates column bindings from a cube or data set, matches the X and Y fields to them, and
 * builds or edits a chart with or without axes. Drill, filter, hyperlink and font calls go to the
 * helper, an IVModelChart over the same handle and chart, while the getters read tooltip, axis and
 * hyperlink settings back as JSON. startUpdate and endUpdate bracket edits: the helper works on a
 * copy of the chart, and endUpdate stores that copy back on the handle.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChartsFactory;
import com.obvivio.birt.flash.charts.model.flashcharts.util.FlashChartDrillUtil;
import com.obvivio.birt.flash.charts.model.flashcharts.util.FlashChartHelper;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVFlashChartMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.dashboard.IIVGadget;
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
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.CrosstabFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.model.type.impl.AreaSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.BarSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.DialSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.PieSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.ScatterSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.StockSeriesImpl;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.chart.util.ChartUtil;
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
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularLevelHandle;
import org.eclipse.emf.common.util.EList;

/**
 * Chart element of type FLASHCHART; the inherited helper and designHandle are used throughout, and
 * buildChart replaces helper every time it builds a chart.
 */
public class IVFlashChart extends IVBaseChart implements IIVFlashChart
{
	/**
	 * Wrapper around the BIRT chart: buildChart swaps its inner chart, and the FlashChart-only
	 * settings (round edges, pie and doughnut radius, tooltip flag, default interactivity) are
	 * stored on it directly.
	 */
	private FlashChart flashChart;
	/**
	 * Identifier passed to the three-argument constructor and returned by getIid(false); null when
	 * another constructor created the object.
	 */
	private String sid;
	private IIVGadget gadget;

	/**
	 * Captures the text between row[" and the closing "] when the whole expression has that shape;
	 * row["Sales"] gives Sales.
	 */
	private final static String SIMPLE_EXPR_REGEX = "row\\[\"([\\w\\W]*)\"\\]";
	/**
	 * Same capture for cube-style references, so data["Amount"] gives Amount.
	 */
	private final static String SIMPLE_EXPR_REGEX_DATA = "data\\[\"([\\w\\W]*)\"\\]";

	/**
	 * Compared case-insensitively with the ChartProperties chart type to choose between the axes
	 * and no-axes build paths and to pick the series class.
	 */
	public final static String ChartType_Bar_Literal = "Bar Chart";
	public final static String ChartType_Column_Literal = "Column Chart";
	public final static String ChartType_Area_Literal = "Area Chart";
	public final static String ChartType_Line_Literal = "Line Chart";
	public final static String ChartType_Pie_Literal = "Pie Chart";
	public final static String ChartType_Doughnut_Literal = "Doughnut Chart";
	public final static String ChartType_Stock_Literal = "Stock Chart";
	public final static String ChartType_Meter_Literal = "Meter Chart";
	public final static String ChartType_Scatter_Literal = "Scatter Chart";
	final public static DimensionValue Default_Chart_Width = new DimensionValue(7.0, "");
	final public static DimensionValue Default_Chart_Height = new DimensionValue(3.0, "");
	/**
	 * Wraps an existing item: reads the FlashChart stored under "chart.instance" and builds the
	 * helper over its chart; with a null handle, flashChart and helper stay unset.
	 */
	public IVFlashChart(ReportDesignHandle design, ExtendedItemHandle handle)
	{
		super(design);


		if (handle != null)
		{
			try
			{				
				flashChart = (FlashChart) handle.getReportItem().getProperty("chart.instance");
			}
			catch (ExtendedElementException e)
			{
			}
			helper = new IVModelChart(design, handle, flashChart.getChart());
		}

	}

	/**
	 * Same as the two-argument constructor, then keeps sid for getIid(false).
	 */
	public IVFlashChart(ReportDesignHandle design, ExtendedItemHandle handle, String sid)
	{
		this(design, handle);
		this.sid = sid;

	}

	/**
	 * Returns the stored sid when returnIid is false, otherwise the identifier computed by the
	 * base class.
	 */
	public String getIid(boolean returnIid)
	{
		if (!returnIid)
		{
			return sid;
		}
		else
		{
			return getIid();
		}
	}

	/**
	 * Creates a fresh FlashChart from client properties. The FlashChart is stored on the handle
	 * before updateChart runs, so the handle already refers to the object that buildChart fills.
	 * The helper is built last, over the resulting chart, and an ExtendedElementException is
	 * rethrown as IVExecutionException.
	 */
	public IVFlashChart(ReportDesignHandle design,
			ExtendedItemHandle handle,
			ChartProperties properties,
			JSONObject config,
			Locale locale,
			IIVElement dataSource) throws IVExecutionException
	{
		super(design);
		if (handle != null)
		{
			try
			{
				flashChart = FlashChartsFactory.eINSTANCE.createFlashChart();
				handle.getReportItem().setProperty("chart.instance", flashChart);
				updateChart(properties, handle, dataSource, config, locale);

			}
			catch (ExtendedElementException e)
			{
				throw new IVExecutionException(e);
			}
			helper = new IVModelChart(design, handle, flashChart.getChart());
		}

	}

	/**
	 * Builds or updates the chart in one pass. It decides whether a new chart is needed and
	 * regenerates the item's column bindings from dataSource. It matches the X field and up to two
	 * Y fields to those bindings, then fills a chart with axes (bar, column, line, area, scatter)
	 * or without axes (pie, doughnut). Finally it sets title, size and cube-hierarchy options,
	 * stores the chart on flashChart and rebuilds helper. A SemanticException is wrapped in
	 * IVExecutionException.
	 */
	private void buildChart(ChartProperties properties,
			ExtendedItemHandle handle,
			IIVElement dataSource,
			JSONObject config,
			Locale locale) throws IVExecutionException
	{
		try
		{
			String chartType = properties.getChartType().getType();
			String subType = properties.getChartType().getSubType();

			Chart chart = flashChart.getChart();

			// When ChartUtils decides the current chart can be kept, newChart points at it and is
			// edited in place. Otherwise a new model is built below, and clearDrillFilter first
			// drills the category and series sides back up.
			boolean isNewChart = ChartUtils.needToCreateNewChart(this, properties);
			Chart newChart = null;
			if (!isNewChart)
			{
				newChart = chart;
			}
			else
			{
				clearDrillFilter(handle);
			}
			// Old bindings are removed before the regenerated set is added by
			// resetExtendedItemColumnBindings.
			if (handle.getAvailableBindings() != null && handle.getAvailableBindings().hasNext())
			{
				this.removeColumnBindings();
			}

			// Builds one binding per data set column, or one per cube level, first level attribute
			// and measure. The next call adds them to the item.
			@SuppressWarnings("unchecked")
			ArrayList<ComputedColumn> computedColumns = (ArrayList<ComputedColumn>) generateComputedColumns(
					handle, dataSource);
			resetExtendedItemColumnBindings(dataSource, handle, properties, computedColumns);

			ArrayList<String> dataTypes = new ArrayList<String>();
			ArrayList<ComputedColumn> targetColumns = new ArrayList<ComputedColumn>();

			if (properties.getDataBinding().getXAxis() != null)
			{
				// Names come back in X, Y1, Y2 order, and a name is kept only when a generated
				// column has the same name ignoring case. dataTypes and targetColumns therefore
				// stay aligned with each other but can be shorter than columnList. For example,
				// fields region and sales with columns REGION and SALES give targetColumns
				// [REGION, SALES].
				List<String> columnList = getColumnNames(properties);
				for (String columnName : columnList)
				{
					for (int i = 0; i < computedColumns.size(); i++)
					{
						ComputedColumn column = computedColumns.get(i);
						if (columnName != null
								&& column != null
								&& columnName.equalsIgnoreCase(column.getName()))
						{
							dataTypes.add(column.getDataType());
							targetColumns.add(column);
							break;
						}
					}
				}
			}

			// Only bar, column, line, area and scatter charts take the axes path. Pie and doughnut
			// charts go to the branch without axes. Any other type leaves newChart null when a new
			// chart is needed.
			if (chartType.equalsIgnoreCase(ChartType_Bar_Literal)
					|| chartType.equalsIgnoreCase(ChartType_Column_Literal)
					|| chartType.equalsIgnoreCase(ChartType_Line_Literal)
					|| chartType.equalsIgnoreCase(ChartType_Area_Literal)
					|| chartType.equalsIgnoreCase(ChartType_Scatter_Literal))
			{

				if (isNewChart)
				{
					// A new axes chart gets sample data typed from the matched columns, when
					// ChartUtils returns any, and a visible plot outline.
					newChart = ChartWithAxesImpl.createDefault();
					SampleData sampleData = ChartUtils.createSampleData(properties.getChartType(),
							dataTypes);
					if (sampleData != null)
					{
						newChart.setSampleData(sampleData);
					}
					newChart.getPlot().getClientArea().getOutline().setVisible(true);

				}
				// Type, title and size are applied to both new and reused charts.
				ChartUtils.setChartType(newChart, properties);
				ChartUtils.setChartTitle(newChart, properties);
				ChartUtils.setChartSize(handle, newChart, properties, locale);

				/* Axis */
				if (newChart instanceof ChartWithAxes)
				{
					// Only the first primary base axis and its orthogonal axis are configured; a
					// second Y field becomes another series on the same Y axis.
					Axis xAxis = ((ChartWithAxes) newChart).getPrimaryBaseAxes()[0];
					Axis yAxis = ((ChartWithAxes) newChart).getPrimaryOrthogonalAxis(xAxis);
					ChartUtils.setAxesProperties(xAxis, new Axis[]
					{ yAxis }, properties, dataTypes);

					Iterator<ComputedColumn> columns = targetColumns.iterator();
					// At least one matched column is required here. The first is the X column, and
					// any others feed the value-series loop below.
					ComputedColumn xAxisColumn = columns.next();

					ActionHandle actionHandle = null;
					// The hyperlink action is looked up for the X column only and is later copied
					// onto both the first X and the first Y series.
					if (dataSource != null)
					{
						String fieldname = xAxisColumn.getName();
						actionHandle = getActionHandle(dataSource, fieldname);
					}

					if (isNewChart)
					{
						/* Base Series */
						Series xAxisMainSeries = SeriesImpl.createDefault();
						String baseSeriesCondition = null;
						// Cube charts reference the binding as data["name"]; data set charts pass
						// the name through ChartUtils.replaceQuerySyntax.
						if (properties.getDataBinding().getCubeName() != null
								&& !"".equalsIgnoreCase(properties.getDataBinding().getCubeName()))
						{
							baseSeriesCondition = "data[\""
									+ xAxisColumn.getName() + "\"]";
						}
						else
						{
							baseSeriesCondition = ChartUtils.replaceQuerySyntax(xAxisColumn.getName());
						}
						Query xAxisQuery = QueryImpl.create(baseSeriesCondition);
						xAxisMainSeries.getDataDefinition().add(xAxisQuery);
						xAxisMainSeries.setSeriesIdentifier(ChartUtils
								.getColumnDisplayName(xAxisColumn));
						SeriesDefinition xAxisSD = SeriesDefinitionImpl.createDefault();
						xAxisSD.getSeries().add(xAxisMainSeries);

						// An explicit X grouping unit sets date-time grouping with that unit.
						// Without one, a cube binding whose expression contains DateTime still
						// gets the date-time group type, but no unit is set.
						String groupOn = properties.getApperance().getXGroupingOn();
						if (groupOn != null && !"".equalsIgnoreCase(groupOn))
						{
							xAxisSD.getGrouping().setGroupingUnit(GroupingUnitType.get(groupOn));
							xAxisSD.getGrouping().setGroupType(DataType.DATE_TIME_LITERAL);

						}
						else if (dataSource instanceof IVCube)
						{
							if (baseSeriesCondition.indexOf("DateTime") != -1)
							{
								xAxisSD.getGrouping().setGroupType(DataType.DATE_TIME_LITERAL);
							}
						}

						xAxisMainSeries.getLabel().getCaption()
								.setValue(xAxisColumn.getDisplayName());
						xAxis.getSeriesDefinitions().add(xAxisSD);

						if (properties.getApperance().getDimention() != null)
						{
							// A dimension value of 2 adds a vertical ancillary text axis with a
							// dotted grey grid and an empty series definition; other values add
							// nothing. Text that is not an integer throws NumberFormatException.
							int dimention = Integer.parseInt(properties.getApperance().getDimention());

							if (dimention == 2)
							{
								Axis categoryAncillary = AxisImpl.createDefault(3);
								categoryAncillary.setType(AxisType.TEXT_LITERAL);
								categoryAncillary.setLabelPosition(Position.BELOW_LITERAL);
								categoryAncillary.setTitlePosition(Position.BELOW_LITERAL);
								categoryAncillary.getMajorGrid().setTickStyle(
										TickStyle.BELOW_LITERAL);
								categoryAncillary.getMajorGrid().getLineAttributes()
										.setStyle(LineStyle.DOTTED_LITERAL);
								categoryAncillary.getMajorGrid().getLineAttributes().setVisible(true);
								categoryAncillary.getMajorGrid().getLineAttributes()
										.setColor(ColorDefinitionImpl.GREY());
								categoryAncillary.setOrientation(Orientation.VERTICAL_LITERAL);
								xAxis.getAncillaryAxes().add(categoryAncillary);

								SeriesDefinition categorySD = SeriesDefinitionImpl.createDefault();
								categoryAncillary.getSeriesDefinitions().add(categorySD);
							}
						}

						// For supporting grouping on Y
						boolean groupOnY = false;

						// Y grouping needs both the flag and a non-empty grouping field on the
						// first Y axis setting; when on, it applies to every value series.
						if (properties.getApperance().getYAxes().getYAxis(0).isGroupingAtY()
								&& properties.getApperance().getYAxes().getYAxis(0).getYGroupingOn()
										.length() > 0)
						{
							groupOnY = true;
						}

						// yCounter counts the matched Y columns and also indexes
						// properties.getDataBinding().getYAxis, so the aggregate for the nth
						// matched Y column is read from Y binding n.
						int yCounter = 0;
						while (columns.hasNext())
						{
							ComputedColumn yAxisColumn = columns.next();
							Series valueSeries = null;
							if (isNewChart)
							{
								// Under the enclosing type check, only area, line and scatter
								// match a named branch; bar and column both reach the final bar
								// series.
								if (chartType.equalsIgnoreCase(ChartType_Area_Literal))
								{
									valueSeries = AreaSeriesImpl.createDefault();
								}
								else if (chartType.equalsIgnoreCase(ChartType_Line_Literal))
								{
									// Line series take their line color from the series palette.
									valueSeries = LineSeriesImpl.createDefault();
									((LineSeries) valueSeries).setPaletteLineColor(true);
								}
								else if (chartType.equalsIgnoreCase(ChartType_Scatter_Literal))
								{
									valueSeries = ScatterSeriesImpl.createDefault();
								}
								else if (chartType.equalsIgnoreCase(ChartType_Meter_Literal))
								{
									valueSeries = DialSeriesImpl.createDefault();
								}
								else if (chartType.equalsIgnoreCase(ChartType_Pie_Literal)
										|| chartType.equalsIgnoreCase(ChartType_Doughnut_Literal))
								{
									valueSeries = PieSeriesImpl.createDefault();
								}
								else if (chartType.equalsIgnoreCase(ChartType_Stock_Literal))
								{
									valueSeries = StockSeriesImpl.createDefault();
								}
								else
								{
									valueSeries = BarSeriesImpl.createDefault();
								}
								// * For Stacked Chart sub types
								if (subType.indexOf("stacked") != -1)
								{
									valueSeries.setStacked(true);
								}

								/* Series */

								valueSeries.setSeriesIdentifier(ChartUtils
										.getColumnDisplayName(yAxisColumn));
								String valueSeriesCondition = null;
								if (properties.getDataBinding().getCubeName() != null
										&& !"".equalsIgnoreCase(properties.getDataBinding()
												.getCubeName()))
								{
									valueSeriesCondition = "data[\""
											+ yAxisColumn.getName() + "\"]";
								}
								else
								{
									valueSeriesCondition = ChartUtils.replaceQuerySyntax(yAxisColumn
											.getName());
								}
								Query zAxisQuery = QueryImpl.create(valueSeriesCondition);
								valueSeries.getDataDefinition().add(zAxisQuery);
							}

							// The tooltip is attached before the series joins its definition. Its
							// number format comes from the column chosen by the tooltip field in
							// setShowTooltipOnSeries.
							setShowTooltipOnSeries(valueSeries, properties, yAxisColumn, targetColumns,
									locale, dataSource);

							SeriesDefinition valueSeriesSD = SeriesDefinitionImpl.createDefault();
							// Each value series definition gets the standard palette, which is
							// then rotated below by the series index.
							ChartUtils.setSeriesPaletteColors(valueSeriesSD);
							valueSeriesSD.getSeries().add(valueSeries);
							if (valueSeries != null)
							{
								valueSeries.getLabel().getCaption()
										.setValue(yAxisColumn.getDisplayName());
							}

							// for supporting aggregate function on the Y axis
							AggregateDefinition aggregateDef = null;
							// Only the first aggregate is used, and column data takes precedence
							// over data mart data. With no aggregate, grouping is disabled for
							// that series definition.
							if (properties.getDataBinding().getYAxis(yCounter).getColumnData() != null
									&& properties.getDataBinding().getYAxis(yCounter).getColumnData()
											.getAggregate() != null
									&& properties.getDataBinding().getYAxis(yCounter).getColumnData()
											.getAggregate().length > 0)
							{
								aggregateDef = properties.getDataBinding().getYAxis(yCounter)
										.getColumnData().getAggregate()[0];
							}
							else if (properties.getDataBinding().getYAxis(yCounter).getDataMartData() != null)
							{
								if (properties.getDataBinding().getYAxis(yCounter).getDataMartData()
										.getAggregate() != null
										&& properties.getDataBinding().getYAxis(yCounter)
												.getDataMartData().getAggregate().length > 0)
								{
									aggregateDef = properties.getDataBinding().getYAxis(yCounter)
											.getDataMartData().getAggregate()[0];
								}

							}
							if (aggregateDef != null)
							{
								SeriesGrouping seriesGrouping = valueSeriesSD.getGrouping();
								seriesGrouping.setAggregateExpression(aggregateDef.getFunc());
								seriesGrouping.setEnabled(true);
							}
							else
							{
								valueSeriesSD.getGrouping().setEnabled(false);
							}

							if (groupOnY)
							{
								// Every value series gets the same Y grouping query and ascending
								// sort; the query is built with Locale.ENGLISH, whatever the
								// locale argument.
								Query qry = ChartUtils.createYGroupingQuery(properties, Locale.ENGLISH);
								valueSeriesSD.setQuery(qry);

								valueSeriesSD.setSorting(SortOption.ASCENDING_LITERAL);

							}

							yAxis.getSeriesDefinitions().add(valueSeriesSD);

							// Rotates the palette by -18 per series index: the first series keeps
							// offset 0, the second shifts by -18 and the third by -36.
							valueSeriesSD.getSeriesPalette().shift(-18 * yCounter);

							yCounter++;
						}
					}

					// This is for hyperLink
					if (actionHandle != null)
					{
						// Only the first series definition on each axis gets the action; later Y
						// series are not given it here.
						copyHyperlink(xAxis.getSeriesDefinitions().get(0)
								.getSeries().get(0), actionHandle, config);
						copyHyperlink(yAxis.getSeriesDefinitions().get(0)
								.getSeries().get(0), actionHandle, config);

					}

					// Scale limits come from the first Y axis setting. An empty min or max resets
					// it to null, an empty step to 0 and an empty step number to 1. Non-numeric
					// text throws NumberFormatException, which the SemanticException handler does
					// not catch.
					AxisScale yAxisScaleProperties = properties.getApperance().getYAxes()
							.getYAxis(0).getScaleForYAxis();

					if (yAxisScaleProperties != null)
					{
						String minValue = yAxisScaleProperties.getMinValue();
						if (minValue != null && minValue.length() > 0)
						{
							NumberDataElement min = NumberDataElementImpl.create(Double
									.valueOf(minValue));
							yAxis.getScale().setMin(min);
						}
						else
						{
							yAxis.getScale().setMin(null);
						}
						String maxValue = yAxisScaleProperties.getMaxValue();
						if (maxValue != null && maxValue.length() > 0)
						{
							NumberDataElement max = NumberDataElementImpl.create(Double
									.valueOf(maxValue));
							yAxis.getScale().setMax(max);
						}
						else
						{
							yAxis.getScale().setMax(null);
						}

						String stepValue = yAxisScaleProperties.getStep();
						if (stepValue != null && stepValue.length() > 0)
						{
							double step = Double.valueOf(stepValue).doubleValue();
							yAxis.getScale().setStep(step);
						}
						else
						{
							yAxis.getScale().setStep(0);
						}

						String stepNumberValue = yAxisScaleProperties.getStepNumber();
						if (stepNumberValue != null && stepNumberValue.length() > 0)
						{
							int step = Integer.valueOf(stepNumberValue).intValue();
							yAxis.getScale().setStepNumber(step);
						}
						else
						{
							yAxis.getScale().setStepNumber(1);
						}

					}

					// Percent sub types mark the Y axis as percent and use as many fraction digits
					// as the most precise of min, max and step. For example, min 0, max 1.5 and
					// step 0.25 give 0, 1 and 2 digits, so 2. Without scale settings, the fraction
					// digits of the new format are left as created.
					if (subType.toLowerCase().indexOf("percent") != -1)
					{
						yAxis.setPercent(true);
						NumberFormatSpecifier nfs = NumberFormatSpecifierImpl.create();
						int fractionDigits = 0;

						if (yAxisScaleProperties != null)
						{
							String minValue = yAxisScaleProperties.getMinValue();
							String maxValue = yAxisScaleProperties.getMaxValue();
							String stepValue = yAxisScaleProperties.getStep();

							fractionDigits = getDecimals(minValue);

							int digits = getDecimals(maxValue);
							if (digits > fractionDigits)
							{
								fractionDigits = digits;
							}

							digits = getDecimals(stepValue);
							if (digits > fractionDigits)
							{
								fractionDigits = digits;
							}

							nfs.setFractionDigits(fractionDigits);
						}

						yAxis.setFormatSpecifier(nfs);

					}
					else
					{
						String dataType = "integer";
						int iValue = 0;

						String aggregateFun = properties.getApperance().getAggregateFunction();
						if (properties.getApperance().isGroupingAtX())
						{
							if (aggregateFun != null)
							{
								if (aggregateFun.equalsIgnoreCase("Count")
										|| aggregateFun.equalsIgnoreCase("DistinctCount"))
								{
									iValue = 1;
								}

							}

						}

						// Any float or double among the matched columns makes the Y axis linear;
						// otherwise its type is left as set earlier.
						for (String tempDataType : dataTypes)
						{
							if (tempDataType.equalsIgnoreCase("float")
									|| tempDataType.equalsIgnoreCase("double"))
							{
								dataType = "float";
							}
						}

						if (dataType.equalsIgnoreCase("float"))
						{
							yAxis.setType(AxisType.LINEAR_LITERAL);
						}
					}

				}
				else
				{
					// Reached when the kept chart has no axes; ChartUtils recreates its series
					// from the matched columns.
					ChartUtils.createSeriesForChartWithoutAxes((ChartWithoutAxes) newChart,
							properties, targetColumns, Locale.ENGLISH, handle);

					if ((properties.getChartType().getType()
							.equalsIgnoreCase(ChartType_Pie_Literal) || properties.getChartType()
							.getType().equalsIgnoreCase(ChartType_Doughnut_Literal))
							&& newChart != null)
					{
						SeriesDefinition baseSD = ((ChartWithoutAxes) newChart)
								.getSeriesDefinitions().get(0);
						ChartUtils.setSeriesPaletteColors(baseSD);

					}

				}

				ChartUtils.setChartAppearance(newChart, properties);

			}
			else
			{
				// Charts without axes (pie, doughnut)
				if ((ChartType_Pie_Literal.equalsIgnoreCase(chartType) || ChartType_Doughnut_Literal
						.equalsIgnoreCase(chartType)) && isNewChart)
				{
					// A new pie or doughnut chart gets sample data and series built from the
					// matched columns. A reused chart keeps its series, and any other type with no
					// kept chart leaves newChart null.
					newChart = ChartWithoutAxesImpl.createDefault();
				}
				if (newChart != null)
				{
					if (isNewChart)
					{
						SampleData sampleData = ChartUtils.createSampleData(properties.getChartType(),
								null);
						if (sampleData != null)
						{
							newChart.setSampleData(sampleData);
						}
						ChartUtils.createSeriesForChartWithoutAxes((ChartWithoutAxes) newChart,
								properties, targetColumns, Locale.ENGLISH, handle);
					}
					// Rotation, type, size, title and appearance are applied to new and reused
					// charts alike.
					ChartUtils.setPieRotation((ChartWithoutAxes) newChart, properties);
					ChartUtils.setChartType(newChart, properties);
					ChartUtils.setChartSize(handle, newChart, properties, locale);
					ChartUtils.setChartTitle(newChart, properties);
					ChartUtils.setChartAppearance(newChart, properties);

					if (properties.getChartType().getType().equalsIgnoreCase(ChartType_Pie_Literal)
							|| properties.getChartType().getType()
									.equalsIgnoreCase(ChartType_Doughnut_Literal))
					{
						SeriesDefinition baseSD = ((ChartWithoutAxes) newChart)
								.getSeriesDefinitions().get(0);
						ChartUtils.setSeriesPaletteColors(baseSD);

						ActionHandle actionHandle = null;
						// targetColumns must not be empty here. Its first entry, the category
						// column, supplies the hyperlink action, which goes onto the first value
						// series nested under the base definition.
						String fieldname = targetColumns.get(0).getName();
						if (dataSource != null)
						{
							actionHandle = getActionHandle(dataSource, fieldname);
						}
						if (dataSource != null && actionHandle != null)
						{
							SeriesDefinition valueSD = baseSD
									.getSeriesDefinitions().get(0);
							copyHyperlink(valueSD.getSeries().get(0), actionHandle, config);
						}
					}
				}
			}

			// Type, sub type and title text are written on both paths. A new chart has its title
			// font size unset and its title visibility set directly; a reused chart goes through
			// setTitleVisible instead.
			if (newChart != null)
			{
				newChart.setType(chartType);
				newChart.setSubType(subType);
				String title = properties.getLabels().getTitle();
				newChart.getTitle().getLabel().getCaption().setValue(title);

				if (isNewChart)
				{
					newChart.getTitle().getLabel().getCaption().getFont().unsetSize();
				}

				if (isNewChart)
				{
					newChart.getTitle().setVisible(isIvVisibility(properties));
				}
				else
				{
					this.setTitleVisible(isIvVisibility(properties));
				}

				newChart.getTitle().setAuto(properties.getLabels().getAutoTitle());

				// Size is applied again after the title changes.
				ChartUtils.setChartSize(handle, newChart, properties, locale);

			}
			// flashChart now holds the built chart, and its empty message is made visible.
			flashChart.setChart(newChart);
			flashChart.getChart().getEmptyMessage().setVisible(true);

			// Cube hierarchy flags are read from config and set on both the category and series
			// sides.
			setKeepCubeHierarchy(config);

			if (isNewChart)
			{
				// FlashChartHelper dashboard defaults are applied only to new charts, so they are
				// not reapplied to a reused chart.
				FlashChartHelper.applyDashboardDefaults(this.flashChart);
			}

			// helper is rebuilt so that later drill, filter and font calls act on the chart just
			// built.
			helper = new IVModelChart(designHandle, handle, newChart);

		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Returns false when the item sets embedData to false. Otherwise it asks FlashChartDrillUtil
	 * and treats a NullPointerException from that check as no drill.
	 */
	public boolean canDrillDownFromCategories()
	{
		// charts without embedded data cannot drill
		ExtendedItemHandle eih = helper.getChartHandle();
		if (eih != null && eih.getProperty("embedData") != null
				&& (Boolean) eih.getProperty("embedData") == false)
		{
			return false;
		}
		try
		{
			return FlashChartDrillUtil.canDrillDownCategory(helper.getChartHandle());
		}
		catch (NullPointerException e)
		{
			return false;
		}

	}

	/**
	 * Names come from helper only when drilling is possible; otherwise an immutable empty list is
	 * returned.
	 */
	public List<String> canDrillDownFromCategoriesNames() throws IVExecutionException
	{
		if (canDrillDownFromCategories())
		{
			return helper.canDrillDownFromCategoriesNames();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * Same embedData guard and NullPointerException handling as canDrillDownFromCategories, for
	 * the series side.
	 */
	public boolean canDrillDownFromSeries()
	{
		// charts without embedded data cannot drill
		ExtendedItemHandle eih = helper.getChartHandle();
		if (eih != null && eih.getProperty("embedData") != null
				&& (Boolean) eih.getProperty("embedData") == false)
		{
			return false;
		}

		try
		{
			return FlashChartDrillUtil.canDrillDownSeries(helper.getChartHandle());
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	public List<String> canDrillDownFromSeriesNames() throws IVExecutionException
	{
		if (canDrillDownFromSeries())
		{
			return helper.canDrillDownFromSeriesNames();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * The drill-up checks have no embedData test; only a NullPointerException from
	 * FlashChartDrillUtil maps to false.
	 */
	public boolean canDrillUpFromCategories()
	{
		try
		{
			return FlashChartDrillUtil.canDrillUpCategory(helper.getChartHandle());
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	public List<String> canDrillUpFromCategoriesNames() throws IVExecutionException
	{
		if (canDrillUpFromCategories())
		{
			return helper.canDrillUpFromCategoriesNames();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	public boolean canDrillUpFromSeries()
	{
		try
		{
			return FlashChartDrillUtil.canDrillUpSeries(helper.getChartHandle());
		}
		catch (NullPointerException e)
		{
			return false;
		}
	}

	public List<String> canDrillUpFromSeriesNames() throws IVExecutionException
	{
		if (canDrillUpFromSeries())
		{
			return helper.canDrillUpFromSeriesNames();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	public void clearViewTimeFilter(String name) throws IVExecutionException
	{
		helper.clearViewTimeFilter(name);

	}

	public void clearViewTimeFilters() throws IVExecutionException
	{
		helper.clearAllViewTimeFilters();
	}

	public void copyHyperlink() throws IVExecutionException
	{
		helper.copyHyperlink();

	}

	/**
	 * Copies the action onto the series; a null series or action does nothing. The flag comes from
	 * the value field of the UseHyperlink object in config, and is false when config is null. It
	 * is passed to ChartUtils.copyAction and also stored as the FlashChart's default
	 * interactivity.
	 */
	private void copyHyperlink(Series series, ActionHandle actionHandle, JSONObject config)
			throws IVExecutionException
	{
		if (series != null && actionHandle != null)
		{
			boolean shouldUseAction = false;
			if (config != null)
			{
				JSONObject useDefaultHyperLinkJSON = (JSONObject) config.get("UseHyperlink");
				shouldUseAction = Boolean.parseBoolean(useDefaultHyperLinkJSON.getString("value"));
			}
			ChartUtils.copyAction(series, actionHandle, shouldUseAction);
			flashChart.setUseDefaultInteractivity(shouldUseAction);
		}
	}

	/**
	 * Drill calls go straight to FlashChartDrillUtil on the helper's handle; any BirtException is
	 * wrapped in IVExecutionException.
	 */
	public void drillDownCategory(String levelName) throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillDownCategory(helper.getChartHandle(), levelName);
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void drillDownSeries(String levelName) throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillDownSeries(helper.getChartHandle(), levelName);
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void drillUpCategory() throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillUpCategory(helper.getChartHandle());
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Passes levelNumber to FlashChartDrillUtil; clearDrillFilter calls this with the value of
	 * getDrillUpCategoryLevels.
	 */
	public void drillUpCategory(int levelNumber) throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillUpCategory(helper.getChartHandle(), levelNumber);
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void drillUpSeries() throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillUpSeries(helper.getChartHandle());
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void drillUpSeries(int levelNumber) throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillUpSeries(helper.getChartHandle(), levelNumber);
		}
		catch (BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Ends an edit begun by startUpdate. It copies the FlashChart wrapper, puts the helper's
	 * edited chart into the copy and stores the copy on the handle as "chart.instance". The copy
	 * goes only to the handle; the flashChart field is not reassigned here.
	 */
	public void endUpdate()
	{
		Chart changes = helper.getChart();
		ExtendedItemHandle handle = helper.getChartHandle();
		if (handle != null && changes != null)
		{
			try
			{
				FlashChart fc = flashChart.copyInstance();
				fc.setChart(changes);
				handle.getReportItem().setProperty("chart.instance", fc);
			}
			catch (ExtendedElementException e)
			{
			}

		}

	}

	/**
	 * Returns the quoted name from a row[...] or data[...] expression, trying the row form first,
	 * or null when neither pattern matches the whole string. For example, data["Amount"] gives
	 * Amount, and row["A"] + 1 gives null.
	 */
	private String expression2ColumnName(String expression)
	{
		String columnName = null;
		CubeHandle cubeHandle = null;
		Pattern pattern = null;
		Matcher m = null;

		pattern = Pattern.compile(SIMPLE_EXPR_REGEX);
		m = pattern.matcher(expression);

		if (m.matches())
		{
			columnName = m.group(1);
		}
		else
		{
			pattern = Pattern.compile(SIMPLE_EXPR_REGEX_DATA);
			m = pattern.matcher(expression);

			if (m.matches())
			{
				columnName = m.group(1);
			}
		}

		return columnName;
	}

	/**
	 * Any source that is not an IIVCube is cast to IIVDataSet, so other element types raise
	 * ClassCastException.
	 */
	private ActionHandle getActionHandle(IIVElement dataSource, String columnName)
	{
		ActionHandle actionHandle = null;
		if (dataSource instanceof IIVCube)
		{
			IIVCube cube = (IIVCube) dataSource;
			actionHandle = cube.getActionHandle(columnName);
		}
		else
		{
			IIVDataSet dataSet = (IIVDataSet) dataSource;
			actionHandle = dataSet.getActionHandle(columnName);
		}
		return actionHandle;
	}

	/**
	 * Reads the label of the design-time series in the first base series definition; setBaseFont
	 * writes through the same label.
	 */
	public IIVChartFont getBaseFont()
	{
		SeriesDefinition sd = ChartUtil.getBaseSeriesDefinitions(
				helper.getChart()).get(0);
		Label label = sd.getDesignTimeSeries().getLabel();
		return new IVChartFont(designHandle, label);
	}

	/**
	 * Finds a column's format by name, ignoring case. An IVCube checks levels by full name first,
	 * then measures by name. An IVDataSet scans all its columns, and the last match wins because
	 * the loop does not stop. Other sources give null.
	 */
	private FormatValueHandle getColumnFormat(IIVElement dataSource, String columnName)
	{
		FormatValueHandle columnFormat = null;
		if (dataSource instanceof IVCube)
		{
			IIVCube cube = (IIVCube) dataSource;
			CubeHandle cubeHandle = cube.getCubeHandle();
			for (LevelHandle levelHandle : ChartCubeUtil.getAllLevels(cubeHandle))
			{
				if (columnName.equalsIgnoreCase(levelHandle.getFullName()))
				{
					columnFormat = levelHandle.getFormat();
					break;
				}
			}
			if (columnFormat == null)
			{
				List<MeasureHandle> measureList = ChartCubeUtil.getAllMeasures(cubeHandle);
				for (MeasureHandle measureHandle : measureList)
				{
					if (columnName.equalsIgnoreCase(measureHandle.getName()))
					{
						columnFormat = measureHandle.getFormat();
						break;
					}
				}
			}
		}
		else if (dataSource instanceof IVDataSet)
		{
			IIVDataSet dataSet = (IVDataSet) dataSource;
			Iterator<IIVDataSetColumn> colIter = dataSet.columnIterator();
			while (colIter.hasNext())
			{
				IIVDataSetColumn col = colIter.next();
				if (columnName.equalsIgnoreCase(col.getName()))
				{
					columnFormat = col.getFormatValueHandle();
				}
			}
		}
		return columnFormat;
	}

	public IIVCube getCube()
	{
		return helper.getCube();
	}

	/**
	 * Cube-only form of the level-then-measure format lookup in getColumnFormat.
	 */
	private FormatValueHandle getCubeFormat(CubeHandle cubeHandle, String columnName)
	{
		FormatValueHandle columnFormat = null;
		for (LevelHandle levelHandle : ChartCubeUtil.getAllLevels(cubeHandle))
		{
			if (columnName.equalsIgnoreCase(levelHandle.getFullName()))
			{
				columnFormat = levelHandle.getFormat();
				break;
			}
		}
		if (columnFormat == null)
		{
			List<MeasureHandle> measureList = ChartCubeUtil.getAllMeasures(cubeHandle);
			for (MeasureHandle measureHandle : measureList)
			{
				if (columnName.equalsIgnoreCase(measureHandle.getName()))
				{
					columnFormat = measureHandle.getFormat();
					break;
				}
			}
		}
		return columnFormat;
	}

	/**
	 * Wraps only the bindings whose expression starts with dataSetRow, pairing each with the chart
	 * handle's data set.
	 */
	public List<IIVColumnBinding> getDataSetBindings()
	{
		List<IIVColumnBinding> bindingList = new ArrayList<IIVColumnBinding>();
		Iterator<ComputedColumnHandle> iter = this.getAvailableBindings(helper.getChartHandle());
		while (iter != null && iter.hasNext())
		{
			ComputedColumnHandle handle = iter.next();
			if (handle.getExpression().startsWith("dataSetRow"))
			{
				IIVColumnBinding binding = new IVColumnBinding(designHandle, helper.getChartHandle()
						.getDataSet(), handle);
				bindingList.add(binding);
			}
		}
		return bindingList;
	}

	/**
	 * Counts the digits after the decimal point, ignoring trailing zeros. For example, "12.50"
	 * gives 1, "5.000" gives 0, and "100", empty text or null give 0.
	 */
	private int getDecimals(String text)
	{
		int decimals = 0;
		if (text != null && text.length() >= 1)
		{
			String value = text.trim();
			int pPos = value.indexOf(".");
			if (pPos != -1)
			{
				// Walks back from the end past zeros; stopping on the point itself gives i equal
				// to pPos, so 0.
				int i = value.length() - 1;
				for (; i >= 0; i--)
				{
					if (value.charAt(i) != '0')
					{
						break;
					}
				}
				decimals = i - pPos;

			}
		}

		return decimals;
	}

	public int getDoughnutRadius()
	{
		return flashChart.getDoughnutRadius();
	}

	public IIVElementMetadata getElementMetadata(IIVContext context)
	{
		return new IVFlashChartMetadata(this, context);
	}

	public String getElementTypeString()
	{
		return "FLASHCHART";
	}

	public FlashChart getFlashChart()
	{
		return flashChart;
	}

	public IIVGadget getGadget()
	{
		return gadget;
	}

	public String getHyperlinkProperty()
	{

		return helper.getHyperlinkProperty();

	}

	/**
	 * Falls back to the localized element.flashchart resource when the base class has no name.
	 */
	public String getName()
	{
		String name = super.getName();
		if (name == null)
		{
			name = IVResources.getString("com.obvivio.iv.resource.Control", "element.flashchart");
		}
		return name;
	}

	public IIVChartFont getOutsideFont()
	{
		Label label = helper.getChart().getTitle().getLabel();
		return new IVChartFont(designHandle, label);
	}

	public int getPieRadius()
	{

		return flashChart.getPieRadius();

	}

	/**
	 * Returns 0.0 unless the chart has no axes and the first series nested under its first
	 * definition is a PieSeries; in that case the series' rotation is returned.
	 */
	public double getPieRotation()
	{
		double rotation = 0.0;
		Chart cm = flashChart.getChart();
		if (cm instanceof ChartWithoutAxes
				&& ((ChartWithoutAxes) cm).getSeriesDefinitions().size() > 0)
		{
			SeriesDefinition sd = ((ChartWithoutAxes) cm).getSeriesDefinitions()
					.get(0);
			if (sd.getSeriesDefinitions().size() > 0)
			{
				SeriesDefinition sdef = (sd).getSeriesDefinitions().get(0);

				if (sdef != null && sdef.getSeries().size() > 0)
				{
					Series series = sdef.getSeries().get(0);
					if (series instanceof PieSeries)
					{
						PieSeries ps = (PieSeries) series;
						rotation = ps.getRotation();
					}
				}

			}

		}

		return rotation;
	}

	/**
	 * Scans the value series for a SHOW_TOOLTIP trigger. The break leaves only the trigger loop,
	 * so the last series with such a trigger wins. The result holds a tooltip key only when a
	 * trigger is found.
	 */
	public JSONObject getTooltip()
	{
		JSONObject result = new JSONObject();
		Chart cm = flashChart.getChart();
		Trigger showTooltipTrigger = null;

		if (cm instanceof ChartWithAxes)
		{

			Axis baseAxis = ((ChartWithAxes) cm).getPrimaryBaseAxes()[0];
			Axis valueAxis = ((ChartWithAxes) cm).getPrimaryOrthogonalAxis(baseAxis);

			for (int count = 0; count < valueAxis.getSeriesDefinitions().size(); count++)
			{
				SeriesDefinition sd = valueAxis.getSeriesDefinitions().get(
						count);
				Series series = sd.getSeries().get(0);
				EList<?> triggers = series.getTriggers();

				if (triggers != null && triggers.size() > 0)
				{
					for (int i = 0; i < triggers.size(); i++)
					{
						Trigger trigger = (Trigger) triggers.get(i);

						if (ActionType.SHOW_TOOLTIP_LITERAL.equals(trigger.getAction().getType()))
						{
							showTooltipTrigger = trigger;
							break;
						}
					}
				}
			}
		}
		else if (cm instanceof ChartWithoutAxes)
		{
			SeriesDefinition sd = ((ChartWithoutAxes) cm).getSeriesDefinitions()
					.get(0);
			for (int count = 0; count < sd.getSeriesDefinitions().size(); count++)
			{
				SeriesDefinition sdf = (sd).getSeriesDefinitions().get(count);
				Series series = sdf.getSeries().get(0);
				EList<?> triggers = series.getTriggers();

				if (triggers != null && triggers.size() > 0)
				{
					for (int i = 0; i < triggers.size(); i++)
					{
						Trigger trigger = (Trigger) triggers.get(i);

						if (ActionType.SHOW_TOOLTIP_LITERAL.equals(trigger.getAction().getType()))
						{
							showTooltipTrigger = trigger;
							break;
						}
					}
				}

			}

		}
		if (showTooltipTrigger != null)
		{
			ActionImpl action = (ActionImpl) showTooltipTrigger.getAction();
			TooltipValue tooltip = (TooltipValue) action.getValue();
			String tipValue = tooltip.getText();

			// Texts marked with TooltipColumn are reduced to a keyword or column reference,
			// checked in the order categoryData, valueSeriesName, valueData, row, data. For
			// example, a text containing row["Sales"] yields row["Sales"], cut at the first
			// closing quote and bracket. Other texts pass through unchanged.
			if (tipValue.indexOf("TooltipColumn") != -1)
			{
				if (tipValue.indexOf("categoryData") != -1)
				{
					tipValue = "categoryData";
				}
				else if (tipValue.indexOf("valueSeriesName") != -1)
				{
					tipValue = "valueSeriesName";
				}
				else if (tipValue.indexOf("valueData") != -1)
				{
					tipValue = "valueData";
				}
				else if (tipValue.indexOf("row[\"") != -1)
				{
					String value = tipValue.substring(
							tipValue.indexOf("row[\""),
							tipValue.indexOf("\"]") + 2);
					tipValue = value;
				}
				else if (tipValue.indexOf("data[\"") != -1)
				{
					String value = tipValue.substring(tipValue.indexOf("data[\""),
							tipValue.indexOf("\"]") + 2);
					tipValue = value;
				}
			}
			result.put("tooltip", tipValue);
		}

		return result;
	}

	/**
	 * Sets useDefaultHyperLink to true when any value series has a URL_REDIRECT trigger; otherwise
	 * the key is absent rather than false.
	 */
	public JSONObject getUseDefaultHyperLink()
	{
		JSONObject result = new JSONObject();
		Chart cm = flashChart.getChart();

		if (cm instanceof ChartWithAxes)
		{

			Axis baseAxis = ((ChartWithAxes) cm).getPrimaryBaseAxes()[0];
			Axis valueAxis = ((ChartWithAxes) cm).getPrimaryOrthogonalAxis(baseAxis);

			for (int count = 0; count < valueAxis.getSeriesDefinitions().size(); count++)
			{
				SeriesDefinition sd = valueAxis.getSeriesDefinitions().get(
						count);
				Series series = sd.getSeries().get(0);
				EList<?> triggers = series.getTriggers();

				if (triggers != null && triggers.size() > 0)
				{
					for (int i = 0; i < triggers.size(); i++)
					{
						Trigger trigger = (Trigger) triggers.get(i);
						if (ActionType.URL_REDIRECT_LITERAL.equals(trigger.getAction().getType()))
						{
							result.put("useDefaultHyperLink", true);
						}
					}
				}
			}
		}
		else if (cm instanceof ChartWithoutAxes)
		{

			SeriesDefinition sd = ((ChartWithoutAxes) cm).getSeriesDefinitions()
					.get(0);
			for (int count = 0; count < sd.getSeriesDefinitions().size(); count++)
			{

				SeriesDefinition sdf = (sd).getSeriesDefinitions().get(count);

				Series series = sdf.getSeries().get(0);
				EList<?> triggers = series.getTriggers();

				if (triggers != null && triggers.size() > 0)
				{
					for (int i = 0; i < triggers.size(); i++)
					{
						Trigger trigger = (Trigger) triggers.get(i);

						if (ActionType.URL_REDIRECT_LITERAL.equals(trigger.getAction().getType()))
						{
							result.put("useDefaultHyperLink", true);
						}
					}
				}
			}
		}

		return result;
	}

	public boolean getUseGlassStyle()
	{
		return flashChart.isUseRoundEdges();
	}

	/**
	 * Reports the first base series' expression text, whether its grouping is enabled, and the
	 * name of its grouping unit. For a chart without axes, the outer series definition plays the X
	 * role. Any other chart gives a null name, false and a null unit.
	 */
	public JSONObject getXAxis()
	{
		JSONObject json = new JSONObject();

		String name = null;
		SeriesDefinition xSD = null;
		boolean isGroupOnX = false;
		String groupOn = null;
		Chart cm = flashChart.getChart();

		if (cm instanceof ChartWithAxes)
		{
			xSD = ((ChartWithAxes) cm).getPrimaryBaseAxes()[0]
					.getSeriesDefinitions().get(0);
			Series series = xSD.getSeries().get(0);
			Query query = series.getDataDefinition().get(0);
			name = ChartUtils.getScriptExpressionValue(query);

		}
		else if (cm instanceof ChartWithoutAxes)
		{
			xSD = ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0);
			Series series = xSD.getSeries().get(0);
			Query query = series.getDataDefinition().get(0);
			name = ChartUtils.getScriptExpressionValue(query);
		}

		if (xSD != null)
		{
			isGroupOnX = xSD.getGrouping().isEnabled();
			groupOn = xSD.getGrouping().getGroupingUnit().getName();
		}
		json.put("name", name);
		json.put("isGroupOnX", isGroupOnX);
		json.put("groupOn", groupOn);

		return json;

	}

	/**
	 * Builds one JSON object per value series with its expression, plus its aggregate only when
	 * there is no cube. For charts with axes, it also adds the grouping unit (when enabled) and
	 * the grouping expression from the definition's query.
	 */
	public JSONArray getYAxis()
	{
		JSONArray array = new JSONArray();
		Chart cm = flashChart.getChart();
		if (cm instanceof ChartWithAxes)
		{
			Axis valueAxis = ((ChartWithAxes) cm).getPrimaryOrthogonalAxis(
					((ChartWithAxes) cm).getPrimaryBaseAxes()[0]);
			for (int count = 0; count < valueAxis.getSeriesDefinitions().size(); count++)
			{
				SeriesDefinition sd = valueAxis.getSeriesDefinitions().get(
						count);
				JSONObject json = new JSONObject();
				Series series = sd.getSeries().get(0);
				Query query = series.getDataDefinition().get(0);
				json.put("name", ChartUtils.getScriptExpressionValue(query));

				if (this.getCube() == null)
				{
					if (sd.getGrouping() != null)
					{
						json.put("aggregate", sd.getGrouping().getAggregateExpression());
					}

				}
				Query groupQuery = sd.getQuery();
				if (groupQuery != null)
				{
					SeriesGrouping seriesGrouping = groupQuery.getGrouping();
					if (seriesGrouping != null && seriesGrouping.isEnabled())
					{
						json.put("groupUnit", seriesGrouping.getGroupingUnit().toString());
					}
					json.put("groupOn", ChartUtils.getScriptExpressionValue(groupQuery));
				}
				array.add(json);
			}
		}
		else if (cm instanceof ChartWithoutAxes)
		{
			SeriesDefinition sd = ((ChartWithoutAxes) cm).getSeriesDefinitions()
					.get(0);
			for (int count = 0; count < sd.getSeriesDefinitions().size(); count++)
			{
				SeriesDefinition sdf = (sd).getSeriesDefinitions().get(count);
				JSONObject json = new JSONObject();
				Series series = sdf.getSeries().get(0);
				Query query = series.getDataDefinition().get(0);
				json.put("name", ChartUtils.getScriptExpressionValue(query));

				if (this.getCube() == null)
				{
					if (sdf.getGrouping() != null)
					{
						json.put("aggregate", sdf.getGrouping().getAggregateExpression());
					}
				}
				array.add(json);
			}

		}

		return array;
	}

	/**
	 * Removes each available binding from the chart handle by name; the first SemanticException
	 * stops the loop and is rethrown.
	 */
	public void removeColumnBindings() throws IVExecutionException
	{
		Iterator<ComputedColumnHandle> cci = this.getAvailableBindings(helper.getChartHandle());
		while (cci != null && cci.hasNext())
		{
			ComputedColumnHandle cch = cci.next();
			try
			{
				helper.getChartHandle().removedColumnBinding(cch.getName());
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}

	}

	public void removeHyperlink() throws IVExecutionException
	{
		helper.removeHyperlink();

	}

	/**
	 * Writes family, size and color onto the first base series label through an IVChartFont
	 * wrapper; does nothing when that label is null.
	 */
	public void setBaseFont(IIVChartFont font)
	{
		SeriesDefinition sd = ChartUtil.getBaseSeriesDefinitions(
				helper.getChart()).get(0);
		Label label = sd.getDesignTimeSeries().getLabel();
		if (label == null)
		{
			return;
		}
		IIVChartFont f = new IVChartFont(this.designHandle, label);
		f.setFamilty(font.getFamily());
		f.setSize(font.getSize());
		f.setColor(font.getColor());
	}

	/**
	 * The helper is pointed at the new chart before the field is replaced.
	 */
	public void setFlashChart(FlashChart flashChart)
	{
		helper.setChart(flashChart.getChart());
		this.flashChart = flashChart;
	}

	public void setGlassStyle(boolean useRoundEdges)
	{
		flashChart.setUseRoundEdges(useRoundEdges);
	}

	/**
	 * Same write-through as setBaseFont, onto the chart title label.
	 */
	public void setOutsideFont(IIVChartFont font)
	{
		Label label = helper.getChart().getTitle().getLabel();
		if (label == null)
		{
			return;
		}
		IIVChartFont f = new IVChartFont(this.designHandle, label);
		f.setFamilty(font.getFamily());
		f.setSize(font.getSize());
		f.setColor(font.getColor());
	}

	/**
	 * Chooses the column whose format the tooltip uses, based on the tooltip field. categoryData
	 * takes target column 0 and valueData column 1, both only when at least two columns matched.
	 * valueSeriesName or any other value leaves it null, so the Y column's own format is used.
	 */
	private void setShowTooltipOnSeries(Series zSeries,
			ChartProperties properties,
			ComputedColumn yAxisColumn,
			ArrayList<ComputedColumn> targetColumns,
			Locale locale,
			IIVElement dataSource)
	{
		String formatValuestring = properties.getDataBinding().getTooltipValue().getDataMartData()
				.getDataField();

		ComputedColumn formatValueColumn = null;

		if ("categoryData".equalsIgnoreCase(formatValuestring))
		{
			formatValueColumn = (targetColumns != null && targetColumns.size() >= 2) ? targetColumns
					.get(0)
					: null;
		}
		else if ("valueSeriesName".equalsIgnoreCase(formatValuestring))
		{}
		else if ("valueData".equalsIgnoreCase(formatValuestring))
		{
			formatValueColumn = (targetColumns != null && targetColumns.size() >= 2) ? targetColumns
					.get(1)
					: null;
		}
		FormatValueHandle formatValueHandle = null;
		if (formatValueColumn != null)
		{
			formatValueHandle = getColumnFormat(dataSource, formatValueColumn.getName());
		}
		else
		{
			formatValueHandle = getColumnFormat(dataSource, yAxisColumn.getName());
		}
		ChartUtils.setShowTooltipOnSeries(zSeries, properties, yAxisColumn, formatValueColumn,
				locale, formatValueHandle);
	}

	public void setTheme(ReportItemThemeHandle theme) throws IVExecutionException
	{
		try
		{
			helper.getChartHandle().setTheme(theme);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setViewTimeFilter(CrosstabFilter filter)
	{
		helper.setViewTimeFilter(filter);

	}

	/**
	 * Starts an edit: the helper gets a copy of its chart, so changes stay off the stored chart
	 * until endUpdate writes them back. Nothing happens when the helper has no chart.
	 */
	public void startUpdate()
	{
		Chart changes = helper.getChart();
		if (changes != null)
		{
			helper.setChart(changes.copyInstance());
		}
	}

	public void switchView() throws IVExecutionException
	{
		helper.switchView();

	}

	/**
	 * Builds the chart, then sets FlashChart-only options. The tooltip flag is always set; with an
	 * appearance, bar and column get round edges when given, pie and doughnut get the pie radius,
	 * and doughnut alone gets the doughnut radius. The chart type is trimmed here but not in
	 * buildChart.
	 */
	public void updateChart(ChartProperties properties,
			ExtendedItemHandle handle,
			IIVElement dataSource,
			JSONObject config,
			Locale locale) throws IVExecutionException
	{
		this.buildChart(properties, handle, dataSource, config, locale);
		flashChart.setShowTooltip(properties.getDataBinding().isShowTooltip());
		ChartAppearance apperance = properties.getApperance();
		if (apperance != null)
		{
			String chartType = properties.getChartType().getType().trim();

			if ((ChartType_Bar_Literal.equalsIgnoreCase(chartType) || ChartType_Column_Literal
					.equalsIgnoreCase(chartType)) && (apperance.getUseGlassStyle() != null))
			{
				this.setGlassStyle(apperance.getUseGlassStyle());
			}

			if (ChartType_Pie_Literal.equalsIgnoreCase(chartType)
					|| ChartType_Doughnut_Literal.equalsIgnoreCase(chartType))
			{
				this.flashChart.setPieRadius(apperance.getPieRadius());
			}
			if (ChartType_Doughnut_Literal.equalsIgnoreCase(chartType))
			{
				this.flashChart.setDoughnutRadius(apperance.getDoughnutRadius());
			}

		}
	}

	/**
	 * Binds the item to a data set or cube, sets a fixed 352pt by 200pt size and adds every
	 * generated column under a unique name. This runs before buildChart matches field names, so
	 * the matching sees the columns as added. Other source types change nothing.
	 */
	private void resetExtendedItemColumnBindings(IIVElement dataItem,
			ExtendedItemHandle handle,
			ChartProperties chartProp,
			List<ComputedColumn> computedColumns) throws IVExecutionException
	{
		try
		{
			if (dataItem instanceof IIVDataSet)
			{
				IIVDataSet dataSet = (IIVDataSet) dataItem;
				dataSet.getDataSetHandle();
				handle.setWidth("352pt");
				handle.setHeight("200pt");
				setDataModel(handle, dataSet);
				for (ComputedColumn col : computedColumns)
				{
					StructureFactory.makeUniqueNameComputedColumn(handle, col);
					handle.addColumnBinding(col, true);
				}
			}
			else if (dataItem instanceof IIVCube)
			{
				IIVCube cube = (IIVCube) dataItem;
				CubeHandle cubeHandle = cube.getCubeHandle();
				handle.setWidth("352pt");
				handle.setHeight("200pt");
				setDataModel(handle, cube);

				cube.getCubeHandle().getListProperty("dimensions");
				cube.getCubeHandle().getListProperty("measureGroups");
				for (ComputedColumn col : computedColumns)
				{
					StructureFactory.makeUniqueNameComputedColumn(handle, col);
					handle.addColumnBinding(col, true);
				}
			}
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Creates bindings without adding them to the item. A cube gives one per level (string typed
	 * when a tabular level has a display column), one for the first level attribute that has both
	 * a name and a data type, and one per measure with its roll-up aggregate. A data set gives one
	 * per column, with its name, display name and type. A cube with a null handle, or any other
	 * source, gives an empty list.
	 */
	private List<ComputedColumn> generateComputedColumns(ExtendedItemHandle handle,
			IIVElement dataSource) throws SemanticException
	{
		final List<ComputedColumn> columnList = new ArrayList<ComputedColumn>();
		if (dataSource instanceof IIVCube)
		{
			IIVCube cube = (IIVCube) dataSource;
			CubeHandle cubeHandle = cube.getCubeHandle();

			if (cubeHandle != null)
			{
				List<LevelHandle> levelList = ChartCubeUtil.getAllLevels(cubeHandle);
				for (LevelHandle levelHandle : levelList)
				{
					Iterator<?> attributes = levelHandle.attributesIterator();
					String bindingName = ChartCubeUtil.createLevelBindingName(levelHandle);
					ComputedColumn computedColumn = StructureFactory.newComputedColumn(handle,
							bindingName);
					computedColumn.setDisplayName(levelHandle.getDisplayName());
					if (levelHandle instanceof TabularLevelHandle
							&& ((TabularLevelHandle) levelHandle).getDisplayColumnName() != null
							&& ((TabularLevelHandle) levelHandle).getDisplayColumnName().trim()
									.length() > 0)
					{
						computedColumn.setDataType("string");
					}
					else
					{
						computedColumn.setDataType(levelHandle.getDataType());
					}
					String dimensionExpression = ChartCubeUtil
							.createDimensionExpression(levelHandle);
					computedColumn.setExpression(dimensionExpression);
					columnList.add(computedColumn);

					ComputedColumn attrBindingColumn = null;
					// Only the first attribute is read. A level without attributes gets no
					// attribute binding.
					LevelAttributeHandle levelAttributeHandle = attributes.hasNext() ? (LevelAttributeHandle) attributes
							.next() : null;
					if (levelAttributeHandle != null)
					{
						String attrName = (String) levelAttributeHandle.getProperty("name");
						String attrDataType = (String) levelAttributeHandle.getProperty("dataType");
						if (attrName != null && !"".equals(attrName) && attrDataType != null
								&& !"".equals(attrDataType))
						{
							bindingName = ChartCubeUtil.createLevelAttrBindingName(levelHandle,
									levelAttributeHandle);
							// create data binding
							attrBindingColumn = StructureFactory.newComputedColumn(handle,
									bindingName);
							attrBindingColumn.setDataType(attrDataType);
							String attrExpr = ChartCubeUtil.createDimensionExpression(levelHandle,
									attrName);
							attrBindingColumn.setExpression(attrExpr);
							columnList.add(attrBindingColumn);
						}
					}
				}

				List<MeasureHandle> measureList = ChartCubeUtil.getAllMeasures(cubeHandle);
				for (MeasureHandle measureHandle : measureList)
				{
					String bindingName = ChartCubeUtil.createMeasureBindingName(measureHandle);
					ComputedColumn computedColumn = StructureFactory.newComputedColumn(handle,
							bindingName);
					computedColumn.setDataType(measureHandle.getDataType());
					computedColumn.setDisplayName(measureHandle.getDisplayName());
					String jsExpression = ExpressionUtil.createJSMeasureExpression(measureHandle
							.getName());
					computedColumn.setExpression(jsExpression);
					String aggregateName = DataAdapterUtil.getRollUpAggregationName(measureHandle
							.getFunction());
					computedColumn.setAggregateFunction(aggregateName);

					columnList.add(computedColumn);
				}
			}
		}
		else if (dataSource instanceof IIVDataSet)
		{
			IIVDataSet dataSet = (IIVDataSet) dataSource;
			Iterator<IIVDataSetColumn> colIter = dataSet.columnIterator();

			while (colIter.hasNext())
			{
				IIVDataSetColumn col = colIter.next();
				String datafield = col.getName();
				String jsExpression = JSExpressionUtil.dataField2Expression(datafield);
				String dataType = col.getDataType();
				ComputedColumn computedColumn = StructureFactory.newComputedColumn(handle,
						datafield);
				computedColumn.setName(col.getName());
				computedColumn.setDisplayName(col.getDisplayName());
				computedColumn.setDataType(dataType);
				computedColumn.setExpression(jsExpression);
				columnList.add(computedColumn);
			}

		}

		return columnList;

	}

	/**
	 * Collects up to three names: X, then Y bindings 0 and 1 when their field is non-empty. Each
	 * goes through expression2ColumnName, so a field not in row or data form adds null, which
	 * buildChart then skips. Y binding 0 must be present.
	 */
	private List<String> getColumnNames(ChartProperties properties)
	{
		List<String> columnNames = new ArrayList<String>();

		if (properties.getDataBinding().getXAxis() != null)
		{
			String baseSeriesValue = properties.getDataBinding().getXAxis().getDataMartData()
					.getDataField();

			AxisDataBinding[] yAxesDataBinding = properties.getDataBinding().getYAxis();
			if (baseSeriesValue != null)
			{
				String value = expression2ColumnName(properties.getDataBinding().getXAxis()
						.getDataMartData().getDataField());
				columnNames.add(value);
			}

			if (yAxesDataBinding[0].getDataMartData().getDataField() != null
					&& yAxesDataBinding[0].getDataMartData().getDataField().length() > 0)
			{
				String value = expression2ColumnName(yAxesDataBinding[0].getDataMartData()
						.getDataField());

				columnNames.add(value);
			}

			if (yAxesDataBinding.length > 1)
			{
				if (yAxesDataBinding[1] != null
						&& yAxesDataBinding[1].getDataMartData().getDataField() != null
						&& yAxesDataBinding[1].getDataMartData().getDataField().length() > 0)
				{
					String value = expression2ColumnName(yAxesDataBinding[1].getDataMartData()
							.getDataField());

					columnNames.add(value);
				}
			}
		}
		return columnNames;
	}

	
	/**
	 * Reads the value field of the KeepCubeHierarchy object in config, defaulting to false when
	 * config or the key is missing, and writes it to both the category and series sides.
	 */
	public void setKeepCubeHierarchy(JSONObject config)
	        throws IVExecutionException
	{
		boolean shouldUseAction = false;
        if (config != null)
        {
            JSONObject keepHierarchyObj = (JSONObject) config.get("KeepCubeHierarchy");
            if (keepHierarchyObj != null)
            {
                shouldUseAction = Boolean.parseBoolean(keepHierarchyObj.getString("value"));
            }
        }
        ChartItemUtil.setKeepCubeHierarchyOnCategory(flashChart.getChart(), shouldUseAction);
        ChartItemUtil.setKeepCubeHierarchyOnSeries(flashChart.getChart(), shouldUseAction);
	}
	
	/**
	 * Reports the category flag only; setKeepCubeHierarchy writes the same value to both sides.
	 */
	public boolean getKeepCubeHierarchy()
	{
		return ChartItemUtil.isKeepCubeHierarchyOnCategory(flashChart.getChart());
	}

	/**
	 * Undoes drilling on the handle by drilling the category side and then the series side up by
	 * the levels FlashChartDrillUtil reports for each. buildChart calls this before it builds a
	 * new chart.
	 */
	@Override
	protected void clearDrillFilter(
	        ExtendedItemHandle handle )
	        throws IVExecutionException
	{
		try
		{
			FlashChartDrillUtil.drillUpCategory(handle,
			        FlashChartDrillUtil.getDrillUpCategoryLevels(handle));
			FlashChartDrillUtil.drillUpSeries(handle,
			        FlashChartDrillUtil.getDrillUpSeriesLevels(handle));
		}
		catch(BirtException e)
		{
			throw new IVExecutionException(e);
		}
	}
	
	/**
	 * Exposes the inherited helper, which buildChart rebuilds.
	 */
	public IIVBaseChart getHelper(){
		return this.helper;
	}

}
