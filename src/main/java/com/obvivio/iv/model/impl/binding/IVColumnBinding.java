/*
 * Wraps a report column-binding handle so callers can read its name, expression, display name and
 * data type, and can test whether other parts of its owning table refer to it. The data type falls
 * back through the data set's result columns, its cached metadata and the aggregate function's
 * return type, and the result is cached per instance. Dependency checks compile a regex that
 * matches references to the binding name and run it over view-time and top/bottom filters of the
 * table and its groups and over the expressions of the table's other bindings. The owning table is
 * rebuilt from the handle's container on each request, and the setters write straight through to
 * the handle.
 */
package com.obvivio.iv.model.impl.binding;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.aggregation.AggregationManager;
import org.eclipse.birt.data.engine.api.aggregation.IAggrFunction;
import org.eclipse.birt.report.data.adapter.api.AdapterException;
import org.eclipse.birt.report.data.adapter.api.DataAdapterUtil;
import org.eclipse.birt.report.data.adapter.api.DataModelAdapterUtil;
import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.CachedMetaDataHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public class IVColumnBinding extends IVElement
        implements
            IIVColumnBinding
{

    /**
     * Pieces of the three-way alternation that getPattern builds: a quoted name with optional
     * brackets and spaces, a bracketed name with optional spaces, and a tight bracketed name; the
     * leading (?i) makes the whole pattern case-insensitive.
     */
    private final static String EXPRESSION_REGEX_PREFIX = "(?i)\\[*\\s*\\\""; // [ " //$NON-NLS-1$
    private final static String EXPRESSION_REGEX_SUFFIX = "\\s*\\\"\\]*"; // " ] //$NON-NLS-1$
    private final static String EXPRESSION_REGEX_PREFIX1 = "|\\[\\s*"; // [ //$NON-NLS-1$
    private final static String EXPRESSION_REGEX_SUFFIX2 = "\\s*\\]"; // ] //$NON-NLS-1$

    /**
     * Name prefixes that isInternal treats as marking an internal binding; the test is
     * case-sensitive.
     */
    private final static String IPORTAL_INTERNAL_USE_AGGR = "aggregation_"; //$NON-NLS-1$
    private final static String IPORTAL_INTERNAL_USE_GROUP = "groupingColumn_"; //$NON-NLS-1$

    /**
     * Static, so the first successful fetch in getDataTypeFromAggregation serves every instance.
     */
    private static AggregationManager aggregationManager = null;

    /**
     * Design handle that every read and write delegates to; most methods dereference it without a
     * null check.
     */
    protected final ComputedColumnHandle columnBindingHandle;
    /**
     * May be null, in which case both result-set lookups return null and getDisplayName skips
     * column hints.
     */
    protected final DataSetHandle dataSetHandle;

    /**
     * Filled on the first getDataType call and returned as is afterwards.
     */
    private String columnBindingDataType = null;

    /**
     * Cache for isSharedBinding; null until the first call computes the dependants.
     */
    private Boolean isSharedColumnBinding = null;

    public IVColumnBinding( ReportDesignHandle designHandle,
            DataSetHandle dataSetHandle, ComputedColumnHandle bindingHandle )
    {
        super( designHandle );
        this.dataSetHandle = dataSetHandle;
        this.columnBindingHandle = bindingHandle;
    }

    /**
     * Leaves both handles null, so only methods that do not touch them, or overriding subclasses,
     * can be used on such an instance.
     */
    public IVColumnBinding( ReportDesignHandle designHandle )
    {
        this( designHandle, null, null );
    }

    /**
     * Removes the binding from its container; a PropertyValueException is printed and swallowed,
     * so the caller gets no exception.
     */
    public void delete( )
    {
        try
        {
            columnBindingHandle.drop( );
        }
        catch ( PropertyValueException e )
        {
            e.printStackTrace( );
        }
    }

    public String getAggregateOn( )
    {
        return columnBindingHandle.getAggregateOn( );
    }

    public String getAggregationFunction( )
    {
        return columnBindingHandle.getAggregateFunction( );
    }

    /**
     * Returns the value of the first aggregation argument named expression, compared ignoring
     * case, or null when none exists; getExpression uses it when the handle has no direct
     * expression.
     */
    private String getArgumentExpression( )
    {
        Iterator<AggregationArgumentHandle> it = columnBindingHandle.argumentsIterator( );
        while ( it.hasNext( ) )
        {
            AggregationArgumentHandle argumentHandle = it.next( );
            if ( "expression".equalsIgnoreCase( argumentHandle.getName( ) ) ) //$NON-NLS-1$
            {
                return argumentHandle.getValue( );
            }
        }
        return null;
    }

    /**
     * A missing or "any" handle type is resolved from the column the expression names, e.g.
     * dataSetRow["AMOUNT"] is cut to AMOUNT and a result column AMOUNT of type integer gives
     * "integer". Without a data set both column lookups return null and only the aggregate
     * function can supply a type; if nothing does, "string" is cached.
     */
    public String getDataType( )
    {
        if ( columnBindingDataType == null )
        {
            columnBindingDataType = columnBindingHandle.getDataType( );
            if ( columnBindingDataType == null
                    || "any".equalsIgnoreCase( columnBindingDataType ) ) //$NON-NLS-1$
            {
                String expression = columnBindingHandle.getExpression( );
                if ( expression != null )
                {
                    // Removes the first dataSetRow[" opener and every "] closer; other expression
                    // text stays in the lookup name.
                    expression = expression.replaceFirst( "dataSetRow\\[\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
                    expression = expression.replaceAll( "\"\\]", "" ); //$NON-NLS-1$ //$NON-NLS-2$
                    /*
                     * first, try to get the type from the result set
                     */
                    String newDataType = getDataTypeFromResultSet( expression );
                    /*
                     * then from the cached result set, and last from the
                     * aggregation function
                     */
                    if ( newDataType == null )
                    {
                        newDataType = getDataTypeFromCachedResultSet( expression );
                        if ( newDataType == null )
                        {
                            newDataType = getDataTypeFromAggregation( );
                        }
                    }
                    if ( newDataType != null )
                    {
                        columnBindingDataType = newDataType;
                    }
                }
            }

            if ( columnBindingDataType == null )
            {
                columnBindingDataType = "string"; //$NON-NLS-1$
            }
        }
        return columnBindingDataType;
    }

    /**
     * Maps model type names to java.sql.Types codes by exact, case-sensitive comparison, e.g.
     * "date-time" gives TIMESTAMP and a name outside the list, such as "any", gives OTHER.
     */
    public int getDataTypeCode( )
    {
        String dataType = getDataType( );
        int Column_Type_Integer = Types.OTHER;
        if ( "decimal".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.DECIMAL;
        }
        else if ( "integer".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.INTEGER;
        }
        else if ( "float".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.FLOAT;
        }
        else if ( "date-time".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.TIMESTAMP;
        }
        else if ( "date".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.DATE;
        }
        else if ( "time".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.TIME;
        }
        else if ( "boolean".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.BOOLEAN;
        }
        else if ( "string".equals( dataType ) ) //$NON-NLS-1$
        {
            Column_Type_Integer = Types.VARCHAR;
        }
        return Column_Type_Integer;
    }

    /**
     * Converts the handle's model aggregate-function name to the data-engine name, looks that
     * function up and converts its return type back to a model type name. A missing manager or
     * unknown function returns null, and an adapter or engine exception also leaves the result
     * null.
     */
    protected String getDataTypeFromAggregation( )
    {
        String returnType = null;
        try
        {
            // A null result from getInstance is not stored, so the fetch is retried on the next
            // call.
            if ( aggregationManager == null )
            {
                aggregationManager = AggregationManager.getInstance( );
            }
            if ( aggregationManager == null )
            {
                return returnType;
            }
            String function = columnBindingHandle.getAggregateFunction( );

            function = DataAdapterUtil.adaptModelAggregationType( function );

            IAggrFunction aggregation = aggregationManager.getAggregation( function );

            if ( aggregation == null )
            {
                return returnType;
            }
            returnType = DataAdapterUtil.adapterToModelDataType( aggregation.getDataType( ) );
        }
        catch ( AdapterException e )
        {
            // type stays unknown
        }
        catch ( BirtException e )
        {
            // type stays unknown
        }
        return returnType;
    }

    /**
     * Scans the cached metadata's result-set structures for an exact, case-sensitive column-name
     * match and returns its type; no data set, no cached metadata or no match gives null.
     */
    protected String getDataTypeFromCachedResultSet( String name )
    {
        String returnType = null;
        if ( dataSetHandle == null )
            return returnType;

        CachedMetaDataHandle cmdh = dataSetHandle.getCachedMetaDataHandle( );
        if ( cmdh != null )
        {
            List<?> resultSetInfo = cmdh.getResultSet( ).getListValue( );
            if ( resultSetInfo != null )
            {
                for ( Iterator<?> iter = resultSetInfo.iterator( ); iter.hasNext( ); )
                {
                    ResultSetColumn column = (ResultSetColumn) iter.next( );
                    if ( name.equals( column.getColumnName( ) ) )
                    {
                        returnType = column.getDataType( );
                        break;
                    }
                }

            }
        }
        return returnType;
    }

    /**
     * Reads the cached metadata's result set when the data set has one and otherwise the data
     * set's declared result set; the first exact, case-sensitive name match wins, and no match
     * gives null.
     */
    protected String getDataTypeFromResultSet( String name )
    {
        String returnType = null;

        if ( dataSetHandle == null )
            return returnType;

        Iterator<ResultSetColumnHandle> columns = null;

        if ( dataSetHandle.getCachedMetaDataHandle( ) != null )
        {
            columns = dataSetHandle.getCachedMetaDataHandle( )
                    .getResultSet( )
                    .iterator( );
        }
        else
        {
            columns = dataSetHandle.resultSetIterator( );
        }

        while ( columns.hasNext( ) )
        {
            ResultSetColumnHandle column = columns.next( );
            if ( name.equals( column.getColumnName( ) ) )
            {
                returnType = column.getDataType( );
                break;
            }
        }
        return returnType;
    }

    /**
     * Concatenates matches from filters, aggregations and computed columns, in that order, without
     * removing duplicates; its only caller, isSharedBinding, tests just for emptiness.
     */
    private List<String> getDependants( )
    {
        List<String> expressions = new ArrayList<String>( );

        List<String> filterDependants = getDependantsInFilters( );
        for ( Iterator<String> i = filterDependants.iterator( ); i.hasNext( ); )
        {
            String element = i.next( );
            expressions.add( element );
        }

        List<String> aggregationDependants = getDependantsInAggregations( );
        for ( Iterator<String> i = aggregationDependants.iterator( ); i.hasNext( ); )
        {
            String element = i.next( );
            expressions.add( element );
        }

        List<String> computedColumnDependants = getDependantsInComputedColumns( );
        for ( Iterator<String> i = computedColumnDependants.iterator( ); i.hasNext( ); )
        {
            String element = i.next( );
            expressions.add( element );
        }
        return Collections.unmodifiableList( expressions );
    }

    /**
     * True when the owning table has at least one data-set filter; false when the container is not
     * a table.
     */
    public boolean hasDataSetFilter( )
    {
        boolean isDataSetFilter = false;
        IIVTable table = getTable( );
        if ( table != null )
        {
            List<IIVFilter> filterList = table.getisDataSetFilters( );
            if ( filterList != null && !filterList.isEmpty( ) )
                isDataSetFilter = true;
        }
        return isDataSetFilter;
    }

    /**
     * Collects expressions of other aggregation bindings that reference this binding's name in
     * their expression or in their aggregate-on value. Summary tables are skipped entirely, and a
     * binding that matches both tests adds its expression twice.
     */
    private List<String> getDependantsInAggregations( )
    {
        Iterator<IIVColumnBinding> it;
        List<String> expressions = new ArrayList<String>( );
        IIVTable table = getTable( );
        if ( table != null && !( table instanceof IVSummaryTable ) )
        {
            for ( it = table.getColumnBindings( ).iterator( ); it != null
                    && it.hasNext( ); )
            {
                IIVColumnBinding column = it.next( );
                // Skips any binding whose name equals this one ignoring case, so the binding never
                // counts as its own dependant.
                if ( getName( ).equalsIgnoreCase( column.getName( ) ) )
                {
                    continue;
                }
                if ( column.isAggregation( ) )
                {
                    Pattern pattern = getPattern( );
                    String expression = column.getExpression( );
                    if ( expression != null && pattern != null )
                    {
                        Matcher m = pattern.matcher( expression );
                        if ( m.find( ) )
                        {
                            expressions.add( expression );
                        }
                        // Tests the aggregate-on text with a freshly built pattern, but records
                        // the aggregation's expression, not the aggregate-on value.
                        if ( column.getAggregateOn( ) != null
                                && getPattern( ).matcher( column.getAggregateOn( ) )
                                        .find( ) )
                        {
                            expressions.add( expression );
                        }
                    }
                }
            }
        }
        return expressions;
    }

    /**
     * Same scan as the aggregation version, but over non-aggregation bindings and their
     * expressions only, and summary tables are included.
     */
    private List<String> getDependantsInComputedColumns( )
    {
        Iterator<IIVColumnBinding> it;
        List<String> expressions = new ArrayList<String>( );
        IIVTable table = getTable( );
        if ( table != null )
        {
            for ( it = table.getColumnBindings( ).iterator( ); it != null
                    && it.hasNext( ); )
            {
                IIVColumnBinding column = it.next( );
                if ( getName( ).equalsIgnoreCase( column.getName( ) ) )
                {
                    continue;
                }
                if ( !column.isAggregation( ) )
                {
                    Pattern pattern = getPattern( );
                    String expression = column.getExpression( );
                    if ( expression != null && pattern != null )
                    {
                        Matcher m = pattern.matcher( expression );
                        if ( m.find( ) )
                        {
                            expressions.add( expression );
                        }
                    }
                }
            }
        }

        return expressions;
    }

    /**
     * Matches view-time filters on the table and on each of its groups, then appends top/bottom
     * filter matches to the same list.
     */
    private List<String> getDependantsInFilters( )
    {
        IIVFilter filterDef;
        Iterator<IIVFilter> it;
        List<String> expressions = new ArrayList<String>( );
        IIVTable table = getTable( );
        if ( table != null )
        {
            for ( it = table.getViewTimeFilters( ).iterator( ); it != null
                    && it.hasNext( ); )
            {
                filterDef = it.next( );
                Pattern pattern = getPattern( );
                if ( pattern != null )
                {
                    Matcher m = pattern.matcher( filterDef.getExpression( ) );
                    if ( m.find( ) )
                        expressions.add( filterDef.getExpression( ) );
                }
            }
            List<IIVGroup> groupList = table.getAllGroups( );
            IIVGroup group;

            for ( Iterator<IIVGroup> iter = groupList.iterator( ); iter.hasNext( ); )
            {
                group = iter.next( );
                for ( it = group.getViewTimeFilters( ).iterator( ); it != null
                        && it.hasNext( ); )
                {
                    filterDef = it.next( );
                    Pattern pattern = getPattern( );
                    if ( pattern != null )
                    {
                        Matcher m = pattern.matcher( filterDef.getExpression( ) );
                        if ( m.find( ) )
                            expressions.add( filterDef.getExpression( ) );
                    }
                }

            }
        }

        getDependantsInTopBottomFilters( expressions );

        return expressions;
    }

    /**
     * Adds matches to the list passed in and returns that same list, so the caller's list grows in
     * place.
     */
    private List<String> getDependantsInTopBottomFilters(
            List<String> expressions )
    {
        IIVFilter filterDef;
        Iterator<IIVFilter> it;

        IIVTable table = getTable( );
        if ( table != null )
        {
            for ( it = table.getViewTimeTopBottomFilters( ).iterator( ); it != null
                    && it.hasNext( ); )
            {
                filterDef = it.next( );
                Pattern pattern = getPattern( );
                if ( pattern != null )
                {
                    Matcher m = pattern.matcher( filterDef.getExpression( ) );
                    if ( m.find( ) )
                        expressions.add( filterDef.getExpression( ) );
                }
            }
            List<IIVGroup> groupList = table.getAllGroups( );
            IIVGroup group;

            for ( Iterator<IIVGroup> iter = groupList.iterator( ); iter.hasNext( ); )
            {
                group = iter.next( );
                for ( it = group.getViewTimeTopBottomFilters( ).iterator( ); it != null
                        && it.hasNext( ); )
                {
                    filterDef = it.next( );
                    Pattern pattern = getPattern( );
                    if ( pattern != null )
                    {
                        Matcher m = pattern.matcher( filterDef.getExpression( ) );
                        if ( m.find( ) )
                            expressions.add( filterDef.getExpression( ) );
                    }
                }

            }
        }

        return expressions;
    }

    /**
     * Looks up the group-by binding for this binding's name, then lists the names of other
     * bindings whose aggregate-on equals that group binding's name exactly, e.g. group binding G1
     * and a binding TOTAL aggregated on G1 gives [TOTAL]. No group-by binding or no owning table
     * gives an empty list.
     */
    public List<String> getDependantsGroupLevel( )
    {

        List<String> expressions = new ArrayList<String>( );
        IIVTable table = getTable( );
        if ( table != null )
        {
            String bindingName = null;
            if ( ( (IVTable) table ).getGroupByBinding( getName( ) ) != null )
            {
                bindingName = ( (IVTable) table ).getGroupByBinding( getName( ) )
                        .getName( );
                Iterator<IIVColumnBinding> it;
                for ( it = table.getColumnBindings( ).iterator( ); it != null
                        && it.hasNext( ); )
                {
                    IIVColumnBinding column = it.next( );
                    if ( !getName( ).equalsIgnoreCase( column.getName( ) ) )
                    {
                        if ( column.getAggregateOn( ) != null
                                && bindingName.equals( column.getAggregateOn( ) ) )
                        {
                            expressions.add( column.getName( ) );
                        }
                    }
                }
            }

        }
        return expressions;
    }

    /**
     * When the handle has no non-blank display name, the data-set field (for dataSetRow[
     * references) or binding name in the expression is looked up among the data set's column
     * hints. For instance, dataSetRow["CUST_ID"] with a hint for CUST_ID whose display name is
     * Customer gives Customer; if that still gives nothing, the binding's own name is returned.
     */
    public String getDisplayName( )
    {
        String displayName = columnBindingHandle.getDisplayName( );
        if ( displayName == null || displayName.trim( ).length( ) <= 0 )
        {

            String name = null;

            String expression = columnBindingHandle.getExpression( );

            if ( expression != null )
            {
                if ( expression.indexOf( "dataSetRow[" ) > -1 )
                {
                    name = JSExpressionUtil.expression2DataField( expression );
                }
                else
                {
                    name = JSExpressionUtil.expression2BindingName( expression );
                }
            }

            if ( name != null && dataSetHandle != null )
            {
                Iterator<ColumnHintHandle> hints = dataSetHandle.columnHintsIterator( );
                while ( hints.hasNext( ) )
                {
                    ColumnHintHandle hint = hints.next( );
                    if ( !name.equals( hint.getColumnName( ) ) )
                    {
                        continue;
                    }
                    // Stops at the first hint with a matching column name, even when that hint has
                    // no display name.
                    if ( hint.getDisplayName( ) != null )
                    {
                        displayName = hint.getDisplayName( );
                    }
                    break;
                }
            }
            if ( displayName == null || displayName.trim( ).length( ) <= 0 )
            {
                displayName = columnBindingHandle.getName( );
            }
        }
        return displayName;
    }

    /**
     * Falls back to the aggregation's expression argument when the handle has no direct
     * expression.
     */
    public String getExpression( )
    {
        return columnBindingHandle.getExpression( ) != null
                ? columnBindingHandle.getExpression( )
                : getArgumentExpression( );
    }

    /**
     * Returns only the handle's own expression, with no argument fallback.
     */
    public String getBindingExpression( )
    {
        return columnBindingHandle.getExpression( );
    }

    /**
     * For an aggregation, takes the binding name from its expression, or the data-set field when
     * it names no binding, and fetches the table binding of that name. Non-aggregations and
     * aggregations without an expression give null; an aggregation outside a table reaches
     * getTable's null result.
     */
    public IIVColumnBinding getExpressionBinding( )
    {
        String name = null;
        String expression;
        if ( isAggregation( ) && ( expression = getExpression( ) ) != null )
        {
            name = JSExpressionUtil.expression2BindingName( expression ) != null ? JSExpressionUtil.expression2BindingName( expression )
                    : JSExpressionUtil.expression2DataField( expression );
            return getTable( ).getColumnBinding( name );
        }
        return null;

    }

    public String getName( )
    {
        return columnBindingHandle.getName( );
    }

    /**
     * Builds the regular expression for references to this binding. The name is inserted
     * quoted, so regex characters in a name match literally. A pattern that fails to compile
     * yields null, and every caller then finds no dependants.
     */
    private Pattern getPattern( )
    {
        String colName = Pattern.quote( columnBindingHandle.getName( ) );

        // For a name AMOUNT, this matches "AMOUNT" with or without surrounding brackets, [ AMOUNT
        // ] with optional spaces and [AMOUNT], in any letter case.
        final String pattern = EXPRESSION_REGEX_PREFIX
                + colName
                + EXPRESSION_REGEX_SUFFIX
                + EXPRESSION_REGEX_PREFIX1
                + colName
                + EXPRESSION_REGEX_SUFFIX2
                + "|\\[" + colName + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Pattern patternGroup = null;
        try
        {
            patternGroup = Pattern.compile( pattern );
        }
        catch ( Exception e )
        {
        }
        return patternGroup;

    }

    /**
     * Builds an element wrapper for the handle's container on each call and returns it only when
     * it is a table or summary table, otherwise null.
     */
    private IVTable getTable( )
    {
        IIVElement parent = createElement( columnBindingHandle.getElementHandle( ) );
        if ( parent instanceof IVSummaryTable )
        {
            return (IVSummaryTable) parent;
        }
        else if ( parent instanceof IVTable )
        {
            return (IVTable) parent;
        }
        return null;
    }

    /**
     * Passes the container to the data adapter as a report item, so the container must be one.
     */
    public boolean isAggregation( )
    {
        return DataModelAdapterUtil.isAggregationBinding( columnBindingHandle,
                (ReportItemHandle) columnBindingHandle.getElementHandle( ) );
    }

    /**
     * True when the handle's expression property carries the expression type bre, compared
     * ignoring case.
     */
    public boolean isBREExpression( )
    {
        boolean isBREExp = false;
        ExpressionHandle eh = columnBindingHandle.getExpressionProperty( "expression" ); //$NON-NLS-1$
        if ( eh != null )
        {
            String expType = eh.getType( );
            if ( expType != null
                    && expType.equalsIgnoreCase( "bre" ) ) //$NON-NLS-1$
                isBREExp = true;
        }
        return isBREExp;
    }

    /**
     * Finds the table column fed by the result-set column of this binding's name and reports
     * whether its expression is editable; no such column gives false. The owning table is used
     * without a null check.
     */
    public boolean isComputedColumn( )
    {
        IIVColumn column = getTable( ).getColumnByResultSetColumn( columnBindingHandle.getName( ) );
        if ( column != null )
        {
            return column.isEditableExpression( );

        }
        return false;
    }

    /**
     * Case-sensitive prefix test, e.g. aggregation_1 and groupingColumn_2 are internal but
     * Aggregation_1 is not.
     */
    public boolean isInternal( )
    {
        boolean isIportalInternalUse = false;
        String orgiBindingName = getName( );

        if ( orgiBindingName.startsWith( IPORTAL_INTERNAL_USE_AGGR )
                || orgiBindingName.startsWith( IPORTAL_INTERNAL_USE_GROUP ) )
        {
            isIportalInternalUse = true;
        }
        return isIportalInternalUse;
    }

    /**
     * Computed once per instance; bindings or filters added later do not change the cached answer.
     */
    public boolean isSharedBinding( )
    {
        if ( isSharedColumnBinding == null )
        {
            List<String> dependants = getDependants( );
            isSharedColumnBinding = dependants != null && !dependants.isEmpty( );
        }
        return isSharedColumnBinding;
    }

    public void setAggregateOn( String newName )
    {
        // Writes the new aggregate-on name straight to the handle.
        columnBindingHandle.setAggregateOn( newName );
    }

    /**
     * Writes only the handle; a value already cached by getDataType on this instance stays as it
     * was.
     */
    public void setDataType( String newType ) throws IVExecutionException
    {
        try
        {
            columnBindingHandle.setDataType( newType );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * A SemanticException from the handle is rethrown as IVExecutionException.
     */
    public void setDisplayName( String newName ) throws IVExecutionException
    {
        try
        {
            columnBindingHandle.setDisplayName( newName );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Sets the expression first, then the data type; if the type write fails, the expression
     * change has already been made when the exception is thrown.
     */
    public void setExpression(
            org.eclipse.birt.report.model.api.Expression expression,
            String dataType ) throws IVExecutionException

    {
        try
        {
            columnBindingHandle.setExpressionProperty( "expression", //$NON-NLS-1$
                    expression );
            columnBindingHandle.setDataType( dataType );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Plain-string expressions are not accepted; callers must use the form that takes an
     * Expression and data type.
     */
    public void setExpression( String newExpression )
    {
        throw new UnsupportedOperationException( );
    }

    public ComputedColumnHandle getComputedColumnHandle( )
    {
        return columnBindingHandle;
    }

    /**
     * Fixed element-type tag for column bindings.
     */
    public String getElementTypeString( )
    {
        return "COLUMN_BINDING"; //$NON-NLS-1$
    }

    /**
     * get CalculationType of the binding
     * 
     * @return CalculationType of the binding
     */
    public String getCalculationType( )
    {
        return this.getComputedColumnHandle( ).getCalculationType( );
    }

    /**
     * get time dimension name of the binding
     * 
     * @return time dimension name of the binding
     */
    public String getTimeDimension( )
    {
        return this.getComputedColumnHandle( ).getTimeDimension( );
    }

    /**
     * get reference date type of the binding
     * 
     * @return reference date type of the binding
     */
    public String getRefDateType( )
    {
        return this.getComputedColumnHandle( ).getReferenceDateType( );
    }

    /**
     * get reference date value of the binding
     * 
     * @return reference date value of the binding
     */
    public String getRefDateValue( )
    {
        // Returns the reference date expression as text, or null when none is set.
        ExpressionHandle eh = this.getComputedColumnHandle( )
                .getReferenceDateValue( );
        if ( eh != null )
        {
            return eh.getStringValue( );
        }
        return null;
    }
}
