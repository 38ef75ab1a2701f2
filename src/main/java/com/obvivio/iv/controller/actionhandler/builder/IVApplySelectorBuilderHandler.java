/*
 * Applies a selector-builder request to a dashboard gadget. It creates a selector or reuses the
 * gadget's current one, and replaces the selector when the requested type differs. It then binds
 * the selector to data, applies format options, and restores, trims or clears the selected values.
 * prepareExecution must run first, because it stores the request JSON in req and the requested
 * type in type, and most other methods read both. updateElement drives the work through
 * setSelectorData, setFormat and its per-type helpers, setSelectorValues and resizeSelector. When
 * bindings or options change, beforeRemoveDependencies, updateBindingsFilters and
 * resetDependentGadgetFilter clear or trim selections, fire SELECT_EVENT and adjust the
 * SEMANTIC_filter subscriptions of dependent gadgets.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.report.model.api.dashboard.IEventObjectHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.dashboard.IVCalendarDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVCheckBoxDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVDropdownDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVDropdownGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVListDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVListGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVRadioDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSliderDataSelector;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterList;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportParameter;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortDefinitionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Handler for the ApplySelectorBuilder action; the inherited isNew flag tells the format helpers
 * whether to seed selected values from the configured defaults.
 */
public class IVApplySelectorBuilderHandler extends IVBaseApplyBuilderActionHandler {

    /**
     * Request JSON, assigned from jsonData by getType and read for its Format and Data objects by
     * the reset checks, the binding step and the element update.
     */
    private JSONObject req;

    /**
     * Selector type from the request's Base.type, or null when there is no Base object or no type;
     * each comparison with getSelectorType decides whether a selector keeps its selection or is
     * replaced.
     */
    protected String type;

    public IVApplySelectorBuilderHandler( IIVContext context, Operation operation, GetUpdatedObjects updated,
            GetUpdatedObjectsResponse response )
            throws IVExecutionException
    {
        super( context, operation, updated, response );
        // Starts as an update of an existing selector; createElement switches it to true, and the
        // format helpers then seed selected values from defaults.
        this.isNew = false;
    }

    @Override
    protected void associateElementToGadget( IIVElement element ) throws IVExecutionException
    {
        ivGadget.setGadgetContent( element );
    }

    @Override
    protected void beforeRemoveDependencies( IIVElement element ) throws IVExecutionException
    {
        // Only selectors hold selections that must be adjusted before dependencies are removed;
        // any other element is left untouched.
        if ( !( element instanceof IIVSelector ) )
            return;
        IIVSelector selector = (IIVSelector) element;
        // The locale-neutral selection is read once before any change, and both phases below
        // decide from this snapshot.
        String[] selectedValues = selector.getLocaleNeutralValues( );
        
        boolean useFirst = false;
        // Phase one acts only when something is selected: it trims or clears the selection and
        // then fires one SELECT_EVENT.
        if ( selectedValues != null && selectedValues.length > 0 )
        {
            // A list selector that keeps its type retains only its first value when Format
            // switches allowMulti off while the stored selector still allows several values; in
            // every other case the selection is cleared.
            if ( selector instanceof IVListDataSelector && type.equals( selector.getSelectorType( ) ) )
            {
                IVListDataSelector ivSelector = (IVListDataSelector)selector;
                if ( req.containsKey("Format") )
                {
                    JSONObject format = req.getJSONObject( "Format" );
                    // Example: the stored allowMulti is true, the request Format holds allowMulti
                    // false, and the values are {a,b}, so useFirst becomes true and the list keeps
                    // a; a Format without allowMulti leaves useFirst false and clears the list.
                    if ( format != null && format.containsKey( "allowMulti" ) && format.getBoolean( "allowMulti" ) == false && ivSelector.allowMultiValue( ) )
                    {
                        useFirst = true;
                    }
                }
                
                if ( useFirst )
                {
                    ( (IVListDataSelector) selector ).setValue( selectedValues[0] );
                }
                else
                {
                    selector.setValues( null );
                }
            }
            else if ( selector instanceof IVListGroupDataSelector && type.equals( selector.getSelectorType( ) ) )
            {
                IVListGroupDataSelector ivSelector = (IVListGroupDataSelector)selector;
                if ( req.containsKey("Format") )
                {
                    JSONObject format = req.getJSONObject( "Format" );
                    if ( format != null && format.containsKey( "allowMulti" ) && format.getBoolean( "allowMulti" ) == false && ivSelector.allowMultiValue( ) )
                    {
                        useFirst = true;
                    }
                }
                
                if ( useFirst )
                {
                    ( (IVListGroupDataSelector) selector ).setValues( selectedValues );
                }
                else
                {
                    selector.setValues( null );
                }
            }
            else if ( selector instanceof IVGroupDataSelector && !type.equals( selector.getSelectorType( ) ) )
            {
                selector.setValues( null );
            }
            else
            {
                // Any other selector, including one whose type is about to change, loses its
                // selection.
                selector.setValues( null );
            }
            // Dependents learn of the new selection through the select event, which carries no
            // extra payload here.
            processDashboardEvent( selector, "SELECT_EVENT", null );
        }
        
        // Phase two reads the group selector's selections for the context locale, which can exist
        // even when phase one saw none; useFirst may still hold the result from phase one.
        if ( selector instanceof IVGroupDataSelector )
        {
            IVGroupDataSelector groupSelector = (IVGroupDataSelector)selector;
            List[] values = groupSelector.getSelectedValues( context.getLocale( ) );
            if ( values != null && values.length > 0 )
            {
                // Bindings that differ from the request's, or a change of type, always clear the
                // group selection before the list-group test is reached.
                if ( !groupSelector.isSameBindings( getBindings( ) ) )
                {
                    selector.setValues( null );
                }
                else if ( !type.equals( selector.getSelectorType( ) ) )
                {
                    selector.setValues( null );
                }
                else if ( selector instanceof IVListGroupDataSelector && type.equals( selector.getSelectorType( ) ) )
                {
                    IVListGroupDataSelector ivSelector = (IVListGroupDataSelector) groupSelector;
                    if ( req.containsKey("Format") )
                    {
                        JSONObject format = req.getJSONObject( "Format" );
                        if ( format != null && format.containsKey( "allowMulti" ) && format.getBoolean( "allowMulti" ) == false && ivSelector.allowMultiValue( ) )
                        {
                            useFirst = true;
                        }
                    }
                    
                    if ( useFirst )
                    {
                        ( (IVListGroupDataSelector) selector ).setValues( selectedValues );
                    }
                    else
                    {
                        selector.setValues( null );
                    }
                }
                else
                {
                    selector.setValues( null );
                }
                // A second SELECT_EVENT is fired here, so a group selector that had values in both
                // phases fires the event twice in one call.
                processDashboardEvent( selector, "SELECT_EVENT", null );
            }
        }
    }

    @Override
    protected IIVElement createElement( ) throws IVExecutionException
    {
        // Marks the run as a creation before the design builds a selector of the requested type;
        // the new selector is also cached in ivSelector for the base class.
        isNew = true;
        ivSelector = ivDesign.createSelector( type );
        return ivSelector;
    }

    @Override
    protected String getActionName( )
    {
        return "ApplySelectorBuilder";
    }

