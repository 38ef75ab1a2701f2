/*
 * Builds and updates BIRT chart models for chart report items from a ChartProperties description,
 * and keeps them in step with the table that feeds them. The main path is setupChartProperties. It
 * sets the type, titles and size, gathers the chart's columns from the table bindings, adds sample
 * data, creates the series for charts with or without axes, applies the appearance settings, and
 * finally stores the model on the item under "chart.instance". Other entry points load that stored
 * model, often as a copy, rewrite parts of it, and commit it again: appearance, column formats,
 * and remapped column bindings and filters. The class also builds script expressions that format
 * tooltip and grouping values, and decides whether an already rendered chart has to be recreated.
 * All methods are static, and the only shared state is the logger.
 */
package com.obvivio.iv.model.impl.chart.util;

import com.obvivio.birt.chart.reportitem.util.IChartGeneralHelper;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.servlet.ERNIViewerServlet;
import com.obvivio.erni.utility.DimensionValueUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.chart.IVLegend;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.AxisScale;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ChartType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.YAxis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.Angle3D;
import org.eclipse.birt.chart.model.attribute.AttributeFactory;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.DateFormatDetail;
import org.eclipse.birt.chart.model.attribute.DateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.DateFormatType;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.LineDecorator;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.NumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.Text;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.attribute.TooltipValue;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.URLValue;
import org.eclipse.birt.chart.model.attribute.impl.Angle3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.GradientImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.attribute.impl.NumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.Rotation3DImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.ComponentFactory;
import org.eclipse.birt.chart.model.component.ComponentPackage;
import org.eclipse.birt.chart.model.component.Grid;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.BaseSampleData;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.NumberDataElement;
import org.eclipse.birt.chart.model.data.OrthogonalSampleData;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.ScriptExpression;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.type.BubbleSeries;
import org.eclipse.birt.chart.model.type.DialSeries;
import org.eclipse.birt.chart.model.type.DifferenceSeries;
import org.eclipse.birt.chart.model.type.GanttSeries;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.model.type.StockSeries;
import org.eclipse.birt.chart.model.type.impl.AreaSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.BarSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.DialSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.PieSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.ScatterSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.StockSeriesImpl;
import org.eclipse.birt.chart.model.util.ChartElementUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.FormatValueHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import org.eclipse.emf.common.util.EList;

/**
 * Utilities for IVChart.
 */
public class ChartUtils
{
    /**
     * Type of an area chart.
     */
    public static final String ChartType_Area_Literal = "Area Chart";
    /**
     * Type of a bar chart.
     */
    public static final String ChartType_Bar_Literal = "Bar Chart";
    /**
     * Type of a bubble chart.
     */
    public static final String ChartType_Bubble_Literal = "Bubble Chart";
    /**
     * Type of a column chart.
     */
    public static final String ChartType_Column_Literal = "Column Chart";
    /**
     * Type of a difference chart.
     */
    public static final String ChartType_Difference_Literal = "Difference Chart";
    /**
     * Type of a doughnut chart.
     */
    public static final String ChartType_Doughnut_Literal = "Doughnut Chart";
    /**
     * Type of a gantt chart.
     */
    public static final String ChartType_Gantt_Literal = "Gantt Chart";
    /**
     * Type of a line chart.
     */
    public static final String ChartType_Line_Literal = "Line Chart";
    /**
     * Type of a meter chart.
     */
    public static final String ChartType_Meter_Literal = "Meter Chart";
    /**
     * Type of a pie chart.
     */
    public static final String ChartType_Pie_Literal = "Pie Chart";
    /**
     * Type of a pyramid chart.
     */
    public static final String ChartType_Pyramid_Literal = "Pyramid Chart";
    /**
     * Type of a radar chart.
     */
    public static final String ChartType_Radar_Literal = "Radar Chart";
    /**
     * Type of a scatter chart.
     */
    public static final String ChartType_Scatter_Literal = "Scatter Chart";
    /**
     * Type of a stock chart.
     */
    public static final String ChartType_Stock_Literal = "Stock Chart";
    /**
     * Default height of a chart.
     */
    public static final DimensionValue Default_Chart_Height = new DimensionValue( 3, "" );
    /**
     * Default width of a chart.
     */
    public static final DimensionValue Default_Chart_Width = new DimensionValue( 7, "" );
    /**
     * The logger is named after the ERNIViewerServlet class, so messages from this class go to
     * that logger and follow its configuration. getLogger hands the same instance to callers.
     */
    private static Logger logger = Logger.getLogger( ERNIViewerServlet.class.getName( ) );

    public static final String StockChart_Series_Delimmer = "-----";
    /**
     * This mark is written into the leading comment of every tooltip script built here.
     * updateAffectedColumnFormats searches for the text "TooltipColumn" to recognise such a script
     * and to recover the column expression it wraps.
     */
    public static final String Tooltip_Column_Mark = "TooltipColumn: "; //$NON-NLS-1$
    /**
     * Matches a whole expression of the form row["NAME"] and captures NAME. It is used only
     * through expression2ColumnName, which needs the full string to match.
     */
    private final static String SIMPLE_EXPR_REGEX = "row\\[\"([\\w\\W]*)\"\\]"; //$NON-NLS-1$;
    /**
     * The same pattern for data["NAME"], the form that the series builders write when the chart is
     * bound to a cube.
     */
    private final static String SIMPLE_EXPR_REGEX_DATA = "data\\[\"([\\w\\W]*)\"\\]";
    /**
     * These codes are returned by convertDataType and tested by the date script builder.
     * updateAffectedColumnFormats passes integer column data types straight in as codes, and
     * isDateTimeTooltipValue treats a column type of 0 as not date or time. Those integers are
     * therefore read with this numbering: 1 date-time, 2 date only, 3 time only, 0 anything else.
     */
    private final static int DATE_TIME_TYPE = 1;
    private final static int DATE_ONLY_TYPE = 2;
    private final static int TIME_ONLY_TYPE = 3;
    private final static int NONE_DATETIME_TYPE = 0;

    /**
     * Returns true if the specified chart type has axes.
     * 
     * @param chartName
     * 
     * @return boolean
     * 
     * @exception none
     */
    public static boolean chartHasAxes( String chartName )
    {
        // The match ignores case. Only these five type names give true, so column, pie, gantt or
        // any other name gives false. A null name throws NullPointerException.
        return chartName.equalsIgnoreCase( ChartType_Bar_Literal ) ||
                chartName.equalsIgnoreCase( ChartType_Scatter_Literal ) ||
                chartName.equalsIgnoreCase( ChartType_Area_Literal ) ||
                chartName.equalsIgnoreCase( ChartType_Line_Literal ) ||
                chartName.equalsIgnoreCase( ChartType_Stock_Literal );
    }

    /**
     * Returns true if the columns binding are changed.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return boolean
     * 
     * @exception none
     */
    static public boolean columnBindingsChanged( ExtendedItemHandle eiHandle,
            ChartProperties chartProperties )
    {
        // Builds the expected binding names in order: the x column, the first y column, an
        // optional second y column, and for stock charts the third and fourth y columns.
        ArrayList<String> chartExprList = new ArrayList<String>( );

        /* get columns defined in chart properties */
        String xColumnName = chartProperties.getDataBinding( )
                .getXAxis( )
                .getColumnData( )
                .getHeader( );
        AxisDataBinding[] yAxisData = chartProperties.getDataBinding( )
                .getYAxis( );

        // When the x header is null it is left out, so the first created binding is then compared
        // with the first y column.
        if ( xColumnName != null )
        {
            chartExprList.add( xColumnName );
        }

        // yAxisData must have at least one entry, and four for a stock chart, because indexes 0,
        // 2 and 3 are read without a length check.
        if ( yAxisData[0].getColumnData( ).getHeader( ) != null
                && yAxisData[0].getColumnData( )
                        .getHeader( )
                        .length( ) > 0 )
        {
            chartExprList.add( yAxisData[0].getColumnData( ).getHeader( ) );
        }

        // The second y binding may be missing, null or blank. It is added only when it has a
        // non-empty header.
        if ( yAxisData.length > 1
                && yAxisData[1] != null
                && yAxisData[1].getColumnData( ).getHeader( ) != null
                && yAxisData[1].getColumnData( )
                        .getHeader( )
                        .length( ) > 0 )
        {
            chartExprList.add( yAxisData[1].getColumnData( ).getHeader( ) );
        }

        if ( chartProperties.getChartType( )
                .getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Stock_Literal ) )
        {
            // Stock headers are added even when they are null or empty. The comparison loop below
            // skips such entries.
            chartExprList.add( yAxisData[2].getColumnData( ).getHeader( ) );
            chartExprList.add( yAxisData[3].getColumnData( ).getHeader( ) );
        }

        /* compare created chart element and defined in chartprooperties */
        Iterator createdColumnListIterator = eiHandle.getColumnBindings( )
                .iterator( );
        // The comparison is positional and ignores case. The i-th non-empty expected name must
        // match the i-th created binding. Example: expected [X, Y] against created [x, y] gives
        // false, while created [Y, X] gives true because the order differs.
        for ( int i = 0; i < chartExprList.size( ); i++ )
        {
            // A skipped empty entry does not use up a created binding.
            if ( chartExprList.get( i ) == null
                    || chartExprList.get( i ).length( ) <= 0 )
            {
                continue;
            }

            String createdColumnName = chartExprList.get( i );
            ComputedColumnHandle createdColumn = null;
            if ( createdColumnListIterator.hasNext( ) )
            {
                createdColumn = ( ComputedColumnHandle ) createdColumnListIterator
                        .next( );
            }
            else
            {
                // Fewer created bindings than expected names counts as a change.
                return true;
            }

            if ( !createdColumn.getName( )
                    .equalsIgnoreCase( createdColumnName ) )
                return true;
        }

        // Created bindings left over after all expected names have been matched also count as a
        // change.
        if ( createdColumnListIterator.hasNext( ) )
            return true;

