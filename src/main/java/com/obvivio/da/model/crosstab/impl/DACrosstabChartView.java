/*
 * Keeps a chart that sits as a view of a crosstab in step with that crosstab's cube levels,
 * measures and column bindings. Static helpers decide whether a default chart can be built and
 * build it. They take the first level of the first dimension on axis 0 as category and on axis 1
 * as value group, then find or generate a measure binding the chart type accepts. Instance methods
 * translate between chart binding expressions and client UI names, write chart and cube metadata
 * as JSON for the client, and apply client edits (update, addOrUpdateValueSeries,
 * removeValueSeries). syncWithCrosstab rebinds every series after the crosstab changes. The
 * editing methods call prepareEdit before touching the chart model and end with refreshSampleData;
 * the bindings they create are added to the crosstab itself.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DAFont;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.helper.DAThemeHelper;
import com.obvivio.da.model.chart.impl.DAChart;
import com.obvivio.da.model.chart.impl.DAChartModelHelper;
import com.obvivio.da.model.chart.impl.DAChartType;
import com.obvivio.da.model.chart.impl.DAChartWithAxesModelHelper;
import com.obvivio.da.model.crosstab.IDACrosstabChartView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartLabels;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.YAxis;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Action;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.layout.TitleBlock;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.chart.util.ChartExpressionUtil;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DimensionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.MasterPageHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.UserPropertyDefnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;

/**
 * Chart view tied to one crosstab: every level, measure and binding lookup goes through daCrosstab
 * or crosstabHandle, and the bindings created here are added to that crosstab's binding list.
 */
