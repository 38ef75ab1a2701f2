/*
 * Gives a chart query the column-binding interface, labelled in filter-dialog text by its role as
 * value, category or optional Y series. Its expression and name come from the query definition,
 * with the marker prefix removed. Its data type is still resolved through the inherited binding
 * handle and data set. Level lookups parse the definition into a slash-separated cube level path,
 * then walk the first hierarchy of the dimension named by the path's first segment. The
 * aggregation, computed, internal and shared flags are constant false, and delete and the setters
 * leave the design unchanged.
 */
package com.obvivio.iv.model.impl.binding;

import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.impl.ChartModelHelper;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;

public class IVChartBinding extends IVColumnBinding
{

    /**
     * Marker string that identifies a BRE expression
     */
    private static final String BRE_Prefix = "))bre((";

    /**
     * Role codes held in bindingType; getDisplayName picks its label from them, and any code other
     * than Type_Category or Type_Y_Option gets the value label.
     */
    public static final int Type_Value = 0;

    public static final int Type_Category = 1;

    public static final int Type_Y_Option = 2;

    /**
     * Chart query whose definition supplies this binding's expression, name and level path; it is
     * fixed at construction, while the role can change through setBindingType.
     */
    private final Query query;
    private int bindingType;

    /**
     * Beyond what the superclass stores, only the query and role are kept; getHierarchyLevelNames
     * takes its cube as an argument instead.
     */
    public IVChartBinding( ReportDesignHandle designHandle,
            DataSetHandle dataSetHandle, CubeHandle cubeHandle,
            ComputedColumnHandle bindingHandle, Query query, int type )
    {
        super( designHandle, dataSetHandle, bindingHandle );
        this.query = query;
        bindingType = type;
    }

    /**
     * Does nothing, so the query stays in the chart; the superclass version would drop the binding
     * handle instead.
     */
    @Override
    public void delete( )
    {
    }

    /**
     * Chart bindings carry no aggregation, so this and the next two getters return null.
     */
    @Override
    public String getAggregateOn( )
    {
        return null;
    }

    @Override
    public String getAggregationFunction( )
    {
        return null;
    }

    public String getArgumentExpression( )
    {
        return null;
    }

    public int getBindingType( )
    {
        return bindingType;
    }

    /**
     * Recomputed on every call instead of cached as in the superclass, and the fallback lookups
     * run only when a data set is present. A missing or "any" type is resolved from the data-set
     * column that the expression names, e.g. dataSetRow["PRICE"] is cut to PRICE, and a result-set
     * column PRICE of type decimal gives "decimal".
     */
    @Override
    public String getDataType( )
    {
        String dataType = columnBindingHandle.getDataType( );
        if ( dataSetHandle != null
                && ( dataType == null || "any".equalsIgnoreCase( dataType ) ) ) //$NON-NLS-1$
        {
            String expression = columnBindingHandle.getExpression( );
            if ( expression != null )
            {
                // Removes the first dataSetRow[" opener and every "] closer so only the column
                // name is left; an expression that is not a plain column reference is looked up
                // with its other text still in it.
                expression = expression.replaceFirst( "dataSetRow\\[\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
                expression = expression.replaceAll( "\"\\]", "" ); //$NON-NLS-1$ //$NON-NLS-2$
                // try the result set first, then the cached result set, then
                // the aggregation function
                String newDataType = null;
                newDataType = getDataTypeFromResultSet( expression );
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
                    dataType = newDataType;
                }
            }
        }

        // When every lookup fails, or no data set is present and the handle has no type, the
        // binding is reported as a string.
        if ( dataType == null )
        {
            dataType = "string"; //$NON-NLS-1$
        }
        return dataType;
    }

    /**
     * Returns 0, which is java.sql.Types.NULL, instead of mapping getDataType to a type code as
     * the superclass does.
     */
    @Override
    public int getDataTypeCode( )
    {
        return 0;
    }

    /**
     * Joins a localized role label and getName() with one space, e.g. a category binding whose
     * name is COUNTRY gives the category label followed by " COUNTRY".
     */
    @Override
    public String getDisplayName( )
    {
        String type = null;
        switch ( bindingType )
        {
            case Type_Category :
                type = IVResources.getString( "com.obvivio.iv.resource.Dialog", //$NON-NLS-1$
                        "filterDialog.text.category" ); //$NON-NLS-1$
                break;
            case Type_Y_Option :
                type = IVResources.getString( "com.obvivio.iv.resource.Dialog", //$NON-NLS-1$
                        "filterDialog.text.y_option" ); //$NON-NLS-1$
                break;
            case Type_Value :
            default :
                type = IVResources.getString( "com.obvivio.iv.resource.Dialog", //$NON-NLS-1$
                        "filterDialog.text.value" ); //$NON-NLS-1$
        }
        return type + " " + getName( ); //$NON-NLS-1$
    }

    /**
     * Removes every occurrence of the marker, not only a leading one, then trims surrounding
     * whitespace; a null definition gives null.
     */
    @Override
    public String getExpression( )
    {
        String expression = query.getDefinition( );
        // 1.Remove BRE_Prefix from the expression string 2.Get rid of whitespace
        // charactors
        if ( expression != null && expression.indexOf( BRE_Prefix ) >= 0 )
        {
            expression = expression.replace( BRE_Prefix, "" );
        }

        if ( expression != null )
        {
            expression = expression.trim( );
        }
        return expression;
    }