        return false;
    }

    /**
     * Determines if a column exists in parent.
     * 
     * @param TableHandle
     *            tableHandle
     * @param String
     *            columnExpr
     * 
     * @return boolean
     * 
     * @exception none
     */

    private static boolean columnExistInParent( TableHandle tableHandle,
            String columnExpr )
    {
        // Compares the exact, case-sensitive name with each column binding of the table.
        // updateChartFilters uses this to decide whether a filter still points at an existing
        // column.
        ComputedColumnHandle handle = null;
        for ( Iterator bindCols = tableHandle.getColumnBindings( ).iterator( ); bindCols.hasNext( ); )
        {
            handle = ( ComputedColumnHandle ) bindCols.next( );
            if ( columnExpr.equals( handle.getName( ) ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the chart instance in chart report item.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param org.eclipse.birt.chart.model.Chart
     * 
     * @return void
     * 
     * @exception none
     */
    static public void commitChartChanges( ExtendedItemHandle eiHandle,
            Chart cm )
    {

        try
        {
            // The model is stored as the "chart.instance" property of the report item.
            // modifyChartAppearance, updateAffectedColumnFormats and
            // updateExistChartColumnBindings read it back under the same key.
            eiHandle.getReportItem( )
                    .setProperty( "chart.instance", //$NON-NLS-1$
                            cm );
        }
        catch ( ExtendedElementException e )
        {
            // A failure is only logged and printed. The caller gets no exception, and the item
            // keeps whatever model it held before.
            logger.log( Level.SEVERE,
                    "Failed to add chart instance to ChartReportItemImpl." ); //$NON-NLS-1$
            e.printStackTrace( );
        }
    }

    private static int convertDataType( String dataType )
    {
        // The match is case-sensitive, unlike isDateOrTimeDataType. "datetime" and "date-time"
        // both map to DATE_TIME_TYPE, but "Date" maps to NONE_DATETIME_TYPE. A null type also
        // gives NONE_DATETIME_TYPE.
        if ( dataType != null )
        {
            if ( "datetime".equals( dataType ) ) //$NON-NLS-1$
            {
                return DATE_TIME_TYPE;
            }
            else if ( "date-time".equals( dataType ) ) //$NON-NLS-1$
            {
                return DATE_TIME_TYPE;
            }
            else if ( "date".equals( dataType ) ) //$NON-NLS-1$
            {
                return DATE_ONLY_TYPE;
            }
            else if ( "time".equals( dataType ) ) //$NON-NLS-1$
            {
                return TIME_ONLY_TYPE;
            }
            else
            {
                return NONE_DATETIME_TYPE;
            }
        }
        return NONE_DATETIME_TYPE;
    }

    /**
     * Retrieves DimensionValue object from a String in the format "2in".
     * 
     * @param String
     *            size
     * 
     * @return DimensionValue
     * 
     * @exception none
     */
    static public DimensionValue convertToDimensionValue( String size )
    {
        // Units are tried in the order of DimensionValueUtil.UNIT_SUPPORTED. The first unit found
        // anywhere in the string wins, and the text before it is the measure.
        List<String> units = DimensionValueUtil.UNIT_SUPPORTED;

        if ( size != null && size.length( ) != 0 )
        {
            for ( String unit : units )
            {
                int index = size.indexOf( unit );
                if ( index != -1 )
                {
                    // Example: for "2.5in", the unit "in" is found at index 3 and "2.5" is parsed,
                    // giving DimensionValue(2.5, "in"). A non-numeric prefix makes
                    // Double.parseDouble throw NumberFormatException, which is not caught here.
                    double unitValue = Double.parseDouble( size.substring( 0,
                            index ) );
                    return new DimensionValue( unitValue, unit );
                }
            }
            // A string with no supported unit, such as "3", returns null. getHeightWidth then
            // falls back to the default size.
            return null;
        }
        return null;
    }

    /**
     * Convert a dimension string with locale sensitive measure to
     * locale-neutral string.
     * 
     * @param locale
     * @param dimension
     * @return the locale-neutral dimension, or null if no supported unit is
     *         found
     */
    static public String convertToLocaleNeutralSize( Locale locale,
            String dimension )
    {
        // Searches for a unit as convertToDimensionValue does, but rewrites only the measure,
        // through IVDataTypeUtil.getLocaleNeutralParamValue. The unit and anything after it are
        // appended unchanged.
        List<String> units = DimensionValueUtil.UNIT_SUPPORTED;

        if ( dimension != null && dimension.length( ) != 0 )
        {
            for ( String unit : units )
            {
                int index = dimension.indexOf( unit );
                if ( index != -1 )
                {
                    String measure = IVDataTypeUtil.getLocaleNeutralParamValue( locale,
                            dimension.substring( 0, index ) );
                    // Everything from the unit's index to the end of the string is kept as it was.
                    return measure + dimension.substring( index, dimension.length( ) );
                }
            }
            return null;
        }
        return null;

    }

    /**
     * Convert a locale-neutral dimension string to localized.
     * 
     * @param locale
     * @param dimension
     * @return the localized dimension, or null if no supported unit is found
     */
    static public String convertToLocalizedlSize( Locale locale,
            String dimension )
    {
        // Works the other way from convertToLocaleNeutralSize. The measure before the first unit
        // found goes through IVDataTypeUtil.getLocalizedParamValue, and its result is turned into
        // text with toString before the suffix is appended.
        List<String> units = DimensionValueUtil.UNIT_SUPPORTED;

        if ( dimension != null && dimension.length( ) != 0 )
        {
            for ( String unit : units )
            {
                int index = dimension.indexOf( unit );
                if ( index != -1 )
                {
                    String measure = IVDataTypeUtil.getLocalizedParamValue( locale,
                            dimension.substring( 0, index ) ).toString( );
                    return measure + dimension.substring( index, dimension.length( ) );
                }
            }
            return null;
        }
        return null;

    }

    /**
     * Copies the actions from an action handle.
     * 
     * @param org.eclipse.birt.chart.model.data.impl.Series
     * @param org.eclipse.birt.report.model.api.ActionHandle
     * @param boolean useExistingTrigger
     * 
     * @return void
     * 
     * @exception IVExecutionException
     */
    static public void copyAction( Series series,
            ActionHandle actionHandle, boolean useExistingTrigger )
            throws IVExecutionException
    {
        // A null action handle leaves the series' triggers as they are.
        if ( actionHandle == null )
        {
            return;
        }

        String actionURL = null;
        try
        {
            // The action is serialized to a string, which becomes the URL of the click trigger. A
            // serialization failure is wrapped in IVExecutionException.
            actionURL = ModuleUtil.serializeAction( actionHandle );
        }
        catch ( IOException e )
        {
            throw new IVExecutionException( e );
        }

        // When true, one more on-click redirect trigger is added and existing triggers stay. When
        // false, every trigger on the series is removed, including a mouse-over tooltip trigger
        // added by setShowTooltipOnSeries.
        if ( useExistingTrigger )
        {
            URLValue urlValue = URLValueImpl.create( actionURL, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            Trigger tg = TriggerImpl.create( TriggerCondition.ONCLICK_LITERAL,
                    ActionImpl.create( ActionType.URL_REDIRECT_LITERAL, urlValue ) );
            series.getTriggers( ).add( tg );
        }
        else if ( !series.getTriggers( ).isEmpty( ) )
        {
            series.getTriggers( ).clear( );
        }
    }

    /**
     * Copies the general attributes of a series.
     * 
     * @param org.eclipse.birt.chart.model.data.impl.Series
     *            srcSeries
     * @param org.eclipse.birt.chart.model.data.impl.Series
     *            desSeries
     * 
     * @return void
     * 
     * @exception none
     */
    static public void copyGeneralSeriesAttributes( Series srcSeries,
            Series desSeries )
    {
        // Set the label of the series
        desSeries.setLabel( srcSeries.getLabel( ) );

        // Set the SeriesIdentifier, Visible, Stacked, Translucent, Triggers
        desSeries.setSeriesIdentifier( srcSeries.getSeriesIdentifier( ) );
        // Visible, stacked, translucent and the triggers are copied only when the source sets them
        // explicitly, so unset values keep the destination's defaults. Stacking is copied only
        // when the destination series type can be stacked.
        if ( srcSeries.isSetVisible( ) )
        {
            desSeries.setVisible( srcSeries.isVisible( ) );
        }
        if ( srcSeries.isSetStacked( ) && desSeries.canBeStacked( ) )
        {
            desSeries.setStacked( srcSeries.isStacked( ) );
        }
        if ( srcSeries.isSetTranslucent( ) )
        {
            desSeries.setTranslucent( srcSeries.isTranslucent( ) );
        }
        if ( srcSeries.eIsSet( ComponentPackage.eINSTANCE.getSeries_Triggers( ) ) )
        {
            // The source's trigger objects are added to the destination list themselves;
            // copyInstance is not used.
            desSeries.getTriggers( ).addAll( srcSeries.getTriggers( ) );
        }

        // DESIGN TIME ATTRIBUTES
        if ( srcSeries.eIsSet( ComponentPackage.eINSTANCE.getSeries_DataPoint( ) ) )
        {
            desSeries.setDataPoint( srcSeries.getDataPoint( ) );
        }
        if ( srcSeries.eIsSet( ComponentPackage.eINSTANCE.getSeries_CurveFitting( ) ) )
        {
            desSeries.setCurveFitting( srcSeries.getCurveFitting( ) );
        }
        // Line, stock and gantt destinations turn INSIDE or OUTSIDE into ABOVE and keep any other
        // source position. All other destinations keep INSIDE or OUTSIDE and turn any other
        // position into OUTSIDE. Example: a source labelled ABOVE, copied to a pie destination,
        // becomes OUTSIDE.
        if ( srcSeries.getLabelPosition( ).equals( Position.INSIDE_LITERAL )
                || srcSeries.getLabelPosition( )
                        .equals( Position.OUTSIDE_LITERAL ) )
        {
            if ( desSeries instanceof LineSeries
                    || desSeries instanceof StockSeries
                    || desSeries instanceof GanttSeries )
            {
                desSeries.setLabelPosition( Position.ABOVE_LITERAL );
            }
            else
            {
                desSeries.setLabelPosition( srcSeries.getLabelPosition( ) );
            }
        }
        else
        {
            if ( desSeries instanceof LineSeries
                    || desSeries instanceof StockSeries
                    || desSeries instanceof GanttSeries )
            {
                desSeries.setLabelPosition( srcSeries.getLabelPosition( ) );
            }
            else
            {
                desSeries.setLabelPosition( Position.OUTSIDE_LITERAL );
            }
        }

        // Only the first source query serves as a template. Each destination type below needs a
        // fixed number of data definitions.
        if ( srcSeries.eIsSet( ComponentPackage.eINSTANCE.getSeries_DataDefinition( ) ) )
        {
            Query query = srcSeries.getDataDefinition( ).get( 0 );

            // The list is cleared first, so the destination never keeps its own earlier queries.
            desSeries.getDataDefinition( ).clear( );
            if ( desSeries instanceof StockSeries )
            {
                // A stock series gets four data definitions. If the source has exactly four, those
                // four are taken; otherwise four copies of the first query are made. Example: a
                // bar source with one query becomes four identical copies.
                if ( srcSeries.getDataDefinition( ).size( ) != 4 )
                {
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                }
                else
                {
                    desSeries.getDataDefinition( ).addAll( srcSeries.getDataDefinition( ) );
                }
            }
            else if ( desSeries instanceof BubbleSeries )
            {
                // Bubble and difference series need two definitions and gantt series three, by the
                // same rule. A source with exactly that count is taken as it is; any other count
                // is replaced by that many copies of the first query.
                if ( srcSeries.getDataDefinition( ).size( ) != 2 )
                {
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                }
                else
                {
                    desSeries.getDataDefinition( ).addAll( srcSeries.getDataDefinition( ) );
                }
            }
            else if ( desSeries instanceof DifferenceSeries )
            {
                if ( srcSeries.getDataDefinition( ).size( ) != 2 )
                {
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                }
                else
                {
                    desSeries.getDataDefinition( ).addAll( srcSeries.getDataDefinition( ) );
                }
            }
            else if ( desSeries instanceof GanttSeries )
            {
                if ( srcSeries.getDataDefinition( ).size( ) != 3 )
                {
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                    desSeries.getDataDefinition( )
                            .add( query.copyInstance( ) );
                }
                else
                {
                    desSeries.getDataDefinition( ).addAll( srcSeries.getDataDefinition( ) );
                }
            }
            else
            {
                // Every other destination type receives just the first query itself, not a copy.
                desSeries.getDataDefinition( ).add( query );
            }
        }

        // The source is cast to LineSeries as well, so a line destination needs a line source; any
        // other source type throws ClassCastException.
        if ( desSeries instanceof LineSeries )
        {
            EList<org.eclipse.birt.chart.model.attribute.Marker> src_markers = ( ( LineSeries ) srcSeries ).getMarkers( );
            ( ( LineSeries ) desSeries ).getMarkers( ).clear( );
            // The destination's own markers are cleared, then the source markers are added one by
            // one in order.
            for ( int i = 0; i < src_markers.size( ); i++ )
            {
                ( ( LineSeries ) desSeries ).getMarkers( )
                        .add( src_markers.get( i ) );
            }
        }
    }

    /**
     * Creates an axes chart series with a specified query.
     * 
     * @param ComputedColumn
     *            column
     * @param ArrayList
     *            columns
     * @param ChartType
     *            chartType
     * @param ChartProperties
     *            chartProperties
     * @param Locale
     *            locale
     * @param int index
     * 
     * @return org.eclipse.birt.chart.model.component.Series
     * 
     * @exception none
     */
    private static Series createAxesChartSeries(ComputedColumn column,
            ArrayList columns, ChartType chartType,
            ChartProperties chartProperties, Locale locale, int index )
    {
        // setSubTypeProps sets the stacked flag from the subtype before the identifier and query
        // are added.
        Series series = createTypeSpecificSeries( chartType, chartProperties );
        setSubTypeProps( series, chartType );

        series.setSeriesIdentifier( getColumnDisplayName( column ) );
        String columnName = column.getName( );

        // With a cube name the query reads data["column"]; otherwise JSExpressionUtil turns the
        // binding name into a row expression. Every series builder below repeats this choice.
        // Example: column "AMOUNT" with a non-empty cube name gives data["AMOUNT"].
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query query = QueryImpl.create( defaultExpression );
        series.getDataDefinition( ).add( query );

        // Adds a mouse-over tooltip trigger when the chart properties turn tooltips on.
        setShowTooltipOnSeries( series, chartProperties, column, column, locale, null );
        return series;
    }

    /**
     * Creates series for a chart. Since different series are created for
     * different kinds of chart, a chart model is also needed here.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     *            crm
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            columns
     */
    private static void createChartSeries( Chart crm,
            ChartProperties chartProperties, ArrayList columns,
            ArrayList dataTypeList, Locale locale )
    {
        if ( crm instanceof ChartWithAxes )
        {
            // Get axes from chart
            Axis xAxis = ( ( ChartWithAxes ) crm ).getPrimaryBaseAxes( )[0];
            Axis[] associatedAxes = ( ( ChartWithAxes ) crm ).getOrthogonalAxes( xAxis,
                    true );

            // Axis titles, grids and formats are set before series are added. The x axis is the
            // first primary base axis, and the orthogonal axes are taken from it.
            setAxesProperties( xAxis, associatedAxes, chartProperties, dataTypeList );

            createSeriesForChartWithAxes( ( ChartWithAxes ) crm,
                    xAxis,
                    associatedAxes,
                    columns,
                    dataTypeList,
                    chartProperties,
                    locale );
        }
        else
        {
            // Create value series for pie and meter chart
            createSeriesForChartWithoutAxes( ( ChartWithoutAxes ) crm,
                    chartProperties,
                    columns,
                    locale );
            // Pie and doughnut charts get the fixed palette on their top-level category
            // definition, which createSeriesForChartWithoutAxes has just added.
            if ( chartProperties.getChartType( )
                    .getType( )
                    .equalsIgnoreCase( ChartUtils.ChartType_Pie_Literal )
                    || chartProperties.getChartType( )
                            .getType( )
                            .equalsIgnoreCase( ChartUtils.ChartType_Doughnut_Literal ) )
            {
                SeriesDefinition seriesDef = ( ( ChartWithoutAxes ) crm ).getSeriesDefinitions( )
                        .get( 0 );
                setSeriesPaletteColors( seriesDef );
            }
        }
    }

    /**
     * Creates a meter chart.
     * 
     * @param ArrayList
     *            columns
     * @param com.obvivio.schemas.ChartProperties
     * @param int index
     * 
     * @return org.eclipse.birt.chart.model.component.Series
     * 
     * @exception none
     */
    private static DialSeries createMeterChartSeries( ArrayList columns,
            ChartProperties chartProperties, Locale locale, int index )
    {
        // Creates one dial series per value column. index selects that column in columns, where
        // index 0 is the category column.
        DialSeries meterSeries = ( DialSeries ) DialSeriesImpl.createDefault( );

        String columnName = ( ( ComputedColumn ) columns.get( index ) ).getName( );
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query query = QueryImpl.create( defaultExpression );
        meterSeries.getDataDefinition( ).add( query );
        meterSeries.setSeriesIdentifier( getColumnDisplayName( ( ComputedColumn ) columns.get( index ) ) );
        setShowTooltipOnSeries( meterSeries, chartProperties, ( ComputedColumn ) columns.get( index ), ( ComputedColumn ) columns.get( index ), locale, null );

        // Dial defaults: a gradient fill, an arrow needle, red minor ticks below the dial, and a
        // label with a grey outline and background.
        meterSeries.getDial( )
                .setFill( GradientImpl.create( ColorDefinitionImpl.create( 225,
                        225,
                        255 ),
                        ColorDefinitionImpl.create( 255, 255, 225 ),
                        -35,
                        false ) );
        meterSeries.getNeedle( ).setDecorator( LineDecorator.ARROW_LITERAL );
        meterSeries.getDial( ).getMinorGrid( ).getTickAttributes( ).setVisible( true );
        meterSeries.getDial( )
                .getMinorGrid( )
                .getTickAttributes( )
                .setColor( ColorDefinitionImpl.RED( ) );
        meterSeries.getDial( )
                .getMinorGrid( )
                .setTickStyle( TickStyle.BELOW_LITERAL );
        meterSeries.getLabel( )
                .setOutline( LineAttributesImpl.createDefault( ColorDefinitionImpl.GREY( )
                        .darker( ),
                        LineStyle.SOLID_LITERAL,
                        1 ) );
        meterSeries.getLabel( ).setBackground( ColorDefinitionImpl.GREY( )
                .brighter( ) );

        setMeterChartRange( meterSeries );
        return meterSeries;
    }

    /**
     * Creates a chart model with a given chart type.
     * 
     * @param String
     *            chartType
     * 
     * @return org.eclipse.birt.chart.model.Chart
     * 
     * @exception none
     */
    static private Chart createNewChartModel( String chartType )
    {
        // Only bar, line, area, scatter, pie, doughnut, meter and stock names produce a model, and
        // the match ignores case. Any other name, such as radar or column, returns null.
        Chart crm = null;
        if ( chartType.equalsIgnoreCase( ChartType_Bar_Literal )
                || chartType.equalsIgnoreCase( ChartType_Line_Literal )
                || chartType.equalsIgnoreCase( ChartType_Area_Literal )
                || chartType.equalsIgnoreCase( ChartType_Scatter_Literal ) )
        {
            crm = ChartWithAxesUtils.createAxesChartModel( );
        }
        else if ( chartType.equalsIgnoreCase( ChartType_Pie_Literal )
                || chartType.equalsIgnoreCase( ChartType_Doughnut_Literal ) )
        {
            crm = ChartWOAxesUtils.createPieChart( );
        }
        else if ( chartType.equalsIgnoreCase( ChartType_Meter_Literal ) )
        {
            crm = ChartWOAxesUtils.createMeterChart( );
        }
        else if ( chartType.equalsIgnoreCase( ChartType_Stock_Literal ) )
        {
            crm = ChartWithAxesUtils.createStockChartModel( );
        }
        return crm;
    }

    /**
     * Creates a pie chart.
     * 
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            columns
     * @param int index
     * 
     * @return org.eclipse.birt.chart.model.component.Series
     * 
     * @exception none
     */
    private static PieSeries createPieChartSeries(
            ChartProperties chartProperties, ArrayList columns, Locale locale,
            int index )
    {
        PieSeries se;

        if ( chartProperties != null
                && chartProperties.getIsFlashChart( ) != null
                && chartProperties.getIsFlashChart( ) )
            se = ( PieSeries ) PieSeriesImpl.createDefault( );
        else
            se = ( PieSeries ) PieSeriesImpl.createDefault( );

        // The series title takes the family of the chart title font and two thirds of its size.
        // Example: "12pt" gives 8. A missing or unparsable size falls back to 16, which gives
        // about 10.67.
        Font titleFont = chartProperties.getLabels( ).getTitleFont( );
        String fontformat = titleFont != null ? titleFont.getFamily( ) : null;
        if ( fontformat != null )
            se.getTitle( ).getCaption( ).getFont( ).setName( fontformat );

        fontformat = titleFont != null ? titleFont.getSize( ) : null;
        float fontsize = getFontSize( fontformat );
        if ( fontsize < 0 )
            fontsize = 16;

        se.getTitle( ).getCaption( ).getFont( ).setSize( fontsize * 2 / 3 );

        // Slices are exploded by 20. createSeriesForPieChart sets the same value again after this
        // returns.
        se.setExplosion( 20 );

        String columnName = ( ( ComputedColumn ) columns.get( index ) ).getName( );
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query oQuery = QueryImpl.create( defaultExpression );

        se.setVisible( true );
        se.setSeriesIdentifier( getColumnDisplayName( ( ComputedColumn ) columns.get( index ) ) );
        se.getDataDefinition( ).add( oQuery );
        se.setTitlePosition( Position.BELOW_LITERAL );

        // The rotation comes straight from the appearance settings. setPieRotation applies the
        // same value to an existing model.
        se.setRotation( chartProperties.getApperance( ).getRotation( ) );

        setShowTooltipOnSeries( se,
                chartProperties,
                ( ComputedColumn ) columns.get( index ),
                ( ComputedColumn ) columns.get( index ),
                locale,
                null );
        return se;
    }

    /**
     * Creates a radar chart.
     * 
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            columns
     * @param int index
     * 
     * @return org.eclipse.birt.chart.model.component.Series
     * 
     * @exception none
     */
    private static RadarSeries createRadarChartSeries(
            ChartProperties chartProperties, ArrayList columns, Locale locale,
            int index )
    {
        // Radar series use the same query rule as the other builders and get a tooltip trigger
        // when tooltips are on.
        RadarSeries se = RadarSeriesImpl.createDefault( );

        String columnName = ( ( ComputedColumn ) columns.get( index ) ).getName( );
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query oQuery = QueryImpl.create( defaultExpression );

        se.setVisible( true );
        se.setSeriesIdentifier( getColumnDisplayName( ( ComputedColumn ) columns.get( index ) ) );
        se.getDataDefinition( ).add( oQuery );

        setShowTooltipOnSeries( se,
                chartProperties,
                ( ComputedColumn ) columns.get( index ),
                ( ComputedColumn ) columns.get( index ),
                locale,
                null );
        return se;
    }

    /**
     * Creates a sample data object with given data types.
     * 
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            dataTypeList
     * 
     * @return org.eclipse.birt.chart.model.data.SampleData
     * 
     * @exception none
     */
    static public SampleData createSampleData( ChartType chartType,
            ArrayList dataTypeList )
    {
        // The branch depends only on the chart type; only the fallback looks at the column data
        // types.
        String sCategories = null;
        String sValues = null;

        // Stock, pie, doughnut, radar and meter charts get fixed sample strings whatever
        // dataTypeList holds.
        if ( ChartUtils.ChartType_Stock_Literal.equalsIgnoreCase( chartType.getType( ) ) )
        {
            sCategories = "01/12/2006"; //$NON-NLS-1$
            sValues = "H2.3 L2.3 O2.3 C2.3"; //$NON-NLS-1$
        }
        else if ( ChartUtils.ChartType_Pie_Literal.equalsIgnoreCase( chartType.getType( ) )
                || ChartUtils.ChartType_Doughnut_Literal.equalsIgnoreCase( chartType.getType( ) )
                || ChartUtils.ChartType_Radar_Literal.equalsIgnoreCase( chartType.getType( ) ) )
        {
            sCategories = "'A','B','C','D','E'"; //$NON-NLS-1$
            sValues = "6,4,12,8,10"; //$NON-NLS-1$
        }
        else if ( ChartUtils.ChartType_Meter_Literal.equalsIgnoreCase( chartType.getType( ) ) )
        {
            sCategories = "A, B, C"; //$NON-NLS-1$
            sValues = "5, 4, 12"; //$NON-NLS-1$
        }
        else
        {
            // The fallback needs a category type and at least one value type. With assertions off,
            // a shorter list throws IndexOutOfBoundsException.
            assert dataTypeList.size( ) > 1;

            // Get the first element of datatype list
            sCategories = getDataTypeRepString( dataTypeList.get( 0 ) );

            // The first entry is the category type and the second the first value type. Each is
            // replaced by its fixed sample text.
            sValues = getDataTypeRepString( dataTypeList.get( 1 ) );

            // Each further entry appends another copy of the second type's sample, separated by a
            // space. Example: ["string", "integer", "float"] gives values "5 5".
            String sfValues = sValues;
            for ( int i = 2; i < dataTypeList.size( ); i++ )
            {
                sValues = sValues.concat( " " + sfValues ); //$NON-NLS-1$
            }
        }

        return doCreateSampleData( sCategories, sValues );
    }

    /**
     * Creates series for a chart with axes.
     * 
     * @param ChartWithAxes
     *            chartModel
     * @param org.eclipse.birt.chart.model.component.Axis
     *            xAxis
     * @param org.eclipse.birt.chart.model.component.Axis[]
     *            associatedAxes
     * @param ArrayList
     *            columns
     * @param ArrayList
     *            dataTypeList
     * @param com.obvivio.schemas.ChartProperties
     * 
     * 
     * @return void
     * 
     * @exception none
     */
    static public void createSeriesForChartWithAxes( ChartWithAxes chartModel,
            Axis xAxis, Axis[] associatedAxes, ArrayList<ComputedColumn> columns,
            ArrayList dataTypeList, ChartProperties chartProperties,
            Locale locale )
    {
        ChartType chartType = chartProperties.getChartType( );
        // The first column is the category. The same iterator then yields the value columns below,
        // and it is shared by every pass of the axis loop, so a later axis gets only the columns
        // the earlier axes left.
        Iterator iterator = columns.iterator( );
        ComputedColumn xTableColumn = ( ComputedColumn ) iterator.next( );

        // Create the base frame
        Series scBase = SeriesImpl.createDefault( );
        String columnName = xTableColumn.getName( );
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query query = QueryImpl.create( defaultExpression );
        // The category series sits alone in its own series definition on the x axis.
        scBase.getDataDefinition( ).add( query );

        scBase.setSeriesIdentifier( getColumnDisplayName( xTableColumn ) );
        SeriesDefinition sdX = SeriesDefinitionImpl.createDefault( );
        sdX.getSeries( ).add( scBase );
        xAxis.getSeriesDefinitions( ).add( sdX );

        // Adjust angle for 3d chart
        if ( Integer.parseInt( chartProperties.getApperance( ).getDimention( ) ) == 2 )
        {
            // For dimension "2", an ancillary text axis is added below the x axis. It has dotted,
            // grey, visible major grid lines and one empty series definition, and the model gets a
            // rotation of 0, 45, 0. parseInt throws when the dimension is null or not a number.
            Axis aX = AxisImpl.createDefault( 3 );
            aX.setType( AxisType.TEXT_LITERAL );

            aX.setLabelPosition( Position.BELOW_LITERAL );
            aX.setTitlePosition( Position.BELOW_LITERAL );
            aX.getMajorGrid( ).setTickStyle( TickStyle.BELOW_LITERAL );

            aX.getMajorGrid( )
                    .getLineAttributes( )
                    .setStyle( LineStyle.DOTTED_LITERAL );
            aX.getMajorGrid( ).getLineAttributes( ).setVisible( true );
            aX.getMajorGrid( )
                    .getLineAttributes( )
                    .setColor( ColorDefinitionImpl.GREY( ) );
            aX.setOrientation( Orientation.VERTICAL_LITERAL);

            xAxis.getAncillaryAxes( ).add( aX );
            SeriesDefinition sdX1 = SeriesDefinitionImpl.createDefault( );

            aX.getSeriesDefinitions( ).add( sdX1 );

            chartModel.setRotation( Rotation3DImpl.createDefault( new Angle3D[]{
                    Angle3DImpl.createDefault( 0, 45, 0 )
                } ) );
        }

        // Generate series for every y axis
        for ( int l = 0; l < associatedAxes.length; l++ )
        {
            // See if need to do y value grouping.
            boolean yAxisGroupingOn = false;
            // Y-value grouping is on for axis l only when its grouping flag is set and its
            // grouping expression is non-empty. getYAxis( l ) needs a YAxis setting for every
            // orthogonal axis.
            if ( chartProperties.getApperance( )
                    .getYAxes( )
                    .getYAxis( l )
                    .isGroupingAtY( )
                    && chartProperties.getApperance( )
                            .getYAxes( )
                            .getYAxis( l )
                            .getYGroupingOn( )
                            .length( ) > 0 )
            {
                yAxisGroupingOn = true;
            }

            // count is the position of the value column among the value columns, and also the Y
            // binding index that setSeriesGrouping reads. It restarts at 0 for each axis.
            int count = 0;
            while ( iterator.hasNext( ) )
            {
                Series se = createAxesChartSeries( ( ComputedColumn ) iterator.next( ),
                        columns,
                        chartType,
                        chartProperties,
                        locale,
                        count );
                SeriesDefinition sdY = SeriesDefinitionImpl.createDefault( );
                setSeriesPaletteColors( sdY );
                sdY.getSeries( ).add( se );

                // The aggregate of the count-th Y binding goes on the definition's grouping. With
                // y grouping on, the definition also gets the grouping query built from the first
                // Y axis, sorted ascending.
                setSeriesGrouping( chartProperties, sdY, count );
                if ( yAxisGroupingOn )
                {
                    sdY.setQuery( createYGroupingQuery( chartProperties,
                            locale ) );
                    sdY.setSorting( SortOption.get( SortOption.ASCENDING ) );
                }

                // After it is added, the definition's palette is shifted by 18 * count and 20 *
                // (count + 1). Example: count 0 gives shift(0, 20) and count 1 gives shift(18,
                // 40).
                associatedAxes[l].getSeriesDefinitions( ).add( sdY );

                // Shift the series palette start point
                sdY.getSeriesPalette( ).shift( 18 * count, 20 * ( count + 1 ) );

                count++;
            }
        }

        // Scales, then x and y formats, are applied once all series exist. setYAxisFormat reads
        // the same dataTypeList, whose first entry is the category type.
        setAxesScales( associatedAxes, chartProperties );

        setXAxisFormat( xAxis, dataTypeList, chartProperties );
        setYAxisFormat( associatedAxes, chartType, chartProperties, dataTypeList );
    }

    /**
     * Creates series for a chart without axes.
     * 
     * @param org.eclipse.birt.chart.model.ChartWithoutAxes
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            columns
     * 
     * @return void
     * 
     * @exception none
     */
    static public void createSeriesForChartWithoutAxes(
            ChartWithoutAxes chartModel, ChartProperties chartProperties,
            ArrayList columns, Locale locale )
    {
        try
        {
            // Delegates without an item handle. The wrapped exception can come only from updating
            // the handle's number format, and that step is skipped when the handle is null.
            createSeriesForChartWithoutAxes( chartModel,
                    chartProperties,
                    columns,
                    locale,
                    null );
        }
        catch ( IVExecutionException e )
        {
        }
    }

    /**
     * Creates series for a chart without axes.
     * 
     * @param org.eclipse.birt.chart.model.ChartWithoutAxes
     * @param com.obvivio.schemas.ChartProperties
     * @param ArrayList
     *            columns
     * 
     * @return void
     * 
     * @exception IVExecutionException
     */
    static public void createSeriesForChartWithoutAxes(
            ChartWithoutAxes chartModel, ChartProperties chartProperties,
            ArrayList columns, Locale locale, ExtendedItemHandle eih )
            throws IVExecutionException
    {
        ChartType chartType = chartProperties.getChartType( );
        SeriesDefinition sd = SeriesDefinitionImpl.createDefault( );
        // Column 0 is the category. Its series sits in the chart's top-level definition sd, and
        // the builders below nest the value definitions inside sd.
        ComputedColumn column = ( ComputedColumn ) columns.get( 0 );

        String dataType = column.getDataType( );
        // Set format specifier for value
        try
        {
            // The data type must not be null. A date or time category gets a medium date format,
            // but only for flash charts. An integer category instead sets a "###" number format on
            // the item handle, and only when a handle was passed.
            if ( isDateOrTimeDataType( dataType ) )
            {
                if ( chartProperties.getIsFlashChart( ) != null
                        && chartProperties.getIsFlashChart( ) )
                {
                    DateFormatSpecifier dfs = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );
                    dfs.setType( DateFormatType.MEDIUM_LITERAL );
                    dfs.setDetail( DateFormatDetail.DATE_LITERAL );
                    sd.setFormatSpecifier( dfs );
                }
            }
            else if ( dataType.equalsIgnoreCase( "integer" ) )
            {

                NumberFormatValue nfValue = new NumberFormatValue( );
                nfValue.setPattern( "###" );
                if ( eih != null )
                    eih.setProperty( "numberFormat", //$NON-NLS-1$
                            nfValue );
            }
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
        // sd is added to the chart before it is filled, so the chart holds the same object that
        // later receives the nested value definitions.
        chartModel.getSeriesDefinitions( ).add( sd );

        Series series = SeriesImpl.createDefault( );
        String columnName = column.getName( );
        String cubeName = chartProperties.getDataBinding( ).getCubeName( );
        String defaultExpression = null;
        if ( cubeName != null && !"".equalsIgnoreCase( cubeName ) )
        {
            defaultExpression = "data[\"" + columnName + "\"]";
        }
        else
        {
            defaultExpression = replaceQuerySyntax( columnName );
        }
        Query query = QueryImpl.create( defaultExpression );
        
        // When an x grouping unit is named, the category query groups by that unit with interval
        // 1, and getGroupType derives the group type from the unit.
        String groupOnX = chartProperties.getApperance( ).getXGroupingOn();
        if ( groupOnX != null && !"".equalsIgnoreCase( groupOnX ) )
        {
        	SeriesGrouping sg = SeriesGroupingImpl.create( );
        	GroupingUnitType gto = GroupingUnitType.get( groupOnX );
            sg.setEnabled( true );
            sg.setGroupingUnit( gto );
            sg.setGroupType( getGroupType(gto) );
            sg.setGroupingInterval( 1 );
            query.setGrouping( sg );
        }
        
        series.getDataDefinition( ).add( query );
        series.setSeriesIdentifier( getColumnDisplayName( ( ComputedColumn ) columns.get( 0 ) ) );
        sd.getSeries( ).add( series );

        // Create series for pie, meter and radar charts.
        if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Meter_Literal ) )
        {
            // Meter charts get a series thickness of 25 and a five-colour list.
            // createSeriesForMeterChart reads it by column position starting at 1, so entry 0 is
            // never read and at most five columns can be handled.
            chartModel.setSeriesThickness( 25 );
            Fill[] fCol = {
                    ColorDefinitionImpl.ORANGE( ),
                    ColorDefinitionImpl.RED( ),
                    ColorDefinitionImpl.GREEN( ),
                    ColorDefinitionImpl.BLUE( ).brighter( ),
                    ColorDefinitionImpl.CYAN( ).darker( )
                };
            createSeriesForMeterChart( columns,
                    fCol,
                    sd,
                    chartProperties,
                    locale );
            // The superimposition follows the subtype. The cast needs the meter model to be a
            // DialChart.
            setSubTypeForMeterChart( ( DialChart ) chartModel,
                    chartType.getSubType( ) );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Pie_Literal )
                || chartType.getType( )
                        .equalsIgnoreCase( ChartUtils.ChartType_Doughnut_Literal ) )
        {
            // defaultExpression is the category expression. The pie builder receives it but builds
            // each value query from its own column.
            createSeriesForPieChart( columns,
                    defaultExpression,
                    sd,
                    chartProperties,
                    locale );

            // Flash pie and radar charts replace the top-level palette with the fixed list.
            // createChartSeries does this again for pie and doughnut charts.
            if ( chartProperties.getIsFlashChart( ) != null
                    && chartProperties.getIsFlashChart( ) )
                setSeriesPaletteColors( sd );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Radar_Literal ) )
        {
            createSeriesForRadarChart( columns,
                    defaultExpression,
                    sd,
                    chartProperties,
                    locale );

            if ( chartProperties.getIsFlashChart( ) != null
                    && chartProperties.getIsFlashChart( ) )
                setSeriesPaletteColors( sd );
        }
    }

    /**
     * Creates series for a meter Chart.
     * 
     * @param ArrayList
     *            columns
     * @param Fill[]
     *            eColors
     * @param org.eclipse.birt.chart.model.component.SeriesDefinition
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void createSeriesForMeterChart( ArrayList columns,
            Fill[] eColors, SeriesDefinition seOrthogonal,
            ChartProperties chartProperties, Locale locale )
    {
        Query yOptionalQuery = null;

        // The loop runs once per Y axis setting, and each pass adds a full set of value
        // definitions, one per value column. With two Y axes, each value column therefore appears
        // twice.
        for ( YAxis axis : chartProperties.getApperance( ).getYAxes( ).getYAxis( ) )
        {
            // Grouping applies when the axis flag is set and its expression is non-empty.
            // createYGroupingQuery still reads the settings of the first Y axis, whichever axis is
            // being processed.
            boolean groupOnY = axis.isGroupingAtY( )
                    && axis.getYGroupingOn( ).length( ) > 0 ? true : false;

            if ( groupOnY )
                yOptionalQuery = createYGroupingQuery( chartProperties, locale );

            SeriesDefinition sdi = null;
            for ( int i = 1; i < columns.size( ); i++ )
            {
                // One SeriesDefinition for one Series.
                sdi = SeriesDefinitionImpl.createDefault( );
                // Each definition's palette is cut down to the single colour at the column's
                // position, so value column i always uses eColors[i].
                sdi.getSeriesPalette( ).getEntries( ).clear( );
                sdi.getSeriesPalette( ).getEntries( ).add( eColors[i] );
                // i - 1 is the Y binding index: column i is the (i-1)-th value column, because
                // column 0 is the category.
                setSeriesGrouping( chartProperties, sdi, i - 1 );

                Series ds = createMeterChartSeries( columns,
                        chartProperties,
                        locale,
                        i );

                // Only the first value definition carries the y grouping query.
                if ( groupOnY && i == 1 )
                    sdi.setQuery( yOptionalQuery );

                sdi.getSeries( ).add( ds );
                seOrthogonal.getSeriesDefinitions( ).add( sdi );
            }
        }
    }

    /**
     * Creates series for pie charts.
     * 
     * @param ArrayList
     *            columns
     * @param String
     *            defaultCategoryExp
     * @param org.eclipse.birt.chart.model.component.SeriesDefinition
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void createSeriesForPieChart( ArrayList columns,
            String defaultCategoryExp, SeriesDefinition seOrthogonal,
            ChartProperties chartProperties, Locale locale )
    {

        // For pie charts only the first Y axis decides whether y grouping applies.
        YAxis[] yAxis = chartProperties.getApperance( ).getYAxes( ).getYAxis( );
        Query yOptionalQuery = null;
        boolean groupOnY = yAxis[0].isGroupingAtY( )
                && yAxis[0].getYGroupingOn( ).length( ) > 0 ? true : false;
        if ( groupOnY )
            yOptionalQuery = createYGroupingQuery( chartProperties, locale );

        // Adds one nested definition per value column, in column order. Column 0 is the category
        // and is skipped.
        for ( int i = 1; i < columns.size( ); i++ )
        {
            // One SeriesDefinition for one Series.
            SeriesDefinition se3dlOrthogonal = SeriesDefinitionImpl.createDefault( );
            PieSeries ds = createPieChartSeries( chartProperties,
                    columns,
                    locale,
                    i );
            ds.setExplosion( 20 );
            setSeriesGrouping( chartProperties, se3dlOrthogonal, i - 1 );

            se3dlOrthogonal.getSeries( ).add( ds );
            // One grouping query is built and set only on the first value definition.
            if ( groupOnY && i == 1 )
                se3dlOrthogonal.setQuery( yOptionalQuery );

            seOrthogonal.getSeriesDefinitions( ).add( se3dlOrthogonal );
        }
    }

    /**
     * Creates series for radar charts.
     * 
     * @param ArrayList
     *            columns
     * @param String
     *            defaultCategoryExp
     * @param org.eclipse.birt.chart.model.component.SeriesDefinition
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void createSeriesForRadarChart( ArrayList columns,
            String defaultCategoryExp, SeriesDefinition seOrthogonal,
            ChartProperties chartProperties, Locale locale )
    {

        YAxis[] yAxis = chartProperties.getApperance( ).getYAxes( ).getYAxis( );
        // Same test as for pies, but every radar definition gets its own new grouping query and
        // ascending sorting.
        boolean groupOnY = yAxis[0].isGroupingAtY( )
                && yAxis[0].getYGroupingOn( ).length( ) > 0 ? true : false;

        for ( int i = 1; i < columns.size( ); i++ )
        {
            // One SeriesDefinition for one Series.
            SeriesDefinition se3dlOrthogonal = SeriesDefinitionImpl.createDefault( );
            RadarSeries ds = createRadarChartSeries( chartProperties,
                    columns,
                    locale,
                    i );
            setSeriesGrouping( chartProperties, se3dlOrthogonal, i - 1 );
            se3dlOrthogonal.getSeries( ).add( ds );
            if ( groupOnY )
            {
                se3dlOrthogonal.setQuery( createYGroupingQuery( chartProperties,
                        locale ) );
                se3dlOrthogonal.setSorting( SortOption.get( SortOption.ASCENDING ) );
            }

            seOrthogonal.getSeriesDefinitions( ).add( se3dlOrthogonal );
        }
    }

    /**
     * Returns a series according to the chart type.
     * 
     * @param ChartType
     *            chartType
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return org.eclipse.birt.chart.model.component.Series
     * 
     * @exception none
     */
    private static Series createTypeSpecificSeries( ChartType chartType,
            ChartProperties chartProperties )
    {
        Series se = null;
        // The match ignores case. Bar, column and any unknown type fall through to a bar series.
        if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Area_Literal ) )
        {
            se = AreaSeriesImpl.createDefault( );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Line_Literal ) )
        {
            se = LineSeriesImpl.createDefault( );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Scatter_Literal ) )
        {
            se = ScatterSeriesImpl.createDefault( );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Meter_Literal ) )
        {
            se = DialSeriesImpl.createDefault( );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Pie_Literal )
                || chartType.getType( )
                        .equalsIgnoreCase( ChartUtils.ChartType_Doughnut_Literal ) )
        {
            if ( chartProperties != null
                    && chartProperties.getIsFlashChart( ) != null
                    && chartProperties.getIsFlashChart( ) )
                se = PieSeriesImpl.createDefault( );
            else
                se = PieSeriesImpl.createDefault( );
        }
        else if ( chartType.getType( )
                .equalsIgnoreCase( ChartUtils.ChartType_Stock_Literal ) )
        {
            se = StockSeriesImpl.createDefault( );

        }
        else
        {
            se = BarSeriesImpl.createDefault( );
        }
        return se;
    }

    /**
     * Creates a query for the Y-Grouping.
     * 
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return org.eclipse.birt.chart.model.data.Query
     * 
     * @exception none
     */
    static public Query createYGroupingQuery(
            ChartProperties chartProperties, Locale locale )
    {
        // Always reads the first Y axis, whatever axis the caller is working on.
        String yGroupExpr = chartProperties.getApperance( )
                .getYAxes( )
                .getYAxis( 0 )
                .getYGroupingOn( );
        String yGroupingUnit = chartProperties.getApperance( )
                .getYAxes( )
                .getYAxis( 0 )
                .getYGroupingUnit( );
        GroupingUnitType gto = null;
        // Without an explicit unit, a default unit is chosen from the column's data type code. Any
        // other code leaves gto null and the query ungrouped.
        if ( yGroupingUnit == null )
        {
            // 2 is a date column, 3 is a time column
            switch ( chartProperties.getApperance( )
                    .getYAxes( )
                    .getYAxis( 0 )
                    .getYGroupingColumnDataType( ) )
            {
                case 2:
                    gto = GroupingUnitType.get( GroupingUnitType.DAYS );
                    break;
                case 3:
                    gto = GroupingUnitType.get( GroupingUnitType.SECONDS );
                    break;
                default:
                    break;
            }
        }
        else
        {
            // An explicit unit name is looked up with GroupingUnitType.get.
            gto = GroupingUnitType.get( yGroupingUnit );
        }

        // The query holds the raw grouping expression from the settings.
        Query yOptionalQuery = QueryImpl.create( yGroupExpr );

        if ( gto != null )
        {
            // Grouping uses interval 1, the appearance's aggregate function, and a group type from
            // getGroupType.
            SeriesGrouping sg = SeriesGroupingImpl.create( );
            sg.setEnabled( true );
            sg.setGroupingUnit( gto );
            sg.setAggregateExpression( chartProperties.getApperance( )
                    .getAggregateFunction( ) );
            sg.setGroupType( getGroupType( gto ) );
            sg.setGroupingInterval( 1 );

            yOptionalQuery.setGrouping( sg );
        }

        return yOptionalQuery;
    }

    /**
     * Returns the data type grouped by a grouping unit.
     * 
     * @param GroupingUnitType
     * 
     * @return DataType
     * 
     * @exception none
     */
    public static DataType getGroupType(GroupingUnitType ut)
    {
        // A null unit gives DATE_TIME_LITERAL. Time units map to date-time, STRING and
        // STRING_PREFIX to text, and any other unit to numeric.
        DataType type = DataType.DATE_TIME_LITERAL;
        if ( ut != null)
        {
        	int value = ut.getValue( );
            if ( value == GroupingUnitType.SECONDS || value == GroupingUnitType.MINUTES ||
            		value == GroupingUnitType.HOURS || value == GroupingUnitType.DAYS ||
            		value == GroupingUnitType.WEEKS || value == GroupingUnitType.MONTHS ||
            		value == GroupingUnitType.QUARTERS || value == GroupingUnitType.YEARS )
            {
            	type = DataType.DATE_TIME_LITERAL;
            }
            else if ( value == GroupingUnitType.STRING || value == GroupingUnitType.STRING_PREFIX) 
            {
            	type = DataType.TEXT_LITERAL;
            }
            else
            {
            	type = DataType.NUMERIC_LITERAL;
            }
        }
        return type;
    }
    
    /**
     * Deletes a chart and its container table.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * 
     * @return void
     * 
     * @exception SemanticException
     */
    static public void deleteTableChart( ExtendedItemHandle extendedItemHandle )
            throws SemanticException
    {
        // If the chart sits in a cell, the element two container levels above the cell is checked.
        // When that is a grid flagged "__erni_grid_created_for_chart", the whole grid is dropped;
        // otherwise only the chart item is.
        DesignElementHandle container = extendedItemHandle.getContainer( );
        if ( container instanceof CellHandle )
        {
            DesignElementHandle table = container.getContainer( )
                    .getContainer( );
            if ( table instanceof GridHandle
                    && table.getProperty( "__erni_grid_created_for_chart" ) != null ) //$NON-NLS-1$
            {
                table.dropAndClear( );
                return;
            }
        }
        extendedItemHandle.dropAndClear( );
    }

    /**
     * Creates a sample data object with two given strings.
     * 
     * @param String
     *            sCategories
     * @param String
     *            sValues
     * 
     * @return org.eclipse.birt.chart.model.data.SampleData
     * 
     * @exception none
     */
    static public SampleData doCreateSampleData( String sCategories,
            String sValues )
    {
        // One base sample and one orthogonal sample are created; the orthogonal one is bound to
        // series definition index 0. Both strings are stored exactly as given.
        SampleData sd = null;
        sd = DataFactory.eINSTANCE.createSampleData( );
        BaseSampleData bsd = DataFactory.eINSTANCE.createBaseSampleData( );
        bsd.setDataSetRepresentation( sCategories );
        sd.getBaseSampleData( ).add( bsd );

        OrthogonalSampleData osd = DataFactory.eINSTANCE.createOrthogonalSampleData( );
        osd.setDataSetRepresentation( sValues );
        osd.setSeriesDefinitionIndex( 0 );
        sd.getOrthogonalSampleData( ).add( osd );

        return sd;
    }

    /**
     * Retrieves column name from expression of the form
     * row["ORDER_QUANTITY"]
     * 
     * @param String
     *            expression
     * 
     * @return String
     * 
     * @exception none
     */
    public static String expression2ColumnName( String expression )
    {
        String colName = null;
        Pattern p;
        Matcher m;

        // The row form is tried first, then the data form, and each must match the whole
        // expression. Example: row["ORDER_QUANTITY"] gives ORDER_QUANTITY, data["X"] gives X, and
        // row["A"] + 1 gives null.
        p = Pattern.compile( SIMPLE_EXPR_REGEX );
        m = p.matcher( expression );

        if ( m.matches( ) )
        {
            colName = m.group( 1 );
        }
        else
        {
            p = Pattern.compile( SIMPLE_EXPR_REGEX_DATA );
            m = p.matcher( expression );

            if ( m.matches( ) )
            {
                colName = m.group( 1 );
            }
        }

        return colName;
    }

    /**
     * Returns a list of filter objects of a chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * 
     * @return List
     * 
     * @exception none
     */

    public static List getAllChartFilters( ExtendedItemHandle chartItem )
    {
        // Always returns a list, empty when the item has no "filter" property or no entries. The
        // entries are FilterCondition structures, not handles.
        List filters = new ArrayList( );

        PropertyHandle filterProperty = chartItem.getPropertyHandle( "filter" ); //$NON-NLS-1$
        if ( filterProperty != null )
        {
            ArrayList filterConditions = filterProperty.getListValue( );
            if ( filterConditions != null && !filterConditions.isEmpty( ) )
            {
                for ( Iterator filter = filterConditions.iterator( ); filter.hasNext( ); )
                {
                    FilterCondition filterHandle = ( FilterCondition ) filter.next( );
                    filters.add( filterHandle );
                }
            }
        }
        return filters;
    }

    /**
     * Returns the chart binding given a table binding and a list of chart
     * bindings.
     * 
     * @param HashMap
     *            table2ChartColumnMapping
     * @param ComputedColumnHandle
     *            tableBinding
     * @param ArrayList
     *            chartBindings
     * 
     * @return ComputedColumnHandle
     * 
     * @exception none
     */
    private static ComputedColumnHandle getChartBinding(
            HashMap table2ChartColumnMapping, ComputedColumnHandle tableBinding,
            ArrayList chartBindings )
    {
        ComputedColumnHandle cc;

        cc = null;

        // The table binding's expression is translated into chart terms using the mapping built so
        // far, then compared exactly with each chart binding's expression; the first match wins.
        // An expression that can't be translated gives null.
        String tableExpr = translateTableExpressionToChartExpression( table2ChartColumnMapping,
                tableBinding.getExpression( ) );
        if ( tableExpr != null )
        {
            for ( int i = 0; i < chartBindings.size( ); i++ )
            {
                cc = ( ComputedColumnHandle ) chartBindings.get( i );
                if ( tableExpr.equals( cc.getExpression( ) ) )
                {
                    return cc;
                }
            }
        }
        return null;
    }

    private static ColorDefinition getColorDefinition( String colorName )
    {
        ColorDefinition color = null;
        // Looks up sixteen named colours, ignoring case. Any other name, "white" included, returns
        // white. A null name throws NullPointerException, so callers check for null first.
        if ( colorName.equalsIgnoreCase( "aqua" ) )
        {
            color = ColorDefinitionImpl.create( 0, 255, 255 );
        }
        else if ( colorName.equalsIgnoreCase( "black" ) )
        {
            color = ColorDefinitionImpl.BLACK( );
        }
        else if ( colorName.equalsIgnoreCase( "blue" ) )
        {
            color = ColorDefinitionImpl.BLUE( );
        }
        else if ( colorName.equalsIgnoreCase( "fuchsia" ) )
        {
            color = ColorDefinitionImpl.create( 255, 0, 255 );
        }
        else if ( colorName.equalsIgnoreCase( "gray" ) )
        {
            color = ColorDefinitionImpl.create( 128, 128, 128 );
        }
        else if ( colorName.equalsIgnoreCase( "green" ) )
        {
            color = ColorDefinitionImpl.GREEN( );
        }
        else if ( colorName.equalsIgnoreCase( "lime" ) )
        {
            color = ColorDefinitionImpl.create( 50, 205, 50 );
        }
        else if ( colorName.equalsIgnoreCase( "maroon" ) )
        {
            color = ColorDefinitionImpl.create( 176, 48, 96 );
        }
        else if ( colorName.equalsIgnoreCase( "navy" ) )
        {
            color = ColorDefinitionImpl.create( 0, 0, 128 );
        }
        else if ( colorName.equalsIgnoreCase( "olive" ) )
        {
            color = ColorDefinitionImpl.create( 107, 142, 35 );
        }
        else if ( colorName.equalsIgnoreCase( "orange" ) )
        {
            color = ColorDefinitionImpl.ORANGE( );
        }
        else if ( colorName.equalsIgnoreCase( "purple" ) )
        {
            color = ColorDefinitionImpl.create( 160, 32, 240 );
        }
        else if ( colorName.equalsIgnoreCase( "red" ) )
        {
            color = ColorDefinitionImpl.RED( );
        }
        else if ( colorName.equalsIgnoreCase( "silver" ) )
        {
            color = ColorDefinitionImpl.create( 192, 192, 192 );
        }
        else if ( colorName.equalsIgnoreCase( "teal" ) )
        {
            color = ColorDefinitionImpl.create( 0, 128, 128 );
        }
        else if ( colorName.equalsIgnoreCase( "yellow" ) )
        {
            color = ColorDefinitionImpl.YELLOW( );
        }
        else
        // white
        {
            color = ColorDefinitionImpl.WHITE( );
        }
        return color;
    }

    /**
     * Returns a formatted column name.
     * 
     * @param ComputedColumn
     *            column
     * 
     * @return String
     * 
     * @exception none
     */
    static public String getColumnDisplayName( ComputedColumn column )
    {
        // The display name is used unless it is null, empty or "undefined" in any case; then the
        // binding name is used. Either way, any schema prefix is then stripped.
        String columnName = column.getDisplayName( );
        if ( columnName == null || columnName.length( ) == 0
                || columnName.equalsIgnoreCase( "undefined" ) ) //$NON-NLS-1$
        {
            columnName = column.getName( );
        }
        return getColumnDisplayNameWOSchema( columnName );
    }

    /**
     * Returns a column name without schema name only if name has one.
     * 
     * @param String
     *            columnName
     * 
     * @return String
     * 
     * @exception none
     */
    public static String getColumnDisplayNameWOSchema( String columnName )
    {

        // A name with no colon is returned unchanged. Otherwise the text after the first colon is
        // cut at the first ']' and then at the first '_'. Example: "S:AMOUNT_1" gives "AMOUNT",
        // and "x:y]z" gives "y".
        int iDotLocation = columnName.indexOf( ':' );
        if ( iDotLocation == -1 )
        {
            return columnName;
        }
        else
        {
            String tempColumnName = columnName.substring( iDotLocation + 1 );
            int iRightBracket = tempColumnName.indexOf( ']' );
            if ( iRightBracket != -1 )
            {
                tempColumnName = tempColumnName.substring( 0, iRightBracket );
            }
            int iUnderLine = tempColumnName.indexOf( '_' );
            if ( iUnderLine != -1 )
            {
                tempColumnName = tempColumnName.substring( 0, iUnderLine );
            }
            return tempColumnName;
        }
    }

    /**
     * Returns a code for data type.
     * 
     * @param String
     *            sDataType
     * 
     * @return int
     * 
     * @exception none
     */
    static public int getDataTypeCode( String sDataType )
    {
        // Ignores case. "date" gives 2 and "time" gives 3; anything else, "date-time" included,
        // gives 1. These values equal DATE_ONLY_TYPE, TIME_ONLY_TYPE and DATE_TIME_TYPE.
        if ( sDataType.equalsIgnoreCase( "date" ) )
        {
            return 2;
        }
        else if ( sDataType.equalsIgnoreCase( "time" ) )
        {
            return 3;
        }
        else
        {
            return 1;
        }

    }

    static private String getDataTypeRepString( Object dataType )
    {
        String sDataType;
        // Gives a fixed sample per type for createSampleData. "date-time" gets a date literal,
        // "decimal" and "float" get "2.3", "integer" gets "5", and "string" or any other type gets
        // the same text sample.
        if ( dataType.toString( ).equalsIgnoreCase( "date-time" ) )
        {
            sDataType = "01/25/2005";
        }
        else if ( dataType.toString( ).equalsIgnoreCase( "decimal" )
                || dataType.toString( ).equalsIgnoreCase( "float" ) )
        {
            sDataType = "2.3";
        }
        else if ( dataType.toString( ).equalsIgnoreCase( "integer" ) )
        {
            sDataType = "5";
        }
        else if ( dataType.toString( ).equalsIgnoreCase( "string" ) )
        {
            sDataType = "QWER";
        }
        else
        {
            sDataType = "QWER";
        }
        return sDataType;
    }

    static public Format getDateTimeColumnFormat( TableColumnDefinition tcd )
    {
        // The format of a grouped column is not returned. A null isGrouped counts as not grouped,
        // and a null definition gives null.
        if ( tcd != null
                && ( tcd.getIsGrouped( ) == null || !tcd.getIsGrouped( ) ) )
            return tcd.getFormat( );
        return null;
    }

    static private String getDateTimeFormatInJSExpression(
            String expectedColumnName, String formatName, int dataTypeCode,
            String indexStr, Locale locale, String xGroupOn )
    {
        // Uses the column expression also as the original expression recorded in the script
        // header.
        return getDateTimeFormatInJSExpression( expectedColumnName,
                expectedColumnName,
                formatName,
                dataTypeCode,
                indexStr,
                locale,
                xGroupOn );
    }

    /**
     * Maps column name to JS expression for date time format
     * 
     * @param expectedColumnName
     * @param originalJSexp
     */
    static private String getDateTimeFormatInJSExpression(
            String expectedColumnName, String originalJSexp, String formatName,
            int dataTypeCode, String indexStr, Locale locale, String xGroupOn )
    {
        // Builds a script that rebuilds the value in a java.util.Calendar and formats it with an
        // ICU SimpleDateFormat. A non-null xGroupOn selects the legend patterns for that unit;
        // null selects the tooltip patterns.
        String columnName = expectedColumnName;
        String originalExpression = originalJSexp;

        String patternStr = "";
        if ( xGroupOn != null )
        {
            patternStr = getFormatPatternForLegend( formatName,
                    xGroupOn,
                    dataTypeCode );
        }
        else
        {
            patternStr = getFormatPatternForTooltip( formatName, dataTypeCode );
        }

        StringBuffer jsExpressionBuffer = new StringBuffer( );
        // The header comment records indexStr and the original expression.
        // updateAffectedColumnFormats later cuts the expression back out of this header.
        jsExpressionBuffer.append( "/* " + indexStr + "  " + originalExpression + " */ \n" ); //$NON-NLS-1$ //$NON-NLS-2$

        jsExpressionBuffer.append( "getDateFunction = function(){" ); //$NON-NLS-1$

        jsExpressionBuffer.append( "var cal = java.util.Calendar.getInstance();" ); //$NON-NLS-1$

        jsExpressionBuffer.append( "cal.set(" ); //$NON-NLS-1$

        // The cal.set arguments depend on the type code. Date-time passes year (getYear() + 1900),
        // month, day, hours, minutes and seconds. Date only passes the three date parts. Time only
        // passes 0, 0, 0 and then the three time parts. NONE_DATETIME_TYPE adds nothing and leaves
        // cal.set().
        if ( dataTypeCode == DATE_TIME_TYPE || dataTypeCode == DATE_ONLY_TYPE )
        {
            jsExpressionBuffer.append( columnName + ".getYear() + 1900,"); //$NON-NLS-1$
            jsExpressionBuffer.append( columnName + ".getMonth(),"); //$NON-NLS-1$
            jsExpressionBuffer.append( columnName + ".getDate()"); //$NON-NLS-1$
        }

        if ( dataTypeCode == DATE_TIME_TYPE || dataTypeCode == TIME_ONLY_TYPE )
        {

            if ( dataTypeCode == DATE_TIME_TYPE )
            {
                jsExpressionBuffer.append( "," ); //$NON-NLS-1$
            }
            else
            {
                jsExpressionBuffer.append( "0, 0, 0, " ); //$NON-NLS-1$
            }
            jsExpressionBuffer.append( columnName + ".getHours(),"); //$NON-NLS-1$
            jsExpressionBuffer.append( columnName + ".getMinutes(),"); //$NON-NLS-1$
            jsExpressionBuffer.append( columnName + ".getSeconds()"); //$NON-NLS-1$
        }
        jsExpressionBuffer.append( ");" ); //$NON-NLS-1$

        // Time-only values start from a SHORT time instance and all others from a MEDIUM date
        // instance. The pattern applied next replaces its pattern in both cases.
        if ( dataTypeCode == TIME_ONLY_TYPE )
        {
            jsExpressionBuffer.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getTimeInstance(java.text.DateFormat.SHORT, " ); //$NON-NLS-1$
        }
        else
        {
            jsExpressionBuffer.append( "var dateFormat =com.ibm.icu.text.SimpleDateFormat.getDateInstance(java.text.DateFormat.MEDIUM, " ); //$NON-NLS-1$
        }

        // The locale is written in as literal language and country strings, so the script formats
        // with the locale given when it was built.
        jsExpressionBuffer.append( "new java.util.Locale(" ); //$NON-NLS-1$
        jsExpressionBuffer.append( "\"" + locale.getLanguage( ) + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "," ); //$NON-NLS-1$
        jsExpressionBuffer.append( "\"" + locale.getCountry( ) + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "));" ); //$NON-NLS-1$

        jsExpressionBuffer.append( "dateFormat.applyPattern(\"" + patternStr + "\");" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "var dateString = dateFormat.format(cal.getTime());" ); //$NON-NLS-1$
        // The script defines getDateFunction and calls it at once, so the value of the whole
        // expression is the formatted string.
        jsExpressionBuffer.append( "return dateString; }; getDateFunction();" ); //$NON-NLS-1$
        return jsExpressionBuffer.toString( );
    }

    static private int getDecimals( String sNumber )
    {
        // Counts the fraction digits that remain after trailing zeros are dropped. Examples:
        // "2.50" gives 1, "5.00" gives 0 and "0.125" gives 3; null, empty or "100" give 0.
        if ( sNumber == null || sNumber.length( ) < 1 )
        {
            return 0;
        }

        sNumber = sNumber.trim( );
        int iDotIndex = sNumber.indexOf( "." );//$NON-NLS-1$
        if ( iDotIndex != -1 )
        {
            int iZeroIndex = sNumber.length( ) - 1;
            while ( iZeroIndex >= 0 && sNumber.charAt( iZeroIndex ) == '0' )
            {
                iZeroIndex--;
            }
            return iZeroIndex - iDotIndex;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the point size of a font size string such as "12pt", or -1 if it
     * can't be parsed.
     * 
     * @param String
     *            font
     * 
     * @return float
     * 
     * @exception none
     */
    static private float getFontSize( String font )
    {
        // A trailing "pt" is removed before parsing. Examples: "12pt" gives 12.0 and "10.5" gives
        // 10.5. Strings of two characters or fewer, such as "12", and unparsable text give -1.
        if ( font != null && font.length( ) > 2 )
        {
            if ( font.endsWith( "pt" ) ) //$NON-NLS-1$
            {
                font = font.substring( 0, font.length( ) - 2 );
            }
            try
            {
                return Float.parseFloat( font );
            }
            catch ( NumberFormatException e )
            {
                return -1;
            }
        }
        return -1;
    }

    static private String getFormatPatternForLegend( String unitStr,
            String dateUnitName, int dataType )
    {
        // Unknown type codes use the date-time legend table.
        switch ( dataType )
        {
            case DATE_ONLY_TYPE :
                return getLegendFormat4_DATEONLY_DataType( unitStr, dateUnitName );
            case DATE_TIME_TYPE :
                return getLegendFormat4_DATETIME_DataType( unitStr, dateUnitName );
            case TIME_ONLY_TYPE :
                return getLegendFormat4_TIMEONLY_DataType( unitStr, dateUnitName );
            default :
                return getLegendFormat4_DATETIME_DataType( unitStr, dateUnitName );
        }
    }

    static private String getFormatPatternForTooltip( String formatName,
            int dataType )
    {
        // Unknown type codes use the date-time tooltip table.
        switch ( dataType )
        {
            case DATE_ONLY_TYPE :
                return getTooltipFormat4_DateOnly_DataType( formatName );
            case DATE_TIME_TYPE :
                return getTooltipFormat4_DateTime_DataType( formatName );
            case TIME_ONLY_TYPE :
                return getTooltipFormat4_TimeOnly_DataType( formatName );
            default :
                return getTooltipFormat4_DateTime_DataType( formatName );
        }
    }

    /**
     * Returns the height and width of a chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return Hashtable
     * 
     * @exception SemanticException
     */
    static public Hashtable getHeightWidth( ExtendedItemHandle eih, Chart crm,
            ChartProperties chartProperties ) throws SemanticException
    {
        Hashtable propTable = new Hashtable( );

        // Both sizes are parsed from the appearance settings. A value that has no supported unit
        // falls back to the default dimension. The table keys are "height" and "width".
        DimensionValue cheightDV = convertToDimensionValue( chartProperties.getApperance( )
                .getHeight( ) );
        DimensionValue cwidthDV = convertToDimensionValue( chartProperties.getApperance( )
                .getWidth( ) );

        if ( cwidthDV == null )
        {
            cwidthDV = Default_Chart_Width;
        }
        if ( cheightDV == null )
        {
            cheightDV = Default_Chart_Height;
        }

        propTable.put( "height", cheightDV ); //$NON-NLS-1$
        propTable.put( "width", cwidthDV ); //$NON-NLS-1$
        return propTable;
    }

    static private String getLegendFormat4_DATEONLY_DataType(
            String formatStyle, String dateUnitName )
    {
        // Patterns for date-only values grouped by a unit, chosen by format style and unit name,
        // both compared ignoring case; the results are SimpleDateFormat patterns for the date
        // script. Example: "Medium Date" with "Months" gives "MMM, yyyy". A combination with no
        // entry, such as "General Date" with "Quarters", returns the empty pattern.
        String formatStr = ""; //$NON-NLS-1$

        if ( formatStyle.equalsIgnoreCase( "General Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy z";//$NON-NLS-1$
            }
        }

        else if ( formatStyle.equalsIgnoreCase( "Full Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy";//$NON-NLS-1$
            }
        }

        else if ( formatStyle.equalsIgnoreCase( "Long Date" ) )// Long Date
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy";//$NON-NLS-1$
            }
        }

        else if ( formatStyle.equalsIgnoreCase( "Medium Date" ) )// Medium Date
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
        }
        else if ( formatStyle.equalsIgnoreCase( "Short Date" ) )// Short Date
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MM/yy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MM/d/yy";//$NON-NLS-1$
            }
        }
        else if ( formatStyle.equalsIgnoreCase( "Unformatted" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
        }
        else
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
        }
        return formatStr;
    }

    static private String getLegendFormat4_DATETIME_DataType( String styleStr,
            String dateUnitName )
    {
        // Date-time legend patterns, where time units add hours, minutes or seconds. Example:
        // "General Date" with "Hours" gives "MMMM d, yyyy hh a z". Medium Date and Short Date map
        // any unlisted unit to a day pattern; the other styles return the empty pattern for an
        // unlisted unit.
        String formatStr = ""; //$NON-NLS-1$

        if ( styleStr.equalsIgnoreCase( "General Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQQ, yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm:ss a z";//$NON-NLS-1$
            }
        }

        else if ( styleStr.equalsIgnoreCase( "Full Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm:ss";//$NON-NLS-1$
            }
        }

        else if ( styleStr.equalsIgnoreCase( "Long Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMMM d, yyyy hh:mm:ss";//$NON-NLS-1$
            }
        }

        else if ( styleStr.equalsIgnoreCase( "Medium Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
        }
        else if ( styleStr.equalsIgnoreCase( "Short Date" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQ, yy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MM/yy";//$NON-NLS-1$
            }
            else
            {
                formatStr = "MM/d/yy";//$NON-NLS-1$
            }
        }
        else if ( styleStr.equalsIgnoreCase( "Unformatted" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm:ss";//$NON-NLS-1$
            }
        }

        else if ( styleStr.equalsIgnoreCase( "Long Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm:ss a z";//$NON-NLS-1$
            }
        }
        else if ( styleStr.equalsIgnoreCase( "Medium Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm:ss a";//$NON-NLS-1$
            }
        }
        else if ( styleStr.equalsIgnoreCase( "Short Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MM, yy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MM d, yy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MM d, yy hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MM d, yy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MM d, yy hh:mm:ss";//$NON-NLS-1$
            }
        }
        else
        {
            if ( dateUnitName.equalsIgnoreCase( "Years" ) )//$NON-NLS-1$
            {
                formatStr = "yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Quarters" ) )//$NON-NLS-1$
            {
                formatStr = "QQQ, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Months" ) )//$NON-NLS-1$
            {
                formatStr = "MMM, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Days" )
                    || dateUnitName.equalsIgnoreCase( "Weeks" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Seconds" ) )//$NON-NLS-1$
            {
                formatStr = "MMM d, yyyy hh:mm:ss";//$NON-NLS-1$
            }
        }
        return formatStr;
    }

    static private String getLegendFormat4_TIMEONLY_DataType( String formatStyle,
            String dateUnitName )
    {
        // Time-only legend patterns. "Unformatted" and unknown styles never include seconds. The
        // Long, Medium and Short Time styles add seconds for any unit other than Hours or Minutes.
        String formatStr = ""; //$NON-NLS-1$
        if ( formatStyle.equalsIgnoreCase( "Unformatted" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "hh:mm";//$NON-NLS-1$
            }
            else
            {
                formatStr = "hh:mm";//$NON-NLS-1$
            }
        }
        else if ( formatStyle.equalsIgnoreCase( "Long Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "hh a z";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "hh:mm a z";//$NON-NLS-1$
            }
            else
            {
                formatStr = "hh:mm:ss a z";//$NON-NLS-1$
            }
        }
        else if ( formatStyle.equalsIgnoreCase( "Medium Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "hh a";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "hh:mm a";//$NON-NLS-1$
            }
            else
            {
                formatStr = "hh:mm:ss a";//$NON-NLS-1$
            }
        }
        else if ( formatStyle.equalsIgnoreCase( "Short Time" ) )
        {
            if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "hh:mm";//$NON-NLS-1$
            }
            else
            {
                formatStr = "hh:mm:ss";//$NON-NLS-1$
            }
        }
        else
        {
            if ( dateUnitName.equalsIgnoreCase( "Hours" ) )//$NON-NLS-1$
            {
                formatStr = "hh";//$NON-NLS-1$
            }
            else if ( dateUnitName.equalsIgnoreCase( "Minutes" ) )//$NON-NLS-1$
            {
                formatStr = "hh:mm";//$NON-NLS-1$
            }
            else
            {
                formatStr = "hh:mm";//$NON-NLS-1$
            }
        }
        return formatStr;
    }

    public static Logger getLogger( )
    {
        // Returns the same logger as the static field; updateExistChartColumnBindings logs through
        // this accessor.
        return logger;
    }

    static private String getNumericFormatInJSExpression(
            String expectedColumnName, String originalExpression,
            String formatStr, String indexStr, Locale locale, String xGroupOn )
    {
        // Builds a script that formats the value with a BIRT NumberFormatter, using the given
        // pattern and the locale written in at build time. The header comment records indexStr and
        // the original expression, as the date script does.
        String patternStr = formatStr;
        StringBuffer jsExpressionBuffer = new StringBuffer( );
        jsExpressionBuffer.append( "/* " + indexStr + "  " + originalExpression + " */ \n" ); //$NON-NLS-1$ //$NON-NLS-2$

        jsExpressionBuffer.append( "getDataFunction = function(){" ); //$NON-NLS-1$

        // A null value makes the script return the text "0" before any formatting.
        jsExpressionBuffer.append( "if(" + expectedColumnName + " == null){return \"0\";}" ); //$NON-NLS-1$ //$NON-NLS-2$

        jsExpressionBuffer.append( "var decimalFormat = new org.eclipse.birt.core.format.NumberFormatter( " ); //$NON-NLS-1$
        jsExpressionBuffer.append( "new java.util.Locale(" ); //$NON-NLS-1$
        jsExpressionBuffer.append( "\"" + locale.getLanguage( ) + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "," ); //$NON-NLS-1$
        jsExpressionBuffer.append( "\"" + locale.getCountry( ) + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "));" ); //$NON-NLS-1$

        jsExpressionBuffer.append( "decimalFormat.applyPattern(\"" + patternStr + "\");" ); //$NON-NLS-1$ //$NON-NLS-2$
        jsExpressionBuffer.append( "var dataString = decimalFormat.format( " + expectedColumnName + " );" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        jsExpressionBuffer.append( "return dataString; }; getDataFunction();" ); //$NON-NLS-1$
        return jsExpressionBuffer.toString( );
    }

    /**
     * Maps table column to chart column if there is a mapping table available
     * 
     * @param columnName
     * @param table2ChartColumnMapping
     * @return the mapped column name, or the given name if the mapping is empty
     */
    private static String getTableColumnName( String columnName,
            HashMap table2ChartColumnMapping )
    {
        // An empty mapping means no remapping, so the name comes back as it is. Otherwise a name
        // missing from the mapping gives null, which callers treat as a column that no longer
        // maps.
        return table2ChartColumnMapping.isEmpty( ) ? columnName
                : ( ( String ) table2ChartColumnMapping.get( columnName ) );
    }

    static private String getTooltipFormat4_DateOnly_DataType( String formatStyle )
    {
        String formatStr = ""; //$NON-NLS-1$
        // Tooltip patterns for date-only values, matched ignoring case. An unrecognised style,
        // such as a custom pattern, is returned unchanged and used as the pattern.
        if ( formatStyle.equalsIgnoreCase( "Full Date" ) )// Full Date
        {
            formatStr = "MMMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Long Date" ) )// Long Date
        {
            formatStr = "MMMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Medium Date" ) )// Medium Date
        {
            formatStr = "MMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "short Date" ) )// Short Date
        {
            formatStr = "MM/d/yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "General Date" ) )// General
        // Date
        {
            formatStr = "MMMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Unformatted" ) )// Unformatted
        {
            formatStr = "MMM d, yyyy";//$NON-NLS-1$
        }
        else
        {
            formatStr = formatStyle;
        }
        return formatStr;
    }

    static private String getTooltipFormat4_DateTime_DataType( String formatStyle )
    {
        String formatStr = ""; //$NON-NLS-1$
        // Date styles leave out the time part, except "General Date" and "Unformatted". The three
        // time styles give time-only patterns. Unknown styles pass through unchanged as patterns.
        if ( formatStyle.equalsIgnoreCase( "Full Date" ) )// Full Date
        {
            formatStr = "MMMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Long Date" ) )// Long Date
        {
            formatStr = "MMMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Medium Date" ) )// Medium Date
        {
            formatStr = "MMM d, yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "short Date" ) )// Short Date
        {
            formatStr = "MM/d/yyyy";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "General Date" ) )// General
        // Date
        {
            formatStr = "MMMM d, yyyy hh:mm:ss a z";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Unformatted" ) )// Unformatted
        {
            formatStr = "MMM d, yyyy hh:mm a";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Long Time" ) )// Long Time
        {
            formatStr = "hh:mm:ss a zz";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Medium Time" ) )// Medium Time
        {
            formatStr = "hh:mm:ss a";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "SHORT Time" ) )// Short Time
        {
            formatStr = "hh:mm";//$NON-NLS-1$
        }
        else
        {
            formatStr = formatStyle;
        }
        return formatStr;
    }

    static private String getTooltipFormat4_TimeOnly_DataType( String formatStyle )
    {
        String formatStr = ""; //$NON-NLS-1$

        // Only "Unformatted" and the three time styles are mapped here. Any other text passes
        // through unchanged as the pattern.
        if ( formatStyle.equalsIgnoreCase( "Unformatted" ) )// Unformatted
        {
            formatStr = "hh:mm a";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Long Time" ) )// Long Time
        {
            formatStr = "hh:mm:ss a zz";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "Medium Time" ) )// Medium Time
        {
            formatStr = "hh:mm:ss a";//$NON-NLS-1$
        }
        else if ( formatStyle.equalsIgnoreCase( "SHORT Time" ) )// Short Time
        {

            formatStr = "hh:mm";//$NON-NLS-1$
        }
        else
        {
            formatStr = formatStyle;
        }
        return formatStr;
    }

    /**
     * Gets tooltip value column
     * 
     * @param chartProperties
     * @return the tooltip column, or null if no tooltip value is set
     */
    static String getTooltipValue( ChartProperties chartProperties )
    {
        // The column data header takes precedence over the data mart field. setShowTooltipOnSeries
        // treats the names categoryData, valueSeriesName and valueData, in any case, as keywords
        // rather than columns.
        String columnExpr = null;
        if ( chartProperties.getDataBinding( ).getTooltipValue( ) != null )
        {
            AxisDataBinding tooltipColumn = chartProperties.getDataBinding( )
                    .getTooltipValue( );
            if ( tooltipColumn.getColumnData( ) != null )
            {
                columnExpr = tooltipColumn.getColumnData( ).getHeader( );
            }
            else
            {
                columnExpr = tooltipColumn.getDataMartData( ).getDataField( );
            }
        }
        return columnExpr;
    }

    /**
     * Determines if a given column is a grouping one.
     * 
     * @param TableHandle
     *            tableHandle
     * @param TableColumnDefinition
     *            tcd
     * 
     * @return boolean
     * 
     * @exception none
     */
    static private boolean isColumnGrouped( TableHandle tableHandle,
            TableColumnDefinition tcd )
    {
        // True when any table group's key expression exactly equals the column's expression after
        // bindingName2Expression. A null definition or null table gives false.
        if ( tcd == null )
            return false;

        String expression = JSExpressionUtil.bindingName2Expression( tcd.getExpr( ) );
        if ( tableHandle != null )
        {
            for ( Iterator it = tableHandle.getGroups( ).iterator( ); it.hasNext( ); )
            {
                TableGroupHandle group = ( TableGroupHandle ) it.next( );
                if ( group.getKeyExpr( ).equals( expression ) )
                    return true;
            }
        }
        else
            return false;
        return false;
    }

    static private boolean isDateOrTimeDataType( String sType )
    {
        // Ignores case. "datetime" without the hyphen is not recognised here, and a null type
        // throws NullPointerException.
        if ( sType.equalsIgnoreCase( "date-time" )
                || sType.equalsIgnoreCase( "date" )
                || sType.equalsIgnoreCase( "time" ) )
        {
            return true;
        }
        return false;
    }

    static private boolean isDateTimeTooltipValue( ChartProperties chartProperties,
            Series series )
    {
        // The column data type is an integer code, where anything but 0 counts as date or time.
        // The data mart type is a string that convertDataType turns into such a code. Column data
        // wins when both are present.
        AxisDataBinding tooltipColumn = chartProperties.getDataBinding( )
                .getTooltipValue( );
        if ( tooltipColumn != null
                && tooltipColumn.getColumnData( ) != null
                && tooltipColumn.getColumnData( ).getDataType( ) != null )
        {
            return tooltipColumn.getColumnData( ).getDataType( ).intValue( ) != 0;
        }
        else if ( tooltipColumn != null
                && tooltipColumn.getDataMartData( ) != null
                && tooltipColumn.getDataMartData( ).getDataType( ) != null )
        {
            return convertDataType( tooltipColumn.getDataMartData( )
                    .getDataType( ) ) != 0;
        }
        return false;
    }

    /**
     * Maps chart columns to table columns if table columns are used to generate
     * chart.
     * 
     * @param tableColumns
     *            Column from data reporting item of chart.
     * @param chartColumns
     *            Columns used in data binding of chart.
     * @return Map between tableColumns and chartColumns.
     */
    static public HashMap mapTableBindingToChartBinding( ArrayList tableColumns,
            ArrayList chartColumns )
    {
        // Internal-use table bindings are dropped first, and both lists are copied, so the
        // removals below never change the caller's lists.
        ArrayList list = new ArrayList( );
        for ( Iterator it = tableColumns.iterator( ); it.hasNext( ); )
        {
            ComputedColumnHandle cc = ( ComputedColumnHandle ) it.next( );
            if ( validcolumnBinding( cc.getName( ) ) )
            {
                list.add( cc );
            }
        }
        tableColumns = list;
        ArrayList chartColumnList = new ArrayList( );
        for ( Iterator it = chartColumns.iterator( ); it.hasNext( ); )
        {
            Object cc = it.next( );
            chartColumnList.add( cc );
        }
        chartColumns = chartColumnList;

        // Table and chart columns are one to one mapping.
        assert ( tableColumns.size( ) == chartColumns.size( ) );

        // Works in passes. translateTableExpressionToChartExpression returns null while the
        // mapping is empty, unless the expression reads a data set row field directly, so the
        // first pass pairs only such bindings. Each later pass can translate expressions that
        // refer to bindings mapped in earlier passes.
        HashMap table2ChartColumnMapping = new HashMap( );

        while ( tableColumns.size( ) > 0 )
        {
            boolean findOne = false;
            ArrayList removeTableColumns = new ArrayList( );
            ArrayList removeChartColumns = new ArrayList( );

            for ( Iterator it = tableColumns.iterator( ); it.hasNext( ); )
            {
                ComputedColumnHandle targetTable = ( ComputedColumnHandle ) it.next( );

                ComputedColumnHandle targetChart = getChartBinding( table2ChartColumnMapping,
                        targetTable,
                        chartColumns );

                // A table binding maps to the first chart binding with the same translated
                // expression. Both are removed after the pass, so neither is matched twice.
                if ( targetChart != null )
                {

                    findOne = true;
                    table2ChartColumnMapping.put( targetTable.getName( ),
                            targetChart.getName( ) );
                    removeTableColumns.add( targetTable );
                    removeChartColumns.add( targetChart );
                }
            }

            if ( removeTableColumns.size( ) > 0 )
            {
                tableColumns.removeAll( removeTableColumns );
            }
            if ( removeChartColumns.size( ) > 0 )
            {
                chartColumns.removeAll( removeChartColumns );
            }

            // A pass that finds no new pair ends the loop, and any table bindings still left stay
            // unmapped.
            if ( !findOne )
            {
                assert ( tableColumns.size( ) == 0 );
                return table2ChartColumnMapping;
            }
        }
        return table2ChartColumnMapping;
    }

    /**
     * Sets the chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception SemanticException
     */
    static public void modifyChart( ExtendedItemHandle eih,
            ChartProperties chartProperties, Locale locale )
            throws SemanticException
    {
        TableHandle thd = null;
        try
        {
            // The new model is stored before setup runs, so the item holds it even if later setup
            // throws. For a type that createNewChartModel does not know, null is stored.
            Chart chartModel = ChartUtils.createNewChartModel( chartProperties.getChartType( )
                    .getType( ) );

            eih.getReportItem( )
                    .setProperty( "chart.instance", //$NON-NLS-1$
                            chartModel );

            // The data table is the item's binding reference when that is a table. Otherwise it is
            // the element three container levels up, or four when the third level is a table
            // group. Anything else fails with ClassCastException.
            if ( eih.getDataBindingReference( ) != null
                    && eih.getDataBindingReference( ) instanceof TableHandle )
            {
                thd = ( TableHandle ) eih.getDataBindingReference( );
            }
            else
            {
                DesignElementHandle designElem = eih.getContainer( )
                        .getContainer( )
                        .getContainer( );

                if ( designElem instanceof TableGroupHandle )
                {
                    designElem = designElem.getContainer( );
                }

                thd = ( TableHandle ) designElem;
            }

            // Passing false lets updateChartDataBindings also rewrite the chart's filters.
            setupChartProperties( eih, chartModel, thd, chartProperties, locale, false );
        }
        catch ( ExtendedElementException e )
        {
            logger.log( Level.WARNING,
                    "Exception catch when modifying chart -- " + e.getMessage( ) ); //$NON-NLS-1$
            e.printStackTrace( );
        }

    }

    static public void modifyChartAppearance( ExtendedItemHandle itemHandle,
            ChartProperties chartPropeties )
    {

        try
        {
            // Works on a copy of the stored model. setUpChartAppearance commits the copy itself,
            // and the line below stores the same copy again.
            Chart chartModel = ( ( Chart ) itemHandle.getReportItem( )
                    .getProperty( "chart.instance" ) ).copyInstance( ); //$NON-NLS-1$

            setUpChartAppearance( itemHandle, chartModel, chartPropeties );
            itemHandle.getReportItem( )
                    .setProperty( "chart.instance", //$NON-NLS-1$
                            chartModel );
        }
        catch ( ExtendedElementException e )
        {
            logger.log( Level.WARNING, e.getMessage( ) );
            e.printStackTrace( );
        }

    }

    public static boolean needToCreateNewChart( IIVFlashChart iChart,
            ChartProperties chartProperties )
    {
        // A helper that can drill up from categories or from series always forces a new chart.
        if ( iChart != null
                && iChart.getHelper( ) != null
                && ( iChart.getHelper( ).canDrillUpFromCategories( ) || iChart.getHelper( )
                        .canDrillUpFromSeries( ) ) )
        {
            return true;
        }

        boolean recreate = false;
        String chartTypeNew = chartProperties.getChartType( ).getType( );

        Chart existingChart = null;

        // HTML5 charts hold the model directly. Other charts reach it through their flash chart,
        // and a missing flash chart counts as no existing chart.
        if ( iChart instanceof IVHTML5Chart )
        {
            existingChart = iChart != null ? iChart.getChart( ) : null;
        }
        else
        {
            existingChart = ( iChart == null || iChart.getFlashChart( ) == null ) ? null
                    : iChart.getFlashChart( ).getChart( );
        }

        // Each check below can only set recreate and nothing resets it, so a single difference is
        // enough to force a new chart.
        if ( existingChart == null )
        {
            recreate = true;
        }
        else
        {
            // Create a new chart is chart type changed
            if ( !existingChart.getType( )
                    .equalsIgnoreCase( chartTypeNew.trim( ) ) )
                recreate = true;
            AxisDataBinding[] yAxisData = chartProperties.getDataBinding( )
                    .getYAxis( );

            // The existing x axis is described by a JSON object with "name", "isGroupOnX" and
            // "groupOn". "isGroupOnX" is unboxed to a boolean, so it must be present.
            JSONObject xAxis = iChart.getXAxis( );

            if ( xAxis != null )
            {
                if ( !chartProperties.getDataBinding( )
                        .getXAxis( )
                        .getDataMartData( )
                        .getDataField( )
                        .equalsIgnoreCase( ( String ) xAxis.get( "name" ) ) )
                {
                    recreate = true;
                }

                // Grouping must agree. Grouping now but not before, or before but not now, forces
                // a new chart. When both group, a non-empty new unit that differs from the old
                // unit, or meets an empty old one, also forces it.
                boolean existGroupOnX = (Boolean) xAxis.get( "isGroupOnX" ); //$NON-NLS-1$
                if ( chartProperties.getApperance( ).isGroupingAtX( ) )
                {
                    if ( existGroupOnX )
                    {
                        String newGroupUnitX = chartProperties.getApperance( )
                                .getXGroupingOn( );
                        String existGroupUnitX = (String) xAxis
                                .get( "groupOn" ); //$NON-NLS-1$
                        if ( newGroupUnitX != null
                                && !newGroupUnitX.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                        {
                            if ( existGroupUnitX == null
                                    || existGroupUnitX.equalsIgnoreCase( "" ) //$NON-NLS-1$
                                    || !existGroupUnitX.equalsIgnoreCase( newGroupUnitX ) )
                            {
                                recreate = true;
                            }
                        }
                    }
                    else
                    {
                        recreate = true;
                    }
                }
                else if ( existGroupOnX )
                {
                    recreate = true;
                }
            }

            // The first existing y entry is compared by name, ignoring case, with the first new y
            // binding's data mart field. This branch also reads the x JSON object without checking
            // it, so a chart that reports y axes must also report its x axis.
            JSONArray yAxis = iChart.getYAxis( );
            if ( yAxis != null && yAxis.size( ) > 0 )
            {
                if ( !yAxisData[0].getDataMartData( )
                        .getDataField( )
                        .equalsIgnoreCase( ( String ) ( ( JSONObject ) yAxis.get( 0 ) ).get( "name" ) ) )
                {
                    recreate = true;
                }
                else
                {
                    boolean existGroupOnX = (Boolean) xAxis.get( "isGroupOnX" ); //$NON-NLS-1$

                    String newGroupOnY = chartProperties.getApperance( )
                            .getYGroupingOn( );
                    String newGroupUintY = chartProperties.getApperance( )
                            .getYGroupingUnit( );
                    String oldGroupOnY = (String) ( (JSONObject) yAxis
                            .get( 0 ) ).get( "groupOn" ); //$NON-NLS-1$
                    String oldGroupUintY = (String) ( (JSONObject) yAxis
                            .get( 0 ) ).get( "groupUnit" ); //$NON-NLS-1$
                    // When x is grouped both now and before, any of these forces a new chart: a
                    // different aggregate function on the first y binding, a new aggregate where
                    // none existed, or a change in the appearance-level y grouping expression or
                    // unit.
                    if ( chartProperties.getApperance( ).isGroupingAtX( )
                            && existGroupOnX )
                    {
                        AggregateDefinition[] existAggregate = yAxisData[0].getDataMartData( )
                                .getAggregate( );
                        String newAggregate = (String) ( (JSONObject) yAxis
                                .get( 0 ) ).get( "aggregate" ); //$NON-NLS-1$

                        if ( existAggregate != null
                                && existAggregate.length > 0 )
                        {
                            if ( !existAggregate[0].getFunc( )
                                    .equalsIgnoreCase( newAggregate ) )
                            {
                                recreate = true;
                            }
                        }
                        else if ( newAggregate != null
                                && !newAggregate.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                        {
                            recreate = true;
                        }

                        if ( newGroupOnY != null )
                        {
                            if ( oldGroupOnY != null
                                    && !oldGroupOnY.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                            {
                                if ( !newGroupOnY.equalsIgnoreCase( oldGroupOnY ) )
                                {
                                    recreate = true;
                                }
                                if ( newGroupUintY != null
                                        && !newGroupUintY.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                                {
                                    if ( !newGroupUintY.equalsIgnoreCase( oldGroupUintY ) )
                                    {
                                        recreate = true;
                                    }
                                }
                            }
                            else
                            {
                                recreate = true;
                            }
                        }
                        else if ( oldGroupOnY != null
                                && !oldGroupOnY.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                        {
                            recreate = true;
                        }
                    }

                    // Apart from x grouping, the first Y axis's grouping expression and unit are
                    // compared with the old "groupOn" and "groupUnit". A value that appears,
                    // disappears or differs (ignoring case) forces a new chart.
                    String oldGroupOnY_new = (String) ( (JSONObject) yAxis.get( 0 ) ).get( "groupOn" ); //$NON-NLS-1$
                    String newGroupOnY_new = chartProperties.getApperance( )
                            .getYAxes( )
                            .getYAxis( 0 )
                            .getYGroupingOn( );
                    if ( newGroupOnY_new != null
                            && newGroupOnY_new.length( ) > 0 )
                    {
                        if ( oldGroupOnY_new != null
                                && oldGroupOnY_new.length( ) > 0 )
                        {
                            if ( !oldGroupOnY_new.equalsIgnoreCase( newGroupOnY_new ) )
                            {
                                recreate = true;
                            }
                            else
                            {
                                String oldGroupUnitY = (String) ( (JSONObject) yAxis.get( 0 ) ).get( "groupUnit" ); //$NON-NLS-1$
                                String newGroupUnitY = chartProperties.getApperance( )
                                        .getYAxes( )
                                        .getYAxis( 0 )
                                        .getYGroupingUnit( );
                                if ( newGroupUnitY != null
                                        && newGroupUnitY.length( ) > 0 )
                                {
                                    if ( oldGroupUnitY != null
                                            && oldGroupUnitY.length( ) > 0 )
                                    {
                                        if ( !oldGroupUnitY.equalsIgnoreCase( newGroupUnitY ) )
                                        {
                                            recreate = true;
                                        }
                                    }
                                    else
                                    {
                                        recreate = true;
                                    }
                                }
                                else
                                {
                                    if ( oldGroupUnitY != null
                                            && oldGroupUnitY.length( ) > 0 )
                                    {
                                        recreate = true;
                                    }
                                }
                            }
                        }
                        else
                        {
                            recreate = true;
                        }
                    }
                    else
                    {
                        if ( oldGroupOnY_new != null
                                && oldGroupOnY_new.length( ) > 0 )
                        {
                            recreate = true;
                        }
                    }
                }

                // With several existing y entries, fewer new bindings than entries forces a new
                // chart. Otherwise each further binding i is compared with entry i by name and,
                // under x grouping, by aggregate, stopping at the first difference.
                if ( yAxis.size( ) > 1 )
                {
                    if ( yAxisData.length < yAxis.size( ) )
                    {
                        recreate = true;
                    }
                    else if ( !recreate && yAxisData.length > 1 )
                    {
                        for ( int i = 1; i < yAxisData.length; i++ )
                        {

                            // An empty first y binding forces a new chart by itself.
                            if ( yAxisData[0] != null
                                    && yAxisData[0].getDataMartData( )
                                            .getDataField( ) != null
                                    && yAxisData[0].getDataMartData( )
                                            .getDataField( )
                                            .length( ) > 0 )
                            {
                                String 新增Y轴 = yAxisData[i].getDataMartData( )
                                        .getDataField( );

                                // A named binding with no matching existing entry forces a new
                                // chart. So does an unnamed binding whose old entry had a name.
                                if ( 新增Y轴 != null && 新增Y轴.length( ) > 0 )
                                {
                                    if ( i >= yAxis.size( ) )
                                    {
                                        recreate = true;
                                    }
                                    else if ( yAxis.get( i ) == null
                                            || ( (JSONObject) yAxis.get( i ) ).get( "name" ) == null ) //$NON-NLS-1$
                                    {
                                        recreate = true;
                                    }
                                    else
                                    {
                                        String existY轴 = (String) ( (JSONObject) yAxis.get( i ) ).get( "name" ); //$NON-NLS-1$
                                        if ( !新增Y轴.equalsIgnoreCase( existY轴 ) )
                                        {
                                            recreate = true;
                                        }
                                    }
                                }
                                else
                                {
                                    if ( i < yAxis.size( )
                                            && yAxis.get( i ) != null
                                            && ( (JSONObject) yAxis.get( i ) ).get( "name" ) != null //$NON-NLS-1$
                                            && !( (JSONObject) yAxis.get( i ) ).get( "name" ) //$NON-NLS-1$
                                                    .equals( "" ) ) //$NON-NLS-1$
                                    {
                                        recreate = true;
                                    }
                                }

                                // Aggregates count only when x was grouped and still is. A new
                                // aggregate with no old one, a different function, or an old
                                // aggregate that has been removed forces a new chart.
                                if ( (Boolean) xAxis.get( "isGroupOnX" ) ) //$NON-NLS-1$
                                {
                                    if ( chartProperties.getApperance( )
                                            .isGroupingAtX( ) )
                                    {
                                        AggregateDefinition[] new_aggregates = yAxisData[i].getDataMartData( )
                                                .getAggregate( );

                                        if ( new_aggregates != null
                                                && new_aggregates.length > 0 )
                                        {
                                            if ( i < yAxis.size( )
                                                    && ( yAxis.get( i ) == null || ( (JSONObject) yAxis.get( i ) ).get( "aggregate" ) == null ) ) //$NON-NLS-1$
                                            {
                                                recreate = true;
                                            }
                                            else if ( i < yAxis.size( )
                                                    && !( (String) ( (JSONObject) yAxis.get( i ) ).get( "aggregate" ) ).equalsIgnoreCase( new_aggregates[0].getFunc( ) ) ) //$NON-NLS-1$
                                            {
                                                recreate = true;
                                            }
                                        }
                                        else
                                        {
                                            if ( i < yAxis.size( )
                                                    && yAxis.get( i ) != null
                                                    && ( (JSONObject) yAxis.get( i ) ).get( "aggregate" ) != null //$NON-NLS-1$
                                                    && !( (JSONObject) yAxis.get( i ) ).get( "aggregate" ) //$NON-NLS-1$
                                                            .equals( "" ) ) //$NON-NLS-1$
                                            {
                                                recreate = true;
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                recreate = true;
                            }
                            if ( recreate == true )
                                break;
                        }
                    }
                    else
                    {
                        recreate = true;
                    }
                }
                else
                {
                    // With at most one existing y entry, a second new binding that has a field
                    // forces a new chart.
                    if ( yAxisData.length > 1 )
                    {
                        if ( yAxisData[1] != null
                                && yAxisData[1].getDataMartData( )
                                        .getDataField( ) != null
                                && yAxisData[1].getDataMartData( )
                                        .getDataField( )
                                        .length( ) > 0 )
                        {
                            recreate = true;
                        }
                    }
                }
            }

            // Tooltip state must agree. An old tooltip with tooltips now off, a different tooltip
            // field, or a new tooltip where there was none forces a new chart.
            JSONObject tooltip = iChart.getTooltip( );
            if ( tooltip != null )
            {
                if ( !chartProperties.getDataBinding( ).isShowTooltip( ) )
                {
                    recreate = true;
                }
                else if ( !chartProperties.getDataBinding( )
                        .getTooltipValue( )
                        .getDataMartData( )
                        .getDataField( )
                        .equalsIgnoreCase( ( String ) tooltip.get( "tooltip" ) ) ) //$NON-NLS-1$
                {
                    recreate = true;
                }
            }
            else
            {
                if ( chartProperties.getDataBinding( ).isShowTooltip( ) )
                {
                    recreate = true;
                }
            }
        }

        return recreate;
    }

    /**
     * Converts a binding name to a binding expression.
     * 
     * @param expression
     *            Binding name to be processed.
     * @return The binding expression.
     */
    public static String replaceQuerySyntax( String expression )
    {
        // Turns a binding name into a row expression through JSExpressionUtil. The series builders
        // use it whenever the chart is not bound to a cube.
        return JSExpressionUtil.bindingName2Expression( expression );
    }

    public static void setAxesProperties( Axis xAxis, Axis[] associatedAxes,
            ChartProperties chartProperties )
    {
        // Without a data type list, setXAxisFormat returns at once, so the x axis type and format
        // stay as they were.
        setAxesProperties( xAxis, associatedAxes, chartProperties, null );
    }

    static public void setAxesProperties( Axis xAxis, Axis[] associatedAxes,
            ChartProperties chartProperties, ArrayList dataTypeList )
    {
        // ///////////////////////
        // SET X-AXES PROPERTIES//
        // ///////////////////////
        String titleX = chartProperties.getLabels( ).getXAxis( );
        // A null x title becomes empty, and an empty or blank title is hidden.
        if ( titleX == null )
        {
            titleX = ""; //$NON-NLS-1$
        }
        xAxis.setCategoryAxis( true );
        xAxis.getTitle( ).getCaption( ).setValue( titleX );
        xAxis.getTitle( ).setVisible( titleX.trim( ).length( ) > 0 );
        // setAxisGrid replaces both grids of the axis with new objects.
        setAxisGrid( xAxis, chartProperties );
        xAxis.setLabelPosition( Position.BELOW_LITERAL );
        setChartLabelsFont( xAxis.getTitle( ),
                chartProperties.getLabels( ).getXAxisFont( ) );
        setChartLabelsFont( xAxis.getLabel( ),
                chartProperties.getLabels( ).getXAxisLabelFont( ) );
        // Gantt charts get the label interval on their y axes instead, further down.
        if ( !ChartType_Gantt_Literal.equalsIgnoreCase( chartProperties.getChartType( )
                .getType( ) ) )
        {
            xAxis.setInterval( chartProperties.getApperance( )
                    .getCategoryLabelsInterval( ) );
        }
        xAxis.setGapWidth( 0.5 );

        setXCategoryLabelFormat( xAxis, chartProperties );
        setXAxisFormat( xAxis, dataTypeList, chartProperties );

        // /////////////////////
        // SET Y-AXES PROPERTIES//
        // /////////////////////
        YAxis[] yAxis = chartProperties.getApperance( )
                .getYAxes( )
                .getYAxis( );
        // Each YAxis setting k configures orthogonal axis k, so associatedAxes needs at least as
        // many entries as there are YAxis settings.
        for ( int k = 0; k < yAxis.length; k++ )
        {
            String titleY = yAxis[k].getYAxis( );
            if ( titleY == null )
            {
                titleY = ""; //$NON-NLS-1$
            }
            associatedAxes[k].getTitle( )
                    .getCaption( )
                    .setValue( titleY );
            // The y title shows only when it is non-blank and its title-visible flag is true. A
            // null flag throws NullPointerException on booleanValue.
            associatedAxes[k].getTitle( )
                    .setVisible( titleY.trim( ).length( ) > 0 ? yAxis[k].getYAxisTitleVisible( )
                            .booleanValue( ) : false );

            // Setup common properties
            setAxisGrid( associatedAxes[k], chartProperties );
            associatedAxes[k].setLabelPosition( Position.LEFT_LITERAL );
            associatedAxes[k].getLabel( )
                    .setVisible( yAxis[k].isShowCategoryYLabels( ) );

            setYCategoryLabelFormat( associatedAxes[k], chartProperties );

            setChartLabelsFont( associatedAxes[k].getTitle( ),
                    yAxis[k].getYAxisFont( ) );
            setChartLabelsFont( associatedAxes[k].getLabel( ),
                    yAxis[k].getYAxisLabelFont( ) );

            setFlipAxiesTitle( xAxis, associatedAxes[k], chartProperties );
            if ( ChartType_Bar_Literal.equalsIgnoreCase( chartProperties.getChartType( )
                    .getType( ) ) )
            {
                associatedAxes[k].setStaggered( chartProperties.getApperance( )
                        .isStaggerCategoryLabels( ) );
            }
            else if ( ChartType_Gantt_Literal.equalsIgnoreCase( chartProperties.getChartType( )
                    .getType( ) ) )
            {
                associatedAxes[k].setStaggered( chartProperties.getApperance( )
                        .isStaggerCategoryLabels( ) );
                associatedAxes[k].setInterval( chartProperties.getApperance( )
                        .getCategoryLabelsInterval( ) );
            }

            // The subtype is searched, ignoring case, for "percent" and further down for
            // "stacked". A subtype naming both turns on percent scaling and stacking. A null
            // subtype throws NullPointerException.
            if ( chartProperties.getChartType( ).getSubType( ).toLowerCase( )
                    .indexOf( "percent" ) != -1 )//$NON-NLS-1$
            {
                associatedAxes[k].setPercent( true );
            }
            else
            {
                associatedAxes[k].unsetPercent( );
            }

            // Set properties for every series
            for ( int i = 0; i < associatedAxes[k].getSeriesDefinitions( )
                    .size( ); i++ )
            {
                SeriesDefinition sdY = associatedAxes[k].getSeriesDefinitions( )
                        .get( i );
                // Stacking is applied to the series already on the axis. Series added later are
                // not touched here.
                for ( int j = 0; j < sdY.getSeries( ).size( ); j++ )
                {
                    Series se = sdY.getSeries( ).get( j );
                    if ( chartProperties.getChartType( )
                            .getSubType( )
                            .toLowerCase( )
                            .indexOf( "stacked" ) != -1 )//$NON-NLS-1$
                    {
                        se.setStacked( true );
                    }
                    else
                    {
                        se.unsetStacked( );
                    }
                }
            }
        }
    }

    static public void setAxesScales( Axis[] associatedAxes,
            ChartProperties chartProperties )
    {
        // Nothing happens when there are no Y axis settings. Empty values are skipped, and a
        // non-numeric min, max or step throws NumberFormatException from Double.valueOf.
        YAxis[] yAxis = chartProperties.getApperance( )
                .getYAxes( )
                .getYAxis( );
        if ( yAxis == null || yAxis.length == 0 )
        {
            return;
        }
        for ( int k = 0; k < yAxis.length; k++ )
        {
            AxisScale scale = yAxis[k].getScaleForYAxis( );
            if ( scale != null )
            {
                String minValue = scale.getMinValue( );

                if ( minValue != null && minValue.length( ) > 0 )
                {
                    NumberDataElement nde = NumberDataElementImpl.create( Double.valueOf( minValue )
                            .doubleValue( ) );
                    associatedAxes[k].getScale( ).setMin( nde );
                }

                String maxValue = scale.getMaxValue( );
                if ( maxValue != null && maxValue.length( ) > 0 )
                {
                    NumberDataElement nde = NumberDataElementImpl.create( Double.valueOf( maxValue )
                            .doubleValue( ) );
                    associatedAxes[k].getScale( ).setMax( nde );
                }

                String step = scale.getStep( );
                if ( step != null && step.length( ) > 0 )
                {
                    double stepDouble = Double.valueOf( step ).doubleValue( );
                    associatedAxes[k].getScale( ).setStep( stepDouble );
                }
            }
        }
    }

    /**
     * Sets the attributes of an axis grid object.
     * 
     * @param org.eclipse.birt.chart.model.component.impl.AxisImpl
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    private static void setAxisGrid( Axis ap,
            ChartProperties chartProperties )
    {
        // Major Grid
        Grid grid = ComponentFactory.eINSTANCE.createGrid( );
        // Both grids are new objects with solid lines of thickness 1. The false flag hides the
        // major grid lines and the minor grid's lines and ticks. ChartElementUtil.setDefaultValue
        // records the ACROSS tick style as a default value.
        grid.setLineAttributes( LineAttributesImpl.createDefault( null,
                LineStyle.SOLID_LITERAL,
                1,
                false ) );
        grid.setTickAttributes( LineAttributesImpl.createDefault( null,
                LineStyle.SOLID_LITERAL,
                1 ) );
        try
        {
            ChartElementUtil.setDefaultValue( grid,
                    "tickStyle",
                    TickStyle.ACROSS_LITERAL ); //$NON-NLS-1$
        }
        catch ( ChartException e )
        {
            // A failure to set the default tick style is printed and ignored, and the grid is
            // attached anyway.
            e.printStackTrace( );
        }

        ap.setMajorGrid( grid );

        // Minor Grid
        grid = ComponentFactory.eINSTANCE.createGrid( );
        grid.setLineAttributes( LineAttributesImpl.createDefault( null,
                LineStyle.SOLID_LITERAL,
                1,
                false ) );
        grid.setTickAttributes( LineAttributesImpl.createDefault( null,
                LineStyle.SOLID_LITERAL,
                1,
                false ) );
        try
        {
            ChartElementUtil.setDefaultValue( grid,
                    "tickStyle",
                    TickStyle.ACROSS_LITERAL ); //$NON-NLS-1$
        }
        catch ( ChartException e )
        {
            e.printStackTrace( );
        }

        ap.setMinorGrid( grid );

        // Flash charts make the major grid lines visible, dotted and grey.
        if ( chartProperties.getIsFlashChart( ) != null
                && chartProperties.getIsFlashChart( ) )
        {
            ap.getMajorGrid( )
                    .getLineAttributes( )
                    .setStyle( LineStyle.DOTTED_LITERAL );
            ap.getMajorGrid( ).getLineAttributes( ).setVisible( true );
            ap.getMajorGrid( )
                    .getLineAttributes( )
                    .setColor( ColorDefinitionImpl.GREY( ) );
        }
    }

    /**
     * Sets the graphics of a chart.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setChartAppearance( Chart chartModel,
            ChartProperties chartProperties )
    {
        // The order is legend, orientation, dimension, then x grouping. setShowLegend reads the
        // first series of pie and doughnut charts, and the grouping step reads the first category
        // definition, so the series must exist before this runs.
        setShowLegend( chartModel, chartProperties );
        setOrientation( chartModel, chartProperties );
        setDimension( chartModel, chartProperties );
        setChartGroupings( chartModel, chartProperties );
    }

    /**
     * Sets groupings in a chart.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setChartGroupings( Chart chartModel,
            ChartProperties chartProperties )
    {
        // Only grouping on the x axis is handled here.
        setGroupOnXAxis( chartModel, chartProperties );
    }

    /**
     * Sets a font for chart labels.
     * 
     * @param org.eclipse.birt.chart.model.component.Label
     * @param com.obvivio.schemas.ChartProperties.Font
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setChartLabelsFont( Label label, Font font )
    {
        // A null label or font changes nothing. Otherwise every attribute is set, so a font whose
        // flags are null clears bold, italic and underline.
        if ( label == null )
            return;
        FontDefinition fontDef = label.getCaption( ).getFont( );
        if ( font == null )
            return;
        fontDef.setBold( font.getBold( ) != null ? font.getBold( )
                .booleanValue( ) : false );
        fontDef.setItalic( font.getItalic( ) != null ? font.getItalic( )
                .booleanValue( ) : false );
        fontDef.setUnderline( font.getUnderline( ) != null ? font.getUnderline( )
                .booleanValue( ) : false );

        // A size that getFontSize can't parse unsets the size rather than keeping the old one.
        float size = getFontSize( font.getSize( ) );
        if ( size > 0.0d )
            fontDef.setSize( size );
        else
        {
            fontDef.unsetSize( );
        }

        if ( font.getFamily( ) != null )
            fontDef.setName( font.getFamily( ) );

        String color = font.getColor( );
        // "auto", empty or null clears the caption colour. Any other name goes through
        // getColorDefinition, where an unknown name becomes white.
        if ( color != null && !color.equalsIgnoreCase( "auto" )
                && color.length( ) > 0 )
        {
            ColorDefinition colorDefinition = getColorDefinition( color );
            label.getCaption( ).setColor( colorDefinition );
        }
        else
        {
            label.getCaption( ).setColor( null );
        }

        String backgroundColor = font.getBackgroundColor( );
        if ( backgroundColor != null
                && !backgroundColor.equalsIgnoreCase( "auto" )
                && backgroundColor.length( ) > 0 )
        {

            ColorDefinition colorDefinition = getColorDefinition( backgroundColor );
            label.setBackground( colorDefinition );
        }
        else
        {
            label.setBackground( null );
        }
    }

    /**
     * Sets a font for chart legend labels.
     * 
     * @param org.eclipse.birt.chart.model.layout.Legend
     * @param com.obvivio.schemas.ChartProperties.Font
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setChartLegendLabelFont( Legend legend, Font font )
    {
        // Follows the same rules as setChartLabelsFont, applied to the legend text. The background
        // goes to the legend's client area.
        Text textObj = legend.getText( );
        if ( textObj == null )
            return;
        FontDefinition fontDef = textObj.getFont( );
        if ( font == null )
            return;
        fontDef.setBold( font.getBold( ) != null ? font.getBold( )
                .booleanValue( ) : false );
        fontDef.setItalic( font.getItalic( ) != null ? font.getItalic( )
                .booleanValue( ) : false );
        fontDef.setUnderline( font.getUnderline( ) != null ? font.getUnderline( )
                .booleanValue( ) : false );

        float size = getFontSize( font.getSize( ) );
        if ( size > 0.0d )
            fontDef.setSize( size );
        else
        {
            fontDef.unsetSize( );
        }

        if ( font.getFamily( ) != null )
            fontDef.setName( font.getFamily( ) );

        String color = font.getColor( );
        if ( color != null && !color.equalsIgnoreCase( "auto" )
                && color.length( ) > 0 )
        {

            ColorDefinition colorDefinition = getColorDefinition( color );
            textObj.setColor( colorDefinition );
        }
        else
        {
            textObj.setColor( null );
        }

        String backgroundColor = font.getBackgroundColor( );
        if ( backgroundColor != null
                && !backgroundColor.equalsIgnoreCase( "auto" )
                && backgroundColor.length( ) > 0 )
        {

            ColorDefinition colorDefinition = getColorDefinition( backgroundColor );
            legend.getClientArea( ).setBackground( colorDefinition );
        }
        else
        {
            legend.getClientArea( ).setBackground( null );
        }
    }

    static public void setChartOutLineAndBackgroundColor( Chart chartModel )
    {
        // Makes the plot outline visible and gives both the plot and the block a white background,
        // replacing any earlier backgrounds.
        chartModel.getPlot( )
                .getClientArea( )
                .getOutline( )
                .setVisible( true );
        chartModel.getPlot( )
                .getClientArea( )
                .setBackground( ColorDefinitionImpl.WHITE( ) );
        chartModel.getBlock( ).setBackground( ColorDefinitionImpl.WHITE( ) );
    }

    /**
     * Sets the size of a chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception SemanticException
     */
    static public void setChartSize( ExtendedItemHandle extendedItemHandle,
            Chart chartModel, ChartProperties chartProperties, Locale locale )
            throws SemanticException
    {
        // Height and Width
        extendedItemHandle.setWidth( chartProperties.getApperance( )
                .getWidth( ) );
        extendedItemHandle.setHeight( chartProperties.getApperance( )
                .getHeight( ) );

        // The item keeps the raw appearance strings set just above. The bounds use locale-neutral
        // copies converted from inches to points and truncated to int. Example: "7in" gives 504
        // points.
        int iWidth = ( int ) DimensionUtil.convertTo( convertToLocaleNeutralSize( locale,
                chartProperties.getApperance( ).getWidth( ) ),
                "in", //$NON-NLS-1$
                "pt" ) //$NON-NLS-1$
                .getMeasure( );
        int iHeight = ( int ) DimensionUtil.convertTo( convertToLocaleNeutralSize( locale,
                chartProperties.getApperance( ).getHeight( ) ),
                "in", //$NON-NLS-1$
                "pt" ) //$NON-NLS-1$
                .getMeasure( );
        chartModel.getBlock( )
                .setBounds( BoundsImpl.createDefault( 0,
                        0,
                        iWidth,
                        iHeight ) );
    }

    static public void setChartSizeWithoutCreateBound(
            ExtendedItemHandle extendedItemHandle, Chart chartModel,
            ChartProperties chartProperties ) throws SemanticException
    {
        String widthStr, heightStr;
        // Uses getHeightWidth, so a missing size, or one with no supported unit, falls back to the
        // default dimension. The DimensionValue text is written to the item, and no bounds are set
        // on the model.
        Hashtable hashtabletmp = getHeightWidth( extendedItemHandle,
                chartModel,
                chartProperties );
        widthStr = hashtabletmp.get( "width" ).toString( );//$NON-NLS-1$
        heightStr = hashtabletmp.get( "height" ).toString( );//$NON-NLS-1$

        extendedItemHandle.setWidth( widthStr );
        extendedItemHandle.setHeight( heightStr );
    }

    /**
     * Sets the title of a chart.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setChartTitle( Chart chartModel,
            ChartProperties chartProperties )
    {
        // A null or empty title becomes the empty string. The title font is then applied through
        // setChartLabelsFont.
        String str = chartProperties.getLabels( ).getTitle( );
        if ( str != null && str.length( ) > 0 )
        {
            chartModel.getTitle( ).getLabel( ).getCaption( ).setValue( str );
        }
        else
        {
            chartModel.getTitle( ).getLabel( ).getCaption( ).setValue( "" ); //$NON-NLS-1$
        }

        Font font = chartProperties.getLabels( ).getTitleFont( );
        setChartLabelsFont( chartModel.getTitle( ).getLabel( ), font );
    }

    /**
     * Sets the type of a chart.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setChartType( Chart chartModel,
            ChartProperties chartProperties )
    {
        // The trimmed name is mapped, ignoring case, to its canonical constant. An unknown name
        // leaves the model's type unchanged, but the subtype is always copied. Example: " bar
        // chart " becomes "Bar Chart".
        String typeStr = chartProperties.getChartType( ).getType( ).trim( );
        if ( typeStr.equalsIgnoreCase( ChartType_Bar_Literal ) )
        {
            chartModel.setType( ChartType_Bar_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Area_Literal ) )
        {
            chartModel.setType( ChartType_Area_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Line_Literal ) )
        {
            chartModel.setType( ChartType_Line_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Meter_Literal ) )
        {
            chartModel.setType( ChartType_Meter_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Pie_Literal ) )
        {
            chartModel.setType( ChartType_Pie_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Scatter_Literal ) )
        {
            chartModel.setType( ChartType_Scatter_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Stock_Literal ) )
        {
            chartModel.setType( ChartType_Stock_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Doughnut_Literal ) )
        {
            chartModel.setType( ChartType_Doughnut_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Column_Literal ) )
        {
            chartModel.setType( ChartType_Column_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Difference_Literal ) )
        {
            chartModel.setType( ChartType_Difference_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Bubble_Literal ) )
        {
            chartModel.setType( ChartType_Bubble_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Radar_Literal ) )
        {
            chartModel.setType( ChartType_Radar_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Gantt_Literal ) )
        {
            chartModel.setType( ChartType_Gantt_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Pyramid_Literal ) )
        {
            chartModel.setType( ChartType_Pyramid_Literal );
        }
        else if ( typeStr.equalsIgnoreCase( ChartType_Stock_Literal ) )
        {
            chartModel.setType( ChartType_Stock_Literal );
        }
        chartModel.setSubType( chartProperties.getChartType( ).getSubType( ) );
    }

    /**
     * Sets the dimension of a chart.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setDimension( Chart chartModel,
            ChartProperties chartProperties )
    {
        // A null dimension leaves the model as it is. Otherwise the text is parsed as an integer
        // and looked up with ChartDimension.get.
        if ( chartProperties.getApperance( ).getDimention( ) != null )
        {

            chartModel.setDimension( ChartDimension.get( Integer.parseInt( chartProperties.getApperance( )
                    .getDimention( ) ) ) );
        }
    }

    static private void setFlipAxiesTitle( Axis xAxis, Axis yAxis,
            ChartProperties chartProperties )
    {
        // Only charts with flipped axes change: the x title turns to 90 and the y title to 0.
        if ( !chartProperties.getApperance( ).isOrientationFlipAxis( ) )
            return;

        xAxis.getTitle( ).getCaption( ).getFont( ).setRotation( 90 );
        yAxis.getTitle( ).getCaption( ).getFont( ).setRotation( 0 );
    }

    /**
     * Sets the grouping unit and interval.
     * 
     * @param SeriesDefinition
     *            sd
     * @param String
     *            unitType
     * @param int dataType
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setGroupingUnit( SeriesDefinition sd, String unitType,
            int dataType )
    {

        // Non-date data or a missing unit turns grouping off with interval 0. Otherwise the group
        // type is date-time with interval 1, and the unit is set only when GroupingUnitType
        // recognises the name.
        if ( dataType == NONE_DATETIME_TYPE || unitType == null
                || unitType.length( ) == 0 )
        {
            sd.getGrouping( ).setGroupingInterval( 0 );
            return;
        }

        sd.getGrouping( )
                .setGroupType( org.eclipse.birt.chart.model.attribute.DataType.DATE_TIME_LITERAL );

        if ( GroupingUnitType.get( unitType ) != null )
            sd.getGrouping( )
                    .setGroupingUnit( GroupingUnitType.get( unitType ) );

        sd.getGrouping( ).setGroupingInterval( 1 );
    }

    /**
     * Sets the GroupOnX property.
     * 
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setGroupOnXAxis( Chart chartModel,
            ChartProperties chartProperties )
    {
        // Nothing changes when x grouping is off. The category definition is the first one on axis
        // 0 for charts with axes, and the top-level one otherwise.
        boolean isGroupOnX = chartProperties.getApperance( ).isGroupingAtX( );
        String groupOnXStr = chartProperties.getApperance( ).getXGroupingOn( );
        SeriesDefinition sd = null;

        if ( !isGroupOnX )
            return;

        if ( chartModel instanceof ChartWithAxes )
        {
            Axis xAxis = ( ( ChartWithAxes ) chartModel ).getAxes( ).get( 0 );
            sd = xAxis.getSeriesDefinitions( ).get( 0 );
        }
        else
        {
            sd = ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 );
        }

        sd.setSorting( SortOption.get( SortOption.ASCENDING ) );
        sd.getGrouping( ).setEnabled( isGroupOnX );

        // The integer type code from the column data comes first, and the data mart type replaces
        // it when present. When neither exists the code stays 0, and setGroupingUnit then turns
        // grouping off.
        int xDataType = 0;

        if ( chartProperties.getDataBinding( )
                .getXAxis( )
                .getColumnData( ) != null )
        {
            xDataType = chartProperties.getDataBinding( )
                    .getXAxis( )
                    .getColumnData( )
                    .getDataType( );
        }
        if ( chartProperties.getDataBinding( )
                .getXAxis( )
                .getDataMartData( ) != null )
        {
            xDataType = convertDataType( chartProperties.getDataBinding( )
                    .getXAxis( )
                    .getDataMartData( )
                    .getDataType( ) );
        }

        setGroupingUnit( sd, groupOnXStr, xDataType );
    }

    /**
     * Sets legend font.
     * 
     * @param Chart
     *            chartModel
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    public static void setLegendFont( Chart chartModel,
            ChartProperties chartProperties )
    {
        // The legend title takes the legend font, and the legend entries take the legend label
        // font.
        Font legendTitleFont = chartProperties.getLabels( )
                .getLegendFont( );
        Font legendFont = chartProperties.getLabels( )
                .getLegendLabelFont( );

        setChartLabelsFont( chartModel.getLegend( ).getTitle( ),
                legendTitleFont );
        setChartLegendLabelFont( chartModel.getLegend( ), legendFont );
    }

    /**
     * Sets the range for meter chart.
     * 
     * @param se
     *            Series
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setMeterChartRange( DialSeries se )
    {
    }

    /**
     * Sets the orientation of a chart.
     * 
     * @param Chart
     *            chartModel
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setOrientation( Chart chartModel,
            ChartProperties chartProperties )
    {
        // Flipping the axes transposes charts with axes; charts without axes ignore the setting.
        if ( chartModel instanceof ChartWithAxes )
        {
            ( ( ChartWithAxes ) chartModel ).setTransposed( chartProperties.getApperance( )
                    .isOrientationFlipAxis( ) );
        }
    }

    /**
     * Sets the rotation for pie chart.
     * 
     * @param org.eclipse.birt.chart.model.ChartWithoutAxes
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setPieRotation( ChartWithoutAxes chartModel,
            ChartProperties chartProperties )
    {
        SeriesDefinition sdOuterPie;
        SeriesDefinition sdInnerPie;
        PieSeries pieSeries;

        // Walks from the outer definition to its first nested definition and that definition's
        // first series. The rotation is applied only when that series is a pie series, and a
        // missing level leaves the model unchanged.
        if ( chartModel.getSeriesDefinitions( ).size( ) > 0 )
        {
            sdOuterPie = chartModel.getSeriesDefinitions( )
                    .get( 0 );
            if ( sdOuterPie.getSeriesDefinitions( ).size( ) > 0 )
            {
                sdInnerPie = sdOuterPie.getSeriesDefinitions( )
                        .get( 0 );
                if ( sdInnerPie != null && sdInnerPie.getSeries( ).size( ) > 0 )
                {
                    Series oSe = sdInnerPie.getSeries( ).get( 0 );
                    if ( oSe instanceof PieSeries )
                    {
                        pieSeries = ( PieSeries ) oSe;
                        pieSeries.setRotation( chartProperties.getApperance( )
                                .getRotation( ) );
                    }
                }
            }
        }

    }

    /**
     * Sets the grouping on X-axis.
     * 
     * @param ChartProperties
     *            chartProperties
     * @param SeriesDefinition
     *            sd
     * @param int index
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setSeriesGrouping( ChartProperties chartProperties,
            SeriesDefinition sd, int index )
    {
        // Reads the index-th Y binding. Its column data aggregate is used first, then its data
        // mart aggregate, and only the first entry of either list counts.
        AggregateDefinition aDef = null;
        if ( chartProperties.getDataBinding( )
                .getYAxis( index )
                .getColumnData( ) != null
                && chartProperties.getDataBinding( )
                        .getYAxis( index )
                        .getColumnData( )
                        .getAggregate( ) != null
                && chartProperties.getDataBinding( )
                        .getYAxis( index )
                        .getColumnData( )
                        .getAggregate( ).length > 0 )
        {

            aDef = chartProperties.getDataBinding( )
                    .getYAxis( index )
                    .getColumnData( )
                    .getAggregate( )[0];
        }
        else if ( chartProperties.getDataBinding( )
                .getYAxis( index )
                .getDataMartData( ) != null
                && chartProperties.getDataBinding( )
                        .getYAxis( index )
                        .getDataMartData( )
                        .getAggregate( ) != null
                && chartProperties.getDataBinding( )
                        .getYAxis( index )
                        .getDataMartData( )
                        .getAggregate( ).length > 0 )
        {

            aDef = chartProperties.getDataBinding( )
                    .getYAxis( index )
                    .getDataMartData( )
                    .getAggregate( )[0];
        }

        // With an aggregate, the grouping takes the aggregate's function name as its expression,
        // the x grouping unit when one is set, and a group type derived from that unit. Without
        // one, grouping is disabled.
        if ( aDef != null )
        {
            SeriesGrouping grouping = sd.getGrouping( );
            grouping.setAggregateExpression( aDef.getFunc( ) );
            String groupOnX = chartProperties.getApperance( )
                    .getXGroupingOn( );
            if ( groupOnX != null )
                grouping.setGroupingUnit( GroupingUnitType.get( groupOnX ) );
            grouping.setEnabled( true );
            grouping.setGroupType( getGroupType( GroupingUnitType.get( groupOnX ) ) );
            grouping.setEnabled( true );
        }
        else
        {
            sd.getGrouping( ).setEnabled( false );
        }
    }

    /**
     * Sets the series palette colors.
     * 
     * @param org.eclipse.birt.chart.model.component.SeriesDefinition
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setSeriesPaletteColors( SeriesDefinition sdX )
    {
        // A fixed list of fills in a fixed order. The palette is cleared and refilled, so repeated
        // calls always give the same palette.
        Fill[] fcColors = {
                ColorDefinitionImpl.GREEN( ),
                ColorDefinitionImpl.BLUE( ).brighter( ),
                ColorDefinitionImpl.RED( ),
                ColorDefinitionImpl.PINK( ),
                ColorDefinitionImpl.ORANGE( ),
                ColorDefinitionImpl.CREAM( ),
                ColorDefinitionImpl.YELLOW( ),
                ColorDefinitionImpl.CYAN( ),
                ColorDefinitionImpl.BLACK( ),
                ColorDefinitionImpl.create( 0x8a, 0x2b, 0xe2 ),// BlueViolet
                ColorDefinitionImpl.create( 0xa5, 0x2b, 0x2a ),// Brown
                ColorDefinitionImpl.create( 0x5f, 0x9e, 0xa0 ),// cadetBlue
                ColorDefinitionImpl.create( 0xff, 0x7f, 0x50 ),// Coral
                ColorDefinitionImpl.create( 0x4b, 0x00, 0x82 ),// indigo
                ColorDefinitionImpl.create( 0xff, 0x00, 0xff ),
                ColorDefinitionImpl.create( 0x00, 0xff, 0x00 ),
                ColorDefinitionImpl.create( 0xff, 0x00, 0xff ),
                ColorDefinitionImpl.create( 0x80, 0x80, 0x80 ),
                ColorDefinitionImpl.create( 0xB0, 0x30, 0x60 ),
                ColorDefinitionImpl.create( 0x00, 0x00, 0x80 ),
                ColorDefinitionImpl.create( 0x6B, 0x8E, 0x23 ),
                ColorDefinitionImpl.create( 0xA0, 0x20, 0xF0 ),
                ColorDefinitionImpl.create( 0xC0, 0xC0, 0xC0 ),
                ColorDefinitionImpl.create( 0x00, 0x80, 0x80 ),
                ColorDefinitionImpl.create( 0xFF, 0x45, 0x00 ),
                ColorDefinitionImpl.create( 0x00, 0xFF, 0xFF ),
                ColorDefinitionImpl.create( 0xE9, 0x96, 0x7A ),
                ColorDefinitionImpl.create( 0x9B, 0x9B, 0x9B ),
                ColorDefinitionImpl.create( 0x99, 0x32, 0xCC ),
                ColorDefinitionImpl.create( 0xAD, 0xFF, 0x2F ),
                ColorDefinitionImpl.create( 0xFF, 0x14, 0x93 ),

        };

        sdX.getSeriesPalette( ).getEntries( ).clear( );

        for ( Fill fill : fcColors )
        {
            sdX.getSeriesPalette( ).getEntries( ).add( fill );
        }
    }

    /**
     * Determines if legends need to be shown.
     * 
     * @param Chart
     *            chartModel
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setShowLegend( Chart chartModel,
            ChartProperties chartProperties )
    {
        // Pie and doughnut legends list categories and take the first series' identifier as their
        // title; meter legends list series. The pie branch casts to ChartWithoutAxes and reads the
        // first definition's first series, so the series must already exist.
        Legend legend = chartModel.getLegend( );

        if ( chartProperties.getChartType( )
                .getType( )
                .equalsIgnoreCase( ChartType_Pie_Literal )
                || chartProperties.getChartType( )
                        .getType( )
                        .equalsIgnoreCase( ChartType_Doughnut_Literal ) )
        {
            SeriesImpl se = ( SeriesImpl ) ( ( SeriesDefinitionImpl ) ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 ) ).getSeries( ).get( 0 );
            String categoryName = ( String ) se.getSeriesIdentifier( );
            categoryName = getColumnDisplayNameWOSchema( categoryName );
            legend.getTitle( ).getCaption( ).setValue( categoryName );
            legend.getTitle( ).setVisible( true );
            legend.setItemType( LegendItemType.CATEGORIES_LITERAL );
        }
        else if ( chartProperties.getChartType( )
                .getType( )
                .equalsIgnoreCase( ChartType_Meter_Literal ) )
        {
            legend.setItemType( LegendItemType.SERIES_LITERAL );
        }
        // A non-null legend title from the appearance settings replaces the title set above. The
        // title is made visible in every case.
        if ( chartProperties.getApperance( ).getLegendTitle( ) != null )
        {
            legend.getTitle( )
                    .getCaption( )
                    .setValue( chartProperties.getApperance( ).getLegendTitle( ) );
        }
        // display legend title
        legend.getTitle( ).setVisible( true );
        // Legend visibility changes only when the setting is present.
        if ( chartProperties.getApperance( ).getShowLegend( ) != null )
        {
            // display legend
            legend.setVisible( chartProperties.getApperance( ).getShowLegend( ) );
        }
        // IVLegend sets the legend position from the integer position code.
        int ilp = chartProperties.getApperance( ).getLegendPosition( );
        new IVLegend( null, legend ).setPosition( ilp );
    }

    /**
     * Sets tooltip
     * 
     * @param series
     *            add tooltip in this series
     * @param chartProperties
     *            ChartProperties
     * @param column
     *            An column in report table
     * @param categoryCol
     *            An column in report table
     * @param locale
     */
    public static void setShowTooltipOnSeries( Series series,
            ChartProperties chartProperties, ComputedColumn column,
            ComputedColumn categoryCol, Locale locale, FormatValueHandle fvh )
    {
        // When tooltips are on, the tooltip binding and its data mart data must be present, and
        // its data type must be non-null for the numeric checks below.
        if ( !chartProperties.getDataBinding( ).isShowTooltip( ) )
            return;

        String dataType = chartProperties.getDataBinding( )
                .getTooltipValue( )
                .getDataMartData( )
                .getDataType( );

        // strColumnNameOriginal keeps the name, possibly null, for the script header.
        // strColumnName2 becomes the tooltip text.
        String strColumnName2 = getTooltipValue( chartProperties );
        String strColumnNameOriginal = strColumnName2;
        if ( strColumnName2 == null )
            strColumnName2 = "";

        // Only a tooltip column gets a formatting expression.
        if ( !"categoryData".equalsIgnoreCase( strColumnName2 ) //$NON-NLS-1$
                && !"valueSeriesName".equalsIgnoreCase( strColumnName2 ) //$NON-NLS-1$
                && !"valueData".equalsIgnoreCase( strColumnName2 ) ) //$NON-NLS-1$
        {
            // Date or time tooltips get a date script. Float and double get "###.####", and
            // integer gets "###". A pattern from the format handle replaces the default. Any other
            // type keeps the bare column name as the tooltip text.
            if ( isDateTimeTooltipValue( chartProperties, series ) )
            {
                int datatypeValue = convertDataType( chartProperties.getDataBinding( )
                        .getTooltipValue( )
                        .getDataMartData( )
                        .getDataType( ) );

                String format = "Unformatted";
                if ( fvh != null )
                {
                    if ( fvh.getCategory( ) != null
                            && fvh.getCategory( )
                                    .toUpperCase( )
                                    .equalsIgnoreCase( "Custom" ) )
                    {
                        format.toUpperCase( );
                    }
                    if ( fvh.getPattern( ) != null )
                        format = fvh.getPattern( );
                }

                // Passing the x grouping unit switches the date script to the legend patterns for
                // that unit. Without x grouping, the tooltip patterns apply.
                strColumnName2 = getDateTimeFormatInJSExpression( strColumnNameOriginal,
                        strColumnName2,
                        format,
                        datatypeValue,
                        Tooltip_Column_Mark,
                        locale,
                        chartProperties.getApperance( ).getXGroupingOn( ) );
            }
            else if ( dataType.equalsIgnoreCase( "float" )
                    || dataType.equalsIgnoreCase( "double" ) )
            {
                String format = "###.####";
                if ( fvh != null )
                {
                    if ( fvh.getPattern( ) != null )
                        format = fvh.getPattern( );
                }
                strColumnName2 = getNumericFormatInJSExpression( strColumnNameOriginal,
                        strColumnName2,
                        format,
                        Tooltip_Column_Mark,
                        locale,
                        chartProperties.getApperance( ).getXGroupingOn( ) );
            }
            else if ( dataType.equalsIgnoreCase( "integer" ) )
            {
                String format = "###";
                if ( fvh != null )
                {
                    if ( fvh.getPattern( ) != null )
                        format = fvh.getPattern( );
                }
                strColumnName2 = getNumericFormatInJSExpression( strColumnNameOriginal,
                        strColumnName2,
                        format,
                        Tooltip_Column_Mark,
                        locale,
                        chartProperties.getApperance( ).getXGroupingOn( ) );
            }
        }

        // A keyword matched in any case is stored in its canonical spelling; for example
        // "VALUEDATA" becomes "valueData". Any other text is stored as built.
        TooltipValue tooltipValueNew = null;

        if ( "categoryData".equalsIgnoreCase( strColumnName2 ) ) //$NON-NLS-1$
        {
            tooltipValueNew = TooltipValueImpl.create( 0, "categoryData" ); //$NON-NLS-1$
        }
        else if ( "valueSeriesName".equalsIgnoreCase( strColumnName2 ) ) //$NON-NLS-1$
        {
            tooltipValueNew = TooltipValueImpl.create( 0, "valueSeriesName" ); //$NON-NLS-1$
        }
        else if ( "valueData".equalsIgnoreCase( strColumnName2 ) ) //$NON-NLS-1$
        {
            tooltipValueNew = TooltipValueImpl.create( 0, "valueData" ); //$NON-NLS-1$
        }
        else
        {
            tooltipValueNew = TooltipValueImpl.create( 0, strColumnName2 );
        }

        // Each call adds another mouse-over trigger; existing tooltip triggers are not removed.
        series.getTriggers( )
                .add( TriggerImpl.create( TriggerCondition.ONMOUSEOVER_LITERAL,
                        ActionImpl.create( ActionType.SHOW_TOOLTIP_LITERAL,
                                tooltipValueNew ) ) );
    }

    /**
     * Sets the type for a meter chart.
     * 
     * @param DialChart
     *            chartModel
     * @param String
     *            subType
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setSubTypeForMeterChart( DialChart chartModel,
            String subType )
    {
        // Dials are superimposed only for the subtype "Superimposed", ignoring case. A null
        // subtype throws NullPointerException.
        chartModel.setDialSuperimposition( subType.equalsIgnoreCase( "Superimposed" ) );
    }

    /**
     * Sets the subtype properties for a series object.
     * 
     * @param org.eclipse.birt.chart.model.component.Series
     * @param ChartType
     * 
     * @return void
     * 
     * @exception none
     */
    static private void setSubTypeProps( Series se, ChartType chartType )
    {
        // Only turns stacking on. A subtype without "stacked" leaves the flag as it was.
        if ( chartType.getSubType( )
                .toLowerCase( )
                .indexOf( "stacked" ) != -1 )//$NON-NLS-1$
        {
            se.setStacked( true );
        }
    }

    /**
     * Sets the appearance properties of a chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param org.eclipse.birt.chart.model.Chart
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception none
     */
    static public void setUpChartAppearance(
            ExtendedItemHandle extendedItemHandle, Chart chartModel,
            ChartProperties chartProperties )
    {
        // The model type is set only when a chart type is given. For charts with axes,
        // setChartType runs once per series found on the first associated axis of axis 0, so it
        // does not run when that axis has no series.
        if ( chartProperties.getChartType( ) != null )
        {
            // Set series chart type
            if ( chartModel instanceof ChartWithAxes )
            {

                Axis yAxis = ( ( ChartWithAxes ) chartModel ).getAxes( )
                        .get( 0 );
                Axis xAxis = yAxis.getAssociatedAxes( ).get( 0 );

                List seriesDefinitionList = xAxis.getSeriesDefinitions( );
                for ( int i = 0; i < seriesDefinitionList.size( ); i++ )
                {
                    SeriesDefinition seriesDefinition = ( SeriesDefinition ) seriesDefinitionList.get( i );
                    List seriesList = seriesDefinition.getSeries( );
                    for ( int j = 0; j < seriesList.size( ); j++ )
                    {
                        setChartType( chartModel, chartProperties );
                    }
                }
            }
            else
            {
                setChartType( chartModel, chartProperties );
            }

            // set dimension
            String typeStr = chartProperties.getChartType( )
                    .getType( )
                    .trim( );
            String subTypeStr = chartProperties.getChartType( )
                    .getSubType( )
                    .trim( )
                    .toLowerCase( );
            // Stock, line, meter, scatter and area charts are reset to ChartDimension value 0,
            // except stacked area charts that are not percent. Example: area "Stacked" keeps its
            // dimension, while "Percent Stacked" and "Side-by-side" are reset. setChartAppearance,
            // run near the end, sets the dimension again when the appearance gives one.
            if ( typeStr.equalsIgnoreCase( ChartType_Stock_Literal )
                    || typeStr.equalsIgnoreCase( ChartType_Line_Literal )
                    || typeStr.equalsIgnoreCase( ChartType_Meter_Literal )
                    || typeStr.equalsIgnoreCase( ChartType_Scatter_Literal )
                    || ( typeStr.equalsIgnoreCase( ChartType_Area_Literal ) && ( subTypeStr.indexOf( "stacked" ) == -1 || subTypeStr.indexOf( "percent" ) > -1 ) ) )//$NON-NLS-1$//$NON-NLS-2$
            {
                chartModel.setDimension( ChartDimension.get( Integer.parseInt( "0" ) ) );
            }
        }

        // When labels are present, titles, legend fonts, axis titles and the item size are
        // updated. Without labels, only the appearance step and the commit run.
        if ( chartProperties.getLabels( ) != null )
        {
            // Set chart title
            setChartTitle( chartModel, chartProperties );

            // Legend font
            setLegendFont( chartModel, chartProperties );

            if ( chartModel instanceof ChartWithAxes )
            {

                Axis xAxis = ( ( ChartWithAxes ) chartModel ).getPrimaryBaseAxes( )[0];
                Axis[] aAssociateAxes = ( ( ChartWithAxes ) chartModel ).getOrthogonalAxes( xAxis,
                        true );
                // Set xAxis title,visibility,position
                String X轴最新title = chartProperties.getLabels( ).getXAxis( );
                // The x title is rewritten when it is visible now or a non-empty new title exists.
                // It then becomes visible whenever the new title is non-null, even if empty, and
                // hidden when it is null.
                if ( ( xAxis.getTitle( ).isVisible( ) )
                        || ( X轴最新title != null )
                        && !X轴最新title.equalsIgnoreCase( "" ) ) //$NON-NLS-1$
                {
                    xAxis.getTitle( ).getCaption( )
                            .setValue( X轴最新title != null ? X轴最新title : "" ); //$NON-NLS-1$
                    xAxis.getTitle( ).setVisible( X轴最新title != null );
                }
                xAxis.setLabelPosition( Position.BELOW_LITERAL );

                // Set yAxis title,visibility,position
                for ( int j = 0; j < aAssociateAxes.length; j++ )
                {
                    // The same rule applies to each y axis j. getYAxis( j ) needs a YAxis setting
                    // for each orthogonal axis.
                    String Y轴最新title = ""; //$NON-NLS-1$
                    if ( chartProperties.getApperance( )
                            .getYAxes( )
                            .getYAxis( j )
                            .getYAxis( ) != null )
                    {
                        Y轴最新title = chartProperties.getApperance( )
                                .getYAxes( )
                                .getYAxis( j )
                                .getYAxis( );
                    }
                    if ( ( aAssociateAxes[j].getTitle( ).isVisible( ) )
                            || ( Y轴最新title != null )
                            && ( !Y轴最新title.equalsIgnoreCase( "" ) ) ) //$NON-NLS-1$
                    {
                        aAssociateAxes[j]
                                .getTitle( )
                                .getCaption( )
                                .setValue( Y轴最新title != null ? Y轴最新title : "" ); //$NON-NLS-1$
                        aAssociateAxes[j].getTitle( ).setVisible( Y轴最新title != null );
                    }
                    aAssociateAxes[j].setLabelPosition( Position.LEFT_LITERAL );
                }

                // Set category X labels font
                setChartLabelsFont( xAxis.getTitle( ),
                        chartProperties.getLabels( ).getXAxisFont( ) );
                // set chart font same as others
                if ( chartProperties.getLabels( ).getXAxis( ) != null
                        && chartProperties.getLabels( )
                                .getXAxis( )
                                .length( ) > 0 )
                {
                    // Runs when an x title is set: the x labels take the family of the x title
                    // font, and otherwise that of the chart title font. The chosen font must not
                    // be null.
                    xAxis.getLabel( )
                            .getCaption( )
                            .getFont( )
                            .setName( chartProperties.getLabels( )
                                    .getXAxisFont( )
                                    .getFamily( ) );
                }
                else
                {
                    xAxis.getLabel( )
                            .getCaption( )
                            .getFont( )
                            .setName( chartProperties.getLabels( )
                                    .getTitleFont( )
                                    .getFamily( ) );
                }

                // Unlike setAxesProperties, this sets the x interval for gantt charts too.
                xAxis.setInterval( chartProperties.getApperance( )
                        .getCategoryLabelsInterval( ) );
                xAxis.setGapWidth( 0.5 );

                // Set xAxis labels position
                setXCategoryLabelFormat( xAxis, chartProperties );

                // Set xAxis labels,title rotation
                if ( Integer.parseInt( chartProperties.getApperance( )
                        .getDimention( ) ) != 2 )
                {
                    // Titles are rotated only when the dimension is not "2". Without flipped axes
                    // the x title is at 0 and the y titles at 90; with flipped axes the angles
                    // swap.
                    if ( !chartProperties.getApperance( )
                            .isOrientationFlipAxis( ) )
                    {
                        xAxis.getTitle( ).getCaption( )
                                .getFont( )
                                .setRotation( 0 );

                    }
                    else
                    {
                        xAxis.getTitle( ).getCaption( )
                                .getFont( )
                                .setRotation( 90 );
                    }
                }

                // Set chart yAxis font,rotation,position, labels
                for ( int j = 0; j < aAssociateAxes.length; j++ )
                {
                    setChartLabelsFont( aAssociateAxes[j].getTitle( ),
                            chartProperties.getApperance( )
                                    .getYAxes( )
                                    .getYAxis( j )
                                    .getYAxisFont( ) );
                    if ( Integer.parseInt( chartProperties.getApperance( )
                            .getDimention( ) ) != 2 )
                    {
                        if ( !chartProperties.getApperance( )
                                .isOrientationFlipAxis( ) )
                        {
                            aAssociateAxes[j].getTitle( ).getCaption( )
                                    .getFont( )
                                    .setRotation( 90 );
                        }
                        else
                        {
                            aAssociateAxes[j].getTitle( ).getCaption( )
                                    .getFont( )
                                    .setRotation( 0 );
                        }
                    }
                }
            }

            try
            {
                // A sizing failure is logged, and the remaining steps still run.
                setChartSizeWithoutCreateBound( extendedItemHandle,
                        chartModel,
                        chartProperties );
            }
            catch ( SemanticException e )
            {
                logger.log( Level.WARNING,
                        "Exception in setChartSizeWithoutCreateBound() -- " + e.getMessage( ) ); //$NON-NLS-1$
                e.printStackTrace( );
            }
        }

        // Appearance is applied after the labels, and the model is then committed in every case.
        if ( chartProperties.getApperance( ) != null )
        {
            setChartAppearance( chartModel, chartProperties );

        }

        commitChartChanges( extendedItemHandle, chartModel );

    }

    /**
     * Collects the columns used by the chart axes from the bindings of the
     * table.
     * 
     * @param eih
     *            Extended item handle of chart report item.
     * @param chartModel
     * @param thd
     *            Table handle of chart data source.
     * @param chartProperties
     * @param listChartColNames
     *            Receives the names of the columns used by the chart axes.
     * @param listChartBindings
     *            Receives a computed column for every matched table binding.
     * @param listDataTypes
     *            Receives the data types of the matched table bindings.
     * @param useColumnName
     * @throws SemanticException
     */
    static public void setupChartDataBindings(
            ExtendedItemHandle eih, Chart chartModel, TableHandle thd,
            ChartProperties chartProperties, ArrayList listChartColNames,
            ArrayList listChartBindings, ArrayList listDataTypes,
            boolean useColumnName ) throws SemanticException
    {
        // First clears the item's own bindings and, because useColumnName is false here only when
        // the caller says so, may also rewrite its filters before the table bindings are read.
        updateChartDataBindings( eih, thd, useColumnName, null );

        boolean isSummaryTable = false;
        try
        {
            // If the summary-table check fails, the error is printed and the table is treated as
            // not a summary table.
            isSummaryTable = new TableAdapter( thd.getID( ),
                    thd.getDesignHandle( ) ).isSummaryTable( );
        }
        catch ( ExecutionException e )
        {
            e.printStackTrace( );
        }

        PropertyHandle bindColumns = thd.getColumnBindings( );
        ArrayList listColumnExprs = new ArrayList( );
        // listChartColNames and listColumnExprs are filled in step, so the caller must pass an
        // empty name list for their indexes to line up.
        if ( chartProperties.getDataBinding( ).getXAxis( ) != null )
        {
            String xColumnName = chartProperties.getDataBinding( )
                    .getXAxis( )
                    .getColumnData( )
                    .getHeader( );
            AxisDataBinding[] yAxisData = chartProperties.getDataBinding( )
                    .getYAxis( );

            if ( xColumnName != null )
            {
                listChartColNames.add( xColumnName );
                listColumnExprs.add( chartProperties.getDataBinding( )
                        .getXAxis( )
                        .getColumnData( )
                        .getExpr( ) );
            }

            // Y binding 0 must exist. Stock charts also read bindings 2 and 3 without a length
            // check.
            if ( yAxisData[0].getColumnData( ).getHeader( ) != null
                    && yAxisData[0].getColumnData( )
                            .getHeader( )
                            .length( ) > 0 )
            {
                listChartColNames.add( yAxisData[0].getColumnData( ).getHeader( ) );
                listColumnExprs.add( yAxisData[0].getColumnData( ).getExpr( ) );
            }

            if ( yAxisData.length > 1
                    && yAxisData[1] != null
                    && yAxisData[1].getColumnData( ).getHeader( ) != null
                    && yAxisData[1].getColumnData( )
                            .getHeader( )
                            .length( ) > 0 )
            {
                listChartColNames.add( yAxisData[1].getColumnData( ).getHeader( ) );
                listColumnExprs.add( yAxisData[1].getColumnData( ).getExpr( ) );
            }

            if ( chartProperties.getChartType( )
                    .getType( )
                    .equalsIgnoreCase( ChartUtils.ChartType_Stock_Literal ) )
            {
                if ( yAxisData[2].getColumnData( ).getHeader( ) != null
                        && yAxisData[2].getColumnData( )
                                .getHeader( )
                                .length( ) > 0 )
                {
                    listChartColNames.add( yAxisData[2].getColumnData( ).getHeader( ) );
                    listColumnExprs.add( yAxisData[2].getColumnData( ).getExpr( ) );
                }
                if ( yAxisData[3].getColumnData( ).getHeader( ) != null
                        && yAxisData[3].getColumnData( )
                                .getHeader( )
                                .length( ) > 0 )
                {
                    listChartColNames.add( yAxisData[3].getColumnData( ).getHeader( ) );
                    listColumnExprs.add( yAxisData[3].getColumnData( ).getExpr( ) );
                }
            }

            // Create a chart column for the first table binding of every
            // chart column name.
            for ( int i = 0; i < listChartColNames.size( ); i++ )
            {
                if ( listChartColNames.get( i ) == null
                        || ( ( String ) listChartColNames.get( i ) ).length( ) <= 0 )
                {
                    continue;
                }

                String columnName = ( String ) listChartColNames.get( i );
                assert columnName != null;

                // Names are compared case-sensitively. A name with no table binding is skipped, so
                // listChartBindings and listDataTypes can be shorter than the name list, but they
                // stay aligned with each other.
                for ( Iterator it = bindColumns.iterator( ); it.hasNext( ); )
                {
                    ComputedColumnHandle bindColumn = ( ComputedColumnHandle ) it.next( );
                    if ( bindColumn.getName( ).equals( columnName ) )
                    {
                        ComputedColumn column = new ComputedColumn( );
                        column.setExpression( bindColumn.getExpression( ) );
                        column.setDataType( bindColumn.getDataType( ) );
                        column.setName( bindColumn.getName( ) );
                        // aggregateOn holds the axis expression. For a summary table that
                        // expression also becomes the display name, which getColumnDisplayName
                        // then prefers.
                        column.setAggregateOn( ( String ) listColumnExprs.get( i ) );
                        if ( isSummaryTable )
                        {
                            column.setDisplayName( ( String ) listColumnExprs.get( i ) );
                        }
                        listChartBindings.add( column );
                        listDataTypes.add( bindColumn.getDataType( ) );
                        break;
                    }
                }
            }
        }
    }

    /**
     * Setups properties of a chart.
     * 
     * @param org.eclipse.birt.report.model.api.elements.ExtendedItemHandle
     * @param org.eclipse.birt.chart.model.Chart
     * @param org.eclipse.birt.report.model.api.TableHandle
     * @param com.obvivio.schemas.ChartProperties
     * 
     * @return void
     * 
     * @exception SemanticException
     */
    static public void setupChartProperties(
            ExtendedItemHandle extendedItemHandle, Chart chartModel,
            TableHandle thd, ChartProperties chartProperties, Locale locale,
            boolean useColumnName ) throws SemanticException
    {
        // The order is type, title, legend font, outline, size, bindings, sample data, group mask,
        // series, appearance, commit. The series need the bindings and data types gathered first,
        // and setChartAppearance needs the series.
        ArrayList listDataTypes = new ArrayList( );
        ArrayList listChartColNames = new ArrayList( );
        ArrayList listChartBindings = new ArrayList( );

        // Set chart type
        setChartType( chartModel, chartProperties );

        // Set chart title

        setChartTitle( chartModel, chartProperties );

        setLegendFont( chartModel, chartProperties );

        // set default outline and background
        setChartOutLineAndBackgroundColor( chartModel );

        // Set chart height and width
        setChartSize( extendedItemHandle, chartModel, chartProperties, locale );

        // Set chart bindings and appearance
        setupChartDataBindings( extendedItemHandle,
                chartModel,
                thd,
                chartProperties,
                listChartColNames,
                listChartBindings,
                listDataTypes,
                useColumnName );

        // Create sample data with the data types
        SampleData crsd = createSampleData( chartProperties.getChartType( ),
                listDataTypes );
        if ( crsd != null )
            chartModel.setSampleData( crsd );

        // Create series and their definitions
        updateGroupMask( thd, chartProperties );
        // listChartBindings starts with the category column, followed by the value columns in the
        // order they were found.
        createChartSeries( chartModel,
                chartProperties,
                listChartBindings,
                listDataTypes,
                locale );

        setChartAppearance( chartModel, chartProperties );

        commitChartChanges( extendedItemHandle, chartModel );

    }

    /**
     * Sets the x axis type and number format according to the data type.
     * 
     * @param xAxis
     * @param dataTypeList
     * @param chartProperties
     * @return void
     */
    static public void setXAxisFormat( Axis xAxis, ArrayList dataTypeList,
            ChartProperties chartProperties )
    {
        // Only the first data type, the category's, decides. An empty or null list leaves the axis
        // as it is, and so does any type not listed below, such as "decimal".
        if ( dataTypeList == null || dataTypeList.isEmpty( ) )
        {
            return;
        }
        String sDataType = ( String ) dataTypeList.get( 0 );

        if ( isDateOrTimeDataType( sDataType ) )
        {
            xAxis.setType( AxisType.DATE_TIME_LITERAL );
        }
        else if ( sDataType.equalsIgnoreCase( "integer" ) )
        {
            xAxis.setType( AxisType.LINEAR_LITERAL );
            JavaNumberFormatSpecifier numberSpecifier = JavaNumberFormatSpecifierImpl.create( "###" );
            xAxis.setFormatSpecifier( numberSpecifier );
        }
        else if ( sDataType.equalsIgnoreCase( "float" ) )
        {
            xAxis.setType( AxisType.LINEAR_LITERAL );
        }
        else if ( sDataType.equalsIgnoreCase( "string" ) )
        {
            xAxis.setType( AxisType.TEXT_LITERAL );
        }
    }

    /**
     * Sets the format of Axis
     * 
     * @param axis
     * @param chartProperties
     */
    public static void setXCategoryLabelFormat( Axis axis,
            ChartProperties chartProperties )
    {
        // A null rotation means 0. A non-numeric value throws NumberFormatException.
        String rotationStringOf = chartProperties.getApperance( )
                .getCategoryXLabelsRotateDegrees( );
        Double rotationDegreasOf = rotationStringOf != null ? Double.valueOf( rotationStringOf )
                : new Double( 0 );
        axis.getLabel( )
                .getCaption( )
                .getFont( )
                .setRotation( rotationDegreasOf );

        axis.getLabel( )
                .setVisible( chartProperties.getApperance( )
                        .isShowCategoryXLabels( ) );
        // Gantt charts get staggering on their y axes in setAxesProperties instead.
        if ( !ChartType_Gantt_Literal.equalsIgnoreCase( chartProperties.getChartType( )
                .getType( ) ) )
        {
            axis.setStaggered( chartProperties.getApperance( )
                    .isStaggerCategoryLabels( ) );
        }
    }

    static private void setYAxisFormat( Axis[] associatedAxes,
            ChartType chartType, ChartProperties chartProperties,
            ArrayList dataTypeList )
    {
        // Needs one YAxis setting per orthogonal axis.
        YAxis[] yAxis = chartProperties.getApperance( )
                .getYAxes( )
                .getYAxis( );
        for ( int i = 0; i < associatedAxes.length; i++ )
        {
            // Percent subtypes format numbers with as many fraction digits as the most precise of
            // min, max and step. Example: "0", "100.5" and "0.25" give 0, 1 and 2, so two digits.
            // Without a scale, precision stays 0 and percent is not set here.
            if ( chartType.getSubType( ).toLowerCase( ).indexOf( "percent" ) != -1 )//$NON-NLS-1$
            {
                AxisScale scale = yAxis[i].getScaleForYAxis( );
                NumberFormatSpecifier nfs = NumberFormatSpecifierImpl.create( );

                int precision = 0;
                if ( scale != null )
                {
                    associatedAxes[i].setPercent( true );

                    String s1 = scale.getMinValue( );
                    String s2 = scale.getMaxValue( );
                    String s3 = scale.getStep( );
                    precision = getDecimals( s1 );

                    int j = getDecimals( s2 );
                    if ( j > precision )
                    {
                        precision = j;
                    }

                    j = getDecimals( s3 );

                    if ( j > precision )
                    {
                        precision = j;
                    }
                }

                nfs.setFractionDigits( precision );
                associatedAxes[i].setFormatSpecifier( nfs );
            }
            else
            {
                // Set axes data type according to ArrayList data type
                String sDataType = "integer"; //$NON-NLS-1$
                // The y axis type starts as integer. A null list, or any float or double type
                // anywhere in the list, the category's included, makes it float.
                boolean groupAtXAxis = false;
                String aggregateFunctionExpression = chartProperties.getApperance( )
                        .getAggregateFunction( );

                // Count and DistinctCount under x grouping give whole numbers, so those axes get
                // the integer format even for float data. Example: ["string", "float"] with "Sum"
                // gives a plain linear axis; with "Count" it gets "###".
                if ( chartProperties != null
                        && chartProperties.getApperance( )
                                .isGroupingAtX( )
                        && aggregateFunctionExpression != null
                        && ( aggregateFunctionExpression.equalsIgnoreCase( "Count" ) || aggregateFunctionExpression.equalsIgnoreCase( "DistinctCount" ) ) )//$NON-NLS-1$//$NON-NLS-2$
                {
                    groupAtXAxis = true;
                }

                if ( dataTypeList == null )
                {
                    sDataType = "float"; //$NON-NLS-1$
                }
                else
                {
                    for ( Iterator iter = dataTypeList.iterator( ); iter.hasNext( ); )
                    {
                        String dataType = ( String ) iter.next( );

                        if ( dataType.equalsIgnoreCase( "float" ) // $NON-NLS-1$
                                || dataType.equalsIgnoreCase( "double" ) )//$NON-NLS-1$
                        {
                            sDataType = "float"; //$NON-NLS-1$
                        }
                    }
                }
                if ( sDataType.equalsIgnoreCase( "integer" ) || groupAtXAxis == true )
                {
                    associatedAxes[i].setType( AxisType.LINEAR_LITERAL );
                    JavaNumberFormatSpecifier numberSpecifier = JavaNumberFormatSpecifierImpl.create( "###" ); //$NON-NLS-1$
                    associatedAxes[i].setFormatSpecifier( numberSpecifier );
                }
                else if ( sDataType.equalsIgnoreCase( "float" ) )//$NON-NLS-1$
                {
                    associatedAxes[i].setType( AxisType.LINEAR_LITERAL );
                }
            }
        }
    }

    static public void setYCategoryLabelFormat( Axis axis,
            ChartProperties chartProperties )
    {
        // Sets only the y label rotation, by the same rule as the x labels.
        String rotationStringOf = chartProperties.getApperance( )
                .getCategoryYLabelsRotateDegrees( );
        Double rotationDegreasOf = rotationStringOf != null ? Double.valueOf( rotationStringOf )
                : new Double( 0 );
        axis.getLabel( )
                .getCaption( )
                .getFont( )
                .setRotation( rotationDegreasOf );
    }

    /**
     * Gets chart expression which is mapped from table expression by mapping
     * table expression.
     * 
     * <p>
     * An expression referring to a data set row field is returned unchanged,
     * before any mapping is applied.
     * 
     * @param table2ChartColumnMapping
     * @param tableExpression
     * @return the chart expression, or null if a binding can't be mapped
     */
    public static String translateTableExpressionToChartExpression(
            HashMap table2ChartColumnMapping, String tableExpression )
    {
        // Expressions that read a data set row field pass through unchanged, even with an empty
        // mapping. Otherwise a null or empty mapping gives null.
        if ( JSExpressionUtil.isDataSetRowField( tableExpression ) )
        {
            return tableExpression;
        }

        if ( table2ChartColumnMapping == null
                || !( table2ChartColumnMapping.size( ) > 0 ) )
            return null;

        String s1;
        String s2;
        int nextMatch;
        int secondMatch;

        s1 = tableExpression;
        s2 = new String( );

        if ( s1 == null )
        {
            return null;
        }

        // Each reference is copied up to its start and replaced by its mapped chart binding, and
        // the scan resumes after it; row[" references are searched for before data[" ones.
        // Example: with A mapped to CA, row["A"] + 1 becomes the row expression for CA followed by
        // " + 1".
        nextMatch = s1.indexOf( "row[\"" ); //$NON-NLS-1$

        if ( nextMatch < 0 )
        {
            nextMatch = s1.indexOf( "data[\"" );
        }

        while ( nextMatch >= 0 )
        {
            // A reference with no closing "] ends the scan, and the rest of the text is appended
            // unchanged.
            secondMatch = s1.indexOf( "\"]", nextMatch );

            if ( secondMatch < 0 )
            {
                break;
            }

            s2 = s2 + s1.substring( 0, nextMatch );
            String tableBinding = s1.substring( nextMatch,
                    secondMatch + "\"]".length( ) );
            s1 = s1.substring( secondMatch + "\"]".length( ) );

            tableBinding = JSExpressionUtil.expression2BindingName( tableBinding );

            String chartBinding = null;
            Iterator it = table2ChartColumnMapping.keySet( ).iterator( );

            while ( it.hasNext( ) )
            {
                String key = ( String ) it.next( );

                if ( key.equals( tableBinding ) )
                {
                    chartBinding = ( String ) table2ChartColumnMapping.get( key );
                    break;
                }
            }

            // A single unmapped binding makes the whole expression untranslatable.
            if ( chartBinding == null )
            {
                return null;
            }

            s2 = s2 + JSExpressionUtil.bindingName2Expression( chartBinding );

            nextMatch = s1.indexOf( "row[\"" ); //$NON-NLS-1$
            if ( nextMatch < 0 )
            {
                nextMatch = s1.indexOf( "data[\"" );
            }
        }
        s2 += s1;
        return s2;
    }

    static public void updateAffectedColumnFormats( ExtendedItemHandle eih,
            TableHandle th, TableColumnDefinition[] tcds, Locale locale )
            throws SemanticException
    {
        // Works on a copy. The first y series' tooltip and the y grouping queries are rewritten
        // for the given columns, and the copy is committed at the end.
        Chart chartModel = ( ( Chart ) eih.getReportItem( )
                .getProperty( "chart.instance" ) ).copyInstance( ); //$NON-NLS-1$

        // Marks each given column as grouped when a table group uses it.
        updateGroupMask( th, tcds );

        SeriesDefinition osXAxis = null;
        SeriesDefinition osYAxis = null;
        Series dsz = null;

        Axis xAxis = null;
        // Only the first series of the first orthogonal or nested definition is checked for
        // tooltips.
        if ( chartModel instanceof ChartWithAxes )
        {
            xAxis = ( ( ChartWithAxes ) chartModel ).getPrimaryBaseAxes( )[0];
            Axis yAxis = ( ( ChartWithAxes ) chartModel ).getPrimaryOrthogonalAxis( xAxis );
            osXAxis = xAxis.getSeriesDefinitions( )
                    .get( 0 );
            osYAxis = yAxis.getSeriesDefinitions( )
                    .get( 0 );
            dsz = osYAxis.getSeries( ).get( 0 );
        }
        else
        {
            osXAxis = ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 );
            osYAxis = osXAxis.getSeriesDefinitions( )
                    .get( 0 );
            dsz = ( SeriesImpl ) osYAxis.getSeries( ).get( 0 );
        }
        // Update tooltip value.
        for ( Iterator iter = dsz.getTriggers( ).iterator( ); iter.hasNext( ); )
        {
            TriggerImpl trigger = ( TriggerImpl ) iter.next( );
            ActionImpl action = ( ActionImpl ) trigger.getAction( );
            if ( action.getType( ) == ActionType.SHOW_TOOLTIP_LITERAL )
            {
                TooltipValue tooltip = ( TooltipValue ) action.getValue( );
                String oldTooltip = tooltip.getText( );
                if ( oldTooltip != null && oldTooltip.length( ) > 0 )
                {

                    for ( int j = 0; j < tcds.length; j++ )
                    {
                        String newColumnName = tcds[j].getHeader( );

                        // Processing old chart tooltip
                        if ( oldTooltip.indexOf( "TooltipColumn" ) != -1 )
                        {
                            // Cuts the original expression out of a generated script header, from
                            // the first "row" to the first "]". Example: a header recording
                            // row["D"] yields row["D"]. The cut text replaces oldTooltip for the
                            // remaining columns as well.
                            oldTooltip = oldTooltip.substring( oldTooltip.indexOf( "row" ),
                                    oldTooltip.indexOf( "]" ) + 1 );
                        }

                        // Only a tooltip that reads exactly this column's row expression is
                        // regenerated.
                        if ( oldTooltip.equals( JSExpressionUtil.bindingName2Expression( newColumnName ) ) )
                        {
                            String newFormat = "Unformatted";
                            if ( tcds[j].getFormat( ) != null )
                            {
                                // The format category comes from the first date-time choice, and
                                // "Custom" uses its pattern instead. A column with no format uses
                                // "Unformatted".
                                CategoryChoice cct = tcds[j].getFormat( )
                                        .getDateTimeFormat( )
                                        .getCategoryChoice( 0 );
                                newFormat = cct.getCategory( );
                                if ( newFormat.equals( "Custom" ) )
                                {
                                    newFormat = cct.getPattern( );
                                }
                            }

                            // The column's integer type code picks the date parts of the script,
                            // and the null grouping unit selects the tooltip patterns.
                            String newTooltip = getDateTimeFormatInJSExpression( oldTooltip,
                                    newFormat,
                                    tcds[j].getDataType( ).intValue( ),
                                    Tooltip_Column_Mark,
                                    locale,
                                    null );
                            tooltip.setText( newTooltip );
                        }
                    }
                }
            }
        }

        // Update grouping value.

        Iterator itYQuery;
        if ( chartModel instanceof ChartWithAxes )
        {
            itYQuery = ( ( AxisImpl ) ( ( ChartWithAxes ) chartModel ).getAxes( )
                    .get( 0 ).getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
                    .iterator( );
        }
        else
        {
            itYQuery = ( ( SeriesDefinitionImpl ) ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 ) ).getSeriesDefinitions( ).iterator( );
        }

        // Stops at the first definition whose query has no expression.
        while ( itYQuery.hasNext( ) )
        {
            SeriesDefinition sd = ( SeriesDefinition ) itYQuery.next( );
            // because only one Y axis binded to the chart at one time, we can
            // modify format function of ONLY series defined in first series
            // definition.
            Query query = sd.getQuery( );
            String exp = getScriptExpressionValue( query );
            if ( exp == null || exp.length( ) == 0 )
            {
                break;
            }

            // ChartPropertyUtil reads the grouping unit from the query and the column name from
            // its expression.
            String dateUnitName = ChartPropertyUtil.getYGroupingUnit( query );
            String columnName = ChartPropertyUtil.extractYGroupingColumn( exp );

            for ( int j = 0; j < tcds.length; j++ )
            {

                String newColumnName = tcds[j].getHeader( );
                if ( columnName.equals( newColumnName ) )
                {
                    String formatInJSExp = ""; //$NON-NLS-1$
                    String format = tcds[j].getFormat( ) == null ? "Unformatted"
                            : tcds[j].getFormat( )
                            .getDateTimeFormat( )
                            .getCategoryChoice( 0 )
                            .getCategory( );
                    if ( format.equalsIgnoreCase( "Custom" ) )
                    {
                        format = tcds[j].getFormat( )
                                .getDateTimeFormat( )
                                .getCategoryChoice( 0 )
                                .getPattern( );
                    }

                    String dateTimeJSExpression = JSExpressionUtil.bindingName2Expression( newColumnName );

                    if ( format != null && format.length( ) > 0 )
                    {
                        // The grouping unit serves as both the header label and the legend unit,
                        // so legend patterns apply. The definition's query is replaced with the
                        // script.
                        formatInJSExp = getDateTimeFormatInJSExpression( dateTimeJSExpression,
                                format,
                                tcds[j].getDataType( ).intValue( ),
                                dateUnitName,
                                locale,
                                dateUnitName );
                        sd.setQuery( QueryImpl.create( formatInJSExp ) );
                    }
                }
            }
        }

        Query oQuery = osXAxis.getDesignTimeSeries( ).getDataDefinition( )
                .get( 0 );
        for ( int i = 0; i < tcds.length; i++ )
        {

            String newColumnName = tcds[i].getHeader( );
            int newDataType = tcds[i].getDataType( ).intValue( );
            String querExpression = getScriptExpressionValue( oQuery );
            if ( querExpression != null
                    && querExpression.equals( JSExpressionUtil.bindingName2Expression( newColumnName ) ) )
            {

                String oldFunc = null;
                if ( osXAxis.getGrouping( ).isEnabled( ) )
                {
                    oldFunc = ( osXAxis.getGrouping( ).getGroupingUnit( ) ).getLiteral( );

                }
            }

        }
        commitChartChanges( eih, chartModel );

    }

    /**
     * Updates chart column bindings and filters.
     * 
     * @param eih
     *            Extended item handle of chart report item.
     * @param th
     *            Table handle of chart data source.
     * @param useColumnName
     *            If true, chart filters are not updated.
     * @param table2ChartColumnMapping
     *            Map between table columns and chart columns.
     * @throws SemanticException
     */
    static public void updateChartDataBindings( ExtendedItemHandle eih,
            TableHandle th, boolean useColumnName,
            HashMap table2ChartColumnMapping ) throws SemanticException
    {
        // Without a supplied mapping, ChartPropertyUtil builds one from the table and the item.
        if ( table2ChartColumnMapping == null )
        {
            table2ChartColumnMapping = ChartPropertyUtil.getChartColumnName2TableColumnName( th,
                    eih );
        }

        // Update EI bindings
        if ( eih.getDataBindingReference( ) == null )
        {
            // Only an item without a binding reference has its own bindings cleared. A failure is
            // logged and ignored.
            PropertyHandle bdColumnsHandle = eih.getColumnBindings( );
            try
            {
                bdColumnsHandle.clearValue( );
            }
            catch ( SemanticException e )
            {
                logger.log( Level.WARNING, e.getMessage( ) );
                e.printStackTrace( );
            }
        }
        // Filters are rewritten only for items with their own bindings, and only when
        // useColumnName is false.
        if ( !useColumnName && eih.getDataBindingReference( ) == null )
        {
            updateChartFilters( eih, th, table2ChartColumnMapping );
        }
    }

    /**
     * Updates chart filter
     * 
     * @param eih
     * @param th
     * @param oldDataField
     */
    static public void updateChartFilter( ExtendedItemHandle eih,
            TableHandle th, Object oldDataField )
    {
        // Clears every filter on the item, whatever the other arguments are. Failures are ignored.
        PropertyHandle propHandle = eih.getPropertyHandle( "filter" );//$NON-NLS-1$
        if ( propHandle != null )
        {
            try
            {
                propHandle.clearValue( );
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     * Updates chart filters.
     * 
     * @param eih
     *            Extended item handle of chart report item.
     * @param th
     *            Table handle of chart data source.
     * @param table2ChartColumnMapping
     *            Map between table columns and chart columns.
     * @throws SemanticException
     */
    static public void updateChartFilters( ExtendedItemHandle eih,
            TableHandle th, HashMap table2ChartColumnMapping )
            throws SemanticException
    {
        // Each filter expression is scanned for row[ and data[ references, and every reference is
        // mapped to a table column.
        PropertyHandle filterProperty = eih.getPropertyHandle( "filter" );//$NON-NLS-1$
        if ( filterProperty == null )
        {
            return;
        }
        Iterator filters = filterProperty.iterator( );
        List toBeRemoved = new ArrayList( );
        while ( filters.hasNext( ) )
        {
            FilterConditionHandle filter = ( FilterConditionHandle ) filters.next( );
            String s = filter.getExpr( );
            // At each step, row[ references are searched for before data[ ones.
            int colNameStart = s.indexOf( "row[" ); //$NON-NLS-1$

            if ( colNameStart < 0 )
            {
                colNameStart = s.indexOf( "data[" );//$NON-NLS-1$
            }

            int colNameEnd = 0;
            boolean update = false; // Indicate if we need update the
            // filterCondition

            while ( colNameStart != -1 )
            {
                colNameEnd = s.indexOf( "]", colNameStart ); //$NON-NLS-1$

                String errorMessage = "";//$NON-NLS-1$
                if ( colNameStart == -1 || colNameEnd == -1 )
                {
                    update = false;
                    break;
                }
                else
                {
                    String oldColName = s.substring( colNameStart,
                            colNameEnd + 1 );
                    oldColName = JSExpressionUtil.expression2BindingName( oldColName );
                    String newColName = getTableColumnName( oldColName,
                            table2ChartColumnMapping );
                    // A reference with no mapping, or none among the table bindings, marks the
                    // filter for removal and stops scanning it. Renames already made to that
                    // filter are discarded.
                    if ( newColName == null
                            || !columnExistInParent( th, newColName ) )
                    {
                        toBeRemoved.add( filter );
                        update = false;
                        break;
                    }
                    else if ( !newColName.equals( oldColName ) )
                    {
                        String convertedOldColName = JSExpressionUtil.bindingName2Expression( oldColName );
                        String convertedNewColName = JSExpressionUtil.bindingName2Expression( newColName );
                        // The expression is rebuilt around the renamed reference, and the end
                        // index is moved by the change in length so the next search starts after
                        // it. Example: renaming row["A"] to row["AB"] moves the end one position
                        // to the right.
                        s = s.substring( 0, colNameStart )
                                + convertedNewColName
                                + s.substring( colNameEnd + 1 );
                        colNameEnd = colNameEnd
                                + ( convertedNewColName.length( ) - convertedOldColName.length( ) );
                        update = true;
                    }
                }

                colNameStart = s.indexOf( "row[", //$NON-NLS-1$
                        colNameEnd );
                if ( colNameStart < 0 )
                {
                    colNameStart = s.indexOf( "data[", colNameEnd );
                }
            }
            // Only filters with at least one rename and no removal are written back.
            if ( update )
            {
                filter.setExpr( s );
            }
        }

        // Remove filters on deleted columns.
        for ( Iterator iter = toBeRemoved.iterator( ); iter.hasNext( ); )
        {
            // Filters are removed after the iteration, so the property is not changed while it is
            // being iterated. A failed removal is logged.
            FilterConditionHandle filter = ( FilterConditionHandle ) iter.next( );
            try
            {
                filterProperty.removeItem( filter );
            }
            catch ( PropertyValueException e )
            {
                logger.log( Level.WARNING, e.getMessage( ) );
            }
        }
    }

    /**
     * Updates existing chart column bindings, so that every chart data series
     * refers to the table column mapped from its chart column. This method can
     * also be used in the condition that table columns are not used as chart
     * bindings.
     * 
     * @param eih
     *            Extended item handle of chart report item.
     * @param th
     *            Table handle of chart data source.
     * @param table2ChartColumnMapping
     *            Chart column mapping used to get tableColumn.
     * @throws SemanticException
     */
    static public void updateExistChartColumnBindings( ExtendedItemHandle eih,
            TableHandle th, Locale locale, HashMap table2ChartColumnMapping,
            long chartNumber ) throws SemanticException
    {
        // Bindings and filters are updated first. The stored model's queries are then rewritten in
        // place, without copying or committing it again.
        updateChartDataBindings( eih, th, false, table2ChartColumnMapping );

        // Update X
        Chart chartModel = null;
        try
        {
            chartModel = ( ( Chart ) eih.getReportItem( )
                    .getProperty( "chart.instance" ) ); //$NON-NLS-1$
        }
        catch ( ExtendedElementException e )
        {
            ChartUtils.getLogger( ).log( Level.SEVERE,
                    "Failed to get chart instance -- " + e.getMessage( ) ); //$NON-NLS-1$
            e.printStackTrace( );
        }

        Series dsz = null;
        SeriesDefinition osXAxis = null;

        if ( chartModel instanceof ChartWithAxes )
        {
            Axis xAxis = ( ( ChartWithAxes ) chartModel ).getAxes( ).get( 0 );

            osXAxis = xAxis.getSeriesDefinitions( ).get( 0 );
            dsz = osXAxis.getSeries( ).get( 0 );
        }
        else
        {
            osXAxis = ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 );
            dsz = osXAxis.getSeries( ).get( 0 );
        }

        // The category query is the first data definition of the first series on axis 0, or of the
        // top-level definition when there are no axes.
        QueryImpl oQuery = ( QueryImpl ) dsz.getDataDefinition( )
                .get( 0 );

        // With an empty mapping, getTableColumnName returns the same name and the query is left
        // unchanged.
        String exp = JSExpressionUtil.expression2BindingName( getScriptExpressionValue( oQuery ) );
        String columnName = getTableColumnName( exp, table2ChartColumnMapping );

        assert columnName != null;

        if ( !columnName.equals( exp ) )
            setScriptExpressionValue( oQuery,
                    JSExpressionUtil.bindingName2Expression( columnName ) );

        Iterator itYQuery;
        if ( chartModel instanceof ChartWithAxes )
        {
            Axis xAxis = ( ( ChartWithAxes ) chartModel ).getAxes( ).get( 0 );

            itYQuery = ( ( AxisImpl ) xAxis.getAssociatedAxes( ).get( 0 ) ).getSeriesDefinitions( )
                    .iterator( );
        }
        else
        {
            itYQuery = ( ( SeriesDefinitionImpl ) ( ( ChartWithoutAxes ) chartModel ).getSeriesDefinitions( )
                    .get( 0 ) ).getSeriesDefinitions( ).iterator( );
        }

        // Update the query of every y series to the mapped table column.
        while ( itYQuery.hasNext( ) )
        {
            SeriesDefinition sd = ( SeriesDefinition ) itYQuery.next( );
            // Queries are visited from last to first. Each mapped query is rewritten and put back;
            // unmapped ones are logged and left as they were.
            EList eQuery = sd.getDesignTimeSeries( ).getDataDefinition( );
            for ( int i = eQuery.size( ) - 1; i >= 0; i-- )
            {
                QueryImpl oYQuery = ( QueryImpl ) eQuery.get( i );
                if ( oYQuery != null )
                {
                    String tmp1 = JSExpressionUtil.expression2BindingName( getScriptExpressionValue( oYQuery ) );
                    String tmp2 = getTableColumnName( tmp1,
                            table2ChartColumnMapping );
                    if ( tmp2 == null )
                    {
                        logger.log( Level.WARNING, "Column Binding error: "
                                + tmp1 );
                        continue;
                    }
                    setScriptExpressionValue( oYQuery,
                            JSExpressionUtil.bindingName2Expression( tmp2 ) );
                    // Removing and re-adding at index i keeps the list in the same order.
                    eQuery.remove( i );
                    eQuery.add( i, oYQuery );
                }
            }

        }

    }

    /**
     * Updates group mask for the chart x axis column.
     * 
     * @param th
     * @param cp
     */
    static public void updateGroupMask( TableHandle th, ChartProperties cp )
    {
        // Marks the chart's x column as grouped when a table group uses it.
        TableColumnDefinition tcdXAxis = cp.getDataBinding( )
                .getXAxis( )
                .getColumnData( );
        updateGroupMask( th, tcdXAxis );
    }

    /**
     * Updates group mask for defined table column definition.
     * 
     * @param th
     * @param tcd
     */
    static private void updateGroupMask( TableHandle th,
            TableColumnDefinition tcd )
    {
        // Only ever sets the flag to true; a column that is no longer grouped keeps its old mark.
        if ( isColumnGrouped( th, tcd ) )
        {
            tcd.setIsGrouped( true );
        }

    }

    /**
     * Updates group mask for defined table column definitions.
     * 
     * @param th
     * @param tcds
     */
    static private void updateGroupMask( TableHandle th,
            TableColumnDefinition[] tcds )
    {
        // Applies the single-column check to each definition in turn.
        for ( TableColumnDefinition tcd : tcds )
        {
            updateGroupMask( th, tcd );
        }
    }

    /**
     * Determines if a column is valid.
     * 
     * @param columnBinding
     * 
     * @return boolean
     * 
     * @exception none
     */
    static private boolean validcolumnBinding( String columnBinding )
    {
        // Only use the normal column binding.
        return !( TableAdapterUtil.isiPortalInternalUse( columnBinding ) );
    }

    /**
     * Sets the navigation buttons of a chart.
     * 
     * @param chartGeneralHelper
     * @param chartModel
     * @param chartProperties
     * @param locale
     * 
     * @return void
     * 
     * @exception SemanticException
     */
    public static void setChartNavigation( IChartGeneralHelper chartGeneralHelper,
            Chart chartModel, ChartProperties chartProperties, Locale locale )
            throws SemanticException
    {
        // Copies the range selector, bottom slider and scroll bar flags from the appearance
        // settings to the helper.
        chartGeneralHelper.pRangeSelector( )
                .set( chartProperties.getApperance( ).getShowRangeSelector( ) );

        chartGeneralHelper.pNavigator( )
                .set( chartProperties.getApperance( ).getShowBottomSlider( ) );

        chartGeneralHelper.pScroll( )
                .set( chartProperties.getApperance( ).getShowScrollBar( ) );
    }

    /**
     * Returns the value of the definition expression of a query.
     * 
     * @param oQ
     * 
     * @return the expression value, or null if there is none
     */
    public static String getScriptExpressionValue( Query oQ )
    {
        // A null query, or one without a definition expression, gives null.
        String scriptExp = null;
        if ( oQ != null && oQ.getDefinitionExpression( ) != null )
        {
            scriptExp = oQ.getDefinitionExpression( ).getValue( );
        }
        return scriptExp;
    }

    /**
     * Sets the value of the definition expression of a query.
     * 
     * @param query
     * @param Value
     */
    public static void setScriptExpressionValue( Query query, String Value )
    {
        // A null query is ignored. A query without a definition expression gets a new one holding
        // the value.
        if ( query != null )
        {
            ScriptExpression exp = query.getDefinitionExpression( );
            if ( null == exp )
            {
                exp = new ScriptExpression( );
            }
            exp.setValue( Value );
            query.setDefinitionExpression( exp );
        }
    }
}
