package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.chart.reportitem.util.ChartItemUtilEx;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVBaseChartMetadata;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.chart.IIVSeriesDefinition;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;
import com.ibm.icu.util.ULocale;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.type.impl.StockSeriesImpl;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;

/**
 * Base chart metadata object that builds the JSON objects describing the
 * chart's different metadata types.
 * <p>
 * This base class provides the metadata that is common to all chart types,
 * like base properties, formatting details, bindings and filters. Subclasses
 * supply the chart being inspected and its category and series sets.
 * @see com.obvivio.iv.metadata.impl.IVElementMetadata
 */
public abstract class IVBaseChartMetadata extends IVElementMetadata implements IIVBaseChartMetadata
{

    /**
     * The metadata types common to all charts.
     * @see getMetadata(String type_in) 
     */
    protected static Set<String> BASIC_METADATA_TYPES = null;
    /**
     * Insertion order is kept by the LinkedHashSet, so the types come out in the order listed. The
     * set is wrapped unmodifiable; callers cannot alter it, though the field itself stays
     * reassignable.
     */
    static
    {
        Set<String> types = new LinkedHashSet<String>( );

        types.add( "Base" );
        types.add( "Binding" );
        types.add( "Filter" );
        types.add( "Format" );
        types.add( "CanDrill" );
        types.add( "Categories" );
        types.add( "Series" );

        BASIC_METADATA_TYPES = Collections.unmodifiableSet( types );
    }

    protected IVBaseChartMetadata( IIVContext context_i )
    {
        super( context_i );
    }

    /**
     * Adds the one advanced filter allowed for this chart
     * @return any advanced (N, top bottom filters etc) that exist on the chart
     */
    @Override
    protected IIVFilter getAdvancedFilter( )
    {
        return getBaseChart( ).getViewTimeAdvancedFilter( );
    }

    /**
     * Adds a list advanced filters allowed for this chart
     * @return advanced filters (N, top bottom filters etc) that exist on the
     *         chart
     */
    protected List<IIVFilter> getAdvancedFilters( )
    {
        return getBaseChart( ).getViewTimeAdvancedFilters( );
    }

    /**
     * Returns the general chart pieces of metadata.
     * 
     * @return a JSONObject with chart details
     * @throws JSONException - something went wrong with the JSON
     * @throws IVExecutionException - something went wrong with the charting
     *             extraction
     */
    @Override
    public JSONObject getBase( ) throws JSONException, IVExecutionException
    {
        IIVBaseChart chart = getBaseChart( );
        JSONObject base = new JSONObject( );
        boolean sharedBinding = chart.isSharedBinding( );
        boolean isCube = chart.isCubeBased( );
        
        // Export is never allowed for PLS reports
        boolean allowExport = chart.isAllowExport( );
        boolean isPLS = context.isPLSReport( );
        // A PLS report overrides the chart's own export setting, so "isAllowExport" is false there
        // regardless of the chart.
        if( isPLS )
        {
            allowExport = false;
        }
        boolean axisChart = ChartCubeUtil.isAxisChart( chart.getChartHandle( ) );
        // Axis charts also count as measure views, so an axis chart sets both "isMeasureView" and
        // "isAxisChart".
        boolean measureView = ChartCubeUtil.isPlotChart( chart.getChartHandle( ) )
                || ChartCubeUtil.isAxisChart( chart.getChartHandle( ) );
        boolean hasBoundData = false;
        
        // hasBoundData requires both a data set on the handle and at least one viewable binding. A
        // chart without its own data set reports no bound data even if it has bindings.
        if (chart.getChartHandle().getDataSet() != null)
        {
            List<IIVColumnBinding> viewableBindings = chart.getColumnBindings( );
            if( viewableBindings != null && !viewableBindings.isEmpty( ) )
            {
                hasBoundData = true;
            }
        }
        
        // Build the standard top-level attributes all charts have
        makeJsonViewAttributes( base, chart.getChartHandle( ) );

        // Special chart material data
        if (isCube)
        {
            base.put( "isCube", isCube );
        }
        
        if ( sharedBinding )
        {
            base.put( "isSharedBinding", sharedBinding );
        }

        if ( measureView )
        {
            base.put( "isMeasureView", measureView );
        }

        if (hasBoundData)
        {
            base.put( "hasBoundData", hasBoundData );
        }
        
        base.put( "isAllowExport", allowExport );
        base.put( "isAxisChart", axisChart );

        base.put( "chartType", chart.getType( ) );
        // gadgetType repeats chartType, so both keys always carry the same value.
        base.put( "gadgetType", chart.getType( ) );
        base.put( "chartSubType", chart.getSubType( ) );
        base.put( "supportPercentStacked", supportPercentStacked( ) );

        base.put( "dimension", chart.getDimention( ) );

        if ( chart.isPartChart( ) )
        {
            base.put( "partChart", true );
        }
        
        if ( chart instanceof IIVFlashChart )
        {
            String hyperlink = ((IIVFlashChart) chart).getHyperlinkProperty( );
            if (hyperlink != null)     
            {
                base.put( "copyHyperlink",
                        hyperlink);
            }
            // keepCubeHierarchy is written for every flash chart, unlike the hyperlink, which is
            // omitted when null.
            base.put("keepCubeHierarchy", ((IIVFlashChart) chart).getKeepCubeHierarchy());
        }
        
        if (chart instanceof IVHTML5Chart )
        {
            base.put("isJSType", true);
        }
        else if (true == ((Boolean)(new ActuateChartGeneralHelper(chart.getChartHandle( )).pJSType( ).get( ))).booleanValue( ))
        {
          base.put("isJSType", true);
        }
        
        return base;
    }

