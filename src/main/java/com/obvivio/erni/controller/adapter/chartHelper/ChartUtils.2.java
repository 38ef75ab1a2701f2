package com.obvivio.erni.controller.adapter.chartHelper;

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
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.servlet.ERNIViewerServlet;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.DataMartData;
import com.obvivio.schemas.TableColumnDefinition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.util.ColorUtil;
import org.eclipse.emf.common.util.EList;

public class ChartUtils
{
	static private Logger logger = Logger.getLogger(ERNIViewerServlet.class
			.getName());

	/**
	 * Accepts "rgb(...)" in either case or a named color matched without regard to case; any other
	 * text, including an empty string, gives white, and a null string fails.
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

	public static void updateChartDataBindings(ExtendedItemHandle h,
			TableHandle table, boolean filtersOnly,
			HashMap mappedBindingNameMap2TableColumnName) throws SemanticException {
		// With no map given, one is built from the table and chart; callers that already hold a
		// map pass it to skip this lookup.
		if (mappedBindingNameMap2TableColumnName == null) {
			mappedBindingNameMap2TableColumnName = ChartPropertyUtil
					.getChartColumnName2TableColumnName(table, h);
		}

		// clear the chart data bindings from the design
		if (h.getDataBindingReference() == null) {
			PropertyHandle propertyHandle = h.getColumnBindings();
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

	public static void updateExistChartColumnBindings(ExtendedItemHandle h,
			TableHandle table, HashMap mappedBindingNameMap2TableColumnName)
			throws SemanticException, ExecutionException {
		Chart chartCM = null;
		Object chartReportItem = h.getReportItem().getProperty("chart.instance");
		// copy of the chart item (a Chart or a FlashChart) that gets committed
		Object chart = null;
		FlashChart fchart = null;
		if (chartReportItem instanceof FlashChart) {
			fchart = (FlashChart) chartReportItem;
			// For a FlashChart the whole wrapper is copied and committed, while edits go to the
			// inner Chart it holds, so both must come from the same copy.
			chart = ((FlashChart) fchart).copyInstance();
			chartCM = ((FlashChart) chart).getChart();
		} else {
			chartCM = (Chart) chartReportItem;
			chartCM = (Chart) chartCM.copyInstance();
			chart = chartCM;
		}

		// A summary table with no caller-supplied name map takes its own path and returns before
		// the generic binding rewrite below.
		if (table.isSummaryTable() && mappedBindingNameMap2TableColumnName == null) {
			updateSummaryTableDatBindings(table, h, chartCM);
			commitChartChanges(h, chart);
			return;
		}

		updateChartDataBindings(h, table, false,
				mappedBindingNameMap2TableColumnName);

		Axis xAxis = null;
		SeriesDefinition xAxisSD = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			xAxis = (Axis) cwa.getAxes().get(0);
			xAxisSD = (SeriesDefinition) xAxis.getSeriesDefinitions().get(0);
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinition sd0 = (SeriesDefinition) cwoa
					.getSeriesDefinitions().get(0);
			xAxisSD = sd0;
		}

		Series baseSery = (Series) xAxisSD.getSeries().get(0);
		QueryImpl xAxisQuery = (QueryImpl) baseSery.getDataDefinition().get(0);
		String exprcn = xAxisQuery.getDefinition();
		String bindingName = JSExpressionUtil.expression2BindingName(exprcn);
		String colName = ChartPropertyUtil.getTableColumnName(bindingName,
				mappedBindingNameMap2TableColumnName);
		// The category query must map to a column; unlike the value series, there is no skip path
		// here.
		assert colName != null;
		if (!colName.equals(bindingName)) {
			xAxisQuery.setDefinition(JSExpressionUtil
					.bindingName2Expression(colName));
		}

		EList sdList = null;
		Iterator sdIter = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			Axis xAxis2 = (Axis) cwa.getAxes().get(0);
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
			// The walk goes backwards so that removing and reinserting at index i never shifts an
			// entry still to be visited.
			for (int i = listLengh - 1; i >= 0; i--) {
				QueryImpl query = (QueryImpl) queryList.get(i);
				if (query != null) {
					exprcn = query.getDefinition();
					bindingName = JSExpressionUtil
							.expression2BindingName(exprcn);
					colName = ChartPropertyUtil.getTableColumnName(bindingName,
							mappedBindingNameMap2TableColumnName);
					// An unmapped value query is left as it is and only logged, so the chart may
					// still point at an old binding name.
					if (colName == null) {
						logger.log(Level.WARNING, "Column Binding error: "
								+ bindingName);
						continue;
					}
					query.setDefinition(JSExpressionUtil
							.bindingName2Expression(colName));
					// The query is removed and reinserted at the same index, which raises list
					// change notifications even though the object is unchanged.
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
		// Only the first group is used: its name and key expression drive all of the rewriting
		// below.
		TableGroupHandle tableGroup = ((TableGroupHandle) table.getGroups().get(0));
		String tableGroupName = tableGroup.getName();
		String tableGroupKeyBinding = JSExpressionUtil
				.expression2BindingName(tableGroup.getKeyExpr());

		Axis xAxis = null;
		SeriesDefinition xAxisSD = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			xAxis = (Axis) cwa.getAxes().get(0);
			xAxisSD = (SeriesDefinition) xAxis.getSeriesDefinitions().get(0);
		} else {
			ChartWithoutAxes cwoa = (ChartWithoutAxes) chartCM;
			SeriesDefinition sd0 = (SeriesDefinition) cwoa
					.getSeriesDefinitions().get(0);
			xAxisSD = sd0;
		}

		Series tmpSery = (Series) xAxisSD.getSeries().get(0);
		QueryImpl xAxisQuery = (QueryImpl) tmpSery.getDataDefinition().get(0);
		String exprcn = xAxisQuery.getDefinition();
		String bindingName = JSExpressionUtil.expression2BindingName(exprcn);
		String exprcnBindingName = bindingName;

		// The category axis counts as already bound when its binding is the key of the first
		// group.
		boolean isXAxisBindingColumn = tableGroupKeyBinding.equals(bindingName);
		int gCount = table.getGroups().getCount();
		boolean isDefaultLayout = false;
		// Default layout means a single group keyed by the category binding; value queries then
		// only have internal aggregation names replaced.
		if(gCount == 1 && tableGroupKeyBinding.equals(bindingName)) {
			isDefaultLayout = true;
		}
		TableAdapter tblAdapter = null;

		DataBindingHelper dataBindingHelper = new DataBindingHelper(table);
		if (!isXAxisBindingColumn) { // update XAxis
			DatasetAdapter adapter = DatasetAdapter.getDatasetAdapter(table.getDataSet(), (ReportDesignHandle)table.getRoot());
			// For the optimized dataset adapter, a normalized column name is turned back into the
			// plain column name without quotes before it is used as the category expression.
			if(adapter instanceof OptimizedIODatasetAdapter && IOUtil.isValidNormalizedIOColumnName(tableGroupKeyBinding))
			{
				tableGroupKeyBinding = IdentifierUtil.removeQuotes(IOUtil.getColumnNameFromNormalizedIOColumnName(tableGroupKeyBinding));
			}
			xAxisQuery.setDefinition(JSExpressionUtil
					.bindingName2Expression(tableGroupKeyBinding));
			
			String dataType = dataBindingHelper.getBindingDataType(tableGroupKeyBinding);
			// The axis type follows the group key's data type, so a date key yields a date axis
			// and so on.
			if (chartCM instanceof ChartWithAxes) {
				((Axis) ((ChartWithAxes) chartCM).getAxes().get(0))
						.setType(ChartItemUtil.convertToAxisType(dataType));
			}
			// This unbraced if governs the whole if below, so the axis format is set only for
			// charts with axes.
			if(chartCM instanceof ChartWithAxes)
			//is master table exist
			if(gCount>0) {
				TableGroupHandle tableGroup2 = ((TableGroupHandle) table.getGroups().get(0));
				if(tblAdapter==null)
					tblAdapter = new TableAdapter(table, (ReportDesignHandle)table.getRoot());
				// The format and interval come from the first group, so the axis shows the same
				// grouping as the table.
				setXAxisFormat(h, table, xAxis, null , null, tblAdapter, true, 
						AdapterUtil.getFormat(tblAdapter.getBoundDataItem(tableGroupKeyBinding), dataType)
						, dataType, tableGroup2.getInterval(), tableGroupKeyBinding);
			}
		}

		EList sdList = null;
		Iterator sdIter = null;
		if (chartCM instanceof ChartWithAxes) {
			ChartWithAxes cwa = (ChartWithAxes) chartCM;
			Axis xAxis2 = (Axis) cwa.getAxes().get(0);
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
					TableBoundDataColumn tableBoundDataColumn = dataBindingHelper
							.getBindingByName(
									null,
									false,
									false,
									JSExpressionUtil.expression2BindingName(exprcn));

					// Tooltips are rewritten once per value query, from the base series plus this
					// series.
					updateSummaryTableTooltips((SeriesImpl) tmpSery, (SeriesImpl) serie, dataBindingHelper, 
							exprcnBindingName, tableGroupName, tableGroupKeyBinding, isDefaultLayout);
					// This assumes a binding exists for every value query; a query that matches no
					// binding fails here.
					String columnName = tableBoundDataColumn.getName();
					if(isDefaultLayout) {
						if(AggregationUtil.isiPortalInternalUse(columnName)) {
							query.setDefinition(JSExpressionUtil
									.bindingName2Expression(JSExpressionUtil.expression2BindingName(tableBoundDataColumn.getExpression())));
							queryList.remove(i);
							queryList.add(i, query);
						}
						continue;
					}
					
					// A value already aggregated on the group is correct and is left unchanged.
					if(tableGroupName.equals(tableBoundDataColumn.getAggregateOn())) {
						continue;
					}
					if(AggregationUtil.isiPortalInternalUse(columnName)) {
						columnName = JSExpressionUtil.expression2BindingName(tableBoundDataColumn.getExpression());
					}
					
					if(tblAdapter==null)
						tblAdapter = new TableAdapter(table, (ReportDesignHandle)table.getRoot());
					
					String aggrFunction = tableBoundDataColumn.getAggregateFunction();
					// A binding without an aggregate function cannot be renamed to a group
					// aggregation, so it is kept.
					if(aggrFunction == null) {
						continue;
					}
					
					// The value is repointed to a binding built from the function, the column and
					// the group name.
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
	 * Only the first show-tooltip-on-mouse-over trigger with text is rewritten; the method returns
	 * after handling it.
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
							// Internal names end with the category binding name; the part before
							// it is kept and the group name is appended, so "sum_price_cat" with
							// category "cat" and group "g1" becomes "sum_price_g1".
							int idx = s.lastIndexOf(exprcnBindingName);
							String windowName = s.substring(0, idx);
							tv.setText(JSExpressionUtil.bindingName2Expression(windowName+tableGroupName));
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

	
	public static void setupChartDataBindings(ExtendedItemHandle h,
			TableHandle table, ChartProperties chartProps,
			ArrayList<ComputedColumn> bindings,
			ArrayList<String> dataTypeList, boolean filtersOnly) throws SemanticException, ExecutionException {
		// clear the column bindings in the design
		updateChartDataBindings(h, table, filtersOnly, null);

		// Without an X axis binding nothing is added, but bindings were still cleared above.
		AxisDataBinding xAxisBinding = chartProps.getDataBinding().getXAxis();
		if (xAxisBinding != null) {
			List<String> exprNames = new ArrayList<String>();
			List<Object> exprObjects = new ArrayList<Object>();

			// The name returned for the X axis becomes the suffix of a rebuilt tooltip aggregation
			// name.
			String defaultXAxisAggrColName = resolveAxisDataBinding(
					xAxisBinding, exprNames, exprObjects);

			// add ColGroup+YAxis columns (if any)
			AxisDataBinding[] yAxisBindings = chartProps.getDataBinding()
					.getYAxis();
			for (AxisDataBinding yAxisBinding : yAxisBindings) {
				resolveAxisDataBinding(yAxisBinding, exprNames, exprObjects);
			}

			boolean isSummaryTable = table.isSummaryTable();
			if (isSummaryTable) {
				if (chartProps.getDataBinding().getTooltipValue() != null
						&& chartProps.getDataBinding().getTooltipValue()
								.getColumnData() != null) {
					String aggrColName = chartProps.getDataBinding()
							.getTooltipValue().getColumnData().getHeader();
					// Only names containing an underscore are rebuilt; "default" is left alone.
					if (aggrColName != null
							&& !aggrColName.equalsIgnoreCase("default")
							&& aggrColName.indexOf("_") != -1) {
						if (AggregationUtil.isiPortalInternalUse(aggrColName))
							chartProps.getDataBinding().getTooltipValue()
									.getColumnData().setHeader(aggrColName);
						else if (table.getGroups().getCount() > 1) {
							// The prefix runs up to and including the first underscore, so
							// "sum_price" with X name "cat" becomes
							// "aggregation_sum_sum_price_cat".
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
			// exprNames and exprObjects are filled in pairs, so index i means the same axis entry
			// in both lists.
			for (int i = 0; i < exprLen; i++) {
				String name = (String) exprNames.get(i);
				assert (name != null);

				ComputedColumn cc = new ComputedColumn();
				cc.setName(name);

				Object exprObj = exprObjects.get(i);

				// lookup bindings for matching expression
				Iterator itr = columnBindingList.iterator();
				while (itr.hasNext()) {
					ComputedColumnHandle binding = (ComputedColumnHandle) itr
							.next();
					// Only the first table binding with a matching name is copied; names with no
					// matching binding add nothing to either output list.
					if (!binding.getName().equals(name))
						continue;

					// this is the binding we are looking for...
					String dataType = binding.getDataType();
					// The aggregation target comes from the column definition's expression or, for
					// datamart data, from its display name; any other type fails the cast.
					String aggregatingName = exprObj instanceof TableColumnDefinition ? ((TableColumnDefinition) exprObj)
							.getExpr() : ((DataMartData) exprObj)
							.getDisplayName();
					cc.setAggregateOn(aggregatingName);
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
					// bindings and dataTypeList grow together, so their indexes stay aligned.
					dataTypeList.add(dataType);
					break;
				}

			}
		}
	}

	/**
	 * Finds a Y binding that aggregates on YAxisOn over the X binding with the same function as X
	 * when X has one, and falls back to the X binding name.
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
			// If X has no aggregate function, any Y aggregate function matches.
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
			// The expected argument text depends on whether the expression is of type "bre" or
			// JavaScript, so each is compared in its own syntax.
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
}
