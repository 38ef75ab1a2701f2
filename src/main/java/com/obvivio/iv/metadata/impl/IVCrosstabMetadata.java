/*
 * Builds JSON metadata that describes a crosstab for a client: base view attributes, cell
 * definitions (measures, edge levels and headers), per-cell fonts and data formats, report items
 * and the crosstab's own metadata. getMetadata maps a type name to one of these builders and hands
 * any other name to the superclass. The cell builders share private helpers: makeJsonCell writes a
 * cell's iid and binding fields, getFunctionDescription works out the text of its aggregation
 * function, and getIid finds an iid for a cell that has none. Every builder reads the wrapped
 * crosstab and the inherited context, and no builder keeps state between calls.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVCrosstabMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.crosstab.IIVCrosstabAggregationCell;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.data.adapter.api.timeFunction.TimeFunctionManager;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;

/**
 * Builds the metadata of a crosstab element.
 */
public class IVCrosstabMetadata extends IVElementMetadata implements IIVCrosstabMetadata
{
    private IIVCrosstab ivCrosstab = null;

    public IVCrosstabMetadata( IIVCrosstab iCrosstab, IIVContext context )
    {
        super( context );
        ivCrosstab = iCrosstab;
    }

    public JSONObject getBase( ) throws JSONException, IVExecutionException
    {
        JSONObject base = new JSONObject( );
        makeJsonViewAttributes( base, ivCrosstab.getCrosstabHandle( ) );
        return base;
    }
    

    /**
     * Returns one object with four keys: "direction" (1 when the measure direction is exactly
     * "vertical", 0 for any other value including null), "measures", "levels" and "headers"; the
     * last three are built fresh from the crosstab on each call.
     */
    public JSONObject getCells( ) throws JSONException, IVExecutionException
    {
        JSONObject cells = new JSONObject( );
        
        // measure direction
        if( "vertical".equals( ivCrosstab.getMeasureDirection( ) ) )
        {
            cells.put("direction", 1);
        }
        else
        {
            cells.put("direction", 0);
        }
        
        
        

        // measures
        cells.put( "measures", makeJsonMeasures( ) );

        // edge levels
        cells.put( "levels", makeJsonLevels( ) );

        // aggregation headers of grand totals
        cells.put( "headers", makeJsonHeaders( ) );

        return cells;
    }

    protected List<IIVColumnBinding> getColumnBindings( )
    {
        return ivCrosstab.getColumnBindings( );
    }

    public JSON getCube( ) throws IVExecutionException
    {
        return super.getCube( );
    }

    protected List<IIVFilter> getSlicer( )
    {
        return ivCrosstab.getSlicer( );
    }

    /**
     * A crosstab contributes no element-level filters: this returns a new empty list on each call
     * and getElementFilter returns null for every name, so only getSlicer supplies filters from
     * the crosstab.
     */
    protected List<IIVFilter> getElementFilters( )
    {
        return new ArrayList<IIVFilter>( );
    }

    protected IIVFilter getElementFilter( String filterName )
    {
        return null;
    }

    public IIVElement getElement( )
    {
        return ivCrosstab;
    }

