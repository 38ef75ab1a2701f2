/*
 * Wraps one chart report item, the design handle plus its chart model, so callers can read and
 * change its title, size, orientation, subtype, dimension, filters, drill state and column
 * bindings. Reads mostly go to the chart model, while size and filter changes are written to the
 * handle and, for size, also to the model's block bounds. Whether the item counts as cube-based
 * (it has a cube and no linked data model) decides which filter property is used, how that
 * property is iterated and how bindings are looked up. Each filter setter that completes ends by
 * making the chart's empty message visible. Every drill operation first checks the matching
 * canDrill method and then hands the work to ChartDrillUtil.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.birt.chart.reportitem.util.ChartDrillUtil;
import com.obvivio.birt.chart.reportitem.util.ChartItemUtilEx;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DrillPathHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.IVUnit;
import com.obvivio.iv.model.impl.binding.IVChartBinding;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.chart.util.ChartCacheManager;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.CrosstabFilter;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.Angle3D;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.impl.Angle3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.Rotation3DImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.layout.TitleBlock;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.chart.model.type.impl.BarSeriesImpl;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The chart handle is fixed at construction. The chart model can be replaced by setChart, and
 * setSubType on a radar chart can also replace it, so references to the model taken earlier may go
 * stale.
 */
public class IVModelChart extends IVElement implements IIVChart {

	/**
	 * The type names are compared with Chart.getType(), mostly with equalsIgnoreCase, in
	 * setDimension and setSubType to pick label positions and fallback subtypes.
	 */
	public static final String CHART_TYPE_PIE_CHART = "Pie Chart";
	public static final String CHART_TYPE_GANTT_CHART = "Gantt Chart";
	public static final String CHART_TYPE_BUBBLE_CHART = "Bubble Chart";
	public static final String CHART_TYPE_DIFFERENCE_CHART = "Difference Chart";
	public static final String CHART_TYPE_METER_CHART = "Meter Chart";
	public static final String CHART_TYPE_SCATTER_CHART = "Scatter Chart";
	public static final String CHART_TYPE_BAR_CHART = "Bar Chart";
	public static final String CHART_TYPE_AREA_CHART = "Area Chart";
	public static final String CHART_TYPE_LINE_CHART = "Line Chart";
	public static final String CHART_TYPE_STOCK_CHART = "Stock Chart";
	public static final String CHART_TYPE_TUBE_CHART = "Tube Chart";
	public static final String CHART_TYPE_CONE_CHART = "Cone Chart";
	public static final String CHART_TYPE_DONUT_CHART = "Doughnut Chart";
	public static final String CHART_TYPE_COLUMN_CHART = "Column Chart";
	public static final String CHART_TYPE_PYRAMID_CHART = "Pyramid Chart";

	/**
	 * setSubType compares this name with equals, so the radar branch is case sensitive, unlike the
	 * other type checks.
	 */
	public static final String CHART_TYPE_RADER_CHART = "Radar Chart";

	/**
	 * The name of a user property that copyHyperlink and removeHyperlink define on the chart
	 * handle when it is missing and then set to the string "true" or "false".
	 */
	private static final String PROP_HYPERLINK = "copyHyperlink";

	/**
	 * The model that most getters and setters read and change. It may be null, and several getters
	 * guard against that and return a default.
	 */
	private Chart chart;
	private final ExtendedItemHandle chartHandle;

	/**
	 * Computed once in the constructor from the handle's "chartType" property and returned as is
	 * by isPartChart.
	 */
	private boolean partChart = false;

	public IVModelChart(ReportDesignHandle designHandle,
			ExtendedItemHandle chartHandle, Chart chart) {
		super(designHandle);
		this.chartHandle = chartHandle;
		this.chart = chart;
		// The flag is true when the handle is a "Chart" extension whose chartType is "plotChart"
		// or "axisChart".
		if (isPlotChart(chartHandle) || isAxisChart(chartHandle)) {
			partChart = true;
		}
	}

	/**
	 * Appends a filter without checking for duplicates. Callers that must replace an existing
	 * filter look it up first. Cube-based charts store filters as filter condition elements under
	 * "cubeFilter", so the structure's fields are copied into a new element; other charts add the
	 * structure directly to "filter".
	 */
	private void addFilter(FilterCondition filter) throws SemanticException {
		// Cube
		if (isCubeBased()) {
			ElementFactory factory = new ElementFactory(chartHandle.getModule());
			FilterConditionElementHandle filterNew = factory
					.newFilterConditionElement();
			filterNew.setExpr(filter.getExpr());
			String operator = filter.getOperator();
			// For "in" and "not-in", the value list is always used, even when it is null. For
			// other operators the list is preferred, and the single value1 is used only when no
			// list is present.
			if ("in".equalsIgnoreCase(operator)
					|| "not-in".equalsIgnoreCase(operator)) {
				filterNew.setValue1(filter.getValue1ExpressionList());
			} else {
				if (filter.getValue1ExpressionList() != null) {
					filterNew.setValue1(filter.getValue1ExpressionList());
				} else {
					filterNew.setValue1(filter.getValue1());
				}
			}
			// value2 is stored as a constant expression, and only when it is set, as for a
			// two-bound operator.
			if (filter.getValue2() != null) {
				filterNew.setExpressionProperty("value2", new Expression(
						filter.getValue2(), "constant"));
			}
			filterNew.setOperator(operator);
			filterNew.setFilterTarget(filter.getFilterTarget());
			filterNew.setType(filter.getType());
			chartHandle.getPropertyHandle("cubeFilter").add(filterNew);

		} else {
			// getFilterHandle resolves to the "filter" property here because the chart is not
			// cube-based.
			getFilterHandle().addItem(filter);
		}
	}

	@Override
	public boolean canDrillDownFromCategories() {
		return ChartDrillUtil.canDrillDownCategory(chartHandle);
	}

	/**
	 * Returns at most one name: the level of the first data query on the first base (category)
	 * series definition.
	 */
	@Override
	public List<String> canDrillDownFromCategoriesNames()
			throws IVExecutionException {
		List<String> list = new ArrayList<String>();
		EList<SeriesDefinition> orthogonalList = ChartUtil
				.getBaseSeriesDefinitions(chart);
		// Each step falls back to null when the step before it gave null, so getLevelName then
		// receives null and the list stays empty.
		SeriesDefinition orthogonalSeriesDefinition = (orthogonalList == null) ? null
				: orthogonalList.get(0);
		Series seDefn = (orthogonalSeriesDefinition == null) ? null
				: orthogonalSeriesDefinition.getDesignTimeSeries();
		EList<Query> seriesQueries = (seDefn == null) ? null : seDefn
				.getDataDefinition();
		Query query = (seriesQueries == null) ? null : seriesQueries.get(0);
		// getLevelName resolves the query to a binding and maps it to a level name of the cube
		// hierarchy. It returns null when no binding matches.
		String md = getLevelName(query);
		if (md != null) {
			list.add(md);
		}
		return list;
	}

	@Override
	public boolean canDrillDownFromSeries() {
		return ChartDrillUtil.canDrillDownSeries(chartHandle);
	}

	/**
	 * Same as the category case, but it reads the grouping query of the first orthogonal (value)
	 * series definition instead of a data definition.
	 */
	@Override
	public List<String> canDrillDownFromSeriesNames()
			throws IVExecutionException {
		List<String> list = new ArrayList<String>();
		List<SeriesDefinition> orthogonalList = ChartUtil
				.getAllOrthogonalSeriesDefinitions(chart);
		if (orthogonalList == null || orthogonalList.isEmpty()) {
			return list;
		}
		SeriesDefinition orthogonalSeriesDefinition = orthogonalList.get(0);
		Query query = (orthogonalSeriesDefinition == null) ? null
				: orthogonalSeriesDefinition.getQuery();
		String md = getLevelName(query);
		if (md != null) {
			list.add(md);
		}
		return list;
	}

	@Override
	public boolean canDrillUpFromCategories() {
		return ChartDrillUtil.canDrillUpCategory(chartHandle);
	}

