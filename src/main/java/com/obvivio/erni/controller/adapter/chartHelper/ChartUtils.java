/*
 * Builds and edits BIRT chart report items bound to a table. It turns ChartProperties into a chart
 * model (type, title, legend, size, axes, series, grouping, sample data), keeps chart queries,
 * column bindings and filters in step when the table's bindings change, and builds the date,
 * number and string formats and tooltip scripts. modifyChart creates a model, wraps it for
 * FlashChart handles, and setupChartProperties fills it and commits it to the handle's
 * "chart.instance" property. Update methods copy the stored instance, edit the copy and commit it.
 * Native charts use createDefault factories, FlashChart models the plain create factories.
 */
package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.servlet.ERNIViewerServlet;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.BaseSampleData;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.OrthogonalSampleData;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.OptimizedIODatasetAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.TableColumnDefinition;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.util.ColorUtil;
import org.eclipse.emf.common.util.EList;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.YAxis;
import com.obvivio.schemas.YAxisList;
import java.util.Locale;
import org.eclipse.birt.chart.model.attribute.Angle3D;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.impl.Angle3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.Rotation3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataPointComponentType;
import org.eclipse.birt.chart.model.attribute.DateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.attribute.JavaDateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.JavaDateFormatSpecifierImpl;
import com.obvivio.common.controller.dataconversion.FormatConverter;
import com.obvivio.erni.controller.datatype.DataFormat;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import org.eclipse.birt.chart.model.attribute.AttributeFactory;
import org.eclipse.birt.chart.model.attribute.DateFormatDetail;
import org.eclipse.birt.chart.model.attribute.DateFormatType;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.ActionValue;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.type.DialSeries;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.LineDecorator;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.RiserType;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.type.AreaSeries;
import org.eclipse.birt.chart.model.type.BarSeries;
import org.eclipse.birt.chart.model.type.BubbleSeries;
import org.eclipse.birt.chart.model.type.DifferenceSeries;
import org.eclipse.birt.chart.model.type.GanttSeries;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.model.type.ScatterSeries;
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
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.chart.util.PluginSettings;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChartsFactory;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import java.util.Hashtable;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.schemas.CategoryChoice;
import java.sql.Types;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import com.obvivio.erni.context.ERNISessionInfo;
import java.io.IOException;
import net.sf.json.JSONObject;
import org.eclipse.birt.chart.model.attribute.StringFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.URLValue;
import org.eclipse.birt.chart.model.attribute.impl.MultiURLValuesImpl;
import org.eclipse.birt.chart.model.attribute.impl.StringFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

/**
 * Static helpers that keep a chart item's bindings, filters, sample data and label fonts in step
 * with the table it is bound to.
 *
 * Builds date and time format patterns for chart tooltips and legends, and
 * applies those patterns to chart data point components.
 * 
 * Date/time types: 1 = date and time, 2 = date only, 3 = time only.
 *
 * Utility methods for chart creation.
 * 
 *
 * Chart helper methods that set date and axis formats, build series for
 * charts without axes and apply tooltip formatting.
 *
 * Helpers that build and adjust chart models: titles, fonts, legends, sizes,
 * types, axes and data bindings.
 */
public class ChartUtils {

	/**
	 * Category names. getChartCategory returns the same text, and ControlTypeDetector decides from
	 * the handle which one applies.
	 */
	public static final String ChartCategory_flashChart = "flashChart";
	public static final String ChartCategory_chart = "chart";
	public static final String ChartCategory_html5Chart = "html5Chart";

	/**
	 * Chart type names as held by Chart.getType() and ChartType.getType(). Comparisons in this
	 * class ignore case, and most methods repeat these texts as literals rather than using the
	 * constants.
	 */
	public static final String ChartType_Stock_Literal = "Stock Chart";
	public static final String ChartType_Pie_Literal = "Pie Chart";
	public static final String ChartType_Bar_Literal = "Bar Chart";
	public static final String ChartType_Column_Literal = "Column Chart";
	public static final String ChartType_Line_Literal = "Line Chart";
	public static final String ChartType_Area_Literal = "Area Chart";
	public static final String ChartType_Meter_Literal = "Meter Chart";
	public static final String ChartType_Scatter_Literal = "Scatter Chart";
	public static final String ChartType_Doughnut_Literal = "Doughnut Chart";
	public static final String ChartType_Bubble_Literal = "Bubble Chart";
	public static final String ChartType_Difference_Literal = "Difference Chart";
	public static final String ChartType_Gantt_Literal = "Gantt Chart";
	public static final String ChartType_Pyramid_Literal = "Pyramid Chart";
	public static final String ChartType_Radar_Literal = "Radar Chart";

	/**
	 * Radius that setChartType writes into the appearance when a native doughnut chart has none or
	 * one of 0 or below; the literal 40 used there has the same value.
	 */
	public static final int DEFAULT_DOUGHNUT_RADIUS = 40;

	/**
	 * Fallback height for getHeightWidth when the appearance gives no usable height. The unit is
	 * empty, so setChartSize reads the number as inches: 3 becomes 216 pt.
	 */
	public static final DimensionValue Default_Chart_Height = new DimensionValue(
			3, "");
	/**
	 * Fallback width, read as inches like the height: 7 becomes 504 pt in setChartSize.
	 */
	public static final DimensionValue Default_Chart_Width = new DimensionValue(
			7, "");

	/**
	 * Marker put into the leading comment of generated tooltip scripts. Updates test for the
	 * literal "TooltipColumn: " to tell a generated script from a plain row reference.
	 */
	public static final String Tooltip_Column_Mark = "TooltipColumn: ";
	public static final String StockChart_Series_Delimmer = "-----";

	/**
	 * Shared logger, named after the viewer servlet class; getLogger hands it out.
	 */
	private static Logger logger = Logger.getLogger(ERNIViewerServlet.class
			.getName());

	/**
	 * Date and time type codes. convertDataType returns them, and the date format builders switch
	 * on the same values 1, 2 and 3.
	 */
	public static final int NONE_DATETIME_TYPE = 0;
	public static final int DATE_TIME_TYPE = 1;
	public static final int DATE_ONLY_TYPE = 2;
	public static final int TIME_ONLY_TYPE = 3;

	/**
	 * Same character that buildString adds and extractString removes, both using it as a literal.
	 */
	private static final String STRING_SEPARATOR = "=";
	/**
	 * Name of the report item property holding the Chart or FlashChart; the methods below use the
	 * same text as a literal.
	 */
	private static final String CHART_INSTANCE_PROPERTY_LITERAL = "chart.instance";

	/**
	 * Plural grouping unit names, as produced by convertToGroupUnit and compared, ignoring case,
	 * by the date format builders.
	 */
	public static final String GROUP_UNIT_YEAR = "years";
	public static final String GROUP_UNIT_QUARTER = "quarters";
	public static final String GROUP_UNIT_MONTH = "months";
	public static final String GROUP_UNIT_WEEK = "weeks";
	public static final String GROUP_UNIT_DAY = "days";
	public static final String GROUP_UNIT_HOUR = "hours";
	public static final String GROUP_UNIT_MINUTE = "minutes";
	public static final String GROUP_UNIT_SECOND = "seconds";

	/**
	 * Name of the user property that copyRemoveHyperlink defines and sets; it repeats the literal.
	 */
	public static final String PROP_HYPERLINK = "copyHyperlink";

	/**
	 * updates chart filters as per changes in the column bindings
	 * 
	 * @param extendedItem
	 * @param tableHandle
	 * @param columnBindings -
	 *            <table column name, chart column name>
	 */
	public static void updateChartFilters(ExtendedItemHandle extendedItem,
			TableHandle tableHandle, HashMap columnBindings)
			throws SemanticException {
		// Filters live in the item's "filter" list property; an item without that property is left
		// unchanged.
		PropertyHandle filterPropertyHandle = extendedItem
				.getPropertyHandle("filter");
		if (filterPropertyHandle == null) {
			return;
		}
		Iterator filters = filterPropertyHandle.iterator();
		String exp;
		int startIndex, endIndex;
		boolean filterUpdated;
		final String BEGIN = "row[";
		final String END = "]";
		// Filters to drop are gathered during the scan and removed afterwards, so the list is not
		// changed while its iterator is in use.
		List removedFilters = new ArrayList();
		while (filters.hasNext()) {
			filterUpdated = false;
			FilterConditionHandle filterHandle = (FilterConditionHandle) filters
					.next();
			exp = filterHandle.getExpr();
			// Each pass of the inner loop handles one row[...] reference, searching from the end
			// of the previous one, so text that was just rewritten is not scanned again.
			startIndex = exp.indexOf(BEGIN);
			while (startIndex != -1) {
				// A reference with no closing bracket ends the scan, and renames made earlier in
				// this filter are not written back because filterUpdated is reset.
				endIndex = exp.indexOf(END, startIndex);
				if (startIndex == -1 || endIndex == -1) {
					filterUpdated = false;
					break;
				}

				// Reduces the reference, brackets included, to its binding name, then looks up
				// through the given map the name it should use now.
				String bindingColumnName = JSExpressionUtil
						.expression2BindingName(exp.substring(startIndex,
								endIndex + 1));
				String itemColumnName = ChartPropertyUtil.getTableColumnName(
						bindingColumnName, columnBindings);

				// An unmapped reference, or one whose new name the table no longer binds, makes
				// the whole filter obsolete: it is queued for removal and the rest of its
				// expression is not scanned.
				if (itemColumnName == null
						|| !columnExistInParent(tableHandle, itemColumnName)) {
					removedFilters.add(filterHandle);
					filterUpdated = false;
					break;
				}
				if (!itemColumnName.equals(bindingColumnName)) {
					String itemColumnExpression = JSExpressionUtil
							.bindingName2Expression(itemColumnName);
					// Splices in the new reference. Example: row["a"] > 0 renamed to abc gives
					// row["abc"] > 0; the old closing bracket sat at 7, and the shift below moves
					// it to 7 + 10 - 1 - 7 = 9, the new one, taking each reference as row["name"],
					// seven characters longer than the name.
					exp = exp.substring(0, startIndex) + itemColumnExpression
							+ exp.substring(endIndex + 1);
					// shift the end index by the length change of the replaced
					// row["..."] expression
					endIndex = endIndex + itemColumnExpression.length()
							- bindingColumnName.length() - 7;
					filterUpdated = true;
				}
				// The next search begins at the closing bracket just handled; -1 ends the loop
				// when no reference follows.
				startIndex = exp.indexOf(BEGIN, endIndex);
			}
			// Only filters with at least one renamed reference are written back; the others keep
			// their expression text.
			if (filterUpdated) {
				filterHandle.setExpr(exp);
			}
		}

		// A removal that fails is logged as a warning, and the remaining queued filters are still
		// removed.
		Iterator iter = removedFilters.iterator();
		while (iter.hasNext()) {
			try {
				filterPropertyHandle.removeItem(iter.next());
			} catch (PropertyValueException e) {
				logger.log(Level.WARNING, e.getMessage());
			}
		}
	}

