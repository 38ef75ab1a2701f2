/*
 * Turns a dashboard selector's selection into design-time filters on the elements that observe it,
 * and reports which gadgets must be refreshed. processEvent walks the selector gadget's observer
 * events, first those with filter semantics and then those with parameter semantics. For filter
 * targets that are data views, it updates the reportlet's filter through the public
 * updateElementFilter, which sends group selectors to a per-column-setting path and other
 * selectors to a single-column path. Each path ends in createFilter, which packs the selected
 * values into a JSON-array operand and converts it with FilterConverter into a BIRT
 * FilterCondition aimed at the data set. Gadgets are gathered in a set, so each is returned once.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.iv.datatype.FilterConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterExpression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.sf.json.JSONArray;

import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every method works only on its arguments and on the elements they reach.
 */
public class IVDashboardEventDispatcher
{

    /**
     * Creates filtercondition for given values
     */
    private FilterCondition createFilter( String columnName, String dataType,
            String operator, String[] values, boolean isCubeElement )
    {
        // The clause names its column only through this BoundDataColumn wrapper.
        BoundDataColumn dataColumn = new BoundDataColumn( );
        dataColumn.setName( columnName );
        FilterClause clause = new FilterClause( );
        clause.setColumnName( dataColumn );
        // Every value, even a single one, goes into one JSON array, and that array's text becomes
        // the clause's only operand; for example values {"A","B"} with "in" give the operand
        // ["A","B"].
        JSONArray arr = new JSONArray( );

        // Callers only get here with at least one value (both check length > 0); an empty array
        // would throw on values[0] below.
        if ( values.length > 1 )
        {
            // For between, only the first two values are kept as the range bounds:
            // {"10","20","30"} gives the operand ["10","20"].
            if ( "between".equals( operator ) )
            {
                clause.setFilterOp( "between" );
                arr.add( values[0] );
                arr.add( values[1] );
            }
            else
            {
                for ( int i = 0; i < values.length; i++ )
                {
                    arr.add( values[i] );
                }
            }
        }
        else
        {
            arr.add( values[0] );
        }
        // In every branch the clause ends up with the operator passed in.
        clause.setFilterOp( operator );
        clause.setOperand( new String[]{
            arr.toString( )
        } );

        FilterExpression fexp = new FilterExpression( );
        fexp.setClause( clause );
        Filter filter = new Filter( );
        filter.setExpression( fexp );
        // Turns the column name into a script expression in cube or data-set syntax; if none comes
        // back, null is returned and callers report that nothing was updated.
        String field2Expression = JSExpressionUtil.dataField2Expression( columnName,
                isCubeElement );
        if ( field2Expression != null )
        {
            return getFilterCondition( filter,
                    field2Expression,
                    dataType,
                    isCubeElement );
        }

        return null;
    }

    /**
     * Can be overridden by subclasses; returns null when FilterConverter gives no condition, and
     * otherwise a condition whose target is always "DataSet".
     */
    protected FilterCondition getFilterCondition( Filter filter,
            String expr, String dataType, boolean isCubeElement )
    {
        // Conversion always runs under Locale.US; the group-selector paths feed it values taken
        // from getLocaleNeutralValues.
        FilterCondition filterCondition = FilterConverter.toFilterCondition( filter,
                expr,
                dataType,
                Locale.US,
                isCubeElement );
        if ( filterCondition == null )
        {
            return null;
        }
        filterCondition.setFilterTarget( "DataSet" ); //$NON-NLS-1$
        return filterCondition;
    }

