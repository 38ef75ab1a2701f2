package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.helper.CellHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.ActionValue;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.type.DialSeries;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.emf.common.util.EList;

/**
 * Chart helper methods that set date and axis formats, build series for
 * charts without axes and apply tooltip formatting.
 */
public class ChartUtils {

    public static void setDateTimeFormatSpecifier(TableHandle ih, ExtendedItemHandle eih, Object chartEngine,
            String columnName, Object cb, Format formatSpec, int catOrVal, String pattern, boolean isDefaultBase)
            throws ExecutionException, SemanticException {
        // Default charts are edited on a copy of the chart model. The copy's first primary base
        // axis replaces cb, and the result is committed to the report item only at the end.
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

        if (cb instanceof Axis) {
            ((Axis) cb).setFormatSpecifier((FormatSpecifier) cto);
        } else if (cb instanceof SeriesDefinition) {
            ((SeriesDefinition) cb).setFormatSpecifier((FormatSpecifier) cto);
        }

        // Only the copied default chart needs committing; for other callers cb already belongs to
        // a live model.
        if (isDefaultBase) {
            commitChartChanges(eih, chartEngine);
        }
    }

    private static void setSubTypeProps(Series series, ChartType ct) {
        // The subtype is matched case-insensitively; any subtype containing "stacked" stacks the
        // series.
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
     * Searches every footer row of the group, cell by cell, and returns the format of the first
     * data item bound to bindingName. It returns null when no such item exists or an argument is
     * null.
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
                // dataItem is not reset per cell, so a null cell reuses the result from the
                // previous cell.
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
            displayName = yCol.getDataType();
            if (adapter.isSummaryTable()) {
                format = getPatternFromGroupDataItem(adapter.getGroupHandleByName(ChartPropertyUtil
                        .getBindingNameFromAxisDataBinding(properties.getDataBinding().getXAxis())), th, columnName, adapter, displayName);
            } else {
                format = adapter.getBoundDataColumnFormatPattern(columnName, DataTypeMappingUtil.colDataType2SQLTypeCode(displayName));
            }
            // Only the first value column's format is applied to the Y axis, and never for flash
            // charts. Every column's pattern, null included, is still collected so that list index
            // j matches series j.
            if (!isFormatSet && !isFlashChart) {
                if (format != null) {
                    setAxisFormat(ya, format, displayName);
                }
                isFormatSet = true;
            }
            formats.add(format);
        }
        if (ct.getSubType() != null && ct.getSubType().toLowerCase().indexOf("percent") != -1) {
            ya.setPercent(true);
            AxisScale ys = properties.getApperance().getScaleForYAxis();
            NumberFormatSpecifier nfs = NumberFormatSpecifierImpl.create();

            if (ys != null) {
                int fractionDigits = 0;
                String minorValue = ys.getMinValue();
                String maxValue = ys.getMaxValue();
                String unit = ys.getStep();
                // The percent axis uses the largest fraction-digit count among min, max and step.
                // Example: min "0", max "1.5", step "0.25" gives 2 digits.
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
            if ((properties != null) && (properties.getApperance() != null)) {
                if (properties.getApperance().isGroupingAtX()) {
                    aggregationFunction = properties.getApperance().getAggregateFunction();
                }
            }
            // A Y-axis aggregate overrides the X grouping aggregate found above. Count and
            // DistinctCount always give whole numbers, so the axis is linear whatever the data
            // type.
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
            // With no data the axis type falls back to "float". With exactly one element "integer"
            // is kept. Otherwise element 1 is the first value column's type.
            if (data == null) {
                yAxisType = "float";
            } else if (data.size() > 1) {
                yAxisType = (String) data.get(1);
                if (yAxisType.equalsIgnoreCase("float") || yAxisType.equalsIgnoreCase("double")
                        || yAxisType.equalsIgnoreCase("decimal")) {
                    yAxisType = "float";
                }

            }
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
            // Scans from the end for the last non-zero digit so trailing zeros are not counted.
            // Example: "12.500" gives 4 - 2 = 2 digits, "3.0" gives 0 and "7" gives 0.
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
        // Flash charts are built from non-default series and series definitions and get their
        // palette colors set explicitly below.
        boolean isDefaultBase = !isFlashChart(eih);
        String chartType = properties.getChartType().getType();

        sdxConnected = isDefaultBase ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
        // data holds the category column first; its name becomes the value query of this series.
        ComputedColumn yCol = ((ComputedColumn) data.get(0));
        String columnName = yCol.getName();
        String dataType = yCol.getDataType();
        FormatSpecifier fs1 = null;
        if (isDateOrTimeDataType(dataType)) {
            // Summary tables take the column's format for the legend, except on radar charts.
            // Detail tables format the series definition by the X grouping unit.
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
        // hasHyperlink is three-valued: TRUE copies the hyperlink and looks up its action, FALSE
        // removes it, and null leaves the chart as it is.
        if (Boolean.TRUE.equals(hasHyperlink)) {
            copyRemoveHyperlink(eih, model, true);
            actionHandle = adapter.getActionHandle(((ComputedColumn) yCol).getExpressionProperty("expression"));
        } else if (Boolean.FALSE.equals(hasHyperlink)) {
            copyRemoveHyperlink(eih, model, false);
        }
        sdxConnected.getSeries().add(series);

        // Chart type names are compared case-insensitively; any type other than these three gets
        // only the connected series definition.
        if ("Meter Chart".equalsIgnoreCase(chartType)) {
            model.setSeriesThickness(25);
            createSeriesForMeterChart(th, data, new Fill[] { ColorDefinitionImpl.ORANGE(),
                    ColorDefinitionImpl.RED(), ColorDefinitionImpl.GREEN(), ColorDefinitionImpl.BLUE().brighter(),
                    ColorDefinitionImpl.CYAN().darker(), }, sdxConnected, properties, locale, isDefaultBase, adapter, dataType, eih);
            setSubTypeForMeterChart((DialChart) model, properties.getChartType().getSubType());
        } else if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)) {
            createSeriesForPieChart(th, data, yBindingName, sdxConnected, properties, locale, actionHandle, isDefaultBase, adapter, dataType, eih, model);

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

    /**
     * Integer variant that checks type codes 1, 2 and 3; callers must pass the same code scheme.
     */
    private static boolean isDateOrTimeDataType(int dataType) {
        return (dataType == 2 || dataType == 3 || dataType == 1);
    }

    /**
     * A column counts as grouped when some table group key equals the expression form of the
     * column's binding. Columns without an expression never match.
     */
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
        boolean isGroupingY = properties.getApperance().getGroupingAtY() != null
                && properties.getApperance().getGroupingAtY().booleanValue()
                && properties.getApperance().getYGroupingOn().length() > 0;

        if (isGroupingY) {
            valQuery = createYGroupingQuery(properties, locale);
        }

        //get pattern
        String bindingXName = null;
        AxisDataBinding xdb = properties.getDataBinding().getXAxis();
        // The X binding name comes from column data if present, otherwise from the data mart
        // field. If the name cannot be parsed it stays null and patterns are looked up without it.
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
        // grouping use i - 1. The palette has five entries, so index 1 to 4 is the range the
        // colors cover.
        for (int i = 1; i < data.size(); i++) {
            sdy = isDefaultBase ? SeriesDefinitionImpl.createDefault() : SeriesDefinitionImpl.create();
            // Clears the default palette so each dial is drawn in exactly one color from the given
            // list.
            sdy.getSeriesPalette().getEntries().clear();
            sdy.getSeriesPalette().getEntries().add(userDefinedPalette[i]);
            setSeriesGrouping(properties, sdy, i - 1);
            DialSeries ds = createMeterChartSeries(th, data, properties, locale, i, isDefaultBase, adapter);
            String pattern = patterns.get(i - 1);
            if (pattern != null) {
                // Strips a trailing "{RoundingMode...}" suffix from the pattern; the dial's Java
                // number format specifier is built only from the remaining pattern.
                pattern = pattern.replaceAll("\\{RoundingMode.+\\}", "");
                JavaNumberFormatSpecifier javaFormatSpec = JavaNumberFormatSpecifierImpl.create(pattern);
                ds.getDial().setFormatSpecifier(javaFormatSpec);
            }
            series.add(ds);
            if (isGroupingY) {
                // The Y grouping query is attached only to the first value series definition.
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

        // For every chart type except stock charts, the category name from data is used and any
        // xExpr passed in is ignored.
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
                    // A trigger with empty tooltip text gets the default value format. Flash
                    // charts are skipped and keep their own tooltips.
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
                                // Guards against a patterns list shorter than the series list; a
                                // missing pattern leaves the format null.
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
                        // The "TooltipColumn: " marker is what this branch writes into rewritten
                        // text, so text already carrying it is not formatted again on a later
                        // pass.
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
                            // Only numeric bindings are rewritten; for other data types the
                            // tooltip text is left exactly as it was.
                            if ("integer".equalsIgnoreCase(dataType) || "float".equalsIgnoreCase(dataType)
                                    || "decimal".equalsIgnoreCase(dataType)
                                    || "double".equalsIgnoreCase(dataType)) {
                                strvalue = expression;
                                // "General Number" means no explicit pattern, so the bare
                                // expression is kept and the chart's default rendering applies.
                                if (format != null && !"General Number".equalsIgnoreCase(format)) {
                                    // The pattern may end with a "{RoundingMode...}" suffix, which
                                    // is removed before it is handed to the number formatter.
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
                            // "categoryData" tooltips use the category format, which is looked up
                            // from the X binding for the non-axis chart types.
                            setAxisTooltipFormat(seriesArray.get(j), catePattern, categoryDataType, true);

                        } else if ("valueData".equals(strvalue)) {
                            if ("Pie Chart".equalsIgnoreCase(chartType) || "Doughnut Chart".equalsIgnoreCase(chartType)
                                    || "Meter Chart".equalsIgnoreCase(chartType)
                                    || "Radar Chart".equalsIgnoreCase(chartType)) {
                                patterns = getYAxisFormatForPieChart(adapter, data, th, xExpr);
                            }
                            // patterns must hold an entry for every series index j here, or the
                            // lookup fails.
                            setAxisTooltipFormat(seriesArray.get(j), (String) patterns.get(j), "float", false);
                        }
                    }
                }
            }
        }

    }
}
