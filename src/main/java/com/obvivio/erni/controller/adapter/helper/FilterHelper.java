package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.BindingParameter;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ConditionClause;
import com.obvivio.erni.controller.datatype.ConditionFunction;
import com.obvivio.erni.controller.datatype.ConditionValue;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * Wraps one filter property of a design element and translates its BIRT filter conditions to and
 * from condition lines. It also records on the owning element whether the filter is simple or
 * advanced, using the user property named by PROP_FILTER_TYPE.
 */
public class FilterHelper
{
    static private Logger logger = Logger.getLogger( FilterHelper.class
            .getName( ) );

    // The filter property handle constructed when this helper object is
    // constructed.
    //
    protected PropertyHandle filterProperty;

    // The designElementHandle for the container of this filter, e.g. chart,
    // table
    protected DesignElementHandle associatedElement;

    public static String BIRT_ANY_OF = "BirtComp.anyOf"; //$NON-NLS-1$

    // The prefix for the parameters JS expression: params["parameterName"]
    static final String Value_Param_Prefix = "params[\"";
    // The length of Prefix is used for computing the parameter length
    static final int Prefix_Length = Value_Param_Prefix.length( );
    // The suffix for the parameters JS expression: params["parameterName"]
    static final String Value_Param_Suffix = "\"]";
    // The length of Suffix is used for computing the parameter length
    static final int Suffix_Length = Value_Param_Suffix.length( );

    // The level the filter was constructed on: report or dataset
    protected String filterLevel = "report";

    // The property name used in the user property to mark the type of the
    // filter.
    public static final String PROP_FILTER_TYPE = "__erni_filterType";
    // The constant used to define a simple filter condition.
    private static final String Filter_Type_Simple = "simple";
    // The constant used to define an advanced filter condition.
    private static final String Filter_Type_Advanced = "advanced";

    public FilterHelper( PropertyHandle filterProperty,
            DesignElementHandle associatedElement )
    {
        assert filterProperty != null;

        this.filterProperty = filterProperty;
        this.associatedElement = associatedElement;
    }

    public FilterHelper( PropertyHandle filterProperty,
            DesignElementHandle associatedElement, String level )
    {
        assert filterProperty != null;

        this.filterProperty = filterProperty;
        this.filterLevel = level;
        this.associatedElement = associatedElement;
    }

    /**
     * Converts the given filter condition handle to a filter condition.
     * 
     * @param fch
     *            a filter condition handle.
     * @param boundedDataMap
     *            a map of all bounded data.
     * @return a filter condition.
     * @throws ExecutionException
     */
    public FilterConditionLine[] parseFilterCondition(
            FilterConditionHandle fch,
            Map<String, TableBoundDataColumn> boundedDataMap )
            throws ExecutionException
    {
        return BirtFilterCondition.filterCondition2BirtFilterCondition( boundedDataMap,
                associatedElement,
                fch )
                .getConditionLines( );
    }

    /**
     * Returns bound data referenced by the filter.
     * 
     * @param columnMap
     *            bound column map.
     * @param list
     *            data binding list.
     */
    public void getAllDependedBoundDataColumn(
            Map<String, TableBoundDataColumn> columnMap, Collection<String> list )
    {
        if ( null == filterProperty )
        {
            return;
        }
        // Loop the filter.
        for ( Iterator iter = filterProperty.iterator( ); iter.hasNext( ); )
        {
            try
            {
                FilterConditionHandle condHandle = (FilterConditionHandle) iter.next( );
                list.addAll( BirtFilterCondition.filterCondition2BirtFilterCondition( columnMap,
                        associatedElement,
                        condHandle )
                        .getAllUsedBindings( ) );
            }
            catch ( ExecutionException e )
            {
                // Skip an invalid filter condition.
            }
        }
    }

