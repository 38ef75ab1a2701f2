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

/**
 * Static helpers that keep a chart item's bindings, filters, sample data and label fonts in step
 * with the table it is bound to.
 */
public class ChartUtils {

	public static final String ChartCategory_flashChart = "flashChart";
	public static final String ChartCategory_chart = "chart";
	public static final String ChartCategory_html5Chart = "html5Chart";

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

	public static final int DEFAULT_DOUGHNUT_RADIUS = 40;

	public static final DimensionValue Default_Chart_Height = new DimensionValue(
			3, "");
	public static final DimensionValue Default_Chart_Width = new DimensionValue(
			7, "");

	public static final String Tooltip_Column_Mark = "TooltipColumn: ";
	public static final String StockChart_Series_Delimmer = "-----";

	private static Logger logger = Logger.getLogger(ERNIViewerServlet.class
			.getName());

	public static final int NONE_DATETIME_TYPE = 0;
	public static final int DATE_TIME_TYPE = 1;
	public static final int DATE_ONLY_TYPE = 2;
	public static final int TIME_ONLY_TYPE = 3;

	private static final String STRING_SEPARATOR = "=";
	private static final String CHART_INSTANCE_PROPERTY_LITERAL = "chart.instance";

	public static final String GROUP_UNIT_YEAR = "years";
	public static final String GROUP_UNIT_QUARTER = "quarters";
	public static final String GROUP_UNIT_MONTH = "months";
	public static final String GROUP_UNIT_WEEK = "weeks";
	public static final String GROUP_UNIT_DAY = "days";
	public static final String GROUP_UNIT_HOUR = "hours";
	public static final String GROUP_UNIT_MINUTE = "minutes";
	public static final String GROUP_UNIT_SECOND = "seconds";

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
		// Rewrites each chart filter so that its row[...] references use the new binding names
		// from columnBindings. A filter that refers to a column with no mapping, or to a column
		// that the parent table no longer binds, is dropped entirely.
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
		// Filters to drop are collected here and removed only after the loop, so the filter
		// property is not changed while its iterator is still walking it.
		List removedFilters = new ArrayList();
		while (filters.hasNext()) {
			filterUpdated = false;
			FilterConditionHandle filterHandle = (FilterConditionHandle) filters
					.next();
			exp = filterHandle.getExpr();
			startIndex = exp.indexOf(BEGIN);
			while (startIndex != -1) {
				endIndex = exp.indexOf(END, startIndex);
				// If a reference has no closing bracket, scanning stops for this filter. Any
				// replacement already made to it in this pass is then thrown away, because
				// filterUpdated is reset.
				if (startIndex == -1 || endIndex == -1) {
					filterUpdated = false;
					break;
				}

				String bindingColumnName = JSExpressionUtil
						.expression2BindingName(exp.substring(startIndex,
								endIndex + 1));
				String itemColumnName = ChartPropertyUtil.getTableColumnName(
						bindingColumnName, columnBindings);

				if (itemColumnName == null
						|| !columnExistInParent(tableHandle, itemColumnName)) {
					// One unresolved reference is enough to remove the whole filter. Scanning of
					// this filter stops at that point.
					removedFilters.add(filterHandle);
					filterUpdated = false;
					break;
				}
				if (!itemColumnName.equals(bindingColumnName)) {
					String itemColumnExpression = JSExpressionUtil
							.bindingName2Expression(itemColumnName);
					exp = exp.substring(0, startIndex) + itemColumnExpression
							+ exp.substring(endIndex + 1);
					// shift the end index by the length change of the replaced
					// row["..."] expression
					endIndex = endIndex + itemColumnExpression.length()
							- bindingColumnName.length() - 7;
					filterUpdated = true;
				}
				// Scanning resumes after the reference just handled, so the text that was put in
				// is not matched again.
				startIndex = exp.indexOf(BEGIN, endIndex);
			}
			// The expression is written back only when at least one name actually changed.
			// Unchanged filters are never touched.
			if (filterUpdated) {
				filterHandle.setExpr(exp);
			}
		}