	/**
	 * Exact, case-sensitive comparison with the names of the table's column bindings, scanning
	 * them one by one until a match.
	 */
	private static boolean columnExistInParent(TableHandle tableHandle,
			String itemColumnName) {
		Iterator iter = tableHandle.getColumnBindings().iterator();
		while (iter.hasNext()) {
			ComputedColumnHandle column = (ComputedColumnHandle) iter.next();
			if (itemColumnName.equals(column.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the item's filter handles into a new list, which is empty when the item has no filter
	 * property. Adding to or removing from the list does not change the item's filters.
	 */
	public static List<FilterConditionHandle> getAllChartFilters(
			ExtendedItemHandle extendedItem) {
		List<FilterConditionHandle> filters = new ArrayList<FilterConditionHandle>();
		PropertyHandle filterPropertyHandle = extendedItem
				.getPropertyHandle("filter");
		if (filterPropertyHandle != null) {
			Iterator itr = filterPropertyHandle.iterator();
			while (itr.hasNext()) {
				FilterConditionHandle filterHandle = (FilterConditionHandle) itr
						.next();
				filters.add(filterHandle);
			}
		}
		return filters;
	}

	/**
	 * Drops every filter of the chart item by clearing its filter property. An exception while
	 * clearing is swallowed, leaving the filters as they were.
	 */
	public static void updateChartFilter(ExtendedItemHandle extendedItem,
			TableHandle tableHandle, Object columnName) {

		PropertyHandle filterPropertyHandle = extendedItem
				.getPropertyHandle("filter");
		if (filterPropertyHandle != null) {
			try {
				filterPropertyHandle.clearValue();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Rewrites each row["..."] reference of a table expression from a table binding name to the
	 * chart binding name mapped to it. Expressions JSExpressionUtil treats as data set row fields
	 * come back unchanged; null comes back for an empty map, a null expression, or any reference
	 * the map lacks. Example with {amt → chartAmt}: row["amt"] * 2 becomes row["chartAmt"] * 2,
	 * while row["qty"] * 2 gives null.
	 */
	public static String translateTableExpressionToChartExpression(
			HashMap columnBindings, String tableExpression) {
		if (JSExpressionUtil.isDataSetRowField(tableExpression)) {
			return tableExpression;
		}

		if (columnBindings == null || columnBindings.size() <= 0) {
			return null;
		}
		String BEGIN = "row[\"";
		String END = "\"]";
		String translatedExpression = tableExpression;
		if (translatedExpression == null) {
			return null;
		}
		// translated collects finished text, while translatedExpression shrinks to the part after
		// the last reference handled.
		StringBuffer translated = new StringBuffer();
		int startIndex = translatedExpression.indexOf(BEGIN);
		int endIndex;
		while (startIndex >= 0) {
			endIndex = translatedExpression.indexOf(END, startIndex);
			// An opening row[" without a closing "] ends the loop; that remainder is appended
			// unchanged.
			if (endIndex < 0) {
				break;
			}
			translated.append(translatedExpression.substring(0, startIndex));
			String str = translatedExpression.substring(startIndex, endIndex
					+ END.length());
			translatedExpression = translatedExpression.substring(endIndex
					+ END.length());
			String reportBinding = JSExpressionUtil.expression2BindingName(str);
			String chartBinding = null;
			// Keys are compared exactly with the table binding name; the first equal key supplies
			// the chart name.
			Iterator iter = columnBindings.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (((String) entry.getKey()).equals(reportBinding)) {
					chartBinding = (String) entry.getValue();
					break;
				}
			}
			// One unmapped reference fails the whole translation rather than leaving part of it
			// rewritten.
			if (chartBinding == null) {
				return null;
			}

			translated.append(JSExpressionUtil.bindingName2Expression(chartBinding));
			startIndex = translatedExpression.indexOf(BEGIN);
		}
		translated.append(translatedExpression);
		return translated.toString();

	}

	/**
	 * Translates the table column's expression through the pairs found so far and returns the
	 * first chart column whose expression is the same text. Null when the translation fails or no
	 * chart column matches.
	 */
	private static ComputedColumnHandle getChartBinding(HashMap bindings,
			ComputedColumnHandle tableColumn, ArrayList chartColumns) {
		String chartExpression = translateTableExpressionToChartExpression(
				bindings, tableColumn.getExpression());
		if (chartExpression != null) {
			for (int i = 0; i < chartColumns.size(); i++) {
				ComputedColumnHandle chartColumn = (ComputedColumnHandle) chartColumns
						.get(i);
				if (chartExpression.equals(chartColumn.getExpression())) {
					return chartColumn;
				}
			}
		}

		return null;

	}

	/**
	 * Pairs table column bindings with chart column bindings by expression, returning table name →
	 * chart name. Work is done in passes: each unmatched table column is translated through the
	 * pairs found so far, so a column whose expression uses another binding only matches once that
	 * binding is paired. With an empty map only data set row field expressions translate, so the
	 * first pass pairs those. Passes stop when one pairs nothing.
	 */
	public static HashMap mapTableBindingToChartBinding(ArrayList tableColumns,
			ArrayList chartColums) {

		// Bindings whose names are reserved for internal use take no part in the pairing.
		ArrayList realTableBindings = new ArrayList(); // ComputedColumnHandle
														// List
		for (Iterator iter = tableColumns.iterator(); iter.hasNext();) {
			ComputedColumnHandle handle = (ComputedColumnHandle) iter.next();
			if (validcolumnBinding(handle.getName())) {
				realTableBindings.add(handle);
			}
		}
		ArrayList reportColumns = new ArrayList(); // object list
		for (Iterator iter = chartColums.iterator(); iter.hasNext();) {
			reportColumns.add(iter.next());
		}
		// Checked only with assertions enabled; the pairing itself does not need equal counts.
		assert (realTableBindings.size() == reportColumns.size());

		HashMap bindings = new HashMap(); // table column_name -------- chart
											// column_name
		while (realTableBindings.size() > 0) {
			boolean foundSet = false;
			ArrayList foundTableColumens = new ArrayList(); // ComputedColumnHandle
															// list
			ArrayList foundChartColumns = new ArrayList(); // ComputedColumnHandle
															// list
			for (Iterator iter = realTableBindings.iterator(); iter.hasNext();) {
				ComputedColumnHandle tableColumn = (ComputedColumnHandle) iter
						.next();
				// Pairs found earlier in the same pass are already in bindings, so later columns
				// of this pass can use them.
				ComputedColumnHandle chartColumn = getChartBinding(bindings,
						tableColumn, reportColumns);
				if (chartColumn != null) {
					bindings.put(tableColumn.getName(), chartColumn.getName());
					foundTableColumens.add(tableColumn);
					foundChartColumns.add(chartColumn);
					foundSet = true;
				} else {
					continue;
				}
			}
			// Matched entries leave both candidate lists after the pass, not during it, so a chart
			// column stays a candidate for the rest of the pass.
			if (foundTableColumens.size() > 0) {
				realTableBindings.removeAll(foundTableColumens);
			}
			if (foundChartColumns.size() > 0) {
				reportColumns.removeAll(foundChartColumns);
			}
			// If one iteration did not get any match, then bails.
			if (!foundSet) {
				// With assertions disabled, table columns that never match are simply absent from
				// the returned map.
				assert (realTableBindings.size() == 0);
				break;
			}
		}
		return bindings;
	}

	/**
	 * refresh sample data
	 * 
	 * @param chart
	 * @param columns
	 */
	public static void refreshSampleData(Chart chart,
			ArrayList<ComputedColumn> columns) {
		String dataType = null;
		List<String> orthogonalDataTypes = new ArrayList<String>();
		String xDef = null;
		List<String> yDefs = new ArrayList<String>();
		// Collects the category definition and each value definition: on charts with axes, the
		// first query of the first base series and of every orthogonal series definition; without
		// axes, the first series of the first series definition and of each series definition
		// nested under it.
		if (chart instanceof ChartWithAxes) {
			Axis xAxis = ((ChartWithAxes) chart).getPrimaryBaseAxes()[0];
			xDef = xAxis
					.getSeriesDefinitions().get(0).getSeries().get(0)
					.getDataDefinition().get(0).getDefinition();
			Axis yAxis = ((ChartWithAxes) chart)
					.getPrimaryOrthogonalAxis(((ChartWithAxes) chart)
							.getPrimaryBaseAxes()[0]);
			for (int i = 0; i < yAxis.getSeriesDefinitions().size(); i++) {
				Query q = yAxis
						.getSeriesDefinitions().get(i).getSeries().get(0)
						.getDataDefinition().get(0);
				if (q != null) {
					yDefs.add(q.getDefinition());
				}
			}
		} else if (chart instanceof ChartWithoutAxes) {
			Series series = ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0).getSeries().get(0);
			xDef = series.getDataDefinition().get(0).getDefinition();
			SeriesDefinition baseSD = ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0);
			for (int i = 0; i < baseSD.getSeriesDefinitions().size(); i++) {
				series = baseSD
						.getSeriesDefinitions().get(i).getSeries().get(0);
				yDefs.add(series.getDataDefinition().get(0)
						.getDefinition());
			}
		}

		// Matches columns to the chart by their row expression. The category match gives the base
		// type; value matches give value types in column order, which need not be series order.
		for (ComputedColumn column : columns) {
			String binding = JSExpressionUtil.bindingName2Expression(column
					.getName());
			if (binding.equals(xDef)) {
				dataType = column.getDataType();
			} else if (yDefs.contains(binding)) {
				orthogonalDataTypes.add(column.getDataType());
			}
		}

		// Stock, pie, doughnut and meter charts get fixed category samples. Any other type takes a
		// sample for the category column's type, so a column must match the base definition, since
		// getDataTypeRepString calls toString on the type.
		String overallDef = null;
		if (ChartType_Stock_Literal.equalsIgnoreCase(chart.getType())) {
			overallDef = "01/12/2006"; //$NON-NLS-1$
		} else if (ChartType_Pie_Literal.equalsIgnoreCase(chart.getType())
				|| ChartType_Doughnut_Literal.equalsIgnoreCase(chart.getType())) {
			overallDef = "'A','B','C','D','E'"; //$NON-NLS-1$
		} else if (ChartType_Meter_Literal.equalsIgnoreCase(chart.getType())) {
			overallDef = "A, B, C"; //$NON-NLS-1$
		} else {
			overallDef = getDataTypeRepString(dataType);
		}

		SampleData sData = DataFactory.eINSTANCE.createSampleData();
		BaseSampleData baseData = DataFactory.eINSTANCE.createBaseSampleData();
		baseData.setDataSetRepresentation(overallDef);
		sData.getBaseSampleData().add(baseData);

		// One orthogonal sample per matched value column, each for the next series definition
		// index: 0, 1, 2 and so on.
		for (String type : orthogonalDataTypes) {
			String expressionDef = null;
			if (ChartType_Stock_Literal.equalsIgnoreCase(chart.getType())) {
				expressionDef = "H2.3 L2.3 O2.3 C2.3"; //$NON-NLS-1$
			} else if (ChartType_Pie_Literal.equalsIgnoreCase(chart.getType())
					|| ChartType_Doughnut_Literal.equalsIgnoreCase(chart
							.getType())) {
				expressionDef = "6,4,12,8,10"; //$NON-NLS-1$
			} else if (ChartType_Meter_Literal.equalsIgnoreCase(chart.getType())) {
				expressionDef = "5, 4, 12"; //$NON-NLS-1$
			} else {
				expressionDef = getDataTypeRepString(type);
				// Repeats the sample once for each value type beyond the second. Example: three
				// float columns give "2.3 2.3" for each of them; one or two give "2.3".
				String temp = expressionDef;
				for (int i = 2; i < orthogonalDataTypes.size(); i++) {
					expressionDef = expressionDef.concat(" " + temp); //$NON-NLS-1$
				}
			}

			OrthogonalSampleData oData = DataFactory.eINSTANCE
					.createOrthogonalSampleData();
			oData.setDataSetRepresentation(expressionDef);
			oData.setSeriesDefinitionIndex(sData
					.getOrthogonalSampleData().size());

			sData.getOrthogonalSampleData().add(oData);
		}
		// Replaces whatever sample data the chart had before.
		chart.setSampleData(sData);
	}

	/**
	 * Maps a type name, ignoring case, to a sample value for date-time, decimal or float, and
	 * integer; string and any unknown name get the same text sample.
	 */
	private static String getDataTypeRepString(Object dataType) {
		if (dataType.toString().equalsIgnoreCase("date-time"))
			return "01/25/2005"; //$NON-NLS-1$
		if (dataType.toString().equalsIgnoreCase("decimal")
				|| dataType.toString().equalsIgnoreCase("float"))
			return "2.3"; //$NON-NLS-1$
		if (dataType.toString().equalsIgnoreCase("integer"))
			return "5";
		if (dataType.toString().equalsIgnoreCase("string"))
			return "QWER";
		return "QWER";

	}

	/**
	 * Builds sample data with one base entry and one orthogonal entry for series definition 0,
	 * from the given representation strings.
	 */
	public static SampleData doCreateSampleData(String overallDef,
			String expressionDef) {
		SampleData sData = DataFactory.eINSTANCE.createSampleData();
		BaseSampleData baseData = DataFactory.eINSTANCE.createBaseSampleData();
		baseData.setDataSetRepresentation(overallDef);
		sData.getBaseSampleData().add(baseData);
		OrthogonalSampleData oData = DataFactory.eINSTANCE
				.createOrthogonalSampleData();
		oData.setDataSetRepresentation(expressionDef);
		oData.setSeriesDefinitionIndex(0);
		sData.getOrthogonalSampleData().add(oData);

		return sData;
	}

	/**
	 * Configures the category (x) and value (y) axes from the label and appearance settings. A
	 * title is shown whenever its text is non-null, even when empty. The x axis is marked as a
	 * category axis with labels below and a gap width of 0.5; its label rotation, visibility and
	 * staggering come from setXCategoryLabelFormat. Title rotation for flipped axes is applied
	 * last, after the fonts.
	 */
	public static void setAxesProperties(Axis xAxis, Axis yAxis,
			ChartProperties properties) {
		String xTitle = properties.getLabels().getXAxis();
		String yTitle = null;
		if (properties.getLabels().getYAxis() == null) {
			yTitle = null;
		} else {
			yTitle = properties.getLabels().getYAxis();
		}
		xAxis.setCategoryAxis(true);
		xAxis.getTitle().getCaption().setValue(xTitle != null ? xTitle : "");

		xAxis.getTitle().setVisible(xTitle != null);
		xAxis.setLabelPosition(Position.BELOW_LITERAL);
		setChartLabelsFont(xAxis.getTitle(), properties.getLabels()
				.getXAxisFont());
		setChartLabelsFont(xAxis.getLabel(), properties.getLabels()
				.getXAxisLabelFont());
		xAxis.setInterval(properties.getApperance().getCategoryLabelsInterval());
		xAxis.setGapWidth(0.5);
		setXCategoryLabelFormat(xAxis, properties);
		yAxis.getTitle().getCaption().setValue(yTitle != null ? yTitle : "");

		yAxis.getTitle().setVisible(yTitle != null);
		yAxis.setLabelPosition(Position.LEFT_LITERAL);
		setChartLabelsFont(yAxis.getTitle(), properties.getLabels()
				.getYAxisFont());
		setChartLabelsFont(yAxis.getLabel(), properties.getLabels()
				.getYAxisLabelFont());
		setFlipAxiesTitle(xAxis, yAxis, properties);
	}

	/**
	 * Runs only when the appearance flips the axes, which setOrientation turns into a horizontal
	 * chart: the x title is rotated 90 degrees and the y title set back to 0.
	 */
	private static void setFlipAxiesTitle(Axis xAxis, Axis yAxis,
			ChartProperties properties) {
		if (!properties.getApperance().isOrientationFlipAxis()) {
			return;
		}
		xAxis.getTitle().getCaption().getFont().setRotation(90);
		yAxis.getTitle().getCaption().getFont().setRotation(0);
	}

	/**
	 * Applies a font to the legend's item text and its client area. A null font resets everything:
	 * plain style, unset size, default family, no colour and no background. Otherwise a null
	 * Boolean style counts as false, and size, family, colour and background fall back to their
	 * defaults when missing, "auto", empty or unreadable.
	 */
	private static void setChartLegendLabelFont(Legend legend, Font font) {
		Text text = legend.getText();
		if (text == null) {
			return;
		}
		FontDefinition fd = text.getFont();

		if (font == null) {
			fd.setBold(false);
			fd.setItalic(false);
			fd.setUnderline(false);
			fd.unsetSize();
			fd.setName(null);
			text.setColor(null);
			legend.getClientArea().setBackground(null);
			return;
		}

		fd.setBold(font.getBold() != null ? font.getBold().booleanValue()
				: false);
		fd.setItalic(font.getItalic() != null ? font.getItalic().booleanValue()
				: false);
		fd
				.setUnderline(font.getUnderline() != null ? font.getUnderline()
						.booleanValue() : false);

		// A size of 0 or below, which getFontSize also returns for text it cannot read, unsets the
		// size so the chart default applies.
		float fontSize = getFontSize(font.getSize());
		if (fontSize > 0)
			fd.setSize(fontSize);
		else
			fd.unsetSize();

		String fontFamily = font.getFamily();
		if (fontFamily == null || fontFamily.equalsIgnoreCase("auto")
				|| fontFamily.length() <= 0)
			fd.setName(null);
		else
			fd.setName(font.getFamily());

		String fontColor = font.getColor();
		if (fontColor != null && !fontColor.equalsIgnoreCase("auto")
				&& fontColor.length() > 0)
			text.setColor(getColorDefinition(fontColor));
		else
			text.setColor(null);

		// The background colour goes to the legend's client area, not to the text itself.
		String backgroundColor = font.getBackgroundColor();
		if (backgroundColor != null
				&& !backgroundColor.equalsIgnoreCase("auto")
				&& backgroundColor.length() > 0) {

			ColorDefinition cd = getColorDefinition(backgroundColor);
			legend.getClientArea().setBackground(cd);
		} else
			legend.getClientArea().setBackground(null);

	}

	/**
	 * Same rules as setChartLegendLabelFont, but for one label: font and colour go to its caption,
	 * background to the label. A null label is ignored.
	 */
	private static void setChartLabelsFont(Label label, Font font) {
		if (label == null) {
			return;
		}
		FontDefinition fd = label.getCaption().getFont();
		if (font == null) {
			fd.setBold(false);
			fd.setItalic(false);
			fd.setUnderline(false);
			fd.unsetSize();
			fd.setName(null);
			label.getCaption().setColor(null);
			label.setBackground(null);
			return;
		}

		fd.setBold(font.getBold() != null ? font.getBold().booleanValue()
				: false);
		fd.setItalic(font.getItalic() != null ? font.getItalic().booleanValue()
				: false);
		fd
				.setUnderline(font.getUnderline() != null ? font.getUnderline()
						.booleanValue() : false);
		float fontSize = getFontSize(font.getSize());
		if (fontSize > 0)
			fd.setSize(fontSize);
		else
			fd.unsetSize();

		String fontFamily = font.getFamily();
		if (fontFamily == null || fontFamily.equalsIgnoreCase("auto")
				|| fontFamily.length() <= 0)
			fd.setName(null);
		else
			fd.setName(font.getFamily());

		String fontColor = font.getColor();
		if (fontColor != null && !fontColor.equalsIgnoreCase("auto")
				&& fontColor.length() > 0) {
			ColorDefinition cd = getColorDefinition(fontColor);
			label.getCaption().setColor(cd);
		} else
			label.getCaption().setColor(null);

		String backgroundColor = font.getBackgroundColor();
		if (backgroundColor != null
				&& !backgroundColor.equalsIgnoreCase("auto")
				&& backgroundColor.length() > 0) {
			label.setBackground(getColorDefinition(backgroundColor));
		} else
			label.setBackground(null);

	}

	/**
	 * Reads a point size from text such as "12pt" (12.0) or "100" (100.0). Anything of two
	 * characters or fewer, "10" included, gives -1, as does text that fails to parse, such as
	 * "11px"; callers treat 0 or below as no size.
	 */
	private static float getFontSize(String string) {
		if (string == null || string.length() <= 2)
			return -1f;
		if (string.endsWith("pt"))
			string = string.substring(0, string.length() - 2);
		float f = -1f;
		try {
			f = Float.parseFloat(string);
		} catch (NumberFormatException ex) {
		}
		return f;
	}


	/**
	 * Turns a colour string into a chart colour. Text starting with RGB or rgb goes through
	 * ColorUtil.getRGBs and its first three values are used; a fixed set of names is recognised,
	 * ignoring case; every other string gives white.
	 */
	private static ColorDefinition getColorDefinition(String colorStr) {
		ColorDefinition cd = null;

		if (colorStr.startsWith("RGB") || colorStr.startsWith("rgb")) {
			int[] color = new int[3];
			color = ColorUtil.getRGBs(colorStr);
			cd = ColorDefinitionImpl.create(color[0], color[1], color[2]);
		} else if (colorStr.equalsIgnoreCase("aqua")) // 0,255,255
			cd = ColorDefinitionImpl.create(0, 255, 255);
		else if (colorStr.equalsIgnoreCase("black"))
			cd = ColorDefinitionImpl.BLACK();
		else if (colorStr.equalsIgnoreCase("blue"))
			cd = ColorDefinitionImpl.BLUE();
		else if (colorStr.equalsIgnoreCase("fuchsia")) // 255,0,255
			cd = ColorDefinitionImpl.create(255, 0, 255);
		else if (colorStr.equalsIgnoreCase("gray")) // 128,128,128
			cd = ColorDefinitionImpl.create(128, 128, 128);
		else if (colorStr.equalsIgnoreCase("green"))
			cd = ColorDefinitionImpl.GREEN();
		else if (colorStr.equalsIgnoreCase("lime")) // 50, 205, 50
			cd = ColorDefinitionImpl.create(50, 205, 50);
		else if (colorStr.equalsIgnoreCase("maroon")) // 176, 48, 96
			cd = ColorDefinitionImpl.create(176, 48, 96);
		else if (colorStr.equalsIgnoreCase("navy")) // 0,0,128
			cd = ColorDefinitionImpl.create(0, 0, 128);
		else if (colorStr.equalsIgnoreCase("olive")) // 107, 142, 35
			cd = ColorDefinitionImpl.create(107, 142, 35);
		else if (colorStr.equalsIgnoreCase("orange"))
			cd = ColorDefinitionImpl.ORANGE();
		else if (colorStr.equalsIgnoreCase("purple")) // 160, 32, 240
			cd = ColorDefinitionImpl.create(160, 32, 240);
		else if (colorStr.equalsIgnoreCase("red"))
			cd = ColorDefinitionImpl.RED();
		else if (colorStr.equalsIgnoreCase("silver")) // 192, 192, 192
			cd = ColorDefinitionImpl.create(192, 192, 192);
		else if (colorStr.equalsIgnoreCase("teal")) // 0,128,128
			cd = ColorDefinitionImpl.create(0, 128, 128);
		else if (colorStr.equalsIgnoreCase("yellow"))
			cd = ColorDefinitionImpl.YELLOW();
		else
			cd = ColorDefinitionImpl.WHITE();// default value

		return cd;
	}

	/**
	 * Resets the chart item's own column bindings and, unless filtersOnly, rewrites its filters
	 * for the table. Without a map, ChartPropertyUtil derives one from the table and the item.
	 * Both steps apply only to an item without a data binding reference; an item reusing another
	 * element's bindings keeps its bindings and filters.
	 */
	public static void updateChartDataBindings(ExtendedItemHandle h,
			TableHandle table, boolean filtersOnly,
			HashMap mappedBindingNameMap2TableColumnName) throws SemanticException {
		if (mappedBindingNameMap2TableColumnName == null) {
			mappedBindingNameMap2TableColumnName = ChartPropertyUtil
					.getChartColumnName2TableColumnName(table, h);
		}

		// clear the chart data bindings from the design
		if (h.getDataBindingReference() == null) {
			PropertyHandle propertyHandle = h.getColumnBindings();
			// A failure to clear is logged, and filters are still processed afterwards.
			try {
				propertyHandle.clearValue();
			} catch (SemanticException e) {
				logger.log(Level.WARNING, e.getMessage());
				e.printStackTrace();
			}
		}

		// Service filters
		if (!filtersOnly && h.getDataBindingReference() == null) {
			updateChartFilters(h, table, mappedBindingNameMap2TableColumnName);
		}
	}

	/**
	 * Points an existing chart at renamed table columns. It edits a copy of the stored instance
	 * and commits the copy at the end. A summary table with no map takes the aggregation path in
	 * updateSummaryTableDatBindings instead. Otherwise the chart's own bindings are reset, its
	 * filters rewritten, and the category query and every value query renamed through the map.
	 */
	public static void updateExistChartColumnBindings(ExtendedItemHandle h,
			TableHandle table, HashMap mappedBindingNameMap2TableColumnName)
			throws SemanticException, ExecutionException {
		Chart chartCM = null;
		// The stored instance is a FlashChart wrapping a Chart, or a Chart; below, chartCM is the
		// Chart edited and chart the object committed.
		Object chartReportItem = h.getReportItem().getProperty("chart.instance");
		// copy of the chart item (a Chart or a FlashChart) that gets committed
		Object chart = null;
		FlashChart fchart = null;
		if (chartReportItem instanceof FlashChart) {
			fchart = (FlashChart) chartReportItem;
			chart = fchart.copyInstance();
			chartCM = ((FlashChart) chart).getChart();
		} else {
			chartCM = (Chart) chartReportItem;
			chartCM = chartCM.copyInstance();
			chart = chartCM;
		}

		if (table.isSummaryTable() && mappedBindingNameMap2TableColumnName == null) {
			updateSummaryTableDatBindings(table, h, chartCM);
			commitChartChanges(h, chart);
			return;
		}

		updateChartDataBindings(h, table, false,
				mappedBindingNameMap2TableColumnName);

		Axis xAxis = null;
		SeriesDefinition xAxisSD = null;
		// The category query is the first query of the first series of the first series definition
		// on the first axis, or on the chart itself when it has no axes.
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			xAxis = cwa.getAxes().get(0);
			xAxisSD = xAxis.getSeriesDefinitions().get(0);
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinition sd0 = cwoa
					.getSeriesDefinitions().get(0);
			xAxisSD = sd0;
		}

		Series baseSery = xAxisSD.getSeries().get(0);
		QueryImpl xAxisQuery = (QueryImpl) baseSery.getDataDefinition().get(0);
		String exprcn = xAxisQuery.getDefinition();
		String bindingName = JSExpressionUtil.expression2BindingName(exprcn);
		String colName = ChartPropertyUtil.getTableColumnName(bindingName,
				mappedBindingNameMap2TableColumnName);
		// The map must resolve the category binding: colName is dereferenced next, and the assert
		// only fires with assertions enabled.
		assert colName != null;
		if (!colName.equals(bindingName)) {
			xAxisQuery.setDefinition(JSExpressionUtil
					.bindingName2Expression(colName));
		}

		EList sdList = null;
		Iterator sdIter = null;
		// Value series definitions hang off the first axis associated with the category axis, or
		// off the first series definition of a chart without axes.
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			Axis xAxis2 = cwa.getAxes().get(0);
			AxisImpl xaImpl = (AxisImpl) xAxis2.getAssociatedAxes().get(0);
			sdList = xaImpl.getSeriesDefinitions();
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinitionImpl sdi0 = (SeriesDefinitionImpl) cwoa
					.getSeriesDefinitions().get(0);
			sdList = sdi0.getSeriesDefinitions();
		}

		sdIter = sdList.iterator();
		while (sdIter.hasNext()) {
			SeriesDefinition sd = (SeriesDefinition) sdIter.next();
			Series serie = sd.getDesignTimeSeries();
			EList queryList = serie.getDataDefinition();
			int listLengh = queryList.size();
			// Walks the queries from last to first. A query whose binding the map cannot resolve
			// is logged and left as it is; a resolved one gets its new row expression and is put
			// back at the same index.
			for (int i = listLengh - 1; i >= 0; i--) {
				QueryImpl query = (QueryImpl) queryList.get(i);
				if (query != null) {
					exprcn = query.getDefinition();
					bindingName = JSExpressionUtil
							.expression2BindingName(exprcn);
					colName = ChartPropertyUtil.getTableColumnName(bindingName,
							mappedBindingNameMap2TableColumnName);
					if (colName == null) {
						logger.log(Level.WARNING, "Column Binding error: "
								+ bindingName);
						continue;
					}
					query.setDefinition(JSExpressionUtil
							.bindingName2Expression(colName));
					queryList.remove(i);
					queryList.add(i, query);
				}
			}
		}

		commitChartChanges(h, chart);
	}
	/*
	 * for Summary Table, update column bindings for Chart according to Table
	 */

	private static void updateSummaryTableDatBindings(TableHandle table,
			ExtendedItemHandle h, Chart chartCM) throws SemanticException, ExecutionException {
		// Takes the table's first group, so the table needs at least one. The group key reduced to
		// a binding name is what the category query should use, and the group name is the target
		// of the aggregation bindings built below.
		TableGroupHandle tableGroup = ((TableGroupHandle) table.getGroups().get(0));
		String tableGroupName = tableGroup.getName();
		String tableGroupKeyBinding = JSExpressionUtil
				.expression2BindingName(tableGroup.getKeyExpr());

		Axis xAxis = null;
		SeriesDefinition xAxisSD = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			xAxis = cwa.getAxes().get(0);
			xAxisSD = xAxis.getSeriesDefinitions().get(0);
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinition sd0 = cwoa
					.getSeriesDefinitions().get(0);
			xAxisSD = sd0;
		}

		Series tmpSery = xAxisSD.getSeries().get(0);
		QueryImpl xAxisQuery = (QueryImpl) tmpSery.getDataDefinition().get(0);
		String exprcn = xAxisQuery.getDefinition();
		String bindingName = JSExpressionUtil.expression2BindingName(exprcn);
		String exprcnBindingName = bindingName;

		// isDefaultLayout means a single group whose key the category query already uses; value
		// queries then mostly keep their definitions.
		boolean isXAxisBindingColumn = tableGroupKeyBinding.equals(bindingName);
		int gCount = table.getGroups().getCount();
		boolean isDefaultLayout = false;
		if(gCount == 1 && tableGroupKeyBinding.equals(bindingName)) {
			isDefaultLayout = true;
		}
		TableAdapter tblAdapter = null;

		DataBindingHelper dataBindingHelper = new DataBindingHelper(table);
		// When the category query uses something other than the group key, it is moved to the key,
		// and on charts with axes the axis type follows the key's data type.
		if (!isXAxisBindingColumn) { // update XAxis
			DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter(table.getDataSet(), (ReportDesignHandle)table.getRoot());
			// For optimized IO data sets, a normalized IO column name is reduced to its plain
			// column name without quotes before it is used as the binding.
			if(adapter instanceof OptimizedIODatasetAdapter && IOUtil.isValidNormalizedIOColumnName(tableGroupKeyBinding))
			{
				tableGroupKeyBinding = IdentifierUtil.removeQuotes(IOUtil.getColumnNameFromNormalizedIOColumnName(tableGroupKeyBinding));
			}
			xAxisQuery.setDefinition(JSExpressionUtil
					.bindingName2Expression(tableGroupKeyBinding));
			
			String dataType = dataBindingHelper.getBindingDataType(tableGroupKeyBinding);
			if (chartCM instanceof ChartWithAxes) {
				((ChartWithAxes) chartCM).getAxes().get(0)
						.setType(ChartItemUtil.convertToAxisType(dataType));
			}
			// Without braces, this if guards the group check below: only charts with axes get an
			// axis format, set in view mode from the key binding's format, data type and the group
			// interval.
			if(chartCM instanceof ChartWithAxes)
			//is master table exist
			if(gCount>0) {
				TableGroupHandle tableGroup2 = ((TableGroupHandle) table.getGroups().get(0));
				// The TableAdapter is built once, on first need, and reused by the value query
				// loop.
				if(tblAdapter==null)
					tblAdapter = new TableAdapter(table, (ReportDesignHandle)table.getRoot());
				setXAxisFormat(h, table, xAxis, null , null, tblAdapter, true, 
						AdapterUtil.getFormat(tblAdapter.getBoundDataItem(tableGroupKeyBinding), dataType)
						, dataType, tableGroup2.getInterval(), tableGroupKeyBinding);
			}
		}

		EList sdList = null;
		Iterator sdIter = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			Axis xAxis2 = cwa.getAxes().get(0);
			AxisImpl xaImpl = (AxisImpl) xAxis2.getAssociatedAxes().get(0);
			sdList = xaImpl.getSeriesDefinitions();
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinitionImpl sdi0 = (SeriesDefinitionImpl) cwoa
					.getSeriesDefinitions().get(0);
			sdList = sdi0.getSeriesDefinitions();
		}

		sdIter = sdList.iterator();
		while (sdIter.hasNext()) {
			SeriesDefinition sd = (SeriesDefinition) sdIter.next();
			Series serie = sd.getDesignTimeSeries();
			EList queryList = serie.getDataDefinition();
			int listLengh = queryList.size();
			for (int i = listLengh - 1; i >= 0; i--) {
				QueryImpl query = (QueryImpl) queryList.get(i);
				if (query != null) {
					exprcn = query.getDefinition();
					// Each value query must resolve to a table binding; its name is read further
					// down without a null check.
					TableBoundDataColumn tableBoundDataColumn = dataBindingHelper
							.getBindingByName(
									null,
									false,
									false,
									JSExpressionUtil.expression2BindingName(exprcn));

					// The series tooltips are adjusted for each of its queries, before the query
					// itself is rewritten.
					updateSummaryTableTooltips((SeriesImpl) tmpSery, (SeriesImpl) serie, dataBindingHelper, 
							exprcnBindingName, tableGroupName, tableGroupKeyBinding, isDefaultLayout);
					String columnName = tableBoundDataColumn.getName();
					// Default layout: only bindings reserved for internal use change, to the
					// binding named by their expression; every other query keeps its definition.
					if(isDefaultLayout) {
						if(AggregationUtil.isiPortalInternalUse(columnName)) {
							query.setDefinition(JSExpressionUtil
									.bindingName2Expression(JSExpressionUtil.expression2BindingName(tableBoundDataColumn.getExpression())));
							queryList.remove(i);
							queryList.add(i, query);
						}
						continue;
					}
					
					// A binding already aggregated on this group needs no change.
					if(tableGroupName.equals(tableBoundDataColumn.getAggregateOn())) {
						continue;
					}
					// An internal-use name is replaced by the underlying binding named in its
					// expression before the aggregation name is built.
					if(AggregationUtil.isiPortalInternalUse(columnName)) {
						columnName = JSExpressionUtil.expression2BindingName(tableBoundDataColumn.getExpression());
					}
					
					if(tblAdapter==null)
						tblAdapter = new TableAdapter(table, (ReportDesignHandle)table.getRoot());
					
					// Bindings without an aggregate function stay as they are; aggregates are
					// rebound to AggregationUtil's name for the same function and column on this
					// group.
					String aggrFunction = tableBoundDataColumn.getAggregateFunction();
					if(aggrFunction == null) {
						continue;
					}
					
					query.setDefinition(JSExpressionUtil
							.bindingName2Expression(AggregationUtil.constructAggregationBindingName(aggrFunction, columnName,
									tableGroupName)));
					queryList.remove(i);
					queryList.add(i, query);
				}
			}
		}
	}
	
	/**
	 * Rewrites a value series tooltip for the summary layout. Only the first mouse-over
	 * show-tooltip trigger with text is handled; the method returns after it. In the default
	 * layout an internal-use name is replaced by its binding expression. Otherwise an internal-use
	 * name keeps its text up to the last occurrence of the old category binding and gets the group
	 * name appended: X_oldKey with group grp becomes the row expression of X_grp. A binding
	 * aggregated on another group is renamed for this group.
	 */
	private static void updateSummaryTableTooltips(SeriesImpl tmpSery, SeriesImpl tmpQS,
			DataBindingHelper dataBindingHelper, String exprcnBindingName,
			String tableGroupName, String tableGroupKeyBinding, boolean isDefaultLayout) throws SemanticException {
		EList triggers = tmpQS.getTriggers();
		if(triggers != null && triggers.size() > 0) {
			for(int i=0; i<triggers.size(); i++) {
				TriggerImpl trigger = (TriggerImpl)triggers.get(i);
				if(trigger.getCondition().equals(TriggerCondition.ONMOUSEOVER_LITERAL) && trigger.getAction().getType().equals(ActionType.SHOW_TOOLTIP_LITERAL)) {
					TooltipValue tv = (TooltipValue)trigger.getAction().getValue();
					if(tv.getText() != null && tv.getText().length() > 0) {
						String s = tv.getText();
						s = JSExpressionUtil.expression2BindingName(s);
						TableBoundDataColumn tableBoundDataColumn = dataBindingHelper.getBindingByName
								(null, false, false, s);
						if(isDefaultLayout) {
							if(AggregationUtil.isiPortalInternalUse(s)&& tableBoundDataColumn!=null) {
								tv.setText(tableBoundDataColumn.getExpression());
							}
							return;
						}
							
						if(AggregationUtil.isiPortalInternalUse(s)) {
							// The name must contain exprcnBindingName: with no occurrence
							// lastIndexOf gives -1 and substring throws.
							int idx = s.lastIndexOf(exprcnBindingName);
							String namePrefix = s.substring(0, idx);
							tv.setText(JSExpressionUtil.bindingName2Expression(namePrefix+tableGroupName));
						} else if(tableBoundDataColumn!=null &&
								tableBoundDataColumn.getAggregateOn()!=null && 
								!tableGroupName.equals(tableBoundDataColumn.getAggregateOn())) {
							tv.setText(JSExpressionUtil.bindingName2Expression(AggregationUtil.constructAggregationBindingName(tableBoundDataColumn.getAggregateFunction(), s,
									tableGroupName)));
						}
						return;
					}
				}
			}
		}
	}

	
	/**
	 * Collects the chart's column bindings from the table. It resets the item's bindings, resolves
	 * the x binding and then each y binding to a column name, and for each name copies the
	 * matching table binding's expression and data type into a new ComputedColumn. bindings and
	 * dataTypeList grow in step, x first; a name without a table binding adds nothing, and no x
	 * binding means nothing is collected. aggregateOn carries display text that
	 * getColumnDisplayName later returns.
	 */
	public static void setupChartDataBindings(ExtendedItemHandle h,
			TableHandle table, ChartProperties chartProps,
			ArrayList<ComputedColumn> bindings,
			ArrayList<String> dataTypeList, boolean filtersOnly) throws SemanticException, ExecutionException {
		// clear the column bindings in the design
		updateChartDataBindings(h, table, filtersOnly, null);

		AxisDataBinding xAxisBinding = chartProps.getDataBinding().getXAxis();
		if (xAxisBinding != null) {
			List<String> exprNames = new ArrayList<String>();
			List<Object> exprObjects = new ArrayList<Object>();

			// The x column name is kept for the summary tooltip rename below.
			String defaultXAxisAggrColName = resolveAxisDataBinding(
					xAxisBinding, exprNames, exprObjects);

			// add ColGroup+YAxis columns (if any)
			AxisDataBinding[] yAxisBindings = chartProps.getDataBinding()
					.getYAxis();
			for (AxisDataBinding yAxisBinding : yAxisBindings) {
				resolveAxisDataBinding(yAxisBinding, exprNames, exprObjects);
			}

			boolean isSummaryTable = table.isSummaryTable();
			// For summary tables, a tooltip header containing an underscore becomes the
			// aggregation binding when the table has more than one group. Example: header
			// SUM_amount with x column region becomes aggregation_SUM_SUM_amount_region.
			// Internal-use headers are set to themselves, and "default" is left alone.
			if (isSummaryTable) {
				if (chartProps.getDataBinding().getTooltipValue() != null
						&& chartProps.getDataBinding().getTooltipValue()
								.getColumnData() != null) {
					String aggrColName = chartProps.getDataBinding()
							.getTooltipValue().getColumnData().getHeader();
					if (aggrColName != null
							&& !aggrColName.equalsIgnoreCase("default")
							&& aggrColName.indexOf("_") != -1) {
						if (AggregationUtil.isiPortalInternalUse(aggrColName))
							chartProps.getDataBinding().getTooltipValue()
									.getColumnData().setHeader(aggrColName);
						else if (table.getGroups().getCount() > 1) {
							aggrColName = "aggregation_"
									+ aggrColName.substring(0,
											aggrColName.indexOf("_") + 1)
									+ aggrColName + "_" +
									defaultXAxisAggrColName;
							chartProps.getDataBinding().getTooltipValue()
									.getColumnData().setHeader(aggrColName);
						}
					}
				}
			}
			PropertyHandle columnBindingList = table.getColumnBindings();
			int exprLen = exprNames.size();
			// Table bindings are searched by exact name; the first one found supplies the
			// expression and type.
			for (int i = 0; i < exprLen; i++) {
				String name = exprNames.get(i);
				assert (name != null);

				ComputedColumn cc = new ComputedColumn();
				cc.setName(name);

				Object exprObj = exprObjects.get(i);

				// lookup bindings for matching expression
				Iterator itr = columnBindingList.iterator();
				while (itr.hasNext()) {
					ComputedColumnHandle binding = (ComputedColumnHandle) itr
							.next();
					if (!binding.getName().equals(name))
						continue;

					// this is the binding we are looking for...
					String dataType = binding.getDataType();
					// The source object is a TableColumnDefinition for column bindings and a
					// DataMartData otherwise, as resolveAxisDataBinding recorded it.
					String aggregatingName = exprObj instanceof TableColumnDefinition ? ((TableColumnDefinition) exprObj)
							.getExpr() : ((DataMartData) exprObj)
							.getDisplayName();
					cc.setAggregateOn(aggregatingName);
					// Summary tables also show the same text as the column's display name.
					if (isSummaryTable) {
						cc.setDisplayName(aggregatingName);
					}

					cc.setExpressionProperty(
							"expression",
							(Expression) binding.getExpressionProperty(
									"expression")
									.getValue());
					cc.setDataType(dataType);
					bindings.add(cc);
					dataTypeList.add(dataType);
					break;
				}

			}
		}
	}