    /**
     * Returns the last segment of the level path, e.g. Time/Year gives Year and a path with no
     * slash is returned whole. A name made only of slashes splits into an empty array and gives
     * null, as does a definition with no binding reference.
     */
    public String getLevelName( ) throws IVExecutionException
    {
        String expression = query.getDefinition( );
        String name = getLevelNameFromExpression( expression );

        if ( name == null )
        {
            return null;
        }

        String[] names = name.split( "/" );
        if ( names.length <= 0 )
        {
            return null;
        }
        return names[names.length - 1];
    }

    /**
     * Returns the levels of the first hierarchy of the dimension named by the path's first
     * segment, in hierarchy order. With allowEqual false, the level whose full name equals the
     * whole path is left out; isFullName picks full over short level names. A null cube, a path of
     * fewer than two segments, a cube with no dimensions or no matching dimension gives an empty
     * list, but a definition with no binding reference gives null.
     */
    public List<String> getHierarchyLevelNames( CubeHandle cube,
            boolean allowEqual, boolean isFullName )
            throws IVExecutionException
    {
        if ( cube == null )
        {
            return Collections.emptyList( );
        }
        String expression = query.getDefinition( );
        String name = getLevelNameFromExpression( expression );

        if ( name == null )
        {
            return null;
        }
        String[] names = name.split( "/" );
        if ( names.length < 2 )
        {
            return Collections.emptyList( );
        }
        String dimensionName = names[0];
        // Returns early for a cube without dimensions, before the property list is read.
        if ( cube.getContentCount( "dimensions" ) <= 0 ) //$NON-NLS-1$
        {
            return Collections.emptyList( );
        }
        List<String> levelNames = new ArrayList<String>( );
        List conentList = cube.getListProperty( "dimensions" ); //$NON-NLS-1$
        if ( conentList != null )
        {
            for ( Iterator i = conentList.iterator( ); i.hasNext( ); )
            {
                DimensionHandle dim = (DimensionHandle) i.next( );
                if ( dimensionName.equals( dim.getName( ) ) )
                {
                    // Only hierarchy index 0 is read; other hierarchies of the dimension are not
                    // searched.
                    HierarchyHandle hierarchy = (HierarchyHandle) dim.getContent( "hierarchies", //$NON-NLS-1$
                            0 );
                    int levCount = hierarchy.getLevelCount( );
                    for ( int idx = 0; idx < levCount; idx++ )
                    {
                        String levelFullName = hierarchy.getLevel( idx )
                                .getFullName( );
                        // Compared with the whole path, e.g. path Time/Month against levels with
                        // full names Time/Year and Time/Month keeps only Time/Year when allowEqual
                        // is false.
                        if ( allowEqual || !levelFullName.equals( name ) )
                        {
                            if ( !isFullName )
                            {
                                levelNames.add( hierarchy.getLevel( idx )
                                        .getName( ) );
                            }
                            else
                            {
                                levelNames.add( levelFullName );
                            }
                        }
                    }
                    // Returns at the first dimension whose name matches exactly; later dimensions
                    // are not visited.
                    return levelNames;
                }
            }
        }
        return Collections.emptyList( );
    }

    /**
     * Definitions holding the marker are decoded by the chart expression codec; others are parsed
     * as script and the first column reference on the "data" row indicator supplies the name. A
     * parse failure is rethrown as IVExecutionException, and no reference gives null.
     */
    private String getLevelNameFromExpression( String expression )
            throws IVExecutionException
    {
        String name = null;

        if ( expression != null && expression.indexOf( BRE_Prefix ) >= 0 )
        {
            name = ChartModelHelper.instance( )
                    .createExpressionCodec( )
                    .getBindingName( expression );
        }
        else // common binding regex for jsexpression
        {
            List<IColumnBinding> columnList = null;
            try
            {
                columnList = ExpressionUtil.extractColumnExpressions( expression,
                        "data" ); //$NON-NLS-1$
            }
            catch ( BirtException e )
            {
                throw new IVExecutionException( e );
            }
            if ( columnList != null && !columnList.isEmpty( ) )
            {
                name = columnList.get( 0 ).getResultSetColumnName( );
            }
        }
        return name;
    }

    /**
     * Uses the binding name that the cleaned expression refers to, falling back to the expression
     * text itself when it does not reduce to a binding reference.
     */
    @Override
    public String getName( )
    {
        String expression = getExpression( );
        String name = JSExpressionUtil.expression2BindingName( expression );
        if ( name == null )
        {
            name = expression;
        }
        return name;
    }

    @Override
    public boolean isAggregation( )
    {
        return false;
    }

    @Override
    public boolean isComputedColumn( )
    {
        return false;
    }

    public boolean isInternal( )
    {
        return false;
    }

    public boolean isSharedBinding( )
    {
        return false;
    }

    /**
     * Changes only the label chosen by getDisplayName; the query and name are unaffected.
     */
    public void setBindingType( int type )
    {
        bindingType = type;
    }

    /**
     * This and the setters below discard their arguments and write nothing to the query or design.
     */
    @Override
    public void setDataType( String dataType ) throws IVExecutionException
    {

    }

    @Override
    public void setDisplayName( String newName )
    {
    }

    @Override
    public void setExpression( org.eclipse.birt.report.model.api.Expression expression,
            String dataType ) throws IVExecutionException
    {
    }

    /**
     * Returns quietly, whereas the superclass's string form throws UnsupportedOperationException.
     */
    @Override
    public void setExpression( String newExpression )
    {
    }

}