    /**
     * Converts the request's filter into one FilterCondition for the selector, with cube or data
     * set bindings chosen by the selector's own cube flag; it returns null when the request has no
     * filter or its first condition line list is empty.
     */
    protected FilterCondition getAdvancedFilter(IIVSelector selector) throws IVExecutionException
    {
        Filter filterDefinition = getOperationData( ).getFilter( );
        if(filterDefinition == null)
        {
            return null;
        }
        // Only the first condition line list is read, so any further lists in the filter are
        // ignored.
        ConditionLine[] cLines = filterDefinition.getConditionLineList( )[0].getConditionLine( );
        if(cLines == null || cLines.length == 0)
        {
            return null;
        }
        return getFilterCondition( cLines, selector, selector.isCubeBased() );
    }

    /**
     * Reads the request's bound columns as consecutive pairs and returns one row per pair holding
     * the two column names. It returns null when there is no operation, data, column list or
     * column, and a null column yields a null name in its slot.
     */
    private String[][] getBindings( )
    {
        String[][] bindings = null;
        Data data = operation == null ? null : getOperationData( );
        BoundDataColumnList boundCollumnList = data == null ? null : data.getBoundDataColumnList( );
        if ( boundCollumnList != null )
        {
            BoundDataColumn[] bindingColumns = boundCollumnList.getBoundDataColumn( );
            if ( bindingColumns != null && bindingColumns.length > 0 )
            {
                // Example: columns A, B, C, D, E give {{A,B},{C,D}}; the integer division drops
                // the unpaired fifth column, and a single column gives an array of length zero.
                bindings = new String[bindingColumns.length / 2][2];
                for ( int i = 0; i < bindingColumns.length / 2; i++ )
                {
                    BoundDataColumn bindingColumn;
                    bindingColumn = bindingColumns[i * 2];
                    bindings[i][0] = bindingColumn == null ? null : bindingColumn.getName( );
                    bindingColumn = bindingColumns[i * 2 + 1];
                    bindings[i][1] = bindingColumn == null ? null : bindingColumn.getName( );
                }
            }
        }
        return bindings;
    }

    @Override
    protected IIVElement getCurrentElement( )
    {
        // Reads the gadget's content as the selector and caches it in ivSelector; with no gadget
        // both the cache and the result are null.
        ivSelector = ivGadget == null ? null : (IIVSelector) ivGadget.getGadgetContent( );
        return ivSelector;
    }

    /**
     * Returns the raw string stored under key, or null when the format, the key or the entry is
     * missing. For a selector whose data type is not "date" (compared ignoring case) only the text
     * before the first space is kept, so a value with a time part after a space is cut to its
     * first word.
     */
    private String getDateValue( IVCalendarDataSelector selector, JSONObject format, String key ) throws IVExecutionException
    {
        String value = null;
        if ( format != null && key != null && format.containsKey( key ) )
        {
            value = format.getString( key );
            if ( value != null && selector != null && !"date".equalsIgnoreCase( selector.getDataType( ) ) )
            {
                value = value.split( " " )[0];
            }
        }
        return value;
    }

    /**
     * Builds a map from binding name to a TableBoundDataColumn for every field the condition lines
     * may reference, then lets ConditionLineListConvertor turn the lines into one FilterCondition
     * using the context locale and the cube flag.
     */
    protected FilterCondition getFilterCondition( ConditionLine[] conditions,
            IIVSelector selector, boolean isCube ) throws IVExecutionException
    {
        Map bindingNames = new HashMap( );

        if ( isCube )
        {

            // For cubes, each level and each measure of the selector's cube gets a binding whose
            // name and expression come from ChartCubeUtil and whose type is the data type of that
            // level or measure.
            List levels = ChartCubeUtil.getAllLevels( selector.getCube( ).getCubeHandle( ) );
            for ( LevelHandle level : (List<LevelHandle>) levels )
            {
                TableBoundDataColumn column = new TableBoundDataColumn( );

                String bindingName = ChartCubeUtil.createLevelBindingName( level );
                column.setDisplayName( bindingName );
                column.setExpression( ChartCubeUtil.createDimensionExpression( level ) );
                column.setName( bindingName );
                column.setType( level.getDataType( ) );
                // Levels are added before measures, so a measure whose binding name equals a
                // level's replaces that level in the map.
                bindingNames.put( bindingName, column );
            }
            List<MeasureHandle> measures = ChartCubeUtil.getAllMeasures( selector.getCube( )
                    .getCubeHandle( ) );
            for ( MeasureHandle measure : measures )
            {
                TableBoundDataColumn column = new TableBoundDataColumn( );
                String bindingName = ChartCubeUtil.createMeasureBindingName( measure );
                column.setDisplayName( bindingName );
                // Measures use a JavaScript measure expression built from the measure name rather
                // than a dimension expression.
                column.setExpression( ExpressionUtil.createJSMeasureExpression( measure.getName( ) ) );
                column.setName( bindingName );
                column.setType( measure.getDataType( ) );
                bindingNames.put( bindingName, column );
            }
        }
        else
        {
            // For a data set, each column binds under its own name, with that name serving as
            // display name, binding name and expression.
            Iterator iterator = selector.getDataSet( ).columnIterator( );
            while ( iterator.hasNext( ) )
            {
                IIVDataSetColumn column = (IIVDataSetColumn) iterator.next( );
                TableBoundDataColumn col = new TableBoundDataColumn( );
                col.setDisplayName( column.getName( ) );
                col.setExpression( column.getName( ) );
                col.setName( column.getName( ) );
                col.setType( column.getDataType( ) );
                bindingNames.put( column.getName( ), col );
            }
        }

        return ConditionLineListConvertor.to( conditions, bindingNames, context.getLocale( ), isCube, true );
    }

    /**
     * Converts the request's filter list into slicer conditions that target the data set, one per
     * filter, with each measure name turned into an expression. It returns null when there is no
     * filter list or no filter array, and an empty list for an empty array.
     */
    protected List<FilterCondition> getMeasureFilter( ) throws IVExecutionException
    {
        FilterList filterList = getOperationData( ).getFilterList( );
        if ( filterList == null )
        {
            return null;
        }

        Filter[] filters = filterList.getFilter( );
        if ( filters == null )
        {
            return null;
        }

        List<FilterCondition> fcList = new ArrayList<FilterCondition>( filters.length );

        for ( int i = 0; i < filters.length; i++ )
        {
            FilterCondition fc = new FilterCondition( );
            FilterClause c = filters[i].getExpression( ).getClause( );
            fc.setExpr( JSExpressionUtil.measure2Expression( c.getColumnName( ).getName( ) ) );
            fc.setOperator( c.getFilterOp( ) );

            String[] operands = c.getOperand( );

            // At most two operands are used: the first becomes value1 and the second value2; any
            // further operands are ignored, and with no operands both values stay unset.
            if ( operands != null && operands.length > 0 )
            {
                fc.setValue1( operands[0] );

                if ( operands.length > 1 )
                {
                    fc.setValue2( operands[1] );
                }
            }
            fc.setFilterTarget( "DataSet" );
            fc.setType( "slicer" );
            fcList.add( fc );
        }
        return fcList;
    }
    