		// A failure to remove one filter is only logged at WARNING. The remaining filters are
		// still removed.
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
	 * Matches the name exactly, case-sensitive, against the table's column bindings.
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
	 * Clears every filter on the chart. The tableHandle and columnName arguments play no part, and
	 * any exception from clearing is ignored.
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
	 * Rewrites each row["name"] in a table expression into the expression for the mapped chart
	 * binding and keeps the text in between as it is. Returns null when there are no bindings,
	 * when the expression is null, or when any referenced name has no mapping, so one unknown
	 * column voids the whole translation. Dataset row fields are returned unchanged before the
	 * bindings are checked.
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
		StringBuffer translated = new StringBuffer();
		int startIndex = translatedExpression.indexOf(BEGIN);
		int endIndex;
		while (startIndex >= 0) {
			endIndex = translatedExpression.indexOf(END, startIndex);
			// A reference with no closing quote and bracket ends the scan. The remaining text is
			// appended verbatim.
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
			// The lookup goes by table name (the key) and uses the chart name (the value).
			Iterator iter = columnBindings.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (((String) entry.getKey()).equals(reportBinding)) {
					chartBinding = (String) entry.getValue();
					break;
				}
			}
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
	 * Returns the first chart column whose expression equals the translated table expression, or
	 * null when the expression cannot be translated with the mappings found so far.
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
	 * Pairs table bindings with chart bindings by comparing expressions, in repeated passes. A
	 * table expression that refers to other bindings can be translated only once those bindings
	 * are already in the map, so each pass can resolve columns that depend on columns matched in
	 * an earlier pass. The result maps table column name to chart column name.
	 */
	public static HashMap mapTableBindingToChartBinding(ArrayList tableColumns,
			ArrayList chartColums) {

		ArrayList realTableBindings = new ArrayList(); // ComputedColumnHandle
														// List
		for (Iterator iter = tableColumns.iterator(); iter.hasNext();) {
			ComputedColumnHandle handle = (ComputedColumnHandle) iter.next();
			// Only names accepted by validcolumnBinding take part in matching.
			if (validcolumnBinding(handle.getName())) {
				realTableBindings.add(handle);
			}
		}
		ArrayList reportColumns = new ArrayList(); // object list
		for (Iterator iter = chartColums.iterator(); iter.hasNext();) {
			reportColumns.add(iter.next());
		}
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
			if (foundTableColumens.size() > 0) {
				realTableBindings.removeAll(foundTableColumens);
			}
			if (foundChartColumns.size() > 0) {
				// Matched chart columns are taken out so that no two table columns map to the same
				// chart column.
				reportColumns.removeAll(foundChartColumns);
			}
			// If one iteration did not get any match, then bails.
			if (!foundSet) {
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
		if (chart instanceof ChartWithAxes) {
			Axis xAxis = ((ChartWithAxes) chart).getPrimaryBaseAxes()[0];
			xDef = ((Query) ((Series) ((SeriesDefinition) xAxis
					.getSeriesDefinitions().get(0)).getSeries().get(0))
					.getDataDefinition().get(0)).getDefinition();
			Axis yAxis = ((ChartWithAxes) chart)
					.getPrimaryOrthogonalAxis(((ChartWithAxes) chart)
							.getPrimaryBaseAxes()[0]);
			for (int i = 0; i < yAxis.getSeriesDefinitions().size(); i++) {
				Query q = (Query) ((Series) ((SeriesDefinition) yAxis
						.getSeriesDefinitions().get(i)).getSeries().get(0))
						.getDataDefinition().get(0);
				if (q != null) {
					yDefs.add(q.getDefinition());
				}
			}
		} else if (chart instanceof ChartWithoutAxes) {
			Series series = (Series) ((SeriesDefinition) ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0)).getSeries().get(0);
			xDef = ((Query) series.getDataDefinition().get(0)).getDefinition();
			SeriesDefinition angle = (SeriesDefinition) ((ChartWithoutAxes) chart)
					.getSeriesDefinitions().get(0);
			for (int i = 0; i < angle.getSeriesDefinitions().size(); i++) {
				series = (Series) ((SeriesDefinition) angle
						.getSeriesDefinitions().get(i)).getSeries().get(0);
				yDefs.add(((Query) series.getDataDefinition().get(0))
						.getDefinition());
			}
		}

		// A column whose expression matches neither the base definition nor any value definition
		// is ignored. If no column matches the base, dataType stays null.
		for (ComputedColumn column : columns) {
			String binding = JSExpressionUtil.bindingName2Expression(column
					.getName());
			if (binding.equals(xDef)) {
				dataType = column.getDataType();
			} else if (yDefs.contains(binding)) {
				orthogonalDataTypes.add(column.getDataType());
			}
		}

		String overallDef = null;
		// Stock, pie, doughnut and meter charts use fixed samples that ignore the column types.
		// Every other chart derives its sample from the base column type.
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
				String temp = expressionDef;
				// The per-type sample is repeated once for each orthogonal type beyond the second.
				// For example, three integer series each get "5 5", while one or two series get
				// just "5".
				for (int i = 2; i < orthogonalDataTypes.size(); i++) {
					expressionDef = expressionDef.concat(" " + temp); //$NON-NLS-1$
				}
			}

