/*
 * Applies a dashboard builder request to one gadget: it creates a gadget and element when none
 * exist yet, otherwise it updates the current element, then it rebuilds dependencies and reports
 * the changed gadgets back to the client. doExecute drives the flow and calls the abstract hooks
 * getCurrentElement, createElement and isNeedsDependencyUpdate that subclasses supply, plus
 * updateElement for gadget display options. Data marts listed in the request are added or updated
 * by createDataMart, which keeps their parameter values per data source in datamartParamValues for
 * getParameterValue. Gadgets touched along the way collect in updatedGadgets and feed the
 * execution list and the JSON in jsonGadget and dashboardCookie, which doExecute sends as one
 * "Startup" update.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.dashboard.IVDataView;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.util.ChartExpressionUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Base handler for builder "apply" operations. Subclasses supply the element lookup, element
 * creation, dependency test and slicer conversion, and this class handles the gadget, data marts,
 * dependencies and response.
 */
public abstract class IVBaseApplyBuilderActionHandler extends
                AbstractUpdateDashboardActionHandler
{

    /**
     * Marks the dashboard for rerun but not render. It reads the request JSON and the format
     * setting once here, so later steps such as prepareJsonResponse and updateElement use these
     * cached values and do not read the operation again.
     */
    public IVBaseApplyBuilderActionHandler( IIVContext ctx, Operation requestOp,
            GetUpdatedObjects req, GetUpdatedObjectsResponse resp )
            throws IVExecutionException
    {
        super( ctx, requestOp, req, resp );
        needRerun = true;
        needRender = false;
        isNew = false;
        jsonData = getJsonData( );
        formatSetting = getFormatSetting( );
    }

    /**
     * Gadgets affected by this request besides the edited one. doExecute merges dependency and
     * binding results into it without duplicates, and processDashboardEvent appends event results.
     */
    protected List<IIVGadget> updatedGadgets = new ArrayList<IIVGadget>( );
    /**
     * Data source names of data marts that the request updated, not added. A non-empty set makes
     * processUpdatedDataSource refresh every gadget bound to them.
     */
    protected Set<String> updatedDataSources = new HashSet<String>( );
    /**
     * Set by createGadget from the "GeneralAttr" parameter. It stays null when the gadget already
     * existed.
     */
    protected JSONObject generalAttr = null;
    /**
     * Request JSON read in the constructor. Its "dataMarts" key decides whether data mart metadata
     * is added to the response.
     */
    protected JSONObject jsonData;
    protected Format formatSetting;
    /**
     * Response payload with "gadget" (the edited gadget's base metadata) and "metadata" (the
     * element metadata as a string).
     */
    protected JSONObject jsonGadget = new JSONObject( );
    /**
     * Per-gadget metadata keyed by gadget iid. It is filled by prepareJsonResponse, then given
     * "refresh" entries by processUpdatedDataSource, and sent as the response metadata.
     */
    protected JSONObject dashboardCookie = new JSONObject( );
    /**
     * True when doExecute had to create the element, which makes prepareJsonResponse tag the
     * gadget with action "add".
     */
    protected boolean isNew;
    /**
     * Parameter values per data source name, with upper-cased parameter names as keys.
     * createDataMart rebuilds it on each call.
     */
    protected final Map<String, Map<String, Object>> datamartParamValues = new HashMap<String, Map<String, Object>>( );
    
    /**
     * Creates a data mart from a request entry. A missing or non-integer "version" gives 0, and a
     * missing or non-string "accessType" gives "latest". "fileName" is required and trimmed, and
     * getString throws when it is absent.
     */
    protected IIVDataMart addDataMart( JSONObject dataMartObj )
            throws IVExecutionException
    {
        Object versionObj = dataMartObj.opt( "version" );
        int version = 0;
        if ( versionObj instanceof Integer )
        {
            version = ( (Integer) versionObj ).intValue( );
        }
        Object accssTypeObj = dataMartObj.opt( "accessType" );
        String accessType = null;
        if ( accssTypeObj instanceof String )
        {
            accessType = (String) accssTypeObj;
        }
        else
        {
            accessType = "latest";
        }
        String url = dataMartObj.getString( "fileName" ).trim( );
        return ivDesign.createDataMart( null, url, accessType, version );
    }

    /**
     * Makes the element the reportlet of the current gadget's data view. On first use the gadget
     * has no content, so the element is added to the design and a new data view is created and set
     * as the content first. Any existing content is cast to IIVDataView.
     */
    protected void associateElementToGadget( IIVElement elementObj )
            throws IVExecutionException
    {
        IIVDataView dv = (IIVDataView) ivGadget.getGadgetContent( );
        if ( dv == null )
        {
            ivDesign.add( elementObj );
            dv = ivDesign.createDataView( );
            ivGadget.setGadgetContent( dv );
        }
        dv.setReportlet( elementObj );
    }

    /**
     * Hook that runs just before removeDependencies in doExecute. It is empty here and lets
     * subclasses inspect the element while its old dependencies still exist.
     */
    protected void beforeRemoveDependencies( IIVElement element )
            throws IVExecutionException
    {
    }

    /**
     * Unpacks the name, data mart name and type from the data source, or passes nulls when ds is
     * null, and delegates to the four-argument overload.
     */
    protected String createDataMart( DataSource ds, JSONObject param )
            throws IVExecutionException
    {
        String dsName = null;
        String dmName = null;
        String dmType = null;
        if ( ds != null )
        {
            dsName = ds.getName( );
            dmName = ds.getDataMartName( );
            dmType = ds.getType( );
        }
        return createDataMart( dsName, dmName, dmType, param );
    }

    /**
     * Processes the request's "dataMarts" entries in order and returns the data source name the
     * element should use. A null param, or one without "dataMarts", returns null and leaves
     * datamartParamValues unchanged.
     */
    protected String createDataMart( String dataSourceName, String dataMartName,
            String dataSourceType, JSONObject param )
            throws IVExecutionException
    {
        if ( param != null && param.get( "dataMarts" ) != null )
        {
            String oldDSRef = null;
            JSONArray arr = param.getJSONArray( "dataMarts" );
            // Cleared first, so lookups through getParameterValue only see parameter values from
            // this request.
            datamartParamValues.clear( );
            for ( Object obj : arr )
            {
                if ( obj instanceof JSONObject )
                {
                    JSONObject dmObj = (JSONObject) obj;
                    String action = dmObj.getString( "action" );
                    IIVDataMart d = null;
                    // An "add" entry without "fileName" is ignored, and so is any action other
                    // than add and update.
                    if ( "add".equals( action ) && dmObj.containsKey( "fileName" ) )
                    {
                        d = addDataMart( dmObj );
                        if ( d != null )
                        {
                            // oldDSRef carries over between entries, so after the loop it holds
                            // the data source of the last mart that was added or updated.
                            oldDSRef = d.getDataSourceName( );
                        }
                    }
                    else if ( "update".equals( action ) )
                    {
                        oldDSRef = dmObj.getString( "dataSourceName" );
                        d = ivDesign.getDataMart( oldDSRef );
                        // Only updated marts are recorded here, because gadgets already bound to
                        // them need a refresh; a newly added mart has no existing gadgets.
                        updatedDataSources.add( oldDSRef );
                    }
                    if ( d != null )
                    {
                        String dsn = oldDSRef;
                        Map<String, Object> dmParamValues = updateParameters( d,
                                dmObj );
                        // When no reference was found, the values are stored under the caller's
                        // data source name or, failing that, under the mart's own. For example, an
                        // update of "ds1" stores its values under "ds1".
                        if ( dsn == null )
                        {
                            if ( dataSourceName != null )
                            {
                                dsn = dataSourceName;
                            }
                            else
                            {
                                dsn = d.getDataSourceName( );
                            }
                        }
                        // updateParameters returns null when the entry has no "parameters", and in
                        // that case nothing is stored.
                        if ( dsn != null && dmParamValues != null )
                        {
                            datamartParamValues.put( dsn, dmParamValues );
                        }
                    }
                }
            }
            // By default the result is the last processed mart. A named data mart overrides it
            // when a mart with the same stripped file URL and type exists in the design.
            String newDataSourceRef = oldDSRef;
            if ( dataMartName != null )
            {
                String url = getDataMartURL( dataMartName );
                IIVDataMart dm = ivDesign.getDataMartByFileName( url,
                        dataSourceType );
                if ( dm != null )
                {
                    newDataSourceRef = dm.getDataSourceName( );
                }
            }
            return newDataSourceRef;
        }
        return null;
    }

    /**
     * Builds the new element for a gadget being created. doExecute calls it only when
     * getCurrentElement returned null, after ivGadget has been set.
     */
    protected abstract IIVElement createElement( ) throws IVExecutionException;

    /**
     * Creates the gadget, titles and layers it, and adds it to the dashboard, either under a
     * parent at a position or on a tab at explicit coordinates. It also stores the GeneralAttr
     * JSON in generalAttr.
     */
    protected IIVGadget createGadget( ) throws IVExecutionException
    {
        ParameterValues paramsVal = getOperationData( ).getParameterValues( );
        String title = DashboardUtil.findParameterValue( paramsVal, "Title" );
        String url = DashboardUtil.findParameterValue( paramsVal, "Url" );
        generalAttr = DashboardUtil.findParameterValueJSON( paramsVal,
                "GeneralAttr" );
        String parentId = DashboardUtil.getJSONAttrVal( generalAttr, "parentId" );
        String positionIDstr = DashboardUtil.getJSONAttrVal( generalAttr,
                "positionId" );
        String zIndexStr = DashboardUtil.getJSONAttrVal( generalAttr, "zIndex" );
        // The default title is "Title". A "title" key in BuilderGadgetOptions, or in GeneralAttr
        // when those options are absent, replaces it below.
        title = title != null ? title : "Title";
        ivGadget = ivDesign.createGadget( );
        ivGadget.setTitle( title );
        ivGadget.setShowCaption( true );
        ivGadget.setCaptionAlignment( "left" );

        JSONObject gadgetObj = JSONObject.fromObject( DashboardUtil.findParameterValue( getOperationData( ).getGeneralProps( ),
                "BuilderGadgetOptions" ) );
        if ( gadgetObj == null || gadgetObj.isNullObject( ) )
        {
            gadgetObj = DashboardUtil.findParameterValueJSON( getOperationData( ).getParameterValues( ),
                    "GeneralAttr" );
        }
        if ( gadgetObj != null && !gadgetObj.isNullObject( )
                && gadgetObj.containsKey( "title" ) )
        {
            ivGadget.setTitle( JsonUtil.getString( gadgetObj, "title" ) );
        }
        // The literal string "null" is treated like a missing URL.
        if ( url != null && !"null".equals( url ) )
        {
            ivGadget.setExternalGadgetURI( url );
        }

        int iZIndex = 0;
        // An empty or "undefined" zIndex gives 0. Any other non-numeric text makes parseInt throw,
        // because no handler catches it here.
        if ( zIndexStr != null && zIndexStr.length( ) > 0
                && !zIndexStr.equalsIgnoreCase( "undefined" ) )
        {
            iZIndex = Integer.parseInt( zIndexStr );
        }
        ivGadget.setZIndex( iZIndex );

        // The request carries both the parent id and the position id of the
        // gadget.
        if ( parentId != null && positionIDstr != null )
        {
            // An unparseable position id keeps the default of 1. For example, "3" gives position 3
            // and "abc" gives 1.
            int pid = 1;
            try
            {
                pid = Integer.parseInt( positionIDstr );
            }
            catch ( NumberFormatException ex )
            {
            }
            ivDashboard.addGadget( ivGadget, parentId, pid );
        }
        else
        {
            // Otherwise the request contains the position data for the gadget.
            String tabId = DashboardUtil.getJSONAttrVal( generalAttr, "tabId" );
            String x = DashboardUtil.getJSONAttrVal( generalAttr, "x" );
            String y = DashboardUtil.getJSONAttrVal( generalAttr, "y" );
            String width = DashboardUtil.getJSONAttrVal( generalAttr, "width" );
            String height = DashboardUtil.getJSONAttrVal( generalAttr, "height" );
            ivDashboard.addGadget( ivGadget, tabId, x, y, width, height );
        }
        return ivGadget;
    }

    /**
     * Makes a URL relative to the context resource folder by removing the folder prefix and one
     * leading slash. For example, with folder "/res/" and url "/res/dm/sales.data", the folder
     * becomes "/res", the url becomes "/dm/sales.data" and then "dm/sales.data". A null folder
     * counts as "", which removes nothing but the leading slash.
     */
    protected String stripResourcePath( String url )
    {
        String resourceFolder = context.getResourceFolder( );
        resourceFolder = resourceFolder == null ? "" : resourceFolder;
        if ( resourceFolder.endsWith( "/" ) )
        {
            resourceFolder = resourceFolder.substring( 0, resourceFolder
                    .length( ) - 1 );
        }
        if ( url.startsWith( resourceFolder ) )
        {
            url = url.substring( resourceFolder.length( ) );
        }
        if ( url.startsWith( "/" ) )
        {
            url = url.substring( 1 );
        }
        return url;
    }

    /**
     * Returns the element's basic metadata keyed by its iid, with the element type string added as
     * "Type". Data views and null elements give an empty object.
     */
    protected JSONObject createMetadata( IIVElement element )
            throws IVExecutionException
    {
        JSONObject json = new JSONObject( );
        if ( element != null && !( element instanceof IIVDataView ) )
        {
            IIVElementMetadata metaData = element.getElementMetadata( context );
            if ( metaData != null )
            {
                metaData.getBasicMetadata( json );
                String iid = element.getIid( );
                // This assumes getBasicMetadata wrote an entry under the element's own iid;
                // getJSONObject fails when that key is missing.
                JSONObject metadataItem = json.getJSONObject( iid );
                metadataItem.put( "Type", element.getElementTypeString( ) );
            }
        }
        return json;
    }

    /**
     * Undoes the five basic XML entities. "&amp;" is replaced first, so "&amp;lt;" becomes "&lt;"
     * and not "<".
     */
    private String decode( String str )
    {
        String s = str == null ? null : str;
        if ( s != null )
        {
            s = s.replaceAll( "&amp;", "&" );
            s = s.replaceAll( "&lt;", "<" );
            s = s.replaceAll( "&gt;", ">" );
            s = s.replaceAll( "&quot;", "\"" );
            s = s.replaceAll( "&apos;", "'" );
        }
        return s;
    }

    /**
     * An element that does not exist yet is created, bound to a (possibly new) gadget and
     * configured. An existing element has its bindings, filters and dependencies refreshed as
     * needed and is then updated and re-associated. Either way, the changed gadgets, execution
     * list and data source refreshes are gathered into one "Startup" update. Returns null.
     */
    @Override
    protected IActionHandler doExecute( ) throws IVExecutionException
    {
        IIVElement currentElement = getCurrentElement( );
        boolean needUpdateDependencies = false;
        boolean updateDependents = false;
        IIVElement updatedElement;
        List<IIVGadget> updatedDependentGadgets = null;
        if ( currentElement == null )
        {
            // A new element always needs auto dependencies, because it has none yet.
            isNew = true;
            needUpdateDependencies = true;
            if ( ivGadget == null )
            {
                ivGadget = createGadget( );
            }
            currentElement = createElement( );
            associateElementToGadget( currentElement );
            updatedElement = updateElement( currentElement );
        }
        else
        {
            isNew = false;
            needUpdateDependencies = isNeedsDependencyUpdate( currentElement );
            updateDependents = isNeedsDependentGadgetUpdate( currentElement );
            // This first pass runs before updateElement changes the element, with applied=false. A
            // second pass with applied=true follows after the update.
            if ( updateDependents && ! needUpdateDependencies )
            {
                updatedDependentGadgets = updateBindingsFilters( currentElement,
                        false );
            }
            if ( needUpdateDependencies )
            {
                // The hook runs before removal, so subclasses still see the old dependencies.
                beforeRemoveDependencies( currentElement );
                removeDependencies( currentElement );
            }
            // The old data source name is captured before updateElement can rebind the element.
            // removeUnusedData can then drop that source's data if nothing else still uses it.
            String oldDataSourceName = getDataSourceName( currentElement );
            updatedElement = updateElement( currentElement );
            ivDesign.removeUnusedData( oldDataSourceName );
            associateElementToGadget( updatedElement );
        }

        // Re-apply bindings and filters on the updated element when only the
        // dependent gadgets need an update
        if ( updateDependents && !needUpdateDependencies )
        {
            List<IIVGadget> tmp = updateBindingsFilters( updatedElement, true );
            if ( tmp != null )
            {
                if ( updatedDependentGadgets == null )
                {
                	updatedDependentGadgets = tmp;
                }
                else
                {
                    updatedDependentGadgets.addAll( tmp );
                }
            }
        }

        // Auto dependencies are rebuilt for new elements, for changed dependencies and for
        // dependent-only updates. Their gadgets are added to updatedGadgets, which can hold
        // duplicates from earlier calls.
        if ( needUpdateDependencies || updateDependents )
        {
            List<IIVGadget> tmp = updateDependencies( );
            if ( tmp != null )
            {
                this.updatedGadgets.addAll( tmp );
            }
        }
        if ( this.updatedGadgets != null && updatedDependentGadgets != null )
        {
            // Dependent gadgets are merged in only when not already listed, so each gadget is
            // reported once from this merge.
            for ( int i = 0; i < updatedDependentGadgets.size( ); i++ )
            {
                if ( !this.updatedGadgets.contains( updatedDependentGadgets
                        .get( i ) ) )
                {
                    this.updatedGadgets.add( updatedDependentGadgets.get( i ) );
                }
            }
        }
        else if ( updatedDependentGadgets != null
                && updatedDependentGadgets.size( ) > 0 )
        {
            this.updatedGadgets = updatedDependentGadgets;
        }
        prepareJsonResponse( updatedElement, updatedGadgets );
        // The execution list set here is replaced inside processUpdatedDataSource when any data
        // source was updated.
        context.setDashboardExecutionList( prepareExecutionList( updatedGadgets ) );
        processUpdatedDataSource( dashboardCookie, updatedGadgets );

        Data data = new Data( );
        data.setJson( jsonGadget.toString( ) );
        data.setMetadata( dashboardCookie.toString( ) );

        appendUpdate( response, createUpdateData(
                "Startup", null, data ) );
        return null;
    }

    /**
     * Returns the element being edited, or null when the builder is creating a new one, which
     * switches doExecute to the creation path.
     */
    protected abstract IIVElement getCurrentElement( );

    /**
     * The dashboard name is the name of the request's object, which remoteExecute uses as the
     * report design name.
     */
    protected String getDashBoardName( )
    {
        return request.getObject( ).getName( );
    }

    /**
     * Turns a data mart path into the form used to look up the mart by file name: relative to the
     * resource folder, trimmed, and without its extension. For example, "dm/sales.data" becomes
     * "dm/sales", and "sales.datadesign" also becomes "sales", because the ".data" match starts at
     * the same place as ".datadesign". A name whose only ".data" is at position 0 is kept.
     */
    protected String getDataMartURL( String dataMart )
    {
        String url = stripResourcePath( dataMart );
        if ( url != null )
        {
            url = url.trim( );
            int pos = url.toLowerCase( ).lastIndexOf( ".data" );
            if ( pos > 0 )
            {
                url = url.substring( 0, pos );
            }
            pos = url.toLowerCase( ).lastIndexOf( ".datadesign" );
            if ( pos > 0 )
            {
                url = url.substring( 0, pos );
            }
        }
        return url;
    }

    protected Format getFormatSetting( )
    {
    	return getOperationData().getFormat();
    }

    /**
     * Looks up a value that createDataMart stored for a data source. Names are upper-cased on both
     * sides, so "Region" and "REGION" match. The value is the String array given by
     * updateParameters, or null when the source or name is unknown.
     */
    protected Object getParameterValue( String dataSourceRef, String paramName )
    {
        Map<String, Object> paramters = datamartParamValues.get( dataSourceRef );
        if ( paramters != null && paramName != null )
        {
            return paramters.get( paramName.toUpperCase( ) );
        }
        return null;
    }

    /**
     * Converts filter condition lines into slicer conditions for the element. setSlicer calls it,
     * and subclasses typically delegate to the four-argument version with their own binding
     * choices.
     */
    protected abstract List<FilterCondition> getSlicerConditions(
            ConditionLine[] conditions, IIVBoundElement element )
            throws IVExecutionException;

    /**
     * Builds a map from binding name to column binding describing what the conditions may refer
     * to, then lets ConditionLineListConvertor turn the conditions into filter conditions against
     * it. Null conditions, or an element with neither a cube (when bound to attributes) nor a data
     * set, give an empty list.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    protected List<FilterCondition> getSlicerConditions(
            ConditionLine[] conditions, IIVBoundElement b,
            boolean boundToAttribute, boolean useBinding )
            throws IVExecutionException
    {
        List<FilterCondition> ret = new ArrayList<FilterCondition>( );
        if ( conditions != null )
        {
            Map ccl = new HashMap( );
            // Cube case: each level gets a dimension-expression binding and each level attribute
            // gets its own binding. Measures are added only when useBinding is true.
            if ( boundToAttribute )
            {
                List<LevelHandle> levels = ChartCubeUtil.getAllLevels( b.getCube( )
                        .getCubeHandle( ) );
                for ( LevelHandle level : levels )
                {
                    TableBoundDataColumn colBinding = new TableBoundDataColumn( );
                    String label = ChartCubeUtil.createLevelBindingName( level );
                    colBinding.setDisplayName( label );
                    colBinding.setExpression( ChartCubeUtil.createDimensionExpression( level ) );
                    colBinding.setName( label );
                    colBinding.setType( level.getDataType( ) );
                    ccl.put( label, colBinding );

                    Iterator levelAttrs = level.attributesIterator( );
                    while ( levelAttrs.hasNext( ) )
                    {
                        LevelAttributeHandle levelAttr = (LevelAttributeHandle) levelAttrs.next( );
                        TableBoundDataColumn colAttrBinding = new TableBoundDataColumn( );
                        String attrLabel = ChartCubeUtil.createLevelAttrBindingName( level,
                                levelAttr );
                        colAttrBinding.setDisplayName( attrLabel );
                        colAttrBinding.setExpression( ChartExpressionUtil.createBindingExpression( attrLabel,
                                true ) );
                        colAttrBinding.setName( attrLabel );
                        colAttrBinding.setType( levelAttr.getDataType( ) );
                        ccl.put( attrLabel, colAttrBinding );
                    }
                }
                if ( useBinding )
                {
                    List<MeasureHandle> measures = ChartCubeUtil.getAllMeasures( b.getCube( )
                            .getCubeHandle( ) );
                    for ( MeasureHandle mh : measures )
                    {
                        TableBoundDataColumn colBinding = new TableBoundDataColumn( );
                        String label = ChartCubeUtil.createMeasureBindingName( mh );
                        colBinding.setDisplayName( label );
                        colBinding.setExpression( ExpressionUtil.createJSMeasureExpression( mh.getName( ) ) );
                        colBinding.setName( label );
                        colBinding.setType( mh.getDataType( ) );
                        ccl.put( label, colBinding );
                    }
                }
            }
            else if ( b.getDataSet( ) != null )
            {
                Iterator<IIVDataSetColumn> cols = b.getDataSet( )
                        .columnIterator( );
                while ( cols.hasNext( ) )
                {
                    IIVDataSetColumn col = cols.next( );
                    TableBoundDataColumn colBinding = new TableBoundDataColumn( );
                    colBinding.setDisplayName( col.getName( ) );
                    colBinding.setExpression( col.getName( ) );
                    colBinding.setName( col.getName( ) );
                    colBinding.setType( col.getDataType( ) );
                    ccl.put( col.getName( ), colBinding );
                }
            }
            // With no known columns, the conditions cannot be resolved, so the empty list is
            // returned.
            if ( !ccl.isEmpty( ) )
            {
                ret = ConditionLineListConvertor.toSlicedFilters( conditions,
                        ccl,
                        context.getLocale( ),
                        boundToAttribute,
                        true );
            }
        }
        return ret;
    }

    /**
     * Tells doExecute whether an existing element's dependencies must be removed and rebuilt, for
     * example after its data binding changed.
     */
    protected abstract boolean isNeedsDependencyUpdate( IIVElement element )
            throws IVExecutionException;

    /**
     * Default hook that returns false, so the dependent-gadget passes in doExecute run only when a
     * subclass enables them.
     */
    protected boolean isNeedsDependentGadgetUpdate( IIVElement element )
    {
        return false;
    }

    /**
     * Hook that re-applies bindings and filters to dependent gadgets and returns the gadgets it
     * changed. doExecute calls it with applied=false before and applied=true after the element
     * update, and the default returns null.
     */
    public List<IIVGadget> updateBindingsFilters( IIVElement element,
            boolean applied ) throws IVExecutionException
    {
    	return null;
    }

    /**
     * Tells whether the element is bound to the cube named by the data source and data set. Data
     * source names are trimmed, with null counting as "", so " ds1 " matches "ds1". An empty data
     * set name matches only an element without a cube.
     */
    protected boolean isSameCube( IIVCubeBoundElement cubeBoundElement,
            String dataSourceName, String dataSetName )
            throws IVExecutionException
    {
        String dataSourceNameRefer = dataSourceName == null ? ""
                : dataSourceName.trim( );
        String dataSourceNameVal = cubeBoundElement.getDataSourceName( );
        dataSourceNameVal = dataSourceNameVal == null ? ""
                : dataSourceNameVal.trim( );
        if ( !dataSourceNameRefer.equals( dataSourceNameVal ) )
        {
            return false;
        }
        if ( dataSetName != null && !"".equals( dataSetName ) )
        {
            if ( cubeBoundElement.getCube( ) == null )
            {
                return false;
            }
            String dataSetRefer = dataSourceName;
            // The cube is looked up in the design under the data source name, and equality is
            // decided by cube name.
            IIVCube dmCube = ivDesign.getCube( dataSetRefer, dataSetName );
            if ( dmCube != null )
            {
                return cubeBoundElement.getCube( )
                        .getName( )
                        .equals( dmCube.getName( ) );
            }
            else
            {
                return cubeBoundElement.getCube( ) == null;
            }
        }
        else
        {
            return cubeBoundElement.getCube( ) == null;
        }
    }

    /**
     * Same test as isSameCube but for data sets. Data source names are trimmed for the first
     * check, while the data set's own source and data object are compared with the arguments as
     * given.
     */
    protected boolean isSameDataSet( IIVBoundElement boundElement,
            String dataSourceName, String dataSetName )
            throws IVExecutionException
    {
        String dataSourceNameRefer = dataSourceName == null ? ""
                : dataSourceName.trim( );
        String dataSourceNameVal = boundElement.getDataSourceName( );
        dataSourceNameVal = dataSourceNameVal == null ? ""
                : dataSourceNameVal.trim( );
        if ( !dataSourceNameRefer.equals( dataSourceNameVal ) )
        {
            return false;
        }
        if ( dataSetName != null && !"".equals( dataSetName ) )
        {
            if ( boundElement.getDataSet( ) == null )
            {
                return false;
            }
            return boundElement.getDataSet( )
                    .getDataSource( )
                    .equals( dataSourceName )
                    && boundElement.getDataSet( )
                            .getDataObject( )
                            .equals( dataSetName );
        }
        else
        {
            return boundElement.getDataSet( ) == null;
        }
    }

    /**
     * Fetches the "ThemeStyles" metadata and returns its "headerStyle" and "style" objects.
     * Missing "Document", missing "ThemeStyles" or empty data at any level gives an empty map.
     */
    protected Map<String, JSONObject> parseThemeStyle( )
            throws IVExecutionException
    {
        JSONObject query = new JSONObject( );
        IIVElementMetadata tmp = ivDesign.getElementMetadata( context );
        JSONObject data = tmp.getMetadatas( Collections.singleton( "ThemeStyles" ),
                query );

        Map<String, JSONObject> map = new HashMap<String, JSONObject>( );
        if ( data == null || data.isNullObject( ) || data.isEmpty( ) )
        {
            return map;
        }
        JSONObject obj = data.getJSONObject( "Document" );
        if ( obj == null || obj.isNullObject( ) || obj.isEmpty( ) )
        {
            return map;
        }
        JSONObject subObj = obj.getJSONObject( "ThemeStyles" );
        if ( subObj == null || subObj.isNullObject( ) || subObj.isEmpty( ) )
        {
            return map;
        }
        map.put( "headerStyle", subObj.getJSONObject( "headerStyle" ) );
        map.put( "style", subObj.getJSONObject( "style" ) );
        return map;
    }

    /**
     * The edited gadget comes first when it is a selector or data view, followed by the superclass
     * list for the given gadgets. The linked set keeps that order and drops repeats, and the
     * result is read-only.
     */
    @Override
    protected Set<String> prepareExecutionList( List<IIVGadget> gadgets )
            throws IVExecutionException
    {
        Set<String> ret = new LinkedHashSet<String>( );
        if ( ivGadget != null )
        {
            if ( ivGadget.isSelectorGadget( ) || ivGadget.isDataViewGadget( ) )
            {
                ret.add( ivGadget.getName( ) );
            }
        }
        ret.addAll( super.prepareExecutionList( gadgets ) );
        return Collections.unmodifiableSet( ret );
    }

    /**
     * Fills jsonGadget with the edited gadget's base metadata and the element metadata, and
     * accumulates basic metadata for the edited gadget and every updated gadget into
     * dashboardCookie.
     */
    protected void prepareJsonResponse( IIVElement currentElement,
            List<IIVGadget> updatedGadgets ) throws IVExecutionException
    {
        JSONObject metaData = createMetadata( currentElement );
        // When the request touched data marts, the DataMarts metadata is requested with the
        // element metadata as the query object, so the result can carry both.
        if ( jsonData != null && jsonData.get( "dataMarts" ) != null )
        {
            metaData = ivDesign.getElementMetadata( context )
                    .getMetadatas( Collections.singleton( "DataMarts" ),
                            metaData );
        }
        IIVGadgetMetadata g = (IIVGadgetMetadata) ivGadget.getElementMetadata( context );
        JSONObject base = g.getBase( );
        // "action":"add" is set on both the base object and the cookie entry so the client creates
        // the gadget instead of updating it.
        if ( isNew )
        {
            base.put( "action", "add" );
        }
        dashboardCookie = g.getBasicMetadata( dashboardCookie );
        if ( isNew )
        {
            JSONObject item = dashboardCookie.getJSONObject( ivGadget.getIid( ) );
            if (item != null && !item.isNullObject()) {
            	item.put( "action", "add" );
            }
        }
        jsonGadget.put( "gadget", base );
        jsonGadget.put( "metadata", metaData.toString( ) );
        if ( updatedGadgets != null )
        {
            for ( IIVGadget iterChartGadget : updatedGadgets )
            {
                g = (IIVGadgetMetadata) iterChartGadget.getElementMetadata( context );
                dashboardCookie = g.getBasicMetadata( dashboardCookie );
            }
        }
    }
    
    /**
     * Lets the dashboard handle the event and adds every gadget it reports to updatedGadgets for
     * the response.
     */
    protected void processDashboardEvent( IIVSelector selector, String name, Object event ) throws IVExecutionException
    {
    	updatedGadgets.addAll(ivDashboard.processEvent( selector, name, event ));
    }

    /**
     * When data marts were updated, every gadget bound to them is put in the execution list and
     * the refresh flag is set. Gadgets on the active tab that are neither the edited gadget nor
     * already updated get a cookie entry with action "refresh" and their name, merged into any
     * existing entry. With no updated data sources nothing changes.
     */
    protected void processUpdatedDataSource( JSONObject cookies,
            List<IIVGadget> updatedGadgets ) throws IVExecutionException
    {
        if ( updatedDataSources.size( ) > 0 )
        {
            context.setRefreshDashboardData( true );
            List<IIVGadget> gadgets = ivDashboard.getGadgets( updatedDataSources );
            context.setDashboardExecutionList( prepareExecutionList( gadgets ) );
            String linkTabName = ivDashboard.getActiveTab( );
            if ( linkTabName != null )
            {
                List<IIVGadget> uiGadgets = ivDashboard.getGadgets( linkTabName,
                        updatedDataSources );
                for ( IIVGadget g : uiGadgets )
                {
                    boolean isInIDList = false;
                    if ( ivGadget != null )
                    {
                        // The gadget is currently editing
                        if ( g.getId( ) == ivGadget.getId( ) )
                        {
                            isInIDList = true;
                        }
                    }
                    if ( !isInIDList && updatedGadgets != null )
                    {
                        for ( IIVGadget ug : updatedGadgets )
                        {
                            // The gadget is updated
                            if ( g.getId( ) == ug.getId( ) )
                            {
                                isInIDList = true;
                                break;
                            }
                        }

                    }
                    if ( !isInIDList )
                    {
                        String id = g.getIid( );
                        JSONObject obj = null;
                        if ( cookies.containsKey( id ) )
                        {
                            obj = cookies.getJSONObject( id );
                        }
                        if ( obj == null )
                        {
                            obj = new JSONObject( );
                        }
                        obj.put( "action", "refresh" );
                        obj.put( "name", g.getName( ) );
                        cookies.put( id, obj );
                    }
                }
            }
        }
    }

    /**
     * The design name is set before delegating, so it is already available while the superclass
     * runs the operation.
     */
    @Override
    public IActionHandler remoteExecute( GetUpdatedObjects request )
            throws IVExecutionException
    {
        context.setReportDesignName( getDashBoardName( ) );
        return super.remoteExecute( request );
    }

    /**
     * Removes every dependency of the edited gadget, not only those of the given element.
     */
    protected void removeDependencies( IIVElement currentElement )
            throws IVExecutionException
    {
        ivDashboard.removeAllDependencies( ivGadget );
    }

    /**
     * Builds the element's slicer from the first condition line list of the operation filter.
     * Without a filter, null conditions are passed and the subclass decides the result.
     */
    protected void setSlicer( IIVBoundElement elementObj )
            throws IVExecutionException
    {
        ConditionLine[] conditionLines = null;
        Filter ef = getOperationData().getFilter( );
        if (ef != null)
        {
            conditionLines = ef.getConditionLineList( )[0].getConditionLine( );
        }
        elementObj.setSlicer( getSlicerConditions( conditionLines, elementObj ) );
    }

    /**
     * Adds automatic dependencies for the edited gadget and returns the gadgets they affect, which
     * doExecute adds to updatedGadgets.
     */
    protected List<IIVGadget> updateDependencies( ) throws IVExecutionException
    {
        return ivDashboard.addAutoDependencies( ivGadget );
    }

    /**
     * Applies display options from BuilderGadgetOptions, or from GeneralAttr when those are
     * absent, to ivGadget and sets the request format on the element. Only keys present in the
     * options are applied, except for the caption font. Returns the same element.
     */
    protected IIVElement updateElement( IIVElement elementObj )
            throws IVExecutionException
    {
        JSONObject gadgetObj = JSONObject.fromObject( DashboardUtil.findParameterValue( getOperationData( ).getGeneralProps( ),
                "BuilderGadgetOptions" ) );
        if ( gadgetObj == null || gadgetObj.isNullObject( ) )
        {
            gadgetObj = DashboardUtil.findParameterValueJSON( getOperationData( ).getParameterValues( ),
                    "GeneralAttr" );
        }
        if ( gadgetObj != null && !gadgetObj.isNullObject( ) )
        {
            if ( gadgetObj.containsKey( "title" ) )
            {
                ivGadget.setTitle( JsonUtil.getString( gadgetObj, "title" ) );
            }
            if ( gadgetObj.containsKey( "showTitle" ) )
            {
                ivGadget.setShowTitle( Boolean.valueOf( gadgetObj.getString( "showTitle" ) )
                        .booleanValue( ) );
            }
            if ( gadgetObj.containsKey( "showBorder" ) )
            {
                ivGadget.setShowBorder( Boolean.valueOf( gadgetObj.getString( "showBorder" ) )
                        .booleanValue( ) );
            }

            Font captionFont = getCaptionFont( gadgetObj );
            // When both caption keys are present, the three caption settings are written together,
            // and only if captionChanged reports a difference from the current ones.
            if ( ivGadget != null && ( gadgetObj.containsKey( "showCaption" ) && gadgetObj.containsKey( "captionAlignment" ) ) )
            {
                Boolean showCaption = Boolean.valueOf( gadgetObj.getString( "showCaption" ) );
                String captionAlignment = gadgetObj.getString( "captionAlignment" );
                if ( ivGadget.captionChanged( showCaption,
                        captionAlignment,
                        captionFont ) )
                {
                    ivGadget.setShowCaption( showCaption );
                    ivGadget.setCaptionAlignment( captionAlignment );
                    ivGadget.setCaptionFont( captionFont );
                }
            }
            else
            {
                if ( gadgetObj.containsKey( "showCaption" ) )
                {
                    ivGadget.setShowCaption( Boolean.valueOf( gadgetObj.getString( "showCaption" ) )
                            .booleanValue( ) );
                }
                if ( gadgetObj.containsKey( "captionAlignment" ) )
                {
                    ivGadget.setCaptionAlignment( gadgetObj.getString( "captionAlignment" ) );
                }
                // The font is set even when no caption font keys were sent, in which case
                // getCaptionFont returns null.
                ivGadget.setCaptionFont( captionFont );
            }
            if ( gadgetObj.containsKey( "showScrollBar" ) )
            {
                ivGadget.setShowScrollBar( Boolean.valueOf( gadgetObj.getString( "showScrollBar" ) )
                        .booleanValue( ) );
            }
            if ( gadgetObj.containsKey( "showViewerToolbar" ) )
            {
                IIVElement gc = ivGadget.getGadgetContent( );
                // The toolbar flag applies only when the gadget content is a data view, and it is
                // set through the IVDataView implementation.
                if ( gc != null && gc instanceof IIVDataView )
                {
                    ( (IVDataView) gc ).setShowViewerToolbar( Boolean.valueOf( gadgetObj.getString( "showViewerToolbar" ) )
                            .booleanValue( ) );
                }
            }
            if ( gadgetObj.containsKey( "autoRefresh" ) )
            {
                ivGadget.setAutoRefresh( JsonUtil.getString( gadgetObj,
                        "autoRefresh" ) );
            }
            if ( gadgetObj.containsKey( "width" ) )
            {
                ivGadget.setWidth( JsonUtil.getString( gadgetObj, "width" ) );
            }
            if ( gadgetObj.containsKey( "height" ) )
            {
                ivGadget.setHeight( JsonUtil.getString( gadgetObj, "height" ) );
            }
            if ( gadgetObj.containsKey( "backgroundColor" ) )
            {
                ivGadget.setBackgroundColor( gadgetObj.getString( "backgroundColor" ) );
            }
            if ( gadgetObj.containsKey( "backgroundImage" ) )
            {
                ivGadget.setBackgroundImage( gadgetObj.getString( "backgroundImage" ) );
            }
        }
        // The format comes from the operation and was cached by the constructor.
        if ( elementObj != null )
        {
            elementObj.setFormat( formatSetting );
        }
        return elementObj;
    }

    /**
     * Builds a caption font from any of the six caption font keys. It returns null when none is
     * present, so callers can tell that no font was given from a font with empty fields.
     */
    private Font getCaptionFont( JSONObject obj )
    {
        if ( obj == null )
        {
            return null;
        }
        Font ret = new Font( );
        boolean isNonNull = false;

        if ( obj.containsKey( "captionFontFamily" ) )
        {
            isNonNull = true;
            String value = obj.getString( "captionFontFamily" );
            ret.setFamily( value );
        }
        if ( obj.containsKey( "captionFontSize" ) )
        {
            isNonNull = true;
            String value = obj.getString( "captionFontSize" );
            ret.setSize( value );
        }
        if ( obj.containsKey( "captionFontColor" ) )
        {
            isNonNull = true;
            String value = obj.getString( "captionFontColor" );
            ret.setColor( value );
        }
        if ( obj.containsKey( "captionFontIsBold" ) )
        {
            isNonNull = true;
            boolean value = obj.getBoolean( "captionFontIsBold" );
            ret.setBold( value );
        }
        if ( obj.containsKey( "captionFontIsItalic" ) )
        {
            isNonNull = true;
            boolean value = obj.getBoolean( "captionFontIsItalic" );
            ret.setItalic( value );
        }
        if ( obj.containsKey( "captionFontIsUnderline" ) )
        {
            isNonNull = true;
            boolean value = obj.getBoolean( "captionFontIsUnderline" );
            ret.setUnderline( value );
        }
        if ( !isNonNull )
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Sets the binding expression of one data mart parameter to the given values. updateParameters
     * calls it for each named parameter.
     */
    public void updateParameterBinding( IIVDataMart d, String paramName,
            String[] paramValues ) throws IVExecutionException
    {
        d.setParameterBindingExpression( paramName, paramValues );
    }

    /**
     * Parses the entry's "parameters" JSON text and, for each object in "ReportParameterValues"
     * that has a "Name", binds its value on the data mart and records it under the upper-cased
     * name. It returns null when the entry has no "parameters" or the array is missing. For
     * example, {"Name":"region","Value":["A&amp;B"]} is stored as "REGION" with ["A&B"].
     */
    protected Map<String, Object> updateParameters( IIVDataMart d,
            JSONObject dmObj ) throws IVExecutionException
    {
        Map<String, Object> dmParamValues = null;
        if ( dmObj.containsKey( "parameters" ) )
        {
            JSONObject paramsObj = JSONObject.fromObject( dmObj.getString( "parameters" ) );
            JSONArray reportParameterValuesObj = paramsObj == null ? null
                    : paramsObj.getJSONArray( "ReportParameterValues" );
            if ( reportParameterValuesObj != null )
            {
                dmParamValues = new HashMap<String, Object>( reportParameterValuesObj.size( ) );
                @SuppressWarnings( "unchecked" )
                Iterator<JSONObject> it = reportParameterValuesObj.iterator( );
                while ( it.hasNext( ) )
                {
                    JSONObject paramObj = it.next( );
                    String paramName = JsonUtil.getString( paramObj, "Name" );
                    if ( paramName != null )
                    {
                        Object valueObj = JsonUtil.getValue( paramObj, "Value" );
                        String[] vals = null;
                        // An array value becomes one string per item, with JSON nulls kept as null
                        // and other items entity-decoded. An empty array leaves vals null.
                        if ( valueObj instanceof JSONArray )
                        {
                            JSONArray arr = (JSONArray) valueObj;
                            if ( arr.size( ) > 0 )
                            {
                                vals = new String[arr.size( )];
                                for ( int i = 0; i < arr.size( ); i++ )
                                {
                                    Object obj = arr.get( i );
                                    if ( obj instanceof JSONObject
                                            && ( (JSONObject) obj ).isNullObject( ) )
                                    {
                                        vals[i] = null;
                                    }
                                    else
                                    {
                                        vals[i] = obj == null ? null
                                                : decode( obj.toString( ) );
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Any other value becomes a one-element array. Only string values are
                            // decoded, and a missing value gives a single null.
                            String valueStr = valueObj == null ? null
                                    : valueObj.toString( );
                            if ( valueObj instanceof String )
                            {
                                valueStr = decode( valueStr );
                            }
                            vals = new String[]{ valueStr };    
                        }
                        updateParameterBinding( d,
                                paramName,
                                vals );
                        dmParamValues.put( paramName.toUpperCase( ), vals );
                    }
                }
            }
        }
        return dmParamValues;
    }

}