    @Override
    protected List<FilterCondition> getSlicerConditions( ConditionLine[] conditions,
            IIVBoundElement boundElement ) throws IVExecutionException
    {
        // Delegates to the four-argument base version with the element's own cube flag, then
        // appends the measure filters for cube-bound elements only; the addAll call needs the
        // returned list to accept additions.
        List<FilterCondition> conditionList = getSlicerConditions( conditions, boundElement, 
                boundElement.isCubeBased(), true);
        if(boundElement.isCubeBased( ))
        {
            List<FilterCondition> measureConditions = getMeasureFilter();
            if( measureConditions != null )
            {
                conditionList.addAll( measureConditions );
            }
        }
        return conditionList;
    }

    /**
     * Also stores jsonData in req, so req is set only once this has run from prepareExecution. It
     * returns Base.type, or null when req is null, has no Base, or Base has no type, since
     * optString falls back to null.
     */
    protected String getType( )
    {
        req = jsonData;
        return ( req != null && req.containsKey( "Base" ) ) ? req.getJSONObject( "Base" )
                .optString( "type", null )
                : null;
    }

    @Override
    protected boolean isNeedsDependentGadgetUpdate( IIVElement element )
    {
        // Dependent gadgets need an update when the selection must be reset because allowMulti or
        // the thumb option changed, or when the selector's bindings differ from the request's.
        return allowMultiReset( element ) || !isSameBindings( (IIVSelector) element );
    }