    /**
     * Returns the logical BIRT filter condition.
     * 
     * @param columnName
     *            the column name
     * @param colMap
     *            DataBinding map
     * @param paramNames
     *            Parameter name list
     * @param lookupColumnName
     * @param updateParam
     *            Need to update the parameters
     * @return the FilterInfo object
     * @throws ExecutionException
     *             the error happened
     */
    public FilterInfo getFilter( String columnName,
            Map<String, TableBoundDataColumn> colMap, List paramNames,
            boolean lookupColumnName, boolean updateParam )
            throws ExecutionException
    {
        return getFilter( columnName, colMap, paramNames
                , lookupColumnName, updateParam, false, null );
    }

    /**
     * Returns the logical BIRT filter condition.
     * 
     * @param columnName
     *            the column name
     * @param colMap
     *            DataBinding map
     * @param paramNames
     *            Parameter name list
     * @param lookupColumnName
     * @param updateParam
     *            Need to update the parameters
     * @param canDropInvalidFilter
     *            whether the invalid filter can be removed.
     * @param hashSet
     *            the hashSet contains the report parameters.
     * @return the FilterInfo object
     * @throws ExecutionException
     *             the error happened
     */
    public FilterInfo getFilter( String columnName,
            Map<String, TableBoundDataColumn> colMap, List paramNames,
            boolean lookupColumnName, boolean updateParam,
            boolean canDropInvalidFilter, HashSet hashSet )
            throws ExecutionException
    {
        return getFilter( columnName
                , colMap
                , paramNames
                , lookupColumnName
                , updateParam
                , canDropInvalidFilter
                , hashSet
                , false //topBottom must be false
                , false //slicer must be false
                );
    }