    /**
     * Returns the gadgets to refresh after selector fires eventName; eventData is cast to
     * String[], and a null passes through to updateElementFilter, where it clears the filter.
     */
    public List<IIVGadget> processEvent( IIVSelector selector,
            String eventName, Object eventData ) throws IVExecutionException
    {
        Set<IIVGadget> gadgetSet = new HashSet<IIVGadget>( );
        boolean addGadget = false;
        String[] filterValues = (String[]) eventData;
        // Only SELECT_EVENT honours apply buttons; for any other event name every observer is
        // applied at once.
        boolean applyMultipleSelection = "SELECT_EVENT".equals( eventName );
        // apply dashboard-filter events to all dataviews
        for ( IIVGadgetEvent event : selector.getGadget( )
                .getObserverEvents( "SELECT_EVENT",
                        "SEMANTIC_filter" ) )
        {
            String applyButtonName = event.getApplyButtonName( );
            // On a select event, an observer bound to an apply button is deferred: it is marked
            // dirty and its target is not refreshed. A null button name or "__none__" means apply
            // now.
            if ( !applyMultipleSelection
                    || ( applyButtonName == null || "__none__".equals( applyButtonName ) ) )
            {
                // The dirty flag is cleared because this observer is being applied now.
                event.setIsDirty( false );

                IIVGadget targetGadget = event.getGadget( );
                if ( targetGadget != null )
                {
                    IIVElement targetElement = targetGadget.getGadgetContent( );
                    if ( targetElement != null )
                    {
                        if ( targetElement instanceof IIVDataView )
                        {
                            IIVDataView targetDataView = (IIVDataView) targetElement;
                            IIVElement targetReportlet = targetDataView.getReportlet( );
                            // The filter column is the event's applyTo value, or the selector's
                            // own column when that is null; for group selectors the same string is
                            // read as the selected-groups JSON.
                            addGadget |= updateElementFilter( selector,
                                    targetReportlet,
                                    filterValues,
                                    event.getApplyTo( ) );
                            // addGadget is OR-accumulated over the whole loop and never reset.
                            if ( addGadget )
                            {
                                gadgetSet.add( targetGadget );
                            }
                        }
                        else if ( targetElement instanceof IIVSelector )
                        {
                            IIVSelector otherselector = (IIVSelector) targetElement;
                            // cascade required but no parameter bind
                            if ( !otherselector.hasParameterBinding( ) )
                            {
                                gadgetSet.add( targetGadget );
                            }
                        }
                    }
                }
            }
            else
            {
                // The observer stays dirty and its gadget is left out of the result.
                event.setIsDirty( true );
            }
        }

        // now for the parameters
        for ( IIVGadgetEvent event : selector.getGadget( )
                .getObserverEvents( "SELECT_EVENT",
                        "SEMANTIC_parameter" ) )
        {
            String applyButtonName = event.getApplyButtonName( );
            // Parameter observers follow the same apply-button rule, but nothing is written here;
            // targets are only collected for refresh.
            if ( !applyMultipleSelection
                    || ( applyButtonName == null || "__none__".equals( applyButtonName ) ) )
            {

                event.setIsDirty( false );
                IIVGadget targetGadget = event.getGadget( );

                if ( targetGadget != null )
                {
                    IIVElement targetElement = targetGadget.getGadgetContent( );

                    // Any selector target is refreshed without further checks.
                    if ( targetElement instanceof IIVSelector )
                    {
                        gadgetSet.add( targetGadget );
                    }
                    else if ( targetElement instanceof IIVDataView )
                    {
                        // A data view is refreshed only when the source selector is
                        // parameter-bound or data-mart-version based, and only if its reportlet
                        // resolves to a bound element.
                        if ( selector.hasParameterBinding( )
                                || selector.isDataMartVersionBased( ) )
                        {
                            IIVDataView targetDataView = (IIVDataView) targetElement;
                            IIVElement targetReportlet = targetDataView.getReportlet( );
                            if ( targetReportlet != null )
                            {
                                gadgetSet.add( targetGadget );
                            }
                        }
                    }
                }
            }
            else
            {
                event.setIsDirty( true );
            }

        }

        // Copying the HashSet drops duplicate gadgets; the order of the list is not defined.
        return new ArrayList<IIVGadget>( gadgetSet );

    }

    /**
     * Sets or clears the filter on one column of bindingElement for a single-column selector and
     * returns true when a filter was set or cleared; filterName, when not null, overrides the
     * selector's column.
     */
    private boolean updateElementFilter( IIVBoundElement bindingElement,
            IIVSelector selector, String[] filterValues, String filterName )
            throws IVExecutionException
    {
        String columnName = filterName;
        if ( columnName == null )
            columnName = selector.getColumnName( );
        boolean isCubeBased = bindingElement.isCubeBased( );
        // Null or empty values clear the column's filter and always return true.
        if ( filterValues != null && filterValues.length > 0 )
        {
            String op = selector.getOperator( );
            // When the selector has no operator: one value gives eq; several values give between
            // for a slider and in for any other selector type. For example, {"5","9"} from a
            // slider gives between 5 and 9, and {"A","B"} from a list gives in.
            if ( op == null )
            {
                op = "eq";
                if ( filterValues.length > 1 )
                {
                    if ( selector.getSelectorType( )
                            .equals( "slider" ) )
                    {
                        op = "between";
                    }
                    else
                    {
                        op = "in";
                    }
                }
            }

            FilterCondition createFilter = null;
            // Cube-bound elements take the data type from the selector. Data-set-bound elements
            // take it from the data-set column, and a column the data set doesn't know yields no
            // filter and a false return.
            if ( isCubeBased )
            {
                createFilter = createFilter( columnName,
                        selector.getDataType( ),
                        op,
                        filterValues,
                        true );
            }
            else
            {
                // determining the type of column - ( Java or Function) or Usual
                // data
                // set column to get the datatype for the current column
                IIVDataSetColumn dataSetColumn = null;
                dataSetColumn = bindingElement.getDataSet( )
                        .getColumn( columnName );
                if ( dataSetColumn != null )
                {
                    createFilter = createFilter( columnName,
                            dataSetColumn.getDataType( ),
                            op,
                            filterValues,
                            false );
                }
            }
            if ( createFilter != null )
            {
                // Unlike applyFiltertoColumnSetting, no clear comes before this set.
                bindingElement.setDesignTimeFilter( createFilter, columnName );
                return true;
            }
        }
        else
        {
            // no values, so clear the filter
            bindingElement.clearDesignTimeFilter( columnName );
            return true;
        }
        return false;
    }

