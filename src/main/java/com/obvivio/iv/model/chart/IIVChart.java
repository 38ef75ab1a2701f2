package com.obvivio.iv.model.chart;

import org.eclipse.birt.chart.model.Chart;

/**
 * A BIRT chart item; the TYPE_ constants are the display names of the supported chart types.
 */
public interface IIVChart extends IIVBaseChart
{

    public final static String TYPE_AREA = "Area Chart"; //$NON-NLS-1$

    public final static String TYPE_BAR = "Bar Chart"; //$NON-NLS-1$

    public final static String TYPE_COLUMN = "Column Chart"; //$NON-NLS-1$

    public final static String TYPE_LINE = "Line Chart"; //$NON-NLS-1$

    public final static String TYPE_METER = "Meter Chart"; //$NON-NLS-1$

    public final static String TYPE_PIE = "Pie Chart"; //$NON-NLS-1$

    public final static String TYPE_RADAR = "Radar Chart"; //$NON-NLS-1$

    public final static String TYPE_SCATTER = "Scatter Chart"; //$NON-NLS-1$

    public final static String TYPE_STOCK = "Stock Chart"; //$NON-NLS-1$

    public final static String TYPE_DOUGHNUT = "Doughnut Chart"; //$NON-NLS-1$

    public final static String TYPE_GANTT = "Gantt Chart"; //$NON-NLS-1$

    public final static String TYPE_BUBBLE = "Bubble Chart"; //$NON-NLS-1$

    public final static String TYPE_DIFFERENCE = "Difference Chart"; //$NON-NLS-1$

    public static final String CHART_EXTENSION_NAME = "Chart"; //$NON-NLS-1$

    /**
     * Family names that separate charts drawn on axes from charts plotted without them.
     */
    public static final String TYPE_PLOT_CHART = "plotChart"; //$NON-NLS-1$

    public static final String TYPE_AXIS_CHART = "axisChart"; //$NON-NLS-1$

    /** The constant DEFAULT_CHART_WIDTH. */
    public static final String DEFAULT_CHART_WIDTH = "7"; //$NON-NLS-1$

    /** The constant DEFAULT_CHART_HEIGHT. */
    public static final String DEFAULT_CHART_HEIGHT = "3"; //$NON-NLS-1$

    /**
     * Upper bound, in inches, for either dimension of a chart.
     */
    public static final double MAX_SIZE_IN_INCH = 30;

    /**
     * Property keys used when the chart is read or updated through generic property maps.
     */
    public static final String PROPERTY_CHART_TYPE = "chartType"; //$NON-NLS-1$

    public static final String PROPERTY_CUBE_FILTER = "cubeFilter"; //$NON-NLS-1$

    /**
     * Return the value of chart.
     * 
     * @return
     */
    public Chart getChart( );

    /**
     * Set the value of chart.
     * 
     * @param chart
     */
    public void setChart( Chart chart );
}
