/*
 * Wraps one filter condition of a report design, held as either a FilterConditionHandle or a
 * FilterConditionElementHandle, and routes every read and write through an instanceof check to the
 * matching handle type. The classification methods build on one another: isViewTimeFilter reads
 * the filter target, isDesignTimeFilter is its negation, and the slicer, selector, advanced and
 * top/bottom tests are layered on those two. getColumnName and isMatched parse the expression text
 * and strip a BirtComp.anyOf wrapper to reach the referenced column. Semantic errors from the
 * design model are rethrown as IVExecutionException.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;

import java.util.List;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionListHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public final class IVFilter extends IVElement implements IIVFilter
{
    /**
     * Typed Object because it may hold either of two unrelated handle types; it is fixed at
     * construction, and a value of any other type is kept but matches none of the instanceof
     * branches.
     */
    private final Object filterHandle;

    /**
     * Creates a filter with no handle, so getters return null or false, setters and clear do
     * nothing, and isUpdateAggregation returns false.
     */
    public IVFilter( final ReportDesignHandle handle )
    {
        super( handle );
        filterHandle = null;
    }

    public IVFilter( final ReportDesignHandle handle, final Object filterHandle )
    {
        super( handle );
        this.filterHandle = filterHandle;
    }

    /**
     * Removes the condition from the design through its own handle; the wrapper keeps its
     * reference afterwards. Both model exceptions are wrapped the same way.
     */
    public void clear( ) throws IVExecutionException
    {
        try
        {
            if ( filterHandle instanceof FilterConditionHandle )
            {
                ( (FilterConditionHandle) filterHandle ).drop( );
            }
            else if ( filterHandle instanceof FilterConditionElementHandle )
            {
                ( (FilterConditionElementHandle) filterHandle ).drop( );
            }
        }
        catch ( PropertyValueException exc )
        {
            throw new IVExecutionException( exc );
        }
        catch ( SemanticException exc )
        {
            throw new IVExecutionException( exc );
        }
    }

    /**
     * Derives the column name from the expression. For "BirtComp.anyOf(row[\"A\"], 1, 2)" the text
     * is split on commas, the first piece "BirtComp.anyOf(row[\"A\"]" loses its prefix to give
     * "row[\"A\"]", and that goes to JSExpressionUtil. A "!BirtComp.anyOf(" prefix is handled the
     * same way. A null expression returns null.
     */
    public String getColumnName( boolean needBinding )
            throws IVExecutionException
    {

        String realBindingName = getExpression( );
        // funcReg is a regular expression with the parenthesis escaped, for replaceFirst, while
        // the Flag strings are plain prefixes for startsWith.
        String funcReg = "BirtComp.anyOf\\(";
        String funcRegFlag = "BirtComp.anyOf";
        String inversionFunRegFlag = "!" + funcRegFlag;
        String inversionFunReg = "!" + funcReg;
        String[] bindingNameArray = null;
        if ( realBindingName != null )
        {
            if ( realBindingName.startsWith( funcRegFlag ) )
            {
                // Only the first comma-separated piece is kept, which drops the value arguments of
                // the anyOf call.
                bindingNameArray = realBindingName.split( "," );
                bindingNameArray[0] = bindingNameArray[0].replaceFirst( funcReg,
                        "" );
                realBindingName = bindingNameArray[0];

            }
            else if ( realBindingName.startsWith( inversionFunRegFlag ) )
            {
                bindingNameArray = realBindingName.split( "," );
                bindingNameArray[0] = bindingNameArray[0].replaceFirst( inversionFunReg,
                        "" );
                realBindingName = bindingNameArray[0];
            }

            realBindingName = JSExpressionUtil.complexExpr2BindingName( realBindingName,
                    needBinding );
            // The pattern matches a backslash followed by a quote, so escaped quotes left in the
            // binding name become plain quotes.
            realBindingName = realBindingName.replaceAll( "\\\\\"", "\"" );
        }
        return realBindingName;
    }

    @Override
    public String getElementTypeString( )
    {
        return "FILTER";
    }

    /**
     * Returns the expression of whichever handle type is held, or null. getColumnName, isMatched
     * and isViewTimeAdvancedFilter all read the expression through this method.
     */
    public String getExpression( )
    {
        String result = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            result = ( (FilterConditionHandle) filterHandle ).getExpr( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            result = ( (FilterConditionElementHandle) filterHandle ).getExpr( );
        }
        return result;
    }

    /**
     * Returns the handle only for the FilterConditionHandle type; a wrapper around a
     * FilterConditionElementHandle yields null here.
     */
    public FilterConditionHandle getFilterConditionHandle( )
    {
        if ( filterHandle instanceof FilterConditionHandle )
        {
            return (FilterConditionHandle) filterHandle; 
        }
        return null;
    }

    public String getOperator( )
    {
        String result = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            result = ( (FilterConditionHandle) filterHandle ).getOperator( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            result = ( (FilterConditionElementHandle) filterHandle ).getOperator( );
        }
        return result;
    }

    /**
     * Removes every ".toLowerCase()" suffix added for case-insensitive matching, so
     * "row[\"A\"].toLowerCase()" becomes "row[\"A\"]". The leading dot in the pattern is unescaped
     * and so matches any single character.
     */
    public String getOriginalValue1( )
    {
        String value1 = getValue1( );
        if ( value1 == null )
        {
            return value1;
        }

        return value1.replaceAll( ".toLowerCase\\(\\)", "" ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Same stripping as getOriginalValue1, applied to value2.
     */
    public String getOriginalValue2( )
    {
        String value2 = getValue2( );
        if ( value2 == null )
        {
            return value2;
        }

        return value2.replaceAll( ".toLowerCase\\(\\)", "" ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getValue1( )
    {
        String result = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            result = ( (FilterConditionHandle) filterHandle ).getValue1( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            result = ( (FilterConditionElementHandle) filterHandle ).getValue1( );
        }
        return result;
    }

    /**
     * Returns the raw list from the value1 expression list, or null when no handle is held or the
     * list handle is null.
     */
    public List getValue1List( )
    {
        ExpressionListHandle handle = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            handle = ( (FilterConditionHandle) filterHandle ).getValue1ExpressionList( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            handle = ( (FilterConditionElementHandle) filterHandle ).getValue1ExpressionList( );
        }
        if ( handle != null )
        {
            return handle.getListValue( );
        }

        return null;
    }

    public String getValue2( )
    {

        String result = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            result = ( (FilterConditionHandle) filterHandle ).getValue2( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            result = ( (FilterConditionElementHandle) filterHandle ).getValue2( );
        }

        return result;
    }

    /**
     * True only when the target equals "DataSet" in any case; null or other targets give false.
     */
    public boolean isDataSetFilter( )
    {
        String filterTarget = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            filterTarget = ( (FilterConditionHandle) filterHandle ).getFilterTarget( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            filterTarget = ( (FilterConditionElementHandle) filterHandle ).getFilterTarget( );
        }

        if ( filterTarget != null
                && filterTarget.equalsIgnoreCase( "DataSet" ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Everything that is not view-time counts as design-time, including a null handle, a missing
     * target and a "DataSet" target.
     */
    public boolean isDesignTimeFilter( )
    {
        boolean isDesignTime = false;

        isDesignTime = !isViewTimeFilter( );

        return isDesignTime;
    }

    /**
     * Tests whether this filter's expression refers to the given filter text. The checks run in
     * order: trimmed equality, a prefix produced by JSExpressionUtil.getExprWithFunction, a prefix
     * together with a ".toLowerCase()" suffix, and finally an anyOf call whose first argument
     * starts with the text. A filter with no expression never matches.
     */
    public boolean isMatched( String filter )
    {
        String expression = getExpression( );
        boolean matched = false;
        String filterType = "BirtComp.anyOf";//$NON-NLS-1$

        if ( expression != null )
        {
            String srcFilter = filter;
            String destFilter = expression.trim( );

            if ( srcFilter != null )
            {
                srcFilter = srcFilter.trim( );
            }

            // A null argument matches any filter that has an expression.
            if ( srcFilter == null || srcFilter.equals( destFilter ) )
            {
                matched = true;
            }
            else if ( destFilter.startsWith( JSExpressionUtil.getExprWithFunction( srcFilter,
                    "" ) ) ) //$NON-NLS-1$
            {
                matched = true;
            }
            else if ( destFilter.startsWith( srcFilter )
                    && destFilter.endsWith( ".toLowerCase()" ) )
            {
                matched = true;
            }
            else if ( destFilter.startsWith( filterType ) )
            {

                // For "BirtComp.anyOf( row[\"A\"], 1)" and filter "row[\"A\"]", cutting the prefix
                // and trimming leaves "( row[\"A\"], 1)". Dropping the parenthesis and trimming
                // leaves "row[\"A\"], 1)", which starts with the filter text, so it matches.
                String exprWithoutFun = destFilter.substring( filterType.length( ) ).trim( );

                if ( exprWithoutFun.charAt( 0 ) == '(' )
                {

                    exprWithoutFun = exprWithoutFun.substring( 1 ).trim( );
                    matched = exprWithoutFun.startsWith( srcFilter );

                }
            }
        }
        return matched;
    }

    /**
     * A selector is a design-time filter whose type is not "slicer". This includes a wrapper with
     * a null handle, because isDesignTimeFilter is true for it.
     */
    public boolean isSelectorFilter( )
    {
        if ( isDesignTimeFilter( ) && !isSlicer( ) )
        {
            return true;
        }
        return false;
    }

    /**
     * A slicer needs a non-null handle, a target other than "ResultSet", and a type equal to
     * "slicer" in any case.
     */
    public boolean isSlicer( )
    {
        if ( filterHandle == null )
        {
            return false;
        }
        else if ( isViewTimeFilter( ) )
        {
            return false;
        }
        else
        {
            return ( filterHandle instanceof FilterConditionHandle && "slicer".equalsIgnoreCase( ( (FilterConditionHandle) filterHandle ).getType( ) ) )
                    || ( filterHandle instanceof FilterConditionElementHandle && "slicer".equalsIgnoreCase( ( (FilterConditionElementHandle) filterHandle ).getType( ) ) );

        }
    }

    /**
     * Returns false when the handle is null, since result keeps its initial value.
     */
    public boolean isUpdateAggregation( )
    {

        Boolean result = Boolean.FALSE;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            result = ( (FilterConditionHandle) filterHandle ).updateAggregation( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            result = ( (FilterConditionElementHandle) filterHandle ).updateAggregation( );
        }
        return result;
    }

    /**
     * For a view-time filter with operator "is-true", the filter is advanced when the expression
     * combines terms with || or &&, or does not start with "row[". For example, "row[\"A\"] > 5"
     * is not advanced, while "row[\"A\"] > 5 && row[\"B\"] < 2" is. Other operators give false.
     */
    public boolean isViewTimeAdvancedFilter( )
    {
        if ( filterHandle == null )
        {
            return false;
        }
        else if ( isDesignTimeFilter( ) )
        {
            return false;
        }
        else
        {
            String expr = getExpression( );
            if ( getOperator( ).equalsIgnoreCase( "is-true" ) )
            {
                if ( expr.indexOf( "||" ) > -1 || expr.indexOf( "&&" ) > -1 ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    return true;
                }
                if ( !getExpression( ).startsWith( "row[" ) ) //$NON-NLS-1$ 
                {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * View-time means the target equals "ResultSet" in any case; a null handle or target gives
     * false.
     */
    public boolean isViewTimeFilter( )
    {
        String filterTarget = null;
        if ( filterHandle instanceof FilterConditionHandle )
        {
            filterTarget = ( (FilterConditionHandle) filterHandle ).getFilterTarget( );
        }
        else if ( filterHandle instanceof FilterConditionElementHandle )
        {
            filterTarget = ( (FilterConditionElementHandle) filterHandle ).getFilterTarget( );
        }

        if ( filterTarget != null
                && filterTarget.equalsIgnoreCase( "ResultSet" ) )
        {
            return true;
        }
        return false;
    }

    /**
     * True for view-time filters that are not advanced and whose operator is one of the four
     * top/bottom rank or percent operators. The advanced check runs first, so an "is-true" filter
     * never reaches the operator comparison.
     */
    public boolean isViewTimeTopBottomFilter( )
    {

        if ( filterHandle == null )
        {
            return false;
        }
        else if ( isDesignTimeFilter( ) )
        {
            return false;
        }
        else if ( isViewTimeAdvancedFilter( ) )
        {
            return false;
        }
        else
        {
            getExpression( );
            if ( getOperator( ).equalsIgnoreCase( "top-n" )
                    || getOperator( ).equalsIgnoreCase( "top-percent" )
                    || getOperator( ).equalsIgnoreCase( "bottom-n" )
                    || getOperator( ).equalsIgnoreCase( "bottom-percent" ) )
            {
                return true;
            }

            return false;
        }

    }

    /**
     * Copies the expression, value1, value2, target, operator and update-aggregation flag from a
     * FilterCondition structure into the held handle. A null argument or an unsupported handle
     * type writes nothing.
     */
    public void setFilterConditionHandle( FilterCondition filterToSet )
            throws IVExecutionException
    {
        if ( filterToSet == null )
        {
            return;
        }
        try
        {
            String operator = filterToSet.getOperator( );
            if ( filterHandle instanceof FilterConditionHandle )
            {
                FilterConditionHandle fcHandle = (FilterConditionHandle) filterHandle;
                fcHandle.setExpr( filterToSet.getExpr( ) );
                List list = filterToSet.getValue1ExpressionList( );

                // For "in" and "not-in" the value list is written even when it is null. Otherwise
                // the list is used when present, and the single value1 is the fallback.
                if ( "in".equalsIgnoreCase( operator )
                        || "not-in".equalsIgnoreCase( operator ) )
                {
                    fcHandle.setValue1( list );
                }
                else if ( list != null )
                {
                    fcHandle.setValue1( list );
                }
                else
                {
                    fcHandle.setValue1( filterToSet.getValue1( ) );
                }

                // value2 is always written as a constant-type Expression, including when it is
                // null.
                fcHandle.setExpressionProperty( "value2", //$NON-NLS-1$
                        new Expression( filterToSet.getValue2( ), "constant" ) ); //$NON-NLS-1$
                fcHandle.setFilterTarget( filterToSet.getFilterTarget( ) );
                fcHandle.setOperator( operator );
                fcHandle.setUpdateAggregation( filterToSet.updateAggregation( ) );
            }
            else if ( filterHandle instanceof FilterConditionElementHandle )
            {
                FilterConditionElementHandle fcHandle = (FilterConditionElementHandle) filterHandle;
                List list = filterToSet.getValue1ExpressionList( );
                fcHandle.setExpr( filterToSet.getExpr( ) );
                // This branch tests only "in", so for "not-in" with a null list it falls back to
                // the single value1.
                if ( "in".equalsIgnoreCase( operator ) )
                {
                    fcHandle.setValue1( list );
                }
                else if ( list != null )
                {
                    fcHandle.setValue1( list );
                }
                else
                {
                    fcHandle.setValue1( filterToSet.getValue1( ) );
                }
                fcHandle.setExpressionProperty( "value2", //$NON-NLS-1$
                        new Expression( filterToSet.getValue2( ), "constant" ) ); //$NON-NLS-1$
                fcHandle.setFilterTarget( filterToSet.getFilterTarget( ) );
                fcHandle.setOperator( operator );
                fcHandle.setUpdateAggregation( filterToSet.updateAggregation( ) );

            }
        }
        catch ( SemanticException exc )
        {
            throw new IVExecutionException( exc );
        }
    }

    /**
     * Writes the target that isViewTimeFilter and isDataSetFilter read. "ResultSet" makes the
     * filter view-time, and any other value makes it design-time.
     */
    public void setFilterTarget( String filterTarget )
            throws IVExecutionException
    {
        try
        {
            if ( filterHandle instanceof FilterConditionHandle )
            {
                ( (FilterConditionHandle) filterHandle ).setFilterTarget( filterTarget );
            }
            else if ( filterHandle instanceof FilterConditionElementHandle )
            {
                ( (FilterConditionElementHandle) filterHandle ).setFilterTarget( filterTarget );
            }
        }
        catch ( SemanticException exc )
        {
            throw new IVExecutionException( exc );
        }
    }

}