    /**
     * Returns the logical BIRT filter condition.
     * 
     * @param columnName
     *            the column name
     * @param colMap
     *            DataBinding map
     * @param paramNames
     *            Parameter name list
     * @param lookupColumnName
     * @param updateParam
     *            Need to update the parameters
     * @param canDropInvalidFilter
     *            whether the invalid filter can be removed.
     * @param hashSet
     *            the hashSet contains the report parameters.
     * @param topBottom whether we need the topBottom filter
     * @param slicer whether we need the slicer filter
     * @return the FilterInfo object
     * @throws ExecutionException
     *             the error happened
     */
    public FilterInfo getFilter( String columnName,
            Map<String, TableBoundDataColumn> colMap, List paramNames,
            boolean lookupColumnName, boolean updateParam,
            boolean canDropInvalidFilter, HashSet hashSet, boolean topBottom,
            boolean slicer )
            throws ExecutionException
    {
        ArrayList list = new ArrayList( );
        // Advanced filters, lookup by column name and slicer requests all keep every parsed
        // condition. Otherwise only the single matching condition line is returned, unless the
        // loop below finds that the filter is too complex for that.
        boolean isDetailColumn = isAdvancedFilter( )
                || lookupColumnName
                || slicer;
        ArrayList updateAggregationList = new ArrayList( );
        // Check the filter existence
        if ( filterProperty == null )
        {
            // With no filter property there is nothing to parse, so the result is a single blank
            // condition on the requested column.
            ConditionClause condition = ConditionClause.constructBlankConditionClause( colMap,
                    columnName );
            FilterConditionLine[] lines = {
                new FilterConditionLine( )
            };
            lines[0].setCondition( condition );
            list.add( lines );
        }
        else
        {
            FilterConditionLine targetLines[] = null;
            HashSet hashSet1 = new HashSet( );
            List<FilterConditionHandle> droppedFilters = new ArrayList<FilterConditionHandle>( );
            // Get the filter information
            for ( Iterator iterator = filterProperty.iterator( ); iterator
                    .hasNext( ); )
            {
                FilterConditionHandle filterConditionHandle = (FilterConditionHandle) iterator
                        .next( );
                // Slicer and non-slicer conditions are handled separately, so only conditions of
                // the requested kind are read.
                if ( slicer != isSlicerFilter( filterConditionHandle ) )
                {
                    continue;
                }

                try
                {
                    FilterConditionLine fcl[] = parseFilterCondition( filterConditionHandle,
                            colMap );
                    
                    if ( isDetailColumn )
                    {
                        // In detail mode, each parsed condition contributes one updateAggregation
                        // flag, in the order the conditions are visited.
                        updateAggregationList.add( (Boolean) filterConditionHandle.getProperty( "updateAggregation" ) );
                    }
                    else
                    {
                        switch ( fcl.length )
                        {
                            case 0 :
                                break;
                            case 1 :
                                ConditionClause condition = fcl[0].getCondition( );
                                String operator = condition
                                        .getBindingName( );
                                // Only the first one-line condition on the requested column
                                // becomes the target; later matches on the same column are
                                // ignored.
                                if ( columnName != null
                                        && columnName.equals( operator )
                                        && targetLines == null )
                                {
                                    // In top/bottom mode the target must also use a top/bottom
                                    // operator, although the flag is still recorded at the front
                                    // of the list either way.
                                    if ( topBottom )
                                    {
                                        if ( AggregationUtil
                                                .isTopBottomOperator( condition
                                                        .getOperator( ) ) )
                                        {
                                            targetLines = fcl;
                                        }
                                    }
                                    else
                                    {
                                        targetLines = fcl;
                                    }
                                    // The target's flag goes to index 0, and the unconditional add
                                    // below records it a second time. Callers reading the list
                                    // depend on this layout.
                                    updateAggregationList.add( 0, (Boolean) filterConditionHandle.getProperty( "updateAggregation" ));
                                }
                                // A column that appears in two conditions cannot be shown as one
                                // simple condition, so the result switches to detail mode.
                                // Top/bottom mode is exempt.
                                if ( operator != null
                                        && !hashSet1.add( operator )
                                        && !topBottom )
                                {
                                    isDetailColumn = true;
                                }
                                updateAggregationList.add( (Boolean) filterConditionHandle.getProperty( "updateAggregation" ));
                                break;
                            default :
                                // A condition with several lines cannot be represented by the
                                // simple single-line form.
                                isDetailColumn = true;
                                break;
                        }
                    }

                    if ( fcl.length > 0 )
                    {
                        list.add( fcl );
                    }
                }
                catch ( ExecutionException e )
                {
                    // An unparsable condition is not returned, but the parameters it references
                    // are still collected into hashSet.
                    if ( hashSet != null )
                    {
                        getReportParametersOnFilter( colMap,
                                filterConditionHandle,
                                hashSet );
                    }

                    if ( canDropInvalidFilter )
                    {
                        // The condition is dropped after the loop so that filterProperty is not
                        // changed during iteration.
                        droppedFilters.add( filterConditionHandle );
                    }
                }
            }
            for ( FilterConditionHandle dropped : droppedFilters )
            {
                try
                {
                    dropped.drop( );
                }
                catch ( Exception e1 )
                {
                    logger.log( Level.WARNING,
                            "Cannot delete a filter condition." );
                }
            }
            // When no detail situation was found, all collected lines are discarded in favour of
            // the single target. If there is no target, the list is left empty and the blank
            // fallback below applies.
            if ( !isDetailColumn )
            {
                list.clear( );
                if ( targetLines != null )
                {
                    list.add( targetLines );
                }
            }

            if ( !list.isEmpty( ) )
            {
                for ( Iterator iter = list.iterator( ); iter.hasNext( ); )
                {
                    FilterConditionLine[] fcl = (FilterConditionLine[]) iter.next( );
                    getFilterParameters( fcl, colMap, paramNames, updateParam );
                }
            }
            else
            {
                FilterConditionLine targetLineArray[];
                // A null or empty column name produces an empty line array rather than a blank
                // condition.
                if ( columnName != null && columnName.length( ) > 0 )
                {
                    ConditionClause condition = ConditionClause.constructBlankConditionClause( colMap,
                            columnName );
                    FilterConditionLine lines[] = {
                        new FilterConditionLine( )
                    };
                    lines[0].setCondition( condition );
                    targetLineArray = lines;
                }
                else
                {
                    targetLineArray = new FilterConditionLine[0];
                }
                list.add( targetLineArray );
            }
        }

        return new FilterInfo( list,
                paramNames,
                columnName,
                isDetailColumn,
                updateAggregationList );
    }