    public IIVCube getIVCube( ) throws IVExecutionException
    {
        return ivCrosstab.getCube( );
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // report item element processing follows
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////

    public Object getMetadata( String metadataType ) throws JSONException,
            IVExecutionException
    {
        // Names are matched case-sensitively; "Binding" and "Filter" go to the inherited builders,
        // and a null metadataType throws NullPointerException here.
        if( metadataType.equals( "Base" ) )
        {
            return getBase( );
        }
        else if( metadataType.equals( "ColumnDef" ) )
        {
            return getCells( );
        }
        else if( metadataType.equals( "ReportItems" ) )
        {
            return getReportItems( );
        }
        else if( metadataType.equals( "Style" ) )
        {
            return getStyles( );
        }
        else if( metadataType.equals( "DataFormat" ) )
        {
            return getDataFormats( );
        }
        else if( metadataType.equals( "DACrosstab" ) )
        {
            return getDACrosstab( );
        }
        else if( metadataType.equals( "Binding" ) )
        {
            return getBindings( );
        }
        else if( metadataType.equals( "Filter" ) )
        {
            return getFilters( );
        }
        else
        {
            return super.getMetadata( metadataType );
        }
    }

    public JSONObject getReportItems( ) throws JSONException
    {
        return IVElementMetadata.makeJsonReportElements( ivCrosstab );
    }

    public Object getDACrosstab( ) throws JSONException, IVExecutionException
    {
        return ivCrosstab.getDACrosstabMetadata( );
    }

    /**
     * Keys each cell's font by the cell iid: the font comes from the cell's first child when that
     * child is a data item or label, otherwise from the cell itself. JSONObject.put replaces the
     * value for an existing key, so if two cells share an iid the later cell's font wins.
     */
    public JSONObject getStyles( ) throws JSONException
    {
        JSONObject styles = new JSONObject( );
        Iterator<IIVCrosstabCell> iter = ivCrosstab.getAllCells( )
                .iterator( );
        while( iter.hasNext( ) )
        {
            Font font = null;
            IIVCrosstabCell cell = iter.next( );
            IIVElement element = cell.getFirstChild( );
            if( element instanceof IIVDataItem )
            {
                font = ( (IIVDataItem)element ).getIVFont( ).getFont( );
            }
            else if( element instanceof IIVLabel )
            {
                font = ( (IIVLabel)element ).getIVFont( ).getFont( );
            }
            else
            {
                font = cell.getFont( );
            }
            styles.put( cell.getIid( ), makeJsonFont( font ) );
        }
        return styles;
    }

    /**
     * For each cell, uses the format of the first data item among its children, skipping children
     * of other types; a cell with no data item child, or with null children, passes a null format
     * to makeJsonDataFormat.
     */
    public JSONObject getDataFormats( ) throws JSONException
    {
        JSONObject dataFormats = new JSONObject( );
        Iterator<IIVCrosstabCell> iter = ivCrosstab.getAllCells( )
                .iterator( );
        while( iter.hasNext( ) )
        {
            Format format = null;
            IIVCrosstabCell cell = iter.next( );
            Collection children = cell.getChildren( );
            if( children != null )
            {
                Iterator iterChild = children.iterator( );
                while( iterChild.hasNext( ) )
                {
                    Object child = iterChild.next( );
                    if( child instanceof IIVDataItem )
                    {
                        format = ( (IIVDataItem)child ).getFormat( );
                        break;
                    }
                }
            }
            dataFormats.put( cell.getIid( ), makeJsonDataFormat( format ) );
        }
        return dataFormats;
    }

    // private helpers
    /** hold the crosstab axis */
    private final static int[] CROSSTAB_AXIS = new int[]{
        0,
        1
    };
    
    
    /**
     * Emits one object per measure in measure-index order, using the measure-aware makeJsonCell,
     * so the aggregation text can fall back to the measure view handle. "aggregations" is present
     * only when the measure has at least one aggregation cell, and "headerIid" may be a child's
     * iid or null through getIid.
     */
    private JSONArray makeJsonMeasures( ) throws JSONException,
            IVExecutionException
    {
        JSONArray measures = new JSONArray( );
        int count = ivCrosstab.getMeasureCount( );
        for( int i = 0; i < count; i++ )
        {
            IIVMeasure measure = ivCrosstab.getMeasure( i );
            JSONObject cell = makeJsonCell( measure.getCell( ), measure );
            if( cell != null )
            {
                JSONArray aggregations = makeJsonAggregations( measure );
                if( aggregations.size( ) > 0 )
                {
                    cell.put( "aggregations", aggregations );
                }
                cell.put( "headerIid", getIid( measure.getHeaderCell( ) ) );
                measures.add( cell );
            }
        }
        return measures;
    }

    /**
     * Produces a nested array: one inner array per axis in CROSSTAB_AXIS, each holding that axis's
     * levels in list order. "headerIid" is added only to levels with an aggregation header cell,
     * and these level cells use the one-argument makeJsonCell, which has no measure.
     */
    private JSONArray makeJsonLevels( ) throws JSONException
    {
        JSONArray levels = new JSONArray( );
        for( int i = 0; i < CROSSTAB_AXIS.length; i++ )
        {
            List list = ivCrosstab.getLevels( CROSSTAB_AXIS[i] );
            JSONArray edgeLevels = new JSONArray( );
            Iterator iter = list.iterator( );
            while( iter.hasNext( ) )
            {
                IIVLevel level = (IIVLevel)iter.next( );
                JSONObject cell = makeJsonCell( level.getCell( ) );
                if( level.getAggregationHeaderCell( ) != null )
                {
                    cell.put( "headerIid",
                            getIid( level.getAggregationHeaderCell( ) ) );
                }
                if( cell != null )
                {
                    edgeLevels.add( cell );
                }
            }
            levels.add( edgeLevels );
        }
        return levels;
    }

    /**
     * The result always starts with two grand-total entries, one per axis, and an entry is JSON
     * null when that axis has no grand-total header. Measure header entries follow, but only for
     * measures whose header cell exists and whose lookup does not throw IVExecutionException.
     * Because of that, position 2 + i matches measure i only when no earlier measure was skipped.
     */
    private JSONArray makeJsonHeaders( ) throws JSONException
    {
        JSONArray headers = new JSONArray( );

        // grand total headers
        for( int i = 0; i < CROSSTAB_AXIS.length; i++ )
        {
            JSONObject header = null;
            IIVCrosstabCell cell = ivCrosstab
                    .getGrandTotalHeaderCell( CROSSTAB_AXIS[i] );
            if( cell != null )
            {
                header = new JSONObject( );
                header.put( "iid", cell.getIid( ) );
            }
            headers.add( header );
        }

        // measure headers
        int count = ivCrosstab.getMeasureCount( );
        for( int i = 0; i < count; i++ )
        {
            JSONObject header = null;
            try
            {
                IIVMeasure measure = ivCrosstab.getMeasure( i );
                IIVCrosstabCell cell = measure.getHeaderCell( );
                if( cell != null )
                {
                    JSONObject headerObject = new JSONObject( );
                    headerObject.put( "iid", cell.getIid( ) );
                    // When the measure has no header text, the display text is the raw "measure"
                    // property of the measure view's model handle.
                    if( measure.getHeader( ) != null )
                    {
                        headerObject.put( "displayText", measure.getHeader( ) );
                    }
                    else
                    {
                        headerObject.put( "displayText", measure
                                .getMeasureViewHandle( ).getModelHandle( )
                                .getProperty( "measure" ) );
                    }
                    header = headerObject;
                    headers.add( header );
                }
            }
            catch( IVExecutionException ex )
            {
                // ignore. Will just skip adding this header for the moment.
            }
        }
        return headers;
    }

    /**
     * Takes dataType, bindingName and the optional expression from the cell's own column binding.
     * When the cell has no binding, the object holds only "iid". Passing a null measure means
     * getFunctionDescription has no measure view handle to fall back on.
     */
    private JSONObject makeJsonCell( IIVCrosstabCell iCell ) throws JSONException
    {
        IIVColumnBinding column = iCell.getColumnBinding( );
        JSONObject cell = new JSONObject( );
        cell.put( "iid", iCell.getIid( ) );
        if( column != null )
        {
            cell.put( "dataType", column.getDataType( ) );
            cell.put( "bindingName", column.getName( ) );
            if( column.getExpression( ) != null )
            {
                cell.put( "expression", column.getExpression( ) );
            }
            // add aggregation function
            cell.put( "aggregationFun", getFunctionDescription( iCell, null ) );
        }
        return cell;
    }

    /**
     * get display text of aggregation function.
     */
    private String getFunctionDescription( IIVCrosstabCell iCell,
            IIVMeasure iMeasure )
    {
        IIVColumnBinding column = iCell.getColumnBinding( );
        String calcType = null;
        Object aggrFunc = null;

        // from binding of custom computed measure
        if( column != null )
        {
            calcType = column.getCalculationType( );
        }
        // from measure
        MeasureViewHandle mHandle = iMeasure == null ? null : iMeasure
                .getMeasureViewHandle( );

        // time series.
        if( calcType != null )
        {
            String dimension = column.getTimeDimension( );
            ULocale locale = ULocale.getDefault( );
            if( context != null )
            {
                locale = ULocale.forLocale( context.getLocale( ) );
            }
            // is time series
            if( mHandle != null
                    && mHandle.getCrosstab( )
                            .getDimension( dimension ) != null )
            {
                String calcTypeDisplayText = TimeFunctionManager
                        .getCalculationType( column.getCalculationType( ),
                                locale )
                        .getDisplayName( );

                String refDateType = column.getRefDateType( );
                if( "fixedDate".equals( refDateType ) )
                {
                    String refDateValue = column.getRefDateValue( );
                    aggrFunc = calcTypeDisplayText
                            + "( "
                            + IVResources
                                    .getFormattedString(
                                            "com.obvivio.iv.resource.Control",
                                            "crosstab.tooltip.FunctionDescription.fixDate",
                                            new Object[]{
                                                refDateValue
                                            } ) + " )";
                }
                else if( "today".equals( refDateType ) )
                {
                    aggrFunc = calcTypeDisplayText
                            + "( "
                            + IVResources
                                    .getString(
                                            "com.obvivio.iv.resource.Control",
                                            "crosstab.tooltip.FunctionDescription.today" )
                            + " )";
                }
                else if( "endingDateInDimension"
                        .equals( refDateType ) )
                {
                    aggrFunc = calcTypeDisplayText
                            + "( "
                            + IVResources
                                    .getString(
                                            "com.obvivio.iv.resource.Control",
                                            "crosstab.tooltip.FunctionDescription.lastDayInPeriod" )
                            + " )";
                }

            }
            else
            {
                // Without a matching measure dimension, which includes every call from the
                // one-argument makeJsonCell, the tooltip for the computed column is used. If it
                // throws BirtException, aggrFunc stays null and the fallbacks below apply.
                try
                {
                    aggrFunc = TimeFunctionManager
                            .getTooltipForTimeFunction( column
                                    .getComputedColumnHandle( ), locale );
                }
                catch( BirtException e )
                {
                    // ignore, fall back to below code.
                }
            }

        }
        if( aggrFunc == null && column != null )
        {
            aggrFunc = column.getAggregationFunction( );
        }
        if( aggrFunc == null && mHandle != null )
        {
            aggrFunc = mHandle.getModelHandle( ).getProperty(
                    "__DA_CALCULATION_FUNCTION" );
        }
        // if function name is still null, get it from the cube measure.
        if( aggrFunc == null && mHandle != null
                && mHandle.getCubeMeasure( ) != null )
        {
            aggrFunc = mHandle.getCubeMeasure( ).getFunction( );
        }
        if( aggrFunc == null )
        {
            aggrFunc = "";
        }

        return aggrFunc.toString( );
    }

    /**
     * Unlike the one-argument form, this form reads dataType, bindingName and expression from the
     * binding of the cell's first data item, but still computes "aggregationFun" from the cell's
     * own binding and the given measure. With no data items, only "iid" is written.
     */
    private JSONObject makeJsonCell( IIVCrosstabCell cell,
            IIVMeasure measure ) throws JSONException
    {
        List dataItems = cell.getDataItems( );
        JSONObject json = new JSONObject( );
        json.put( "iid", cell.getIid( ) );
        if( dataItems != null && dataItems.size( ) != 0 )
        {
            IIVColumnBinding column = ( (IIVDataItem)dataItems.get( 0 ) )
                    .getColumnBinding( );
            json.put( "dataType", column.getDataType( ) );
            json.put( "bindingName", column.getName( ) );
            if( column.getExpression( ) != null )
            {
                json.put( "expression", column.getExpression( ) );
            }
            // add aggregation function
            json.put( "aggregationFun", getFunctionDescription( cell, measure ) );
        }
        return json;
    }

    /**
     * Builds one object per aggregation cell of the measure, in iterator order. Row and column
     * fields are written only for the levels that exist, so an aggregation on one axis has only
     * that axis's keys. Each header iid is null when its level has no aggregation header cell and
     * no usable child iid.
     */
    private JSONArray makeJsonAggregations( IIVMeasure measure )
            throws JSONException, IVExecutionException
    {
        JSONArray aggregations = new JSONArray( );

        Iterator<IIVCrosstabAggregationCell> aggregateCellsIter = measure
                .getAggregationCells( ).iterator( );
        while( aggregateCellsIter.hasNext( ) )
        {
            JSONObject cell = null;
            IIVCrosstabAggregationCell aggregateCell = aggregateCellsIter
                    .next( );

            cell = makeJsonCell( aggregateCell );

            if( cell != null )
            {
                IIVLevel rowLevel = aggregateCell.getRowLevel( );
                IIVLevel columnLevel = aggregateCell.getColumnLevel( );
                if( rowLevel != null )
                {
                    cell.put( "rowLevelIid", getIid( rowLevel.getCell( ) ) );
                    cell.put( "rowHeaderIid",
                            getIid( rowLevel.getAggregationHeaderCell( ) ) );
                }
                if( columnLevel != null )
                {
                    cell.put( "columnLevelIid",
                            getIid( columnLevel.getCell( ) ) );
                    cell.put( "columnHeaderIid",
                            getIid( columnLevel.getAggregationHeaderCell( ) ) );
                }
                aggregations.add( cell );
            }
        }
        return aggregations;
    }

    /**
     * Returns the cell's own iid when it is non-empty. Otherwise it returns the first non-null,
     * non-empty iid among the children, in list order, or null. For example, if a cell has an
     * empty iid and its children have iids null, "" and "a", the result is "a". A null cell gives
     * null.
     */
    private static String getIid( IIVCrosstabCell cell )
    {
        if( cell == null )
        {
            return null;
        }
        String iid = cell.getIid( );
        if( iid == null || iid.equals( "" ) )
        {
            // fall back to the first child that has an iid
            List children = cell.getChildren( );
            for( int i = 0; i < children.size( ); i++ )
            {
                iid = ( (IIVElement)children.get( i ) ).getIid( );
                if( iid != null && !iid.equals( "" ) )
                {
                    return iid;
                }
            }
            return null;
        }
        return iid;
    }

    // BASIC_METADATA_TYPES: basic metadata types of a crosstab
    protected static Set<String> BASIC_METADATA_TYPES;
    /**
     * Uses a LinkedHashSet so the types keep their insertion order, and wraps it as unmodifiable
     * so the shared static set cannot be changed through getBasicMetadataTypes. "ReportItems",
     * "DACrosstab" and "Binding" are handled by getMetadata but are left out of this set.
     */
    static
    {
        Set<String> set = new LinkedHashSet<String>( );
        set.add( "Base" );
        set.add( "ColumnDef" );
        set.add( "Style" );
        set.add( "DataFormat" );
        set.add( "Filter" );
        BASIC_METADATA_TYPES = Collections.unmodifiableSet( set );
    }

    public Set<String> getBasicMetadataTypes( )
    {
        return BASIC_METADATA_TYPES;
    }
}