	/**
	 * For a summary table, finds the binding that aggregates the x binding on YAxisOn. If the x
	 * binding has an aggregate function, the candidate's must be the same; the candidate's
	 * "Expression" argument must equal the x binding as a row expression, in the bre or JavaScript
	 * form according to its type. Falls back to the x binding name when nothing matches.
	 */
	private static String getYAggrBindingForSummaryTable(TableHandle table,
			String XAxisAggrBinding, String YAxisOn) throws ExecutionException {
		assert (table.isSummaryTable());

		// check if X is already aggregated
		Iterator itr = table.columnBindingsIterator();
		String XAxisAggrFunction = null;
		while (itr.hasNext()) {
			ComputedColumnHandle ccHandle = (ComputedColumnHandle) itr.next();
			if (ccHandle.getName().equals(XAxisAggrBinding)) {
				XAxisAggrFunction = ccHandle.getAggregateFunction();
				break;
			}
		}

		// look for matching column
		itr = table.columnBindingsIterator();
		while (itr.hasNext()) {
			ComputedColumnHandle ccHandle = (ComputedColumnHandle) itr.next();

			// match Y-Axis
			String YAxisAggrFunction = ccHandle.getAggregateFunction();
			if (YAxisAggrFunction == null)
				continue;
			if (XAxisAggrFunction != null
					&& !XAxisAggrFunction.equals(YAxisAggrFunction))
				continue;

			// match aggregation target
			if (!YAxisOn.equals(ccHandle.getAggregateOn()))
				continue;

			// match column expression
			ExpressionHandle exprHandle = AggregationUtil.getArgumentExpressionByName(
					ccHandle, "Expression");
			String exprValue = exprHandle.getStringExpression();
			String exprType = exprHandle.getType();
			if ("bre".equals(exprType)) {
				if (exprValue.equals(BREExpressionUtil
						.bindingName2Expression(XAxisAggrBinding)))
					return ccHandle.getName();
			} else {
				if (exprValue.equals(JSExpressionUtil
						.bindingName2Expression(XAxisAggrBinding)))
					return ccHandle.getName();
			}
		}

		// no matching aggregation found; fall back to the given binding
		return XAxisAggrBinding;
	}

	/**
	 * Resolves an axis binding to a column name and records it with its source object. A non-empty
	 * column header wins. Otherwise the data mart field's first column binding gives the result
	 * set column name; if extraction throws, the raw field text stays as the name with a null
	 * source. Null or empty values give null and add nothing to either list.
	 */
	private static String resolveAxisDataBinding(AxisDataBinding aAxisDataBinding, List<String> aResultColumns, List<Object> aTargets)
	{
		String colName = null;
		Object target = null;
		// Use the column then the data mart data
		TableColumnDefinition column = aAxisDataBinding.getColumnData();
		if (column != null)
		{
			colName = column.getHeader();
			if (colName != null)
			{
				if (colName.length() == 0)
				{
					colName = null;
				}
				else
				{
					target = column;
				}
			}
		}
		if (colName == null)
		{
			DataMartData dm = aAxisDataBinding.getDataMartData();
			if (dm != null)
			{
				colName = dm.getDataField();
				if (colName != null)
				{
					if(colName.length() == 0)
					{
						colName = null;
					}
					else
					{
						List<IColumnBinding> cbList = null;
						try
	                    {
		                    cbList = ExpressionUtil.extractColumnExpressions(colName);
	                    }
	                    catch (BirtException e)
	                    {
	                    	cbList = null;
	                    }
	                    if (cbList != null)

	                    {
	                    	// Only the first column reference of the field expression is used, so
	                    	// the list must not be empty.
	                    	colName = cbList.get(0).getResultSetColumnName();
	                    	target = dm;
	                    }
					}
				}
			}
		}
		if (colName != null) {
			aResultColumns.add(colName);
			aTargets.add(target);
		}
		return colName;
	}

	/**
	 * Tells whether a column may be bound; columns for internal use are
	 * excluded.
	 */
	private static boolean validcolumnBinding(String col)
	{
		return !TableAdapterUtil.isiPortalInternalUse(col);
	}

	/**
	 * Builds the series of a chart with axes. columns holds the category column first and the
	 * value columns after it; columnNames carries their data type names in the same order, since
	 * setupChartProperties passes its type list. groupYSeries splits the value columns into two
	 * groups, each non-empty group becomes one value series definition on the y axis, and the axis
	 * scale, axis formats and tooltip formats are set last from the same columns.
	 */
	public static void createSeriesForChartWithAxes(ExtendedItemHandle itemHandle, TableHandle tableHandle, ChartWithAxes chartWithAxes,
			Axis xAxis, Axis yAxis, ArrayList columns, ArrayList columnNames, ChartProperties chartProp, Locale locale,
			TableAdapter ta, Boolean bHyperlink) throws ExecutionException, SemanticException
	{
		ChartType chartType = chartProp.getChartType();
		Iterator iter = columns.iterator();
		// the first column feeds the x-axis, the rest the y-series
		ComputedColumn xColumn = (ComputedColumn) iter.next();
		// FlashChart models use the plain create factories and native charts the createDefault
		// ones, throughout this method.
		boolean bNativeChart = !isFlashChart(itemHandle);
		Series xSeries = bNativeChart ? SeriesImpl.createDefault() : SeriesImpl.create();
		Query xQuery = QueryImpl.create(replaceQuerySyntax(xColumn.getName()));
		xSeries.getDataDefinition().add(xQuery);
		xSeries.setSeriesIdentifier(buildString(getColumnDisplayName(tableHandle, xColumn)));

		ActionHandle actionHandle = null;
		// bHyperlink has three states: TRUE records that the hyperlink is copied and takes the
		// action of the category column's expression, FALSE records that it is not, and null
		// leaves the setting alone.
		if (Boolean.TRUE.equals(bHyperlink))
		{
			copyRemoveHyperlink(itemHandle, chartWithAxes, true);
			actionHandle = ta.getActionHandle(xColumn.getExpressionProperty("expression"));
		}
		else if (Boolean.FALSE.equals(bHyperlink))
		{
			copyRemoveHyperlink(itemHandle, chartWithAxes, false);
		}

		SeriesDefinition xSeriesDefinition = bNativeChart ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
		xSeriesDefinition.getSeries().add(xSeries);
		xAxis.getSeriesDefinitions().add(xSeriesDefinition);

		String dimension = chartProp.getApperance().getDimention();
		// The dimension text must be numeric. 2 is the value setDimension turns into
		// ChartDimension's three-dimensional literal, which gets a depth axis with hidden labels
		// and a 45-degree rotation here.
		if (dimension != null && Integer.parseInt(dimension) == 2)
		{
			// adds the ancillary (depth) axis and the rotation
			Axis zAxis = bNativeChart ? AxisImpl.createDefault(3) : AxisImpl.create(3);
			zAxis.setType(AxisType.TEXT_LITERAL);
			zAxis.getLabel().setVisible(false);
			zAxis.setOrientation(Orientation.VERTICAL_LITERAL);
			xAxis.getAncillaryAxes().add(zAxis);
			SeriesDefinition zSeriesDefinition = bNativeChart ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
			zAxis.getSeriesDefinitions().add(zSeriesDefinition);
			if (bNativeChart)
			{
				chartWithAxes.setRotation(Rotation3DImpl.createDefault(new Angle3D[] { Angle3DImpl.createDefault(0.0, 45.0, 0.0) }));
			}
			else
			{
				chartWithAxes.setRotation(Rotation3DImpl.create(new Angle3D[] { Angle3DImpl.create(0.0, 45.0, 0.0) }));
			}
		}

		// Y grouping needs the flag and a non-empty grouping column; each value series definition
		// then gets a grouping query sorted ascending.
		boolean bYGrouping = chartProp.getApperance().getGroupingAtY() != null
				&& chartProp.getApperance().getGroupingAtY().booleanValue()
				&& chartProp.getApperance().getYGroupingOn().length() > 0;

		List<Series> ySeriesList = new ArrayList<Series>();
		ArrayList<ComputedColumn> yColumns = new ArrayList<ComputedColumn>();
		while (iter.hasNext())
		{
			yColumns.add((ComputedColumn) iter.next());
		}
		List<List<ComputedColumn>> yColumnGroups = new ArrayList<List<ComputedColumn>>();
		List<List<AxisDataBinding>> yBindingGroups = new ArrayList<List<AxisDataBinding>>();
		// yColumnGroups and yBindingGroups come back with matching positions, one group for each
		// half of the y bindings.
		groupYSeries(chartProp, yColumns, yColumnGroups, yBindingGroups);

		for (int index = 0; index < yColumnGroups.size(); index++)
		{
			Series ySeries = createAxesChartSeries(tableHandle, yColumnGroups.get(index), yBindingGroups.get(index), chartType,
					chartProp, locale, bNativeChart, ta);
			// A group whose slots are all null yields no series and adds no series definition.
			if (ySeries != null)
			{
				ySeriesList.add(ySeries);
				if (actionHandle != null)
				{
					copyAction(ySeries, actionHandle);
				}
				SeriesDefinition ySeriesDefinition = bNativeChart ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
				if (!bNativeChart)
				{
					// FlashChart models get the fixed 31-colour palette here, which the shift
					// below then offsets by group.
					setSeriesPaletteColors(ySeriesDefinition);
				}
				ySeriesDefinition.getSeries().add(ySeries);
				// The literal true picks the boolean overload, so grouping is enabled on every
				// value series definition, with the x grouping unit when one is set.
				setSeriesGrouping(chartProp, ySeriesDefinition, true);
				if (bYGrouping)
				{
					ySeriesDefinition.setQuery(createYGroupingQuery(chartProp, locale));
					ySeriesDefinition.setSorting(SortOption.ASCENDING_LITERAL);
				}
				yAxis.getSeriesDefinitions().add(ySeriesDefinition);
				if (!bNativeChart)
				{
					// give each y-axis its own palette offset
					ySeriesDefinition.getSeriesPalette().shift(18 * index, 20 * (index + 1));
				}
			}
		}

		// Scale, then x and y formats; the x pattern and the y patterns, one per value column,
		// feed the tooltip formats.
		setAxesScales(yAxis, chartProp);
		String xFormat = setXAxisFormat(itemHandle, tableHandle, xAxis, columnNames, chartProp, ta, false, null, null, null, null);
		List yFormats = setYAxisFormat(yAxis, chartType, chartProp, columnNames, ta, yColumns, itemHandle, tableHandle);
		setTooltipFormat(chartType.getType(), ta, columns, ySeriesList, tableHandle, locale, xFormat, yFormats,
				(String) columnNames.get(0), null, itemHandle);
	}

	/**
	 * Returns a script that formats a number for a tooltip: a comment holding aTooltip and the
	 * expression, then a function that builds an ICU NumberFormat for the locale's language and
	 * country, applies the Java pattern and formats the expression's value, called at once.
	 * Example: row["amt"] with "#,##0.00" gives a script ending in getNumberFunction();. A null
	 * expression, pattern or tooltip gives an empty string.
	 */
	public static String getNumberFormatInJSExpression(String aExpression, String aJavaFormatPattern, String aTooltip, Locale aLocale)
	{
		if (aExpression == null || aJavaFormatPattern == null || aTooltip == null)
			return "";
		String retValue = aExpression;

		StringBuffer sb = new StringBuffer();
		// The leading comment with the marker lets later updates tell a generated script from a
		// plain row reference.
		sb.append("/* " + aTooltip + "  " + aExpression + " */ \n");

		sb.append("getNumberFunction = function(){");
		sb.append("var numberFormat =com.ibm.icu.text.NumberFormat.getInstance( ");
		sb.append("new java.util.Locale(");
		sb.append("\"" + aLocale.getLanguage() + "\"");
		sb.append(",");
		sb.append("\"" + aLocale.getCountry() + "\"");
		sb.append("));");

		sb.append("numberFormat.applyPattern(\"" + aJavaFormatPattern + "\");");

		sb.append("var numberString = numberFormat.format( " + aExpression + ");");

		sb.append("return numberString; }; getNumberFunction();");

		retValue = sb.toString();
		return retValue;
	}

	/**
	 * Splits value columns into two groups for the two y axes. The first length / 2 bindings form
	 * group 1 and the rest group 2; each non-empty binding takes the next column in order, each
	 * empty one a null placeholder. Example: bindings [A, empty, B] with two columns give [A's
	 * column] and [null, B's column]; a single binding leaves group 1 empty. Nothing is added
	 * without columns or bindings. Non-empty bindings must not outnumber the columns.
	 */
	private static void groupYSeries(ChartProperties chartProp, ArrayList<ComputedColumn> yColumns, List<List<ComputedColumn>> columnsList2, List<List<AxisDataBinding>> ySeries)
	{
		int numOfYAxis = 2; 
		AxisDataBinding[] axisBindings = chartProp.getDataBinding().getYAxis();
		if (yColumns.size() > 0 && axisBindings.length > 0)
		{
			// the first half of the bindings goes to the first y-axis, the rest to the second;
			// empty bindings get a null column
			int middleIndex = axisBindings.length / numOfYAxis;
			List<ComputedColumn> yColumnsList1 = new ArrayList();
			List<ComputedColumn> yColumnsList2 = new ArrayList();
			List<AxisDataBinding> yAxisBindingList1 = new ArrayList<AxisDataBinding>();
			List<AxisDataBinding> yAxisBindingList2 = new ArrayList<AxisDataBinding>();
			int yAxisbindingindex = 0;
			for (int i = 0; i < axisBindings.length; i++)
			{

				AxisDataBinding axisBinding = axisBindings[i];
				if(i < middleIndex)
				{
					yAxisBindingList1.add(axisBinding);	
					if(!isNullAxisDataBinding(axisBinding))
					{
						yColumnsList1.add(yColumns.get(yAxisbindingindex));
						yAxisbindingindex ++;
					}
					else
					{
						yColumnsList1.add(null);	
					}
					
				}
				else
				{
					yAxisBindingList2.add(axisBinding);
					if(!isNullAxisDataBinding(axisBinding))
					{
						yColumnsList2.add(yColumns.get(yAxisbindingindex));
						yAxisbindingindex ++;
					}
					else
					{
						yColumnsList2.add(null);	
					}
				}
				
			}
			
			columnsList2.add(yColumnsList1);
			columnsList2.add(yColumnsList2);

			ySeries.add(yAxisBindingList1);
			ySeries.add(yAxisBindingList2);
		}
	}
	/**
	 * A binding counts as empty when it is null or has neither a non-empty column header nor a
	 * non-empty data mart field.
	 */
	private static boolean isNullAxisDataBinding(AxisDataBinding axisBinding) {
		//dummy binding:
		if(axisBinding == null)
			return true;
		boolean isNull = true;
		TableColumnDefinition columnData = axisBinding.getColumnData();
		if(columnData != null && 
				columnData.getHeader() != null&&columnData.getHeader().length()>0)
			isNull = false;
		DataMartData dataMartData = axisBinding.getDataMartData();
		if(isNull&& dataMartData != null && 
				dataMartData.getDataField() != null && dataMartData.getDataField().length() >0)
			isNull = false;
		return isNull;
	}

	/**
	 * With true, enables grouping on the series definition and copies the x grouping unit when one
	 * is set; with false, disables grouping.
	 */
	private static void setSeriesGrouping(ChartProperties chartProp, SeriesDefinition sd, boolean bNativeChart)
	{
		if (bNativeChart)
		{
			SeriesGrouping sg = sd.getGrouping();
			String xGroupUnit = chartProp.getApperance().getXGroupingOn();
			if (xGroupUnit != null)
				sg.setGroupingUnit(GroupingUnitType.get(xGroupUnit));

			sg.setEnabled(true);
		}
		else
		{
			sd.getGrouping().setEnabled(false);
		}
	}

	/**
	 * Enables grouping with the aggregate function of y binding columnIndex, taken from its column
	 * data, else from its data mart data, first aggregate only; the x grouping unit is copied when
	 * set. No aggregate disables grouping. columnIndex must be a valid y binding index.
	 */
	private static void setSeriesGrouping(ChartProperties chartProp, SeriesDefinition sd, int columnIndex)
	{
		AggregateDefinition aggregation = null;

		// check for aggregate
		if (chartProp.getDataBinding().getYAxis(columnIndex).getColumnData() != null
				&& chartProp.getDataBinding().getYAxis(columnIndex).getColumnData().getAggregate() != null
				&& chartProp.getDataBinding().getYAxis(columnIndex).getColumnData().getAggregate().length > 0)
		{
			aggregation = chartProp.getDataBinding().getYAxis(columnIndex).getColumnData().getAggregate()[0];
		}
		else if (chartProp.getDataBinding().getYAxis(columnIndex).getDataMartData() != null
				&& chartProp.getDataBinding().getYAxis(columnIndex).getDataMartData().getAggregate() != null
				&& chartProp.getDataBinding().getYAxis(columnIndex).getDataMartData().getAggregate().length > 0)
		{
			aggregation = chartProp.getDataBinding().getYAxis(columnIndex).getDataMartData().getAggregate()[0];
		}

		if (aggregation != null)
		{
			SeriesGrouping sg = sd.getGrouping();
			sg.setAggregateExpression(aggregation.getFunc());

			String xGroupUnit = chartProp.getApperance().getXGroupingOn();
			if (xGroupUnit != null)
				sg.setGroupingUnit(GroupingUnitType.get(xGroupUnit));

			sg.setEnabled(true);
		}
		else
		{
			sd.getGrouping().setEnabled(false);
		}

	}

	/**
	 * Sets min, max and step of the y scale from the appearance's y scale, or from the first entry
	 * of its y axis list when that is missing. Values are parsed with Double.valueOf, so
	 * non-numeric text throws; empty or null values leave that setting alone. Example: min "0",
	 * max "100", empty step and step number "5" give 0, 100 and a step of 5.0.
	 */
	public static void setAxesScales(Axis yAxis, ChartProperties chartProp)
	{
		ChartAppearance appearance = chartProp.getApperance();
		AxisScale scale = appearance.getScaleForYAxis();
		// fall back to the scale of the first y-axis
		if (scale == null)
		{
			YAxisList yAxes = appearance.getYAxes();
			if (yAxes != null)
			{
				YAxis[] yAxisArray = yAxes.getYAxis();
				if (yAxisArray != null && yAxisArray.length > 0)
					scale = yAxisArray[0].getScaleForYAxis();
			}
		}
		if (scale != null)
		{
			String minValue = scale.getMinValue();
			if (minValue != null && minValue.length() > 0)
			{
				NumberDataElement min = NumberDataElementImpl.create(Double.valueOf(minValue));
				yAxis.getScale().setMin(min);
			}
			String maxValue = scale.getMaxValue();
			if (maxValue != null && maxValue.length() > 0)
			{
				NumberDataElement max = NumberDataElementImpl.create(Double.valueOf(maxValue));
				yAxis.getScale().setMax(max);
			}
			String step = scale.getStep();
			if (step == null || step.length() == 0)
				step = scale.getStepNumber();
			if (step != null && step.length() > 0)
			{
				double stepValue = Double.valueOf(step);
				yAxis.getScale().setStep(stepValue);
			}
		}
	}

	/**
	 * Tooltip text for a binding: the row expression of its column header, else the raw data mart
	 * field; an empty string for no binding. A non-null binding must have one of the two.
	 */
	static String getTooltipValue(AxisDataBinding tooltipBinding)
	{
		if (tooltipBinding != null)
		{
			TableColumnDefinition column = tooltipBinding.getColumnData();
			if (column != null)
				return JSExpressionUtil.bindingName2Expression(column.getHeader());
			return tooltipBinding.getDataMartData().getDataField();
		}
		return "";
	}

	/**
	 * Builds one value series for a group of columns, or null when every slot is null. The series
	 * class follows the chart type and the sub type sets stacking. Each slot adds one query: a
	 * null slot an empty query so positions stay aligned, a real column its row expression. The
	 * series identifier ends as the last real column's display name. A tooltip trigger is added
	 * last.
	 */
	private static Series createAxesChartSeries(TableHandle tabelHandle, List<ComputedColumn> yColumns, List<AxisDataBinding> yAxisBindings,
			ChartType chartType, ChartProperties chartProp, Locale locale, boolean bNativeChart, TableAdapter ta) throws ExecutionException
	{
		boolean noYAxis = true;
		for (ComputedColumn ycolumn : yColumns)
		{
			if(ycolumn != null)
				noYAxis = false;
		}
		if(noYAxis)
			return null;
		Series yAxis = createTypeSpecificSeries(chartType.getType(), bNativeChart);
		setSubTypeProps(yAxis, chartType);
		for (int index = 0; index < yColumns.size(); index++)
		{
			Object target = null;
			Query yQuery = null;
			ComputedColumn yColumn = yColumns.get(index);
			
			if(yColumn == null)
			{
				yQuery = QueryImpl.create("");
			}
			else
			{
				String yColName = getColumnDisplayName(tabelHandle, yColumn);
				yAxis.setSeriesIdentifier(buildString(yColName));

				yQuery = QueryImpl.create(replaceQuerySyntax(yColumn.getName()));
				AggregateDefinition aggDef = null;
				AxisDataBinding axisBinding = yAxisBindings.get(index);
				if(axisBinding.getColumnData() != null && axisBinding.getColumnData().getAggregate() != null &&
						axisBinding.getColumnData().getAggregate().length > 0)
					aggDef = axisBinding.getColumnData().getAggregate()[0];
				else if(axisBinding.getDataMartData() != null && axisBinding.getDataMartData().getAggregate() != null &&
						axisBinding.getDataMartData().getAggregate().length > 0)
					aggDef = axisBinding.getDataMartData().getAggregate()[0];
				
				// Each real query gets its own grouping object; only an aggregate on its binding
				// enables it, with that function.
				SeriesGrouping grouping = SeriesGroupingImpl.create();
				yQuery.setGrouping(grouping);
				
				if(aggDef != null){
					grouping.setAggregateExpression(aggDef.getFunc());					
					grouping.setEnabled(true);
				}
			}
			yAxis.getDataDefinition().add(yQuery);
		}
		setShowTooltipOnSeries(yAxis, chartProp, null, locale, ta);

		return yAxis;

	}

	/**
	 * Prefixes the name with "=" when it contains one; extractString removes
	 * the prefix again.
	 */
	public static String buildString(String name)
	{
		if (name == null)
			return null;
		// Example: "a=b" becomes "=a=b", and extractString turns it back into "a=b"; names without
		// "=" pass unchanged, so the pair round-trips every non-null name.
		if (name.indexOf("=") != -1)
			return "=" + name;
		return name;
	}

	/**
	 * Removes one leading "=", undoing buildString; null stays null.
	 */
	public static String extractString(String name)
	{
		if (name == null)
			return null;
		if (name.startsWith("="))
			return name.substring("=".length());
		return name;
	}