public class DACrosstabChartView extends DAChart implements
		IDACrosstabChartView, IDAConstants {

	private static Logger logger = Logger.getLogger(DACrosstabChartView.class
			.getName());

	/**
	 * Client name for a vertical bar chart; toDAChartType maps it to Bar and getChartTypeDef
	 * reports it back for Bar charts with vertical orientation.
	 */
	private static final String CHART_TYPE_COLUMN = "Column Chart";

	/**
	 * Client name that toDAChartType maps to Pie; getChartTypeDef reports it back for a Pie whose
	 * inner radius is above zero.
	 */
	private static final String CHART_TYPE_DOUGHNUT = "Doughnut Chart";

	/**
	 * Inner radius written into the request by update when a doughnut arrives with no radius or a
	 * radius of zero or less.
	 */
	private static final int DEFAULT_DOUGHNUT_RADIUS = 40;

	/**
	 * The two crosstab axis indexes walked by fillDataSourceDef, which writes each level's axis
	 * index into the JSON as axisType.
	 */
	private static final int[] CROSSTAB_AXIS_TYPES = { 0, 1 };

	/**
	 * Height used by createDefault when the caller passes none.
	 */
	private static final DimensionValue DEFAULT_CHART_HEIGHT = new DimensionValue(
			300, "pt");
	private static final String DEFAULT_CHART_TYPE_NAME = CHART_TYPE_COLUMN;
	/**
	 * Resolved once at class initialization; because the name is the column constant,
	 * toDAChartType returns Bar without reaching DAChartType.fromString.
	 */
	private static final DAChartType DEFAULT_CHART_TYPE = toDAChartType(DEFAULT_CHART_TYPE_NAME);
	/**
	 * Width used by createDefault only when the caller passes none and no master page width can be
	 * derived.
	 */
	private static final DimensionValue DEFAULT_CHART_WIDTH = new DimensionValue(
			680, "pt");
	/**
	 * Theme that createDafault applies after the chart has been added as a crosstab view.
	 */
	private static final String DEFAULT_THEME_NAME = "Modern";
	/**
	 * Prefix of free (non-measure, non-level) expressions shown to the client; see
	 * createExprUIExpression and parseExprUIExpression.
	 */
	private static final String EXPRESSION_PREFIX = "Expression";

	/**
	 * Returns true only when three checks pass: the crosstab accepts a "Chart" view, at least one
	 * axis has a dimension, and at least one measure view gives a Bar-compatible value. A measure
	 * qualifies if its binding can be generated from the cube or if a data item in its cell
	 * already has a usable binding. The first qualifying measure ends the loop.
	 */
	public static boolean canCreateDefaultChartView(DACrosstab crosstab) {
		ReportItemHandle crosstabHandle = (ReportItemHandle) crosstab
				.getReportItem().getModelHandle();
		if (!crosstabHandle.canAddView("Chart")) {
			return false;
		}
		// Index 0 holds the category level and index 1 the value group level; both are null only
		// when neither axis has a dimension.
		LevelViewHandle[] levelViewHandles = getDefaultCategoryAndValueGroupLevelViewHandle(crosstab
				.getReportItem());
		LevelViewHandle categoryLevelViewHandle = levelViewHandles[0];
		if (categoryLevelViewHandle == null
				&& levelViewHandles[1] == null) {
			return false;
		}
		for (Iterator<?> it = crosstab.measureViewIterator(); it.hasNext();) {
			DAMeasureView measureView = (DAMeasureView) it.next();
			if (canGenerateValidValueFromCube(measureView, DEFAULT_CHART_TYPE)) {
				return true;
			}
			if (findValidValueColumnBinding(measureView,
					categoryLevelViewHandle,
					levelViewHandles[1], DEFAULT_CHART_TYPE) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-linked computed measures have no cube measure to aggregate, so no binding can be
	 * generated for them. Any other measure qualifies when the chart type accepts its data type.
	 */
	private static boolean canGenerateValidValueFromCube(
			DAMeasureView measureView, DAChartType chartType) {
		if (measureView.isComputedMeasure()
				&& !measureView.isLinkedDataModelMeasureView()) {
			return false;
		}
		return chartType.supportValueDataType(measureView
				.getMeasureViewHandle().getDataType());
	}

	/**
	 * Builds the chart element, fills its default content, adds it to the crosstab's views and
	 * then applies the default theme. A SemanticException from addView is rethrown as
	 * DAExecutionException, so the caller gets no view.
	 */
	public static DACrosstabChartView createDafault(DACrosstab crosstab,
			DimensionValue chartWidth, DimensionValue chartHeight)
			throws DAExecutionException {
		ReportItemHandle crosstabHandle = (ReportItemHandle) crosstab
				.getReportItem().getModelHandle();
		ExtendedItemHandle chartHandle = crosstabHandle
				.getElementFactory()
				.newExtendedItem(null, "Chart");
		DACrosstabChartView view = new DACrosstabChartView(
				crosstab.getDesignHandle(), chartHandle, crosstab);
		view.createDefault(chartWidth, chartHeight);
		try {
			crosstabHandle.addView(chartHandle);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
		view.applyDefaultTheme(DEFAULT_THEME_NAME);
		return view;
	}

	/**
	 * Scans the data items of the measure's aggregation cell for a binding whose data type the
	 * chart type accepts. For a computed measure the first such binding is returned. For other
	 * measures the binding must also reference the same measure name, with the linked-data-model
	 * flag deciding how that name is read. Returns null when nothing matches.
	 */
	private static ComputedColumnHandle findValidValueColumnBinding(
			DAMeasureView measureView, LevelViewHandle categoryLevelViewHandle,
			LevelViewHandle valueGroupLevelViewHandle, DAChartType chartType) {

		boolean isComputedMeasure = measureView.isComputedMeasure();
		DAAggregationCell measureCell = null;
		// For linked datamodel, need find the correct item
		if (isComputedMeasure && !measureView.isLinkedDataModelMeasureView()
				|| categoryLevelViewHandle == null) {
			measureCell = measureView.getCell();
		} else {
			// measure cell expression may differs from level view handles
			measureCell = measureView.getCell(categoryLevelViewHandle,
					valueGroupLevelViewHandle);
		}
		if (measureCell != null) {
			for (Iterator<?> its = measureCell.dataItemIterator(); its
					.hasNext();) {
				DADataItem dataItem = (DADataItem) its.next();
				DAColumnBinding columnBinding = dataItem.getColumnBinding();
				// Data items without a column binding cannot supply a value column, so they are
				// skipped.
				if (columnBinding == null) {
					continue;
				}
				ComputedColumnHandle computedColumn = columnBinding
						.getColumnBindingHandle();
				try {
					if (!chartType.supportValueDataType(computedColumn
							.getDataType())) {
						continue;
					}
					if (isComputedMeasure) {
						// Computed Measure, just use it
						return computedColumn;
					}
					if (measureView.getMeasureName() != null
							&& measureView.getMeasureName().equals(
									columnBinding
											.getRefMeasureName(measureView
													.getCrosstab()
													.isLinkedDataModel()))) {
						return computedColumn;
					}
				} catch (DAExecutionException e) {
					// A DAExecutionException on any item ends the whole search with null; the
					// remaining items are not tried.
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Picks level 0 of the first dimension on axis 0 as the category and level 0 of the first
	 * dimension on axis 1 as the value group. When axis 0 has no dimension, the axis 1 dimension
	 * is promoted to category and the value group becomes null. For example, a crosstab with only
	 * a column dimension yields {its first level, null}.
	 */
	private static LevelViewHandle[] getDefaultCategoryAndValueGroupLevelViewHandle(
			CrosstabReportItemHandle crosstabHandle) {
		DimensionViewHandle categoryDimViewHandle = crosstabHandle
				.getDimension(0, 0);
		DimensionViewHandle valueGroupDimViewHandle = crosstabHandle
				.getDimension(1, 0);
		// Fall back to the second axis when the first axis has no dimension
		if (categoryDimViewHandle == null) {
			categoryDimViewHandle = valueGroupDimViewHandle;
			valueGroupDimViewHandle = null;
		}
		if (categoryDimViewHandle == null) {
			return new LevelViewHandle[] { null, null };
		}
		return new LevelViewHandle[] {
				categoryDimViewHandle.getLevel(0),
				valueGroupDimViewHandle == null ? null : valueGroupDimViewHandle
						.getLevel(0) };
	}

	/**
	 * Only checks that the handle is a chart element; its link to a crosstab is not examined.
	 */
	public static boolean isCrosstabChartView(DesignElementHandle handle) {
		return ChartItemUtil.isChartHandle(handle);
	}

	/**
	 * Matches the column and doughnut names ignoring case and sends every other name to
	 * DAChartType.fromString. A failure from fromString is rethrown unchecked as
	 * IllegalArgumentException, so an unknown type name fails at the caller without a checked
	 * exception.
	 */
	private static DAChartType toDAChartType(String chartType) {
		DAChartType type;
		if (CHART_TYPE_COLUMN.equalsIgnoreCase(chartType)) {
			type = DAChartType.Bar;
		} else if (CHART_TYPE_DOUGHNUT.equalsIgnoreCase(chartType)) {
			type = DAChartType.Pie;
		} else {
			try {
				type = DAChartType.fromString(chartType);
			} catch (DAExecutionException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return type;
	}

	/**
	 * Crosstab design handle taken from daCrosstab at construction; dimension and level lookups
	 * such as getDimension and findLevel go through it.
	 */
	private final CrosstabReportItemHandle crosstabHandle;

	/**
	 * Crosstab wrapper that owns the measure views and column bindings; it is used to find
	 * bindings by name, add new ones and drop this view.
	 */
	private final DACrosstab daCrosstab;

	public DACrosstabChartView(ReportDesignHandle designHandle,
			ExtendedItemHandle element, DACrosstab crosstab)
			throws DAExecutionException {
		super(designHandle, element);
		daCrosstab = crosstab;
		crosstabHandle = crosstab.getCrosstabHandle();
	}

	// Assume the expression is type of measure
	@Override
	public void addOrUpdateValueSeries(int seriesIndex, String measureUIExpr)
			throws DAExecutionException {
		// Binds a measure into value series seriesIndex. The measure is looked up by its UI
		// expression before prepareEdit runs. The category level is read from the chart's current
		// category binding and the value group from the first series' group expression.
		// findOrCreateValidValueColumnBinding is called with useDefaultIfNotExists false, so a
		// measure with no usable binding raises DAWarning.
		DAMeasureView measureView = daCrosstab
				.getRequiredMeasureView(measureUIExpr);
		prepareEdit();
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		DAColumnBinding columnBinding = getColumnBindingByChartExpression(chartModelHelper
				.getCategoryExpression());
		LevelViewHandle categoryLevelViewHandle = getLevelViewHandleByColumnBinding(columnBinding);
		LevelViewHandle valueGroupLevelViewHandle = getValueGroupLevelViewHandle();
		ComputedColumnHandle valueColumn = findOrCreateValidValueColumnBinding(
				measureView, categoryLevelViewHandle,
				valueGroupLevelViewHandle, chartModelHelper.getChartType(),
				false);
		// A non-linked computed measure has no group of its own. When the chart also has none, a
		// group is derived: the binding's cube expression is followed through the bindings it
		// references to collect the levels they aggregate on, and the innermost of those levels on
		// an axis other than the category's is taken.
		boolean valueGroupLevelViewAuto = false;
		if (valueGroupLevelViewHandle == null
				&& measureView.isComputedMeasure()
				&& !measureView.isLinkedDataModelMeasureView()) {
			Map<String, DAColumnBinding> availableBindingMap = getAvailableBindingMap();
			Set<String> levelLists = new HashSet<String>();
			List<String> aggregateOnList = valueColumn.getAggregateOnList();
			// Levels are collected only when the binding's own aggregateOn list is empty. With a
			// non-empty list levelLists stays empty, getInnerMostYGroupLevelHandle returns null
			// and no group is derived.
			if (aggregateOnList == null || aggregateOnList.size() <= 0) {
				String expression = new DAColumnBinding(designHandle,
						valueColumn).getJsExpression(IBirtExpressionParser.BindingType.CUBE);
				parseAggregateOnListFromExpression(expression,
						availableBindingMap, levelLists);
			}
			valueGroupLevelViewHandle = getInnerMostYGroupLevelHandle(
					levelLists, categoryLevelViewHandle == null ? -1
							: categoryLevelViewHandle.getAxisType());
			if (valueGroupLevelViewHandle != null) {
				valueGroupLevelViewAuto = true;
			}
		}

		EList<?> seriesDefinitions = chartModelHelper
				.getValueSeriesDefinitions();
		int definitionCount = seriesDefinitions.size();
		// An index inside the existing definitions replaces that series; any other index appends a
		// new one. With two definitions, index 1 replaces the second series and index 2 adds a
		// third.
		boolean replace = seriesIndex < definitionCount;
		String dataType = valueColumn.getDataType();
		if (chartModelHelper instanceof DAChartWithAxesModelHelper) {
			AxisType valueAxisType = ChartItemUtil
					.convertToAxisType(dataType);
			Axis valueAxis = ((DAChartWithAxesModelHelper) chartModelHelper)
					.getValueAxis();
			// The value axis type follows the new column only when this will be the only series:
			// replacing the sole definition, or adding to an empty chart. Otherwise the column's
			// axis type must match the current one, with an unset type counted as linear; a
			// mismatch raises DAWarning EXCEPTION_INCOMPATIBLE_AXIS_TYPE. For example, a date
			// measure replacing one of two numeric series is refused.
			if (replace && definitionCount == 1 || !replace
					&& definitionCount == 0) {
				valueAxis.setType(valueAxisType);
			} else {
				AxisType axisType = valueAxis.getType();
				if (axisType == null) {
					axisType = AxisType.LINEAR_LITERAL;
				}
				if (!valueAxisType.equals(axisType)) {
					throw new DAWarning(IDAConstants.EXCEPTION_INCOMPATIBLE_AXIS_TYPE, null);
				}
			}
		}
		// A new series copies the tooltip and hyperlink action of series 0. copyInstance gives it
		// its own objects, so the two series do not share one model object.
		if (!replace) {
			Action action = chartModelHelper.getHyperlinkAction(0);
			TooltipValue toolTip = chartModelHelper.getValueTooltip(0);
			addValueData(
					measureView,
					valueColumn,
					toolTip == null ? null : toolTip.copyInstance(),
					action == null ? null : action.copyInstance(),
					valueGroupLevelViewHandle);
		} else {
			SeriesDefinition sd = (SeriesDefinition) seriesDefinitions
					.get(seriesIndex);
			Series seriesDesignTime = sd.getDesignTimeSeries();
			// The series identifier is renamed to the measure only when setSeriesExpression
			// reports true.
			if (DAChartModelHelper
					.setSeriesExpression(
							seriesDesignTime,
							new String[] { createChartExpression(valueColumn) })) {
				DAChartModelHelper.setSeriesIdentifier(seriesDesignTime,
						getSeriesIdentifier(measureView));
			}
			// Only a group derived above rewrites the series query; a replaced series whose group
			// came from the chart keeps its existing query.
			if (valueGroupLevelViewAuto) {
				ComputedColumnHandle groupColumnBinding = getColumnBinding(valueGroupLevelViewHandle);
				if (groupColumnBinding != null) {
					sd.setQuery(DAChartModelHelper
							.createQuery(createChartExpression(groupColumnBinding)));
				}
			}
		}

		refreshSampleData();
	}

	/**
	 * Appends one value series for the measure. A group expression and its data type are passed
	 * only when a value group level exists, using the binding that getColumnBinding finds or
	 * creates for that level.
	 */
	private void addValueData(DAMeasureView measureView,
			ComputedColumnHandle valueColumn, TooltipValue toolTip,
			Action action,
			LevelViewHandle valueGroupLevelViewHandle)
			throws DAExecutionException {
		ComputedColumnHandle groupColumnHandle = null;
		if (valueGroupLevelViewHandle != null) {
			groupColumnHandle = getColumnBinding(valueGroupLevelViewHandle);
		}
		getChartModelHelper().addValueData(
				getSeriesIdentifier(measureView),
				createChartExpression(valueColumn),
				toolTip,
				action,
				groupColumnHandle == null ? null : createChartExpression(groupColumnHandle),
				groupColumnHandle == null ? null : groupColumnHandle
						.getDataType());
	}

	/**
	 * Applies only to charts with axes. A Bar chart becomes horizontal unless the client name is
	 * "Column Chart"; every other type is set vertical. Horizontal charts turn the category axis
	 * title to 90 degrees and the value axis title to 0, and vertical charts get the reverse.
	 */
	private void afterSetChartType(String newChartType)
			throws DAExecutionException {
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		if (chartModelHelper instanceof DAChartWithAxesModelHelper) {
			boolean horizontal = DAChartType.Bar.equals(chartModelHelper
					.getChartType()) && !CHART_TYPE_COLUMN.equals(newChartType);
			((ChartWithAxes) getChart())
					.setOrientation(horizontal ? Orientation.HORIZONTAL_LITERAL
							: Orientation.VERTICAL_LITERAL);

			((DAChartWithAxesModelHelper) chartModelHelper).getCategoryAxis()
					.getTitle().getCaption().getFont()
					.setRotation(horizontal ? 90 : 0);
			((DAChartWithAxesModelHelper) chartModelHelper).getValueAxis()
					.getTitle().getCaption().getFont()
					.setRotation(horizontal ? 0 : 90);
		}
	}

	/**
	 * Parses a dimension string such as "300pt"; an unparsable value gives null, which is then
	 * passed on to setSize.
	 */
	private DimensionValue convertToDimensionValue(String textValue) {
		try {
			return StringUtil.parse(textValue);
		} catch (PropertyValueException e) {
			return null;
		}
	}

	/**
	 * Wraps the binding name as a chart binding expression;
	 * getExpressionCodec().getCubeBindingName reads the name back from this form elsewhere in the
	 * class.
	 */
	private String createChartExpression(ComputedColumnHandle valueColumn) {
		return ChartExpressionUtil.createBindingExpression(
				valueColumn.getName(), true);
	}

	/**
	 * Builds the default chart in order: Bar type with column orientation, JS output flag, zoom
	 * and scroll, side-by-side subtype, size, automatic title, category, then one value series.
	 * The value axis type comes from the chosen value column, and the method ends with
	 * refreshSampleData.
	 */
	private void createDefault(DimensionValue chartWidth,
			DimensionValue chartHeight) throws DAExecutionException {
		createChart(DEFAULT_CHART_TYPE);
		afterSetChartType(DEFAULT_CHART_TYPE_NAME);
		IChartGeneralHelper chartGeneralHelper = getChartGeneralHelper();
		chartGeneralHelper.pJSType().set(true);
		Chart tmpChart = ChartItemUtil.getChartFromHandle(getElementHandle());
		// Zoom and scroll are switched on only when the chart carries no "jschart.zoom" extended
		// property, so an existing zoom setting is left as it is.
		if (null != tmpChart && null == ChartUtil.getExtendedProperty(tmpChart, "jschart.zoom")){
			chartGeneralHelper.pXZoom().set(true);
			chartGeneralHelper.pYZoom().set(true);
			chartGeneralHelper.pScroll().set(true);
		}
		DAChartModelHelper chartModelHelper = getChartModelHelper();

		chartModelHelper.setChartSubType("Side-by-side");

		// Set default size even for invisible chart
		DimensionValue width = chartWidth;
		DimensionValue height = chartHeight;
		// With no width given, the width is the first master page's width minus its left and right
		// margins. mergeDimension adds the two margins, and the negated sum is then added to the
		// page width. For example, an 8.5in page with 1in margins on both sides gives 6.5in.
		if (width == null) {
			MasterPageHandle masterPage = (MasterPageHandle) designHandle
					.getMasterPages().get(0);
			if (masterPage != null) {
				DimensionValue margins = DimensionUtil
						.mergeDimension(masterPage.getLeftMargin()
								.getAbsoluteValue(), masterPage
								.getRightMargin().getAbsoluteValue());
				width = DimensionUtil.mergeDimension(masterPage.getWidth()
						.getAbsoluteValue(), new DimensionValue(
						-margins.getMeasure(), margins.getUnits()));
			}
		}
		if (width == null) {
			width = DEFAULT_CHART_WIDTH;
		}
		if (height == null) {
			height = DEFAULT_CHART_HEIGHT;
		}
		// The height's units are the target; a width in other units is converted to them, passing
		// the design's default units to convertTo, so setSize gets one unit for both values.
		String reportUnit = height.getUnits();
		if (!width.getUnits().equals(reportUnit)) {
			width = DimensionUtil.convertTo(width,
					designHandle.getDefaultUnits(), reportUnit);
		}

		setSize(width, height);

		// title
		setChartTitle(null);
		if (this.getChart().getTitle() != null) {
			updateFont(null, this.getChart().getTitle().getLabel());
		}

		// The default binding search blocks no measures and takes the first measure, in crosstab
		// order, that yields a Bar-compatible column.
		LevelViewHandle[] levelViewHandles = getDefaultCategoryAndValueGroupLevelViewHandle(crosstabHandle);
		LevelViewHandle categoryLevelViewHandle = levelViewHandles[0];
		LevelViewHandle valueGroupLevelViewHandle = levelViewHandles[1];
		Object[] defaultValueBinding = getDefaultValueBinding(
				categoryLevelViewHandle, valueGroupLevelViewHandle,
				DEFAULT_CHART_TYPE, null);
		DAMeasureView measureView = (DAMeasureView) defaultValueBinding[0];
		ComputedColumnHandle valueColumn = (ComputedColumnHandle) defaultValueBinding[1];

		// category series
		setCategoryData(categoryLevelViewHandle);

		// A hyperlink action is copied from the category level's cube action only when the
		// crosstab uses default hyperlinks and that action is of type hyperlink or drill-through.
		Action action = null;
		if (daCrosstab != null && daCrosstab.isUseDefaultHyperlink()) {
			action = createHyperlinkAction(categoryLevelViewHandle
					.getCubeLevel());
		}

		// value series
		addValueData(measureView, valueColumn, TooltipValueImpl.create(0, ""),
				action, valueGroupLevelViewHandle);

		// The value axis type follows the chosen column's data type; the cast relies on the Bar
		// chart created above using the axes helper.
		String dataType = valueColumn.getDataType();
		((DAChartWithAxesModelHelper) chartModelHelper).getValueAxis().setType(
				ChartItemUtil.convertToAxisType(dataType));
		refreshSampleData();
	}

	/**
	 * Returns null unless the level's action is a hyperlink or drill-through, so levels with other
	 * actions give the series no action.
	 */
	private Action createHyperlinkAction(LevelHandle levelHandle)
			throws DAExecutionException {
		ActionHandle actionHandle = levelHandle.getActionHandle();
		if (supportHyperLink(actionHandle)) {
			return DAChartModelHelper.createHyperlinkAction(actionHandle);
		}
		return null;
	}

	/**
	 * Gives the chart binding expression of the level's cube binding name, or an empty string when
	 * there is no level.
	 */
	private String createLevelUIExpression(LevelViewHandle levelViewHandle)
			throws DAExecutionException {
		if (levelViewHandle != null) {
			return ChartExpressionUtil.createBindingExpression(
					ChartCubeUtil.createLevelBindingName(levelViewHandle
							.getCubeLevel()), true);
		}
		return "";
	}

	private boolean isLinkedDataModel() {
		return daCrosstab.isLinkedDataModel();
	}

	/**
	 * Builds the client name of a measure in one of three forms. A computed measure becomes
	 * "<computed group>/<name>" and a linked-data-model measure "<linked group>/<name>"; these use
	 * the same localized group names that fillDataSourceDef sends. Any other measure uses its cube
	 * measure binding name. The result is wrapped as a binding expression, and a null measure or
	 * name gives null.
	 */
	private String createMeaureUIExpression(DAMeasureView measure)
			throws DAExecutionException {
		String name = null;
		if (measure == null) {
			return name;
		}
		if (measure.isComputedMeasure()) {
			name = getComputedMeasureGroupName()
					+ "/"
					+ measure.getMeasureName();
		} else if (isLinkedDataModel()) {
			name = getLinkedDatasetGroupName()
					+ "/"
					+ measure.getMeasureName();
		} else {
			name = ChartCubeUtil.createMeasureBindingName(measure
					.getMeasureViewHandle().getCubeMeasure());
		}
		if (name == null) {
			return null;
		}
		return ChartExpressionUtil.createBindingExpression(name, true);
	}

	/**
	 * Free expressions are shown to the client as "Expression/<text>". parseExprUIExpression
	 * strips this prefix as well as the "Expression - " form.
	 */
	private String createExprUIExpression(String originalValue) {
		if (originalValue == null) {
			return null;
		}
		return EXPRESSION_PREFIX + "/"
				+ originalValue;
	}

	@Override
	public void drop() throws DAExecutionException {
		// Removes this chart element from the crosstab's views.
		daCrosstab.dropView(designElementHandle);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both use the superclass, so they stay consistent with each other.
		return super.equals(obj);
	}

	/**
	 * Convert to exact BIRT measure name
	 */
	private String exactMeasureNameFromChartExpression(String chartExpr)
			throws DAExecutionException {
		// When the chart expression names a crosstab binding, that binding's cube JavaScript
		// expression is resolved; otherwise the chart expression itself is.
		// resolveMeasureExpression then gives the measure name.
		String measureExpr = chartExpr;
		String bindName = getExpressionCodec().getCubeBindingName(chartExpr,
				false);
		if (bindName != null) {
			DAColumnBinding columnBinding = daCrosstab
					.getColumnBinding(bindName);
			if (columnBinding != null) {
				measureExpr = columnBinding
						.getJsExpression(IBirtExpressionParser.BindingType.CUBE);
			}
		}
		// resolve to exact measure name
		return DAExpressionUtil.resolveMeasureExpression(measureExpr);
	}

	@Override
	public void fillChartViewMenuData(JSONObject jsonObject)
			throws DAExecutionException {
		// Fills the client menu. canAddSeries is false for chart types whose default series
		// already carry several values. Each value series is marked viewable or not; a viewable
		// series gets its measure name, or when no measure view matches, the cube measure's
		// display label or else the raw expression.
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		jsonObject.put("canAddSeries", !chartModelHelper.getChartType()
				.isDefaultMutipleDataValueSeries());
		jsonObject.put("chartType",
				getChartTypeDef(chartModelHelper.getChartType()));

		JSONArray seriesArray = new JSONArray();
		EList<?> valueSeriesDefinitions = chartModelHelper
				.getValueSeriesDefinitions();
		int countOfValueSeries = valueSeriesDefinitions.size();
		LevelViewHandle categoryLevelViewHandle = getCategoryLevelView();
		LevelViewHandle groupByLevelViewHandle = getValueGroupLevelViewHandle();
		for (int index = 0; index < countOfValueSeries; index++) {
			Series seriesDefinition = ((SeriesDefinition) valueSeriesDefinitions
					.get(index)).getDesignTimeSeries();
			// Series classes that hold several data values are sent with canView false and no
			// expression.
			boolean canView = !DAChartModelHelper
					.isMultipleDataValueSeries(seriesDefinition.getClass());
			JSONObject json = new JSONObject();
			json.put("canView", canView);
			if (canView) {
				String valueExpr = DAChartModelHelper.getSeriesExpression(
						seriesDefinition, 0);
				DAMeasureView measureView = getMeasureViewFromChartExpression(
						valueExpr, categoryLevelViewHandle,
						groupByLevelViewHandle);
				if (measureView == null) {
					String theExactMeasureName = exactMeasureNameFromChartExpression(valueExpr);
					MeasureHandle measure = crosstabHandle.getCube()
							.getMeasure(theExactMeasureName);
					if (measure != null) {
						json.put("expression", measure.getDisplayLabel());
					} else {
						json.put("expression", valueExpr);
					}
				} else {
					json.put("measureName", measureView.getMeasureName());
				}
			}
			seriesArray.add(json);
		}
		jsonObject.put("series", seriesArray);
	}

	/**
	 * Writes a synthetic data source for the client: one mart "DefaultDataMart" holding one cube
	 * "DefaultCube". The cube lists the measures grouped by group name and the dimensions of both
	 * axes with their levels and level attributes. A "Cube" entry then points to that mart and
	 * cube by name.
	 */
	private void fillDataSourceDef(JSONObject javascriptObject)
			throws DAExecutionException {
		JSONArray dataMarts = new JSONArray();
		Map<String, JSONArray> groupsMap = new HashMap<String, JSONArray>();
		String computedMeasureGroupName = getComputedMeasureGroupName();
		for (MeasureViewHandle handle : daCrosstab.getMeasureViewHandleList()) {
			String groupName = "";
			String dataType = handle.getDataType();
			// A measure view with no data type is reported as "integer".
			if (dataType == null) {
				dataType = "integer";
			}
			// A computed measure takes its data type from the binding of the first data item in
			// its cell. A computed measure with no data item is left out of the JSON.
			if (handle instanceof ComputedMeasureViewHandle) {
				// It's computed measure
				Iterator<?> it = handle.getCell().getContents().iterator();
				boolean bFound = false;
				while (it.hasNext()) {
					Object item = it.next();
					if (item instanceof DataItemHandle) {
						DataItemHandle dataItemHandle = (DataItemHandle) item;
						DADataItem daDataItem = new DADataItem(designHandle,
								dataItemHandle);
						DAColumnBinding columnBinding = daDataItem
								.getColumnBinding();
						dataType = columnBinding.getColumnBindingHandle()
								.getDataType();
						bFound = true;
						break;
					}
				}
				if (bFound) {
					groupName = computedMeasureGroupName;
				} else {
					// ignore measure not having data item
					continue;
				}
			} else if (isLinkedDataModel()) {
				groupName = getLinkedDatasetGroupName();
			} else {
				// A cube measure is grouped under the name of the element that contains it in the
				// cube.
				groupName = handle.getCubeMeasure().getContainer().getName();
			}
			JSONArray measures = groupsMap.get(groupName);
			if (measures == null) {
				measures = new JSONArray();
				groupsMap.put(groupName, measures);
			}
			JSONObject measureObject = new JSONObject();
			measureObject.put("name", handle.getCubeMeasureName());
			measureObject.put("dataType", dataType);
			measureObject.put("groupName", groupName);
			measureObject.put("type", "measure");
			measures.add(measureObject);
		}
		JSONArray measures = new JSONArray();
		// Groups come from a HashMap, so their order in the JSON is not fixed.
		for (Map.Entry<String, JSONArray> entry : groupsMap.entrySet()) {
			JSONObject measureGroup = new JSONObject();
			measureGroup.put("name", entry.getKey());
			measureGroup.put("measures", entry.getValue());
			measureGroup.put("type", "measures");
			measures.add(measureGroup);
		}
		JSONArray dimensions = new JSONArray();
		// Axis 0 is listed before axis 1, and each level records its axis in axisType.
		for (int axis : CROSSTAB_AXIS_TYPES) {
			int dimCount = crosstabHandle.getDimensionCount(axis);
			for (int i = 0; i < dimCount; i++) {
				DimensionViewHandle dimView = crosstabHandle.getDimension(axis,
						i);
				JSONObject dimension = new JSONObject();
				dimension.put("name", dimView.getCubeDimensionName());
				dimension.put("type", "dimension");
				JSONArray levels = new JSONArray();
				int levelCount = dimView.getLevelCount();
				for (int j = 0; j < levelCount; j++) {
					LevelViewHandle levelView = dimView.getLevel(j);
					LevelHandle level = levelView.getCubeLevel();
					JSONObject levelJSON = new JSONObject();
					levelJSON.put("axisType", axis);
					levelJSON.put("name", level.getName());
					levelJSON.put("fullName",
							ChartCubeUtil.createLevelBindingName(level));
					levelJSON.put("dataType", level.getDataType());
					ActionHandle action = level.getActionHandle();
					if (supportHyperLink(action)) {
						levelJSON.put("hasAction", Boolean.TRUE);
					}
					levelJSON.put("dimensionName", dimView
							.getCubeDimensionName());
					levelJSON.put("type", "level");
					JSONArray attributes = new JSONArray();
					Iterator<?> it = level.attributesIterator();
					while (it.hasNext()) {
						JSONObject attributeJSON = new JSONObject();
						LevelAttributeHandle attribute = (LevelAttributeHandle) it
								.next();
						String name = attribute.getName();
						String datatype = attribute.getDataType();
						attributeJSON.put("name", name);
						attributeJSON.put("dataType", datatype);
						// Each attribute's fullName is the level's binding name, the same value as
						// the level's own fullName.
						attributeJSON.put("fullName", ChartCubeUtil.createLevelBindingName(level));
						attributes.add(attributeJSON);
					}
					levelJSON.put("attributes", attributes);
					levels.add(levelJSON);
				}
				dimension.put("levels", levels);
				dimensions.add(dimension);
			}
		}
		JSONObject theCube = new JSONObject();
		theCube.put("name", "DefaultCube");
		theCube.put("measures", measures);
		theCube.put("dimensions", dimensions);
		JSONArray cubes = new JSONArray();
		cubes.add(theCube);
		JSONObject dataMart = new JSONObject();
		dataMart.put("fileName", "DefaultDataMart");
		dataMart.put("extension", "ext");
		dataMart.put("dataSourceName",
				"DefaultDataSource");
		dataMart.put("cubes", cubes);
		dataMart.put("dataSets", new JSONArray());

		dataMarts.add(dataMart);

		javascriptObject.put("DataMarts", dataMarts);

		JSONObject defaultDataObject = new JSONObject();
		// The "Cube" entry copies fileName, extension, data source and cube name from the objects
		// built above, so both parts of the JSON agree.
		defaultDataObject.put("fileName", dataMart.get("fileName"));
		defaultDataObject.put("extension", dataMart.get("extension"));

		JSONObject cubeJson = new JSONObject();
		cubeJson.put("dataSourceName", dataMart.get("dataSourceName"));
		cubeJson.put("dataObject", theCube.get("name"));
		cubeJson.put("dataMart", defaultDataObject);
		javascriptObject.put("Cube", cubeJson);
	}

	/**
	 * Finds or creates the value binding for a measure at the given category and group levels. An
	 * existing binding of a computed measure that aggregates (calculation type set) or comes from
	 * a linked model is re-aimed when its aggregateOn levels differ. With no existing binding, one
	 * is generated from the cube when possible. A missing display name is filled in, and a null
	 * result raises DAWarning unless useDefaultIfNotExists is true.
	 */
	private ComputedColumnHandle findOrCreateValidValueColumnBinding(
			DAMeasureView measureView, LevelViewHandle categoryLevelViewHandle,
			LevelViewHandle valueGroupLevelViewHandle, DAChartType chartType,
			boolean useDefaultIfNotExists) throws DAExecutionException,
			DAWarning {
		ComputedColumnHandle valueColumn = findValidValueColumnBinding(
				measureView, categoryLevelViewHandle, valueGroupLevelViewHandle, chartType);
		if (valueColumn != null) {
			if (measureView.isComputedMeasure()) {
				if (valueColumn.getCalculationType() != null
						|| measureView.isLinkedDataModelMeasureView()) {
					// For aggregation, make sure it doesn't depend on group
					// change

					List<?> aggregateOnList = valueColumn.getAggregateOnList();
					String categoryLevelViewName = categoryLevelViewHandle != null ? categoryLevelViewHandle
							.getCubeLevelName() : null;
					String groupLevelViewName = valueGroupLevelViewHandle != null ? valueGroupLevelViewHandle
							.getCubeLevelName() : null;

					// is different to current
					boolean updateRequired = categoryLevelViewName != null
							&& (!aggregateOnList
									.contains(categoryLevelViewName)
									|| groupLevelViewName == null
									&& aggregateOnList.size() != 1
									|| groupLevelViewName != null
									&& !aggregateOnList
											.contains(groupLevelViewName));

					if (updateRequired) {
						// The binding's structure is copied, so the existing binding stays as it
						// is and the re-aimed copy is added to the crosstab as a separate binding.
						ComputedColumn currentColumn = (ComputedColumn) valueColumn.getStructure().copy();
						currentColumn.clearAggregateOnList();
						if (categoryLevelViewName != null) {
							currentColumn
									.addAggregateOn(categoryLevelViewName);
						}
						if (groupLevelViewName != null) {
							currentColumn.addAggregateOn(groupLevelViewName);
						}
						if (measureView.isLinkedDataModelMeasureView()) {
							// A linked-model copy is renamed from the measure name and the two
							// level names, one name per category and group pair.
							currentColumn.setName(DACrosstabUtil
									.generateMeasureBindingName(measureView
											.getMeasureName(),
											categoryLevelViewName,
											groupLevelViewName));
						}
						valueColumn = measureView.getCrosstab()
								.addColumnBinding(currentColumn, true);
					}
				}
			}
		} else if (canGenerateValidValueFromCube(measureView, chartType)) {
			// Generate for cube item
			valueColumn = generateCubeMeasureBinding(measureView,
					categoryLevelViewHandle, valueGroupLevelViewHandle);
		}
		// Only a missing display name is filled in; an existing one is kept.
		if (valueColumn != null && valueColumn.getDisplayName() == null) {
			String displayName = DACrosstabUtil.getDefaultDisplayName(measureView);
			if (displayName != null) {
				try {
					valueColumn.setDisplayName(displayName);
				} catch (SemanticException e) {
					throw new DAExecutionException(e);
				}
			}
		}
		if (valueColumn == null && !useDefaultIfNotExists) {
			// The warning names the measure by its cube measure's display label, or by the measure
			// name when it has no cube measure.
			throw new DAWarning(
					IDAConstants.EXCEPTION_CHART_VIEW_NO_ACCEPTABLE_VALUE_BINDING,
					new String[] { measureView.getReportItem()
							.getCubeMeasure() != null ? measureView
							.getReportItem().getCubeMeasure().getDisplayLabel()
							: measureView.getMeasureName() });
		}
		return valueColumn;
	}

	/**
	 * Creates a binding named after the measure that aggregates on the category and group levels
	 * when present. It uses the measure's own aggregate function, or the crosstab default when
	 * that is null. For a linked data model the value is a data-set row expression on the cube
	 * measure name, or on the referenced measure name when there is no cube measure; otherwise it
	 * is the cube measure expression.
	 */
	private ComputedColumnHandle generateCubeMeasureBinding(
			DAMeasureView measureView,
			LevelViewHandle categoryLevelViewHandle,
			LevelViewHandle valueGroupLevelViewHandle)
			throws DAExecutionException {
		ComputedColumn computedColumn = StructureFactory
				.createComputedColumn();
		computedColumn.setName(measureView.getMeasureName());
		if (categoryLevelViewHandle != null) {
			computedColumn.addAggregateOn(categoryLevelViewHandle
					.getCubeLevelName());
		}

		if (valueGroupLevelViewHandle != null) {
			computedColumn.addAggregateOn(valueGroupLevelViewHandle
					.getCubeLevelName());
		}

		String aggregateFunction = measureView.getAggregateFunction();
		if (aggregateFunction == null) {
			aggregateFunction = CrosstabModelUtil
					.getDefaultMeasureAggregationFunction(measureView
							.getReportItem());
		}

		computedColumn.setAggregateFunction(aggregateFunction);
		computedColumn.setDataType(measureView.getMeasureViewHandle()
				.getDataType());

		String valueExpression = null;
		MeasureHandle measureHandle = measureView.getMeasureViewHandle()
				.getCubeMeasure();
		if (isLinkedDataModel()) {
			if (measureHandle != null) {
				valueExpression = ExpressionUtil
						.createDataSetRowExpression(measureHandle.getName());
			} else {
				valueExpression = ExpressionUtil
						.createDataSetRowExpression(measureView
								.getRefMeasureName());
			}
		} else {
			valueExpression = ChartCubeUtil.createMeasureExpression(measureHandle);
		}
		
		computedColumn.setExpression(valueExpression);
		return measureView.getCrosstab().addColumnBinding(computedColumn, false);
	}

	/**
	 * Builds the whole editor state as JSON: chart type, data source, category and value series
	 * names, tooltip, hyperlink base flags, title, fonts, legend, axes, size, themes, zoom, radius
	 * and slider options.
	 */
	@Override
	public Object getBasicMetadata() throws JSONException, DAExecutionException {
		JSONObject javascriptObject = new JSONObject();
		DAChartType chartType = getChartModelHelper().getChartType();
		javascriptObject.put("chartType", getChartTypeDef(chartType));

		fillDataSourceDef(javascriptObject);
		JSONObject xAxisSeries = new JSONObject();
		JSONArray yAxisSeries = null;

		// category series
		LevelViewHandle categoryLevelViewHandle = null;
		String categoryUIExpr;
		{
			categoryLevelViewHandle = getCategoryLevelView();
			categoryUIExpr = null;
			// A category that resolves to a crosstab level is sent as its level binding
			// expression. Otherwise it is sent as "Expression/<text>", and a null or empty
			// expression is sent unchanged.
			if (categoryLevelViewHandle != null) {
				categoryUIExpr = createLevelUIExpression(categoryLevelViewHandle);
			} else {
				categoryUIExpr = getChartModelHelper().getCategoryExpression();
				if (categoryUIExpr != null && !categoryUIExpr.isEmpty()) {
					categoryUIExpr = createExprUIExpression(categoryUIExpr);
				}
			}
			xAxisSeries.put("name", categoryUIExpr);
		}
		javascriptObject.put("xAxisSeries", xAxisSeries);

		yAxisSeries = getYAxisSeriesDef(categoryLevelViewHandle);

		javascriptObject.put("yAxisSeries", yAxisSeries);
		javascriptObject.put("tooltip", getToolTipDef());
		javascriptObject.put("Base", getBase());

		JSONObject element = new JSONObject();
		element.put("type", "CHART");
		JSONObject title = new JSONObject();
		TitleBlock tb = getChart().getTitle();
		title.put("autoTitle", tb.isAuto());
		title.put("title", tb.getLabel().getCaption().getValue());
		title.put("font", new DAFont(tb.getLabel()).makeJson());
		element.put("title", title);
		element.put("baseFont", getFontDef());
		element.put("legend", getLegendDef());
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		if (chartModelHelper instanceof DAChartWithAxesModelHelper) {
			Axis xAxis = ((DAChartWithAxesModelHelper) chartModelHelper)
					.getCategoryAxis();
			Axis yAxis = ((DAChartWithAxesModelHelper) chartModelHelper)
					.getValueAxis();
			element.put("xAxis", getXAxisDef(xAxis));
			element.put("yAxis", getYAxisDef(yAxis));
		}
		element.put("chartSubType", getChart().getSubType());
		element.put("width", getWidth());
		element.put("height", getHeight());
		// pieRadius is always sent as 0; the inner radius goes out separately as doughnutRadius.
		element.put("pieRadius", 0);
		IChartGeneralHelper chartGeneralHelper = getChartGeneralHelper();
		ExtendedItemHandle extendedItemHandle = getElementHandle();
		Object outputFormat = extendedItemHandle
				.getProperty("outputFormat");
		boolean upgraded = false;
		// When the element's outputFormat is not "JS", the JS type flag is set while the JSON is
		// built and the saved outputFormat value is written back at the end.
		if (!"JS".equals(outputFormat)) {
			chartGeneralHelper.pJSType().set(true);
			upgraded = true;
		}
		JSONArray themes = new JSONArray();
		// The theme list starts with the none-theme text, followed by the qualified name of each
		// available theme.
		themes.add(DAThemeHelper.getNoneThemeText());
		for (ReportItemThemeHandle themeHandle : getAvailableThemes()) {
			themes.add(themeHandle.getQualifiedName());
		}
		javascriptObject.put("Themes", themes);
		element.put("useglassstyle", chartGeneralHelper.pGlassStyle().get());
		element.put("allowZoomX", chartGeneralHelper.pXZoom().get());
		element.put("allowZoomY", chartGeneralHelper.pYZoom().get());

		String theme = (String) chartGeneralHelper.pThemeName().get();
		element.put("theme", theme == null ? DAThemeHelper.getNoneThemeText()
				: theme);

		// pref chart InnerRadius
		Object prefValue = chartGeneralHelper.pInnerRadius().get();
		element.put("doughnutRadius", prefValue);

		// For Pie and Doughnut, innerRadiusPercent defaults to true when unset, and valueFont
		// comes from the first value series' label when one exists. Other types always send true.
		if (DAChartType.Pie.equals(chartType)
				|| DAChartType.Doughnut.equals(chartType)) {
			Boolean percent = (Boolean) chartGeneralHelper.pInnerRadiusPercent().get();
			element.put("innerRadiusPercent",
					percent == null ? Boolean.TRUE : percent);

			EList<?> valueSeriesDefinitions = chartModelHelper
					.getValueSeriesDefinitions();
			if (valueSeriesDefinitions.size() > 0) {
				SeriesDefinition sd = (SeriesDefinition) valueSeriesDefinitions
						.get(0);
				Series seriesDesignTime = sd.getDesignTimeSeries();
				Label label = seriesDesignTime.getLabel();
				if (label != null) {
					element.put("valueFont",
							new DAFont(label).makeJson());
				}
			}
		} else {
			element.put("innerRadiusPercent", Boolean.TRUE);
		}

		// The navigator, scroll and range selector options are sent as the strings "true" or
		// "false", with an unset value sent as "false".
		element.put("showBottomSlider", chartGeneralHelper.pNavigator().get() == null
				? "false" : chartGeneralHelper
				.pNavigator().get().toString());
		element.put("showScrollBar", chartGeneralHelper.pScroll().get() == null
				? "false" : chartGeneralHelper
				.pScroll().get().toString());
		element.put("showRangeSelector",
				chartGeneralHelper.pRangeSelector().get() == null
						? "false"
						: chartGeneralHelper.pRangeSelector().get()
								.toString());
		javascriptObject.put("Element", element);
		
		if (upgraded) {
			try {
				extendedItemHandle.setProperty(
						"outputFormat", outputFormat);
			} catch (SemanticException e) {
				throw new DAExecutionException(e);
			}
		}
		return javascriptObject;
	}

	private String getCategoryDataType() throws DAExecutionException {
		return getDataTypeByChartExpression(getChartModelHelper()
				.getCategoryExpression());
	}

	private LevelViewHandle getCategoryLevelView()
			throws DAExecutionException {
		return getLevelViewHandleByChartExpression(getChartModelHelper()
				.getCategoryExpression());
	}

	/**
	 * Only the listed types are supported; any other type raises DAWarning
	 * EXCEPTION_NOT_SUPPORTED_CHART_VIEW_TYPE. A vertically oriented Bar is named "Column Chart"
	 * and a Pie with an inner radius above zero "Doughnut Chart". Every other type uses its chart
	 * model name.
	 */
	private String getChartTypeDef(DAChartType type) throws DAExecutionException {
		if (DAChartType.Bar.equals(type) || DAChartType.Line.equals(type)
				|| DAChartType.Pie.equals(type)
				|| DAChartType.Doughnut.equals(type)
				|| DAChartType.Scatter.equals(type)
				|| DAChartType.Area.equals(type)
				|| DAChartType.Bubble.equals(type)
				|| DAChartType.Difference.equals(type)
				|| DAChartType.Gantt.equals(type)
				|| DAChartType.Pyramid.equals(type)
				|| DAChartType.Stock.equals(type)
				|| DAChartType.Radar.equals(type)) {
			// supported types in HTML5 Chart
		} else {
			throw new DAWarning(IDAConstants.EXCEPTION_NOT_SUPPORTED_CHART_VIEW_TYPE, null);
		}
		String chartTypeName = type.toChartModelString();
		if (DAChartType.Bar.equals(type)
				&& Orientation.VERTICAL_LITERAL.equals(((ChartWithAxes) getChart())
						.getOrientation())) {
			chartTypeName = CHART_TYPE_COLUMN;
		} else if (DAChartType.Pie.equals(type)) {
			IChartGeneralHelper chartGeneralHelper = getChartGeneralHelper();
			if (chartGeneralHelper.pInnerRadius() != null
					&& chartGeneralHelper.pInnerRadius().get() != null
					&& ((Integer) chartGeneralHelper.pInnerRadius().get()).intValue() > 0) {
				chartTypeName = CHART_TYPE_DOUGHNUT;
			}
		}
		return chartTypeName;
	}

	/**
	 * Gets the binding for a cube level through DACrosstabUtil, using the linked-model variant
	 * when the crosstab is linked; element 0 of the returned array is the binding.
	 */
	private ComputedColumnHandle getColumnBinding(LevelViewHandle levelViewHandle)
			throws DAExecutionException {
		LevelHandle levelHandle = levelViewHandle.getCubeLevel();
		if (isLinkedDataModel()) {
			return (ComputedColumnHandle) DACrosstabUtil.createColumnBindingForLinkedDataModel(
					daCrosstab.getElementHandle(), levelHandle)[0];
		} else {
			return (ComputedColumnHandle) DACrosstabUtil.createColumnBinding(
					daCrosstab.getElementHandle(), levelHandle, false)[0];
		}
	}

	/**
	 * Decodes the binding name from a chart expression and looks it up on the crosstab; the result
	 * is null when the crosstab has no binding of that name.
	 */
	private DAColumnBinding getColumnBindingByChartExpression(
			String chartExpression) {
		String bindingName = getExpressionCodec().getCubeBindingName(
				chartExpression, false);
		return daCrosstab.getColumnBinding(bindingName);
	}

	/**
	 * Localized name for the computed-measure group, using the thread context's locale. It has to
	 * match between fillDataSourceDef and createMeaureUIExpression so that client names line up.
	 */
	private String getComputedMeasureGroupName() {
		return DAMessages
				.getString(
						"chartbuilder.computedMeasureGroupName", DAThreadLocal.getContext().getLocale());
	}

	/**
	 * Localized group name for linked-data-model measures, also taken from the thread context's
	 * locale.
	 */
	private String getLinkedDatasetGroupName() {
		return DAMessages
				.getString(
						"chartbuilder.linkedDatasetGroupName", DAThreadLocal.getContext().getLocale());
	}

	/**
	 * Returns null when the expression names no crosstab binding or the binding has no handle.
	 */
	private String getDataTypeByChartExpression(String chartExpression) {
		String dataType = null;
		DAColumnBinding columnBinding = getColumnBindingByChartExpression(chartExpression);
		if (columnBinding != null && columnBinding.getColumnBindingHandle() != null) {
			dataType = columnBinding.getColumnBindingHandle()
					.getDataType();
		}
		return dataType;
	}

	/**
	 * Walks the measure views in crosstab order, skips blocked names, and returns {measureView,
	 * valueColumn} for the first one that yields a binding. The search uses useDefaultIfNotExists
	 * true, so measures without a binding are passed over without a warning; null is returned when
	 * none qualifies.
	 */
	private Object[] getDefaultValueBinding(
			LevelViewHandle categoryLevelViewHandle,
			LevelViewHandle valueGroupLevelViewHandle, DAChartType chartType,
			List<String> blockedMeasures) throws DAExecutionException {
		DAMeasureView measureView = null;
		ComputedColumnHandle valueColumn = null;
		for (Iterator<?> it = daCrosstab.measureViewIterator(); it.hasNext();) {
			measureView = (DAMeasureView) it.next();
			if (blockedMeasures != null
					&& blockedMeasures.contains(measureView.getMeasureName())) {
				continue;
			}
			valueColumn = findOrCreateValidValueColumnBinding(measureView,
					categoryLevelViewHandle, valueGroupLevelViewHandle, chartType,
					true);
			if (valueColumn != null) {
				break;
			}
		}
		return valueColumn == null ? null : new Object[] { measureView,
				valueColumn };
	}

	/**
	 * Builds the base font JSON from the category series label: family when set, size only when
	 * explicitly set, and color.
	 */
	private JSONObject getFontDef() throws DAExecutionException {

		JSONObject json = new JSONObject();
		Text baseText = getBaseFontLabel().getCaption();
		FontDefinition baseFont = baseText.getFont();

		String family = baseFont.getName();
		if (family != null) {
			json.put("family", family);
		}

		if (baseFont.isSetSize()) {
			json.put("size", baseFont.getSize());
		}

		ColorDefinition fontColor = baseText.getColor();
		if (fontColor != null) {
			int red = fontColor.getRed();
			int green = fontColor.getGreen();
			int blue = fontColor.getBlue();
			// Black, all zero, is treated as unset and no color is sent. Other colors are sent as
			// six-digit hex without a leading '#'. For example, RGB(0,0,255) gives "0000ff".
			if (red != 0 || green != 0 || blue != 0) {
				Color c = new Color(red, green, blue);
				String hex = String.format("%06x", c.getRGB() & 0x00FFFFFF);
				json.put("color", hex);
			}
		}

		return json;
	}

	/**
	 * Returns the element's height as a string, or an empty string when unset.
	 */
	private String getHeight() {
		String strHeight = null;
		DimensionHandle hHeight = getElementHandle().getHeight();
		if (hHeight != null) {
			strHeight = hHeight.getStringValue();
		}
		if (strHeight != null) {
			return strHeight;
		}
		return "";
	}

	/**
	 * copyHyperlink comes from the element's own user property when it is defined and holds a
	 * Boolean. When the property is not defined, it comes from the crosstab's default-hyperlink
	 * flag. It is sent as the string "true" or "false".
	 */
	private JSONObject getBase() throws DAExecutionException {
		String copyHyperlink = "false";
		UserPropertyDefnHandle handle = designElementHandle.getUserPropertyDefnHandle("__DA_USE_DEFAULT_HYPERLINK");
		if (handle != null) {
			Object value = designElementHandle.getProperty("__DA_USE_DEFAULT_HYPERLINK");
			if (value != null && value instanceof Boolean) {
				copyHyperlink = value.toString();
			}
		} else {
			if (daCrosstab != null && daCrosstab.isUseDefaultHyperlink()) {
				copyHyperlink = "true";
			}
		}
		JSONObject json = new JSONObject();
		json.put("copyHyperlink", copyHyperlink);
		json.put("keepCubeHierarchy", getChartModelHelper().getKeepCubeHierarchy());
		return json;
	}

	/**
	 * Creates the user property definition on first use and then sets the value; exceptions are
	 * caught and dropped, so on failure the property is left as it was.
	 */
	private void setUseDefaultHyperlinkProperty(boolean value) {
		try {
			UserPropertyDefnHandle handle = designElementHandle.getUserPropertyDefnHandle("__DA_USE_DEFAULT_HYPERLINK");
			if (handle == null) {
				createUserPropertyDefn("__DA_USE_DEFAULT_HYPERLINK", new BooleanPropertyType());
			}
			designElementHandle.setBooleanProperty("__DA_USE_DEFAULT_HYPERLINK", value);
		} catch (DAExecutionException e) {
		} catch (SemanticException e) {
		}
	}

	/**
	 * Clears the value and drops the definition, so getBase falls back to the crosstab's
	 * default-hyperlink flag.
	 */
	private void clearUseDefaultHyperlinkProperty() {
		UserPropertyDefnHandle handle = designElementHandle.getUserPropertyDefnHandle("__DA_USE_DEFAULT_HYPERLINK");
		if (handle != null) {
			try {
				designElementHandle.clearProperty("__DA_USE_DEFAULT_HYPERLINK");
				designElementHandle.dropUserPropertyDefn("__DA_USE_DEFAULT_HYPERLINK");
			} catch (SemanticException e) {
			}
		}
	}

	/**
	 * Sends the legend's visibility and its position as the position literal's name.
	 */
	private JSONObject getLegendDef() throws DAExecutionException {
		JSONObject json = new JSONObject();
		Legend legend = getChart().getLegend();
		json.put("visible", legend.isVisible());
		json.put("position", legend.getPosition().getValue());
		return json;
	}

	/**
	 * Gives null when the expression names no crosstab binding or the binding is not a level of a
	 * crosstab dimension.
	 */
	private LevelViewHandle getLevelViewHandleByChartExpression(
			String chartExpression) throws DAExecutionException {
		DAColumnBinding columnBinding = getColumnBindingByChartExpression(chartExpression);
		LevelViewHandle levelViewHandle = null;
		if (columnBinding != null) {
			levelViewHandle = getLevelViewHandleByColumnBinding(columnBinding);
		}
		return levelViewHandle;
	}

	/**
	 * Resolves the binding's cube expression into dimension and level names, then finds that level
	 * in the crosstab's dimension of the same name. Returns null when the expression is not a
	 * dimension expression or the dimension is not on the crosstab.
	 */
	private LevelViewHandle getLevelViewHandleByColumnBinding(
			DAColumnBinding columnBinding) throws DAExecutionException {
		if (columnBinding == null) {
			return null;
		}
		String jsExpression = columnBinding.getJsExpression(IBirtExpressionParser.BindingType.CUBE);
		String[] info = DAExpressionUtil
				.resolveDimensionExpression(jsExpression);
		if (info != null) {
			DimensionViewHandle dimensionViewHandle = crosstabHandle
					.getDimension(info[0]);
			if (dimensionViewHandle != null) {
				return dimensionViewHandle.findLevel(info[1]);
			}
		}
		return null;
	}

	/**
	 * Accepts only binding names with exactly two segments, "dimension/level". For example
	 * "Geo/Country" looks up level Country in dimension Geo; one or three segments give null.
	 */
	private LevelViewHandle getLevelViewHandleByExpression(String expression) {
		String bindingName = getExpressionCodec().getCubeBindingName(
				expression, false);
		if (bindingName != null) {
			String[] levelNameSegments = bindingName.split("/");
			if (levelNameSegments.length == 2) {
				return daCrosstab.getCrosstabHandle()
						.getDimension(levelNameSegments[0])
						.findLevel(levelNameSegments[1]);
			}
		}
		return null;
	}

	/**
	 * Maps a chart value expression back to a measure view in three passes; non-binding
	 * expressions and unknown bindings give null. Pass one matches a cell data item whose result
	 * column is the binding. Pass two matches computed measures by an equal aggregation binding.
	 * Pass three resolves the exact measure name, using the aggregate function to tell apart
	 * linked-model measures that share a name.
	 */
	private DAMeasureView getMeasureViewFromChartExpression(String chartExpression,
			LevelViewHandle categoryLevelViewHandle,
			LevelViewHandle valueGroupLevelViewHandle)
			throws DAExecutionException {
		boolean isBinding = getExpressionCodec().isBinding(chartExpression, false);
		if (!isBinding) {
			return null;
		}
		String bindingName = getExpressionCodec().getCubeBindingName(
				chartExpression, false);
		DAColumnBinding columnBinding = daCrosstab
				.getColumnBinding(bindingName);
		if (columnBinding == null) {
			return null;
		}
		// Worked out lazily at most once: true only when the binding aggregates (calculation type
		// set) on exactly the set of the current category and group level names.
		Boolean aggregationOn = null;
		// 1. try to get measureview by chart expression
		for (Iterator<?> it = daCrosstab.measureViewIterator(); it.hasNext();) {
			DAMeasureView measureView = (DAMeasureView) it.next();
			boolean isComputedMeasure = measureView.isComputedMeasure();
			DAAggregationCell measureCell = null;
			// For linked datamodel, need find the correct item
			if (isComputedMeasure && !measureView.isLinkedDataModelMeasureView()) {
				measureCell = measureView.getCell();
			} else {
				// measure cell expression may differs from level view handles
				measureCell = measureView.getCell(categoryLevelViewHandle,
						valueGroupLevelViewHandle);
			}
			if (measureCell != null) {
				for (Iterator<?> its = measureCell.dataItemIterator(); its
						.hasNext();) {
					DADataItem dataItem = (DADataItem) its.next();
					String resultSetColumn = dataItem.getResultSetColumn();
					if (resultSetColumn != null
							&& resultSetColumn.equals(bindingName)) {
						if (isComputedMeasure) {
							// Computed Measure, just use it
							return measureView;
						} else if (measureView.getMeasureName() != null
								&& measureView.getMeasureName().equals(
										columnBinding
												.getRefMeasureName(isLinkedDataModel()))) {
							return measureView;
						}
					}
				}
			}
		}
		// 2. try to get measureview by the drilling states
		for (Iterator<?> it = daCrosstab.measureViewIterator(); it.hasNext();) {
			DAMeasureView measureView = (DAMeasureView) it.next();
			boolean isComputedMeasure = measureView.isComputedMeasure();
			DAAggregationCell measureCell = null;
			if (isComputedMeasure) {
				measureCell = measureView.getCell();
			} else {
				// measure cell expression may differs from level view handles
				measureCell = measureView.getCell(categoryLevelViewHandle,
						valueGroupLevelViewHandle);
			}
			if (measureCell != null && isComputedMeasure) {
				for (Iterator<?> its = measureCell.dataItemIterator(); its
						.hasNext();) {
					DADataItem dataItem = (DADataItem) its.next();
					String resultSetColumn = dataItem.getResultSetColumn();
					// if need check aggregation on grouping state
					if (aggregationOn == null) {
						aggregationOn = false;
						columnBinding = daCrosstab.getColumnBinding(bindingName);
						if (columnBinding.getCalculationType() != null) {
							Set<String> levelNames = new HashSet<String>();
							if (categoryLevelViewHandle != null) {
								levelNames.add(categoryLevelViewHandle
										.getCubeLevelName());
							}
							if (valueGroupLevelViewHandle != null) {
								levelNames.add(valueGroupLevelViewHandle
										.getCubeLevelName());
							}
							if (CollectionUtils.isEqualCollection(levelNames,
									columnBinding.getAggregateOnList())) {
								aggregationOn = true;
							}
						}
					}
					if (aggregationOn) {
						DAColumnBinding colBinding = daCrosstab
								.getColumnBinding(resultSetColumn);
						if (colBinding != null
								&& colBinding.getCalculationType() != null
								&& colBinding.structureEquals(columnBinding)) {
							return measureView;
						}
					}
				}
			}
		}
		// Pass three: resolves the measure name from the binding's cube expression, or from the
		// chart expression itself.
		String theExactMeasureName = exactMeasureNameFromChartExpression(chartExpression);
		DAMeasureView measureView = daCrosstab
				.getMeasureView(theExactMeasureName);
		if (measureView == null && daCrosstab.isLinkedDataModel()) {
			// for ld model, measure name may be duplicate
			measureView = (DAMeasureView) daCrosstab.getLinkedDataModelMeasureView(theExactMeasureName,
					columnBinding.getAggregateFunction());
		}
		return measureView;
	}

	/**
	 * Takes the part of the binding name after the first "/" as the measure name. For example
	 * "Group/Revenue" gives Revenue. A name with no "/" makes split()[1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private DAMeasureView getMeasureViewHandleByUIExpression(String uiExpression)
			throws DAExecutionException {
		DAMeasureView measureView = null;
		String bindingName = getExpressionCodec().getCubeBindingName(uiExpression,
				false);
		if (bindingName != null) {
			measureView = daCrosstab
					.getRequiredMeasureView(bindingName.split("/")[1]);
		}
		return measureView;
	}

	/**
	 * Strips "Expression/" (10 characters plus 1) or "Expression - " (10 plus 3). For example
	 * "Expression/a+b" gives "a+b". Any other text, measure and level names included, is returned
	 * unchanged.
	 */
	private String parseExprUIExpression(String uiExpression) {
		if (uiExpression != null && uiExpression.startsWith(EXPRESSION_PREFIX + "/")) {
			return uiExpression.substring(EXPRESSION_PREFIX.length() + 1);
		}
		if (uiExpression != null && uiExpression.startsWith(EXPRESSION_PREFIX + " - ")) {
			return uiExpression.substring(
					EXPRESSION_PREFIX.length() + 3, uiExpression.length());
		}
		return uiExpression;
	}

	/**
	 * A series is identified by its measure name, so series for the same measure share an
	 * identifier.
	 */
	private String getSeriesIdentifier(DAMeasureView measureView) {
		return measureView.getMeasureName();
	}

	/**
	 * Only the first value series' tooltip is sent; no tooltip gives an empty object.
	 */
	private JSONObject getToolTipDef() throws DAExecutionException {
		TooltipValue tooltip = getChartModelHelper().getValueTooltip(0);
		JSONObject json = new JSONObject();
		if (tooltip != null) {
			json.put("tooltip", tooltip.getText());
		}
		return json;
	}

	private String getValueDataType(int idx) throws DAExecutionException {
		return getDataTypeByChartExpression(getChartModelHelper()
				.getValueExpression(idx));
	}

	/**
	 * Only the group expression of the first value series is read; a null group gives null.
	 */
	private LevelViewHandle getValueGroupLevelViewHandle()
			throws DAExecutionException {
		String groupExpr = getChartModelHelper()
				.getValueGroupExpression(0);
		if (groupExpr == null) {
			return null;
		}
		return getLevelViewHandleByChartExpression(groupExpr);
	}

	/**
	 * Returns the element's width as a string, or an empty string when unset.
	 */
	private String getWidth() {
		String strWidth = null;
		DimensionHandle hWidth = getElementHandle().getWidth();
		if (hWidth != null) {
			strWidth = hWidth.getStringValue();
		}
		if (strWidth != null) {
			return strWidth;
		}
		return "";
	}

	/**
	 * Sends category label visibility, stagger, interval and rotation, and the title text, which
	 * is empty when there is no title or it is hidden, plus both fonts.
	 */
	private JSONObject getXAxisDef(Axis xAxis) {
		JSONObject json = new JSONObject();
		JSONObject categoryLabels = new JSONObject();
		categoryLabels.put("visible", xAxis.getLabel().isVisible());
		categoryLabels.put("stagger", xAxis.isStaggered());
		categoryLabels.put("interval", xAxis.getInterval());
		categoryLabels
				.put("rotation", xAxis.getLabel().getCaption().getFont().getRotation());
		json.put("categoryLabels", categoryLabels);

		Label axisTitle = xAxis.getTitle();
		json.put(
				"title",
				axisTitle == null || !axisTitle.isVisible() ? "" : axisTitle
						.getCaption().getValue());
		json.put("titleFont", new DAFont(xAxis.getTitle()).makeJson());
		json.put("labelFont", new DAFont(xAxis.getLabel()).makeJson());
		return json;
	}

	/**
	 * Returns a one-element array for the single value axis. max and min are sent only when
	 * feature 0 of the data element is a Double. stepNumber is always put, so a non-null scale
	 * always yields a "scale" object; the title is sent only when there is a scale. Label rotation
	 * is sent as a string.
	 */
	private JSONArray getYAxisDef(Axis yAxis) {
		JSONObject y1Axis = new JSONObject();
		Scale scale = yAxis.getScale();
		if (scale != null) {
			JSONObject scaleObject = new JSONObject();
			BasicEObjectImpl maxEObject = (BasicEObjectImpl) scale.getMax();
			if (maxEObject != null) {
				Object max = maxEObject.eGet(0, true, true);
				if (max instanceof Double) {
					scaleObject.put("max", max);
				}
			}
			BasicEObjectImpl minEObject = (BasicEObjectImpl) scale.getMin();
			if (minEObject != null) {
				Object min = minEObject.eGet(0, true, true);
				if (min instanceof Double) {
					scaleObject.put("min", min);
				}
			}
			scaleObject.put("stepNumber", scale.getStepNumber());
			if (scaleObject.size() > 0) {
				y1Axis.put("scale", scaleObject);
			}
			Label axisTitle = yAxis.getTitle();
			y1Axis.put(
					"title",
					axisTitle == null || !axisTitle.isVisible() ? ""
							: axisTitle.getCaption().getValue());
		}
		JSONObject categoryLabels = new JSONObject();
		categoryLabels.put("visible", yAxis.getLabel().isVisible());
		categoryLabels
				.put("rotation", String.valueOf(yAxis.getLabel().getCaption()
						.getFont().getRotation()));
		y1Axis.put("categoryLabels", categoryLabels);
		y1Axis.put("titleFont", new DAFont(yAxis.getTitle())
				.makeJson());
		y1Axis.put("labelFont", new DAFont(yAxis.getLabel())
				.makeJson());
		JSONArray y1Axes = new JSONArray();
		y1Axes.add(y1Axis);
		return y1Axes;
	}

	/**
	 * Adds one entry per data definition across all value series. Each entry is named by its
	 * measure UI expression, or "Expression/<text>" when no measure matches, or an empty string
	 * when the series has no expression. The group expression is taken from the first series'
	 * group level, or its free expression, or is empty.
	 */
	private JSONArray getYAxisSeriesDef(LevelViewHandle categoryLevelViewHandle) throws DAExecutionException {
		JSONArray series = new JSONArray();
		LevelViewHandle groupByLevelViewHandle = getValueGroupLevelViewHandle();
		for (SeriesDefinition sd : getChartModelHelper()
				.getValueSeriesDefinitions()) {
			Series seriesDefinition = sd.getDesignTimeSeries();
			for (int i = 0; i < seriesDefinition.getDataDefinition().size(); i++) {
				JSONObject json = new JSONObject();
				String chartExpression = "";
				String uiExpression = "";
				chartExpression = DAChartModelHelper.getSeriesExpression(
						seriesDefinition, i);
				if (chartExpression != null) {
					DAMeasureView measureView = getMeasureViewFromChartExpression(
							chartExpression, categoryLevelViewHandle,
							groupByLevelViewHandle);
					if (measureView == null) {
						uiExpression = createExprUIExpression(chartExpression);
					} else {
						uiExpression = createMeaureUIExpression(measureView);
					}
				}
				json.put("name", uiExpression);
				series.add(json);
			}
		}

		String groupOn = null;
		if (groupByLevelViewHandle != null) {
			groupOn = createLevelUIExpression(groupByLevelViewHandle);
		} else {
			String expression = getChartModelHelper().getValueGroupExpression(0);
			if (expression == null) {
				groupOn = "";
			} else {
				groupOn = createExprUIExpression(expression);
			}
		}
		// The group expression is attached only to the first entry. With no value series the array
		// is empty and no group expression is attached.
		if (!series.isEmpty()) {
			series.getJSONObject(0).put("groupOn", groupOn);
		}
		return series;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void removeValueSeries(int index) throws DAExecutionException {
		prepareEdit();
		getChartModelHelper().removeValueSeries(index);
		refreshSampleData();
	}

	/**
	 * Makes the level the chart's category: takes its binding, sets the category axis type from
	 * that binding's data type, and uses the level's display label as the title. Non-linked
	 * date-time levels with a "DateTime" attribute use a new binding "<level>_DateTime" on that
	 * attribute instead.
	 */
	private void setCategoryData(LevelViewHandle categoryLevelViewHandle)
			throws DAExecutionException {
		LevelHandle categoryLevelHandle = categoryLevelViewHandle
				.getCubeLevel();
		ComputedColumnHandle categoryColumn = getColumnBinding(categoryLevelViewHandle);

		if (!isLinkedDataModel() && categoryLevelHandle.getDateTimeLevelType() != null) {
			// Get the date time column
			Iterator<?> it = categoryLevelHandle.attributesIterator();
			while (it.hasNext()) {
				LevelAttributeHandle attribute = (LevelAttributeHandle) it
						.next();
				if ("DateTime".equals(attribute
						.getName())) {
					String columnName = categoryLevelHandle.getName()
							+ "_"
							+ "DateTime";
					// splitLevelName gives the dimension name at index 0 and the level name at
					// index 1 for the JavaScript dimension expression.
					String[] jsLevelName = CubeUtil.splitLevelName(categoryLevelHandle.getFullName());
					String bindingExpression = ExpressionUtil
							.createJSDimensionExpression(jsLevelName[0],
									jsLevelName[1],
									"DateTime");
					categoryColumn = daCrosstab
							.addColumnBinding(columnName, null, attribute.getDataType(), bindingExpression,
									"javascript", null, null, null, false);
					break;
				}
			}
		}

		String categoryDataType = categoryColumn.getDataType();
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		if (chartModelHelper instanceof DAChartWithAxesModelHelper) {
			((DAChartWithAxesModelHelper) chartModelHelper).getCategoryAxis()
					.setType(ChartItemUtil.convertToAxisType(categoryDataType));
		}
		chartModelHelper.setCategoryData(categoryLevelHandle.getDisplayLabel(),
				createChartExpression(categoryColumn));
	}

	/**
	 * null makes the title automatic and visible, an empty string hides it, and any other text
	 * shows it as a fixed title.
	 */
	private void setChartTitle(String title) throws DAExecutionException {
		boolean visible = true;
		boolean auto = false;
		if (title == null) {
			auto = true;
		} else if (title.isEmpty()) {
			visible = false;
		}
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		chartModelHelper.setChartTitle(title, visible, auto);
	}

	/**
	 * Fills one series definition from parallel arrays indexed by data definition. When both a
	 * measure and a column exist, the expression comes from the column and the identifier from the
	 * measure; otherwise the UI text is kept as the expression with no identifier. Each entry gets
	 * its own tooltip and its own copy of the action, and the group expression is revalidated
	 * first.
	 */
	private void setValueData(DAMeasureView[] measureViews,
			ComputedColumnHandle[] valueColumns, String[] uiExpressions,
			String tooltip, Action action, String groupExpression, SeriesDefinition sd)
			throws DAExecutionException {
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		int length = measureViews.length;
		String[] seriesIdentifiers = new String[length];
		String[] valueExpressions = new String[length];
		TooltipValue[] tooltips = new TooltipValue[length];
		Action[] actions = new Action[length];
		for (int i = 0; i < length; i++) {
			valueExpressions[i] = uiExpressions[i];
			seriesIdentifiers[i] = null;
			tooltips[i] = null;
			actions[i] = null;
			if (!(measureViews[i] == null || valueColumns[i] == null)) {
				valueExpressions[i] = createChartExpression(valueColumns[i]);
				seriesIdentifiers[i] = getSeriesIdentifier(measureViews[i]);
			}

			if (tooltip != null) {
				tooltips[i] = TooltipValueImpl.create(0, tooltip);
			}

			if (action != null) {
				actions[i] = action.copyInstance();
			}
		}

		String validGroupExpression = validateLevelExpression(groupExpression);
		chartModelHelper.setValueData(seriesIdentifiers, valueExpressions,
				tooltips, actions, validGroupExpression, sd);
	}

	/**
	 * Rebinds a group expression that names a dimension level. When the level exists in the cube,
	 * the result is the binding of the matching crosstab level view, or null when the crosstab
	 * does not show that level. Other expressions, null and empty come back unchanged.
	 */
	private String validateLevelExpression(String groupExpression)
			throws DAExecutionException {
		if (groupExpression == null || groupExpression.isEmpty()) {
			return groupExpression;
		}
		String bindingName = getExpressionCodec().getCubeBindingName(groupExpression,
				false);
		if (bindingName != null) {
			String[] levelName = bindingName.split("/");
			String dimensionName = null, levelViewName = null;
			if (levelName.length == 1) {
				// compatibility old versions
				DAColumnBinding columnBinding = daCrosstab
						.getColumnBinding(bindingName);
				if (columnBinding != null) {
					String jsExpression = columnBinding
							.getJsExpression(IBirtExpressionParser.BindingType.CUBE);
					String[] ret = null;
					if (jsExpression != null) {
						ret = DAExpressionUtil
								.resolveDimensionExpression(jsExpression);
					}
					// A single-segment name counts only if its binding resolves to exactly three
					// parts with no attribute (index 2 null), i.e. a plain level reference.
					if (ret != null && ret.length == 3 && ret[2] == null) {
						dimensionName = ret[0];
						levelViewName = ret[1];
					}
				}
			} else if (levelName.length == 2) {
				dimensionName = levelName[0];
				levelViewName = levelName[1];
			}
			if (dimensionName != null && levelViewName != null) {
				// It's BIRT dimension expression, we couldn't guarantee it is
				// ever valid in the crosstab. We make the rule is valid if it
				// exists in cube
				if (daCrosstab.getCube().findLevel(dimensionName, levelViewName) != null) {
					// give it a chance to rebind if it is rebuilt
					groupExpression = null;
					CrosstabReportItemHandle crossTab = daCrosstab
							.getCrosstabHandle();
					DimensionViewHandle dimension = crossTab
							.getDimension(dimensionName);
					if (dimension != null) {
						LevelViewHandle levelViewHandle = dimension
								.findLevel(levelViewName);
						if (levelViewHandle != null) {
							groupExpression = createChartExpression(getColumnBinding(levelViewHandle));
						}
					}
				}
			}
		}
		return groupExpression;
	}

	/**
	 * Only "hyperlink" and "drill-through" actions are carried into charts; null and every other
	 * type give false.
	 */
	private boolean supportHyperLink(ActionHandle actionHandle) {
		if (actionHandle == null) {
			return false;
		}
		String actionType = actionHandle.getLinkType();
		return "hyperlink".equals(actionType)
				|| "drill-through".equals(actionType);
	}

	/**
	 * null counts as valid; otherwise every binding the expression references must be among the
	 * available bindings, so one missing reference makes the whole expression invalid.
	 */
	private boolean validateExpr(String expr) {
		boolean isValid = true;
		if (expr != null) {
			Collection<String> bindingNames = getExpressionCodec().getBindingNames(expr);
			Collection<String> availableBindNames = getAvailableBindingMap()
					.keySet();
			if (!availableBindNames.containsAll(bindingNames)) {
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * True only when the expression names a crosstab binding whose cube expression resolves to
	 * both a dimension name and a level name.
	 */
	private boolean isValidLevelViewExpression(String levelViewExpr)
			throws DAExecutionException {
		if (levelViewExpr == null) {
			return false;
		}
		DAColumnBinding rowCol = getColumnBindingByChartExpression(levelViewExpr);
		if (rowCol != null) {
			String jsExpression = rowCol
					.getJsExpression(IBirtExpressionParser.BindingType.CUBE);
			String[] ret = DAExpressionUtil.resolveDimensionExpression(jsExpression);
			if (ret != null && ret[0] != null && ret[1] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing category always needs a reset. The thread-local list holds two sets of level
	 * names, and the category is also reset when its level is in the first set but not in the
	 * second.
	 */
	private boolean needResetCategory(LevelViewHandle curCategory) {
		if (curCategory == null) {
			return true;
		}
		// if in a higher axis type, reset need to get next one.
		List<?> nameList = DAThreadLocal.getOuterLevelViewNames();
		if (nameList != null && nameList.size() > 1) {
			Set<?> columns = (Set<?>) nameList.get(0);
			Set<?> rows = (Set<?>) nameList.get(1);
			if (columns != null && rows != null) {
				String levelName = curCategory.getCubeLevelName();
				if (columns.contains(levelName) && !rows.contains(levelName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebinds the chart after the crosstab changes. The chart is dropped when the crosstab has no
	 * dimension. Otherwise the category and value group are chosen, and each value series is
	 * re-resolved to a measure and binding, with a default measure filled in where needed. Series
	 * repeating an earlier series' measure are deleted, and flagged series are skipped.
	 */
	@Override
	public void syncWithCrosstab() throws DAExecutionException {
		DAChartType chartType = getChartModelHelper().getChartType();
		AxisType valueAxisType = null;
		String categoryUIExpr = getChartModelHelper().getCategoryExpression();
		String valueGroupUIExpr = getChartModelHelper()
				.getValueGroupExpression(0);
		LevelViewHandle curCategoryLevelHandle = getCategoryLevelView();
		LevelViewHandle curValueGroupLevelHandle = getValueGroupLevelViewHandle();
		boolean resetCategory = false;
		boolean resetValueGroup = false;
		if (categoryUIExpr != null
				&& !isValidLevelViewExpression(categoryUIExpr)) {
			resetCategory = true;
		}
		if (valueGroupUIExpr != null
				&& !isValidLevelViewExpression(valueGroupUIExpr)) {
			resetValueGroup = true;
		}
		LevelViewHandle[] levelViewHandles = getDefaultCategoryAndValueGroupLevelViewHandle(crosstabHandle);
		LevelViewHandle defaultCategoryViewHandle = levelViewHandles[0];
		LevelViewHandle defaultValueGroupViewHandle = levelViewHandles[1];

		// When the chart has no group, the default group is not applied here; only the
		// computed-measure case further down can add one.
		if (curValueGroupLevelHandle == null) {
			defaultValueGroupViewHandle = null;
		}
		prepareEdit();
		DAChartModelHelper chartModelHelper = getChartModelHelper();
		// An empty crosstab (no dimension on either axis) removes the chart instead of syncing it.
		if (levelViewHandles[0] == null && levelViewHandles[1] == null) {
			// empty crosstab
			drop();
			return;
		}
		boolean needResetColumn = needResetCategory(curCategoryLevelHandle);
		LevelViewHandle rowLevelViewHandle = defaultCategoryViewHandle;
		LevelViewHandle columnLevelViewHandle = defaultValueGroupViewHandle;
		// The category is reset to the default level when its expression references missing
		// bindings, does not resolve to a crosstab level, or needResetCategory asks for it. Reset
		// from here, it no longer forces the series to be skipped.
		if (!validateExpr(categoryUIExpr)
				|| validateLevelExpression(categoryUIExpr) == null
				|| (!resetCategory && needResetColumn)) {
			setCategoryData(rowLevelViewHandle);
			resetCategory = false;
		} else {
			rowLevelViewHandle = curCategoryLevelHandle;
		}
		// The current group is kept when its expression is valid and it has no level, or there is
		// no category, or its dimension differs from the category's. Otherwise it is replaced by
		// the default group as a JavaScript data expression, or removed when there is none.
		if (validateExpr(valueGroupUIExpr)
				&& (curValueGroupLevelHandle == null
						|| rowLevelViewHandle == null || curValueGroupLevelHandle
						.getContainer() != rowLevelViewHandle.getContainer())) {
			columnLevelViewHandle = curValueGroupLevelHandle;
		} else {
			resetValueGroup = false;
			valueGroupUIExpr = null;
			if (columnLevelViewHandle != null) {
				valueGroupUIExpr = ExpressionUtil
						.createJSDataExpression(columnLevelViewHandle
								.getCubeLevel().getFullName());
			}
		}
		// series group must be different from rows, otherwise it grouped only
		// on one data item
		if (columnLevelViewHandle != null
				&& rowLevelViewHandle != null
				&& rowLevelViewHandle.getAxisType() == columnLevelViewHandle
						.getAxisType()) {
			columnLevelViewHandle = null;
			valueGroupUIExpr = null;
			resetValueGroup = false;
		}

		// With no group left, a non-linked computed measure in any series makes the default axis 1
		// level the group; without it each such series would aggregate to a single value.
		if (valueGroupUIExpr == null) {
			boolean isMulti = false;

			for (SeriesDefinition sd : chartModelHelper
					.getValueSeriesDefinitions()) {
				Series seriesDefinition = sd.getDesignTimeSeries();

				for (int i = 0; i < seriesDefinition.getDataDefinition()
						.size(); i++) {
					String chartExpression = DAChartModelHelper
							.getSeriesExpression(seriesDefinition, i);
					DAMeasureView measureView = getMeasureViewFromChartExpression(
							chartExpression, curCategoryLevelHandle,
							curValueGroupLevelHandle);
					if (measureView != null
							&& measureView.isComputedMeasure()
							&& !measureView.isLinkedDataModelMeasureView()) {
						isMulti = true;
						break;
					}
				}
				if (isMulti) {
					break;
				}
			}
			// Group the series on the default value group level when a
			// computed measure is used
			if (isMulti && levelViewHandles[1] != null) {
				columnLevelViewHandle = levelViewHandles[1];
				valueGroupUIExpr = ExpressionUtil
						.createJSDataExpression(columnLevelViewHandle
								.getCubeLevel().getFullName());
				resetValueGroup = false;
			}
		}

		// YAxis series
		String tooltip = null;
		TooltipValue tooltipValue = chartModelHelper.getValueTooltip(0);
		if (tooltipValue != null) {
			tooltip = tooltipValue.getText();
		}
		if (tooltip == null) {
			tooltip = "";
		}
		Action action = null;
		// A hyperlink action is rebuilt from the category level only when the first series
		// currently has one.
		if (chartModelHelper.hasHyperlink(0) && rowLevelViewHandle != null) {
			action = createHyperlinkAction(rowLevelViewHandle.getCubeLevel());
		}
		if (chartModelHelper instanceof DAChartWithAxesModelHelper) {
			((DAChartWithAxesModelHelper) chartModelHelper).getValueAxis().setType(valueAxisType);
			List<DAColumnBinding> columnBindings = daCrosstab.getAvailableBindings();
			((DAChartWithAxesModelHelper) chartModelHelper).verifyNotPrimaryAxes(columnBindings);
		}

		// deletedList collects series to remove once the loop ends. yNotFoundUINames keeps, per
		// series already processed, the measure names resolved at each data index.
		List<SeriesDefinition> deletedList = new ArrayList<SeriesDefinition>();
		List<List<String>> yNotFoundUINames = new ArrayList<List<String>>();
		for (SeriesDefinition sd : chartModelHelper
				.getValueSeriesDefinitions()) {
			List<DAMeasureView> measureViews = new ArrayList<DAMeasureView>();
			List<ComputedColumnHandle> valueColumns = new ArrayList<ComputedColumnHandle>();
			List<String> uiExpressions = new ArrayList<String>();
			List<String> notFoundUINames = new ArrayList<String>();
			boolean replace = false;
			boolean delete = false;

			Series seriesDefinition = sd.getDesignTimeSeries();
			int valueDataSize = seriesDefinition.getDataDefinition()
					.size();
			for (int i = 0; i < valueDataSize; i++) {
				String chartExpression = DAChartModelHelper
						.getSeriesExpression(seriesDefinition, i);

				// 1. Get Measure and value column
				DAMeasureView measureView = getMeasureViewFromChartExpression(
						chartExpression, curCategoryLevelHandle,
						curValueGroupLevelHandle);
				ComputedColumnHandle valueColumn = null;
				// collect all measures from different series of this level
				List<String> blockedMeasures = new ArrayList<String>();
				// Blocks measures already used at the same data index by earlier series. For
				// example, if series 0 resolved ["Revenue"], a one-definition series 1 that is
				// also on Revenue is deleted as a duplicate.
				int idx = yNotFoundUINames.size();
				for (int j = 0; j < idx; j++) {
					List<String> yNotFoundUINameList = yNotFoundUINames.get(j);
					if (yNotFoundUINameList.size() > i) {
						blockedMeasures.add(yNotFoundUINameList.get(i));
					}
				}
				if (measureView != null) {
					String validMeasureUIName = measureView.getMeasureName();
					notFoundUINames.add(validMeasureUIName);
					// While the category or group is flagged for reset, the series is left
					// untouched and the loop moves on.
					if (resetCategory || resetValueGroup) {
						replace = true;
						break;
					} else if (valueDataSize == 1
							&& blockedMeasures.contains(validMeasureUIName)) {
						// repeated only dup for case one measures, else may
						// require series expand
						delete = true;
						break;
					}
					valueColumn = findOrCreateValidValueColumnBinding(
							measureView, rowLevelViewHandle,
							columnLevelViewHandle, chartType, false);
				} else {
					// Gantt data indexes other than 2 search for defaults with the type limit on,
					// and the finally block always switches it back off. An empty expression at
					// index 2 gets no default, because needCreateDefaultValueBinding returns false
					// for it.
					if (DAChartType.Gantt.equals(chartType) && i != 2) {
						chartType.setDataTypeLimit(true);
					}
					try {
					boolean isGanttSpecial2 = false;
					if (DAChartType.Gantt.equals(chartType) && i == 2) {
						isGanttSpecial2 = true;
					}
					if (needCreateDefaultValueBinding(chartExpression,
							isGanttSpecial2)) {
						Object[] defaultValueBinding = getDefaultValueBinding(
								rowLevelViewHandle, columnLevelViewHandle, chartType,
								blockedMeasures);
						// No default measure found: a one-definition series after the first is
						// deleted, while a failure in the very first series drops the whole chart
						// and returns.
						if (defaultValueBinding == null) {
							if (yNotFoundUINames.size() > 0) {
								// repeated only for one data expr, else may
								// require series expand
								if (valueDataSize == 1) {
									delete = true;
									break;
								}
							} else {
								drop();
								return;
							}
						}
						if (defaultValueBinding != null) {
							measureView = (DAMeasureView) defaultValueBinding[0];
							valueColumn = (ComputedColumnHandle) defaultValueBinding[1];
						}
						notFoundUINames.add(measureView != null ? measureView
								.getMeasureName() : null);
					}
					} finally {
						if (DAChartType.Gantt.equals(chartType) && i != 2) {
							chartType.setDataTypeLimit(false);
						}
					}
				}
				measureViews.add(measureView);
				valueColumns.add(valueColumn);
				uiExpressions.add(chartExpression);
			}
			yNotFoundUINames.add(notFoundUINames);
			if (replace) {
				continue;
			}
			if (delete) {
				deletedList.add(sd);
				continue;
			}
			setValueData(
					measureViews
							.toArray(new DAMeasureView[measureViews.size()]),
					valueColumns
							.toArray(new ComputedColumnHandle[valueColumns
									.size()]),
					uiExpressions.toArray(new String[uiExpressions.size()]),
					tooltip, action, valueGroupUIExpr, sd);
		}
		// Deletions are applied after the loop, so the list is not changed while it is being
		// iterated.
		chartModelHelper.getValueSeriesDefinitions()
				.removeAll(deletedList);

		refreshSampleData();
	}

	/**
	 * True when a default measure should replace the expression: empty (except the special Gantt
	 * index), referencing missing bindings, or naming a binding without an expression. Otherwise
	 * the answer comes from the BRE or JavaScript measure-expression check, chosen by the
	 * expression's type.
	 */
	private boolean needCreateDefaultValueBinding(String valueExpr,
			boolean isGanttSpecial2) {
		if (valueExpr == null || valueExpr.isEmpty()) {
			return !isGanttSpecial2;
		}
		if (!validateExpr(valueExpr)) {
			return true;
		}
		String bindingName = getExpressionCodec().getCubeBindingName(valueExpr, false);
		DAColumnBinding columnBinding = daCrosstab
				.getColumnBinding(bindingName);
		if (columnBinding == null || columnBinding.getExpression() == null) {
			return true;
		}
		String expression = columnBinding.getExpression().getStringExpression();
		String expressionType = columnBinding.getExpression().getType();
		if ("bre".equals(expressionType)) {
			return DAExpressionUtil.isBREMeasureExpr(expression, isLinkedDataModel());
		} else {
			return DAExpressionUtil.isJSMeasureExpr(columnBinding,
					isLinkedDataModel());
		}
	}

	/**
	 * Applies the client's chart properties in order: type, subtype, category, group, value
	 * series, tooltip, hyperlink, axes, title and fonts, size, legend, theme, zoom, radius,
	 * sliders and cube hierarchy flag.
	 */
	@Override
	public void update(ChartProperties properties, JSONObject crosstabInput)
			throws DAExecutionException {
		prepareEdit();
		ChartType chartType = properties.getChartType();
		if (chartType == null) {
			throw new DAWarning(IDAConstants.EXCEPTION_INVALID_CHART_TYPE, null);
		}
		String chartTypeName = chartType.getType();
		// A doughnut with no positive radius gets 40 written into the request, which is then
		// stored as the inner radius further down.
		if (CHART_TYPE_DOUGHNUT.equalsIgnoreCase(chartTypeName)) {
			ChartAppearance appearance = properties.getApperance();
			if (appearance != null) {
				Integer doughnutRadius = appearance.getDoughnutRadius();
				if (doughnutRadius == null || doughnutRadius <= 0) {
					appearance.setDoughnutRadius(DEFAULT_DOUGHNUT_RADIUS);
				}
			}
		}

		DAChartType newChartType = toDAChartType(chartTypeName);

		DAChartType oldChartType = getChartModelHelper().getChartType();
		changeChartType(newChartType);
		// Orientation and axis title rotation are re-applied after every type change except Line
		// to Line.
		if (!(oldChartType.equals(DAChartType.Line) && newChartType
				.equals(DAChartType.Line))) {
			afterSetChartType(chartTypeName);
		}

		IChartGeneralHelper chartGeneralHelper = getChartGeneralHelper();
		chartGeneralHelper.pJSType().set(true);

		DAChartModelHelper chartModelHelper = getChartModelHelper();
		chartModelHelper.setChartSubType(chartType.getSubType());
		LevelViewHandle columnHandle = null;
		String categoryExpr = null;
		// The x-axis field becomes the category: a level when it is a "dimension/level" binding,
		// otherwise its text with any "Expression" prefix stripped.
		if (properties.getDataBinding() != null
				&& properties.getDataBinding().getXAxis() != null
				&& properties.getDataBinding().getXAxis()
						.getDataMartData() != null) {
			String x = properties.getDataBinding().getXAxis()
					.getDataMartData().getDataField();
			if (x != null) {
				columnHandle = getLevelViewHandleByExpression(x);
			}
			categoryExpr = parseExprUIExpression(x);
		}

		ChartAppearance appearance = properties.getApperance();
		LevelViewHandle rowHandle = null;
		String rowGroup = null;
		// only the first Y axis is used
		YAxis yAxisList = appearance.getYAxes().getYAxis(0);
		// Only the first Y axis is read; its grouping field becomes the value group level and
		// expression.
		if (yAxisList.isGroupingAtY()) {
			String x = yAxisList.getYGroupingOn();
			rowHandle = getLevelViewHandleByExpression(x);
			rowGroup = parseExprUIExpression(x);
		}

		boolean verifyYAxes = chartModelHelper instanceof DAChartWithAxesModelHelper;
		EList<SeriesDefinition> exsitedYSeries = null;
		List<String> notFoundUINames = null;
		List<DAMeasureView> measures = null;
		List<ComputedColumnHandle> valueColumns = null;
		List<List<DAMeasureView>> ys = new ArrayList<List<DAMeasureView>>();
		List<List<ComputedColumnHandle>> vs = new ArrayList<List<ComputedColumnHandle>>();
		List<List<String>> uis = new ArrayList<List<String>>();

		Set<AxisType> valueAxisSet = null;

		Set<String> levelLists = new HashSet<String>();
		valueAxisSet = new HashSet<AxisType>();
		// Splits the Y bindings into two series lists and collects the value axis types and, when
		// there is no group, the levels computed measures aggregate on.
		groupYseries(properties.getDataBinding().getYAxis(), verifyYAxes, columnHandle,
				rowHandle, newChartType, null, levelLists, valueAxisSet, ys, vs, uis);

		// Need check columnHandle below row to reset to get default column
		// value.
		if (rowHandle == null && columnHandle != null && !levelLists.isEmpty()) {
			LevelViewHandle defaultRowHandle = getInnerMostYGroupLevelHandle(
					levelLists, columnHandle.getAxisType());
			if (defaultRowHandle != null) {
				rowGroup = ExpressionUtil.createJSDataExpression(defaultRowHandle
						.getCubeLevelName());
			}
		}

		// Tooltip series
		String tooltip = null;
		// The tooltip is the client field text when showTooltip is set, otherwise null.
		boolean showTooltip = properties.getDataBinding().isShowTooltip();
		if (showTooltip) {
			String tooltipUIExpr = properties.getDataBinding().getTooltipValue()
					.getDataMartData().getDataField();
			tooltip = tooltipUIExpr;
		}

		// Interaction
		Action action = null;
		// A UseHyperlink entry stores the flag on the element and, when true and a category level
		// exists, builds an action from that level. Without the entry the property is removed, so
		// the crosstab's default applies.
		JSONObject theUseHyperlink = crosstabInput.optJSONObject("UseHyperlink");
		if (theUseHyperlink != null) {
			boolean useDefaultHyperlink = theUseHyperlink.getBoolean("value");
			setUseDefaultHyperlinkProperty(useDefaultHyperlink);
			if (useDefaultHyperlink && columnHandle != null) {
				action = createHyperlinkAction(columnHandle.getCubeLevel());
			}
		} else {
			clearUseDefaultHyperlinkProperty();
		}

		// category series
		if (columnHandle != null) {
			setCategoryData(columnHandle);
		} else if (categoryExpr != null) {
			chartModelHelper.setCategoryData(null, categoryExpr);
		}

		ChartLabels chartLabels = properties.getLabels();
		if (verifyYAxes) {
			DAChartWithAxesModelHelper chartModel = (DAChartWithAxesModelHelper) chartModelHelper;
			if (valueAxisSet.size() > 0) {
				// Takes the first non-null type the HashSet yields; when the series mix axis
				// types, which one wins depends on set order.
				for (AxisType type : valueAxisSet) {// choose first not-null type
					if (type != null) {
						chartModel.getValueAxis().setType(type);
						break;
					}
				}
			}
			chartModel.setAxisAppearance(properties, chartLabels.getXAxis(),
					chartLabels.getYAxis());
		}

		// Value Series Definition
		exsitedYSeries = chartModelHelper.getValueSeriesDefinitions();
		// groupYseries always adds exactly two lists, so series 0 and 1 are updated or created. A
		// series in which every name is null is removed.
		for (int i = 0; i < ys.size(); i++) {
			measures = ys.get(i);
			valueColumns = vs.get(i);
			notFoundUINames = uis.get(i);
			SeriesDefinition sd = null;
			if (i < exsitedYSeries.size())
				sd = exsitedYSeries.get(i);
			else {
				sd = SeriesDefinitionImpl.createDefault();
				exsitedYSeries.add(sd);
			}
			boolean delete = true;
			for (String uiname : notFoundUINames) {
				if (uiname != null) {
					delete = false;
					break;
				}
			}
			if (delete) {
				exsitedYSeries.remove(sd);
			} else {
				createYseriesDataDefinition(sd, measures, valueColumns,
						notFoundUINames, tooltip, action, rowGroup, chartModelHelper);
			}
		}

		refreshSampleData();
		// A null title from the client makes the title automatic; see setChartTitle.
		setChartTitle(chartLabels.getTitle());
		updateFont(properties.getLabels().getTitleFont(), getChart().getTitle()
				.getLabel());

		// For Pie and Doughnut the y-axis label font is applied to every value series' label.
		if (newChartType.equals(DAChartType.Pie)
				|| newChartType.equals(DAChartType.Doughnut)) {
			List<Label> arrLabels = new ArrayList<Label>();
			for (Iterator<SeriesDefinition> ite = exsitedYSeries.iterator(); ite
					.hasNext();) {
				SeriesDefinition sd = ite.next();
				arrLabels.add(sd.getDesignTimeSeries().getLabel());
			}
			Label[] labels = new Label[arrLabels.size()];
			arrLabels.toArray(labels);

			updateFont(properties.getLabels().getYAxisLabelFont(), labels);
		}
		// Unparsable width or height strings become null before setSize.
		DimensionValue dvWidth = convertToDimensionValue(appearance.getWidth());
		DimensionValue dvHeight = convertToDimensionValue(appearance.getHeight());
		setSize(dvWidth, dvHeight);
		boolean show = true;
		int legendPosition = appearance.getLegendPosition();
		Boolean showFlag = appearance.getShowLegend();
		Legend legend = getChart().getLegend();
		if (showFlag != null) {
			show = showFlag.booleanValue();
			legend.setVisible(show);
		}

		// Pie and Doughnut legends show categories, titled with the first series' first
		// identifier. Other types clear the item type and hide the legend title.
		if (newChartType.equals(DAChartType.Pie)
				|| newChartType.equals(DAChartType.Doughnut)) {
			String legendTitle = (String) ((SeriesImpl) ((SeriesDefinitionImpl) exsitedYSeries
					.get(0)).getSeries().get(0)).getSeriesIdentifier();
			legend.getTitle().getCaption().setValue(legendTitle);
			legend.getTitle().setVisible(true);
			legend.setItemType(LegendItemType.CATEGORIES_LITERAL);
		} else {
			legend.unsetItemType();
			legend.getTitle().getCaption().setValue(null);
			legend.getTitle().setVisible(false);
		}

		setLegendPosition(legend, legendPosition);
		String theme = appearance.getTheme();
		// The none-theme text is turned into null before applyTheme.
		if (DAThemeHelper.getNoneThemeText().equals(theme)) {
			theme = null;
		}
		applyTheme(theme);

		Boolean allowZoomX = appearance.getAllowZoomX();
		if (allowZoomX != null) {
			chartGeneralHelper.pXZoom().set(allowZoomX);
		}
		Boolean allowZoomY = appearance.getAllowZoomY();
		if (allowZoomY != null) {
			chartGeneralHelper.pYZoom().set(allowZoomY);
		}

		chartGeneralHelper.pGlassStyle().set(appearance.getUseGlassStyle());

		// An absent radius is stored as 0.
		Integer doughnutRadius = appearance.getDoughnutRadius();
		if (doughnutRadius != null) {
			chartGeneralHelper.pInnerRadius().set(doughnutRadius);
		} else {
			chartGeneralHelper.pInnerRadius().set(0);
		}

		// Do not update inner radius percent which is updated in editor.

		if (verifyYAxes) {
			chartGeneralHelper.pRangeSelector().set(
					appearance.getShowRangeSelector());
			chartGeneralHelper.pNavigator().set(appearance.getShowBottomSlider());
			chartGeneralHelper.pScroll().set(appearance.getShowScrollBar());
		}

		// keepCubeHierarchy is false unless the input carries a KeepCubeHierarchy entry.
		boolean keepCubeHierarchy = false;
		JSONObject theKeepCubeHierarchy = crosstabInput.optJSONObject("KeepCubeHierarchy");
		if (theKeepCubeHierarchy != null) {
			keepCubeHierarchy = theKeepCubeHierarchy.getBoolean("value");
		}
		chartModelHelper.setKeepCubeHierarchy(keepCubeHierarchy);
	}

	/**
	 * For Pie or Doughnut with usePercent set and an empty tooltip, stores a client script that
	 * formats the percentage with 2 decimals. The script uses the locale's decimal and grouping
	 * separators, so a locale with ',' as decimal and '.' as grouping writes those characters. Any
	 * other case removes the script.
	 */
	private void setPercentTooltipFormat(boolean usePercent,
			String originalTooltip, DAChartType chartType)
			throws DAExecutionException {
		if (usePercent
				&& (originalTooltip == null || originalTooltip.equals(""))
				&& (DAChartType.Pie.equals(chartType) || DAChartType.Doughnut
						.equals(chartType))) {
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getInstance(DAThreadLocal.getContext().getLocale());
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			String chartClientScriptKey = "jschart.client.script";
			String chartClientScriptValue = "beforeGeneration: function(options){ "
					+ " options.tooltip = { formatter: function(){return actuate.report.HTML5Chart.Highcharts.numberFormat(this.percentage, 2, '"
					+ symbols.getDecimalSeparator()
					+ "' , '"
					+ symbols.getGroupingSeparator()
					+ "' ) + '%';}};},";
			ChartUtil.setExtendedProperty(getChart(), chartClientScriptKey, chartClientScriptValue);
		} else {
			ChartUtil.remvoeExtendedProperty(getChart(), "jschart.client.script");
		}
	}

	/**
	 * Splits the client's Y bindings between two series. halfSize is 1 for one binding and
	 * length/2 otherwise: four bindings give two per series, three give one and two. Each binding
	 * adds one entry (null when empty) to its list, keeping indexes aligned. Both lists are
	 * appended to each output list.
	 */
	private void groupYseries(AxisDataBinding[] dataBindings,
			boolean verifyYAxes, LevelViewHandle columnHandle, LevelViewHandle rowHandle,
			DAChartType newChartType, Map<String, DAColumnBinding> availableBindingMap,
			Set<String> levelLists, Set<AxisType> valueAxisSet,
			List<List<DAMeasureView>> y, List<List<ComputedColumnHandle>> value,
			List<List<String>> notFounds) throws DAExecutionException {
		int halfSize = (dataBindings.length == 1) ? 1: dataBindings.length / 2;
		List<DAMeasureView> measures = new ArrayList<DAMeasureView>();
		List<ComputedColumnHandle> values = new ArrayList<ComputedColumnHandle>();
		List<String> notFindNames = new ArrayList<String>();
		List<DAMeasureView> exsitedMeasures = new ArrayList<DAMeasureView>();
		List<ComputedColumnHandle> exsitedValues = new ArrayList<ComputedColumnHandle>();
		List<String> exsitedNotFindNames = new ArrayList<String>();
		for (int i = 0; i < dataBindings.length; i++) {
			AxisDataBinding dataBinding = dataBindings[i];
			String uiExpr = dataBinding.getDataMartData().getDataField();
			if (uiExpr != null && !uiExpr.isEmpty()) {
				DAMeasureView measure = getMeasureViewHandleByUIExpression(uiExpr);
				// The stripped text is what setValueData keeps as the expression when no measure
				// is found.
				String notFoundUiName = parseExprUIExpression(uiExpr);
				ComputedColumnHandle valueColumn = null;
				if (measure != null) {
					valueColumn = findOrCreateValidValueColumnBinding(
							measure, columnHandle, rowHandle, newChartType,
							false);
					if (verifyYAxes) {
						AxisType valueAxisType = ChartItemUtil
								.convertToAxisType(valueColumn.getDataType());
						if (valueAxisType != null)
							valueAxisSet.add(valueAxisType);
					}
				}
				// two different Y series.
				if (i < halfSize) {
					measures.add(measure);
					values.add(valueColumn);
					notFindNames.add(notFoundUiName);
				} else {
					exsitedMeasures.add(measure);
					exsitedValues.add(valueColumn);
					exsitedNotFindNames.add(notFoundUiName);
				}
				// Collect the levels a non-linked computed measure aggregates on
				if (rowHandle == null) {
					if (availableBindingMap == null) {
						availableBindingMap = getAvailableBindingMap();
					}
					if (measure != null && measure.isComputedMeasure()
							&& !measure.isLinkedDataModelMeasureView()) {
						List<String> aggregateOnList = valueColumn
								.getAggregateOnList();
						if (aggregateOnList == null
								|| aggregateOnList.size() <= 0) {
							String expression = new DAColumnBinding(
									designHandle, valueColumn)
									.getJsExpression(IBirtExpressionParser.BindingType.CUBE);
							parseAggregateOnListFromExpression(
									expression, availableBindingMap, levelLists);
						}
					}
				}
			} else {
				if (i < halfSize) {
					measures.add(null);
					values.add(null);
					notFindNames.add(null);
				} else {
					exsitedMeasures.add(null);
					exsitedValues.add(null);
					exsitedNotFindNames.add(null);
				}
			}
		}
		y.add(measures);
		y.add(exsitedMeasures);
		value.add(values);
		value.add(exsitedValues);
		notFounds.add(notFindNames);
		notFounds.add(exsitedNotFindNames);
	}

	/**
	 * Converts the three lists to arrays and hands them to setValueData along with the shared
	 * tooltip, action and group.
	 */
	private void createYseriesDataDefinition(SeriesDefinition sd,
			List<DAMeasureView> measures, List<ComputedColumnHandle> valueColumns,
			List<String> notFoundUINames, String tooltip, Action action,
			String groupExpression, DAChartModelHelper chartModelHelper)
			throws DAExecutionException {
		setValueData(
				measures.toArray(new DAMeasureView[measures.size()]),
				valueColumns.toArray(new ComputedColumnHandle[valueColumns
						.size()]),
				notFoundUINames.toArray(new String[notFoundUINames.size()]),
				tooltip, action, groupExpression, sd);
	}

	/**
	 * Sets the position from its integer literal; positions 0 and 1 get a horizontal legend, 2 and
	 * 3 a vertical one, and others keep the current orientation.
	 */
	private void setLegendPosition(Legend legend, int legendPosition) {
		legend.setPosition(Position.get(legendPosition));
		switch (legendPosition) {
		case 0:
		case 1:
			legend.setOrientation(Orientation.HORIZONTAL_LITERAL);
			break;
		case 2:
		case 3:
			legend.setOrientation(Orientation.VERTICAL_LITERAL);
			break;
		default:
			break;
		}
	}

	/**
	 * Follows "data" column references through the binding map and adds every level found on a
	 * binding's aggregateOn list. A binding without such a list is followed through its own cube
	 * expression, and unknown names are skipped. For example, A aggregating on Year plus B whose
	 * expression references C on Region gives {Year, Region}.
	 */
	private void parseAggregateOnListFromExpression(String expression,
			Map<String, DAColumnBinding> availableBindingMap,
			Set<String> levelLists) throws DAExecutionException {
		if (expression == null) {
			return;
		}
		List<?> columnExpressions = null;
		try {
			columnExpressions = ExpressionUtil.extractColumnExpressions(expression,
					"data");
		} catch (BirtException e) {
			throw new DAExecutionException(e);
		}
		if (columnExpressions != null && columnExpressions.size() > 0) {
			for (Iterator<?> ite = columnExpressions.iterator(); ite.hasNext();) {
				IColumnBinding columnBinding = (IColumnBinding) ite.next();
				DAColumnBinding colBinding = availableBindingMap
						.get(columnBinding.getResultSetColumnName());
				if (colBinding == null) {
					continue;
				}
				List<String> aggregateOnList = colBinding.getAggregateOnList();
				if (aggregateOnList != null && aggregateOnList.size() > 0) {
					levelLists.addAll(aggregateOnList);
				} else {
					parseAggregateOnListFromExpression(
							colBinding.getJsExpression(IBirtExpressionParser.BindingType.CUBE),
							availableBindingMap, levelLists);
				}
			}
		}
	}

	/**
	 * Skips names that are not crosstab levels and levels on the category's axis, then keeps the
	 * level with the largest getIndex. For example, Year (index 0) and Quarter (index 1) off the
	 * category axis give Quarter; an empty set gives null.
	 */
	private LevelViewHandle getInnerMostYGroupLevelHandle(
			Set<String> levelLists, int categoryAxisType)
			throws DAExecutionException {
		LevelViewHandle defaultHandle = null;
		for (String name : levelLists) {
			DALevelView lv = daCrosstab.getLevelView(name);
			if (lv == null) {
				continue;
			}
			int axisType = lv.getAxisType();
			if (axisType == categoryAxisType)
			// if is the same axisType, means aggregation, ignore.
			{
				continue;
			}
			LevelViewHandle handle = lv.getLevelViewHandle();
			if (defaultHandle == null) {
				defaultHandle = handle;
			} else {
				if (defaultHandle.getIndex() < handle.getIndex())
				// get outer->inner level
				{
					defaultHandle = handle;
				}
			}
		}
		return defaultHandle;
	}

	/**
	 * The base font is the label font of the category series' design-time series.
	 */
	private Label getBaseFontLabel() throws DAExecutionException {
		return getChartModelHelper().getCategorySeriesDefinition().getDesignTimeSeries().getLabel();
	}

	/**
	 * Applies the style to each label in turn; a null array does nothing.
	 */
	private void updateFont(Font style, Label... labels) {
		if (labels == null) {
			return;
		}
		for (Label label : labels) {
			new DAFont(label).updateFont(style);
		}
	}

	/**
	 * Regenerates the chart's sample data from the category binding's type and each value series'
	 * type; a value series that names no binding contributes null. Does nothing when the category
	 * names no crosstab binding.
	 */
	private void refreshSampleData() throws DAExecutionException {
		DAColumnBinding daCategoryColumn = getColumnBindingByChartExpression(getChartModelHelper()
				.getCategoryExpression());
		if (daCategoryColumn == null) {
			return;
		}
		List<String> valueDataTypes = new ArrayList<String>();
		for (int i = 0; i < getChartModelHelper().getValueSeriesDefinitionCount(); i++) {
			valueDataTypes.add(getValueDataType(i));
		}

		getChartModelHelper().refreshSampleData(
				daCategoryColumn.getColumnBindingHandle().getDataType(),
				valueDataTypes);
	}

	/**
	 * Writes the outputFormat property directly; a SemanticException is rethrown as
	 * DAExecutionException.
	 */
	@Override
	public void setOutputFormat(String outputFormat) throws DAExecutionException {
		ExtendedItemHandle extendedItemHandle = getElementHandle();
		try {
			extendedItemHandle
					.setProperty("outputFormat", outputFormat);
		} catch (SemanticException e) {
			throw new DAExecutionException(e);
		}
	}
}