    /**
     * Reports whether the incoming Format forces the current selection to be reset; only list and
     * slider selectors are checked, and every other kind returns false.
     */
    private boolean allowMultiReset( IIVElement element )
    {
        IIVSelector selector = (IIVSelector) element;
        // check if need to remove selection because of allowMulti changes
        if ( selector instanceof IVListDataSelector )
        {
            boolean oldValue = ( (IVListDataSelector) selector ).allowMultiValue( );
            String[] selectedValues = ( (IVListDataSelector) selector ).getLocaleNeutralValues( );
            // Without an allowMulti entry in Format the new value equals the old one, so a list
            // never resets.
            boolean newValue = oldValue;
            if ( req.containsKey("Format") )
            {
                JSONObject format = req.getJSONObject( "Format" );
                if ( format != null && format.containsKey( "allowMulti" ) )
                {
                    newValue = format.getBoolean( "allowMulti" );
                }
            }
            // Only a switch from multi to single with two or more selected values resets: values
            // {a,b} with allowMulti going from true to false return true, while a single selected
            // value returns false.
            if ( newValue == false && oldValue == true && selectedValues != null && selectedValues.length > 1 )
            {
                return true;
            }
        }
        else if ( selector instanceof IVSliderDataSelector )
        {
            // For a slider, any Format that lacks thumbOption, or holds one that differs from the
            // stored option ignoring case, resets; a request without Format never resets.
            if ( req.containsKey("Format") )
            {
                JSONObject format = req.getJSONObject( "Format" );
                String oldValue = ( (IVSliderDataSelector) selector ).getThumbOption( );
                String newValue = JsonUtil.getString( format, "thumbOption" );
                if ( newValue == null || !newValue.equalsIgnoreCase( oldValue ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether the selector's current bindings are still covered by the request's bindings.
     */
    private boolean isSameBindings( IIVSelector selector )
    {
        if ( selector instanceof IVGroupDataSelector )
        {
            // Group selectors compare against the request's binding pairs themselves.
            return ( (IVGroupDataSelector) selector ).isSameBindings( getBindings( ) );
        }
        String[][] newBindings = getBindings( );
        List columnNames = selector.getSelectorHandle( ).getColumnNames( );
        // With old column names and new bindings both present, every checked old name must appear
        // as the first name of some new binding row.
        if ( columnNames != null && columnNames.size( ) > 0 && newBindings != null && newBindings.length > 0 )
        {
            // all columns in old element's bindings must be in new bindings
            for ( int i = 0; i < columnNames.size( ); i++ )
            {
                // The index advances twice per pass, once here and once in the loop header, so
                // only entries 0, 2, 4 and so on are checked; for old names {A,X,B,Y} only A and B
                // must be found.
                String name = (String) columnNames.get( i++ );
                boolean needDrop = true;
                for ( int colIdx = 0; colIdx < newBindings.length; colIdx++ )
                {
                    if ( name.equals( newBindings[colIdx][0] ) )
                    {
                        needDrop = false;
                        break;
                    }
                }
                // if it is not found, return false because of bindings are
                // not same
                if ( !needDrop )
                    continue;
                return false;
            }
            return true;
        }
        else if ( columnNames == null || columnNames.size( ) == 0 )
        {
            // A selector with no old columns counts as unchanged whatever the request holds; old
            // columns with no new bindings fall through to false.
            return true;
        }
        return false;
    }

    @Override
    protected boolean isNeedsDependencyUpdate( IIVElement element ) throws IVExecutionException
    {
        // A request bound to a report parameter never needs a dependency update, while one
        // carrying dataMarts always does; the remaining checks compare data source names.
        IIVSelector selector = (IIVSelector) element;

        // return false, if selector is bound to report parameter
        if ( getOperationData( ).getParameter( ) != null )
            return false;

        // return true, if data mart parameter is changed.
        if ( jsonData != null && jsonData.containsKey( "dataMarts" ) )
        {
            return true;
        }
        // The new source names come from the request: a data set wins over a cube, and with
        // neither every name is an empty string, so the comparison is against no source at all.
        Cube cube = operation.getData( ).getCube( );
        DataSet dataSet = getOperationData( ).getDataSetDef( );
        DataSource dataSource = null;

        String newDataSourceName = null;
        String newCubeName = null;
        String newDataSetName = null;
        boolean isReportParameterBased = false;

        // if both data set and data cube are not specified, compare against empty names
        if ( dataSet == null && cube == null )
        {
            isReportParameterBased = true;
            newCubeName = newDataSetName = newDataSourceName = "";
        }
        else if ( dataSet != null )
        {
            newDataSourceName = dataSet.getDataSource( ).getName( );
            newDataSetName = dataSet.getName( );
        }
        else
        {
            newDataSourceName = cube.getDataSource( ).getName( );
            newCubeName = cube.getName( );
        }

        // No update is needed only when both the data set comparison and the cube comparison from
        // the base class match the new names.
        if ( isSameDataSet( selector, newDataSourceName, newDataSetName )
                && isSameCube( selector, newDataSourceName, newCubeName ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public List<IIVGadget> updateBindingsFilters( IIVElement element, boolean updateFilters )
            throws IVExecutionException
    {
        // refresh dependent gadget filters with the current selection
        if ( updateFilters )
        {
            // With updateFilters set, dependent filters are rebuilt from the current selection
            // instead of being pruned.
            return resetDependentGadgetFilter( element );
        }

        List<IIVGadget> updated = new ArrayList<IIVGadget>( );

        // Obsolete criteria are removed from the dependent gadgets' filters of
        // type SEMANTIC_filter.
        IIVSelector selector = (IIVSelector) element;
        List<IIVGadget> dependentGadgets = ivGadget.getAllDependentGadgets( );
        String ivGadgetName = ivGadget.getName( );
        // Request bindings are read once and shared by the column search and the obsolete-binding
        // lookup below.
        String[][] newBindings = getBindings( );
        String[][] obsoleteBindings = null;
        // A single-column selector checks whether its column is still the first name of some new
        // binding row; a null column matches only a null name.
        if ( !( selector instanceof IVGroupDataSelector ) )
        {
            String colName = ( (IIVSelector) element ).getColumnName( );
            boolean found = false;
            for ( int colIdx = 0; colIdx < newBindings.length; colIdx++ )
            {
                if ( colName == null ? newBindings[colIdx][0] == null : colName.equals( newBindings[colIdx][0] ) )
                {
                    found = true;
                    break;
                }
            }
            // if selected binding is changed, set new value
            if ( !found )
            {
                // When the column is gone and something was selected, the selection is cleared if
                // the bindings differ, otherwise cut to its first value, and a SELECT_EVENT
                // follows in both cases.
                String[] values = ( (IIVSelector) element ).getLocaleNeutralValues( );
                if ( values != null && values.length > 0 )
                {
                    if ( !isSameBindings( (IIVSelector) element ) )
                    {
                        selector.setValues( null );
                    }
                    else
                    {
                        selector.setValue( values[0] );
                    }
                    processDashboardEvent( selector, "SELECT_EVENT", null );
                }
            }
        }
        else
        {
            // Group selectors instead collect the bindings that no longer appear, and these are
            // used to prune keys from the filter scripts below.
            obsoleteBindings = ( (IVGroupDataSelector) selector ).getObsoleteBindings( newBindings );
        }

        for ( IIVGadget dependentGadget : dependentGadgets )
        {
            // Search Filters
            List filters = dependentGadget.getGadgetHandle( )
                    .getSubscribeToGadgetsByEvent( "SELECT_EVENT", "SEMANTIC_filter" );
            // Gadgets with no SEMANTIC_filter subscriptions on SELECT_EVENT are skipped.
            if ( filters == null || filters.isEmpty( ) )
                continue;

            for ( IEventObjectHandle eventHandle : (List<IEventObjectHandle>) filters )
            {
                // Only subscriptions that point at this selector's gadget are changed, and the
                // gadget is added to the result once for each matching subscription.
                if ( ivGadgetName.equals( eventHandle.getGadgetName( ) ) )
                {
                    String filterScript = eventHandle.getAppliedTo( );
                    JSONObject formatedFilter = null;

                    // remove obsolete conditions.
                    if ( filterScript != null && obsoleteBindings != null && selector instanceof IVGroupDataSelector )
                    {
                        // The applied-to script is parsed as a JSON object keyed by binding name,
                        // and the key of each obsolete binding is removed when present.
                        formatedFilter = JSONObject.fromObject( filterScript );
                        for ( int i = 0; i < obsoleteBindings.length; i++ )
                        {
                            String obj = (String) formatedFilter.get( obsoleteBindings[i][0] );
                            if ( obj != null )
                            {
                                formatedFilter.remove( obsoleteBindings[i][0] );
                            }
                        }

                    }

                    IIVElement content = dependentGadget.getGadgetContent( );
                    Filter filter = null;
                    if ( content != null && content instanceof IIVDataView )
                    {
                        IIVElement ivReportlet = ( (IIVDataView) content ).getReportlet( );
                        if ( ivReportlet != null )
                        {
                            // A data view's reportlet first has this selector's filter cleared,
                            // using the script as it was before pruning.
                            ivDashboard.clearElementFilter( selector, ivReportlet, null, filterScript );
                        }
                    }
                    try
                    {
                        // A null script, or one containing a brace, is replaced by the pruned
                        // JSON, or by null when nothing was parsed, as happens for single-column
                        // selectors; any other script is written back unchanged.
                        if ( filterScript == null || filterScript.contains( "{" ) )
                        {
                            eventHandle.setAppliedTo( formatedFilter == null ? null : formatedFilter.toString( ) );
                        }
                        else
                        {
                            eventHandle.setAppliedTo( filterScript );
                        }
                    }
                    catch ( SemanticException e )
                    {
                        // Failures from the model while setting the script are rethrown as the
                        // handler's execution exception.
                        throw new IVExecutionException( e );
                    }
                    updated.add( dependentGadget );
                }
            }
        }
        return updated;
    }

    @Override
    public void prepareExecution( ) throws IVExecutionException
    {
        // The base preparation runs first; getType then fills req and type from the request data
        // as it stands at that point.
        super.prepareExecution( );
        type = getType( );
    }

    /**
     * Resizes selector after replaced or created.
     * 
     * @throws IVExecutionException
     */
    private void resizeSelector( IIVSelector selector ) throws IVExecutionException
    {
        // Applies a height by selector kind, and only the first matching branch in this order
        // takes effect. List, radio and checkbox gadgets grow to at least 100 and list-group
        // gadgets to at least 150, while slider and calendar get 70, dropdown 50 and dropdown
        // group 70 whatever their current height. Example: a list gadget 80 high becomes 100px,
        // and one 120 high is left alone.
        if ( selector != null )
        {
            IIVGadget iGadget = selector.getGadget( );
            if ( iGadget != null )
            {
                double gadgetHeight = iGadget.getHeight( );
                if ( selector instanceof IVListDataSelector || selector instanceof IVRadioDataSelector
                        || selector instanceof IVCheckBoxDataSelector )
                {
                    if ( gadgetHeight < 100 )
                    {
                        iGadget.setHeight( "100px" );
                    }
                }
                else if ( selector instanceof IVSliderDataSelector || selector instanceof IVCalendarDataSelector )
                {
                    iGadget.setHeight( "70px" );
                }
                else if ( selector instanceof IVDropdownDataSelector )
                {
                    iGadget.setHeight( "50px" );
                }
                else if ( selector instanceof IVDropdownGroupDataSelector )
                {
                    iGadget.setHeight( "70px" );
                }
                else if ( selector instanceof IVListGroupDataSelector )
                {
                    if ( gadgetHeight < 150 )
                    {
                        iGadget.setHeight( "150px" );
                    }
                }
            }
        }
    }

    /**
     * Applies calendar options from Format, each only when its key is present, and then seeds the
     * selection from the default.
     */
    protected void setCalendarFormat( IVCalendarDataSelector selector, JSONObject format )
            throws SemanticException, IVExecutionException
    {
        if ( format.containsKey( "defaultValue" ) )
        {
            Object value = format.get( "defaultValue" );
            // A missing or JSON-null defaultValue leaves the previous default in place, whereas
            // the dropdown and list helpers clear it in that case.
            if ( value != null && !( value instanceof JSONObject && ( (JSONObject) value ).isNullObject( ) ) )
            {
                selector.setDefaultValue( getDateValue( selector, format, "defaultValue" ) );
            }
        }
        if ( format.containsKey( "startDate" ) )
        {
            // Start and end dates are set whenever their keys exist, after passing through the
            // trimming in getDateValue.
            selector.setStartDate( this.getDateValue( selector, format, "startDate" ) );
        }
        if ( format.containsKey( "endDate" ) )
        {
            selector.setEndDate( getDateValue( selector, format, "endDate" ) );
        }
        if ( format.containsKey( "autoRange" ) )
        {
            selector.setAutoRange( format.getBoolean( "autoRange" ) );
        }
        // set values if creating new one or default value changed
        if ( ( isNew || selector.getLocaleNeutralValues( ) == null ) && selector.getDefaultValue( ) != null )
        {
            // A new selector, or one with no values, takes the default as its single selected
            // value.
            selector.setValue( selector.getDefaultValue( ) );
        }
    }

    /**
     * Applies checkbox orientation, auto-adjust item count and list limit from Format.
     */
    protected void setCheckboxFormat( IVCheckBoxDataSelector selector, JSONObject format ) throws SemanticException
    {
        if ( format.containsKey( "orientation" ) )
        {
            // Any orientation other than "vertical" is stored as "horizontal".
            if ( "vertical".equals( format.getString( "orientation" ) ) )
            {
                selector.setOrientation( "vertical" );
            }
            else
            {
                selector.setOrientation( "horizontal" );
            }
        }
        // autoAdjust is false when the key is absent, so itemCnt is still applied in that case.
        boolean autoAdjust = false;
        if ( format.containsKey( "autoAdjust" ) )
        {
            autoAdjust = format.getBoolean( "autoAdjust" );
            selector.setAutoAdjust( autoAdjust );
        }
        if ( !autoAdjust )
        {
            Object value = format.get( "itemCnt" );
            // evaluated is true when itemCnt is absent or JSON null, so the count is set only for
            // a real value.
            boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
            if ( !evaluated )
                selector.setAutoAdjustNumber( format.getInt( "itemCnt" ) );
        }
        else
        {
            // With auto adjust on, the item count is fixed at 3 and itemCnt is ignored.
            selector.setAutoAdjustNumber( 3 );
        }

        // The list limit comes from the limit key here, not from listLimit as in the list and
        // dropdown helpers.
        Object value = format.get( "limit" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "limit" ) );
    }

    /**
     * Sets the list limit when listLimit holds a real value, and passes orientation through
     * exactly as given, without changing it to vertical or horizontal.
     */
    protected void setDropdownGroupFormat( IVDropdownGroupDataSelector selector, JSONObject format ) throws SemanticException, IVExecutionException
    {
        Object value = format.get( "listLimit" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "listLimit" ) );

        if ( format.containsKey( "orientation" ) )
        {
            selector.setOrientation( format.getString( "orientation" ) );
        }
    }

    /**
     * Applies the dropdown list limit, typing and suggestion flags and the default, then seeds the
     * selection from the default.
     */
    protected void setDropdownFormat( IVDropdownDataSelector selector, JSONObject format )
            throws SemanticException, IVExecutionException
    {
        Object value = format.get( "listLimit" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "listLimit" ) );
        if ( format.containsKey( "autoTyping" ) )
        {
            selector.setAutoType( format.getBoolean( "autoTyping" ) );
        }
        if ( format.containsKey( "autoSuggest" ) )
        {
            selector.setAutoSuggest( format.getBoolean( "autoSuggest" ) );
        }
        value = format.get( "defaultValue" );
        evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        // A default that is absent, JSON null or an empty string clears the default, so a value of
        // "" leads to setDefaultValue(null).
        if ( !evaluated && format.getString( "defaultValue" ).length( ) > 0 )
            selector.setDefaultValue( format.getString( "defaultValue" ) );
        else
            selector.setDefaultValue( null );
        // set values if creating new one or default value changed
        if ( ( isNew || selector.getLocaleNeutralValues( ) == null ) && selector.getDefaultValue( ) != null )
        {
            // Seeding stores the default as one value, and only for a new selector or one with no
            // selection.
            selector.setValue( selector.getDefaultValue( ) );
        }
    }

    /**
     * Dispatches to the helper for the selector's concrete kind, testing the kinds in this order;
     * the first match wins, and a selector that matches none gets no format.
     */
    protected void setFormat( IIVSelector selector, JSONObject format ) throws SemanticException, IVExecutionException
    {
        if ( selector instanceof IVSliderDataSelector )
        {
            this.setSliderFormat( (IVSliderDataSelector) selector, format );
        }
        else if ( selector instanceof IVRadioDataSelector )
        {
            setRadioFormat( (IVRadioDataSelector) selector, format );
        }
        else if ( selector instanceof IVListDataSelector )
        {
            setListFormat( (IVListDataSelector) selector, format );
        }
        else if ( selector instanceof IVListGroupDataSelector )
        {
            setListGroupFormat( (IVListGroupDataSelector) selector, format );
        }
        else if ( selector instanceof IVDropdownGroupDataSelector )
        {
            setDropdownGroupFormat( (IVDropdownGroupDataSelector) selector, format );
        }
        else if ( selector instanceof IVDropdownDataSelector )
        {
            setDropdownFormat( (IVDropdownDataSelector) selector, format );
        }
        else if ( selector instanceof IVCheckBoxDataSelector )
        {
            setCheckboxFormat( (IVCheckBoxDataSelector) selector, format );
        }
        else if ( selector instanceof IVCalendarDataSelector )
        {
            setCalendarFormat( (IVCalendarDataSelector) selector, format );
        }
    }

    /**
     * Applies list limit, allowMulti, search and orientation, each only when given; unlike
     * setListFormat it neither sets defaults nor touches the selected values.
     */
    protected void setListGroupFormat( IVListGroupDataSelector selector, JSONObject format )
            throws SemanticException, IVExecutionException
    {
        Object value = format.get( "listLimit" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "listLimit" ) );

        if ( format.containsKey( "allowMulti" ) )
        {
            boolean allowMultiValue = format.getBoolean( "allowMulti" );
            selector.setAllowMultiValue( allowMultiValue );
        }
        if ( format.containsKey( "enableSearch" ) )
        {
            boolean searchEnabled = format.getBoolean( "enableSearch" );
            selector.setSearchEnabled( searchEnabled );
        }

        if ( format.containsKey( "orientation" ) )
        {
            selector.setOrientation( format.getString( "orientation" ) );
        }
    }

    /**
     * Applies the list default, limit, allowMulti and search flags, then seeds the selection.
     */
    protected void setListFormat( IVListDataSelector selector, JSONObject format )
            throws SemanticException, IVExecutionException
    {
        Object value = format.get( "defaultValue" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        // A default that is absent, JSON null or empty is cleared, as in the dropdown helper.
        if ( !evaluated && format.getString( "defaultValue" ).length( ) > 0 )
            selector.setDefaultValue( format.getString( "defaultValue" ) );
        else
            selector.setDefaultValue( null );
        value = format.get( "listLimit" );
        evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "listLimit" ) );
        if ( format.containsKey( "allowMulti" ) )
        {
            selector.setAllowMultiValue( format.getBoolean( "allowMulti" ) );
        }
        if ( format.containsKey( "enableSearch" ) )
        {
            selector.setSearchEnabled( format.getBoolean( "enableSearch" ) );
        }
        // set values if creating new one or default value changed
        if ( ( isNew || selector.getLocaleNeutralValues( ) == null ) && selector.getDefaultValue( ) != null )
        {
            // Seeding happens after allowMulti is set, and the default is stored as a single
            // value.
            selector.setValue( selector.getDefaultValue( ) );
        }
    }

    /**
     * Follows the same rules as the checkbox helper: orientation becomes vertical or horizontal,
     * auto adjust forces an item count of 3, and limit feeds the list limit.
     */
    protected void setRadioFormat( IVRadioDataSelector selector, JSONObject format ) throws SemanticException
    {
        if ( format.containsKey( "orientation" ) )
        {
            if ( "vertical".equals( format.getString( "orientation" ) ) )
            {
                selector.setOrientation( "vertical" );
            }
            else
            {
                selector.setOrientation( "horizontal" );
            }
        }
        boolean autoAdjust = false;
        if ( format.containsKey( "autoAdjust" ) )
        {
            autoAdjust = format.getBoolean( "autoAdjust" );
            selector.setAutoAdjust( autoAdjust );
        }
        if ( !autoAdjust )
        {
            Object value = format.get( "itemCnt" );
            boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
            if ( !evaluated )
                selector.setAutoAdjustNumber( format.getInt( "itemCnt" ) );
        }
        else
        {
            selector.setAutoAdjustNumber( 3 );
        }

        Object value = format.get( "limit" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setListLimit( format.getInt( "limit" ) );
    }

    /**
     * Binds the selector to a data mart version, a data mart or report parameter, or the bound columns of the
     * request.
     * 
     * @param selector
     * @param selectorData
     * @throws IVExecutionException
     */
    protected void setSelectorData( IIVSelector selector, Data selectorData ) throws IVExecutionException
    {
        // Nothing is bound without a selector or request data.
        if ( selector == null || selectorData == null )
            return;

        // First path: a Data object holding both version and fileName binds the selector to a data
        // mart version.
        if ( req != null && req.containsKey("Data") )
        {
            JSONObject data = req.getJSONObject( "Data" );
            if ( ivDesign != null && data.containsKey( "version" ) && data.containsKey( "fileName" ) )
            {
                // The data mart is created from the request before it is looked up by its URL and
                // access type; without a match the data source stays as it was, but the version is
                // still set as the value.
                createDataMart( null, jsonData );
                String accessType = null;
                if ( data.containsKey( "accessType" ) )
                    accessType = data.getString( "accessType" );
                IIVDataMart dm = ivDesign.getDataMart( getDataMartURL( data.getString( "fileName" ) ), accessType, null );
                if ( dm != null )
                {
                    selector.setDataSource( dm.getDataSourceName( ) );
                }
                selector.setValue( data.getString( "version" ) );
                // Returns early, so neither parameter binding nor column binding applies.
                return;
            }
        }

        // Second path: the request carries a report parameter.
        ReportParameter parameter = selectorData.getParameter( );
        if ( parameter != null )
        {
            DataSource ds = parameter.getDataSource( );
            String dataSourceName = ds.getName( );
            // A data source that names a data mart turns this into a data mart parameter.
            boolean isDataMartParameter = ds.getDataMartName( ) != null ? true : false;
            if ( isDataMartParameter )
            {
                IIVDataMart dm = ivDesign.getDataMart( ds.getDataMartName( ) );
                if ( dm != null )
                {
                    String name = parameter.getName( );
                    // The parameter name is cut after its first slash, so "m/p" becomes "p", and a
                    // name without a slash is used whole.
                    int idx = name.indexOf( '/' );
                    if ( idx >= 0 )
                    {
                        name = name.substring( idx + 1 );
                    }
                    selector.setDataMartParameter( dm.getParameter( name ) );
                }
            }
            else
            {
                String oldFileName = selector.getReportParameterFileName( );
                String oldName = selector.getReportParameterName( );

                // A plain report parameter is rebound only when none was set before or the
                // selector is not completed, so a completed selector keeps its parameter.
                if ( ( oldFileName == null && oldName == null ) || !selector.isCompleted( ) )
                {
                    selector.setReportParameter( dataSourceName, parameter.getName( ), parameter.getDefaultOp( ), parameter.getDisplayType( ) );
                    
                    boolean isNoVauleSupported = false;
                    
                    if ( req.containsKey("Data") )
                    {
                        JSONObject data = req.getJSONObject( "Data" );
                        if ( data.containsKey( "isNoValueSupported" ) )
                        {
                            try
                            {
                                // isNoValueSupported is read leniently: a missing key, or a value
                                // getBoolean rejects, leaves it false.
                                isNoVauleSupported = data.getBoolean( "isNoValueSupported" );
                            }
                            catch ( JSONException e )
                            {
                                isNoVauleSupported = false;
                            }
                        }
                    }
                    
                    selector.setIsNoValueSupported( isNoVauleSupported );
                }
            }
        }
        else
        {
            // Third path: bind to the request's column pairs.
            String[][] bindings = getBindings( );
            // A slider or calendar without bindings is marked as unbound, and the method stops.
            if ( bindings == null && ( selector instanceof IVSliderDataSelector || selector instanceof IVCalendarDataSelector ) )
            {
                try
                {
                    selector.setNoBinding( );
                }
                catch ( SemanticException e )
                {
                    throw new IVExecutionException( e );
                }
                return;
            }
            // Get sort order
            SortDefinitionList sortDefinitionList = getOperationData( ).getSortDefinitionList( );
            String sortDirection = null;

            // Only the first sort definition sets the direction; a missing list, definition or
            // direction leaves it null.
            if ( sortDefinitionList != null && sortDefinitionList.getSortDefinition( ).length > 0 )
            {
                // sort on the first sort definition
                SortDefinition sortDefinition = sortDefinitionList.getSortDefinition( )[0];

                if ( sortDefinition != null && sortDefinition.getSortDir( ) != null )
                {
                    sortDirection = sortDefinition.getSortDir( ).getValue( );
                }
            }
            if ( bindings != null )
            {
                // A data set takes priority over a cube when choosing where the data source comes
                // from.
                Cube cube = getOperationData( ).getCube( );
                DataSet ds = getOperationData( ).getDataSetDef( );
                DataSource ds2 = null;
                if ( ds != null )
                {
                    ds2 = ds.getDataSource( );
                }
                else
                    ds2 = cube.getDataSource( );
                String dataSourceName = ds2.getName( );

                // if drop at data mart folder
                if ( this.jsonData != null && this.jsonData.containsKey( "dataMarts" ) )
                {
                    // Dropping on a data mart folder creates the data mart and uses the name it
                    // returns.
                    dataSourceName = createDataMart( ds2, jsonData );
                }
                // If that yields null, the request's data source name is used again unless it is
                // empty.
                if ( dataSourceName == null && !"".equals( ds2.getName( ) ) )
                {
                    dataSourceName = ds2.getName( );
                }

                // Group selectors receive the whole sort definition list with their binding, while
                // other selectors receive only the first direction.
                if ( selector instanceof IVListGroupDataSelector )
                {
                    if ( cube != null )
                    {
                        IIVCube ivCube = ivDesign.getProxyCube( dataSourceName, cube.getName( ) );
                        ( (IVListGroupDataSelector) selector ).setCubeBinding( ivCube, bindings, sortDefinitionList );
                    }
                    else if ( ds != null )
                    {
                        IIVDataSet iVDataSet = ivDesign.getProxyDataSet( dataSourceName, ds.getName( ) );
                        ( (IVListGroupDataSelector) selector ).setDataSetBinding( iVDataSet, bindings, sortDefinitionList );
                    }
                }
                else if ( selector instanceof IVDropdownGroupDataSelector )
                {
                    if ( cube != null )
                    {
                        IIVCube ivCube = ivDesign.getProxyCube( dataSourceName, cube.getName( ) );
                        ( (IVDropdownGroupDataSelector) selector ).setCubeBinding( ivCube, bindings, sortDefinitionList );
                    }
                    else if ( ds != null )
                    {
                        IIVDataSet iVDataSet = ivDesign.getProxyDataSet( dataSourceName, ds.getName( ) );
                        ( (IVDropdownGroupDataSelector) selector ).setDataSetBinding( iVDataSet, bindings, sortDefinitionList );
                    }
                }
                else
                {
                    if ( cube != null )
                    {
                        selector.setCubeBinding( ivDesign.getProxyCube( dataSourceName, cube.getName( ) ), bindings );
                    }
                    else if ( ds != null )
                    {
                        selector.setDataSetBinding( ivDesign.getProxyDataSet( dataSourceName, ds.getName( ) ), bindings );
                    }
                    // The sort direction is set even when neither a cube nor a data set was bound.
                    selector.setSortDirection( sortDirection );
                }
            }
        }
    }

    /**
     * Reapplies earlier selected values in the shape each selector kind accepts: multi-value lists
     * and checkboxes take the whole array, while single-value kinds take the first entry, or null
     * for a null or empty array.
     */
    private void setSelectorValues( IIVSelector selector, String[] values ) throws IVExecutionException
    {
        String value = null;
        if ( values != null && values.length > 0 )
        {
            value = values[0];
        }
        if ( selector instanceof IVListDataSelector )
        {
            if ( ( (IVListDataSelector) selector ).allowMultiValue( ) )
                selector.setValues( values );
            else
            {
                selector.setValue( value );
            }
        }
        else if ( selector instanceof IVRadioDataSelector || selector instanceof IVDropdownDataSelector
                || selector instanceof IVCalendarDataSelector )
        {
            selector.setValue( value );
        }
        else if ( selector instanceof IVCheckBoxDataSelector )
        {
            selector.setValues( values );
        }
        else if ( selector instanceof IVSliderDataSelector )
        {
            // A dual slider always gets two values: {"5"} becomes {"5","5"}, {"5","9","12"}
            // becomes {"5","9"}, and null or an empty array gives two nulls.
            if ( "dual".equals( ( (IVSliderDataSelector) selector ).getThumbOption( ) ) )
            {
                String defaultMin = null;
                String defaultMax = null;
                if ( values != null )
                {
                    if ( values.length >= 1 )
                        defaultMin = values[0];
                    defaultMax = defaultMin;
                    if ( values.length >= 2 )
                        defaultMax = values[1];
                }
                selector.setValues( new String[]{
                        defaultMin, defaultMax
                } );
            }
            else
            {
                selector.setValue( value );
            }
        }
    }

    /**
     * Applies slider orientation, thumb option, defaults, range and ticks, then seeds the
     * selection from the defaults.
     */
    protected void setSliderFormat( IVSliderDataSelector selector, JSONObject format )
            throws SemanticException, IVExecutionException
    {
        String minValue = null;
        String maxValue = null;
        if ( format.containsKey( "orientation" ) )
        {
            if ( "vertical".equals( format.getString( "orientation" ) ) )
            {
                selector.setOrientation( "vertical" );
            }
            else
            {
                selector.setOrientation( "horizontal" );
            }
        }
        if ( format.containsKey( "thumbOption" ) )
        {
            // Any thumb option other than "dual" is stored as "single".
            if ( "dual".equals( format.getString( "thumbOption" ) ) )
            {
                selector.setThumbOption( "dual" );
            }
            else
            {
                selector.setThumbOption( "single" );
            }
        }
        // The first default is cleared when absent or JSON null, so each request fully restates
        // both defaults.
        Object value = format.get( "defaultValue1" );
        boolean evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
            selector.setDefaultValue1( format.getString( "defaultValue1" ) );
        else
            selector.setDefaultValue1( null );
        value = format.get( "defaultValue2" );
        evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
        if ( !evaluated )
        {
            // A second default without a first is promoted: defaultValue1 null and defaultValue2
            // "10" leave default1 "10" and default2 null.
            if ( selector.getDefaultValue1( ) == null )
            {
                selector.setDefaultValue1( format.getString( "defaultValue2" ) );
                selector.setDefaultValue2( null );
            }
            else
                selector.setDefaultValue2( format.getString( "defaultValue2" ) );
        }
        else
            selector.setDefaultValue2( null );
        // Min and max are reset only when autoRange is given: on gives "0" and "100", and off
        // takes minValue and maxValue, each null when absent or JSON null.
        if ( format.containsKey( "autoRange" ) )
        {
            boolean autoRange = format.getBoolean( "autoRange" );
            selector.setAutoRange( autoRange );
            if ( autoRange == true )
            {
                minValue = "0";
                maxValue = "100";
            }
            else
            {
                value = format.get( "minValue" );
                evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
                if ( !evaluated )
                    minValue = format.getString( "minValue" );
                value = format.get( "maxValue" );
                evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
                if ( !evaluated )
                    maxValue = format.getString( "maxValue" );
            }
            selector.setMinValue( minValue );
            selector.setMaxValue( maxValue );
        }
        if ( format.containsKey( "autoTick" ) )
        {
            boolean autoTick = format.getBoolean( "autoTick" );
            // autoTick is stored through setAutoAdjust; on fixes the interval at "1", and off
            // takes interval or falls back to "1".
            selector.setAutoAdjust( autoTick );
            if ( autoTick == true )
            {
                selector.setTickInterval( "1" );
            }
            else
            {
                value = format.get( "interval" );
                evaluated = value == null || value instanceof JSONObject && ( (JSONObject) value ).isNullObject( );
                if ( !evaluated )
                    selector.setTickInterval( format.getString( "interval" ) );
                else
                {
                    selector.setTickInterval( "1" );
                }
            }
        }
        if ( format.containsKey( "showTicks" ) )
        {
            selector.setShowTickMarks( format.getBoolean( "showTicks" ) );
        }
        // set values if creating new one or default value changed
        if ( isNew || selector.getLocaleNeutralValues( ) == null )
        {
            // Seeding uses both defaults as a range when both exist, the first alone when only it
            // exists, and nothing when the first is null.
            String defaultMin = selector.getDefaultValue1( );
            String defaultMax = selector.getDefaultValue2( );
            if ( defaultMin != null )
            {
                if ( defaultMax != null )
                {
                    selector.setValues( new String[]{
                            defaultMin, defaultMax
                    } );
                }
                else
                    selector.setValue( defaultMin );
            }
        }
    }

    @Override
    protected IIVElement updateElement( IIVElement element ) throws IVExecutionException
    {
        // The base update runs first, and results that are not selectors are returned as they are.
        IIVElement returnElement = super.updateElement( element );
        if ( !( returnElement instanceof IIVSelector ) )
            return returnElement;
        IIVSelector selector = (IIVSelector) returnElement;
        boolean forceUpdate = false;
        // The old selection and binding state is captured before any change, so values can be
        // carried over to a replacement selector that is bound to the same source.
        String[] selectedValues = selector.getLocaleNeutralValues( );
        String dataSourceName = selector.getDataSourceName( );
        String columnName = selector.getColumnName( );
        IIVDataMartParameter oldDMParameter = selector.getDataMartParameter( );
        boolean wasDataMartParameter = selector.isDataMartParameterBased( );
        boolean wasReportParameter = selector.isReportParameterBased( );
        String oldFileName = selector.getReportParameterFileName( );
        String oldName = selector.getReportParameterName( );
        String oldThumbOption = selector instanceof IVSliderDataSelector ? ( (IVSliderDataSelector) selector ).getThumbOption( ) : null;
        // A different requested type removes the old selector from the design and puts a new one
        // of that type in the gadget; forceUpdate then lets the captured values be reapplied.
        if ( type != null && !type.equals( selector.getSelectorType( ) ) )
        {
            ivDesign.removeSelector( selector );

            selector = ivDesign.createSelector( type );

            ivGadget.setGadgetContent( selector );
            forceUpdate = true;
        }

        // Selectors without a handle skip binding and formatting but may still be resized below.
        if ( selector.getSelectorHandle( ) != null )
        {
            setSelectorData( selector, getOperationData( ) );
            if ( req.containsKey("Format") )
            {
                JSONObject format = req.getJSONObject( "Format" );
                try
                {
                    setFormat( selector, format );
                    // After formatting, a list that no longer allows several values keeps only its
                    // first selected value.
                    if ( selector instanceof IVListDataSelector )
                    {
                        boolean allowMultiple = ( (IVListDataSelector) selector ).allowMultiValue( );
                        String[] selectedVs = ( (IVListDataSelector) selector ).getLocaleNeutralValues( );
                        if ( !allowMultiple && selectedVs != null && selectedVs.length > 1 )
                            ( (IVListDataSelector) selector ).setValue( selectedVs[0] );
                    }
                    // dataFormat applies only to group selectors.
                    if ( format.containsKey( "dataFormat" ) && selector instanceof IVGroupDataSelector )
                    {
                        ( (IVGroupDataSelector) selector ).setDataFormat( format.getJSONObject( "dataFormat" ) );
                    }
                }
                catch ( SemanticException e )
                {
                    // Ignore
                }
            }
            if ( req.containsKey("Data") )
            {
                JSONObject data = req.getJSONObject( "Data" );
                if ( data.containsKey( "dataSource" ) )
                {
                    // A dataSource entry sets the data source and returns at once, skipping the
                    // operator, slicer, values and resizing.
                    selector.setDataSource( data.getString( "dataSource" ) );
                    return selector;
                }

                if ( data.containsKey( "operator" ) )
                {
                    String op = data.getString( "operator" );
                    selector.setOperator( op );
                }
            }

            // Data mart version selectors already got their value in setSelectorData, so they stop
            // here.
            if ( selector.isDataMartVersionBased( ) )
            {
                return selector;
            }
            setSlicer( selector );
            // A parameter value for the selector's data source and the first name of the first
            // binding row takes priority over the captured values: a String sets one value and a
            // String[] sets several.
            Object selectedValue = getParameterValue( selector.getDataSourceName( ), getBindings( ) == null ? null
                    : getBindings( )[0][0] );

            // apply new selected value or old selected value
            if ( selectedValue instanceof String )
                selector.setValue( (String) selectedValue );
            else if ( selectedValue instanceof String[] )
                selector.setValues( (String[]) selectedValue );
            else if ( selectedValues != null && selectedValues.length > 0 )
            {
                boolean thumbOptionChanged = false;
                boolean dataSourceEqual = false;
                // just process selector with thumbOption changed
                if ( selector instanceof IVSliderDataSelector )
                {
                    // The thumb option counts as changed when both are known and differ, or when
                    // exactly one of them is null.
                    String currentThumb = ( (IVSliderDataSelector) selector ).getThumbOption( );
                    if ( oldThumbOption != null && currentThumb != null )
                    {
                        thumbOptionChanged = !oldThumbOption.equals( currentThumb );
                    }
                    else if ( oldThumbOption != null || currentThumb != null )
                    {
                        thumbOptionChanged = true;
                    }
                }
                // Captured values are reapplied only after a type or thumb change, and only if the
                // same source remains: the same data source and column, the same data mart
                // parameter by data source and name, or the same report parameter file and name.
                if ( forceUpdate || thumbOptionChanged )
                {
                    // keep the old values only if the selector is still bound to the same source
                    if ( dataSourceName != null && dataSourceName.equals( selector.getDataSourceName( ) ) )
                    {
                        if ( columnName != null && columnName.equals( selector.getColumnName( ) ) )
                        {
                            dataSourceEqual = true;
                        }
                    }
                    else if ( wasDataMartParameter && selector.isDataMartParameterBased( ) )
                    {
                        IIVDataMartParameter newDMParamter = selector.getDataMartParameter( );
                        if ( oldDMParameter.getDataSourceName( ).equals( newDMParamter.getDataSourceName( ) )
                                && oldDMParameter.getName( ).equals( newDMParamter.getName( ) ) )
                        {
                            dataSourceEqual = true;
                        }
                    }
                    else if ( wasReportParameter && selector.isReportParameterBased( ) )
                    {

                        if ( oldFileName.equals( selector.getReportParameterFileName( ) )
                                && oldName.equals( selector.getReportParameterName( ) ) )
                        {
                            dataSourceEqual = true;
                        }
                    }
                    if ( dataSourceEqual )
                    {
                        this.setSelectorValues( selector, selectedValues );
                    }
                }
            }
        }
        // Only new or replaced selectors are resized, so a height set by the user survives
        // ordinary updates.
        if ( isNew || forceUpdate )
        {
            resizeSelector( selector );
        }
        return selector;
    }

    /**
     * Reapplies this selector's current selection through the SEMANTIC_filter subscriptions on
     * SELECT_EVENT that point at its gadget, and returns the gadgets touched, once per matching
     * subscription.
     */
    private List<IIVGadget> resetDependentGadgetFilter( IIVElement element )
            throws IVExecutionException
    {
        IIVSelector selector = (IIVSelector) element;
        List<IIVGadget> updated = new ArrayList<IIVGadget>( );

        // Gadgets with event
        List<IIVGadget> dependentGadgets = ivGadget.getAllDependentGadgets( );

        String selectorGadgetName = ivGadget.getName( );

        for ( IIVGadget dependentGadget : dependentGadgets )
        {
            List filters = dependentGadget.getGadgetHandle( )
                    .getSubscribeToGadgetsByEvent( "SELECT_EVENT", "SEMANTIC_filter" );
            if ( filters == null || filters.isEmpty( ) )
            {
                continue;
            }
            Filter filter = null;

            for ( int idx = 0; idx < filters.size( ); idx++ )
            {
                IEventObjectHandle eventHandle = (IEventObjectHandle) filters.get( idx );
                if ( selectorGadgetName.equals( eventHandle.getGadgetName( ) ) )
                {
                    String filterScript = eventHandle.getAppliedTo( );
                    IIVElement content = dependentGadget.getGadgetContent( );
                    String[] selectorValues = selector.getLocaleNeutralValues( );

                    // a dependent selector is subscribed again if needed,
                    // a data view gets its filter updated with the current values.
                    if ( content instanceof IIVSelector )
                    {
                        // if the selector is not subscribed by the dependent gadget, subscribe it again
                        if ( !dependentGadget.getSubscriptions( "SELECT_EVENT", "SEMANTIC_filter" )
                                .contains( ivGadget ) )
                        {
                            // A dependent selector whose subscriptions no longer include this
                            // gadget is subscribed again, with the same applied-to script and
                            // event script as the existing handle.
                            dependentGadget.subscribeTo( selector.getName( ),
                                    "SELECT_EVENT",
                                    "SEMANTIC_filter",
                                    filterScript,
                                    eventHandle.getScript( ) );
                        }
                    }
                    else if ( content instanceof IIVDataView && selector instanceof IIVSelector )
                    {
                        IIVElement ivReportlet = ( (IIVDataView) content ).getReportlet( );
                        if ( ivReportlet != null )
                        {
                            // A data view's reportlet has its filter rebuilt from the current
                            // locale-neutral values and the subscription's script.
                            ivDashboard.updateElementFilter( selector, ivReportlet, selectorValues, filterScript );
                        }
                    }

                    updated.add( dependentGadget );
                }
            }
        }

        return updated;
    }
}
