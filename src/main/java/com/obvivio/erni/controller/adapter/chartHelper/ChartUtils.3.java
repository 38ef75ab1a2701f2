package com.obvivio.erni.controller.adapter.chartHelper;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.YAxis;
import com.obvivio.schemas.YAxisList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Angle3D;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.Angle3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.Rotation3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public class ChartUtils
{

	/**
	 * Resolves the column name from the column header first and falls back to the data mart field.
	 * On success the name and its source object are appended together, keeping aResultColumns and
	 * aTargets the same length. An empty header or field counts as absent. Returns null and
	 * appends nothing when neither source resolves.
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
	                    // Only the first extracted column binding is used. If extraction fails,
	                    // the raw field text stays as the name, but target remains null.
	                    if (cbList != null)

	                    {
	                    	// An empty binding list would throw here; only a null list from a
	                    	// failed extraction is guarded.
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

	public static void createSeriesForChartWithAxes(ExtendedItemHandle itemHandle, TableHandle tableHandle, ChartWithAxes chartWithAxes,
			Axis xAxis, Axis yAxis, ArrayList columns, ArrayList columnNames, ChartProperties chartProp, Locale locale,
			TableAdapter ta, Boolean bHyperlink) throws ExecutionException, SemanticException
	{
		ChartType chartType = chartProp.getChartType();
		Iterator iter = columns.iterator();
		// the first column feeds the x-axis, the rest the y-series
		ComputedColumn xColumn = (ComputedColumn) iter.next();
		boolean bNativeChart = !isFlashChart(itemHandle);
		Series xSeries = bNativeChart ? SeriesImpl.createDefault() : SeriesImpl.create();
		Query xQuery = QueryImpl.create(replaceQuerySyntax(xColumn.getName()));
		xSeries.getDataDefinition().add(xQuery);
		xSeries.setSeriesIdentifier(buildString(getColumnDisplayName(tableHandle, xColumn)));

		ActionHandle actionHandle = null;
		// A null bHyperlink leaves the chart's hyperlink untouched; only an explicit true or false
		// calls copyRemoveHyperlink.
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
		// The value "2" adds the depth axis; any other number skips it, and a non-numeric value
		// throws NumberFormatException.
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
		groupYSeries(chartProp, yColumns, yColumnGroups, yBindingGroups);

		// The loop index is the axis group (0 or 1), not a column index; it also drives the
		// palette shift below.
		for (int index = 0; index < yColumnGroups.size(); index++)
		{
			Series ySeries = createAxesChartSeries(tableHandle, yColumnGroups.get(index), yBindingGroups.get(index), chartType,
					chartProp, locale, bNativeChart, ta);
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
					setSeriesPaletteColors(ySeriesDefinition);
				}
				ySeriesDefinition.getSeries().add(ySeries);
				// The true argument selects the native branch of setSeriesGrouping for every chart
				// kind, so the grouping is enabled even for flash charts.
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

		setAxesScales(yAxis, chartProp);
		String xFormat = setXAxisFormat(itemHandle, tableHandle, xAxis, columnNames, chartProp, ta, false, null, null, null, null);
		List yFormats = setYAxisFormat(yAxis, chartType, chartProp, columnNames, ta, yColumns, itemHandle, tableHandle);
		// The first entry of columnNames is passed as the x-column name, so columnNames must list
		// the x-column first.
		setTooltipFormat(chartType.getType(), ta, columns, ySeriesList, tableHandle, locale, xFormat, yFormats,
				(String) columnNames.get(0), null, itemHandle);
	}

	public static String getNumberFormatInJSExpression(String aExpression, String aJavaFormatPattern, String aTooltip, Locale aLocale)
	{
		if (aExpression == null || aJavaFormatPattern == null || aTooltip == null)
			return "";
		String retValue = aExpression;

		StringBuffer sb = new StringBuffer();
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
	 * Splits the y bindings into two axis groups and fills columnsList2 and ySeries in parallel,
	 * so both always get either two lists or none. When yColumns or the bindings are empty,
	 * nothing is added and the caller builds no y-series.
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
			// Advances only on non-empty bindings, so the y-columns are taken in order, one per
			// bound entry. Fewer columns than non-empty bindings throws IndexOutOfBoundsException.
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
						// The null placeholder keeps each column list aligned index for index with
						// its binding list; createAxesChartSeries relies on that pairing.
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
	 * A binding counts as empty unless it has a non-empty column header or a non-empty data mart
	 * field. A null binding is also empty.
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
	 * Uses the first aggregate of the indexed y binding, with the column data taking precedence
	 * over the data mart data. getYAxis(columnIndex) must exist, or the lookup fails.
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
	 * The appearance-level scale takes precedence; otherwise the first entry of the y-axis list is
	 * used. Min, max and step must parse as doubles, or NumberFormatException is thrown.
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
			// An empty step falls back to the step number.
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
	 * Returns "" for a null binding. Without column data the binding must carry data mart data, or
	 * this throws a NullPointerException.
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
	 * Returns null when every column in the group is a placeholder. Placeholders still add an
	 * empty query, so data definition positions match the bindings. The series identifier is
	 * overwritten per column, so the last non-null column names the series.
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
		if (name.indexOf("=") != -1)
			return "=" + name;
		return name;
	}

	/**
	 * Removes only one leading "=", so extractString(buildString("a=b")) gives back "a=b". A name
	 * that already began with "=" and had no "=" added also loses its first character.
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
	 * Appends a mouse-over tooltip trigger; nothing happens when tooltips are off. Date/time
	 * tooltips get a JS formatting expression unless they use one of the built-in value keywords.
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
			if (tooltipColumn != null)
			{
				dataType = tooltipColumn.getDataType();
				fo = tooltipColumn.getFormat();
				if (fo != null)
				{
					// Takes the pattern of the first category choice; a format without date/time
					// settings throws here.
					pt = fo.getDateTimeFormat().getCategoryChoice(0).getPattern();
				}
				if(tooltipColumn.getHeader().equals(aChartProp.getDataBinding().getXAxis().getColumnData().getHeader() ))
					groupUnit = aChartProp.getApperance().getXGroupingOn();
			}
			else
			{
				// With no column data the tooltip binding must be non-null and carry data mart
				// data.
				dataType = convertDataType(tooltipBinding.getDataMartData().getDataType());
				groupUnit = aChartProp.getApperance().getXGroupingOn();
			}
			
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

		TooltipValue tooltip = TooltipValueImpl.create(0, exprCode);
		aSeries.getTriggers().add(TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL, ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL, tooltip)));
	}

	/**
	 * Maps an interval name, in any case, to its plural unit form, for example "Month" to
	 * "months". Unknown names and null give null.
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

		
}