	/**
	 * Adds a mouse-over tooltip trigger to the series when the chart shows tooltips; its text is
	 * the tooltip binding's expression. For date, time or date-time tooltips, expressions other
	 * than the built-in keywords are wrapped in a date formatting script, and the data point
	 * components get a date format specifier. For the script, the x grouping takes precedence over
	 * the table group interval.
	 */
	public static void setShowTooltipOnSeries(Series aSeries, ChartProperties aChartProp, ComputedColumn aTooltipColumn, Locale aLocale, TableAdapter ta)
	{
		if (aChartProp.getDataBinding().isShowTooltip() == false)
			return;

		AxisDataBinding tooltipBinding = aChartProp.getDataBinding().getTooltipValue();
		String exprCode = getTooltipValue(tooltipBinding);

		TableColumnDefinition tooltipColumn = tooltipBinding == null ? null : tooltipBinding.getColumnData();

		// see if we need to format a date field for tooltip
		if (isDateTimeTooltipValue(aChartProp, aSeries))
		{
			int dataType;
			Format fo = null;
			String pt = "Unformatted";
			String groupUnit = null;
			// For a column binding, the type code and first category pattern come from the column,
			// and the specifier uses the x grouping only when the tooltip column is the x column;
			// a data mart binding always uses the x grouping.
			if (tooltipColumn != null)
			{
				dataType = tooltipColumn.getDataType();
				fo = tooltipColumn.getFormat();
				if (fo != null)
				{
					pt = fo.getDateTimeFormat().getCategoryChoice(0).getPattern();
				}
				if(tooltipColumn.getHeader().equals(aChartProp.getDataBinding().getXAxis().getColumnData().getHeader() ))
					groupUnit = aChartProp.getApperance().getXGroupingOn();
			}
			else
			{
				dataType = convertDataType(tooltipBinding.getDataMartData().getDataType());
				groupUnit = aChartProp.getApperance().getXGroupingOn();
			}
			
			// The table's group interval for the tooltip column, such as "month", becomes a unit
			// such as "months" for use when no grouping is set.
			String interval = ta != null ? ta.getGroupInterval(tooltipColumn != null ? tooltipColumn.getHeader() : null) : null;
			String intervalUnit = convertToGroupUnit(interval);
			// the built-in tooltip values are left as they are
			if (!"categoryData".equals(exprCode) && !"valueSeriesName".equals(exprCode) && !"valueData".equals(exprCode))
			{
				// the x-axis grouping goes first, then the adapter's group interval
				String groupingOn = aChartProp.getApperance().getXGroupingOn();
				
				exprCode = getDateTimeFormatInJSExpression(exprCode, pt, dataType, "TooltipColumn: ", aLocale, groupingOn != null ? groupingOn : intervalUnit);
			}
			setTooltipFormatForDateTimeType(aSeries, fo, dataType, groupUnit != null ? groupUnit : intervalUnit);

		}

		// Tooltip delay 0; the trigger is added even when the text is empty.
		TooltipValue tooltip = TooltipValueImpl.create(0, exprCode);
		aSeries.getTriggers().add(TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL, ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL, tooltip)));
	}

	/**
	 * Maps a singular interval name, ignoring case, to the plural unit the format builders expect:
	 * "Month" gives "months". Null or any other text gives null.
	 */
	private static String convertToGroupUnit(String interval)
	{
		if ("year".equalsIgnoreCase(interval))
		{
			return "years";
		}
		else if ("quarter".equalsIgnoreCase(interval))
		{
			return "quarters";
		}
		else if ("month".equalsIgnoreCase(interval))
		{
			return "months";
		}
		else if ("week".equalsIgnoreCase(interval))
		{
			return "weeks";
		}
		else if ("day".equalsIgnoreCase(interval))
		{
			return "days";
		}
		else if ("hour".equalsIgnoreCase(interval))
		{
			return "hours";
		}
		else if ("minute".equalsIgnoreCase(interval))
		{
			return "minutes";
		}
		else if ("second".equalsIgnoreCase(interval))
		{
			return "seconds";
		}
		return null;
	}

	/**
	 * Builds a script expression that formats a date value in datetime type
	 * for a tooltip or legend.
	 * 
	 * @param dateValueName script expression of the date value
	 * @param format format name or custom pattern
	 * @param dateTimeType 1 = date and time, 2 = date only, 3 = time only
	 * @param legendName name written into the leading script comment
	 * @param locale locale of the date format
	 * @param timeUnit time unit; if empty, the tooltip pattern is used
	 * @return the script expression
	 */
	private static String getDateTimeFormatInJSExpression( String dateValueName,
			String format, int dateTimeType, String legendName, Locale locale,
			String timeUnit )
	{
		String dateValue = dateValueName;
		String formatPattern = "";
		// A non-empty unit picks the legend table, whose pattern depends on the unit, such as
		// "MMM, yyyy" for months; otherwise the tooltip table picks by format name alone.
		if ( timeUnit != null && !timeUnit.equals( "" ) )
		{
			formatPattern = getFormatPatternForLegend( format,
					timeUnit,
					dateTimeType );
		}
		else
		{
			formatPattern = getFormatPatternForTooltip( format, dateTimeType );
		}

		StringBuffer sb = new StringBuffer( );

		// keep the names from closing the script comment early
		String commentText = ( legendName + "  " + dateValueName ).replace( "*/", "* /" );
		sb.append( "/* " + commentText + " */ \n" );
		sb.append( "getDateFunction = function(){" );
		sb.append( "var cal = java.util.Calendar.getInstance();" );
		sb.append( "cal.set(" );
		// cal.set gets year, month and day for types 1 and 2, and hours, minutes and seconds for
		// types 1 and 3, with zeros for the date part of type 3. Example for type 2 and value v:
		// cal.set(v.getYear() + 1900,v.getMonth(),v.getDate()); getYear counts years from 1900.
		if ( dateTimeType == 1 || dateTimeType == 2 )
		{
			sb.append( dateValue + ".getYear() + 1900," );
			sb.append( dateValue + ".getMonth()," ); // from 0 to 11, same as
														// Java Date/Calendar
			sb.append( dateValue + ".getDate()" );
		}
		if ( dateTimeType == 1 || dateTimeType == 3 )
		{
			if ( dateTimeType == 1 )
			{
				sb.append( "," );
			}
			else
			// only time
			{
				sb.append( "0, 0, 0, " );
			}
			sb.append( dateValue + ".getHours()," );
			sb.append( dateValue + ".getMinutes()," );
			sb.append( dateValue + ".getSeconds()" );
		}
		sb.append( ");" ); // end of cal.set()

		// Time-only values start from a short time instance, the rest from a medium date instance;
		// applyPattern below then replaces the pattern.
		if ( dateTimeType == 3 )
			// only time
		{
			sb.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT, " );
		}
		else
		// date time
		{
			sb.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getDateInstance(java.text.DateFormat.MEDIUM, " );
		}
		sb.append( "new java.util.Locale(" );
		sb.append( "\"" + locale.getLanguage( ) + "\"" );
		sb.append( "," );
		sb.append( "\"" + locale.getCountry( ) + "\"" );
		sb.append( "));" ); // end of new Locale()
		// escape the pattern so it stays inside the script string literal
		String escapedPattern = formatPattern.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
		sb.append( "dateFormat.applyPattern(\"" + escapedPattern + "\");" );
		sb.append( "var dateString = dateFormat.format(cal.getTime());" );

		sb.append( "return dateString; }; getDateFunction();" );

		return sb.toString( );
	}

	/**
	 * Chooses the tooltip pattern table: 2 date only, 3 time only, and any other code date-time.
	 */
	private static String getFormatPatternForTooltip( String format,
			int dateTimeType )
	{
		switch ( dateTimeType )
		{
			case 2: // date only
				return getTooltipFormat4_DateOnly_DataType( format );
			case 3: // time only
				return getTooltipFormat4_TimeOnly_DataType( format );
			default:
				return getTooltipFormat4_DateTime_DataType( format );
		}
	}

	/**
	 * Null or "Unformatted" gives "hh:mm a"; Long, Medium and SHORT Time, ignoring case, give
	 * fixed patterns; any other text is used as a custom pattern, so "HH:mm" comes back unchanged.
	 */
	private static String getTooltipFormat4_TimeOnly_DataType( String format )
	{
		String formatPattern = "";
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "hh:mm a";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			formatPattern = "hh:mm:ss a zz";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "SHORT Time" ) )
		{
			formatPattern = "hh:mm";
		}
		else
		{
			formatPattern = format;
		}

		return formatPattern;
	}

	/**
	 * Named date formats map to fixed patterns, with Full, Long and General Date all "MMMM d,
	 * yyyy" and short Date "MM/d/yyyy"; null or Unformatted gives "MMM d, yyyy"; other text is
	 * taken as a custom pattern.
	 */
	private static String getTooltipFormat4_DateOnly_DataType( String format )
	{
		String formatPattern = "";
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "MMM d, yyyy"; // default
		}
		else if ( format.equalsIgnoreCase( "Full Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Long Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Medium Date" ) )
		{
			formatPattern = "MMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "short Date" ) )
		{
			formatPattern = "MM/d/yyyy";
		}
		else if ( format.equalsIgnoreCase( "General Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else
		{
			formatPattern = format;
		}

		return formatPattern;
	}

	/**
	 * Both date and time names apply here. General Date adds time and zone, "MMMM d, yyyy hh:mm:ss
	 * a z", while Full, Long, Medium and short Date leave the time out; other text is used as a
	 * custom pattern.
	 */
	private static String getTooltipFormat4_DateTime_DataType( String format )
	{
		String formatPattern = "";
		if ( format == null || format.equalsIgnoreCase( "Unformatted" ) )
		{
			formatPattern = "MMM d, yyyy hh:mm a";// default
		}
		else if ( format.equalsIgnoreCase( "Full Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Long Date" ) )
		{
			formatPattern = "MMMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "Medium Date" ) )
		{
			formatPattern = "MMM d, yyyy";
		}
		else if ( format.equalsIgnoreCase( "short Date" ) )
		{
			formatPattern = "MM/d/yyyy";
		}
		else if ( format.equalsIgnoreCase( "General Date" ) )
		{
			formatPattern = "MMMM d, yyyy hh:mm:ss a z";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			formatPattern = "hh:mm:ss a zz";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "SHORT Time" ) )
		{
			formatPattern = "hh:mm";
		}
		else
		{
			formatPattern = format;
		}

		return formatPattern;
	}

	/**
	 * Chooses the legend table, which formats by time unit: 2 date only, 3 time only, any other
	 * code date-time. The format name and unit must both be non-null.
	 */
	private static String getFormatPatternForLegend( String format,
			String timeUnit, int dateTimeType )
	{
		switch ( dateTimeType )
		{
			case 2: // date only
				return getLegendFormat4_DATEONLY_DataType( format, timeUnit );
			case 3: // time only
				return getLegendFormat4_TIMEONLY_DataType( format, timeUnit );
			default:
				return getLegendFormat4_DATETIME_DataType( format, timeUnit );
		}
	}

	/**
	 * Time-only legends: an Hours unit gives the hour, Minutes adds minutes, any other unit adds
	 * seconds. Long and Medium Time add the AM/PM marker and Long Time the zone too; Unformatted,
	 * Short Time and custom formats share the plain patterns, so Minutes gives "hh:mm". Units
	 * compare ignoring case.
	 */
	private static String getLegendFormat4_TIMEONLY_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		if ( format.equalsIgnoreCase( "Unformatted" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		else if ( format.equalsIgnoreCase( "Long Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh a z";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm a z";
			else
				formatPattern = "hh:mm:ss a z";
		}
		else if ( format.equalsIgnoreCase( "Medium Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh a";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm a";
			else
				formatPattern = "hh:mm:ss a";
		}
		else if ( format.equalsIgnoreCase( "Short Time" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		else
		// custom
		{
			if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "hh";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "hh:mm";
			else
				formatPattern = "hh:mm:ss";
		}
		return formatPattern;
	}

	/**
	 * Date-only legends. General, Full and Long Date set a pattern only for Years, Months, Weeks
	 * and Days, so Quarters leaves an empty pattern; Medium and Short Date fall back to a day
	 * pattern for any other unit; Unformatted and custom formats also handle Quarters. Example:
	 * Short Date with Months gives "MM/yy".
	 */
	private static String getLegendFormat4_DATEONLY_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		if ( format.equalsIgnoreCase( "General Date" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Years" ) )
				formatPattern = "yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Months" ) )
				formatPattern = "MMMM, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Days" )
					|| timeUnit.equalsIgnoreCase( "Weeks" ) )
				formatPattern = "MMMM d, yyyy z";
		}
		else
			if ( format.equalsIgnoreCase( "Full Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Long Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Medium Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMM, yyyy";
				else
					formatPattern = "MMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Short Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MM/yy";
				else
					formatPattern = "MM/d/yy";
			}
			else
				if ( format.equalsIgnoreCase( "Unformatted" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
				}
				else
				// custom
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
				}

		return formatPattern;
	}

	/**
	 * Date-time legends: each format name has a pattern per unit from years down to seconds, and a
	 * custom format is replaced by the unit pattern, its own text unused. Examples: Unformatted
	 * with Hours gives "MMM d, yyyy hh"; General Date with Quarters gives "QQQQ, yyyy z". A unit
	 * outside the list leaves an empty pattern, except for Medium and Short Date, which fall back
	 * to a day pattern.
	 */
	private static String getLegendFormat4_DATETIME_DataType( String format,
			String timeUnit )
	{
		String formatPattern = "";

		if ( format.equalsIgnoreCase( "General Date" ) )
		{
			if ( timeUnit.equalsIgnoreCase( "Years" ) )
				formatPattern = "yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
				formatPattern = "QQQQ, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Months" ) )
				formatPattern = "MMMM, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Days" )
					|| timeUnit.equalsIgnoreCase( "Weeks" ) )
				formatPattern = "MMMM d, yyyy z";
			else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
				formatPattern = "MMMM d, yyyy hh a z";
			else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
				formatPattern = "MMMM d, yyyy hh:mm a z";
			else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
				formatPattern = "MMMM d, yyyy hh:mm:ss a z";
		}
		else
			if ( format.equalsIgnoreCase( "Full Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
					formatPattern = "MMMM d, yyyy hh:mm:ss";
			}
			else if ( format.equalsIgnoreCase( "Long Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMMM, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Days" )
						|| timeUnit.equalsIgnoreCase( "Weeks" ) )
					formatPattern = "MMMM d, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
					formatPattern = "MMMM d, yyyy hh:mm";
				else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
					formatPattern = "MMMM d, yyyy hh:mm:ss";
			}
			else if ( format.equalsIgnoreCase( "Medium Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQQ, yyyy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MMM, yyyy";
				else
					formatPattern = "MMM d, yyyy";
			}
			else if ( format.equalsIgnoreCase( "Short Date" ) )
			{
				if ( timeUnit.equalsIgnoreCase( "Years" ) )
					formatPattern = "yy";
				else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
					formatPattern = "QQ, yy";
				else if ( timeUnit.equalsIgnoreCase( "Months" ) )
					formatPattern = "MM/yy";
				else
					formatPattern = "MM/d/yy";
			}
			else
				if ( format.equalsIgnoreCase( "Unformatted" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss";
				}
				else if ( format.equalsIgnoreCase( "Long Time" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy a z";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh a z";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm a z";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss a z";
				}
				else if ( format.equalsIgnoreCase( "Medium Time" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy a";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh a";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm a";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss a";
				}
				else if ( format.equalsIgnoreCase( "Short Time" ) )
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MM, yy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MM d, yy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MM d, yy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MM d, yy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MM d, yy hh:mm:ss";
				}
				else
				// custom
				{
					if ( timeUnit.equalsIgnoreCase( "Years" ) )
						formatPattern = "yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Quarters" ) )
						formatPattern = "QQQ, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Months" ) )
						formatPattern = "MMM, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Days" )
							|| timeUnit.equalsIgnoreCase( "Weeks" ) )
						formatPattern = "MMM d, yyyy";
					else if ( timeUnit.equalsIgnoreCase( "Hours" ) )
						formatPattern = "MMM d, yyyy hh";
					else if ( timeUnit.equalsIgnoreCase( "Minutes" ) )
						formatPattern = "MMM d, yyyy hh:mm";
					else if ( timeUnit.equalsIgnoreCase( "Seconds" ) )
						formatPattern = "MMM d, yyyy hh:mm:ss";
				}

		return formatPattern;
	}

	/**
	 * Set the tooltip date time string format specifier for data points of the
	 * series.
	 * 
	 * @param series
	 * @param format
	 * @param dateTimeType
	 * @param timeUnit
	 */
	private static void setTooltipFormatForDateTimeType( Series series,
			Format format, int dateTimeType, String timeUnit )
	{
		// The specifier depends only on format, type and unit, so it is built once before the
		// components are visited.
		FormatSpecifier formatSpecifier = createDateFormatSpecifier( format,
				dateTimeType,
				timeUnit );

		for ( Iterator t = series.getDataPoint( ).getComponents( ).iterator( ); t.hasNext( ); )
		{
			DataPointComponent dpc = (DataPointComponent) t.next( );
			if ( formatSpecifier instanceof DateFormatSpecifier )
			{
				dpc.setFormatSpecifier( (DateFormatSpecifier) formatSpecifier );
			}
			else if ( formatSpecifier instanceof JavaDateFormatSpecifier )
			{
				dpc.setFormatSpecifier( (JavaDateFormatSpecifier) formatSpecifier );
			}

			// With a unit, each component shows the base value, the grouped category date, instead
			// of the orthogonal value.
			if ( timeUnit != null && timeUnit.length( ) > 0 )
			{// Time Unit
				dpc.setType( DataPointComponentType.BASE_VALUE_LITERAL );
			}
		}
	}
	
	/**
	 * Default patterns when the column has no format. Date only: years "yyyy", quarters "QQQ,
	 * yyyy", months "MMM, yyyy", anything else "MMM d, yyyy". Time only: "hh:mm:ss a" for every
	 * unit. Date-time: as date only, with days and weeks "MMM d, yyyy" and a full date-time
	 * pattern otherwise. Example: type 1 with "hours" gives "MMM d, yyyy hh:mm:ss a".
	 */
	private static FormatSpecifier createDefaultDateFormatSpecifier(
			int dateTimeType,
			String timeUnit )
	{
		JavaDateFormatSpecifier dateFormatSpecifier = JavaDateFormatSpecifierImpl.create( "" );

		switch ( dateTimeType )
		{
			case 2: // date only
				if ( timeUnit == null || timeUnit.length() ==0 )
				{
					dateFormatSpecifier.setPattern( "MMM d, yyyy" );
				}
				else
				{// Time Unit
					if ( timeUnit.equalsIgnoreCase( "years" ) )
					{
						dateFormatSpecifier.setPattern( "yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "quarters" ) )
					{
						dateFormatSpecifier.setPattern( "QQQ, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "months" ) )
					{
						dateFormatSpecifier.setPattern( "MMM, yyyy" );
					}
					else
					{// by default
						dateFormatSpecifier.setPattern( "MMM d, yyyy" );
					}
				}
				break;

			case 3: // time only
				dateFormatSpecifier.setPattern( "hh:mm:ss a" );
				break;

			default:
				if ( timeUnit == null || timeUnit.length() == 0)
				{
					dateFormatSpecifier.setPattern( "MMM d, yyyy hh:mm:ss a" );
				}
				else
				{ // Time Unit
					if ( timeUnit.equalsIgnoreCase( "years" ) )
					{
						dateFormatSpecifier.setPattern( "yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "quarters" ) )
					{
						dateFormatSpecifier.setPattern( "QQQ, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "months" ) )
					{
						dateFormatSpecifier.setPattern( "MMM, yyyy" );
					}
					else if ( timeUnit.equalsIgnoreCase( "days" )
							|| timeUnit.equalsIgnoreCase( "weeks" ) )
					{
						dateFormatSpecifier.setPattern( "MMM d, yyyy" );
					}
					else
					{ // by default
						dateFormatSpecifier.setPattern( "MMM d, yyyy hh:mm:ss a" );
					}
				}
				break;
		}
		return dateFormatSpecifier;
	}

    /**
     * Builds the data point format from the column's first date-time category choice and the group
     * unit. The category is upper-cased; for Custom the upper-cased pattern stands in for it.
     * Checks run in the order GENERAL DATE, DATE, TIME, UNFORMATTED, other, so General Date is
     * caught before the plain DATE test. A unit mostly overrides the category. Example: custom
     * "yyyy-MM-dd" without unit keeps its pattern; with "months" it becomes "MMM, yyyy". A
     * non-null format needs a category choice.
     */
    private static FormatSpecifier createDateFormatSpecifier(Format format ,
            int dataType, String groupUnit )
    {
        FormatSpecifier fms = null;

        if ( format == null )
        {
        	fms = createDefaultDateFormatSpecifier(dataType, groupUnit);        		
        }else{
        	
			String categoryValue = format.getDateTimeFormat().getCategoryChoice(0).getCategory().toUpperCase();
			String pattern = format.getDateTimeFormat().getCategoryChoice(0).getPattern();
			
			// a custom category is identified by its pattern
			if(categoryValue.equalsIgnoreCase("Custom")){
				categoryValue = pattern.toUpperCase();
			}
			
			if(categoryValue.indexOf("GENERAL DATE") != -1){
				// if the grouping is by year, then the data format should be yyyy
				if("years".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
				// if the grouping is by quarter, then the data format should be qqq, yyyy
				}else if("quarters".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");		
					
				// if the grouping is by month, then the data format should be MMM, yyyy
				}else if("months".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
					
				// if the grouping is by week or day, then the data format should be "Medium Date"
				}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
					((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
					((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
					
				// if the grouping is by hour, then the data format should be HH:mm
				}else if("hours".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
					
				// if the grouping is by minute or second, then the data format should be HH:mm:ss
				}else if("minutes".equalsIgnoreCase(groupUnit) || "seconds".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
				}else{				// if grouping is none or else
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );

					( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
					( (DateFormatSpecifier) fms ).setType( DateFormatType.LONG_LITERAL );
	
					return fms;
				}

				
				
			} else if(categoryValue.indexOf("DATE") != -1){
			
				// With a unit, months keep the category's length: FULL or LONG Date give "MMMM,
				// yyyy", MEDIUM Date and others "MMM, yyyy", SHORT Date "MM/yy"; weeks and days
				// take the category's date style.
				if (groupUnit!=null && groupUnit.length()!=0){

                    fms = JavaDateFormatSpecifierImpl.create("");
									

					// if the grouping is by year, then the data format should be yyyy
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, do not use the full date, use mmm, yyyy instead
					}else if("months".equalsIgnoreCase(groupUnit)){
						if(categoryValue.equalsIgnoreCase("FULL Date") 
								|| categoryValue.equalsIgnoreCase("LONG Date") ) {
							((JavaDateFormatSpecifier)fms).setPattern("MMMM, yyyy");
						}else if(categoryValue.equalsIgnoreCase("MEDIUM Date")){
							((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
						}else if(categoryValue.equalsIgnoreCase("SHORT Date")){
							((JavaDateFormatSpecifier)fms).setPattern("MM/yy");
                        }else{
							((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
                        }
						
						
					// if the grouping is by week or day, then the data format should be "Medium Date"
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						
						if(categoryValue.equalsIgnoreCase("FULL Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.FULL_LITERAL);
						else if(categoryValue.equalsIgnoreCase("LONG Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.LONG_LITERAL);
						else if(categoryValue.equalsIgnoreCase("MEDIUM Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						else if(categoryValue.equalsIgnoreCase("SHORT Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.SHORT_LITERAL);
						else
							((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
						return fms;
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit) || "seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
					}else{				// if grouping is none or else
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );

						( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
						( (DateFormatSpecifier) fms ).setType( DateFormatType.LONG_LITERAL );
		
						return fms;
					}
				}
				else
				{
					// Without a unit, date detail is kept with the category's style; a category
					// outside the four names gets a null style.
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );
					
					(( DateFormatSpecifier ) fms).setDetail( DateFormatDetail.DATE_LITERAL  );

					if ( categoryValue .equalsIgnoreCase( "FULL Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.FULL_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "LONG Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.LONG_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "MEDIUM Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.MEDIUM_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "SHORT Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.SHORT_LITERAL );
					}
					else
						( ( DateFormatSpecifier ) fms).setType( null );
						
				}
			}else if(categoryValue.indexOf("TIME") != -1){		//only time is considered in the category
				// Time categories: a unit gives its pattern; without one the time style picks it,
				// so Medium Time gives "hh:mm:ss a" and SHORT Time "HH:mm".
				fms = JavaDateFormatSpecifierImpl.create("");
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, then the data format should be mmm yyyy	
					}else if("months".equalsIgnoreCase(groupUnit)){		
						((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");	
						
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){	
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
						
					}else if("seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
	
					}else{		
						if(categoryValue.equalsIgnoreCase("Long Time")){
							((JavaDateFormatSpecifier)fms).setPattern("hh:mm:ss a zz");
						}else if(categoryValue.equalsIgnoreCase("Medium Time")){
							((JavaDateFormatSpecifier)fms).setPattern("hh:mm:ss a");
						}else if(categoryValue.equalsIgnoreCase("SHORT Time")){
							((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						}else{
							((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
						}
				}
			}else if(categoryValue.indexOf("UNFORMATTED") != -1){
				// get the default format without using the FormatValue
				fms = createDefaultDateFormatSpecifier(dataType, groupUnit);
	        	
				return fms;
			}else{ // use whatever provided
				fms = JavaDateFormatSpecifierImpl.create("");
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, then the data format should be mmm yyyy	
					}else if("months".equalsIgnoreCase(groupUnit)){		
						((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");	
						
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){	
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
							
					}else if("seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
	
					}else{		
						((JavaDateFormatSpecifier)fms).setPattern(pattern);
					}
			}
        }
		
        return fms;
    }
    
    /**
     * Check whether the data binding of the tooltip value has a non-default
     * (date, time or date time) data type.
     * 
     * @param cp chart properties
     * @param series
     * @return
     */
    private static boolean isDateTimeTooltipValue( ChartProperties cp, Series series)
    {
    	String dataFormat = null;
    	
    	AxisDataBinding dataBinding = cp.getDataBinding().getTooltipValue();
    	if( dataBinding != null && dataBinding.getColumnData() != null
    			&& dataBinding.getColumnData().getDataType() != null )
    	{
    		// A column type code of 0 means not a date type; any other code counts. The column is
    		// checked before the data mart type.
    		return dataBinding.getColumnData().getDataType().intValue() != 0;
    	}
    	if( dataBinding != null && dataBinding.getDataMartData() != null
    			&& dataBinding.getDataMartData().getDataType() != null )
    	{
    		dataFormat = dataBinding.getDataMartData().getDataType();
    		
    		return convertDataType(dataFormat) != 0;
    	}
    	
    	return false;
    }
        
    /**
     * Convert a data type name to a data type code.
     * @param dataFormat
     * @return
     */
    public static int convertDataType( String dataFormat )
    {
        // Names must match exactly, in lower case: "Date" or "timestamp" give 0, like null.
        if ( dataFormat == null )
        {
            return 0;
        }
        else if ( "datetime".equals( dataFormat )
                || "date-time".equals( dataFormat ) )
        {
            return 1;

        }
        else if ( "date".equals( dataFormat ) )
        {
            return 2;

        }
        else if ( "time".equals( dataFormat ) )
        {
            return 3;

        }

        return 0;
    }
        

	/**
     * Format the x-axis
     * @param fh
     * @param tableHandle
     * @param xAxis
     * @param xAxisList
     * @param properties 
     * @param tableAdapter
     * @param isView
     * @param columnFormat
     * @param dataType
     * @param groupUnit
     * @param bindingName
     * @return
     * @throws ExecutionException 
     * @throws SemanticException 
     */
    private static String setXAxisFormat( ExtendedItemHandle fh, TableHandle tableHandle,Axis xAxis,ArrayList< String > xAxisList,ChartProperties properties, TableAdapter tableAdapter, boolean isView,Format columnFormat, String dataType, String groupUnit, String bindingName) throws ExecutionException, SemanticException
    {
 		// isView true takes data type, binding name, format and unit from the caller, as the
 		// summary table path does; false takes the type from the first entry of xAxisList and
 		// binding, format and unit from the chart properties' x binding.
 		dataType = (isView)?dataType:xAxisList.get(0);
    	bindingName = (isView)?bindingName:ChartPropertyUtil.getBindingNameFromAxisDataBinding(properties.getDataBinding().getXAxis());
    	FormatValue axisFormatValue = null;
    	boolean isFlashChart = isFlashChart(fh);
    	// The bound column's pattern is also the return value and, for native charts, the axis
    	// format passed to setAxisFormat at the end.
    	String pattern = tableAdapter.getBoundDataColumnFormatPattern(bindingName, DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
    	Format columnDef = null; 
    	
        	// Date types make a date-time axis. Native charts get a date specifier on the axis;
        	// FlashChart handles get a format value by unit, stored on the handle below.
        	if( isDateOrTimeDataType(dataType) )
        	{
        		groupUnit = (isView)?groupUnit:properties.getApperance().getXGroupingOn();
				xAxis.setType( AxisType.DATE_TIME_LITERAL );
				
				//if bindingName is not null, then create the formatHandle
				if( bindingName != null )
				{
					Format reportDataTypeFormat = (isView)?columnFormat:getDateTimeColumnFormat(tableHandle , properties.getDataBinding().getXAxis());
					if(!isFlashChart){					
						setDateTimeFormatSpecifier( tableHandle, fh , null , bindingName , xAxis, reportDataTypeFormat,
		    			        DataTypeMappingUtil.colDataType2SQLTypeCode(dataType), groupUnit, false);
					}else{
						axisFormatValue = createDateTimeFormatByGroupUnit(reportDataTypeFormat, groupUnit);
					}
				}
        	}else{
        	// support for datatypes other than date/time
	        	try 
	        	{
	        		// Any failure reading the column format leaves columnDef null, which later
	        		// means no column format.
	        		columnDef = AdapterUtil.getFormat(tableAdapter.getBoundDataItem(bindingName), dataType);
				} catch (Exception e){

					// set the columnDef to null
					columnDef = null;
				}
	        	
	        	// Integers without a format get "###": as a FlashChart format value when there is
	        	// no column format, or as a linear axis with a Java number specifier when there is
	        	// no pattern. Float makes a linear axis, string a text axis; other types keep the
	        	// axis type.
	        	if(dataType.equalsIgnoreCase("integer")){
					if(isFlashChart){
						if(columnDef == null){
							DataFormat pdf = new DataFormat(dataType, "###");
							// get the default format value as "###"
							axisFormatValue = pdf.getFormatValue();
						}	
					}else{
						if(pattern == null){
							// set the axis type to numeric and the format to "###"
							xAxis.setType(AxisType.LINEAR_LITERAL);
							xAxis.setFormatSpecifier(JavaNumberFormatSpecifierImpl.create("###"));
						}
					}
				}else if(dataType.equalsIgnoreCase("float")){
					// set the axis type to numeric
					xAxis.setType(AxisType.LINEAR_LITERAL);
        		}else if(dataType.equalsIgnoreCase("string")){
					// set the axis type to text
					xAxis.setType(AxisType.TEXT_LITERAL);
        		}
        	}  

			// FlashChart handles store the format on the handle, under the FormatConverter type
			// for a format value or from the column format otherwise; native charts get the
			// pattern through setAxisFormat.
			if(isFlashChart && fh != null){
				if(axisFormatValue != null){
					String formatType = FormatConverter.toFormatType(dataType);
					if(formatType != null){
						AdapterUtil.setFormat(fh, formatType, axisFormatValue);
					}
				}else{
					AdapterUtil.setFormat(fh, columnDef);
				}
			}else{
				setAxisFormat(xAxis,pattern,dataType);
			}

        return pattern;

    }
        
        
        
    /**
     * Create a date format specifier based on the group unit.
     * @param groupUnit
     * @return
     */
    private static FormatSpecifier createDateFormatSpecifierByGroupUnit( String groupUnit )
    {
    	FormatSpecifier fs = null;
    	String pattern = null;
    	
    	// if the grouping is by year, then the format should be yyyy
    	if("years".equalsIgnoreCase(groupUnit)){
    	
			pattern = "yyyy";
			
		// if the grouping is by quarter, then the format should be qqq, yyyy	
    	}else if("quarters".equalsIgnoreCase(groupUnit)){
    	
    		pattern = "QQQ, yyyy";
    		
    	//if the grouping is by month, then the format should be mmm, yyyy 	
    	}else if("months".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "MMM, yyyy";
    			
    	//if the grouping is by week or day, then the format should be "Medium Date"
    	}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
    	
    		fs = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
    		((DateFormatSpecifier)fs).setType(DateFormatType.MEDIUM_LITERAL);
    		((DateFormatSpecifier)fs).setDetail( DateFormatDetail.DATE_LITERAL );
			
		//if grouping is by hour, then the format should be HH:mm
    	}else if("hours".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "HH:mm";
    			
    	//if grouping is by min or sec, then the format should be HH:mm:ss
    	}else if("minutes".equalsIgnoreCase(groupUnit)){
    		
    			pattern = "HH:mm:ss";
    		
    	}else if("seconds".equalsIgnoreCase(groupUnit)){
			
    			pattern = "HH:mm:ss";
			
		}else{
			// Specify the date format
			fs = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );
			( (DateFormatSpecifier) fs).setType( DateFormatType.MEDIUM_LITERAL );
			( (DateFormatSpecifier) fs).setDetail( DateFormatDetail.DATE_LITERAL );
    	}
    	
    	// Patterns become a Java date specifier; weeks, days and unmatched or null units keep the
    	// medium date specifier built above.
    	if(pattern != null){
    		fs = JavaDateFormatSpecifierImpl.create("");
    		((JavaDateFormatSpecifier)fs).setPattern(pattern);
    	}
    			
        return fs;
    }
    
    /**
     * Create DateFormat based on group unit.
     * @param columnFormat
     * @param groupUnit
     * @return
     */
    private static FormatValue createDateTimeFormatByGroupUnit( Format columnFormat, String groupUnit )
    {
    	String pattern = null;
    	
      	
    	// if the grouping is by year, then the format should be yyyy
    	if("years".equalsIgnoreCase(groupUnit)){
    	
			pattern = "yyyy";
			
		// if the grouping is by quarter, then the format should be qqq, yyyy	
    	}else if("quarters".equalsIgnoreCase(groupUnit)){
    	
    		pattern = "QQQ, yyyy";
    		
    	//if the grouping is by month, then the format should be mmm, yyyy 	
    	}else if("months".equalsIgnoreCase(groupUnit)){  		
			pattern = "MMM, yyyy";   		
    	//if the grouping is by week or day, then the format should be "Medium Date"
    	}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "Medium Date";
    			
		//if grouping is by hour, then the format should be HH:mm
    	}else if("hours".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "HH:mm";
    			
    	//if grouping is by min or sec, then the format should be HH:mm:ss
    	}else if("minutes".equalsIgnoreCase(groupUnit)){
    		
    			pattern = "HH:mm:ss";
    		
    	}else if("seconds".equalsIgnoreCase(groupUnit)){
			
    			pattern = "HH:mm:ss";
			
		}else if(columnFormat != null)
				{
				
				// Without a recognised unit, the column's own format is converted; with neither,
				// null comes back.
				return FormatConverter.to(columnFormat);
		}
    	
    	// Unit patterns are stored as a Custom format value; weeks and days store the name "Medium
    	// Date" as that pattern text.
    	if(pattern != null){
    		FormatValue fv = new FormatValue();
			fv.setCategory("Custom");
			fv.setPattern(pattern);
			
			return fv;
    	}
    	    			
        return null;
    }
    
    /**
     * Get the format specifier of the column specified by the column name
     * @param th - table handle
     * @param columnName
     * @param sqlType
     * @return FormatSpecifier object
     * @throws ExecutionException 
     * @throws SemanticException 
     */
    public static FormatSpecifier getColumnFormatSpecifier(TableHandle th, String columnName, int sqlType) throws ExecutionException, SemanticException{
    	
    	FormatSpecifier fs = null;
    	
	    // A new TableAdapter is built on each call; a column with no pattern gives null.
	    TableAdapter tableAdapter = new TableAdapter( th, (ReportDesignHandle) th.getRoot() );
	    String pattern = tableAdapter.getBoundDataColumnFormatPattern( columnName, sqlType );
	    if(pattern != null){
	    	fs = createDateFormatSpecifier(pattern ,sqlType );
	    }
    	
    	return fs;
    }
    
    /**
     * Create JavaDateFormatSpecifier by given format name
     * 
     * @param formatName
     * @param dataType
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifier( String formatName, int dataType )
    {
    	JavaDateFormatSpecifier jdfs = null;
    	
        // 2 builds a date specifier, 3 a Java pattern from the time-only tooltip table, and every
        // other code a date-time specifier.
        switch ( dataType )
        {
            case 2 :
                return createDateFormatSpecifierForDate( formatName );
            case 3 :
                
                String dateFormat = getTooltipFormat4_TimeOnly_DataType( formatName );
                jdfs = JavaDateFormatSpecifierImpl.create("");
                jdfs.setPattern(dateFormat);

                return jdfs;
        }

        return createDateFormatSpecifierForDateTime( formatName );
    }
    
    /**
     * Create a format specifier for a date time value by given format name.
     * @param formatName
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifierForDateTime( String formatName )
    {
    	FormatSpecifier fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
    	String pattern = null;
		
		// Date names keep a date specifier with date detail; General Date and Unformatted add
		// time. Time names and any other text become a Java pattern that replaces the specifier,
		// so "HH:mm:ss" is used as given. formatName must be non-null.
		if (formatName.equalsIgnoreCase("Full Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Long Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Medium Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
		}else if(formatName.equalsIgnoreCase("Short Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.SHORT_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		} else if(formatName.equalsIgnoreCase("General Date")){
			((DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			((DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
		}else if(formatName.equalsIgnoreCase("Unformatted")){
			((DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
			((DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
		}
		else if( formatName.equalsIgnoreCase("Long Time") ){
			pattern = "hh:mm:ss a zz";
			}
			else if( formatName.equalsIgnoreCase("Medium Time")){
			     pattern = "hh:mm:ss a";
			     }
			else if( formatName.equalsIgnoreCase("SHORT Time")){
			   pattern = "hh:mm";
			   }
			else{
				pattern = formatName;
			}
		if(pattern != null){
			fms = JavaDateFormatSpecifierImpl.create("");
			((JavaDateFormatSpecifier)fms).setPattern(pattern);
		}
		
		return fms;
    }
    
    /**
     * Create a format specifier for a date value by given format name.
     * @param formatName
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifierForDate( String formatName )
    {
    	FormatSpecifier fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
		( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_LITERAL  );
		
		// General Date maps to the FULL style here; other text becomes a Java pattern. formatName
		// must be non-null.
		if (formatName.equalsIgnoreCase("Full Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Long Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Medium Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
		}else if(formatName.equalsIgnoreCase("short Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.SHORT_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("General Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
		}else if( formatName.equalsIgnoreCase("Unformatted")) {
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
		}else{
			fms = JavaDateFormatSpecifierImpl.create("");
			((JavaDateFormatSpecifier)fms).setPattern(formatName);
		}
		
		return fms;
    }

    /**
     * Sets a date format specifier on an axis or series definition. With isDefaultBase the engine
     * is copied, its first base axis becomes the target, and the copy is committed afterwards;
     * that needs a chart with axes. Without a Format the specifier comes from the table's bound
     * column pattern; with one, from the Format and the pattern argument, which
     * createDateFormatSpecifier takes as the group unit. catOrVal is the type code given to either
     * builder.
     */
    public static void setDateTimeFormatSpecifier(TableHandle ih, ExtendedItemHandle eih, Object chartEngine,
            String columnName, Object cb, Format formatSpec, int catOrVal, String pattern, boolean isDefaultBase)
            throws ExecutionException, SemanticException {
        Object cto = null;
        if (isDefaultBase) {
            if (chartEngine instanceof FlashChart) {
                chartEngine = ((FlashChart) chartEngine).copyInstance();
            } else {
                chartEngine = ((Chart) chartEngine).copyInstance();
            }
            cb = ((ChartWithAxes) chartEngine).getPrimaryBaseAxes()[0];
        }

        // if the format is not set in BIRT chart, we should get it from DTE
        if (formatSpec == null) {
            cto = getColumnFormatSpecifier(ih, columnName, catOrVal);
        } else {
            cto = createDateFormatSpecifier(formatSpec, catOrVal, pattern);
        }

        // Targets other than an Axis or a SeriesDefinition receive nothing.
        if (cb instanceof Axis) {
            ((Axis) cb).setFormatSpecifier((FormatSpecifier) cto);
        } else if (cb instanceof SeriesDefinition) {
            ((SeriesDefinition) cb).setFormatSpecifier((FormatSpecifier) cto);
        }

        if (isDefaultBase) {
            commitChartChanges(eih, chartEngine);
        }
    }

    /**
     * Any sub type containing "stacked", ignoring case, stacks the series; stock series with sub
     * type Bar Stick draw as bar sticks. The sub type must be non-null.
     */
    private static void setSubTypeProps(Series series, ChartType ct) {
        String subType = ct.getSubType().toLowerCase();
        if (subType.indexOf("stacked") != -1) {
            series.setStacked(true);
        }
        if (series instanceof StockSeries && subType.equalsIgnoreCase("Bar Stick")) {
            StockSeries ss = (StockSeries) series;
            ss.setShowAsBarStick(true);
        }
    }

    /**
     * Searches the footer rows of a group, cell by cell, for a data item bound to bindingName, and
     * returns the adapter's format pattern for it under the given type; the labelled break leaves
     * both loops at the first match. A null group, table or adapter, or no match, gives null.
     */
    public static String getPatternFromGroupDataItem(GroupHandle grpHandle, TableHandle tableHandle,
            String bindingName, TableAdapter adapter, String yAxisColumnDataType) {
        if (grpHandle == null || tableHandle == null || adapter == null) {
            return null;
        }
        String rtn = null;
        CellHelper tempCell;
        DataItemHandle dataItem = null;
        RowHandle rh = null;
        RowHelper row;
        Iterator<RowHandle> iter = grpHandle.getFooter().iterator();
        Outer: while (iter.hasNext()) {
            rh = iter.next();
            row = new RowHelper(rh, (ReportDesignHandle) tableHandle.getModuleHandle());

            int count = row.getCellsCount();
            for (int i = 0; i < count; i++) {
                tempCell = row.getCellHelper(i);
                if (tempCell != null) {
                    dataItem = tempCell.getDataItemByBindingName(bindingName);
                }
                if (dataItem != null) {
                    rtn = adapter.getFormatPattern(dataItem,
                            DataTypeMappingUtil.colDataType2SQLTypeCode(yAxisColumnDataType));
                    break Outer;
                }
            }
        }
        return rtn;
    }

    /**
     * Reads the format pattern of every value column, in order, and returns them for tooltips.
     * Summary tables take patterns from the footer of the x binding's group, other tables from the
     * bound columns. Percent sub types then make a percent axis; others set the axis type from the
     * first value column's data type.
     */
    private static List<String> setYAxisFormat(Axis ya, ChartType ct, ChartProperties properties, ArrayList data,
            TableAdapter adapter, List<ComputedColumn> yCols, ExtendedItemHandle eih, TableHandle th) throws ExecutionException, SemanticException {
        boolean isFormatSet = false;
        String format = null;
        boolean isFlashChart = isFlashChart(eih);
        Iterator<ComputedColumn> iter = yCols.iterator();
        ComputedColumn yCol;
        String displayName;
        String columnName;
        List<String> formats = new ArrayList<String>();
        while (iter.hasNext()) {
            yCol = iter.next();
            columnName = yCol.getName();
            // Despite its name, displayName holds the column's data type.
            displayName = yCol.getDataType();
            if (adapter.isSummaryTable()) {
                format = getPatternFromGroupDataItem(adapter.getGroupHandleByName(ChartPropertyUtil
                        .getBindingNameFromAxisDataBinding(properties.getDataBinding().getXAxis())), th, columnName, adapter, displayName);
            } else {
                format = adapter.getBoundDataColumnFormatPattern(columnName, DataTypeMappingUtil.colDataType2SQLTypeCode(displayName));
            }
            // The first column decides the axis format on native charts; a null pattern there
            // leaves the axis format as it was, and later columns are not tried.
            if (!isFormatSet && !isFlashChart) {
                if (format != null) {
                    setAxisFormat(ya, format, displayName);
                }
                isFormatSet = true;
            }
            formats.add(format);
        }
        // Percent charts get a number format with a % suffix and as many decimals as the most
        // precise of the scale's min, max and step: "0.5", "10.25" and "0.1" give 2. This replaces
        // any pattern set above.
        if (ct.getSubType() != null && ct.getSubType().toLowerCase().indexOf("percent") != -1) {
            ya.setPercent(true);
            AxisScale ys = properties.getApperance().getScaleForYAxis();
            NumberFormatSpecifier nfs = NumberFormatSpecifierImpl.create();

            if (ys != null) {
                int fractionDigits = 0;
                String minorValue = ys.getMinValue();
                String maxValue = ys.getMaxValue();
                String unit = ys.getStep();
                int mFractDigits = getDecimals(minorValue);
                int xFractDigits = getDecimals(maxValue);
                if (xFractDigits > mFractDigits) {
                    mFractDigits = xFractDigits;
                }
                int uFractDigits = getDecimals(unit);
                if (uFractDigits > mFractDigits) {
                    mFractDigits = uFractDigits;
                }
                nfs.setFractionDigits(mFractDigits);
            }
            nfs.setSuffix("%");
            ya.setFormatSpecifier(nfs);
        } else {
            String yAxisType = "integer";
            String aggregationFunction = null;
            boolean isAggregationCountRelevant = false;
            // The aggregate decides counting: the appearance's function when grouping on x,
            // replaced by the first y binding's data mart aggregate when one exists. Count and
            // DistinctCount make a linear axis whatever the column type.
            if ((properties != null) && (properties.getApperance() != null)) {
                if (properties.getApperance().isGroupingAtX()) {
                    aggregationFunction = properties.getApperance().getAggregateFunction();
                }
            }
            AxisDataBinding[] bindings1 = properties.getDataBinding().getYAxis();
            if ((bindings1.length > 0) && (bindings1[0].getDataMartData() != null)
                    && (bindings1[0].getDataMartData().getAggregate() != null)
                    && (bindings1[0].getDataMartData().getAggregate().length > 0)) {
                AggregateDefinition aggregationDef1 = bindings1[0].getDataMartData().getAggregate(0);
                if (aggregationDef1 != null) {
                    aggregationFunction = aggregationDef1.getFunc();
                }
            }
            if (("Count").equalsIgnoreCase(aggregationFunction)
                    || ("DistinctCount").equalsIgnoreCase(aggregationFunction)) {
                isAggregationCountRelevant = true;
            }
            // data holds data type names, x first, so index 1 is the first value column; a list of
            // one keeps "integer" and a null list gives "float". Float, double and decimal are
            // treated alike.
            if (data == null) {
                yAxisType = "float";
            } else if (data.size() > 1) {
                yAxisType = (String) data.get(1);
                if (yAxisType.equalsIgnoreCase("float") || yAxisType.equalsIgnoreCase("double")
                        || yAxisType.equalsIgnoreCase("decimal")) {
                    yAxisType = "float";
                }

            }
            // Integer and float both give a linear axis, the date names a date-time axis; strings
            // and other types keep the axis type.
            if (yAxisType.equalsIgnoreCase("integer") || isAggregationCountRelevant) {
                ya.setType(AxisType.LINEAR_LITERAL);
            } else if (yAxisType.equalsIgnoreCase("float")) {
                ya.setType(AxisType.LINEAR_LITERAL);
            } else if ("date-time".equalsIgnoreCase(yAxisType) || "date".equalsIgnoreCase(yAxisType)
                    || "time".equalsIgnoreCase(yAxisType)) {
                ya.setType(AxisType.DATE_TIME_LITERAL);
            }
        }
        return formats;
    }

    /**
     * Counts digits after the decimal point, ignoring trailing zeros: "2.500" gives 1, "1.0" gives
     * 0, and "3", empty or null give 0.
     */
    private static int getDecimals(String value) {
        int rtn = 0;
        if (value == null || value.length() < 1) {
            return 0;
        }
        int positionPoint = -1;
        value = value.trim();
        positionPoint = value.indexOf(".");
        if (positionPoint != -1) {
            int limit = value.length() - 1;
            for (int i = limit; i >= 0; i--) {
                if (value.charAt(i) != '0') {
                    limit = i;
                    break;
                }
            }
            rtn = limit - positionPoint;
        }
        return rtn;
    }

    /**
     * Builds the series of a chart without axes (Pie, Doughnut, Meter and
     * Radar charts) and adds them to the chart model.
     */
    public static void createSeriesForChartWithoutAxes(ExtendedItemHandle eih, TableHandle th, ChartWithoutAxes model,
            ChartProperties properties, ArrayList data, Locale locale, TableAdapter adapter, Boolean hasHyperlink)
            throws ExecutionException, SemanticException {
        Series series;
        SeriesDefinition sdxConnected;
        boolean isDefaultBase = !isFlashChart(eih);
        String chartType = properties.getChartType().getType();

        sdxConnected = isDefaultBase ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
        // data[0] is the category column; the value columns follow it.
        ComputedColumn yCol = ((ComputedColumn) data.get(0));
        String columnName = yCol.getName();
        String dataType = yCol.getDataType();
        FormatSpecifier fs1 = null;
        // Date categories: summary tables take the bound column's specifier, put on the legend
        // except for radar charts, which pass it to their category labels; other tables format the
        // category series definition by the x grouping unit.
        if (isDateOrTimeDataType(dataType)) {
            if (th.isSummaryTable()) {
                fs1 = getColumnFormatSpecifier(th, columnName, DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
                if (!"Radar Chart".equalsIgnoreCase(chartType)) {
                    model.getLegend().setFormatSpecifier(fs1);
                }
            } else {
                sdxConnected.setFormatSpecifier(createDateFormatSpecifierByGroupUnit(properties.getApperance()
                        .getXGroupingOn()));
            }
        }
        model.getSeriesDefinitions().add(sdxConnected);
        series = isDefaultBase ? SeriesImpl.createDefault() : SeriesImpl.create();
        String yBindingName = replaceQuerySyntax(columnName);
        Query yValueQuery = QueryImpl.create(yBindingName);
        series.getDataDefinition().add(yValueQuery);
        series.setSeriesIdentifier(buildString(getColumnDisplayName(th, yCol)));
        ActionHandle actionHandle = null;
        // Same three-state hyperlink handling as for charts with axes; the action comes from the
        // category column's expression and is given to pie and doughnut series as a click trigger.
        if (Boolean.TRUE.equals(hasHyperlink)) {
            copyRemoveHyperlink(eih, model, true);
            actionHandle = adapter.getActionHandle(yCol.getExpressionProperty("expression"));
        } else if (Boolean.FALSE.equals(hasHyperlink)) {
            copyRemoveHyperlink(eih, model, false);
        }
        sdxConnected.getSeries().add(series);

        // Meter charts get a series thickness of 25 and a five-colour palette; superimposition
        // follows the sub type.
        if ("Meter Chart".equalsIgnoreCase(chartType)) {
            model.setSeriesThickness(25);
            createSeriesForMeterChart(th, data, new Fill[] { ColorDefinitionImpl.ORANGE(),
                    ColorDefinitionImpl.RED(), ColorDefinitionImpl.GREEN(), ColorDefinitionImpl.BLUE().brighter(),
                    ColorDefinitionImpl.CYAN().darker(), }, sdxConnected, properties, locale, isDefaultBase, adapter, dataType, eih);
            setSubTypeForMeterChart((DialChart) model, properties.getChartType().getSubType());
        } else if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)) {
            createSeriesForPieChart(th, data, yBindingName, sdxConnected, properties, locale, actionHandle, isDefaultBase, adapter, dataType, eih, model);

            // FlashChart pie and doughnut models get the fixed palette on the category series
            // definition.
            if (!isDefaultBase) {
                setSeriesPaletteColors(sdxConnected);
            }
        } else if ("Radar Chart".equalsIgnoreCase(chartType)) {
            createSeriesForRadarChart(th, data, yBindingName, sdxConnected, properties, locale, actionHandle, isDefaultBase, adapter, dataType, eih, fs1);
            if (!isDefaultBase) {
                setSeriesPaletteColors(sdxConnected);
            }
        }
    }

    public static boolean isDateOrTimeDataType(String dataType) {
        return (dataType.equalsIgnoreCase("date-time") || dataType.equalsIgnoreCase("date") || dataType
                .equalsIgnoreCase("time"));
    }

    private static boolean isDateOrTimeDataType(int dataType) {
        return (dataType == 2 || dataType == 3 || dataType == 1);
    }

    private static boolean isColumnGrouped(TableHandle th, TableColumnDefinition yCol) {
        if (yCol == null || th == null) {
            return false;
        }
        Iterator iter = th.getGroups().iterator();
        boolean rtn = false;
        String groupKey = null;
        String yExpr = null;
        while (iter.hasNext()) {
            groupKey = ((TableGroupHandle) iter.next()).getKeyExpr();
            yExpr = yCol.getExpr();
            if(yExpr != null) {
                if (groupKey.equals(JSExpressionUtil.bindingName2Expression(yExpr))) {
                    rtn = true;
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * Adds one series definition per value column to the given Meter chart
     * series definition and sets the tooltip format of the created series.
     */
    private static void createSeriesForMeterChart(TableHandle th, ArrayList data, Fill[] userDefinedPalette,
            SeriesDefinition sdx, ChartProperties properties, Locale locale, boolean isDefaultBase,
            TableAdapter adapter, String categoryDataType, ExtendedItemHandle eih) throws ExecutionException, SemanticException {

        Query valQuery = null;
        List<Series> series = new ArrayList<Series>();
        SeriesDefinition sdy;
        // With y grouping on, one grouping query is built and set on the first value series
        // definition only.
        boolean isGroupingY = properties.getApperance().getGroupingAtY() != null
                && properties.getApperance().getGroupingAtY().booleanValue()
                && properties.getApperance().getYGroupingOn().length() > 0;

        if (isGroupingY) {
            valQuery = createYGroupingQuery(properties, locale);
        }

        //get pattern
        String bindingXName = null;
        // The x binding name is the column expression, or the first column binding named in the
        // data mart field; for summary tables it selects the group whose footer supplies the
        // patterns.
        AxisDataBinding xdb = properties.getDataBinding().getXAxis();
        if (properties.getDataBinding().getXAxis().getColumnData() != null) {
            bindingXName = xdb.getColumnData().getExpr();
        } else if (properties.getDataBinding().getXAxis().getDataMartData() != null) {
            String dataField = xdb.getDataMartData().getDataField();
            try {
                bindingXName = ExpressionUtil.getColumnBindingName(dataField);
            } catch (BirtException e) {
                bindingXName = null;
            }
        }
        List<String> patterns = getYAxisFormatForPieChart(adapter, data, th, bindingXName);

        // Index 0 of data is the category column, so value columns start at 1 and patterns and
        // grouping use i - 1. The palette has five entries, and indexes past its end wrap
        // around to its start.
        for (int i = 1; i < data.size(); i++) {
            sdy = isDefaultBase ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
            sdy.getSeriesPalette().getEntries().clear();
            sdy.getSeriesPalette().getEntries().add(userDefinedPalette[i % userDefinedPalette.length]);
            setSeriesGrouping(properties, sdy, i - 1);
            DialSeries ds = createMeterChartSeries(th, data, properties, locale, i, isDefaultBase, adapter);
            String pattern = patterns.get(i - 1);
            if (pattern != null) {
                // The rounding mode suffix is removed before the pattern reaches the Java number
                // format: "#,##0.00{RoundingMode=HALF_UP}" becomes "#,##0.00".
                pattern = pattern.replaceAll("\\{RoundingMode.+\\}", "");
                JavaNumberFormatSpecifier javaFormatSpec = JavaNumberFormatSpecifierImpl.create(pattern);
                ds.getDial().setFormatSpecifier(javaFormatSpec);
            }
            series.add(ds);
            if (isGroupingY) {
                if (i == 1) {
                    sdy.setQuery(valQuery);
                }
            }
            sdy.getSeries().add(ds);
            sdx.getSeriesDefinitions().add(sdy);
        }
        //set tooltip format
        setTooltipFormat(properties.getChartType().getType(), adapter, data,
                series,
                th, locale,
                null, null, categoryDataType, null, eih);
    }

    /**
     * adapter is just for get format pattern; here just set specifier
     */
    public static void setTooltipFormat(String chartType, TableAdapter adapter, ArrayList<ComputedColumn> data,
            List<Series> seriesArray, TableHandle th, Locale locale, String catePattern, List<String> patterns,
            String categoryDataType, String xExpr, ExtendedItemHandle eih) throws ExecutionException, SemanticException {
        String strvalue;

        // Except for stock charts, the category column's name replaces xExpr and selects the group
        // for summary table lookups.
        if (!"Stock Chart".equalsIgnoreCase(chartType)) {
            xExpr = data.get(0).getName();
        }

        for (int j = 0; j < seriesArray.size(); j++) {
            Series se = seriesArray.get(j);
            EList trs = se.getTriggers();
            if (trs != null && trs.size() > 0) {
                for (int k = 0; k < trs.size(); k++) {
                    ActionValue eo = ((TriggerImpl) trs.get(k)).getAction().getValue();
                    TooltipValue tv = eo != null && eo instanceof TooltipValue ? (TooltipValue) eo : null;
                    // Triggers with no tooltip or no tooltip text get default formats on native
                    // charts: pattern j for series j, with pie, doughnut, meter and radar charts
                    // recomputing the patterns from the data, and stock series getting one pattern
                    // per component.
                    if (tv == null || tv.getText() == null || tv.getText().length() <= 0) {
                        if (!isFlashChart(eih)) {
                            if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)
                                    || "Meter Chart".equalsIgnoreCase(chartType)
                                    || "Radar Chart".equalsIgnoreCase(chartType)) {
                                patterns = getYAxisFormatForPieChart(adapter, data, th, xExpr);
                            }
                            if ("Stock Chart".equalsIgnoreCase(chartType)) {
                                setStockChartTooltipFormat(se, patterns);
                            } else {
                                String format = null;
                                Series series = null;
                                if (seriesArray.size() > j) {
                                    series = seriesArray.get(j);
                                }
                                if (patterns.size() > j) {
                                    format = patterns.get(j);
                                }
                                setAxisTooltipFormat(series, format, "float", false);
                            }
                        }
                    } else {

                        strvalue = tv.getText();
                        // A plain row reference, not yet a generated script. Numeric columns get a
                        // number formatting script, or the bare reference when there is no pattern
                        // or it is General Number; other types keep their text. The reference runs
                        // from the first "row" to the first "]".
                        if (strvalue.indexOf("row[") != -1 && strvalue.indexOf("TooltipColumn: ") == -1) {
                            // a row binding in the tooltip gets the number format of its column
                            String expression = strvalue.substring(strvalue.indexOf("row"), strvalue.indexOf("]") + 1);
                            String bindingName = JSExpressionUtil.expression2BindingName(expression);
                            String dataType = adapter.getBindingDataType(bindingName);
                            String format = null;
                            if (adapter.isSummaryTable()) {
                                format = getPatternFromGroupDataItem(adapter.getGroupHandleByName(xExpr), th, bindingName, adapter, dataType);
                            } else {
                                format = adapter.getBoundDataColumnFormatPattern(bindingName,
                                        DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
                            }
                            if ("integer".equalsIgnoreCase(dataType) || "float".equalsIgnoreCase(dataType)
                                    || "decimal".equalsIgnoreCase(dataType)
                                    || "double".equalsIgnoreCase(dataType)) {
                                strvalue = expression;
                                if (format != null && !"General Number".equalsIgnoreCase(format)) {
                                    format = format.replaceAll("\\{RoundingMode.+\\}", "");
                                    strvalue = getNumberFormatInJSExpression(expression, format, "TooltipColumn: ",
                                            locale);
                                }
                                tv.setText(strvalue);
                            }

                        } else if ("categoryData".equals(strvalue)) {
                            // set the dte format for the group, lable
                            if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)
                                    || "Meter Chart".equalsIgnoreCase(chartType)
                                    || "Radar Chart".equalsIgnoreCase(chartType)) {
                                int tempType = DataTypeMappingUtil.colDataType2SQLTypeCode(categoryDataType);
                                catePattern = adapter.getBoundDataColumnFormatPattern(xExpr, tempType);
                            }
                            // categoryData formats the base value with the category pattern, which
                            // charts without axes read from the category column.
                            setAxisTooltipFormat(seriesArray.get(j), catePattern, categoryDataType, true);

                        } else if ("valueData".equals(strvalue)) {
                            if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)
                                    || "Meter Chart".equalsIgnoreCase(chartType)
                                    || "Radar Chart".equalsIgnoreCase(chartType)) {
                                patterns = getYAxisFormatForPieChart(adapter, data, th, xExpr);
                            }
                            // valueData formats the orthogonal value with the pattern at the
                            // series' index.
                            setAxisTooltipFormat(seriesArray.get(j), patterns.get(j), "float", false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Gives a stock series one data point component per stock value. The plugin's data point types
     * for the series class name them; component 0 is copied three times, so a single component
     * becomes four, and component i gets type i and pattern i, cleared when the pattern is null or
     * General Number. formatSpecifierStrs needs at least four entries. Plugin errors surface as
     * ExecutionException.
     */
    private static void setStockChartTooltipFormat( Series series,
            List<String> formatSpecifierStrs ) throws ExecutionException
    {
        DataPointComponent oldDpc = null;
        EList<DataPointComponent> dpcs = null;

        try
        {
            String[] tt = PluginSettings.instance( )
                    .getDataPointDefinition( series.getClass( ) )
                    .getDataPointTypes( );

            dpcs = series.getDataPoint( ).getComponents( );
            if ( dpcs != null && dpcs.size( ) > 0 )
            {
                oldDpc = ( ( series.getDataPoint( ) ).getComponents( ) ).get( 0 );
                for ( int j = 0; j < 3; j++ )
                {
                    dpcs.add( oldDpc.copyInstance( ) );
                }

                for ( int i = 0; i < 4; i++ )
                {
                    switch ( i )
                    {
                        case 0 :
                            dpcs.get( i ).setOrthogonalType( tt[i] );
                        case 1 :
                            dpcs.get( i ).setOrthogonalType( tt[i] );
                            break;
                        case 2 :
                            dpcs.get( i ).setOrthogonalType( tt[i] );
                            break;
                        case 3 :
                            dpcs.get( i ).setOrthogonalType( tt[i] );
                            break;
                    }
                    if ( formatSpecifierStrs.get( i ) != null
                            && !"General Number".equalsIgnoreCase( formatSpecifierStrs.get( i ) ) ) //$NON-NLS-1$
                    {
                        JavaNumberFormatSpecifier formatSpecifier = JavaNumberFormatSpecifierImpl.create( "" ); //$NON-NLS-1$
                        formatSpecifier.setPattern( formatSpecifierStrs.get( i )
                                .replaceAll( "\\{RoundingMode.+\\}", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$
                        dpcs.get( i ).setFormatSpecifier( formatSpecifier );
                    }
                    else
                    {
                        dpcs.get( i ).setFormatSpecifier( null );
                    }
                }
            }
        }
        catch ( ChartException ce )
        {
            throw new ExecutionException( ce );
        }
    }

    /**
     * Patterns for the value columns, list entries 1 onward, so result index i - 1 belongs to list
     * entry i. Summary tables read the footer of the group named by columnName; other tables the
     * bound column.
     */
    private static List<String> getYAxisFormatForPieChart(
            TableAdapter tableAdapter, ArrayList<ComputedColumn> list,
            TableHandle table, String columnName )
            throws ExecutionException, SemanticException
    {
        String format = null;
        List<String> yAxisFormat = new ArrayList<String>( );

        for ( int i = 1; i < list.size( ); i++ )
        {
            String dataType = list.get( i ).getDataType( );
            if ( tableAdapter.isSummaryTable( ) )
            {
                format = getPatternFromGroupDataItem( tableAdapter.getGroupHandleByName( columnName ),
                        table,
                        list.get( i ).getName( ),
                        tableAdapter,
                        dataType );
            }
            else
            {
                int sqlType = DataTypeMappingUtil.colDataType2SQLTypeCode( dataType );
                String bindingName = list.get( i ).getName( );
                format = tableAdapter.getBoundDataColumnFormatPattern( bindingName,
                        sqlType );
            }
            yAxisFormat.add( format );
        }

        return yAxisFormat;

    }
    /**
     * Builds the dial series for value column index: row query, display name as identifier, a
     * tooltip trigger, then the dial's look, a gradient fill from (225, 225, 255) to (255, 255,
     * 225) at -35 degrees, an arrow needle, and a label with a darker grey outline of width 1 on a
     * lighter grey background.
     */
    private static DialSeries createMeterChartSeries(TableHandle table,
            ArrayList valueSeriesList, ChartProperties sProp, Locale locale,
            int index, boolean isDefaultChart, TableAdapter tableAdapter )
            throws ExecutionException
    {
        DialSeries dialSerie = isDefaultChart
                ? (DialSeries) DialSeriesImpl.createDefault( )
                : (DialSeries) DialSeriesImpl.create( );
        String dataTag = ChartUtils.replaceQuerySyntax( ( (ComputedColumn) valueSeriesList.get( index ) ).getName( ) );
        Query query = QueryImpl.create( dataTag );
        dialSerie.getDataDefinition( ).add( query );

        dialSerie.setSeriesIdentifier( ChartUtils.buildString( ( ChartUtils.getColumnDisplayName( table,
                (ComputedColumn) valueSeriesList.get( index ) ) ) ) ); 

        ChartUtils.setShowTooltipOnSeries( dialSerie,
                sProp,
                (ComputedColumn) valueSeriesList.get( index ),
                locale,
                tableAdapter );

        // Set up the visual properties of the series
        dialSerie.getDial( ).setFill( org.eclipse.birt.chart.model.attribute.impl.GradientImpl.create( org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl.create( 225,
                                                                                                                                                                                   225,
                                                                                                                                                                                   255 ),
                                                                                                      org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl.create( 255,
                                                                                                                                                                              255,
                                                                                                                                                                              225 ),
                                                                                                      -35,
                                                                                                      false ) );

        dialSerie.getNeedle( )
                .setDecorator( LineDecorator.ARROW_LITERAL );

        // for standard chart
        if ( isDefaultChart )
        {
            dialSerie.getLabel( ).setOutline( LineAttributesImpl.createDefault( org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl.GREY( )
                                                                                        .darker( ),
                                                                                LineStyle.SOLID_LITERAL,
                                                                                1 ) );
        }
        else
        {

            dialSerie.getLabel( ).setOutline( LineAttributesImpl.create( org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl.GREY( )
                                                                                 .darker( ),
                                                                         LineStyle.SOLID_LITERAL,
                                                                         1 ) );
        }
        dialSerie.getLabel( )
                .setBackground( org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl.GREY( )
                        .brighter( ) );

        setMeterChartRange( dialSerie );

        return dialSerie;
    }

    private static void setMeterChartRange( DialSeries dialSerie )
    {

    }
    
    /**
     * Adds one pie series definition per value column, entries 1 onward, each with the hyperlink
     * action when given and grouping from y binding i - 1; the y grouping query goes on the first
     * only. Tooltip formats follow for all the series, with seriesNameFormat passed as the
     * category data type.
     */
    private static void createSeriesForPieChart( TableHandle table,
            ArrayList<ComputedColumn> valueSeriesList,
            String valueSeriesName, SeriesDefinition sd, ChartProperties sProp,
            Locale locale, ActionHandle actionHandle, boolean isDefaultChart,
            TableAdapter tableAdapter, String seriesNameFormat,
            ExtendedItemHandle chartHandle, ChartWithoutAxes baseChart )
            throws ExecutionException, SemanticException
    {
        Query sdQuery = null;
        List<Series> serieList = new ArrayList<Series>( );

        boolean yGroupingEnabled = sProp.getApperance( ).getGroupingAtY( ) != null
                && sProp.getApperance( ).getGroupingAtY( ).booleanValue( )
                && sProp.getApperance( ).getYGroupingOn( ).length( ) > 0;

        // For grouping on y, its grouping is set on the series definition.
        if ( yGroupingEnabled )
        {
            sdQuery = ChartUtils.createYGroupingQuery( sProp, locale );
        }

        for ( int i = 1; i < valueSeriesList.size( ); i++ )
        {
            // Create a new series definition.
            SeriesDefinition valueSD = isDefaultChart
                    ? SeriesDefinitionImpl.createDefault( )
                    : SeriesDefinitionImpl.create( );

            // Create a new PieSeries.
            PieSeries pieSeries = createPieChartSeries( table,
                    sProp,
                    valueSeriesList,
                    locale,
                    i,
                    isDefaultChart,
                    tableAdapter,
                    baseChart,
                    chartHandle );

            serieList.add( pieSeries );

            if( actionHandle != null )
            {
                copyAction( pieSeries, actionHandle );
            }

            // Set the grouping for value series if any.
            setSeriesGrouping( sProp, valueSD, i - 1 );

            valueSD.getSeries( ).add( pieSeries );

            if ( yGroupingEnabled )
            {
                if ( i == 1 )
                {
                    valueSD.setQuery( sdQuery );
                }
            }
            sd.getSeriesDefinitions( ).add( valueSD );

        }
        setTooltipFormat( sProp.getChartType( ).getType( ),
                tableAdapter,
                valueSeriesList,
                serieList,
                table,
                locale,
                null,
                null,
                seriesNameFormat,
                null,
                chartHandle );
        
    }

    /**
     * Creates a radar series for each value column and adds it to the given
     * series definition.
     */
    private static void createSeriesForRadarChart( TableHandle table,
            ArrayList<ComputedColumn> valueSeriesList,
            String valueSeriesName, SeriesDefinition sd, ChartProperties sProp,
            Locale locale, ActionHandle actionHandle, boolean isDefaultChart,
            TableAdapter tableAdapter, String seriesNameFormat,
            ExtendedItemHandle chartHandle, FormatSpecifier categoryLabelFormatSpe )
            throws ExecutionException, SemanticException
    {
        boolean yGroupingEnabled;
        // Radar y grouping comes from the first entry of the appearance's y axis list, which must
        // exist. Every value series definition is made with the plain create factory and, with
        // grouping on, gets its own grouping query sorted ascending.
        YAxis[] yAxes = sProp.getApperance( )
                .getYAxes( )
                .getYAxis( );
        yGroupingEnabled = yAxes[0].isGroupingAtY( )
                && yAxes[0].getYGroupingOn( ).length( ) > 0;

        List<Series> serieList = new ArrayList<Series>( );

        for ( int i = 1; i < valueSeriesList.size( ); i++ )
        {
            // Create a new series definition.
            SeriesDefinition valueSD = SeriesDefinitionImpl.create( );

            // Create a new RadarSeries
            RadarSeries radarSerie = createRadarChartSeries( table,
                    valueSeriesList.get( i ),
                    sProp,
                    locale,
                    isDefaultChart,
                    tableAdapter,
                    seriesNameFormat,
                    chartHandle );

            // Set the grouping for value series if any.
            setSeriesGrouping( sProp, valueSD, i - 1 );

            // Format categoryLabel as same x axis in a radar chart
            if ( categoryLabelFormatSpe != null )
            {
                radarSerie.setCatLabelFormatSpecifier( categoryLabelFormatSpe );
            }
            
            valueSD.getSeries( ).add( radarSerie );

            // If y-grouping on, the grouping is set on the series definition.
            if ( yGroupingEnabled )
            {
                valueSD.setQuery( createYGroupingQuery( sProp, locale ) );
                valueSD.setSorting( SortOption.ASCENDING_LITERAL );
            }

            sd.getSeriesDefinitions( ).add( valueSD );

            serieList.add( radarSerie );
        }

        setTooltipFormat( "Radar Chart", //$NON-NLS-1$
                tableAdapter,
                valueSeriesList,
                serieList,
                table,
                locale,
                null,
                null,
                seriesNameFormat,
                null,
                chartHandle );
    }
    
    /**
     * Creates a RadarSeries from a set of generic inputs.
     * 
     * @param table
     * @param dataSource
     * @param sProp
     * @param locale
     * @param isDefaultChart
     * @param tableAdapter
     * @param seriesNameFormat
     * @param chartHandle
     * @return the created radar series
     * @throws ExecutionException
     * @throws SemanticException
     */
    private static RadarSeries createRadarChartSeries( TableHandle table,
            ComputedColumn dataSource, ChartProperties sProp, Locale locale,
            boolean isDefaultChart, TableAdapter tableAdapter,
            String seriesNameFormat, ExtendedItemHandle chartHandle )
            throws ExecutionException, SemanticException
    {
        RadarSeries radarSerie = (RadarSeries) createTypeSpecificSeries( "Radar Chart", //$NON-NLS-1$
                isDefaultChart );
        String originalDataTag = dataSource.getName( );

        // create query from dataSource
        if ( sProp.getDataBinding( ).getCubeName( ) != null
                && !"".equalsIgnoreCase( sProp.getDataBinding( )
                        .getCubeName( ) ) )
        {
            // With a cube named, the query uses the data["name"] form; otherwise the row
            // expression.
            originalDataTag = "data[\"" + originalDataTag + "\"]"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            originalDataTag = ChartUtils.replaceQuerySyntax( originalDataTag );
        }
        Query query = QueryImpl.create( originalDataTag );

        radarSerie.setVisible( true );
        String displayName = ChartUtils.getColumnDisplayName( table,
                dataSource );
        String categore = ChartUtils.buildString( displayName ); 

        radarSerie.setSeriesIdentifier( categore );
        radarSerie.getDataDefinition( ).add( query );

        ChartUtils.setShowTooltipOnSeries( radarSerie,
                sProp,
                dataSource,
                locale,
                tableAdapter );
        return radarSerie;
    }
    
    /**
     * Builds the query for y grouping on the configured column. An explicit unit is looked up by
     * name; without one, a column of type 2 groups by days and type 3 by seconds, and other types
     * get no grouping. With a unit the grouping is enabled, date-time, one unit wide, and uses the
     * appearance's aggregate function; a unit name GroupingUnitType does not know also leaves the
     * query ungrouped.
     */
    public static Query createYGroupingQuery( ChartProperties sProp, Locale locale )
    {
        String dataTag = ChartUtils.replaceQuerySyntax( sProp.getApperance( )
                .getYGroupingOn( ) );

        String groupingUnit = sProp.getApperance( ).getYGroupingUnit( );
        GroupingUnitType gut = null;

        if ( groupingUnit == null )
        {
            Integer dataType = sProp.getApperance( )
                    .getYGroupingColumnDataType( );
            if ( dataType != null )
            {
                switch ( dataType.intValue( ) )
                {
                    case 2 :
                        gut = GroupingUnitType.DAYS_LITERAL;
                        break;
                    case 3 :
                        gut = GroupingUnitType.SECONDS_LITERAL;
                        break;
                }
            }
        }
        else
        {
            gut = GroupingUnitType.get( groupingUnit );
        }

        Query query = QueryImpl.create( dataTag );
        if ( gut != null )
        {
            SeriesGrouping sg = SeriesGroupingImpl.create( );
            sg.setEnabled( true );
            sg.setGroupingUnit( gut );
            sg.setAggregateExpression( sProp.getApperance( )
                    .getAggregateFunction( ) );
            sg.setGroupType( DataType.DATE_TIME_LITERAL );
            sg.setGroupingInterval( 1 );
            query.setGrouping( sg );
        }
        return query;
    }

    /**
     * Creates the pie series for the value column at the given index.
     * 
     * @throws ExecutionException 
     */
    private static PieSeries createPieChartSeries( TableHandle table,
            ChartProperties sProp, ArrayList valueSeriesList, Locale locale,
            int index, boolean isDefaultChart, TableAdapter tableAdapter,
            ChartWithoutAxes baseChart, ExtendedItemHandle handle )
            throws ExecutionException
    {
        // Create a new PieSeries.
        PieSeries pieSerie = isDefaultChart
                ? (PieSeries) PieSeriesImpl.createDefault( )
                : (PieSeries) PieSeriesImpl.create( );

        // The pie title takes the chart title's family and two thirds of its size, or of 16 when
        // the size is unreadable: "18pt" gives 12, an unreadable size 10.67. Without a title font
        // the series keeps its defaults.
        Font font = sProp.getLabels( ).getTitleFont( );
        if ( font != null )
        {
            String fontFamily = font.getFamily( );
            if ( fontFamily != null )
            {
                pieSerie.getTitle( )
                        .getCaption( )
                        .getFont( )
                        .setName( fontFamily );
            }
            float fontSize = ChartUtils.getFontSize( font.getSize( ) );
            if ( fontSize < 0 )
            {
                //set the default font size
                fontSize = 16;
            }
            pieSerie.getTitle( )
                    .getCaption( )
                    .getFont( )
                    .setSize( fontSize * 2 / 3 );
        }

        // Explosion is set to 1 for every pie series; the title goes below, and rotation is copied
        // only when set.
        pieSerie.setExplosion( 1 );
        // create query from dataSource
        String originalDataTag = replaceQuerySyntax(((ComputedColumn) valueSeriesList.get( index )).getName());
        Query query = QueryImpl.create(originalDataTag);

        pieSerie.setVisible( true );
        pieSerie.setSeriesIdentifier(buildString(getColumnDisplayName(table,
                (ComputedColumn) valueSeriesList.get( index ))));
        pieSerie.getDataDefinition( ).add( query );
        pieSerie.setTitlePosition( Position.BELOW_LITERAL );

        if ( sProp.getApperance( ).getRotation( ) != null )
        {
            pieSerie.setRotation( sProp.getApperance( ).getRotation( ) );
        }

        ChartUtils.setShowTooltipOnSeries( pieSerie,
                sProp,
                (ComputedColumn) valueSeriesList.get( index ),
                locale,
                tableAdapter );
        return pieSerie;
    }
    
    /**
     * Set default tooltip for pie chart and doughnut chart.
     * 
     * @param sProp
     * @param cwa
     * @param handle
     * @param locale
     */
    private static void setPieChartDefaultTooltipFormat(ChartProperties sProp,
            ChartWithoutAxes cwa, ExtendedItemHandle handle, Locale locale) {
        // Only HTML5 charts that show tooltips but have no tooltip value configured get this
        // client script.
        if (!isHtml5Chart(handle))
            return;

        // set default tooltip, if not set
        if (sProp.getDataBinding().isShowTooltip()) {
            String tooltipContent = ChartUtils.getTooltipValue(sProp
                    .getDataBinding().getTooltipValue());
            if (tooltipContent.equals("")) {
                // need to display tooltip as percentage
                DecimalFormat numberFormat = (DecimalFormat) NumberFormat
                        .getInstance(locale);
                DecimalFormatSymbols symbols = numberFormat
                        .getDecimalFormatSymbols();
                // The script shows the slice percentage with two decimals and the locale's
                // separators, so a locale with a comma decimal separator shows 12,50%.
                String formatter = "beforeGeneration: function(options){  options.tooltip = { formatter: function(){return actuate.report.HTML5Chart.Highcharts.numberFormat(this.percentage, 2, '"
                        + symbols.getDecimalSeparator() + "' , '"
                        + symbols.getGroupingSeparator() + "' ) + '%';}};},"; //$NON-NLS-1$
                ChartUtil.setExtendedProperty(cwa, "jschart.client.script", formatter); //$NON-NLS-1$
            }
        }
    }

    /**
     * Superimposed in any case, or the exact text Superimposed Meter Chart, turns superimposition
     * on; anything else turns it off. The sub type must be non-null.
     */
    private static void setSubTypeForMeterChart(DialChart chart, String subType) {
        if( subType.equalsIgnoreCase( "Superimposed" ) || subType.equals( "Superimposed Meter Chart" ) )  //$NON-NLS-1$ //$NON-NLS-2$
        {
            chart.setDialSuperimposition( true );
        }
        else
        {
            chart.setDialSuperimposition( false );
        }
    }

    /**
     * Picks the series class for a chart type name, ignoring case, via createDefault for native
     * charts and create otherwise. Line series take their line colour from the palette; Pyramid is
     * a bar series with triangle risers; any other name, Bar and Column Chart included, gives a
     * bar series.
     */
    private static Series createTypeSpecificSeries( String chartType,
            boolean isDefaultChart )
    {
        Series series = null;

        if ( chartType.equalsIgnoreCase( "Area Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (AreaSeries) AreaSeriesImpl.createDefault( )
                    : (AreaSeries) AreaSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Line Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (LineSeries) LineSeriesImpl.createDefault( )
                    : (LineSeries) LineSeriesImpl.create( );
            ( (LineSeries) series ).setPaletteLineColor( true );
        }
        else if ( chartType.equalsIgnoreCase( "Scatter Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (ScatterSeries) ScatterSeriesImpl.createDefault( )
                    : (ScatterSeries) ScatterSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Meter Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (DialSeries) DialSeriesImpl.createDefault( )
                    : (DialSeries) DialSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Pie Chart" ) || //$NON-NLS-1$
				  chartType.equalsIgnoreCase( "Doughnut Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (PieSeries) PieSeriesImpl.createDefault( )
                    : (PieSeries) PieSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Stock Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (StockSeries) StockSeriesImpl.createDefault( )
                    : (StockSeries) StockSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Bubble Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (BubbleSeries) BubbleSeriesImpl.createDefault( )
                    : (BubbleSeries) BubbleSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Difference Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (DifferenceSeries) DifferenceSeriesImpl.createDefault( )
                    : (DifferenceSeries) DifferenceSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Gantt Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? (GanttSeries) GanttSeriesImpl.createDefault( )
                    : (GanttSeries) GanttSeriesImpl.create( );
        }
        else if ( chartType.equalsIgnoreCase( "Pyramid Chart" ) ) //$NON-NLS-1$
        {
            // Pyramid chart is special case for bar chart
            series = isDefaultChart ? (BarSeries) BarSeriesImpl.createDefault( )
                    : (BarSeries) BarSeriesImpl.create( );
            ( (BarSeries) series ).setRiser( RiserType.TRIANGLE_LITERAL );
        }
        else if ( chartType.equalsIgnoreCase( "Radar Chart" ) ) //$NON-NLS-1$
        {
            series = isDefaultChart ? RadarSeriesImpl.createDefault( )
                    : RadarSeriesImpl.create( );
        }
        else
        {
            series = isDefaultChart ? (BarSeries) BarSeriesImpl.createDefault( )
                    : (BarSeries) BarSeriesImpl.create( );
        }

        return series;
    }

    /**
     * Tells whether the item's column bindings differ from those the properties need. The expected
     * list is the x binding, the first two y bindings, and for stock charts with more than three y
     * bindings the third and fourth. It is compared in order, ignoring case, with the item's
     * bindings; a different name, too few or extra bindings give true. Null or empty expected
     * names are skipped without using up a binding. Example: [region, amount] against [region,
     * amount, qty] gives true.
     */
    public static boolean columnBindingsChanged( ExtendedItemHandle handle,
            ChartProperties cProp )
    {
        ArrayList<String> bindings = new ArrayList<String>( );
        String id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( cProp.getDataBinding( )
                .getXAxis( ) );
        AxisDataBinding[] yAxes = cProp.getDataBinding( ).getYAxis( );
        if ( id != null )
        {
            bindings.add( id );
        }
        int yBindingsize = yAxes.length;
        if ( yBindingsize > 0)
        {
            id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[0] );
            if ( id != null && id.length( ) > 0 )
            {
                bindings.add( id );
            }
            if ( yBindingsize > 1 )
            {
                id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[1] );
                if ( id != null && id.length( ) > 0 )
                {
                    bindings.add( id );
                }
            }
            if ( cProp.getChartType( ).getType( ).equalsIgnoreCase( "Stock Chart" ) //$NON-NLS-1$
                    && yBindingsize > 3 )
            {
                id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[2] );

                bindings.add( id );

                id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[3] );

                bindings.add( id );

            }
        }
        // One iterator walks the item's bindings alongside the expected names.
        Iterator iterator = handle.getColumnBindings( ).iterator( );
        for ( int i = 0; i < bindings.size( ); i++ )
        {
            if ( bindings.get( i ) != null && bindings.get( i ).length( ) > 0 )
            {
                String bindingName = bindings.get( i );
                ComputedColumnHandle column;
                if ( iterator.hasNext( ) )
                {
                    column = (ComputedColumnHandle) iterator.next( );
                }
                else
                {
                    return true;
                }

                if ( !column.getName( ).equalsIgnoreCase( bindingName ) )
                {
                    return true;
                }
            }
        }

        if ( iterator.hasNext( ) )
        {
            return true;
        }
        return false;
    }

    /**
     * A non-empty title is shown; otherwise the caption is emptied and hidden. The title font
     * applies either way, a null font resetting it.
     */
    public static void setChartTitle(Chart cm, ChartProperties chartProperties) {
        String chartTitle = chartProperties.getLabels().getTitle();
        if (chartTitle != null && chartTitle.length() > 0) {
            cm.getTitle().getLabel().getCaption().setValue(chartTitle);
            cm.getTitle().setVisible(true);
        }
        else {
            cm.getTitle().getLabel().getCaption().setValue("");
            cm.getTitle().setVisible(false);
        }

        Font categoryFont = chartProperties.getLabels().getTitleFont();
        setChartLabelsFont(cm.getTitle().getLabel(), categoryFont);
    }

    /**
     * The legend font styles the legend title; the legend label font styles its items and their
     * background.
     */
    public static void setLegendFont(Chart cm, ChartProperties chartProperties) {
        Font lgFont = chartProperties.getLabels().getLegendFont();
        Font lgLabelFont = chartProperties.getLabels().getLegendLabelFont();

        setChartLabelsFont(cm.getLegend().getTitle(), lgFont);
        setChartLegendLabelFont(cm.getLegend(), lgLabelFont);

    }

    /**
     * Sets the chart type from the properties, ignoring case, and copies the sub type. HTML5
     * charts show Column Chart as a vertical Bar Chart. Native charts show Doughnut Chart as Pie
     * Chart and write the default radius 40 into the appearance when none, or one of 0 or below,
     * is set; FlashChart models keep Doughnut Chart. An unknown name leaves the type unchanged.
     */
    public static void setChartType(ExtendedItemHandle eih, Chart cm, ChartProperties chartProperties) {

        String chartType = chartProperties.getChartType().getType().trim();
        // region Chart Type
        if (chartType.equalsIgnoreCase("Bar Chart")) {
            cm.setType("Bar Chart");
        }
        else if (chartType.equalsIgnoreCase("Column Chart")) {
            if(ChartUtils.isHtml5Chart(eih)){ // HTML5 charts render a Column Chart as a vertical Bar Chart
                cm.setType("Bar Chart");
                if(cm instanceof ChartWithAxes){
                	((ChartWithAxes)cm).setOrientation(Orientation.VERTICAL_LITERAL);
                }
            }else{
                cm.setType("Column Chart");
            }
        }
        else if (chartType.equalsIgnoreCase("Area Chart")) {
            cm.setType("Area Chart");
        }
        else if (chartType.equalsIgnoreCase("Line Chart")) {
            cm.setType("Line Chart");
        }
        else if (chartType.equalsIgnoreCase("Meter Chart")) {
            cm.setType("Meter Chart");
        }
        else if (chartType.equalsIgnoreCase("Pie Chart")) {
            cm.setType("Pie Chart");
        }
        else if (chartType.equalsIgnoreCase("Scatter Chart")) {
            cm.setType("Scatter Chart");
        }
        else if (chartType.equalsIgnoreCase("Stock Chart")) {
            cm.setType("Stock Chart");
        }
        else if (chartType.equalsIgnoreCase("Doughnut Chart")) {
            if(!isFlashChart(eih)) {
                cm.setType("Pie Chart");
                ChartAppearance apperance = chartProperties.getApperance();
                if(apperance != null)
                {
                    Integer doughnutRadius = apperance.getDoughnutRadius();
                    if(doughnutRadius == null || doughnutRadius <= 0){
                        apperance.setDoughnutRadius(40);
                    }
                }
            }else {
                cm.setType("Doughnut Chart");
            }
        }
        else if (chartType.equalsIgnoreCase("Bubble Chart")) {
            cm.setType("Bubble Chart");
        }
        else if (chartType.equalsIgnoreCase("Difference Chart")) {
            cm.setType("Difference Chart");
        }
        else if (chartType.equalsIgnoreCase("Gantt Chart")) {
            cm.setType("Gantt Chart");
        }
        else if (chartType.equalsIgnoreCase("Pyramid Chart")) {
            cm.setType("Pyramid Chart");
        }
        else if (chartType.equalsIgnoreCase("Radar Chart")) {
            cm.setType("Radar Chart");
        }

        cm.setSubType(chartProperties.getChartType().getSubType());
        // endregion
    }

    /**
     * Width and height from the appearance, falling back to 7 and 3 without units when missing or
     * lacking a supported unit; the table keys are "width" and "height".
     */
    public static Hashtable getHeightWidth(ExtendedItemHandle eih, Chart cm, ChartProperties chartProperties) throws SemanticException {
        Hashtable<String, DimensionValue> result = new Hashtable<String, DimensionValue>();

        DimensionValue widthDv = convertToDimensionValue(chartProperties.getApperance().getWidth());
        DimensionValue heightDv = convertToDimensionValue(chartProperties.getApperance().getHeight());

        if(widthDv == null){
            widthDv = ChartUtils.Default_Chart_Width;
        }

        if(heightDv == null){
            heightDv = ChartUtils.Default_Chart_Height;
        }
        result.put("height", heightDv);
        result.put("width", widthDv);
        return result;
    }

    /**
     * Sets only the handle's size from the same values, leaving the chart bounds as they are.
     */
    public static void setChartSizeWithoutCreateBound(ExtendedItemHandle eih, Chart cm, ChartProperties chartProperties) throws SemanticException {
        Hashtable result = getHeightWidth(eih, cm, chartProperties);
        String widthDv =  result.get("width").toString();
        String heightDv = result.get("height").toString();

        eih.setWidth(widthDv);
        eih.setHeight(heightDv);
    }

    /*
     * Sets the handle size and the chart bounds; the bounds are given in "pt".
     */
    public static void setChartSize(ExtendedItemHandle eih, Chart cm, ChartProperties chartProperties) throws SemanticException {

        // Besides the handle size, the chart block gets bounds in whole points, fractions dropped:
        // 7 without a unit, read as inches, gives 504 pt, and "10cm" gives 283.
        Hashtable result = getHeightWidth(eih, cm, chartProperties);
        DimensionValue widthDv =  (DimensionValue)result.get("width");
        DimensionValue heightDv = (DimensionValue)result.get("height");

        eih.setWidth(widthDv.toString());
        eih.setHeight(heightDv.toString());

        // update BIRT Chart model with new size
        
        int iWidthInPt = (int)DimensionUtil.convertTo(widthDv,"in","pt").getMeasure();
        int iHeightInPt = (int)DimensionUtil.convertTo(heightDv,"in","pt").getMeasure();
        
        // FlashChart bounds use the plain create factory, native ones createDefault.
        if (isFlashChart(eih)) {
            cm.getBlock().setBounds(BoundsImpl.create(0.0, 0.0, iWidthInPt, iHeightInPt));
        }
        else {
            cm.getBlock().setBounds(BoundsImpl.createDefault(0.0, 0.0, iWidthInPt, iHeightInPt));
        }
    }

    /**
     * True for the chart types built on axes; Pie, Doughnut, Meter and Radar give false.
     */
    public static boolean chartHasAxes(String chartType) {
        return chartType.equalsIgnoreCase("Bar Chart") ||
                chartType.equalsIgnoreCase("Column Chart") ||
                chartType.equalsIgnoreCase("Scatter Chart") ||
                chartType.equalsIgnoreCase("Area Chart") ||
                chartType.equalsIgnoreCase("Line Chart") ||
                chartType.equalsIgnoreCase("Stock Chart") ||
                chartType.equalsIgnoreCase("Bubble Chart") ||
                chartType.equalsIgnoreCase("Difference Chart") ||
                chartType.equalsIgnoreCase("Gantt Chart") ||
                chartType.equalsIgnoreCase("Pyramid Chart");
    }

    /**
     * Only grouping on the x axis is applied.
     */
    public static void setChartGroupings(Chart cm, ChartProperties chartProperties) {

        setGroupOnXAxis(cm, chartProperties);

    }

    /**
     * When grouping on x is on, the base series definition is sorted ascending and grouped, and
     * date types group by the configured unit through setGroupingUnit. A data mart type overrides
     * the column type when both exist; a column type must be non-null as it is unboxed.
     */
    private static void setGroupOnXAxis(Chart cm, ChartProperties chartProperties) {
        boolean groupingAtX = chartProperties.getApperance().isGroupingAtX();
        String groupingInterval = chartProperties.getApperance().getXGroupingOn();

        if (!groupingAtX) {
            return;
        }

        SeriesDefinition xSD = null;

        Object obj = null;

        if (cm instanceof ChartWithAxes) {
            //  Extract the category (base) axis
            Axis xAxis = ((ChartWithAxes) cm).getAxes().get(0);
            // Retrieve series definitions of base axis
            xSD = (xAxis.getSeriesDefinitions().get(0));
        } else {
            xSD = ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0);
        }

        xSD.setSorting(SortOption.ASCENDING_LITERAL);
        
        xSD.getGrouping().setEnabled(groupingAtX);

        int dataType = 0;

        if (chartProperties.getDataBinding().getXAxis().getColumnData() != null) {
            dataType = chartProperties.getDataBinding().getXAxis().getColumnData().getDataType();
        }

        if (chartProperties.getDataBinding().getXAxis().getDataMartData() != null) {
            dataType = convertDataType(chartProperties.getDataBinding().getXAxis().getDataMartData().getDataType());
        }

        setGroupingUnit(xSD, groupingInterval, dataType);
    }

    /**
     * Without a date type or interval, the grouping interval is set to 0; otherwise grouping is by
     * date-time with interval 1 and the unit when GroupingUnitType knows its name.
     */
    private static void setGroupingUnit(SeriesDefinition xSD, String groupingInterval, int dataType) {

        if ((dataType == 0) || (groupingInterval == null) || (groupingInterval.length() == 0)) {
            xSD.getGrouping().setGroupingInterval(0);
        } else {
            // group by the given date/time unit, one unit per group
            xSD.getGrouping().setGroupType(DataType.DATE_TIME_LITERAL);

            if (GroupingUnitType.get(groupingInterval) != null) {
                xSD.getGrouping().setGroupingUnit(GroupingUnitType.get(groupingInterval));
            }

            xSD.getGrouping().setGroupingInterval(1);
        }
    }

    /**
     * Rebuilds a chart item from its properties. The table is the data binding reference, or else
     * the element three containers up, cell then row then table, one more up when that is a table
     * group. A fresh model is wrapped for the handle and then filled and committed by
     * setupChartProperties; an ExtendedElementException is logged rather than thrown.
     */
    public static void modifyChart(ExtendedItemHandle eih, ChartProperties chartProperties, Locale locale, TableAdapter tableAdapter, Boolean isDashboard) throws SemanticException, ExecutionException {

        Object co = null;

        try {
            Chart cm = createNewChartModel(chartProperties.getChartType().getType(), !isFlashChart(eih));

            TableHandle th;

            if (eih.getDataBindingReference() != null && eih.getDataBindingReference() instanceof TableHandle) {
                th = (TableHandle) eih.getDataBindingReference();
            } else {
                DesignElementHandle parent = eih.getContainer().getContainer().getContainer();
                if (parent instanceof TableGroupHandle) {
                    parent = parent.getContainer();
                }
                th = (TableHandle) parent;
            }

            co = createChartInstance(eih, chartProperties, cm);

            setupChartProperties(eih, co, th, chartProperties, locale, false, tableAdapter, isDashboard);
        } catch (ExtendedElementException e) {
            logger.log(Level.WARNING, "Exception catch when modifying chart -- " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * FlashChart handles get a FlashChart around the model, carrying doughnut and pie radius and
     * round edges from the glass style, with the title size unset; other handles use the model
     * itself. "inheritColumns" is set from grouping on x or y in both cases, so the appearance
     * must be non-null.
     */
    public static Object createChartInstance(ExtendedItemHandle eih, ChartProperties chartProperties, Chart cm) throws SemanticException {
        Object chartInstance = null;
        ChartAppearance apperance = chartProperties.getApperance();
        if (ControlTypeDetector.isFlashChartHandle(eih)) {
            FlashChart fc = FlashChartsFactory.eINSTANCE.createFlashChart();
            if (apperance != null) {
                if (apperance.getDoughnutRadius() != null) {
                    fc.setDoughnutRadius(apperance.getDoughnutRadius());
                }
                if (apperance.getPieRadius() != null) {
                    fc.setPieRadius(apperance.getPieRadius());
                }
                Boolean useGlassStyle = apperance.getUseGlassStyle();
                if (null != useGlassStyle) {
                    fc.setUseRoundEdges(useGlassStyle);
                }
            }
            cm.getTitle().getLabel().getCaption().getFont().unsetSize();

            fc.setChart(cm);
            chartInstance = fc;
        }
        else {
            chartInstance = cm;
        }

        eih.setProperty("inheritColumns", apperance.isGroupingAtX() || Boolean.TRUE.equals(apperance.getGroupingAtY()));
        return chartInstance;
    }

    /**
     * Axis types, pie-like types with radar, meter, and stock each get their own model builder; an
     * unknown type gives null. needSetClientAreaBg is true for native charts.
     */
    private static Chart createNewChartModel(String chartType, boolean needSetClientAreaBg) {

        // region Chart Type
        if (chartType.equalsIgnoreCase("Bar Chart") ||
                chartType.equalsIgnoreCase("Column Chart") ||
                chartType.equalsIgnoreCase("Line Chart") ||
                chartType.equalsIgnoreCase("Area Chart") ||
                chartType.equalsIgnoreCase("Scatter Chart") ||
                chartType.equalsIgnoreCase("Bubble Chart") ||
                chartType.equalsIgnoreCase("Difference Chart") ||
                chartType.equalsIgnoreCase("Gantt Chart") ||
                chartType.equalsIgnoreCase("Pyramid Chart")) {
            return ChartWithAxesUtils.createAxesChartModel(needSetClientAreaBg);
        }
        else if (chartType.equalsIgnoreCase("Pie Chart") ||
                chartType.equalsIgnoreCase("Doughnut Chart") ||
                chartType.equalsIgnoreCase("Radar Chart")) {
            return ChartWOAxesUtils.createWithoutAxesChart(needSetClientAreaBg);
        }
        else if (chartType.equalsIgnoreCase("Meter Chart")) {
            return ChartWOAxesUtils.createMeterChart(needSetClientAreaBg);
        }
        else if (chartType.equalsIgnoreCase("Stock Chart")) {
         return ChartWithAxesUtils.createStockChartModel(needSetClientAreaBg);
        }
        else {
            return null;
        }
        // endregion
    }

    /**
     * Applies the chart properties to the chart instance and commits it to the handle.
     *
     * @param chartProperties Chart Properties
     * @param dataSet table the chart is bound to
     */
    public static void setupChartProperties(ExtendedItemHandle eih, Object chartInstance, TableHandle dataSet, ChartProperties chartProperties, Locale locale, boolean byPass, TableAdapter tableAdapter, Boolean isDashboard) throws SemanticException, ExecutionException {

        // Filled by the data binding step with one data type per collected column, in step with
        // valueComputedColumns.
        ArrayList<String> seriesTypes = new ArrayList<String>();

        Chart cm = null;

        boolean isFlashChart = false;
        // A FlashChart instance wraps the model; cm is the Chart edited in both cases.
        if (chartInstance instanceof FlashChart) {
            cm = ((FlashChart) chartInstance).getChart();
            isFlashChart = true;
        }
        else {
            cm = (Chart) chartInstance;
        }

        // region Chart Type

        setChartType(eih, cm, chartProperties);

        // endregion

        // region Title Font
        setChartTitle(cm, chartProperties);

        // endregion

        // region Legend Font
        setLegendFont(cm, chartProperties);

        // FlashChart handles lose their stored string, date-time and number formats before the new
        // ones are set.
        if(isFlashChart(eih)) {
            cleanFormat(eih);
        }

        // Non-HTML5 charts get a visible plot outline and white backgrounds; HTML5 charts keep
        // theirs.
        if (ChartUtils.isHtml5Chart(eih)) {
            setChartOutLineAndBackgroundColor(cm, false);
        } else {
            setChartOutLineAndBackgroundColor(cm, true);
        }

        // endregion

        // region Value Series

        ArrayList<ComputedColumn> valueComputedColumns = new ArrayList<ComputedColumn>();

        // region Chart Size

        setChartSize(eih, cm, chartProperties);

        // endregion

        setupChartDataBindings(eih, dataSet, chartProperties, valueComputedColumns, seriesTypes, byPass);

        // The data binding step before this fills valueComputedColumns and seriesTypes in step,
        // category first. Marking grouped x columns now makes getDateTimeColumnFormat return null
        // for them while the series are built.
        updateGroupMask(dataSet, chartProperties);
        
        // Series and formats come from those columns, and the sample data is then derived from the
        // same columns.
        createChartSeries(eih, dataSet, cm, chartProperties, valueComputedColumns, seriesTypes, locale, tableAdapter,
                isDashboard);

        refreshSampleData(cm, valueComputedColumns);

        // Set chart general details
        setChartAppearance(isFlashChart, cm, chartProperties);

        // The model is committed before the HTML5 settings are applied; those work on the same cm
        // object.
        commitChartChanges(eih, chartInstance);
        HTML5ChartUtils.setupChartProperties(eih, chartProperties, cm);
    }

    /**
     * With show, the plot outline turns visible and plot and block backgrounds white; with false
     * nothing changes.
     */
    public static void setChartOutLineAndBackgroundColor(Chart cm, boolean show) {
        if (show) {
            // Set outline and background colour same as original one
            cm.getPlot().getClientArea().getOutline().setVisible(true);
            cm.getPlot().getClientArea().setBackground(ColorDefinitionImpl.WHITE());
            cm.getBlock().setBackground(ColorDefinitionImpl.WHITE());
        }
    }

    /**
     * Charts with axes get axis settings, then series on the primary base axis and its orthogonal
     * axis, with isDashboard passed as the hyperlink flag. Others build series without axes, and
     * FlashChart pie and doughnut charts then get the fixed palette on the category series
     * definition.
     */
    private static void createChartSeries(ExtendedItemHandle eih, TableHandle dataSet, Chart cm, ChartProperties chartProperties, ArrayList valueComputedColumns, ArrayList<String> seriesTypes, Locale locale, TableAdapter tableAdapter, Boolean isDashboard) throws ExecutionException, SemanticException {

        if (cm instanceof ChartWithAxes) {
            // Category (base) axis
            Axis categoryAxis = ((ChartWithAxes) cm).getPrimaryBaseAxes()[0];

            // Extract Y axis from X axis model
            Axis yAxis = ((ChartWithAxes) cm).getPrimaryOrthogonalAxis(categoryAxis);

            // region Axes settings
            setAxesProperties(categoryAxis, yAxis, chartProperties);

            createSeriesForChartWithAxes(eih, dataSet, (ChartWithAxes) cm, categoryAxis, yAxis, valueComputedColumns, seriesTypes, chartProperties, locale, tableAdapter, isDashboard);
        }
        else {
            createSeriesForChartWithoutAxes(eih, dataSet, (ChartWithoutAxes) cm, chartProperties, valueComputedColumns, locale, tableAdapter, isDashboard);

            // Set series colour
            if (chartProperties.getChartType().getType().equalsIgnoreCase("Pie Chart") || chartProperties.getChartType().getType().equalsIgnoreCase("Doughnut Chart")) {
                SeriesDefinition seriesDefinition = ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0);
                if (isFlashChart(eih)) {
                    ChartUtils.setSeriesPaletteColors(seriesDefinition);
                }
            }
        }
    }
    /**
     * Legend, orientation, dimension and x grouping, in that order; FlashChart models then hand
     * the base font to the ChartFont wrappers of the first base series label and of the title
     * label.
     */
    public static void setChartAppearance(boolean isFlashChart,Chart cm, ChartProperties chartProperties){
    	setShowLegend(cm, chartProperties);
        
        setOrientation(cm, chartProperties);

        setDimension(cm, chartProperties);

        setChartGroupings(cm, chartProperties);            

        if(isFlashChart) {
            // Apply the base font to the series labels and the chart title
            if(null != chartProperties.getLabels()) {
               Font baseFont = chartProperties.getLabels().getBaseFont();
                ChartUtils.getBaseFont(cm).updateFont(baseFont);
                ChartUtils.getOutsideFont(cm).updateFont(baseFont);
             }
        }
    }
    /**
     * Wraps the label of the design-time series of the chart's first base series definition.
     */
    public static ChartFont getBaseFont(Chart cm){

            Label axisLabel = ChartUtil.getBaseSeriesDefinitions(cm).get(0).getDesignTimeSeries().getLabel();
            return new ChartFont(axisLabel);

    }

    /**
     * Wraps the chart title label.
     */
    public static ChartFont getOutsideFont(Chart cm ){
        Label axisLabel = cm.getTitle().getLabel();
        return new ChartFont(axisLabel);
    }


    /**
     * Pie and doughnut legends list categories and take their title from the category series name,
     * with the "=" prefix and schema part removed; meter legends list series. A legend title in
     * the appearance overrides it, and visibility changes only when set. Positions 0 and 1, above
     * and below in BIRT's Position, give a horizontal legend, 2 and 3, left and right, a vertical
     * one; other positions keep the orientation.
     */
    private static void setShowLegend(Chart cm, ChartProperties chartProperties) {
        // Set showing legend
        Legend lgnd = cm.getLegend();

        if (chartProperties.getChartType().getType().equalsIgnoreCase("Pie Chart") || chartProperties.getChartType().getType().equalsIgnoreCase("Doughnut Chart")) {
            String legendTitle = extractString(
                    (String) ((SeriesImpl) ((SeriesDefinitionImpl) ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0)).getSeries().get(0)).getSeriesIdentifier());
            legendTitle = getColumnDisplayNameWOSchema(legendTitle);

            lgnd.getTitle().getCaption().setValue(legendTitle);
            lgnd.getTitle().setVisible(true);
            lgnd.setItemType(LegendItemType.CATEGORIES_LITERAL);
        }
        else if (chartProperties.getChartType().getType().equalsIgnoreCase("Meter Chart")) {
            lgnd.setItemType(LegendItemType.SERIES_LITERAL);
        }

        if (chartProperties.getApperance().getLegendTitle() != null) {
            lgnd.getTitle().getCaption().setValue(chartProperties.getApperance().getLegendTitle());
            lgnd.getTitle().setVisible(true);
        }

        if (chartProperties.getApperance().getShowLegend() != null) {
            lgnd.setVisible(chartProperties.getApperance().getShowLegend().booleanValue());
        }
        int legendPosition = chartProperties.getApperance().getLegendPosition();
        lgnd.setPosition(Position.get(legendPosition));
        switch (legendPosition) {
        case 0:
        case 1:
            lgnd.setOrientation(Orientation.HORIZONTAL_LITERAL);
            break;
        case 2:
        case 3:
            lgnd.setOrientation(Orientation.VERTICAL_LITERAL);
            break;
        }
    }

    /**
     * Flipped axes make a horizontal chart, otherwise vertical; charts without axes are left as
     * they are.
     */
    private static void setOrientation(Chart cm, ChartProperties chartProperties) {
        // Change orientation
        if (cm instanceof ChartWithAxes) {
            if(chartProperties.getApperance().isOrientationFlipAxis()) {
                ((ChartWithAxes) cm).setOrientation(Orientation.HORIZONTAL_LITERAL);
            } else {
                ((ChartWithAxes) cm).setOrientation(Orientation.VERTICAL_LITERAL);
            }
        }
    }

    /**
     * A numeric dimension text goes through ChartDimension.get; null keeps the chart's dimension,
     * and non-numeric text throws.
     */
    private static void setDimension(Chart cm, ChartProperties chartProperties) {
        String dimentionStr = chartProperties.getApperance().getDimention();
        if(dimentionStr == null) {
            return;
        }
        cm.setDimension(ChartDimension.get(Integer.parseInt(dimentionStr)));
    }

	/**
	 * Replaces the palette with a fixed list of 31 colours, in the same order on every call;
	 * createSeriesForChartWithAxes shifts it per value group.
	 */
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
		
		sd.getSeriesPalette( ).getEntries( ).clear( );
		for ( int i = 0; i < palletteColors.length; i++ )
		{
			sd.getSeriesPalette( ).getEntries( )
					.add( palletteColors[i] );
		}
	}
	
	/**
	 * Label rotation comes from the category labels degrees, else the category X labels degrees,
	 * else 0, and the text must be numeric. Labels show, and are staggered, when either the
	 * category or the category X flag is set.
	 */
	public static void setXCategoryLabelFormat( Axis axis,
			ChartProperties chartProperties )
	{
		ChartAppearance cac = chartProperties.getApperance( );
		String rotateDegrees = cac.getCategoryLabelsRotateDegrees( );
		if ( rotateDegrees == null )
		{
			rotateDegrees = cac.getCategoryXLabelsRotateDegrees( );
		}
		
		Double degree = rotateDegrees != null ? new Double( rotateDegrees )
				: new Double( 0 );
		axis.getLabel( ).getCaption( ).getFont( ).setRotation( degree );

		axis.getLabel( )
				.setVisible( cac.isShowCategoryLabels( ) || cac.isShowCategoryXLabels( ) );
		axis.setStaggered( cac.isStaggerCategoryLabels( ) || cac.isStaggerCategoryXLabels( ) );
	}
	
	/**
	 * Turns a binding name into its row expression.
	 */
	public static String replaceQuerySyntax( String def )
	{
		return JSExpressionUtil.bindingName2Expression( def );
	}
	
	/**
	 * Strips a schema from a display name: the text after the first ':' is cut at the first ']'
	 * and then at the first '_'. Example: "ds:REGION_NAME]" gives "REGION"; a name without ':'
	 * comes back as is, underscores included.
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

	/**
	 * Series name for a column. aggregateOn wins, since setupChartDataBindings stores display text
	 * there. Else, with a table and a name not reserved for internal use, the data set's field
	 * display name; else the display name or the name, with any schema part removed.
	 */
	public static String getColumnDisplayName( TableHandle table,
			ComputedColumn cc )
			throws ExecutionException
	{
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
	 * Gives the same result as replaceQuerySyntax for expr.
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
		// Works on a copy of the stored instance and commits it at the end.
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

		// Value series definitions: those on the primary orthogonal axis, or those nested under
		// the first series definition of a chart without axes.
		if ( chart instanceof ChartWithAxes )
		{
			cwa = (ChartWithAxes) chart;

			categoryAxis = cwa.getPrimaryBaseAxes( )[0];
			orthogonalAxis = cwa.getPrimaryOrthogonalAxis( categoryAxis );

			baseSD = categoryAxis.getSeriesDefinitions( )
					.get( 0 );
			orthogonalSDIt = orthogonalAxis.getSeriesDefinitions( ).iterator( );
		}
		else
		{
			cwoa = (ChartWithoutAxes) chart;
			baseSD = cwoa.getSeriesDefinitions( ).get( 0 );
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
					// Only show-tooltip actions are handled; other triggers are skipped.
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
						// A generated script carries the marker; its row reference, from the first
						// "row" to the first "]", names the binding. Text lacking either leaves
						// the binding name null.
						if ( tooltipText.indexOf( "TooltipColumn: " ) != -1
								&& tooltipText.indexOf( "row[" ) != -1 )
						{
							tooltipText = tooltipText.substring(
									tooltipText.indexOf( "row" ),
									tooltipText.indexOf( "]" ) + 1 );
							tooltipBindingName = JSExpressionUtil.expression2BindingName( tooltipText );
						}
						// Only bindings that are table group keys are reformatted; others keep
						// their tooltip.
						GroupHandle group = tableAdapter.getGroupHandleByName( tooltipBindingName );
						if ( group == null )
						{
							// do nothing
							continue;
						}

						String bindingDataType = tableAdapter.getBindingDataType( tooltipBindingName );
						int dataType = ChartUtils.convertDataType( bindingDataType );
						// java.sql.Types.NULL is 0, the code convertDataType gives non-date types,
						// so those are skipped.
						if ( dataType == Types.NULL )
						{
							continue;
						}

						// The group interval, such as "quarter", becomes the unit "quarters" for
						// both the script and the specifier.
						String groupUI = ChartUtils.convertToGroupUnit( group.getInterval( ) );

						DataItemHandle dataItemHandle = tableAdapter.getBoundDataItem( tooltipBindingName );
						// Unformatted unless the bound data item has a pattern.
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
	
	/**
	 * Reapplies date and time formats after column definitions change: to generated tooltip
	 * scripts, to y grouping queries, and to the category axis or category series definition. It
	 * copies the stored instance, marks grouped columns first so getDateTimeColumnFormat returns
	 * null for them, and commits the copy at the end.
	 */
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

			baseSD = categoryAxis.getSeriesDefinitions( )
					.get( 0 );
			orthogonalSDIt = orthogonalAxis.getSeriesDefinitions( ).iterator( );
		}
		else
		{
			cwoa = (ChartWithoutAxes) chart;
			baseSD = cwoa.getSeriesDefinitions( ).get( 0 );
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
						for ( int i = 0; i < columnDef.length; i++ )
						{
							TableColumnDefinition def = columnDef[i];
							String header = def.getHeader( );
							// The first definition checked cuts a generated script down to its row
							// reference; later definitions compare against that cut text.
							if ( tooltipText.indexOf( "TooltipColumn: " ) != -1
									&& tooltipText.indexOf( "row[" ) != -1 )
							{
								tooltipText = tooltipText.substring( tooltipText.indexOf( "row" ),
										tooltipText.indexOf( "]" ) + 1 );
							}
							if ( !tooltipText.equals( JSExpressionUtil.bindingName2Expression( header ) ) )
							{
								continue;
							}
							// Category name of the first date-time choice, or its pattern for
							// Custom; Unformatted when the column has no format.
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
							// A missing type code becomes -1, which the tooltip tables treat as
							// date-time.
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
			seriesIt = ( (AxisImpl) ( (ChartWithAxes) chart ).getAxes( )
					.get( 0 ).getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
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
			// The loop stops at the first value series definition without a grouping query,
			// leaving the ones after it unchanged.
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
				// A matching grouping column must carry a format; its pattern and the grouping
				// unit rebuild the query as a date script, with the unit also as the comment name.
				if ( groupArea.equals( groupColumn ) )
				{
					String tooltipPattern = "";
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

		// The category query of the design-time base series decides which column definition is the
		// category.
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
				// The x grouping unit's literal name, only when grouping is enabled.
				if ( baseSD.getGrouping( ).isEnabled( ) )
					groupingUnit = baseSD.getGrouping( )
							.getGroupingUnit( )
							.getLiteral( );
				
				// Date columns take getDateTimeColumnFormat, null when grouped; other columns
				// their own format.
				Format format = null;
				if(isDateOrTimeDataType( type ))
					format = getDateTimeColumnFormat( lcd );
				else
					format = lcd.getFormat();
				// FlashChart handles store a format value by unit, under dateTimeFormat for date
				// columns or the format's type otherwise; nothing is stored without a value or a
				// type.
				if ( isFlashChart )
				{
					// Get format value for the grouping unit
					FormatValue fmtValue = createDateTimeFormatByGroupUnit( format,
							groupingUnit );

					if ( fmtValue != null )
					{
						String pattern = format != null ? FormatConverter.toFormatType( format )
								: null;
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
					// Native charts set the specifier on the category axis, or on the first series
					// definition without axes; the type code goes in as catOrVal and the unit as
					// the pattern argument.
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
						SeriesDefinition sd = ( (ChartWithoutAxes) chart ).getSeriesDefinitions( )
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
	
	/**
	 * Stores the instance in the report item's "chart.instance" property. If the report item
	 * cannot be read, the failure is logged and nothing is stored.
	 */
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
	 * Parses text such as "5.5in" into value 5.5 and unit in. The first unit of
	 * DimensionValueUtil.UNIT_SUPPORTED found anywhere in the text wins, so that list's order
	 * decides between units that contain one another. Null, empty or unitless text gives null; a
	 * non-numeric prefix throws.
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
				return new DimensionValue( value, unit );
			}
		}

		return null;
	}

	/**
	 * A chart in a cell of a grid marked as created for the chart is removed together with that
	 * grid; otherwise only the chart is dropped. The cell's container is a row, whose container is
	 * the grid.
	 */
	public static void deleteTableChart( ExtendedItemHandle handle )
			throws SemanticException
	{
		DesignElementHandle dh = handle.getContainer( );
		if ( dh instanceof CellHandle )
		{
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

	/**
	 * Marks the x binding's column data as grouped when a table group keys on it.
	 */
	public static void updateGroupMask( TableHandle table, ChartProperties cp )
	{
		updateGroupMask( table,
				cp.getDataBinding( ).getXAxis( ).getColumnData( ) );
	}

	/**
	 * Applies the mark to each definition in turn; the mark is only ever set, not cleared.
	 */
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
		// Column bindings use their own definition's format; data mart bindings need a date type
		// code and the table's bound data item.
		if ( settingsBinding.getColumnData( ) != null )
		{
			return getDateTimeColumnFormat( settingsBinding.getColumnData( ) );
		}

		String bindingName = ChartPropertyUtil.getBindingNameFromAxisDataBinding( settingsBinding );
		int dateDataType = ChartPropertyUtil.getDateTypeCodeFromAxisDataBinding( settingsBinding );
		boolean isDateTimeDataType = ( dateDataType != Types.NULL );

		// Types.NULL, which is 0, marks a binding that is not a date type.
		if ( !isDateTimeDataType || table == null || bindingName == null )
		{
			return null;
		}

		// Adapter failures give null.
		try
		{
			TableAdapter tableAdapter = new TableAdapter( table, (ReportDesignHandle) table.getRoot( ) );
			DataItemHandle bindingItemHandle = tableAdapter.getBoundDataItem( bindingName );
			if(bindingItemHandle == null)
				return null;
			
			String dataType = tableAdapter.getBindingDataType( bindingName );
			return AdapterUtil.getFormat( bindingItemHandle, dataType );
		}
		catch ( ExecutionException e )
		{
		}
		catch ( SemanticException e )
		{
		}

		return null;
	}

	// copy a hyperlink or drill-through action onto the series as a click trigger
	private static void copyAction(Series series, ActionHandle actionHandle)
			throws ExecutionException {
		String linkType = actionHandle.getLinkType();
		// Only hyperlink and drill-through links become click triggers; the serialized action
		// travels as the URL value's base URL, the other fields empty.
		if ("hyperlink".equals(linkType) || "drill-through".equals(linkType)) {
			String actionString;
			try {
				actionString = ModuleUtil.serializeAction(actionHandle);
			} catch (IOException e) {
				throw new ExecutionException(e);
			}
			URLValue urlValue = URLValueImpl.create(actionString, "", "", "", "");
			Trigger trigger = TriggerImpl.create(
					TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, urlValue));
			series.getTriggers().add(trigger);
		}
	}

	/**
	 * Replaces the chart block's click action with one built from the front end's hyperlink JSON,
	 * on a copy that is then committed. Every existing block trigger is removed first, so
	 * hyperlinkType 0 leaves no link; any other type adds one click trigger redirecting to the
	 * serialized action.
	 */
	public static void setChartHyperlink(ExtendedItemHandle extendedItemHandle,
			JSONObject frontEndHyperlink, ActionHandle ah)
			throws SemanticException, IOException {

		if (extendedItemHandle.getReportItem() == null) {
			return;
		}

		JSONObject hyperlinkDefinition = frontEndHyperlink
				.getJSONObject("hyperlinkDefinition");

		// get Hyperlink Type
		int hyperlinkType = frontEndHyperlink.getInt("hyperlinkType");
		ActionHandle actionHandle = AdapterUtil.setHyperlinkToActionHandle(ah,
				hyperlinkType, hyperlinkDefinition);
		String actionString = ModuleUtil.serializeAction(actionHandle);

		/*
		 * Work on a full copy of the chart instance, then commit the copy.
		 */
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart fc = (FlashChart) oInstance;
			copy = ((FlashChart) fc.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		EList chartTriggers;
		if (runtimeChart != null) {
			// get the chart model
			chartTriggers = runtimeChart.getBlock().getTriggers();
			if (chartTriggers.size() > 0) { // remove existing hyperlink
				runtimeChart.getBlock().getTriggers()
						.removeAll(chartTriggers);
			}
			if (hyperlinkType == 0) { // remove hyperlink
				commitChartChanges(extendedItemHandle, copy);
				return;
			}

			URLValue urlValue = URLValueImpl.create(
					actionString, "", "", "", "");
			Trigger trigger = TriggerImpl.create(
					TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, urlValue));
			runtimeChart.getBlock().getTriggers().add(trigger);

			if (copy instanceof FlashChart) {
				((FlashChart) copy).setChart(runtimeChart);
			}
			commitChartChanges(extendedItemHandle, copy);
		}

	}

	/**
	 * Reads the chart block's link back as JSON for the front end. Each trigger with an action is
	 * decoded from its URL value, or the first of its multi URL values, and the last one read
	 * wins. The report path from the session context is added as filePath; an item without a
	 * report item, or one that fails to load, gives an empty object without it.
	 */
	public static JSONObject getChartHyperlink(
			ExtendedItemHandle extendedItemHandle, TableAdapter adapter)
			throws SemanticException, DesignFileException {
		JSONObject hyperlink = new JSONObject();
		Chart runtimeChart = null;
		try {
			if (extendedItemHandle.getReportItem() == null) {
				return hyperlink;
			}
		} catch (ExtendedElementException e) {
			ChartUtils.getLogger().log(Level.SEVERE, 
					"Failed to get chart instance -- " + e.getMessage());
			e.printStackTrace();
			return hyperlink;
		}
		// get hyperlink value
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		Object copy = null;

		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart fc = (FlashChart) oInstance;
			copy = (FlashChart) fc.copyInstance();
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}

		if (runtimeChart != null) {
			// find the hyperlink item
			Iterator<?> iter = runtimeChart.getBlock().getTriggers().iterator();
			while (iter.hasNext()) {
				Trigger trigger = (Trigger) iter.next();
				ActionImpl action = (ActionImpl) trigger.getAction();
				if (action == null)
					continue;
				URLValueImpl newValue = null;
				if (action.getValue() instanceof URLValueImpl) {
					newValue = (URLValueImpl) action.getValue();
				} else {
					// try MultiURLValues
					MultiURLValuesImpl mulURL = (MultiURLValuesImpl) action
							.getValue();
					newValue = (URLValueImpl) mulURL.getURLValues().get(0);
				}
				String actionString = newValue.getBaseUrl();
				ActionHandle ah = ModuleUtil.deserializeAction(actionString);
				hyperlink = AdapterUtil.getHyperlinkFromActionHandle(ah, adapter);
			}
		}
		String reportPath = ERNISessionInfo.getContext().getReportPath();
		hyperlink.put("filePath", reportPath);

		return hyperlink;
	}

	/**
	 * Test whether it is a HTML5 chart handle
	 */
	public static boolean isHtml5Chart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isHTML5ChartHandle(eih);
	}

	/**
	 * Test whether it is a flash chart handle
	 */
	public static boolean isFlashChart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isFlashChartHandle(eih);
	}

	/**
	 * Test whether it is a PNG chart handle
	 */
	public static boolean isPNGChart(ExtendedItemHandle eih) {
		return ControlTypeDetector.isPNGChartHandle(eih);
	}

	// return the chart category of the extendedItemHandle
	public static String getChartCategory(ExtendedItemHandle eih) {
		// The PNG check comes first, then FlashChart, then HTML5; an item matching none gives
		// null. The texts equal the ChartCategory_ constants.
		String chartCategory = null;
		if (isPNGChart(eih)) {
			chartCategory = "chart";
		} else if (isFlashChart(eih)) {
			chartCategory = "flashChart";
		} else if (isHtml5Chart(eih)) {
			chartCategory = "html5Chart";
		}
		return chartCategory;
	}

	/**
	 * Applies the format of columns updated in the result set to the chart
	 * axis that is bound to them.
	 * 
	 * @param chartHandle the chart item
	 * @param colDesp the affected column definitions
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public static void updateAffectedColumnFormats(
			ExtendedItemHandle chartHandle, TableColumnDefinition[] colDesp,
			Format format, String dataType, String chartFormat,
			TableAdapter adapter) throws SemanticException, ExecutionException {

		if (chartHandle == null || colDesp == null) {
			return;
		}

		// Works on a copy; only charts with axes are changed and committed, others stay as stored.
		Object oInstance = chartHandle.getReportItem().getProperty(
				"chart.instance");
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		boolean isFlash = isFlashChart(chartHandle);
		if (isFlash) {
			FlashChart oldChart = (FlashChart) oInstance;
			copy = ((FlashChart) oldChart.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		Axis xAxis, yAxis, axis = null;
		QueryImpl query = null;

		if (runtimeChart instanceof ChartWithAxes) {
			xAxis = ((ChartWithAxes) runtimeChart).getPrimaryBaseAxes()[0];
			yAxis = ((ChartWithAxes) runtimeChart).getPrimaryOrthogonalAxis(xAxis);
			// the x axis query comes from its first series definition
			query = (QueryImpl) xAxis.getSeriesDefinitions().get(0).getDesignTimeSeries().getDataDefinition().get(0);
			// Each column goes to the x axis when it is the category query, else to the y axis
			// when it is the first value query; for summary tables that query is resolved to its
			// binding's expression first.
			for (int i = 0; i < colDesp.length; i++) {
				String bindingName = colDesp[i].getHeader();
				boolean isInYAxis = false;
				// match the column against the x axis, then the y axis
				if (query.getDefinition().equals(JSExpressionUtil.bindingName2Expression(bindingName))) {
					axis = xAxis;
				} else if(yAxis.getSeriesDefinitions() != null 
						 && yAxis.getSeriesDefinitions().size() > 0
						 && yAxis.getSeriesDefinitions().get(0).getSeries() != null
						 && yAxis.getSeriesDefinitions().get(0).getSeries().size() > 0
						 && yAxis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition() != null
						 && yAxis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition().size() > 0) {
					axis = yAxis;
					isInYAxis = true;
					Query q = axis.getSeriesDefinitions().get(0).getSeries().get(0).getDataDefinition().get(0);
					String y1 = q.getDefinition();
					if(adapter.isSummaryTable()){
						y1 = adapter.getBindingByName(
								JSExpressionUtil.expression2BindingName(y1))
								.getExpression();	
					}
					
					if(y1 != null && bindingName != null && bindingName.equalsIgnoreCase(JSExpressionUtil.expression2BindingName(y1))){
						axis = yAxis;	
					}else{
						// When the y axis has a value query that is not this column, the method
						// returns without committing anything from this call.
						return;
					}
				}
				// FlashChart handles take the column Format directly. A column matching neither
				// axis leaves axis as it was, null at first, which setAxisFormat ignores.
				if (isFlash) {
					if (format != null) {
						AdapterUtil.setFormat(chartHandle, format);
					}			
				} 
				// percent charts get no format on the y axis
				else {
					// A chart without a sub type gets no axis format either.
					if (runtimeChart.getSubType() != null
							&& (runtimeChart.getSubType().toLowerCase()
									.indexOf("percent") == -1 || (runtimeChart
									.getSubType().toLowerCase()
									.indexOf("percent") != -1 && isInYAxis == false))) {

						setAxisFormat(axis, chartFormat, dataType);
					}
				}

			}
			// save changes
			commitChartChanges(chartHandle, copy);
		}
	}

	// set the Axis format
	public static void setAxisFormat(Axis axis, String chartFormat,
			String dataType) throws SemanticException, ExecutionException {
		// Null or General Number removes the axis format. String columns get a string pattern,
		// numeric ones a Java number pattern without the rounding mode suffix; other types, dates
		// among them, keep the current specifier.
		if (axis == null) {
			return;
		} else if (chartFormat == null
				|| "General Number".equalsIgnoreCase(chartFormat)) {
			axis.setFormatSpecifier(null);
			return;
		}

		if ("string".equalsIgnoreCase(dataType)) {
			// set the format String
			StringFormatSpecifier stringSpecifier = StringFormatSpecifierImpl
					.create("");
			stringSpecifier.setPattern(chartFormat);
			axis.setFormatSpecifier(stringSpecifier);
		} else if ("integer".equalsIgnoreCase(dataType)
				|| "float".equalsIgnoreCase(dataType)
				|| "decimal".equalsIgnoreCase(dataType)
				|| "double".equalsIgnoreCase(dataType)) {
			JavaNumberFormatSpecifier specifier = JavaNumberFormatSpecifierImpl
					.create("");
			
			String newChartFormat = chartFormat;
			
			// strip the rounding mode part of the pattern
			if ( newChartFormat != null )
				newChartFormat = newChartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
			
			specifier.setPattern(newChartFormat);
			axis.setFormatSpecifier(specifier);
		}
	}

	// Set the tooltip for Series
	public static void setAxisTooltipFormat(Series series, String chartFormat,
			String dataType, boolean isCategory) {

		Iterator<?> components = series.getDataPoint().getComponents()
				.iterator();
		DataPointComponent cat = null;
		while (components.hasNext()) {
			cat = (DataPointComponent) components.next();
			// Null or General Number clears only the first component, sets it to the orthogonal
			// value and leaves the loop. Otherwise every component gets a string or number pattern
			// by type, other types keep theirs, and isCategory picks base or orthogonal value.
			if (chartFormat == null
					|| "General Number".equalsIgnoreCase(chartFormat)) {
				cat.setFormatSpecifier(null);
				cat.setType(DataPointComponentType.ORTHOGONAL_VALUE_LITERAL);
				break;
			}
			if ("string".equalsIgnoreCase(dataType)) {
				StringFormatSpecifier stringSpecifier = StringFormatSpecifierImpl
						.create("");
				stringSpecifier.setPattern(chartFormat);
				cat.setFormatSpecifier(stringSpecifier);
			} else if ("integer".equalsIgnoreCase(dataType)
					|| "float".equalsIgnoreCase(dataType)
					|| "decimal".equalsIgnoreCase(dataType)
					|| "double".equalsIgnoreCase(dataType)) {
				JavaNumberFormatSpecifier specifier = JavaNumberFormatSpecifierImpl
						.create("");

				// strip the rounding mode part of the pattern
				if ( chartFormat != null )
					chartFormat = chartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
				
				specifier.setPattern(chartFormat);
				cat.setFormatSpecifier(specifier);

			}
			if (isCategory) {
				cat.setType(DataPointComponentType.BASE_VALUE_LITERAL);
			} else {
				cat.setType(DataPointComponentType.ORTHOGONAL_VALUE_LITERAL);
			}

		}
	}

	/**
	 * Reapplies a number format to tooltips of value series showing the changed columns, then
	 * commits the copy it worked on. colDesp[0]'s expression identifies the series; stock charts
	 * find which query it is, and summary tables compare binding expressions instead of names.
	 * Scripts and row references are rebuilt for numeric types, categoryData and valueData get
	 * axis tooltip formats, and native series without tooltip text get the format on the matching
	 * component or value.
	 */
	public static void updateAffectedColumnTooltlip(
			ExtendedItemHandle extendedItemHandle,
			TableColumnDefinition[] colDesp, String dataType, String chartFormat, Locale locale, TableAdapter adapter)
			throws SemanticException {
		if (extendedItemHandle == null || colDesp == null) {
			return;
		}
		Object oInstance = extendedItemHandle.getReportItem().getProperty(
				"chart.instance");
		Chart runtimeChart = null;
		Object copy = null;
		// get the new copyed chart
		if (oInstance instanceof FlashChart) {
			FlashChart oldChart = (FlashChart) oInstance;
			copy = ((FlashChart) oldChart.copyInstance());
			runtimeChart = ((FlashChart) copy).getChart();
		} else {
			copy = ((Chart) oInstance).copyInstance();
			runtimeChart = (Chart) copy;
		}
		// see if the updated column is within tooltip fields

		Iterator<?> sdIter = null;
		if (runtimeChart instanceof ChartWithAxes) {
			Axis xAxis = ((ChartWithAxes) runtimeChart).getPrimaryBaseAxes()[0];
			Axis yAxis = ((ChartWithAxes) runtimeChart)
					.getPrimaryOrthogonalAxis(xAxis);
			sdIter = yAxis.getSeriesDefinitions().iterator();
		} else {
			sdIter = ((ChartWithoutAxes) runtimeChart).getSeriesDefinitions()
					.get(0).getSeriesDefinitions().iterator();
		}
		while (sdIter.hasNext()) {
			SeriesDefinition sd = (SeriesDefinition) sdIter.next();
			Iterator<?> iter = sd.getSeries().iterator();
			while (iter.hasNext()) {
				String affectedExpr = null;
				Series series = (Series) iter.next();
				affectedExpr = series.getDataDefinition().get(0)
						.getDefinition();

				String definition = (String) colDesp[0].getExpr();

				int dataDefinitionSize = 0;
				// Stays 0 when no stock query matches, so the first component is the one
				// formatted.
				int dataDefinitionIndex = 0;

				if ("Stock Chart".equalsIgnoreCase(runtimeChart.getType())) {
					dataDefinitionSize = series.getDataDefinition().size();
					for (int i = 0; i < dataDefinitionSize; i++) {
						affectedExpr = series
								.getDataDefinition().get(i)
								.getDefinition();
						if(adapter.isSummaryTable()){
							affectedExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(affectedExpr)).getExpression();
						}
						if (affectedExpr != null && affectedExpr.equals(definition)){
							dataDefinitionIndex = i;
							break;
						}
					}
				} else {
					if(adapter.isSummaryTable()){
						affectedExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(affectedExpr)).getExpression();
					}					
				}
				
				EList triggers = series.getTriggers();
				String text = null;
				TooltipValue tooltip = null;
				if (triggers != null && triggers.size() > 0){
					for(int i=0; i<triggers.size(); i++){
						ActionValue value = ((TriggerImpl) triggers.get(i)).getAction().getValue();
						tooltip = null;
						if (value != null && value instanceof TooltipValue) {
							tooltip = (TooltipValue) value;
						}		
						if (tooltip != null && tooltip.getText() != null && tooltip.getText().length() > 0) {
								text = tooltip.getText();
								// if tooltip fields are arbitrary user expressions
								if (text.indexOf("row[") != -1 
										|| text.indexOf("TooltipColumn: ") != -1) {
									if ("integer".equalsIgnoreCase(dataType)
											|| "float".equalsIgnoreCase(dataType)
											|| "decimal".equalsIgnoreCase(dataType)
											|| "double".equalsIgnoreCase(dataType)) {
										String referenceRow = text.substring(
												text.indexOf("row"),
												text.indexOf("]") + 1);
										
										// resolve the row reference to its expression
										String referenceExpr = null;
										// Summary tables compare the referenced binding's
										// expression; other tables the reference itself, such as
										// row["amt"].
										if(adapter.isSummaryTable()){
											referenceExpr = adapter.getBindingByName(JSExpressionUtil.expression2BindingName(referenceRow)).getExpression();
										}else{
											referenceExpr = referenceRow;
										}

										for (int j = 0; j < colDesp.length; j++) {
											// update the number format in the JS expression
											if(referenceExpr.equals(colDesp[j].getExpr())){
												String formattedText = referenceExpr;
												
												// The stripped pattern stays in chartFormat for the
												// columns and series that follow.
												if (chartFormat != null
														&& !"General Number".equalsIgnoreCase(chartFormat)) {
													// strip the rounding mode part of the pattern
													chartFormat = chartFormat
															.replaceAll( "\\{RoundingMode.+\\}", "" );
													
													formattedText = ChartUtils
															.getNumberFormatInJSExpression(
																	referenceExpr,
																	chartFormat,
																	"TooltipColumn: ",
																	locale);
												}
												tooltip.setText(formattedText);
											}
										}
									}
								} else if ("categoryData".equals(text)) {
									// category tooltip format
									setAxisTooltipFormat(series, chartFormat,
											dataType, true);
								} else if ("valueData".equals(text)) {
									// Y tooltip format
									setAxisTooltipFormat(series, chartFormat,
											"float", false);
								}						
						} else if (!isFlashChart(extendedItemHandle)) {
							// Stock charts format the component at the matching query index; other
							// series only when their first query is the changed column.
							if("Stock Chart".equalsIgnoreCase(runtimeChart.getType())){
								DataPointComponent highComp = series.getDataPoint().getComponents().get(dataDefinitionIndex);

								if (chartFormat != null
										&& !"General Number".equalsIgnoreCase(chartFormat)) {
									
									JavaNumberFormatSpecifier specifier = JavaNumberFormatSpecifierImpl
											.create("");
									
									// strip the rounding mode part of the pattern
									chartFormat = chartFormat.replaceAll( "\\{RoundingMode.+\\}", "" );
									
									specifier.setPattern(chartFormat);
									highComp.setFormatSpecifier(specifier);
								}else{
									highComp.setFormatSpecifier(null);
								}
							}else{
								if(affectedExpr != null && affectedExpr.equals(definition)){
									setAxisTooltipFormat(series, chartFormat,
													"float", false);
								}								
							}
						}
					}
				}
			}
		}
		// save changes
		commitChartChanges(extendedItemHandle, copy);

	}

	/**
	 * Removes the stored string, date-time and number formats from the handle; properties that are
	 * not set are left alone.
	 */
	private static void cleanFormat(ExtendedItemHandle eih)
			throws SemanticException {
		if (eih == null) {
			return;
		}
		List<String> propNames = new ArrayList<String>();
		propNames.add("stringFormat");
		propNames.add("dateTimeFormat");
		propNames.add("numberFormat");
		Iterator<?> iter = propNames.iterator();
		String propName = null;
		while (iter.hasNext()) {
			propName = (String) iter.next();
			if (eih.getProperty(propName) != null) {
				eih.clearProperty(propName);
			}
		}
	}

	/**
	 * Defines the copyHyperlink user property on first use, stores the flag, and turns the chart's
	 * interactivity on or off to match; design errors come back as ExecutionException.
	 */
	public static void copyRemoveHyperlink(ExtendedItemHandle eih,
			Chart runtimeChart, boolean isCopyHyperlink) throws ExecutionException{
		try{
			// create the copyHyperlink user property if it is missing
			if (eih.getUserPropertyDefnHandle("copyHyperlink") == null){
				UserPropertyDefn userPropertyDefn = new UserPropertyDefn();
				userPropertyDefn.setName("copyHyperlink");
				eih.addUserPropertyDefn(userPropertyDefn);
			}
			eih.setProperty("copyHyperlink", isCopyHyperlink);
			if(runtimeChart!=null && runtimeChart.getInteractivity()!=null){
				runtimeChart.getInteractivity().setEnable(isCopyHyperlink);
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
}