    /**
     * Applies a group selector's values column setting by column setting. With selectedJson, only
     * the groups named by its keys are processed, and the string stored under each key is used as
     * the column name. Without it, every column setting is processed against its value column.
     */
    private boolean updateSlectorGroupElementFilter(
            IIVBoundElement bindingElement, IIVSelector selector,
            String[] filterValues, String selectedJson )
            throws IVExecutionException
    {
        if ( selectedJson != null )
        // we're only getting filters for the selected ones..
        {
            try
            {
                // A JSONException while parsing or reading ends the method with false.
                JSONObject root = new JSONObject( selectedJson );
                Iterator iter = root.keys( );
                boolean updated = false;
                while ( iter.hasNext( ) )
                {
                    String groupName = (String) iter.next( );
                    String json = (String) root.get( groupName );
                    if ( selector instanceof IVGroupDataSelector )
                    {
                        IVGroupDataSelector grpSelector = (IVGroupDataSelector) selector;
                        IColumnSettingHandle columnSetting = grpSelector.getColumnSetting( groupName );
                        // Groups that have no matching column setting are skipped.
                        if ( columnSetting == null )
                        {
                            continue;
                        }

                        // The filterValues argument is replaced by this setting's own
                        // locale-neutral values, so the caller's values are not used on this path.
                        filterValues = grpSelector.getLocaleNeutralValues( columnSetting );
                        updated |= applyFiltertoColumnSetting( bindingElement,
                                columnSetting,
                                grpSelector,
                                filterValues,
                                json );

                    }
                }

                // True if any group's filter was set or cleared.
                return updated;

            }
            catch ( JSONException e )
            {
                return false;
            }
        }

        if ( selector instanceof IVGroupDataSelector )
        {
            IVGroupDataSelector grpSelector = (IVGroupDataSelector) selector;
            List<IColumnSettingHandle> columns = grpSelector.getAllColumnSettings( );
            // A non-group selector, or one with no column settings, gives false.
            if ( columns != null && columns.size( ) > 0 )
            {
                boolean updated = false;
                for ( int i = 0; i < columns.size( ); i++ )
                {
                    IColumnSettingHandle column = columns.get( i );
                    String value = column.getValueColumn( );

                    filterValues = grpSelector.getLocaleNeutralValues( column );
                    // Each column is filtered on its value column.
                    updated |= applyFiltertoColumnSetting( bindingElement,
                            column,
                            grpSelector,
                            filterValues,
                            value );
                }

                return updated;
            }
        }

        return false;

    }

