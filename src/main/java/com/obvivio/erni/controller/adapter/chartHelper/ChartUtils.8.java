package com.obvivio.erni.controller.adapter.chartHelper;

import com.obvivio.birt.flash.charts.model.flashcharts.FlashChart;
import com.obvivio.birt.flash.charts.model.flashcharts.FlashChartsFactory;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.ControlTypeDetector;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.servlet.ERNIViewerServlet;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.util.DimensionUtil;

/**
 * Helpers that build and adjust chart models: titles, fonts, legends, sizes,
 * types, axes and data bindings.
 */
public class ChartUtils {

    public static final DimensionValue Default_Chart_Height = new DimensionValue(3, "");
    public static final DimensionValue Default_Chart_Width = new DimensionValue(7, "");
    private static Logger logger = Logger.getLogger(ERNIViewerServlet.class.getName());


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

    public static void setLegendFont(Chart cm, ChartProperties chartProperties) {
        Font lgFont = chartProperties.getLabels().getLegendFont();
        Font lgLabelFont = chartProperties.getLabels().getLegendLabelFont();

        setChartLabelsFont(cm.getLegend().getTitle(), lgFont);
        setChartLegendLabelFont(cm.getLegend(), lgLabelFont);

    }

    public static void setChartType(ExtendedItemHandle eih, Chart cm, ChartProperties chartProperties) {

        String chartType = chartProperties.getChartType().getType().trim();
        // region Chart Type
        if (chartType.equalsIgnoreCase("Bar Chart")) {
            cm.setType("Bar Chart");
        }
        else if (chartType.equalsIgnoreCase("Column Chart")) {
            // HTML5 charts have no separate column type, so a column chart becomes a bar chart
            // with vertical orientation; this orientation is later overwritten by setOrientation
            // in setChartAppearance according to the flip-axis flag.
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
            // Outside flash charts a doughnut is drawn as a pie with an inner radius, so a missing
            // or non-positive radius is replaced by 40 on the appearance object itself, which is
            // later read when the chart instance is built.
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

        // The subtype is copied for every input, including chart types that match none of the
        // branches above, which leave the model type unchanged.
        cm.setSubType(chartProperties.getChartType().getSubType());
        // endregion
    }

    /**
     * Returns the "width" and "height" entries; a size that converts to null falls back to 7 wide
     * by 3 high with an empty unit.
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

        // The handle gets the size as text, while the chart block gets it as whole points; for
        // example 7in becomes 504pt, and any fraction of a point is cut off by the int cast.
        Hashtable result = getHeightWidth(eih, cm, chartProperties);
        DimensionValue widthDv =  (DimensionValue)result.get("width");
        DimensionValue heightDv = (DimensionValue)result.get("height");

        eih.setWidth(widthDv.toString());
        eih.setHeight(heightDv.toString());

        // update BIRT Chart model with new size
        
        int iWidthInPt = (int)DimensionUtil.convertTo(widthDv,"in","pt").getMeasure();
        int iHeightInPt = (int)DimensionUtil.convertTo(heightDv,"in","pt").getMeasure();
        
        // Flash charts use plain bounds, while other charts use default bounds at the same origin
        // and size.
        if (isFlashChart(eih)) {
            cm.getBlock().setBounds(BoundsImpl.create(0.0, 0.0, iWidthInPt, iHeightInPt));
        }
        else {
            cm.getBlock().setBounds(BoundsImpl.createDefault(0.0, 0.0, iWidthInPt, iHeightInPt));
        }
    }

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

    public static void setChartGroupings(Chart cm, ChartProperties chartProperties) {

        setGroupOnXAxis(cm, chartProperties);

    }

    /**
     * Only the first series definition of the base axis, or of the chart without axes, is grouped;
     * it is also sorted ascending so that the groups come out in order.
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
            Axis xAxis = (Axis) ((ChartWithAxes) cm).getAxes().get(0);
            // Retrieve series definitions of base axis
            xSD = (SeriesDefinition) (xAxis.getSeriesDefinitions().get(0));
        } else {
            xSD = (SeriesDefinition) ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0);
        }

        xSD.setSorting(SortOption.ASCENDING_LITERAL);
        
        xSD.getGrouping().setEnabled(groupingAtX);

        int dataType = 0;

        // A data mart column, when present, overrides the data type taken from the plain column
        // data, because it is checked second.
        if (chartProperties.getDataBinding().getXAxis().getColumnData() != null) {
            dataType = chartProperties.getDataBinding().getXAxis().getColumnData().getDataType();
        }

        if (chartProperties.getDataBinding().getXAxis().getDataMartData() != null) {
            dataType = convertDataType(chartProperties.getDataBinding().getXAxis().getDataMartData().getDataType());
        }

        setGroupingUnit(xSD, groupingInterval, dataType);
    }

    private static void setGroupingUnit(SeriesDefinition xSD, String groupingInterval, int dataType) {

        // A data type of 0 or a missing interval turns grouping off with interval 0; otherwise
        // values are grouped by date/time, one unit per group, and an unknown unit name leaves the
        // current unit unchanged.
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

    public static void modifyChart(ExtendedItemHandle eih, ChartProperties chartProperties, Locale locale, TableAdapter tableAdapter, Boolean isDashboard) throws SemanticException, ExecutionException {

        Object co = null;

        try {
            // The model returned is null for an unknown chart type, which later calls on cm do not
            // guard against.
            Chart cm = createNewChartModel(chartProperties.getChartType().getType(), !isFlashChart(eih));

            TableHandle th;

            // Without a bound table reference, the table is found three containers up, skipping
            // one more level when that element is a table group.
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
            // The title font size is unset for flash charts, so the flash renderer picks the size.
            cm.getTitle().getLabel().getCaption().getFont().unsetSize();

            fc.setChart(cm);
            chartInstance = fc;
        }
        else {
            chartInstance = cm;
        }

        // This runs for both branches, so a null appearance fails here even though the flash
        // branch checks it; inheritColumns is set when either X or Y grouping is on.
        eih.setProperty("inheritColumns", apperance.isGroupingAtX() || Boolean.TRUE.equals(apperance.getGroupingAtY()));
        return chartInstance;
    }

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

        // The order below matters: data bindings fill valueComputedColumns and seriesTypes before
        // the series are created from them, and the sample data is refreshed from the same columns
        // afterward.
        ArrayList<String> seriesTypes = new ArrayList<String>();

        Chart cm = null;

        boolean isFlashChart = false;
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

        if(isFlashChart(eih)) {
            cleanFormat(eih);
        }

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

        updateGroupMask(dataSet, chartProperties);
        
        createChartSeries(eih, dataSet, cm, chartProperties, valueComputedColumns, seriesTypes, locale, tableAdapter,
                isDashboard);

        refreshSampleData(cm, valueComputedColumns);

        // Set chart general details
        setChartAppearance(isFlashChart, cm, chartProperties);

        // The changes are committed before the HTML5 settings are applied, and those settings are
        // applied to every chart kind.
        commitChartChanges(eih, chartInstance);
        HTML5ChartUtils.setupChartProperties(eih, chartProperties, cm);
    }

    public static void setChartOutLineAndBackgroundColor(Chart cm, boolean show) {
        if (show) {
            // Set outline and background colour same as original one
            cm.getPlot().getClientArea().getOutline().setVisible(true);
            cm.getPlot().getClientArea().setBackground(ColorDefinitionImpl.WHITE());
            cm.getBlock().setBackground(ColorDefinitionImpl.WHITE());
        }
    }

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
                // Assumes at least one series definition; palette colors are applied only for
                // flash pie and doughnut charts.
                SeriesDefinition seriesDefinition = (SeriesDefinition) ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0);
                if (isFlashChart(eih)) {
                    ChartUtils.setSeriesPaletteColors(seriesDefinition);
                }
            }
        }
    }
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
    public static ChartFont getBaseFont(Chart cm){

            Label axisLabel = ((SeriesDefinition) ChartUtil.getBaseSeriesDefinitions(cm).get(0)).getDesignTimeSeries().getLabel();
            return new ChartFont(axisLabel);

    }

    public static ChartFont getOutsideFont(Chart cm ){
        Label axisLabel = cm.getTitle().getLabel();
        return new ChartFont(axisLabel);
    }


    private static void setShowLegend(Chart cm, ChartProperties chartProperties) {
        // Set showing legend
        Legend lgnd = cm.getLegend();

        if (chartProperties.getChartType().getType().equalsIgnoreCase("Pie Chart") || chartProperties.getChartType().getType().equalsIgnoreCase("Doughnut Chart")) {
            // Uses the identifier of the first series as the pie or doughnut legend title; a
            // legend title set in the appearance, when not null, replaces it below.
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
        // Positions 0 and 1 get a horizontal legend, and 2 and 3 get a vertical one; any other
        // value keeps the current orientation.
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

    private static void setDimension(Chart cm, ChartProperties chartProperties) {
        String dimentionStr = chartProperties.getApperance().getDimention();
        if(dimentionStr == null) {
            return;
        }
        // The stored dimension is parsed as an integer literal, so text that is not a number
        // throws NumberFormatException.
        cm.setDimension(ChartDimension.get(Integer.parseInt(dimentionStr)));
    }
}
