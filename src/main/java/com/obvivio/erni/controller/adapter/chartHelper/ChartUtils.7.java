package com.obvivio.erni.controller.adapter.chartHelper;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.YAxis;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.chart.examples.radar.model.type.RadarSeries;
import org.eclipse.birt.chart.examples.radar.model.type.impl.RadarSeriesImpl;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.DialChart;
import org.eclipse.birt.chart.model.attribute.DataPointComponent;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.LineDecorator;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.RiserType;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.type.AreaSeries;
import org.eclipse.birt.chart.model.type.BarSeries;
import org.eclipse.birt.chart.model.type.BubbleSeries;
import org.eclipse.birt.chart.model.type.DialSeries;
import org.eclipse.birt.chart.model.type.DifferenceSeries;
import org.eclipse.birt.chart.model.type.GanttSeries;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.model.type.ScatterSeries;
import org.eclipse.birt.chart.model.type.StockSeries;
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
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.emf.common.util.EList;

public class ChartUtils {

    /**
     * Fills in one tooltip format per value slot of a stock series. It does nothing when the data
     * point has no components, and chart plugin errors are rethrown as ExecutionException.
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
                oldDpc = ( DataPointComponent ) ( ( series.getDataPoint( ) ).getComponents( ) ).get( 0 );
                // Three copies of the first data point component are appended, giving four
                // components in all, one per stock value slot that the loop below fills; running
                // this twice on the same series would keep appending more.
                for ( int j = 0; j < 3; j++ )
                {
                    dpcs.add( ( ( DataPointComponent ) oldDpc ).copyInstance( ) );
                }

                // The loop reads tt[0] to tt[3] and formatSpecifierStrs.get(0) to get(3), so both
                // must hold at least four entries or an index exception is thrown.
                for ( int i = 0; i < 4; i++ )
                {
                    switch ( i )
                    {
                        // Case 0 has no break, so it falls through into case 1 and sets index 0
                        // again; the result is the same as with a break because both cases use
                        // tt[i].
                        case 0 :
                            ( ( DataPointComponent ) dpcs.get( i ) ).setOrthogonalType( tt[i] );
                        case 1 :
                            ( ( DataPointComponent ) dpcs.get( i ) ).setOrthogonalType( tt[i] );
                            break;
                        case 2 :
                            ( ( DataPointComponent ) dpcs.get( i ) ).setOrthogonalType( tt[i] );
                            break;
                        case 3 :
                            ( ( DataPointComponent ) dpcs.get( i ) ).setOrthogonalType( tt[i] );
                            break;
                    }
                    // A null entry or "General Number" (compared case-insensitively) clears the
                    // format specifier, so the chart falls back to its own default number
                    // formatting.
                    if ( formatSpecifierStrs.get( i ) != null
                            && !"General Number".equalsIgnoreCase( formatSpecifierStrs.get( i ) ) ) //$NON-NLS-1$
                    {
                        // The specifier is created with an empty pattern and then given the real
                        // one; any "{RoundingMode...}" suffix is removed first. For example
                        // "#,##0.00{RoundingMode=HALF_UP}" becomes "#,##0.00".
                        JavaNumberFormatSpecifier formatSpecifier = JavaNumberFormatSpecifierImpl.create( "" ); //$NON-NLS-1$
                        formatSpecifier.setPattern( formatSpecifierStrs.get( i )
                                .replaceAll( "\\{RoundingMode.+\\}", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$
                        ( ( DataPointComponent ) dpcs.get( i ) ).setFormatSpecifier( formatSpecifier );
                    }
                    else
                    {
                        ( ( DataPointComponent ) dpcs.get( i ) ).setFormatSpecifier( null );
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
     * Builds one format pattern per value column. Index 0 of the list is skipped because it is the
     * category column, so a list of size n gives n - 1 patterns in the same order as the value
     * series.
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
            // A summary table takes the pattern from the group data item of columnName; a detail
            // table takes it from the bound column's format for the mapped SQL type. Either way a
            // null pattern is added as it is, which keeps the positions aligned.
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
     * Builds one dial series for the value column at the given index. The query expression is the
     * binding name passed through replaceQuerySyntax, and the series identifier is the column's
     * display name.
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
            // createDefault and create are chosen to match the way the series itself was created
            // above.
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

        // This call has no effect because setMeterChartRange has an empty body.
        setMeterChartRange( dialSerie );

        return dialSerie;
    }

    private static void setMeterChartRange( DialSeries dialSerie )
    {

    }
    
    /**
     * Adds one series definition holding one pie series for each value column from index 1 upward.
     * The y-grouping query is attached only to the first definition (i == 1).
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

        // Y-grouping counts as on only when the flag is non-null and true and a grouping column
        // name is set; getYGroupingOn must be non-null whenever the flag is true, or length()
        // throws.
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
        // Tooltip formats are applied once all series exist, because serieList has to line up
        // index by index with valueSeriesList from position 1 onward.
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
        YAxis[] yAxes = sProp.getApperance( )
                .getYAxes( )
                .getYAxis( );
        // Only the first y axis decides whether y-grouping is on; yAxes must have at least one
        // element.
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
                // Unlike the pie chart, each radar series definition gets its own new grouping
                // query and ascending sort, not just the first one.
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
        // The cast is valid because the "Radar Chart" branch of createTypeSpecificSeries always
        // returns a RadarSeries.
        RadarSeries radarSerie = (RadarSeries) createTypeSpecificSeries( "Radar Chart", //$NON-NLS-1$
                isDefaultChart );
        String originalDataTag = dataSource.getName( );

        // create query from dataSource
        if ( sProp.getDataBinding( ).getCubeName( ) != null
                && !"".equalsIgnoreCase( sProp.getDataBinding( )
                        .getCubeName( ) ) )
        {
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
     * Builds the query for the y-grouping column. With no unit set, the column data type code
     * chooses one: 2 gives days and 3 gives seconds. Any other code, or a null type, leaves the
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
            // The unit is looked up by its literal name; when the name is not recognised, gut is
            // null and the query stays ungrouped.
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
            // The grouping is always date/time with an interval of 1, so each group covers one
            // unit, such as one day.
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
            // A negative size from getFontSize is treated as unset, and 16 is used instead.
            if ( fontSize < 0 )
            {
                //set the default font size
                fontSize = 16;
            }
            // The series title uses two thirds of the chart title size; with the default of 16
            // that gives about 10.67.
            pieSerie.getTitle( )
                    .getCaption( )
                    .getFont( )
                    .setSize( fontSize * 2 / 3 );
        }

        // Explosion 1 pushes each slice slightly out from the centre.
        pieSerie.setExplosion( 1 );
        // create query from dataSource
        String originalDataTag = replaceQuerySyntax(((ComputedColumn) valueSeriesList.get( index )).getName());
        Query query = QueryImpl.create(originalDataTag);

        pieSerie.setVisible( true );
        // The series identifier is the column display name; the query uses the binding name, so
        // the two can differ.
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
        // This only applies to HTML5 charts, because the tooltip is set through a client-side
        // script property.
        if (!isHtml5Chart(handle))
            return;

        // set default tooltip, if not set
        if (sProp.getDataBinding().isShowTooltip()) {
            String tooltipContent = ChartUtils.getTooltipValue(sProp
                    .getDataBinding().getTooltipValue());
            // The script is added only when tooltips are on and no tooltip text is given. It shows
            // the slice percentage with two decimals, using the locale's decimal and grouping
            // separators, for example "12,50%" under a German locale.
            if (tooltipContent.equals("")) {
                // need to display tooltip as percentage
                DecimalFormat numberFormat = (DecimalFormat) NumberFormat
                        .getInstance(locale);
                DecimalFormatSymbols symbols = numberFormat
                        .getDecimalFormatSymbols();
                String formatter = "beforeGeneration: function(options){  options.tooltip = { formatter: function(){return actuate.report.HTML5Chart.Highcharts.numberFormat(this.percentage, 2, '"
                        + symbols.getDecimalSeparator() + "' , '"
                        + symbols.getGroupingSeparator() + "' ) + '%';}};},"; //$NON-NLS-1$
                // The script is stored under the "jschart.client.script" property, so it replaces
                // any earlier value set on that key.
                ChartUtil.setExtendedProperty(cwa, "jschart.client.script", formatter); //$NON-NLS-1$
            }
        }
    }

    private static void setSubTypeForMeterChart(DialChart chart, String subType) {
        // "Superimposed" is matched ignoring case, but "Superimposed Meter Chart" must match
        // exactly; any other value turns superimposition off.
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
     * Chart type names are matched ignoring case. Any name not listed, including null-safe unknown
     * values, falls back to a bar series, and "Pyramid Chart" becomes a bar series with triangle
     * risers.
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
            series = isDefaultChart ? (RadarSeries) RadarSeriesImpl.createDefault( )
                    : (RadarSeries) RadarSeriesImpl.create( );
        }
        else
        {
            series = isDefaultChart ? (BarSeries) BarSeriesImpl.createDefault( )
                    : (BarSeries) BarSeriesImpl.create( );
        }

        return series;
    }

    /**
     * Returns true when the expected binding names, taken in x, y1, y2 order and, for stock charts
     * with more than three y bindings, also y3 and y4, differ from the handle's column bindings in
     * order or count. Names are compared ignoring case.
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
            // The extra stock bindings are added even when they are null or empty; the loop below
            // skips those entries, so they never use up a column.
            if ( cProp.getChartType( ).getType( ).equalsIgnoreCase( "Stock Chart" ) //$NON-NLS-1$
                    && yBindingsize > 3 )
            {
                id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[2] );

                bindings.add( id );

                id = ChartPropertyUtil.getBindingNameFromAxisDataBinding( yAxes[3] );

                bindings.add( id );

            }
        }
        Iterator iterator = handle.getColumnBindings( ).iterator( );
        for ( int i = 0; i < bindings.size( ); i++ )
        {
            if ( bindings.get( i ) != null && bindings.get( i ).length( ) > 0 )
            {
                String bindingName = bindings.get( i );
                ComputedColumnHandle column;
                // Running out of column bindings before the expected names are all matched means
                // the bindings have changed.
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

        // Column bindings left over after every name has been matched also count as a change.
        if ( iterator.hasNext( ) )
        {
            return true;
        }
        return false;
    }
}