    /**
     * Percent stacking is not supported when any Y axis holds a stock series.
     */
    private boolean supportPercentStacked( )
    {
        IIVBaseChart chart = getBaseChart( );
        if ( chart != null )
        {
            IIVAxisY[] yAxis = chart.getAxisY( );
            if ( yAxis != null )
            {
                for ( int i = 0; i < yAxis.length; i++ )
                {
                    IIVSeriesDefinition[] seriesDefinitions = yAxis[i].getSeriesDefinitions( );
                    if ( seriesDefinitions != null )
                    {
                        for ( int j = 0; j < seriesDefinitions.length; j++ )
                        {
                            // A single stock series on any Y axis is enough to disable percent
                            // stacking for the whole chart.
                            if ( seriesDefinitions[j].getSeries( )
                                    .getSeriesHandle( ) instanceof StockSeriesImpl )
                            {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // With no chart, no Y axes or no series, percent stacking is reported as supported.
        return true;
    }

    /**
     * @return the base chart object that is being inspected
     */
    protected abstract IIVBaseChart getBaseChart( );

    /**
     * The basic metadata is what is common to all chart types.
     * @return an immutable set of supported metadata types
     * @see BASIC_METADATA_TYPES
     */
    @Override
    public Set<String> getBasicMetadataTypes( )
    {
        return BASIC_METADATA_TYPES;
    }
    
    /**
     * Returns a JSON object of all bindings keyed by name, each marked with
     * whether it is a viewable binding.
     */
    @Override
    public JSONObject getBindings( ) throws JSONException, IVExecutionException
    {

        List<IIVColumnBinding> bindings = getColumnBindings( false );
        List<IIVColumnBinding> viewableBindings = getColumnBindings( true );

        JSONObject atts = new JSONObject( );

        int baseId = 0;

        for( IIVColumnBinding viewableBinding : viewableBindings )
        {
            JSONObject att = new JSONObject( );
            boolean wasRegistered = false;

            // Names are matched case-insensitively. Every full binding whose name matches is
            // written, so two bindings differing only in case both land under their own keys with
            // the same baseId.
            for( IIVColumnBinding binding : bindings )
            {
                if( binding != null
                        && binding.getName( )
                                .equalsIgnoreCase( viewableBinding.getName( ) ) )
                {
                    // baseId counts viewable bindings, not all bindings. The id therefore follows
                    // the position in the viewable list.
                    att = makeJsonBinding( binding, baseId );
                    att.put( "isViewableBinding", true );
                    wasRegistered = true;
                    atts.put( binding.getName( ), att );
                }
            }

            // A viewable binding with no counterpart in the full list is still reported, but
            // marked not viewable.
            if( !wasRegistered )
            {
                att = makeJsonBinding( viewableBinding, baseId );
                att.put( "isViewableBinding", false );
                atts.put( viewableBinding.getName( ), att );
            }
            // baseId advances once per viewable binding, whether it matched or not. The ids
            // therefore stay 0, 1, 2... in viewable-list order.
            baseId++;
        }

        return atts;
    }

    /**
     * Get the categories extracted from the current chart data, sorted. Returns
     * an empty array when no categories are available.
     */
    public JSONArray getCategories( ULocale locale ) throws IVExecutionException
    {
        JSONArray jArray = new JSONArray( );
        Set<String> categorySet = getCategorySet( locale );
        // Both a null set and an empty set yield an empty array, never null.
        if (categorySet != null && !categorySet.isEmpty( ))
        {
            Object categoryArray[] = categorySet.toArray( );
            // Sorting uses natural ordering. This requires mutually comparable elements, which
            // holds for the declared String set.
            Arrays.sort( categoryArray );
            for( Object obj : categoryArray )
            {
                jArray.add( obj );
            }
        }
        return jArray;        
    }
    
    /**
     * Gets the categories that have been extracted from the chart data.
     * @return the category names, or null if none are available
     */
    protected abstract Set<String> getCategorySet( ULocale locale ) throws IVExecutionException;

    /**
     * This method returns the formatting information of the chart: axes,
     * title, legend, size and output format.
     */
    @Override
    public JSONObject getChartFormat( ) throws JSONException
    {
        IIVBaseChart chart = getBaseChart( );
        JSONObject jformat = new JSONObject( );
        jformat.put( "xAxis", getXAxisDef( chart ) );        
        jformat.put( "yAxis" , getYAxisArrayDef( chart ));
        jformat.put( "title", getTitleDef( chart ) );        
        jformat.put( "legend", getLegendDef( chart ) );

        jformat.put( "width",
                ChartUtils.convertToLocalizedlSize( context.getLocale( ),
                        chart.getWidth( ) ) );
        jformat.put( "height",
                ChartUtils.convertToLocalizedlSize( context.getLocale( ),
                        chart.getHeight( ) ) );
        // Max sizes are passed through raw, while width and height are localized first.
        jformat.put( "maxWidth", chart.getMaxWidth( ) );
        jformat.put( "maxHeight", chart.getMaxHeight( ) );
        // "flipAxis" is only written when the chart orientation is flipped.
        if ( chart.getOrientation( ) )
        {
            jformat.put( "flipAxis", true );
        }
        
        String chartFormat = 
            ChartItemUtilEx.getChartOutputFormat( chart.getChartHandle( ) );
        jformat.put( "chartFormat",  chartFormat);

        return jformat;
    }

    /**
     * Returns only the viewable column bindings.
     * @see #getColumnBindings( boolean )
     */
    @Override
    protected List<IIVColumnBinding> getColumnBindings( )
    {
        return getBaseChart( ).getColumnBindings(true);
    }

    /**
     * Returns the column bindings that have been registered.
     * @param viewableOnly_i - return only viewable bindings
     * @return the column bindings associated with this chart
     */
    protected List<IIVColumnBinding> getColumnBindings( boolean viewableOnly_i)
    {
        return getBaseChart( ).getColumnBindings( viewableOnly_i );
    }   
    
    /**
     * Puts the canDrill... flags and the matching names into the JSON object.
     * @return - the drill info for this chart
     */
    protected JSONObject getDrill( ) throws JSONException,
            IVExecutionException
    {
        JSONObject json = new JSONObject( );
        json.put( "canDrillUpFromCategories",
                getBaseChart( ).canDrillUpFromCategories( ) );
        json.put( "canDrillUpFromSeries", getBaseChart( ).canDrillUpFromSeries( ) );
        json.put( "canDrillDownFromCategories",
                getBaseChart( ).canDrillDownFromCategories( ) );
        json.put( "canDrillDownFromSeries",
                getBaseChart( ).canDrillDownFromSeries( ) );
        
        JSONArray upCat = new JSONArray();
        JSONArray upSer = new JSONArray();
        JSONArray downCat = new JSONArray();
        JSONArray downSer = new JSONArray();
        
        upCat.addAll( getBaseChart( ).canDrillUpFromCategoriesNames( ) );
        upSer.addAll( getBaseChart( ).canDrillUpFromSeriesNames( ) );
        downCat.addAll( getBaseChart( ).canDrillDownFromCategoriesNames( ) );
        downSer.addAll( getBaseChart( ).canDrillDownFromSeriesNames( ) );
        
        json.put( "canDrillUpFromCategoriesNames", upCat);
        json.put( "canDrillUpFromSeriesNames",upSer);
        json.put( "canDrillDownFromCategoriesNames", downCat);
        json.put( "canDrillDownFromSeriesNames", downSer);
        
        return json;
    }

    /**
     * The view time filter for a particular column name.
     * @param column_i - the column name that is being filtered on
     * @return a simple (not N or top/bottom filter) operated on this column
     */
    @Override
    protected IIVFilter getElementFilter( String column_i )
            throws IVExecutionException
    {
        return getBaseChart( ).getViewTimeSimpleFilter( 
                column_i );
    }

    /**
     * Gets the view time top bottom N filter
     * @return - the top bottom filter for the chart
     */
    @Override
    protected IIVFilter getElementTopBottomFilter( String expression_i )
    {
        return getBaseChart( ).getViewTimeTopBottomFilter( expression_i );
    }

    /**
     * @return the view time filters of the chart
     */
    @Override
    protected List<IIVFilter> getElementFilters( )
    {
        return getBaseChart( ).getViewTimeFilters( );
    }

    /**
     * Returns information about the filters registered. For cube based
     * charts, this includes the advanced filters.
     * 
     * @return the filter details / summary
     * @throws JSONException - something broke in delivering the metadata
     * @throws IVExecutionException - something broke in delivering the metadata
     */
    @Override
    public JSONObject getFilters( ) throws JSONException, IVExecutionException
    {
        JSONObject atts = super.getFilters( );

        // Cube based charts also expose their advanced filters
        if( getBaseChart( ).isCubeBased( ) )
        {
            JSONArray advancedFilters = new JSONArray( );
            List<IIVColumnBinding> bindings = getColumnBindings( true );
            List<IIVFilter> advancedFilterApis = getAdvancedFilters( );

            // The "advancedFilters" key is only added when at least one advanced filter exists.
            // Cube charts without any filters omit it.
            if( advancedFilterApis != null && advancedFilterApis.size( ) > 0 )
            {
                for( int i = 0; i < advancedFilterApis.size( ); i++)
                {
                    // Each filter is described against the viewable bindings only, in the context
                    // locale.
                    JSONArray advancedFilter1 = makeJsonAdvancedFilter( 
                            advancedFilterApis.get( i ),
                            bindings,
                            context.getLocale( ),
                            false );
                    
                    advancedFilters.add( advancedFilter1 );

                }
                atts.put( "advancedFilters", advancedFilters );
            }
        }

        return atts;
    }

    protected JSONObject getLegendDef( IIVBaseChart chart )
            throws JSONException
    {
        JSONObject legendAtt = new JSONObject( );

        IIVLegend legend = chart.getLegend( );
        // "visible" is only written when the legend is hidden, so a missing key means visible.
        if ( !legend.isVisible( ) )
        {
            legendAtt.put( "visible", false );
        }
        
        // The cast assumes the JS type property holds a Boolean. A null value there would throw a
        // NullPointerException on unboxing.
        boolean isJSType = ((Boolean) new ActuateChartGeneralHelper(chart.getChartHandle( )).pJSType( ).get( )).booleanValue( );
        
        legendAtt.put( "position", legend.getPosition( ) );
        legendAtt.put( "title", legend.getTitle( ) );
        // JS-typed charts always report the legend title as hidden, regardless of the legend
        // setting.
        legendAtt.put( "titleVisible", isJSType?false:legend.isTitleVisible( ) );
        return legendAtt;
    }

    /**
     * Returns the metadata of the given type; types not handled here are
     * passed on to the superclass.
     * @see BASIC_METADATA_TYPES
     */
    @Override
    public Object getMetadata( String type_in )
            throws JSONException, IVExecutionException
    {
        // Matching is exact and case-sensitive. A null type_in throws a NullPointerException here.
        // "ResultSet" is served although it is not listed among the basic types.
        if ( type_in.equals( "Base" ) )
        {
            return getBase( );
        }
        else if ( type_in.equals( "Format" ) )
        {
            return getChartFormat( );
        }
        else if ( type_in.equals( "Binding" ) )
        {
            return getBindings( );
        }
        else if ( type_in.equals( "Filter" ) )
        {
            return getFilters( );
        }
        else if ( type_in.equals( "ResultSet" ) )
        {
            return getResultSets( );
        }
        else if ( type_in.equals( "CanDrill" ) )
        {
            return getDrill( );
        }
        else if ( type_in
                .equals( "Categories" ) )
        {
            // The context's Java locale is converted to an ICU ULocale for category and series
            // extraction.
            return getCategories( ULocale.forLocale( context.getLocale( ) ) );
        }
        else if ( type_in
                .equals( "Series" ) )
        {
            return getSeries( ULocale.forLocale( context.getLocale( ) ) );
        }
        else 
        {
            return super.getMetadata( type_in );
        }
    }

    @Override
    public Object getResultSets( ) throws JSONException,
            IVExecutionException
    {
        return makeJsonResultSets( getBaseChart( ), context );
    }

    /**
     * Gets the series found in the chart data, sorted. Returns an empty array
     * when no series are available.
     * @param localeIn_i - the locale used to extract the series
     */    
    public JSONArray getSeries( ULocale localeIn_i ) throws IVExecutionException
    {
        JSONArray jArray = new JSONArray( );

        Set<String> series = getSeriesSet( localeIn_i );
        if ( series != null && !series.isEmpty( ) )
        {
            // Always return these in order

            Object arr[] = series.toArray( );
            Arrays.sort( arr );

            for ( Object obj : arr )
            {
                jArray.add( obj );
            }
        }
        return jArray;
    }
    
    /**
     * Gets the series names of the chart.
     * @return - a set of series names
     */
    protected abstract Set<String> getSeriesSet( ULocale localeIn_i  ) throws IVExecutionException;

    /**
     * @return - slicer filters for the chart
     */
    @Override
    protected List<IIVFilter> getSlicer( )
    {
        return getBaseChart( ).getSlicer( );
    }

    protected JSONObject getTitleDef( IIVBaseChart chart )
            throws JSONException
    {
        JSONObject titleAtt = new JSONObject( );

        // The title is fetched twice in the context locale. When it is null, the "title" key is
        // omitted.
        if(chart.getTitle( context.getAcLocale( ) ) != null)
        {
            titleAtt.put( "title", chart.getTitle( context.getAcLocale( ) ) );
        }
        // A null title-visible setting is treated as hidden.
        if ( chart.getTitleVisible( ) == null
                || !chart.getTitleVisible( ) )
        {
            titleAtt.put( "visible", false );
        }
        // autoTitle is true only when auto title is on and getTitleIsVisible is non-null and true.
        // Otherwise it is always written as false. This check reads a different getter from the
        // one used for "visible" above.
        if ( chart.getAutoTitle( )
                && chart.getTitleIsVisible( ) != null
                && chart.getTitleIsVisible( ) )
        {
            titleAtt.put( "autoTitle", true );
        }
        else
        {
            titleAtt.put( "autoTitle", false );
        }
        return titleAtt;
    }

    protected JSONObject getXAxisDef( IIVBaseChart chart )
            throws JSONException
    {
        JSONObject xat = new JSONObject( );
        JSONObject cl = new JSONObject( );
        IIVAxisX axisX = chart.getAxisX( );
        if ( axisX.isCategoryAxis( ) )
        {
            xat.put( "categoryAxis", true );
        }
        if ( !axisX.isLabelVisible( ) )
        {
            cl.put( "visible", false );
        }
        if ( axisX.isLabelStaggered( ) )
        {
            cl.put( "stagger", true );
        }
        cl.put( "interval", axisX.getLabelInterval( ) );
        cl.put( "rotation",  axisX.getLabelRotation( context.getLocale( ) ));
        
        xat.put( "categoryLabels", cl );
        xat.put( "title", axisX.getTitle( ) );
        // A null title-visible value counts as hidden, as in the title and Y axis definitions.
        if ( axisX.getTitleVisible( ) == null
                || !axisX.getTitleVisible( ) )
        {
            xat.put( "titleVisible", false );
        }
        // Axis type, grouping and scale apply only to charts with axes. Other charts get just the
        // labels and title.
        if (chart.hasAxes( ))
        {
            String axisType = axisX.getAxisType( );
            xat.put( "dateTimeFormat", axisType );
            IIVSeriesDefinition sd = axisX.getSeriesDefinition( );
            // Series data type defaults to 4; a DateTime axis uses 91
            int seriesDataType = Types.INTEGER;
            if (sd != null )
            {
                seriesDataType = sd.getSeries( ).getSeriesDataType( );
                if( axisType.equals( "DateTime" ) )
                {
                    // A DateTime axis always sends 91 as the data type, whatever the series
                    // reports. The same value is also passed to the min/max scale lookups below.
                    seriesDataType = Types.DATE;
                }
                xat.put( "groupingOn", sd.getGroupingOn( ) );
                xat.put( "groupingEnabled", sd.getGroupingOnFlag( ) );
                xat.put( "dataType", seriesDataType );
            }
   
            
            JSONObject scale = new JSONObject( );
            scale.put( "step", axisX.getScaleStep( context.getLocale( ) ) );
            scale.put( "stepNumber", axisX.getScaleStepNumber( ) );
            scale.put( "max", axisX.getMaxScale( context.getLocale( ), seriesDataType ) );
            scale.put( "min", axisX.getMinScale( context.getLocale( ), seriesDataType ) );
            // The scale always holds four puts by this point, so the size check only matters if
            // every value put was dropped by the JSON library.
            if ( scale.size( ) > 0 )
            {
                xat.put( "scale", scale );
            }
        }
        return xat;
    }
        
    protected JSONArray getYAxisArrayDef( IIVBaseChart chart )
            throws JSONException
    {
        JSONArray jarray = new JSONArray( );
        IIVAxisY[] axisYArray = chart.getAxisY( );

        for ( int i = 0; i < axisYArray.length; i++ )
        {
            JSONObject attributes = new JSONObject( );
            JSONObject scale = new JSONObject( );
            JSONObject cl = new JSONObject( );
            if ( !axisYArray[i].isLabelVisible( ) )
            {
                cl.put( "visible", false );
            }
            if ( axisYArray[i].isLabelStaggered( ) )
            {
                cl.put( "stagger", true );
            }
            cl.put( "interval", axisYArray[i].getLabelInterval( ) );
            cl.put( "rotation",  axisYArray[i].getLabelRotation( context.getLocale( ) ));
            attributes.put( "categoryLabels", cl );
            attributes.put( "title", axisYArray[i].getTitle( ) );
            // A null title-visible value counts as hidden.
            if ( axisYArray[i].getTitleVisible( ) == null
                    || !axisYArray[i].getTitleVisible( ) )
            {
                attributes.put( "titleVisible", false );
            }
            // Charts without axes get only labels and title per Y axis, one entry for each axis in
            // the array.
            if (chart.hasAxes( ))
            {
                attributes.put( "dateTimeFormat", axisYArray[i].getAxisType( ) );
                IIVSeriesDefinition[] sds =  axisYArray[i].getSeriesDefinitions( );
                // Scale uses the data type of the last series, defaulting to 4
                int scaleStepType = Types.INTEGER;
                
                // Scale and dataType are only emitted when the axis has series definitions. An
                // axis with a null array gets neither key.
                if (sds != null)
                {
                    JSONArray array = new JSONArray( );
                    for( int j = 0; j < sds.length; j++ )
                    {
                        if (sds[j]!= null)
                        {
                            // Grouping attributes come only from the first series, index 0. If
                            // that slot is null, no grouping keys are written even when later
                            // series exist.
                            if( j == 0 )
                            {
                                attributes.put( "groupingOn",
                                        sds[j].getGroupingOn( ) );
                                attributes.put( "groupingEnabled",
                                        sds[j].getGroupingOnFlag( ) );
                            }
                            // This is overwritten on every non-null series, so the scale min/max
                            // use the last series' data type. For types [4, 91] the scale uses 91,
                            // while "dataType" still lists both.
                            scaleStepType = sds[j].getSeries( )
                                    .getSeriesDataType( );
                            array.add( sds[j].getSeries( ).getSeriesDataType( ) );
                          }
                    }
                    attributes.put( "dataType", array );

                    scale.put( "step", axisYArray[i].getScaleStep( context.getLocale( ) ) );
                    scale.put( "stepNumber", axisYArray[i].getScaleStepNumber( ) );
                    scale.put( "max",
                            axisYArray[i].getMaxScale( context.getLocale( ),
                                    scaleStepType ) );
                    scale.put( "min",
                            axisYArray[i].getMinScale( context.getLocale( ),
                                    scaleStepType ) );
                    if ( scale.size( ) > 0 )
                    {
                        attributes.put( "scale", scale );
                    }
                }
                
            }

            jarray.add( attributes );
        }
        
        return jarray;
    }

}