	/**
	 * Lists the levels or columns above the current category level, nearest first, which are the
	 * targets a drill-up could reach.
	 */
	@Override
	public List<String> canDrillUpFromCategoriesNames()
			throws IVExecutionException {
		List<String> list = new ArrayList<String>();
		EList<SeriesDefinition> orthogonalEList = ChartUtil
				.getBaseSeriesDefinitions(chart);

		SeriesDefinition seriesDefinition = null;
		if (orthogonalEList != null && !orthogonalEList.isEmpty()) {
			seriesDefinition = orthogonalEList.get(0);
		}

		Series series = (seriesDefinition == null) ? null : seriesDefinition
				.getDesignTimeSeries();

		EList<Query> seriesDefinitions = (series == null) ? null : series
				.getDataDefinition();
		Query query = null;

		if (seriesDefinitions != null && !seriesDefinitions.isEmpty()) {
			query = seriesDefinitions.get(0);
		}

		// With no query expression there is no binding to resolve, so no drill-up target is
		// reported.
		if (query == null
				|| ChartUtils.getScriptExpressionValue(query) == null
				|| "".equals(ChartUtils.getScriptExpressionValue(query))) {
			return list;
		}
		// The category query is resolved as a category-type binding. If no binding matches, or it
		// is a blob, no names are returned.
		IVChartBinding binding = this.getColumnBinding(query, IVChartBinding.Type_Category);
		if (binding == null || chartHandle == null) {
			return list;
		}
		String mdLevelName = this.getLevelName(query);
		boolean cubeOrLinkedModel;
		// a linked data model uses a different kind of binding name
		boolean hasLDM = ReportItemHandleEx.getLinkedDataModel(getElementHandle()) != null;
		// A linked data model takes precedence: the chart is treated as non-cube even when the
		// handle also has a cube.
		if (hasLDM) {
			cubeOrLinkedModel = false;
		} else {
			cubeOrLinkedModel = isCubeBased();
		}
		// cubeOrLinkedModel is false whenever a linked data model exists, so this branch runs
		// exactly when one is present.
		if (!cubeOrLinkedModel && ReportItemHandleEx.getLinkedDataModel(getElementHandle()) != null) {
			List<String> colBindingDrillUp = new ArrayList<String>();
			// Each drill path lists columns in order from the top level down.
			List drillPaths = ReportItemHandleEx.getLinkedDataModel(getElementHandle()).getDrillPaths();
			String currentValue = binding.getBindingExpression();
			try {
				for (Object drillPath : drillPaths) {
					List columnBindings = ((DrillPathHandle) drillPath)
							.getListProperty("drillPathColumns");
					boolean start = false;
					// Walks the path from the deepest column upward. Once the column equal to the
					// current binding expression is found, every column above it is collected. For
					// example, with columns Year, Quarter, Month and a current binding of Month,
					// the result is Quarter then Year.
					for (int i = columnBindings.size() - 1; i >= 0; i--) {
						Object valueBinding = columnBindings.get(i);
						String value = valueBinding.toString();
						// Column expressions of the form dataSetRow["X"] are reduced to the
						// result-set column name X for the returned list.
						List<IColumnBinding> cbs = ExpressionUtil
								.extractColumnExpressions(value,
										"dataSetRow");
						if (cbs != null && !cbs.isEmpty()) {
							IColumnBinding cb = cbs.get(0);
							value = cb.getResultSetColumnName();
						}
						if (start == false) {
							// The match uses the raw column expression, not the reduced name, so
							// it must equal the binding expression exactly.
							if (valueBinding.toString().equals(currentValue)) {
								start = true;
							}
						} else {
							colBindingDrillUp.add(value);
						}
					}
					// Only the first drill path that contains the current binding contributes.
					// colBindingDrillUp is filled only after a match, so paths without a match add
					// nothing.
					if (start == true) {
						// found the first drill path containing the binding.
						list.addAll(colBindingDrillUp);
						break;
					}
				}
			} catch (BirtException e) {
				throw new IVExecutionException(e);
			}
		} else {
			// Cube case: levels are taken from the binding's hierarchy, and those before the
			// current level are returned in reverse. For example, with [Year, Quarter, Month] and
			// current Month at index 2, the result is [Quarter, Year]. If the level is not found,
			// indexOf gives -1 and the loop adds nothing.
			List<String> allLevelNames = binding.getHierarchyLevelNames(
					chartHandle.getCube(), true,
					false);
			if (allLevelNames != null && mdLevelName != null) {
				for (int i = allLevelNames.indexOf(mdLevelName) - 1; i >= 0; i--) {
					list.add(allLevelNames.get(i));
				}
			}
		}
		return list;
	}

	@Override
	public boolean canDrillUpFromSeries() {
		return ChartDrillUtil.canDrillUpSeries(chartHandle);
	}

	/**
	 * The series counterpart of canDrillUpFromCategoriesNames. It always uses the cube hierarchy,
	 * with no linked-data-model path, and resolves the grouping query as a Y-option binding.
	 */
	@Override
	public List<String> canDrillUpFromSeriesNames()
			throws IVExecutionException {
		List<String> list = new ArrayList<String>();
		List<SeriesDefinition> allOrthogonalSeriesDefinitions = ChartUtil
				.getAllOrthogonalSeriesDefinitions(chart);
		if (allOrthogonalSeriesDefinitions == null
				|| allOrthogonalSeriesDefinitions.isEmpty()) {
			return list;
		}
		SeriesDefinition orthogonalSeriesDefinition = allOrthogonalSeriesDefinitions
				.get(0);
		Query query = orthogonalSeriesDefinition == null ? null
				: orthogonalSeriesDefinition.getQuery();
		if (query == null
				|| ChartUtils.getScriptExpressionValue(query) == null
				|| "".equals(ChartUtils.getScriptExpressionValue(query))) {
			return list;
		}
		IVChartBinding binding = getColumnBinding(query,
				IVChartBinding.Type_Y_Option);
		if (binding == null) {
			return list;
		}
		String mdLevelName = getLevelName(query);
		List<String> allLevelNames = binding.getHierarchyLevelNames(chartHandle
				.getCube(), true,
				false);
		if (allLevelNames != null && mdLevelName != null) {
			// The loop runs from the level just above the current one up to the top, so the
			// nearest parent comes first.
			for (int i = allLevelNames.indexOf(mdLevelName) - 1; i >= 0; i--) {
				list.add(allLevelNames.get(i));

			}
		}
		return list;
	}

	/**
	 * Builds the chart to use after a radar subtype change. An axes chart is rebuilt as a chart
	 * without axes that holds radar series. An existing chart without axes just gets the new
	 * subtype. Any other chart yields null, which setSubType then stores as the chart.
	 */
	protected Chart changeRadarSubType(Chart chart, String subType) {
		// Works on a copy so the original chart is not altered while its parts are moved. Copying
		// the adapters keeps listeners attached to the result.
		Chart contents = EcoreUtil.copy(chart);
		contents.eAdapters().addAll(chart.eAdapters());
		// Caches the copy's value series so getConvertedSeries can reuse a series of the right
		// class at the same index instead of creating a default one.
		ChartCacheManager.getInstance().cacheSeries(
				ChartUtil.getAllOrthogonalSeriesDefinitions(contents));
		if (chart instanceof ChartWithAxes) {
			// current is bar/area/line XTYchart, need converted to radar
			Chart newChart = ChartWithoutAxesImpl.createDefault();
			newChart.setSubType(subType);
			newChart.setBlock(contents.getBlock());
			newChart.setDescription(contents.getDescription());
			newChart.setGridColumnCount(contents.getGridColumnCount());
			if (contents.getInteractivity() != null) {
				newChart.getInteractivity().setEnable(
						contents.getInteractivity().isEnable());
				newChart.getInteractivity().setLegendBehavior(
						contents.getInteractivity().getLegendBehavior());
			}
			newChart.setSampleData(contents.getSampleData());
			newChart.setScript(contents.getScript());
			newChart.setUnits(contents.getUnits());
			// Forces at least one grid column when the source chart has zero or a negative count.
			if (contents.getGridColumnCount() > 0) {
				newChart.setGridColumnCount(contents.getGridColumnCount());
			} else {
				newChart.setGridColumnCount(1);
			}
			// insert the old category type axis series with baseSD format into
			// new chart category axis seriesDefinitions
			((ChartWithoutAxes) newChart).getSeriesDefinitions().add(
					((ChartWithAxes) contents).getAxes().get(0)
							.getSeriesDefinitions().get(0));
			// insert all old value type axis series's joinSD into new chart
			// angle
			// axis series definition
			List vSeriesDefinition = new Vector();
			// Only the value series on the first associated axis of the first base axis are
			// converted. Series on other value axes are not carried over.
			List valueSeriesDefinitions = ((ChartWithAxes) contents)
					.getAxes().get(0).getAssociatedAxes().get(0)
					.getSeriesDefinitions();
			// Each value series definition keeps its own definition object but has its series
			// replaced by a radar series at the same index.
			for (int i = 0; i < valueSeriesDefinitions.size(); i++) {
				SeriesDefinition joinSD = (SeriesDefinition) valueSeriesDefinitions
						.get(i);
				// get series entry
				Series ySeries = joinSD.getDesignTimeSeries();

				// get new series entry
				Series radarSeries = getConvertedSeries(ySeries, i);
				joinSD.getSeries().clear();
				joinSD.getSeries().add(radarSeries);
				vSeriesDefinition.add(joinSD);
			}
			// set new chart layout
			((ChartWithoutAxes) newChart)
					.getSeriesDefinitions().get(0).getSeriesDefinitions()
					.clear();
			((ChartWithoutAxes) newChart)
					.getSeriesDefinitions().get(0).getSeriesDefinitions()
					.addAll(vSeriesDefinition);
			// Chart without axes legends default to showing categories, so the legend is switched
			// to list series.
			newChart.getLegend().setItemType(LegendItemType.SERIES_LITERAL);
			contents = newChart;
		} else if (chart instanceof ChartWithoutAxes) {
			// current is Radar Chart.
			chart.setSubType(subType);
			// The subtype is set in place on the original chart, not on the copy, and that
			// original object is returned.
			contents = chart;
		} else {
			// can not change to radar
			contents = null;
		}
		// Returns null for a chart that is neither with nor without axes, so the caller's chart
		// reference becomes null.
		return contents;
	}