    /**
     * Mirrors updateSlectorGroupElementFilter, but passes the caller's filterValues unchanged to
     * every column setting. It returns true whenever the JSON parses or column settings exist,
     * whatever each apply returns; with null or empty filterValues, each column's filter is
     * cleared.
     */
    private boolean clearSlectorGroupElementFilter(
            IIVBoundElement bindingElement, IIVSelector selector,
            String[] filterValues, String selectedJson )
            throws IVExecutionException
    {
        if ( selectedJson != null )
        // we're only getting filters for the selected ones..
        {
            try
            {
                JSONObject root = new JSONObject( selectedJson );
                Iterator iter = root.keys( );
                while ( iter.hasNext( ) )
                {
                    String groupName = (String) iter.next( );
                    String json = (String) root.get( groupName );
                    if ( selector instanceof IVGroupDataSelector )
                    {
                        IVGroupDataSelector grpSelector = (IVGroupDataSelector) selector;
                        // Unlike the update path, a missing column setting is not skipped here.
                        IColumnSettingHandle columnSetting = grpSelector.getColumnSetting( groupName );

                        applyFiltertoColumnSetting( bindingElement,
                                columnSetting,
                                grpSelector,
                                filterValues,
                                json );

                    }
                }

                // True whenever the JSON is read without a JSONException, even if no key was
                // processed.
                return true;

            }
            catch ( JSONException e )
            {
                return false;
            }
        }

        if ( selector instanceof IVGroupDataSelector )
        {
            IVGroupDataSelector grpSelector = (IVGroupDataSelector) selector;
            List<IColumnSettingHandle> columns = grpSelector.getAllColumnSettings( );
            if ( columns != null && columns.size( ) > 0 )
            {
                for ( int i = 0; i < columns.size( ); i++ )
                {
                    IColumnSettingHandle column = columns.get( i );
                    String value = column.getValueColumn( );

                    applyFiltertoColumnSetting( bindingElement,
                            column,
                            grpSelector,
                            filterValues,
                            value );
                }

                return true;
            }
        }

        return false;

    }

    /**
     * Writes or clears the filter for one group column setting, addressed by columnName, using the
     * same cube and data-set rules as the single-column path.
     */
    private boolean applyFiltertoColumnSetting(
            IIVBoundElement bindingElement, IColumnSettingHandle column,
            IVGroupDataSelector selector, String[] filterValues,
            String columnName ) throws IVExecutionException
    {
        boolean isCubeBased = bindingElement.isCubeBased( );

        if ( filterValues != null && filterValues.length > 0 )
        {
            String op = selector.getOperator( );
            // Group columns are always filtered with in, whatever the selector reports:
            // {"East","West"} gives the operand ["East","West"].
            op = "in";

            FilterCondition createFilter = null;
            if ( isCubeBased )
            {
                // For cubes, the data type comes from the column setting, looked up through the
                // selector.
                createFilter = createFilter( columnName,
                        selector.getDataType( column ),
                        op,
                        filterValues,
                        true );
            }
            else
            {
                // determining the type of column - ( Java or Function) or Usual
                // data
                // set column to get the datatype for the current column
                IIVDataSetColumn dataSetColumn = null;
                dataSetColumn = bindingElement.getDataSet( )
                        .getColumn( columnName );
                if ( dataSetColumn != null )
                {
                    createFilter = createFilter( columnName,
                            dataSetColumn.getDataType( ),
                            op,
                            filterValues,
                            false );
                }
            }
            if ( createFilter != null )
            {
                // The old filter on this column is cleared before the new one is set.
                bindingElement.clearDesignTimeFilter( columnName );
                bindingElement.setDesignTimeFilter( createFilter, columnName );
                return true;
            }
        }
        else
        {
            // no values, so clear the filter
            bindingElement.clearDesignTimeFilter( columnName );
            return true;
        }
        return false;

    }

    /**
     * Entry point used by processEvent. Targets that are not bound elements, including a null
     * reportlet, are ignored with false. Group selectors take the per-column-setting path, where
     * filterName is the selected-groups JSON; other selectors take the single-column path, where
     * it is the column name.
     */
    public boolean updateElementFilter( IIVSelector observableSelector,
            IIVElement targetElement, String[] domainValues, String filterName )
            throws IVExecutionException
    {
        if ( targetElement instanceof IIVBoundElement )
        {
            if ( observableSelector.isGroupSelector( ) )
            {
                return updateSlectorGroupElementFilter( (IIVBoundElement) targetElement,
                        observableSelector,
                        domainValues,
                        filterName );
            }

            return updateElementFilter( (IIVBoundElement) targetElement,
                    observableSelector,
                    domainValues,
                    filterName );
        }
        return false;
    }

    /**
     * Dispatches like updateElementFilter, except that group selectors use the clearing variant.
     * Non-group selectors share the update path, so the values passed decide whether a filter is
     * set or cleared.
     */
    public boolean clearElementFilter( IIVSelector observableSelector,
            IIVElement targetElement, String[] domainValues, String filterName )
            throws IVExecutionException
    {
        if ( targetElement instanceof IIVBoundElement )
        {
            if ( observableSelector.isGroupSelector( ) )
            {
                return clearSlectorGroupElementFilter( (IIVBoundElement) targetElement,
                        observableSelector,
                        domainValues,
                        filterName );
            }

            return updateElementFilter( (IIVBoundElement) targetElement,
                    observableSelector,
                    domainValues,
                    filterName );
        }
        return false;
    }
}