			OrthogonalSampleData oData = DataFactory.eINSTANCE
					.createOrthogonalSampleData();
			oData.setDataSetRepresentation(expressionDef);
			// Each orthogonal sample takes the next index (0, 1, 2, ...) so that it lines up with
			// the value series in order.
			oData.setSeriesDefinitionIndex(sData
					.getOrthogonalSampleData().size());

			sData.getOrthogonalSampleData().add(oData);
		}
		chart.setSampleData(sData);
	}

	/**
	 * The comparison is case-insensitive. Any type that is not recognised, string included, gets
	 * the "QWER" sample.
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
	 * Sample data with a single base sample and a single orthogonal sample at series index 0.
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
	 * The X axis is treated as the category axis with its labels below, and the Y axis has its
	 * labels on the left. A null title hides that axis title and sets its caption to "".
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
	 * Only for flipped orientation: the X title is rotated 90 degrees and the Y title is laid
	 * flat. Without a flip, the existing rotation is left as it is.
	 */
	private static void setFlipAxiesTitle(Axis xAxis, Axis yAxis,
			ChartProperties properties) {
		if (!properties.getApperance().isOrientationFlipAxis()) {
			return;
		}
		xAxis.getTitle().getCaption().getFont().setRotation(90);
		yAxis.getTitle().getCaption().getFont().setRotation(0);
	}

	private static void setChartLegendLabelFont(Legend legend, Font font) {
		Text text = legend.getText();
		if (text == null) {
			return;
		}
		FontDefinition fd = text.getFont();

		// A null font resets the legend to defaults: no styling, no size, no family, no color and
		// no background.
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

		float fontSize = getFontSize(font.getSize());
		if (fontSize > 0)
			fd.setSize(fontSize);
		else
			fd.unsetSize();

		String fontFamily = font.getFamily();
		// A family or color that is null, empty or "auto" is stored as null, so that the chart's
		// default applies.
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
	 * Same rules as for the legend, but the background goes on the label itself rather than on a
	 * client area. A null label is skipped.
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
	 * Returns the size in points, or -1 when there is none. A trailing "pt" is optional, so "12pt"
	 * and "120" give 12 and 120. Any string of two characters or fewer gives -1, so "12" gives -1,
	 * and so does text that is not a number. Callers unset the size on any value that is not
	 * positive.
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

}