    /**
     * Gets report parameters on the conditionLines.
     * 
     * @param conditionLines
     * @param colMap
     * @param paramNames
     * @param updateParam
     */
    public void getFilterParameters( FilterConditionLine[] conditionLines,
            Map<String, TableBoundDataColumn> colMap, List paramNames,
            boolean updateParam )
    {
        TableBoundDataColumn dataBinding;
        for ( int i = 0; i < conditionLines.length; i++ )
        {
            // Skip unbound columns, date/time columns with a pattern and
            // columns not mapped to a data field on the report level.
            if ( updateParam )
            {
                dataBinding = colMap.get( conditionLines[i].getCondition( )
                        .getBindingName( ) );
                if ( dataBinding == null )
                {
                    continue;
                }
                boolean condition = false;
                // With updateParam set, the line is skipped in three cases: its binding has a type
                // code of 3, 4, 6 or 8 and a non-empty pattern; its type code is 16; or, at report
                // level, its expression maps to no data field. Because && binds tighter than ||,
                // the data-field check applies only at report level.
                switch ( dataBinding.getTypeCode( ) )
                {
                    case 3 :
                    case 4 :
                    case 6 :
                    case 8 :
                        condition = dataBinding.getPattern( ) != null
                                && dataBinding.getPattern( ).length( ) > 0;
                        break;
                    case 16 :
                        condition = true;
                        break;
                }

                if ( condition
                        || JSExpressionUtil.expression2DataField( dataBinding.getExpression( ) ) == null
                        && "report".equals( filterLevel ) )
                {
                    continue;
                }
            }

            if ( conditionLines[i].isDynamicFilter( ) )
            {
                BindingParameter param = conditionLines[i].getDynamicFilter( );
                if ( param != null && param.getName( ) != null )
                {
                    paramNames.add( param.getName( ) );
                }
            }
            else
            {
                // A static condition holds at most two values, at indexes 0 and 1, and each may
                // name a parameter.
                for ( int j = 0; j < 2; j++ )
                {
                    if ( conditionLines[i].getValue( j ) != null )
                    {
                        String param = conditionLines[i].getValue( j )
                                .getParameterName( );
                        if ( param != null && param.trim( ).length( ) > 0 )
                        {
                            paramNames.add( param );
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the BIRT filter condition property.
     * 
     * @param cons
     *            the conditions generating the filter condition.
     * @param colMap
     *            the DataBinding map <br>
     * 
     *            Adds the filter conditions.
     * @param filterTarget
     * @throws SemanticException
     * @throws ExecutionException
     */
    public void setFilter( BirtFilterCondition cons[],
            Map<String, TableBoundDataColumn> colMap, String filterTarget )
            throws SemanticException, ExecutionException
    {
        // Check parameters
        assert cons != null && cons.length > 0;

        // Add conditions
        for ( int i = 0; i < cons.length; i++ )
        {
            if ( filterTarget != null )
            {
                cons[i].setFilterTarget( filterTarget );
            }
            // The third argument is true only when the level is "dataset", compared without regard
            // to case.
            cons[i].addFilterCondition( filterProperty,
                    colMap,
                    "dataset".equalsIgnoreCase( filterLevel ) );
        }
    }

    /**
     * Sets the BIRT filter condition property.
     * 
     * @param cons
     *            the conditions generating the filter condition.
     * @param colMap
     *            the DataBinding map <br>
     * 
     *            Adds the filter conditions.
     * @throws SemanticException
     * @throws ExecutionException
     */
    public void setFilter( BirtFilterCondition cons[],
            Map<String, TableBoundDataColumn> colMap ) throws SemanticException,
            ExecutionException
    {
        // Check parameters
        assert cons != null && cons.length > 0;

        // Add conditions
        for ( int i = 0; i < cons.length; i++ )
        {
            cons[i].addFilterCondition( filterProperty,
                    colMap,
                    "dataset".equalsIgnoreCase( filterLevel ) );
        }

        // Make sure this is an advanced filter.
        setIsAdvancedFilter( true );
    }

    /**
     * Sets the BIRT filter condition property.
     * 
     * @param cons
     *            the conditions generating the filter condition.
     * @throws SemanticException
     * @throws ExecutionException
     */
    public void setFilter( BirtFilterCondition cons )
            throws SemanticException, ExecutionException
    {
        // A simple filter does not affect an existing advanced filter.
        if ( !isAdvancedFilter( ) )
        {
            FilterConditionLine fcl[] = cons.getConditionLines( );
            if ( fcl.length == 1 )
            {
                ConditionClause cc = fcl[0].getCondition( );
                // A single "clearFilter" line adds nothing and leaves the filter type unchanged.
                if ( "clearFilter".compareToIgnoreCase( cc.getOperator( ) ) == 0 )
                {
                    return;
                }

                // Make sure this is a simple filter.
                setIsAdvancedFilter( false );

                FilterCondition fc = StructureFactory.createFilterCond( );
                // The condition is added only when the update reports success; otherwise nothing
                // changes, but the type has already been set to simple.
                boolean ret = cc.updateFilterCondition( fc );
                if ( ret )
                {
                    fc.setUpdateAggregation( cc.getUpdateAggregation( ) );
                    filterProperty.addItem( fc );
                }
            }
            else
            {
                // A simple filter must have exactly one condition line.
                logger.log( Level.WARNING,
                        "Invalid simple filter encountered." );
                throw new ExecutionException( "Invalid simple filter.", null );
            }
        }
    }

    /**
     * Deletes the invalid filters.
     * 
     * @param colMap
     *            a mapping from the DataSetName.ColumName -> DataBinding
     */
    public void removeInvalidFilter(
            Map<String, TableBoundDataColumn> colMap )
    {
        // An empty name set with removeDetail false passes every condition to
        // BirtFilterCondition.clearFilter, so each one is judged against colMap alone.
        clearFilter( new HashSet( ), false, colMap );
    }

    /**
     * Deletes the advanced filters based on the given columns.
     * 
     * @param names
     *            the bound column names.
     * @param removeDetail
     *            the flag indicating whether to remove detail filter
     */
    public void clearFilter( Collection<String> names, boolean removeDetail,
            Map<String, TableBoundDataColumn> colMap )
    {
        clearFilter( names, removeDetail, colMap, null, false );
    }

    /**
     * Deletes the advanced filters based on the given columns.
     * 
     * @param names
     *            the bound column names.
     * @param removeDetail
     *            the flag indicating whether to remove detail filter
     * @param topBottom
     *            if topBottom is true then apply filters on topBottom,
     *            Otherwise on non-TopBottom; null applies to both.
     * @param slicer
     *            whether to apply on slicer filters.
     */
    public void clearFilter( Collection<String> names, boolean removeDetail,
            Map<String, TableBoundDataColumn> colMap, Boolean topBottom, boolean slicer )
    {
        // Check whether requires no change.
        if ( isAdvancedFilter( ) && removeDetail )
        {
            return;
        }

        // This may be changed to a simple filter.
        if ( names == null && !slicer )
        {
            setIsAdvancedFilter( false );
        }

        // Loop the filter to find the interested filters.
        List<FilterConditionHandle> invalidFilters = new ArrayList<FilterConditionHandle>( );

        // The list containing the updated filters - they will be re-inserted to
        // the filter property.
        List<BirtFilterCondition> partiallyRevisedFilters = new ArrayList<BirtFilterCondition>( );
        for ( Iterator<FilterConditionHandle> iter = filterProperty.iterator( ); iter.hasNext( ); )
        {
            FilterConditionHandle condHandle = iter.next( );

            // Conditions without an expression are never revised.
            if ( condHandle.getExpr( ) == null )
            {
                continue;
            }

            if ( slicer != isSlicerFilter( condHandle ) )
            {
                continue;
            }
            
            try
            {
                BirtFilterCondition bfc = BirtFilterCondition.filterCondition2BirtFilterCondition( colMap,
                        associatedElement,
                        condHandle );
                
                String operator = null;
                if ( bfc.getConditionLines( ) != null
                        && bfc.getConditionLines( ).length > 0 )
                {
                    operator = bfc.getConditionLines( )[0].getOperator( );
                }
                boolean canUpdate = false;
                // A null topBottom applies to every condition. Otherwise, true selects only
                // conditions whose first line uses a top/bottom operator, and false selects only
                // those that do not.
                if ( topBottom == null )
                {
                    canUpdate = true;
                }
                else if ( topBottom
                        && AggregationUtil.isTopBottomOperator( operator ) )
                {
                    canUpdate = true;
                }
                else if ( !topBottom
                        && !AggregationUtil.isTopBottomOperator( operator ) )
                {
                    canUpdate = true;
                }

                if ( canUpdate )
                {
                    // A matching condition is dropped and later re-added in revised form. Both
                    // steps happen after the loop so that filterProperty is not changed during
                    // iteration.
                    if ( bfc.clearFilter( names, removeDetail ) )
                    {
                        // The condition handle is related to the columns.
                        // Delete this filter.
                        invalidFilters.add( condHandle );
                        partiallyRevisedFilters.add( bfc );
                    }
                }
            }
            catch ( ExecutionException e )
            // Cannot parse the filter condition.
            {
                logger.log( Level.WARNING,
                        "Cannot parse a filter condition.",
                        e );
                continue;
            }
        }

        // Delete the old filters.
        for ( Iterator<FilterConditionHandle> iter = invalidFilters.iterator( ); iter.hasNext( ); )
        {
            try
            {
                iter.next( ).drop( );
            }
            catch ( PropertyValueException e )
            // Ignore deletion error.
            {
                logger.log( Level.WARNING,
                        "Cannot remove a filter condition.",
                        e );
            }
        }

        // Add the reserved filter conditions back.
        for ( Iterator<BirtFilterCondition> iter = partiallyRevisedFilters.iterator( ); iter.hasNext( ); )
        {
            try
            {
                BirtFilterCondition cond = iter.next( );
                // Re-added conditions go to the end of the property, so the order of conditions
                // can change.
                cond.addFilterCondition( filterProperty, colMap );
            }
            catch ( Exception e ) // Ignore error to be safe.
            {
                logger.log( Level.WARNING,
                        "Cannot add the updated filter back.",
                        e );
            }
        }

        // If the filter becomes empty, reset this filter type.
        if ( isAdvancedFilter( ) && !this.hasFilter( ) )
        {
            this.setIsAdvancedFilter( false );
        }
    }

    /**
     * Returns whether this is an advanced filter.
     * 
     * @see #setIsAdvancedFilter(boolean)
     */
    public boolean isAdvancedFilter( )
    {
        DesignElementHandle ele = this.filterProperty.getElementHandle( );
        // When the user property was never defined, the filter is treated as simple.
        if ( ele.getUserPropertyDefnHandle( PROP_FILTER_TYPE ) == null )
        // This is the first time to read the filter
        {
            return false;
        }
        return Filter_Type_Advanced.equals( ele.getProperty( PROP_FILTER_TYPE ) );
    }

    /**
     * Sets whether this filter is an advanced filter.
     * 
     * Simple filter - the filter on the ERNI filter UI.<br>
     * Advanced filter - the filter set from a complicated UI.
     * 
     * @param value
     *            true if this is an advanced filter.
     */
    private void setIsAdvancedFilter( boolean value )
    {
        try
        {
            DesignElementHandle ele = this.filterProperty.getElementHandle( );
            // The user property definition is created the first time it is needed. Any failure is
            // only logged, so the marker may stay unchanged.
            if ( ele.getUserPropertyDefnHandle( PROP_FILTER_TYPE ) == null )
            {
                UserPropertyDefn udf = new UserPropertyDefn( );
                udf.setName( PROP_FILTER_TYPE );
                ele.addUserPropertyDefn( udf );
            }
            ele.setProperty( PROP_FILTER_TYPE,
                    value ? Filter_Type_Advanced : Filter_Type_Simple );
        }
        catch ( Exception e )
        // Ignore the error in purpose.
        {
            logger.log( Level.WARNING, "Cannot set filter type.", e );
        }
    }

    /**
     * Return whether the elements has filter
     * 
     * @return true if has filter,
     */
    public boolean hasFilter( )
    {
        if ( filterProperty != null && filterProperty.iterator( ).hasNext( ) )
        {
            return true;
        }
        return false;
    }

    /**
     * 
     * Parses the tabular filter condition, and gets the set of parameters whose
     * value is not modified/filtered .
     * 
     * @param colMap
     *            bound column map.
     * @param fcHandle
     *            FilterConditionHandle
     * @param hashSet
     *            the set to add the parameter names to.
     */
    protected HashSet getReportParametersOnFilter(
            Map<String, TableBoundDataColumn> colMap,
            FilterConditionHandle fcHandle, HashSet hashSet )
            throws ExecutionException
    {
        if ( hashSet == null )
        {
            hashSet = new HashSet( );
        }

        // For "is-true" conditions, parameters are scanned out of the expression text. For other
        // operators, they are taken from value1 and value2.
        if ( "is-true".equals( fcHandle.getOperator( ) ) )
        {
            hashSet = parseExpr( fcHandle.getExpr( ), hashSet );
        }
        else
        {
            if ( fcHandle.getValue1( ) != null )
            {

                ConditionValue condValue = new ConditionValue( colMap,
                        fcHandle.getExpressionProperty( FilterCondition.VALUE1_MEMBER ),
                        ConditionFunction.getCondFuncByOp( "clearFilter" ),
                        1111,
                        Locale.getDefault( ) );

                if ( condValue.getParameterName( ) != null )
                {
                    hashSet.add( condValue.getParameterName( ) );
                }
            }
            if ( fcHandle.getValue2( ) != null )
            {
                ConditionValue condValue2 = new ConditionValue( colMap,
                        fcHandle.getExpressionProperty( FilterCondition.VALUE2_MEMBER ),
                        ConditionFunction.getCondFuncByOp( "clearFilter" ),
                        1111,
                        Locale.getDefault( ) );
                if ( condValue2.getParameterName( ) != null )
                {
                    hashSet.add( condValue2.getParameterName( ) );
                }
            }
        }
        return hashSet;
    }

    /**
     * Parses the string expression, pull the parameters out of the expression
     * 
     * @param expr
     *            String expression
     * @param hashSet
     * @return set of parameters
     */
    private HashSet parseExpr( String expr, HashSet hashSet )
    {
        if ( expr != null )
        {
            int left, right;
            String param;

            // Each params["name"] reference adds the name. The expression is then cut after the
            // closing suffix, so references are found one after another. A prefix without a
            // following suffix makes indexOf return -1, and substring then throws.
            while ( ( left = expr.indexOf( Value_Param_Prefix ) ) >= 0 )
            {
                right = expr.indexOf( Value_Param_Suffix, left );
                param = expr.substring( left + Prefix_Length, right );
                if ( !hashSet.contains( param ) )
                {
                    hashSet.add( param );
                }
                expr = expr.substring( right + Suffix_Length );
            }
        }
        return hashSet;
    }
    
    /**
     * Checks whether the filter is a slicer filter
     * 
     * @param fcHandle filter condition
     * 
     */
    @SuppressWarnings( "restriction" )
    private boolean isSlicerFilter( FilterConditionHandle fcHandle )
    {
        // Only a local "filterTarget" of "DataSet", compared without regard to case, marks a
        // slicer filter. Anything else, including no value, counts as non-slicer.
        Object filterTargetStr = ((FilterCondition)fcHandle.getStructure( )).getLocalProperty( fcHandle.getModule( ),
                "filterTarget" );
        
        if( filterTargetStr != null && "DataSet".equalsIgnoreCase( (String)filterTargetStr ) )
        {
            return true;
        }
        
        return false;
    }
}
