/*
 * Builds JSON metadata for a single data item: its font, data format, binding, group name and
 * view-time filters. The answer depends on whether the item sits in a table. Items outside a table
 * answer "Base" and "Binding" themselves. Items in a table answer "Filter" with their group
 * filter, and getMetadatas merges the containing table's metadata into the superclass result.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataItemMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.Font;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * Builds the metadata of a data item element.
 */
public class IVDataItemMetadata extends IVElementMetadata implements IIVDataItemMetadata
{
    private IIVDataItem ivDataItem = null;

    public IVDataItemMetadata( IIVDataItem iDataItem, IIVContext context )
    {
        super( context );
        ivDataItem = iDataItem;
    }

    // BASIC_METADATA_TYPES: basic metadata types of a data item
    protected static Set<String> BASIC_METADATA_TYPES = null;
    static
    {
        Set<String> set = new LinkedHashSet<String>( );
        set.add( "Base" );
        set.add( "Style" );
        set.add( "Binding" );
        set.add( "Filter" );
        set.add( "DataFormat" );
        BASIC_METADATA_TYPES = Collections.unmodifiableSet( set );
    }

    public Set<String> getBasicMetadataTypes( )
    {
        return BASIC_METADATA_TYPES;
    }

    // TABLE_METADATA_QUERY: querying metadataTypes for a containing Table
    private static Set<String> TABLE_METADATA_QUERY = null;
    static
    {
        Set<String> set = new LinkedHashSet<String>( );
        set.add( "DataItem" );
        set.add( "Group" );
        set.add( "Binding" );
        TABLE_METADATA_QUERY = Collections.unmodifiableSet( set );
    }

    @Override
    public JSONObject getBase( ) throws JSONException
    {
        // The group name is reported only when the item is in a group, has a column binding, and
        // that binding is an aggregation or the item is a container group. For example, a grouped
        // item with a non-aggregating binding that is not a container group gets no "groupName".
        boolean isInGroup = ivDataItem.isInGroup( );
        if( isInGroup )
        {
            if( ivDataItem.getColumnBinding( ) == null )
            {
                isInGroup = false;
            }
            else if( !ivDataItem.getColumnBinding( ).isAggregation( )
                    && !ivDataItem.isContainerGroup( ) )
            {
                isInGroup = false;
            }
        }

        JSONObject base = new JSONObject( );
        {
            IIVGroup group = ivDataItem.getGroup( );
            if( group != null && isInGroup )
            {
                base.put( "groupName", group.getName( ) );
            }
            IIVColumnBinding binding = ivDataItem.getColumnBinding( );
            if( binding != null )
            {
                base.put( "bindingName", binding.getName( ) );
            }
        }
        return base;
    }

    public JSONObject getBinding( ) throws JSONException, IVExecutionException
    {
        // Builds the binding JSON through the inherited makeJsonBinding; a null column binding is
        // passed on unchanged.
        return makeJsonBinding( ivDataItem.getColumnBinding( ), 0 );
    }

    public Object getDataFormat( ) throws JSONException
    {
        return makeJsonDataFormat( ivDataItem.getFormat( ) );
    }

    public Object getFont( ) throws JSONException
    {
        Font font = ivDataItem.getIVFont( ).getFont( );
        return makeJsonFont( font );
    }

    /**
     * Returns null unless the item has a column binding and is in a group. Otherwise it returns an
     * object whose "filters" and "topBottomFilter" arrays each hold at most one entry, the
     * view-time filter and the view-time top/bottom filter, each tagged with the binding name and
     * formatted with the context locale. An item with neither filter gets two empty arrays.
     */
    public Object getGroupFilter( ) throws JSONException
    {
        // for data item (time-) filter metadata
        com.obvivio.iv.model.binding.IIVColumnBinding colu = ivDataItem
                .getColumnBinding( );
        if( colu != null && ivDataItem.isInGroup( ) )
        {
            JSONObject filterInto = new JSONObject( );
            JSONArray filters = new JSONArray( );
            JSONArray topbottomFilters = new JSONArray( );
            IIVFilter filter = ivDataItem.getViewTimeFilter( );
            if( filter != null )
            {
                JSONObject jsonFilter = makeJsonSimpleFilter(
                        colu.getDataType( ), filter, context.getLocale( ) );
                jsonFilter.put( "bindingName", colu.getName( ) );
                filters.add( jsonFilter );
            }
            IIVFilter topbottomFilter = ivDataItem.getViewTimeTopBottomFilter( );
            if( topbottomFilter != null )
            {
                JSONObject jsonFilter = makeJsonSimpleFilter(
                        colu.getDataType( ), topbottomFilter, context
                                .getLocale( ) );
                jsonFilter.put( "bindingName", colu.getName( ) );
                topbottomFilters.add( jsonFilter );
            }
            filterInto.put( "isAdvanced", false );
            filterInto.put( "filters", filters );
            filterInto.put( "topBottomFilter", topbottomFilters );
            return filterInto;
        }
        return null;
    }

    public Object getMetadata( String metadataType ) throws JSONException,
            IVExecutionException
    {
        // "Style" and "DataFormat" are answered for every item. "Base" and "Binding" are answered
        // here only outside a table, and "Filter" only inside one; any other combination goes to
        // the superclass.
        if( metadataType.equals( "Style" ) )
        {
            return getFont( );
        }
        else if( metadataType.equals( "DataFormat" ) )
        {
            return getDataFormat( );
        }
        else if( ivDataItem.getTable( ) == null )
        {
            if( metadataType.equals( "Base" ) )
            {
                return getBase( );
            }
            else if( metadataType.equals( "Binding" ) )
            {
                return getBinding( );
            }
        }
        else
        {
            if( metadataType.equals( "Filter" ) )
            {
                return getGroupFilter( );
            }
        }
        return super.getMetadata( metadataType );
    }

    @Override
    public JSONObject getMetadatas( Set<String> metadataTypes )
            throws IVExecutionException
    {
        // Starts from the superclass result and, for items in a table, hands it to the table's
        // element metadata, whose returned object replaces it. "Base" takes priority: it asks for
        // all of TABLE_METADATA_QUERY, and "Group" alone is requested only when "Base" is absent.
        JSONObject base = super.getMetadatas( metadataTypes );
        IIVTable table = ivDataItem.getTable( );
        if( table != null )
        {
            if( metadataTypes.contains( "Base" ) )
            {
                base = table.getElementMetadata( context ).getMetadatas(
                        TABLE_METADATA_QUERY, base );
            }
            else if( metadataTypes.contains( "Group" ) )
            {
                base = table.getElementMetadata( context ).getMetadatas(
                        Collections.singleton( "Group" ), base );
            }
        }
        return base;
    }

    public IIVElement getElement( )
    {
        return ivDataItem;
    }
}