	/**
	 * Clearing a filter changes the underlying list, so after each removal the iterator is fetched
	 * again and the scan restarts from the first filter. This stops only when a full pass finds no
	 * design-time filter left.
	 */
	@Override
	public void clearAllDesignTimeFilters() throws IVExecutionException {
		Iterator<?> iter = getFilterIterator(getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isDesignTimeFilter()) {
				iivFilter.clear();
				iter = getFilterIterator(getFilterHandle());
			}
		}
	}

	@Override
	public void clearAllViewTimeFilters() throws IVExecutionException {
		Iterator<?> iter = getFilterIterator(getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isViewTimeFilter()
					&& !iivFilter.isViewTimeTopBottomFilter()) {
				iivFilter.clear();
				iter = getFilterIterator(getFilterHandle());
			}
		}
	}

	@Override
	public void clearAllViewTimeTopBottomFilters() throws IVExecutionException {
		Iterator<?> iter = getFilterIterator(getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isViewTimeFilter()
					&& iivFilter.isViewTimeTopBottomFilter()) {
				iivFilter.clear();
				iter = getFilterIterator(getFilterHandle());
			}
		}
	}

	/**
	 * Clears only the first design-time, non-slicer filter that matches the field. Other matches
	 * stay.
	 */
	@Override
	public void clearDesignTimeFilter(String dataField)
			throws IVExecutionException {
		IIVFilter iivFilter = this.getDesignTimeSimpleFilter(dataField);
		if (iivFilter != null) {
			iivFilter.clear();
		}
	}

	/**
	 * Removes every design-time filter marked as a slicer. View-time filters are untouched.
	 */
	@Override
	public void clearSlicer() throws IVExecutionException {
		Iterator<?> iter = getFilterIterator(getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isDesignTimeFilter() && iivFilter.isSlicer()) {
				iivFilter.clear();
				iter = getFilterIterator(getFilterHandle());
			}
		}
	}

	@Override
	public void clearViewTimeFilter(String dataField)
			throws IVExecutionException {
		// Only the first simple view-time filter for the field is cleared. getViewTimeSimpleFilter
		// returns null if that filter is an advanced one, and then nothing is cleared.
		IIVFilter iivFilter = this.getViewTimeSimpleFilter(dataField);
		if (iivFilter != null) {
			iivFilter.clear();
		}
	}

	@Override
	public void clearViewTimeTopBottomFilter(String dataField)
			throws IVExecutionException {
		IIVFilter iivFilter = this.getViewTimeTopBottomFilter(dataField);
		if (iivFilter != null) {
			iivFilter.clear();
		}
	}

	/**
	 * Converts a numeric size in mm, cm, pc or in to points. "pt" returns the parsed number
	 * unchanged, and any other unit, such as "%" or "px", yields 0. The converted value is read
	 * back by cutting the text before "pt" from the DimensionValue's string form.
	 */
	private double convertToPoint(String size, String unit) {
		// A non-numeric size throws NumberFormatException to the caller.
		double value = Double.parseDouble(size);
		if (unit.equalsIgnoreCase("pt")) {
			return value;
		}
		DimensionValue di = null;
		if (unit.equalsIgnoreCase("mm")) {
			di = IVUnit.convertTo(value, "mm", "pt");
		} else if (unit.equalsIgnoreCase("cm")) {
			di = IVUnit.convertTo(value, "cm", "pt");
		} else if (unit.equalsIgnoreCase("pc")) {
			di = IVUnit.convertTo(value, "pc", "pt");
		} else if (unit.equalsIgnoreCase("in")) {
			di = IVUnit.convertTo(value, "in", "pt");
		} else {
			di = new DimensionValue(0, "pt");
		}
		String str = di.toString();
		int idx = str.indexOf("pt");
		if (idx != -1) {
			str = str.substring(0, idx);
			str = String.valueOf(Double.parseDouble(str));
		}
		return Double.parseDouble(str);
	}

	/**
	 * Marks the chart as carrying hyperlinks and turns interactivity on. The user property is
	 * defined first because setProperty on an undefined user property would otherwise fail.
	 */
	public void copyHyperlink() throws IVExecutionException {
		try {
			if (this.chartHandle.getUserPropertyDefnHandle(PROP_HYPERLINK) == null) {
				UserPropertyDefn udp = new UserPropertyDefn();
				udp.setName(PROP_HYPERLINK);
				this.chartHandle.addUserPropertyDefn(udp);
			}
			this.chartHandle.setProperty(PROP_HYPERLINK, "true");
			// Interactivity is set on the live report item's chart instance when one is a flash
			// chart or a chart model. Only when neither is present is this wrapper's own model
			// used.
			Object obj = this.chartHandle.getReportItem().getProperty(
					"chart.instance");
			if((obj != null) && (obj instanceof FlashChart)) {
				((FlashChart) obj).setUseDefaultInteractivity(true);
			}else if((obj != null) && (obj instanceof Chart)) {
				((Chart) obj).getInteractivity().setEnable(true);
			}else{
				this.setUseDefaultInteractivity(true);
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillDownCategory(String levelName) throws IVExecutionException {
		try {
			if (!canDrillDownFromCategories()) {
				// Code 58 is raised when the drill is not allowed, before ChartDrillUtil changes
				// the handle.
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillDownCategory(this.chartHandle, levelName);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillDownSeries(String levelName) throws IVExecutionException {
		try {
			if (!canDrillDownFromSeries()) {
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillDownSeries(this.chartHandle, levelName);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillUpCategory() throws IVExecutionException {
		try {
			if (!canDrillUpFromCategories()) {
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillUpCategory(this.chartHandle);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillUpCategory(int levels)
			throws IVExecutionException {
		try {
			if (!canDrillUpFromCategories()) {
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillUpCategory(this.chartHandle, levels);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillUpSeries() throws IVExecutionException {
		try {
			if (!canDrillUpFromSeries()) {
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillUpSeries(this.chartHandle);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public void drillUpSeries(int level) throws IVExecutionException {
		try {
			if (!canDrillUpFromSeries()) {
				throw new IVExecutionException(58, null);
			}
			ChartDrillUtil.drillUpSeries(this.chartHandle, level);
		} catch (BirtException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Intentionally empty, like startUpdate. resize still brackets its two setters with them.
	 */
	@Override
	public void endUpdate() {
	}

	@Override
	public boolean getAutoTitle() {
		if (this.chart != null) {
			TitleBlock tb = this.chart.getTitle();
			// Reports false when the chart or its title block is missing.
			return (tb == null) ? false : tb.isAuto();
		}
		return false;
	}

	/**
	 * Returns null when the item has no report item or when reading it fails. The exception is
	 * only printed, so callers must handle a null iterator.
	 */
	@Override
	public Iterator getAvailableBindings(ReportItemHandle item) {
		ExtendedItemHandle eiHandle = (ExtendedItemHandle) item;
		Iterator<?> iter;
		try {
			IReportItem reportItem = eiHandle.getReportItem();
			if (reportItem == null) {
				return null;
			}
			iter = reportItem.availableBindings();
		} catch (ExtendedElementException e) {
			iter = null;
			e.printStackTrace();
		}
		return iter;
	}

	@Override
	public IIVAxisX getAxisX() {
		return new IVAxisX(designHandle, this);
	}

	/**
	 * Builds one Y-axis wrapper per value axis attached to the first primary base axis. Charts
	 * without axes get an empty array rather than null.
	 */
	@Override
	public IIVAxisY[] getAxisY() {
		Chart chartModel = this.getChart();
		if (chartModel instanceof ChartWithAxes) {
			Axis xAxis = ((ChartWithAxes) chartModel).getPrimaryBaseAxes()[0];
			Axis[] yAxes = ((ChartWithAxes) chartModel).getOrthogonalAxes(xAxis, true);
			IVAxisY[] iivAxisY = new IVAxisY[yAxes.length];
			for (int i = 0; i < iivAxisY.length; i++) {
				iivAxisY[i] = new IVAxisY(designHandle, this,
						yAxes[i]);
			}
			return iivAxisY;
		}
		return new IVAxisY[0];
	}

	@Override
	public BirtExpressionParser getBRDParser() {
		// Maps each binding name to its data type for the expression parser. Bindings come from
		// getColumnBindings(true), so on cube charts the cube-derived bindings are included. A
		// repeated name keeps the later type.
		Map nameAndDataTypes = new HashMap();
		List list = this.getColumnBindings();
		for (int i = 0; i < list.size(); i++) {
			IIVColumnBinding binding = (IIVColumnBinding) list.get(i);
			nameAndDataTypes.put(binding.getName(), binding.getDataType());
		}
		return BirtExpressionParserFactory
				.getFactoryInstance().getParserInstance(nameAndDataTypes);
	}

	@Override
	public Chart getChart() {
		return this.chart;
	}

	@Override
	public ExtendedItemHandle getChartHandle() {
		return this.chartHandle;
	}

	/**
	 * Resolves a chart query to the binding its expression names, wrapped as a chart binding of
	 * the given group type. It returns null when the expression is empty, when no binding name
	 * matches ignoring case, or when the matching binding is a blob.
	 */
	public IVChartBinding getColumnBinding(Query query, int groupType) {
		String dataField = ChartUtils.getScriptExpressionValue(query);
		dataField = JSExpressionUtil.expression2BindingName(dataField);
		if (dataField != null && !"".equals(dataField)) {
			Iterator<?> availableBindings = this.getAvailableBindings(chartHandle);
			while (availableBindings != null && availableBindings.hasNext()) {
				ComputedColumnHandle columnHandle = (ComputedColumnHandle) availableBindings
						.next();
				// If the name still has brackets, it keeps the text between the first "[" and the
				// next "]". For example, "[Sales]" becomes "Sales". The name is rewritten on the
				// first pass, so later iterations compare the stripped name.
				if (dataField.indexOf("[") >= 0) {
					dataField = dataField
							.substring(dataField.indexOf("[") + 1);
					if (dataField.indexOf("]") > 1) {
						dataField = dataField.substring(0, dataField
								.indexOf("]"));
					}
				}
				boolean bindingFound = dataField.equalsIgnoreCase(columnHandle
						.getName());
				if (bindingFound) {
					IVChartBinding bound = new IVChartBinding(designHandle,
							this.chartHandle.getDataSet(), this.chartHandle
									.getCube(), columnHandle, query, groupType);
					String dataType = bound.getDataType();
					// A blob match returns null at once instead of going on to look for another
					// candidate.
					if ("blob".equalsIgnoreCase(dataType)) {
						return null;
					}
					return bound;
				}
			}
		}
		return null;
	}

	/**
	 * Non-cube charts scan the item's bindings without stopping, so when names differ only in
	 * case, the last non-blob match wins. Cube charts search only the cube-derived bindings.
	 */
	@Override
	public IIVColumnBinding getColumnBinding(String name) {
		IIVColumnBinding iivColumnBinding = null;
		if (name != null && !isCubeBased()) {
			Iterator<?> availableBindings = this.getAvailableBindings(chartHandle);
			while (availableBindings != null && availableBindings.hasNext()) {
				ComputedColumnHandle columnHandle = (ComputedColumnHandle) availableBindings
						.next();
				if (name.equalsIgnoreCase(columnHandle.getName())) {
					IIVColumnBinding candidate = new IVColumnBinding(designHandle,
							this.chartHandle.getDataSet(), columnHandle);
					String dataType = candidate.getDataType();
					if (!"blob".equalsIgnoreCase(dataType)) {
						iivColumnBinding = candidate;
					}
				}
			}
		} else if (name != null && isCubeBased()) {
			iivColumnBinding = getCubeDataBinding(name);
		}
		return iivColumnBinding;
	}

	@Override
	public List<IIVColumnBinding> getColumnBindings() {
		return getColumnBindings(true);
	}

	/**
	 * With searchCubeBindings false, a cube chart returns only the bindings derived from its chart
	 * queries. With it true, it returns the item's bindings plus any cube-derived ones not already
	 * listed by name. Blob bindings are dropped in both cases.
	 */
	@Override
	public List<IIVColumnBinding> getColumnBindings(boolean searchCubeBindings) {
		if (this.isCubeBased() && !searchCubeBindings) {
			return this.getCubeDataBindings();
		}
		List<IIVColumnBinding> list = new ArrayList<IIVColumnBinding>();
		Map<String, IIVColumnBinding> columns = new HashMap<String, IIVColumnBinding>();
		Iterator<?> availableBindings = null;
		// By operator precedence this reads as (not cube and not linked model) or not searching.
		// Those cases use the report item's own bindings; cube or linked-model charts being
		// searched use the handle's available bindings.
		if (!isCubeBased() && !isLinkedDataModelBased() || !searchCubeBindings) {
			availableBindings = this.getAvailableBindings(chartHandle);
		} else {
			availableBindings = this.chartHandle.getAvailableBindings();
		}
		while (availableBindings != null && availableBindings.hasNext()) {
			ComputedColumnHandle columnHandle = (ComputedColumnHandle) availableBindings
					.next();
			IIVColumnBinding iivColumnBinding = new IVColumnBinding(
					this.designHandle, this.chartHandle.getDataSet(), columnHandle);
			String dataType = iivColumnBinding.getDataType();
			if (!"blob".equalsIgnoreCase(dataType)) {
				list.add(iivColumnBinding);
				columns.put(iivColumnBinding.getName(), iivColumnBinding);
			}
		}
		// De-duplication uses the HashMap key, so names that differ only in case are both kept.
		if (this.isCubeBased() && searchCubeBindings) {
			List<IIVColumnBinding> cubeBindings = getCubeDataBindings();
			for (int i = 0; i < cubeBindings.size(); i++) {
				if (cubeBindings.get(i) != null
						&& columns.get(cubeBindings.get(i).getName()) == null) {
					list.add(cubeBindings.get(i));
				}
			}
		}
		return list;
	}

	/**
	 * A plain SeriesImpl has no subtype behaviour and is returned unchanged. Any other series
	 * becomes a radar series, reused from the cache at this index when present, and gets the
	 * general attributes copied over.
	 */
	private Series getConvertedSeries(Series currentSeries, int index) {
		if (currentSeries.getClass().getName().equals(SeriesImpl.class.getName())) {
			return currentSeries;
		} else {
			// has series implement class.
			RadarSeries s = (RadarSeries) ChartCacheManager.getInstance().findSeries(
					RadarSeriesImpl.class.getName(), index);
			if (s == null) {
				s = RadarSeriesImpl.createDefault();
			}
			ChartUtils.copyGeneralSeriesAttributes(currentSeries, s);
			return s;
		}
	}

	/**
	 * Makes a stacked series the same class as the axis's first series so they can stack together.
	 * It reuses a cached series of that class at the index when possible, otherwise a copy of the
	 * first series. Bar risers are copied too because the riser shape belongs to the bar class.
	 */
	protected Series getConvertedSeriesAsFirst(Series currentSeries, int index,
			Series firstSeries) {
		if (currentSeries.getClass().getName().equals(SeriesImpl.class.getName())) {
			return currentSeries;
		} else {
			// has series implement class.
			Series s = ChartCacheManager.getInstance().findSeries(
					firstSeries.getClass().getName(), index);
			if (s == null) {
				s = firstSeries.copyInstance();
			}
			ChartUtils.copyGeneralSeriesAttributes(currentSeries, s);
			if (firstSeries instanceof BarSeriesImpl) {
				((BarSeriesImpl) s).setRiser(((BarSeriesImpl) firstSeries)
						.getRiser());
			}
			return s;
		}
	}

	/**
	 * Prefers the handle's own cube when it is a linked data model cube, and otherwise falls back
	 * to the superclass lookup.
	 */
	public IVLinkedCube getLinkedCube() throws IVExecutionException {
		if (chartHandle != null
				&& chartHandle.getCube() instanceof LinkedDataModelCubeHandle) {
			return new IVLinkedCube(designHandle, (LinkedDataModelCubeHandle) (chartHandle
					.getCube()));
		} else {
			return super.getLinkedCube(chartHandle);
		}
	}

	@Override
	public IIVCube getCube() {
		// Returns null for charts that are not cube-based, including those with a linked data
		// model.
		return isCubeBased() ? new IVCube(designHandle, this.chartHandle.getCube())
				: null;
	}

	/**
	 * Returns the first cube-derived binding whose name matches ignoring case and is not a blob,
	 * or null.
	 */
	private IIVColumnBinding getCubeDataBinding(String dataField) {
		List<IIVColumnBinding> list = getCubeDataBindings();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				IIVColumnBinding cubeDataBinding = list.get(i);
				if (cubeDataBinding != null
						&& dataField.equalsIgnoreCase(cubeDataBinding.getName())
						&& !"blob".equalsIgnoreCase(cubeDataBinding
								.getDataType())) {
					return cubeDataBinding;
				}
			}
		}
		return null;
	}

	/**
	 * Retrieves the cube data bindings associated with this chart.
	 * 
	 * @return A <code>List<IIVColumnBinding></code> including all cube data bindings.
	 */

	@SuppressWarnings("unchecked")
	private List<IIVColumnBinding> getCubeDataBindings() {
		List<IIVColumnBinding> list = new ArrayList<IIVColumnBinding>();
		// With no base series there is no category query, so nothing is collected, not even the
		// value bindings.
		if (ChartUtil.getBaseSeriesDefinitions(chart).isEmpty()) {
			return list;
		}
		// Only the first data definition of the first base series supplies the category binding.
		Query query = ChartUtil.getBaseSeriesDefinitions(chart).get(0).getDesignTimeSeries()
				.getDataDefinition().get(0);
		if (query != null
				&& ChartUtils.getScriptExpressionValue(query) != null
				&& !"".equals(ChartUtils.getScriptExpressionValue(query))) {
			IIVColumnBinding baseCubeDataBinding = this.getColumnBinding(query,
					IVChartBinding.Type_Category);
			list.add(baseCubeDataBinding);
		}

		List<SeriesDefinition> orthogonalSeriesDefinitions = ChartUtil.getAllOrthogonalSeriesDefinitions(chart);

		if (orthogonalSeriesDefinitions.size() > 0) {
			// The series-grouping binding is taken from the first orthogonal series definition
			// only.
			query = orthogonalSeriesDefinitions.get(0).getQuery();
			if (query != null
					&& ChartUtils.getScriptExpressionValue(query) != null
					&& !"".equals(ChartUtils.getScriptExpressionValue(query))) {
				IIVColumnBinding orthogonalCubeDataBinding = this
						.getColumnBinding(query,
								IVChartBinding.Type_Y_Option);
				list.add(orthogonalCubeDataBinding);
			}

			// Every data query of every orthogonal series adds a value binding, so the same
			// binding can appear more than once.
			for (SeriesDefinition se : orthogonalSeriesDefinitions) {
				List<Query> queries = se.getDesignTimeSeries().getDataDefinition();
				for (Iterator queryIterator = queries.iterator(); queryIterator
						.hasNext();) {

					query = (Query) queryIterator.next();
					if (query != null
							&& ChartUtils.getScriptExpressionValue(query) != null
							&& !"".equals(ChartUtils
									.getScriptExpressionValue(query))) {
						IIVColumnBinding subjectCubeDataBinding = this
								.getColumnBinding(query, IVChartBinding.Type_Value);
						list.add(subjectCubeDataBinding);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Gets the expression associated with a data field.
	 * 
	 * @param dataField
	 *            A <code>String</code> representation of a data field, i.e.,
	 *            series grouping key or data values.
	 * @return A <code>String</code> expression for the data field. Returns
	 *         <code>null</code> if the data field is <code>null</code>.
	 * @see com.obvivio.iv.model.chart.IIVChart#getResultSetColumnAsExpression(String)
	 *      getResultSetColumnAsExpression
	 */

	public String getDataFieldAsExpression(String dataField) {
		String resultSetColumnName = null;
		if (dataField != null) {
			resultSetColumnName = JSExpressionUtil.dataField2Expression(dataField,
					isCubeBased());
		}
		return resultSetColumnName;
	}

	@Override
	public ReportItemHandle getElementHandle() {
		return this.chartHandle;
	}

	@Override
	public String getDataSourceName() throws IVExecutionException {
		// The source name is taken from the first that applies: the linked data set, then the
		// handle's data set, then a data-mart cube. It is null when none applies.
		IIVLinkedDataModel linkedDataSet = this.getLinkedDataSet();
		if (linkedDataSet != null) {
			return linkedDataSet.getDataSource();
		} else if (chartHandle.getDataSet() != null) {
			return chartHandle.getDataSet().getDataSourceName();
		} else if (isCubeBased()
				&& chartHandle.getCube() instanceof DataMartCubeHandle) {
			return ((DataMartCubeHandle) chartHandle.getCube()).getDataSourceName();
		}
		return null;
	}

	/**
	 * Returns the first filter whose expression matches the field, and only when it is design-time
	 * and not a slicer.
	 */
	@Override
	public IIVFilter getDesignTimeSimpleFilter(String dataField) {
		// The field is turned into the expression form the stored filters use, in the cube or row
		// syntax depending on isCubeBased.
		String resultSetColumnName = this.getDataFieldAsExpression(dataField);
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			boolean m = iivFilter.isMatched(resultSetColumnName);
			if (m && iivFilter.isDesignTimeFilter() && !iivFilter.isSlicer()) {
				return iivFilter;
			}
		}
		return null;
	}

	/**
	 * Returns "-1" when no dimension is explicitly set, matching the value setDimension takes to
	 * unset it. Otherwise it returns the numeric value of the dimension as text.
	 */
	@Override
	public String getDimention() {
		ChartDimension dimension = chart.getDimension();
		if (!chart.isSetDimension()) {
			return "-1";
		}
		if (null != dimension) {
			return String.valueOf(dimension.getValue());
		}
		return null;
	}

	/**
	 * Cube-based charts keep filters in "cubeFilter" and others in "filter". Every filter reader
	 * and writer in this class goes through here, so both must agree.
	 */
	private PropertyHandle getFilterHandle() {
		return this.chartHandle
				.getPropertyHandle(isCubeBased() ? "cubeFilter"
						: "filter");
	}

	/**
	 * Non-cube filter lists are iterated through the property handle itself. For cube filters the
	 * list value is iterated, and the result is null when that list is unset.
	 */
	private Iterator<?> getFilterIterator(PropertyHandle filterHandle) {
		Iterator<?> iter = null;
		if (filterHandle != null) {
			if (!isCubeBased()) {
				iter = filterHandle.iterator();
			} else {
				if (filterHandle.getListValue() != null) {
					iter = filterHandle.getListValue().iterator();
				}
			}
		}
		return iter;
	}

	@Override
	public IIVChartFont getFont() {
		IIVChartFont font = null;
		// A title block supplies its label's font. Otherwise a default font wrapper is returned.
		if (this.chart != null && this.chart.getTitle() != null) {
			font = new IVChartFont(designHandle, this.chart.getTitle()
					.getLabel());
		} else {
			font = new IVChartFont(designHandle);
		}
		return font;
	}

	@Override
	public String getHeight() {
		// Returns "" rather than null when the handle has no height set.
		DimensionHandle height = this.chartHandle.getHeight();
		String value = null;
		if (height != null) {
			value = height.getStringValue();
		}
		if (value != null) {
			return value;
		}
		return "";
	}

	@Override
	public IIVElement getHost() {
		// Returns a crosstab wrapper only when the host view is an extended item whose report item
		// is a crosstab. It returns null otherwise and when reading the report item fails.
		DesignElementHandle deh = this.chartHandle.getHostViewHandle();
		if (!(deh instanceof ExtendedItemHandle)) {
			return null;
		}
		ExtendedItemHandle handle = (ExtendedItemHandle) deh;
		try {
			if (handle.getReportItem() instanceof CrosstabReportItemHandle) {
				return new IVCrosstab(designHandle, handle);
			}
		} catch (ExtendedElementException e) {
			return null;
		}
		return null;
	}

	/**
	 * Returns the stored "true"/"false" string, or null when the property was never set.
	 */
	public String getHyperlinkProperty() {
		Object obj = this.chartHandle.getProperty(PROP_HYPERLINK);
		if (obj != null && obj instanceof String) {
			return (String) obj;
		}
		return null;
	}

	@Override
	public long getId() {
		return this.chartHandle.getID();
	}

	@Override
	public IIVLegend getLegend() {
		return new IVLegend(designHandle, chart.getLegend());
	}

	/**
	 * Resolves a query to a cube level name through a value binding. If the binding's level is not
	 * one of the hierarchy's level names, the first level name it starts with is used. For
	 * example, a level named "MonthOfYear" with levels [Year, Month] maps to "Month". It returns
	 * null when there is no query expression or no binding.
	 */
	private String getLevelName(Query query) throws IVExecutionException {
		String mdLevelName = null;
		if (query == null
				|| ChartUtils.getScriptExpressionValue(query) == null
				|| "".equals(ChartUtils.getScriptExpressionValue(query))) {
			return mdLevelName;
		}
		IVChartBinding binding = this.getColumnBinding(query, IVChartBinding.Type_Value);
		if (binding == null) {
			return mdLevelName;
		}

		List<String> allLevelNames = binding.getHierarchyLevelNames(
				chartHandle.getCube(), true,
				false);
		mdLevelName = binding.getLevelName();
		if (mdLevelName != null && allLevelNames != null
				&& !allLevelNames.contains(mdLevelName)) {
			for (String curSupportedLevelName : allLevelNames) {
				if (mdLevelName.startsWith(curSupportedLevelName)) {
					mdLevelName = curSupportedLevelName;
					break;
				}
			}
		}
		return mdLevelName;
	}

	@Override
	public String getMaxHeight() {
		// Fixed at 30 inches whatever the chart's content, returned in DimensionValue string form,
		// as is the maximum width.
		DimensionValue di = new DimensionValue(30.0, "in");
		return di.toString();
	}

	@Override
	public String getMaxWidth() {
		DimensionValue di = new DimensionValue(30.0, "in");
		return di.toString();
	}

	@Override
	public String getName() {
		return this.chartHandle.getName();
	}

	/**
	 * Get the orientation of chart.
	 * 
	 * @return Returns true if it is horizontal, otherwise returns false;
	 */
	@Override
	public boolean getOrientation() {
		// True means horizontal. A chart without axes always reports false.
		if (this.chart instanceof ChartWithAxes) {
			return !((ChartWithAxes) this.chart).getOrientation().equals(
					Orientation.VERTICAL_LITERAL);
		}
		return false;
	}

	@Override
	public String getResultSetColumnAsExpression(String name) {
		String resultSetColumnName = null;
		if (name != null) {
			resultSetColumnName = JSExpressionUtil.bindingName2Expression(name,
					isCubeBased());
		}
		return resultSetColumnName;
	}

	@Override
	public List<IIVFilter> getSlicer() {
		List<IIVFilter> list = new ArrayList<IIVFilter>();
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isDesignTimeFilter() && iivFilter.isSlicer()) {
				list.add(iivFilter);
			}
		}
		// Returns null, not an empty list, when no design-time slicer filters exist.
		return list.size() > 0 ? list : null;
	}

	@Override
	public String getSubType() {
		if (this.chart != null) {
			return this.chart.getSubType();
		}
		return "";
	}

	@Override
	public String getTitle() {
		return this.getTitle(null);
	}

	/**
	 * Returns "" when the title is hidden and null when it is automatic or there is no title
	 * block. A manual title with no caption text falls back to the chart's default title. That
	 * default uses the given locale when supplied, otherwise the module's locale.
	 */
	@Override
	public String getTitle(AcLocale locale) {
		if (this.chart != null) {
			TitleBlock tb = this.chart.getTitle();
			if (tb != null && !tb.isVisible()) {
				return "";
			}

			if (tb != null && !tb.isAuto()) {
				Label caption = tb.getLabel();
				if (caption != null) {
					String title = caption.getCaption().getValue();
					if (title == null) {
						if (this.chartHandle != null
								&& this.chartHandle.getModule() != null) {
							ULocale uLocale = this.chartHandle.getModule()
									.getLocale();
							if (locale != null) {
								uLocale = ULocale.forLocale(locale
										.getJavaLocale());
							}
							title = ChartUtil.getDefaultChartTitle(this.chart,
									uLocale);
						} else {
							title = ChartUtil.getDefaultChartTitle(this.chart);
						}
					}
					return title;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * True only when both the auto and visible flags are explicitly set and the title is visible.
	 * It returns null when the chart or its title is missing.
	 */
	@Override
	public Boolean getTitleVisible() {
		if (this.chart != null && this.chart.getTitle() != null) {
			return this.chart.getTitle().isSetAuto()
					&& this.chart.getTitle().isSetVisible()
					&& this.chart.getTitle().isVisible();
		}
		return null;
	}

	/**
	 * Unlike getTitleVisible, this reports the visible flag alone, whether or not it was set
	 * explicitly.
	 */
	@Override
	public Boolean getTitleIsVisible() {
		if (this.chart != null && this.chart.getTitle() != null) {
			return this.chart.getTitle().isVisible();
		}
		return null;
	}

	@Override
	public String getType() {
		if (this.chart != null) {
			return this.chart.getType();
		}
		return "";
	}

	@Override
	public IIVFilter getViewTimeAdvancedFilter() {
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			// Returns the first view-time advanced filter found, or null.
			if (iivFilter.isViewTimeFilter() && iivFilter.isViewTimeAdvancedFilter()) {
					return iivFilter;
			}
		}
		return null;
	}

	@Override
	public List<IIVFilter> getViewTimeAdvancedFilters() {
		List<IIVFilter> list = new ArrayList<IIVFilter>();
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isViewTimeFilter() && iivFilter.isViewTimeAdvancedFilter()) {
				list.add(iivFilter);
			}
		}
		// Returns null, not an empty list, when there are no advanced view-time filters.
		return list.size() > 0 ? list : null;
	}

	/**
	 * Includes advanced filters and excludes top/bottom ones. It returns an empty list when none
	 * exist.
	 */
	@Override
	public List<IIVFilter> getViewTimeFilters() {
		List<IIVFilter> list = new ArrayList<IIVFilter>();
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isViewTimeFilter()
					&& !iivFilter.isViewTimeTopBottomFilter()) {
				list.add(iivFilter);
			}
		}
		return list;
	}

	/**
	 * The search stops at the first matching plain view-time filter. If that filter is an advanced
	 * one, the result is null even when a later simple filter would also match.
	 */
	@Override
	public IIVFilter getViewTimeSimpleFilter(String dataField) {
		String resultSetColumnName = this.getResultSetColumnAsExpression(dataField);
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isMatched(resultSetColumnName) && iivFilter.isViewTimeFilter()&& !iivFilter.isViewTimeTopBottomFilter()) {
				if (iivFilter.isViewTimeAdvancedFilter()) {
					return null;
				} else {
					return iivFilter;
				}
			}
		}
		return null;
	}

	@Override
	public IIVFilter getViewTimeTopBottomFilter(String dataField) {
		String resultSetColumnName = this.getResultSetColumnAsExpression(dataField);
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isMatched(resultSetColumnName)
					&& iivFilter.isViewTimeFilter()
					&& iivFilter.isViewTimeTopBottomFilter()) {
				return iivFilter;
			}
		}
		return null;
	}

	@Override
	public List<IIVFilter> getViewTimeTopBottomFilters() {
		List<IIVFilter> list = new ArrayList<IIVFilter>();
		Iterator<?> iter = getFilterIterator(this.getFilterHandle());
		while (iter != null && iter.hasNext()) {
			IIVFilter iivFilter = new IVFilter(designHandle, iter.next());
			if (iivFilter.isViewTimeFilter()
					&& iivFilter.isViewTimeTopBottomFilter()) {
				list.add(iivFilter);
			}
		}
		return list;
	}

	@Override
	public boolean getVisibility() {
		return this.isVisible(this.chartHandle);
	}

	@Override
	public String getWidth() {
		DimensionHandle width = this.chartHandle.getWidth();
		String value = null;
		if (width != null) {
			value = width.getStringValue();
		}
		if (value != null) {
			return value;
		}
		return "";
	}

	@Override
	public boolean hasAxes() {
		if (this.chart instanceof ChartWithAxes) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAllowExport() {
		return this.isAllowExport(chartHandle);
	}

	/**
	 * True only for a "Chart" extension item whose chartType property is "axisChart".
	 */
	private boolean isAxisChart(DesignElementHandle item) {
		if (item instanceof ExtendedItemHandle
				&& "Chart"
						.equals(((ExtendedItemHandle) item).getExtensionName())) {
			return "axisChart".equals(item.getProperty("chartType"));
		}
		return false;
	}

	/**
	 * A linked data model rules out cube-based handling even when the handle also references a
	 * cube.
	 */
	@Override
	public boolean isCubeBased() {
		return this.chartHandle != null
				&& ReportItemHandleEx.getLinkedDataModel(this.chartHandle) == null
				&& this.chartHandle.getCube() != null;
	}

	public boolean isLinkedDataModelBased() {
		return this.chartHandle != null
				&& ReportItemHandleEx.getLinkedDataModel(this.chartHandle) != null;
	}

	/**
	 * Returns false here. setSubType checks it before setting inside or outside label positions on
	 * bar-like series.
	 */
	public boolean isFlashChart() {
		return false;
	}

	@Override
	public boolean isPartChart() {
		return partChart;
	}

	private boolean isPlotChart(DesignElementHandle item) {
		if (item instanceof ExtendedItemHandle
				&& "Chart"
						.equals(((ExtendedItemHandle) item).getExtensionName())) {
			return "plotChart".equals(item.getProperty("chartType"));
		}
		return false;
	}

	/**
	 * Shared when the superclass says so. Otherwise it is shared when the chart inherits its cube
	 * or references another report item.
	 */
	@Override
	public boolean isSharedBinding() {
		boolean isRef = super.isSharedBinding();
		if (isRef)
			return isRef;
		if (chartHandle != null) {
			isRef = ChartItemUtilEx.isChartInhertCube(chartHandle)
					|| ChartItemUtil.isReportItemReference(chartHandle);
		}
		return isRef;
	}

	/**
	 * Mirror of copyHyperlink: stores "false" and turns interactivity off on the live chart
	 * instance or, failing that, on this model.
	 */
	public void removeHyperlink() throws IVExecutionException {
		try {
			if (this.chartHandle.getUserPropertyDefnHandle(PROP_HYPERLINK) == null) {
				UserPropertyDefn udp = new UserPropertyDefn();
				udp.setName(PROP_HYPERLINK);
				this.chartHandle.addUserPropertyDefn(udp);
			}
			this.chartHandle.setProperty(PROP_HYPERLINK, "false");
			Object obj = this.chartHandle.getReportItem().getProperty(
					"chart.instance");
			if((obj != null) && (obj instanceof FlashChart)) {
				((FlashChart) obj).setUseDefaultInteractivity(false);
			}else if((obj != null) && (obj instanceof Chart)) {
				((Chart) obj).getInteractivity().setEnable(false);
			}else{
				this.setUseDefaultInteractivity(false);
			}

		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}

	}

	/**
	 * Only a visible title is changed. For a hidden title the call is ignored, and the flag is
	 * written only when it differs.
	 */
	@Override
	public void setAutoTitle(boolean b) {
		if (chart.getTitle().isVisible()) {
			if (chart.getTitle().isAuto() != b) {
				chart.getTitle().setAuto(b);
			}
		}
	}

	@Override
	public void setChart(Chart chartModel) {
		this.chart = chartModel;
	}

	/**
	 * A null data field makes this a no-op. An existing design-time simple filter on the field is
	 * overwritten in place. Otherwise the filter is appended through addFilter.
	 */
	@Override
	public void setDesignTimeFilter(FilterCondition filter, String dataField) throws IVExecutionException {
		if (dataField == null) {
			return;
		}
		IIVFilter iivFilter = this.getDesignTimeSimpleFilter(dataField);
		if (iivFilter == null) {
			try {
				this.addFilter(filter);
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		} else {
			iivFilter.setFilterConditionHandle(filter);
		}
		this.showEmptyChart();
	}

	/**
	 * "-1" unsets the dimension. Other values must parse as an integer and are looked up as a
	 * ChartDimension, so a non-numeric string throws NumberFormatException.
	 */
	@Override
	public void setDimension(String dimension) {
		if (null != this.chart) {
			if (dimension.equals("-1")) {
				this.chart.unsetDimension();
			} else {
				ChartDimension dime = ChartDimension.get(Integer.parseInt(dimension));
				chart.setDimension(dime);
			}
			// when a stacked chart switches to 3D, change the chart subtype
			// to a non-stacked one
			if (2 == Integer.parseInt(dimension)
					&& chart instanceof ChartWithAxes
					&& ((ChartWithAxes) this.chart).getSubType().toLowerCase()
							.indexOf("stacked") >= 0) {

				if (CHART_TYPE_AREA_CHART.equalsIgnoreCase(chart.getType())
						|| CHART_TYPE_LINE_CHART.equalsIgnoreCase(chart
								.getType())) {
					this.setSubType("Overlay");
				} else if (CHART_TYPE_PYRAMID_CHART.equalsIgnoreCase(chart
						.getType())
						|| CHART_TYPE_BAR_CHART.equalsIgnoreCase(chart
								.getType())
						|| CHART_TYPE_COLUMN_CHART.equalsIgnoreCase(chart
								.getType())
						|| CHART_TYPE_CONE_CHART.equalsIgnoreCase(chart
								.getType())
						|| CHART_TYPE_TUBE_CHART.equalsIgnoreCase(chart
								.getType())) {
					this.setSubType("Side-by-Side");
				}
			}
		}
	}

	/**
	 * Writes the height to both the handle, as a localized string, and the model bounds, in
	 * points. A null height is ignored. Blank text clears both. Percentages are ignored because
	 * the model bounds need an absolute size.
	 */
	@Override
	public void setHeight(String height) throws IVExecutionException {
		if (height == null) {
			return;
		}
		if (height.trim().equals("")) {
			try {
				this.chartHandle.setHeight("");
				this.chart.getBlock().getBounds().unsetHeight();
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
			return;
		}
		String unit = IVUnit.getUnitFromValue(height);
		// If the unit found is not in the text, the value is taken as bare and the unit of the
		// current height is used.
		if (height.indexOf(unit) < 0) {
			unit = IVUnit.getUnitFromValue(this.getHeight());
		} else {
			height = height.substring(0, height.indexOf(unit));
		}
		if (unit.equalsIgnoreCase("%")) {
			return;
		} else if (height != null && height.trim().length() > 0) {
			// For example, "3cm" gives unit "cm" and number "3". The handle stores the localized
			// "3cm", and the model bounds get the converted point value.
			double pointVal = convertToPoint(height, unit);
			DimensionValue di = new DimensionValue(Double.parseDouble(height),
					unit);
			try {
				this.chartHandle.setHeight(ChartUtils.convertToLocalizedlSize(
						chartHandle.getModule().getLocale().toLocale(), di
								.toString()));
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
			this.chart.getBlock().getBounds().setHeight(pointVal);
		}
	}

	/**
	 * Has no effect on charts without axes.
	 */
	@Override
	public void setOrientation(boolean horizontal) {
		if (this.chart instanceof ChartWithAxes) {
			((ChartWithAxes) this.chart).setOrientation(horizontal ? Orientation.HORIZONTAL_LITERAL
					: Orientation.VERTICAL_LITERAL);
		}
	}

	/**
	 * Replaces any existing rotation with a single 3D angle, on charts with axes only.
	 */
	@Override
	public void setRotation(double x, double y, double z) {
		if (this.chart instanceof ChartWithAxes) {
			((ChartWithAxes) this.chart).setRotation(Rotation3DImpl
					.createDefault(new Angle3D[] { Angle3DImpl.createDefault(x,
							y, z) }));
		}
	}

	/**
	 * Clears every existing slicer before adding the new ones, so an empty list just removes
	 * slicers. A failure partway leaves the slicers added so far in place.
	 */
	@Override
	public void setSlicer(List<FilterCondition> slicer) throws IVExecutionException {
		this.clearSlicer();
		try {
			for (int i = 0; i < slicer.size(); i++) {
				this.addFilter(slicer.get(i));
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		this.showEmptyChart();
	}

	// Switches the chart sub type at run time.
	@Override
	public void setSubType(String subType) {
		if (subType == null) {
			return;
		}
		// The radar path returns early, so none of the stacking or percent handling below applies
		// to radar charts.
		if (this.chart.getType().equals(CHART_TYPE_RADER_CHART)) {
			chart = changeRadarSubType(this.chart, subType);
			return;
		}
		if (!subType.equals(chart.getSubType())) {
			chart.setSubType(subType);
		}

		String lTypeName = subType.toLowerCase();
		int counter = 0;
		if (chart instanceof ChartWithAxes) {
			List orthogonalAxes = ((ChartWithAxes) this.chart)
					.getAxes().get(0).getAssociatedAxes();
			for (int i = 0; i < orthogonalAxes.size(); i++) {
				((Axis) orthogonalAxes.get(i))
						.setPercent(lTypeName.indexOf("percent") >= 0);
				List orthogonalSDs = ((Axis) orthogonalAxes.get(i))
						.getSeriesDefinitions();
				// The first series on each axis is the template that later series are converted to
				// so they can stack with it.
				Series firstSeries = ((SeriesDefinition) orthogonalSDs.get(0))
						.getDesignTimeSeries();
				for (int j = 0; j < orthogonalSDs.size(); j++) {
					Series currentSeries = ((SeriesDefinition) orthogonalSDs
							.get(j)).getDesignTimeSeries();
					if (lTypeName.indexOf("stacked") >= 0) {
						// Series after the first are converted to the first series' class. counter
						// runs across all axes and is the cache index for reusing converted
						// series.
						if ((j != 0)) {
							currentSeries = getConvertedSeriesAsFirst(
									currentSeries, counter, firstSeries);
						}
						counter++;
						// Only series types that support stacking are marked stacked. Others stay
						// in the definition without stacking.
						if (currentSeries.canBeStacked()) {
							currentSeries.setStacked(true);
						}
						if (!this.isFlashChart()) {
							// Bar,Gantt,Tube,Cone,Pyramid.
							if (CHART_TYPE_BAR_CHART.equalsIgnoreCase(chart
									.getType())
									|| CHART_TYPE_GANTT_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_TUBE_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_CONE_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_PYRAMID_CHART
											.equalsIgnoreCase(chart.getType()))
								currentSeries
										.setLabelPosition(Position.INSIDE_LITERAL);
						}

						(((SeriesDefinition) orthogonalSDs.get(j))
								.getSeries()).clear();
						(((SeriesDefinition) orthogonalSDs.get(j))
								.getSeries()).add(currentSeries);
					} else {
						if (!this.isFlashChart()) {
							// Bar,Gantt,Tube,Cone,Pyramid.
							if (CHART_TYPE_BAR_CHART.equalsIgnoreCase(chart
									.getType())
									|| CHART_TYPE_GANTT_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_TUBE_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_CONE_CHART
											.equalsIgnoreCase(chart.getType())
									|| CHART_TYPE_PYRAMID_CHART
											.equalsIgnoreCase(chart.getType()))
								currentSeries
										.setLabelPosition(Position.OUTSIDE_LITERAL);
						}
						// Non-stacked subtypes clear stacking on every series and move bar-like
						// labels outside.
						currentSeries.setStacked(false);
					}
					if (currentSeries instanceof StockSeries) {
						// Stock series switch style only for the exact subtype names "Candlestick"
						// or "Bar Stick", compared ignoring case. Other subtypes leave the style
						// unchanged.
						if ("Candlestick".equalsIgnoreCase(lTypeName)) {
							((StockSeries) currentSeries)
									.setShowAsBarStick(false);
						} else if ("Bar Stick".equalsIgnoreCase(lTypeName)) {
							((StockSeries) currentSeries)
									.setShowAsBarStick(true);
						}
					}

				}
			}
		} else if (this.chart instanceof DialChart) {
			((DialChart) this.chart)
					.setDialSuperimposition(lTypeName.indexOf("superimposed") != -1);
		}

	}

	/**
	 * When the title is visible, new text replaces the caption and turns auto-title off, but only
	 * if it differs from the old caption after trimming. Blank text, for example "  ", hides the
	 * title whether or not it was visible.
	 */
	@Override
	public void setTitle(String text) {
		if (chart.getTitle().isVisible() && text != null) {
			String oldTitle = chart.getTitle().getLabel().getCaption()
					.getValue();
			if (oldTitle == null) {
				oldTitle = "";
			}
			if (!(text.trim().equals(oldTitle.trim()))) {
				chart.getTitle().getLabel().getCaption().setValue(text);
				chart.getTitle().setAuto(false);
			}
		}
		if (text != null && "".equals(text.trim())) {
			chart.getTitle().setVisible(false);
		}
	}

	/**
	 * A null value leaves visibility unchanged, and the title is written only when its current
	 * visibility differs.
	 */
	@Override
	public void setTitleVisible(Boolean value) {
		if (value != null) {
			// Unboxing getTitleIsVisible throws when the chart has no title, because it then returns
			// null.
			if (getTitleIsVisible() != value.booleanValue()) {
				this.chart.getTitle().setVisible(value.booleanValue());
			}
		}
	}

	/**
	 * Sets whether the model type chart uses default interactivity.
	 */

	public void setUseDefaultInteractivity( boolean isUseDefaultInteractivity ){
		if ( this.chart != null && this.chart.getInteractivity() != null )
			this.chart.getInteractivity().setEnable( isUseDefaultInteractivity );
	}
	
	@Override
	public void setViewTimeAdvancedFilter(FilterCondition filter) throws IVExecutionException {
		this.setViewTimeAdvancedFilter(filter, null);
	}

	/**
	 * Removes every plain and advanced view-time filter, keeping top/bottom ones, then appends
	 * filter1 and each entry of filter2 in order. Either argument may be null.
	 */
	@Override
	public void setViewTimeAdvancedFilter(FilterCondition filter1,
			List<FilterCondition> filter2) throws IVExecutionException {
		if (!this.getViewTimeFilters().isEmpty()) {
			clearAllViewTimeFilters();

		}
		try {
			if (filter1 != null) {
				this.addFilter(filter1);
			}
			if (filter2 != null) {
				Iterator<FilterCondition> filterIter = filter2.iterator();
				while (filterIter.hasNext()) {
					FilterCondition filterTmp = filterIter.next();
					this.addFilter(filterTmp);
				}
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		this.showEmptyChart();
	}

	@Override
	public void setViewTimeFilter(CrosstabFilter filter) {
		// Crosstab filters do not apply to charts, so this always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * A null data field makes this a no-op. Top-n, top-percent, bottom-n and bottom-percent
	 * filters replace the existing top/bottom filter for the field. Any other operator, or a null
	 * filter, targets the simple view-time filter. When no match exists, the filter is appended.
	 */
	@Override
	public void setViewTimeFilter(FilterCondition filter, String dataField) throws IVExecutionException {
		if (dataField == null)
			return;
		if (filter == null
				|| (!filter.getOperator().equalsIgnoreCase(
						"top-n")
						&& !filter.getOperator().equalsIgnoreCase(
								"top-percent")
						&& !filter.getOperator().equalsIgnoreCase(
								"bottom-n") && !filter
						.getOperator().equalsIgnoreCase(
								"bottom-percent"))) {
			IIVFilter iivFilter = this.getViewTimeSimpleFilter(dataField);
			if (iivFilter == null) {
				try {
					this.addFilter(filter);
				} catch (SemanticException e) {
					throw new IVExecutionException(e);
				}
			} else {
				iivFilter.setFilterConditionHandle(filter);
			}
		} else {
			IIVFilter iivFilter = this.getViewTimeTopBottomFilter(dataField);
			if (iivFilter == null) {
				try {
					this.addFilter(filter);
				} catch (SemanticException e) {
					throw new IVExecutionException(e);
				}
			} else {
				iivFilter.setFilterConditionHandle(filter);
			}
		}
		this.showEmptyChart();
	}

	/**
	 * Mirror of setHeight for the width: blank clears both places, a bare number reuses the
	 * current unit, percentages are ignored, and points go to the model bounds.
	 */
	@Override
	public void setWidth(String width) throws IVExecutionException {
		if (width == null) {
			return;
		}
		if (width.trim().equals("")) {
			try {
				this.chartHandle.setWidth("");
				this.chart.getBlock().getBounds().unsetWidth();
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
			return;
		}
		String unit = IVUnit.getUnitFromValue(width);
		if (width.indexOf(unit) < 0) {
			unit = IVUnit.getUnitFromValue(this.getWidth());
		} else {
			width = width.substring(0, width.indexOf(unit));
		}
		if (unit.equalsIgnoreCase("%")) {
			return;
		} else if (width != null && width.trim().length() > 0) {
			double pointVal = convertToPoint(width, unit);
			DimensionValue di = new DimensionValue(Double.parseDouble(width),
					unit);
			try {
				this.chartHandle.setWidth(ChartUtils.convertToLocalizedlSize(
						chartHandle.getModule().getLocale().toLocale(), di
								.toString()));
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
			this.chart.getBlock().getBounds().setWidth(pointVal);
		}
	}

	/**
	 * Called after filter changes so a chart whose filters leave no data shows its empty message
	 * rather than nothing.
	 */
	private void showEmptyChart() {
		if (this.chart != null && this.chart.getEmptyMessage() != null) {
			this.chart.getEmptyMessage().setVisible(true);
		}
	}

	@Override
	public void startUpdate() {
	}

	/**
	 * Toggles views. With no current view, the first alternate view becomes current. With one, the
	 * current view is reset to null. When the item has no views, nothing changes.
	 */
	@Override
	public void switchView() throws IVExecutionException {
		DesignElementHandle d = this.chartHandle.getCurrentView();
		try {
			if (d == null) {
				List views = this.chartHandle.getViews();
				if (views != null && views.size() > 0) {
					Object tmp = views.get(0);
					this.chartHandle.setCurrentView((DesignElementHandle) tmp);
				}
			} else {
				this.chartHandle.setCurrentView(null);
			}
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	@Override
	public String getElementTypeString() {
		return "MODEL_CHART";
	}

	/**
	 * Unsets the three angles of the first rotation angle only. The rotation and any further
	 * angles stay.
	 */
	@Override
	public void clearRotation() {
		if (this.chart instanceof ChartWithAxes
				&& ((ChartWithAxes) this.chart).getRotation() != null) {
			EList<Angle3D> angleList = ((ChartWithAxes) this.chart)
					.getRotation().getAngles();
			if (angleList != null && angleList.size() > 0) {
				Angle3D angle = angleList.get(0);
				angle.unsetXAngle();
				angle.unsetYAngle();
				angle.unsetZAngle();
			}
		}
	}

	@Override
	public Boolean isIvVisibility( ChartProperties chartProperties ) throws IVExecutionException{
		// Always null here for any properties passed.
		return null;
	}

	/**
	 * Resizes the chart.
	 * 
	 * @param width
	 * @param height
	 */
	@Override
	public void resize(String width, String height)
			throws IVExecutionException {
		// Width is applied before height. If setWidth throws, the height is not changed and
		// endUpdate is not reached.
		this.startUpdate();
		this.setWidth(width);
		this.setHeight(height);
		this.endUpdate();
	}

	
}
