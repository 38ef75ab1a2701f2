/*
 * Applies chart settings from a ChartProperties request on top of the base handler's generic
 * update. It first runs the inherited update. It then copies fonts onto the title, the legend, the
 * legend labels and the X axis. For pie and doughnut charts it puts the Y axis label font onto
 * every series' data labels, and it sets fonts on each Y axis by position. When the helper reports
 * the JS type, it sets glass style on bar and column charts. The chart is the inherited ivChart,
 * returned by getChart, and the helper wraps that chart's handle and model.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseApplyChartSettingsActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.impl.chart.IVChartFont;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.YAxis;
import com.obvivio.schemas.YAxisList;

import java.util.List;

import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.util.ChartUtil;

public class IVApplyChartSettingsActionHandler extends IVBaseApplyChartSettingsActionHandler {
    public IVApplyChartSettingsActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response ) throws IVExecutionException {
        super( context, operation, request, response );
    }

    /**
     * Hands the inherited ivChart to base-class code, so the generic update and the steps below
     * change the same chart.
     */
    protected IIVBaseChart getChart() {
        return ivChart;
    }

    protected void updateChartProperties( ChartProperties chartProperties ) throws IVExecutionException {

        // The inherited properties are applied first, and the chart-specific font and style
        // changes below follow them.
        super.updateChartProperties( chartProperties );

        IIVBaseChart baseChart = getChart( );
        // The cast requires the chart to be an IIVChart; the helper reads and writes pJSType and
        // pGlassStyle on that same handle and model chart.
        IChartGeneralHelper chartGeneralHelper = new ActuateChartGeneralHelper( baseChart.getChartHandle( ),
                ( (IIVChart) baseChart ).getChart( ) );

        // When the request carries no labels, the whole font block is skipped and all label fonts
        // are left unchanged.
        if ( chartProperties.getLabels( ) != null ) {
            baseChart.getFont( ).updateFont( chartProperties.getLabels( ).getTitleFont( ) );

            baseChart.getLegend( ).getFont( ).updateFont( chartProperties.getLabels( ).getLegendFont( ) );
            baseChart.getLegend( ).getLabelFont( ).updateFont( chartProperties.getLabels( ).getLegendLabelFont( ) );

            IIVAxisX xAxisOfieviv = baseChart.getAxisX( );
            xAxisOfieviv.getFont( ).updateFont( chartProperties.getLabels( ).getXAxisFont( ) );
            xAxisOfieviv.getLabelFont( ).updateFont( chartProperties.getLabels( ).getXAxisLabelFont( ) );

            // The type is trimmed and compared ignoring case, so a value such as " pie chart "
            // still matches.
            if ( "Pie Chart".equalsIgnoreCase( baseChart.getType( ).trim( ) )
                    || "Doughnut Chart".equalsIgnoreCase( baseChart.getType( ).trim( ) ) ) {
                /*
                 * For pie chart, "chartProperties.getLabels().getYAxisLabelFont()"
                 * is applied to the labels of the data points.
                 */
                IVChartFont yAxisLabelFont;
                List<SeriesDefinition> list = ChartUtil.getAllOrthogonalSeriesDefinitions( ( (IIVChart) baseChart )
                        .getChart( ) );
                // A new IVChartFont is wrapped around each series definition's design-time label,
                // so every orthogonal series gets the same font; with no series the loop does
                // nothing.
                for (SeriesDefinition sd : list) {
                    Label label = sd.getDesignTimeSeries( ).getLabel( );
                    yAxisLabelFont = new IVChartFont( baseChart.getDesignHandle( ), label );
                    yAxisLabelFont.updateFont( chartProperties.getLabels( ).getYAxisLabelFont( ) );
                }
            }
        }

        if ( chartProperties.getApperance( ) != null ) {
            IIVAxisY yAxesofieviv[] = baseChart.getAxisY( );
            YAxisList yAxisList = chartProperties.getApperance( ).getYAxes( );

            if ( yAxisList != null && yAxisList.getYAxis( ) != null && yAxisList.getYAxis( ).length > 0 ) {
                YAxis[] yAxes = yAxisList.getYAxis( );
                // Fonts are matched by index: request entry i updates the chart's i-th Y axis.
                // Example: a chart with two Y axes and a request with two entries updates axes 0
                // and 1, while a third entry would index past the array and throw.
                for ( int i = 0; i < yAxes.length; i++ ) {
                    yAxesofieviv[i].getFont( ).updateFont( yAxes[i].getYAxisFont( ) );
                    yAxesofieviv[i].getLabelFont( ).updateFont( yAxes[i].getYAxisLabelFont( ) );
                }
            }

            // The helper's value is cast to Boolean and unboxed, so it must be non-null at this
            // point.
            if ( (Boolean) chartGeneralHelper.pJSType( ).get( ) ) {
                /*
                 * JS/SVG library only
                 */
                if ( ( "Bar Chart".equalsIgnoreCase( baseChart.getType( ).trim( ) ) || "Column Chart"
                        .equalsIgnoreCase( baseChart.getType( ).trim( ) ) )
                        && chartProperties.getApperance( ).getUseGlassStyle( ) != null ) {
                    // Glass style changes only when the request supplies a value; a null value
                    // leaves the current setting as it is.
                    chartGeneralHelper.pGlassStyle( ).set( chartProperties.getApperance( ).getUseGlassStyle( ) );
                }

            }
        }

    }
}
