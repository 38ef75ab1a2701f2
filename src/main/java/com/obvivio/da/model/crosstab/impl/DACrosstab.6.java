package com.obvivio.da.model.crosstab.impl;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.engine.BreParser;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.MeasureView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab,
        IDAConstants {

    /**
     * crosstab core handle
     */
    @Deprecated
    private CrosstabReportItemHandle crosstabHandle = null;

    private void updateSubTotalBinding( IDALevelView levelView,
            List<MeasureViewHandle> measureViews, List<Boolean> flags ) throws DAExecutionException
    {
        // measureViews and flags are paired by position, so a size mismatch skips the whole update
        // instead of pairing a measure with the wrong flag. flags is dereferenced for its size, so
        // it must not be null once measureViews is non-null.
        if ( levelView == null || measureViews == null
                || measureViews.size( ) != flags.size( ) )
        {
            return;
        }

        int i = 0;
        for ( MeasureViewHandle measureView : measureViews )
        {
            DAAggregationCell daCell = levelView.getSubTotalAggreagtionCell( measureView );
            if ( daCell != null )
            {
                DAColumnBinding binding = daCell.getColumnBinding( );
                if ( binding != null )
                {
                    updateTotalBindingExpr( binding, flags.get( i ) );
                    String displayName = binding.getDisplayName( );
                    // A display name the caller has already set is kept; only a missing or empty
                    // one is filled with the measure's default.
                    if ( displayName == null || displayName.isEmpty( ) )
                    {
                        String defaultDisplayName = DACrosstabUtil.getDefaultDisplayName( new DAMeasureView( this.designHandle, measureView ) );
                        if ( defaultDisplayName != null
                                && !defaultDisplayName.isEmpty( ) )
                        {
                            binding.setDisplayName( defaultDisplayName );
                        }
                    }
                }
            }

            // axis type 1: the level view syncs its own corner sub-total
            if ( levelView.getAxisType( ) == 1 )
            {
                levelView.syncCornerSubTotalAggrCellBindingExpr( measureView );
            }
            else
            {
                // the corner sub-total should update for each level of the
                // opposite axis
                List<LevelViewHandle> allAggregationLevels = CrosstabModelUtil.getAllAggregationLevels( this.getReportItem( ),
                        CrosstabModelUtil.getOppositeAxisType( levelView.getAxisType( ) ) );
                for ( LevelViewHandle lv : allAggregationLevels )
                {
                    DALevelView dl = new DALevelView( this.getDesignHandle( ),
                            lv );
                    dl.syncCornerSubTotalAggrCellBindingExpr( measureView );
                }
            }
            i++;
        }
    }

    @Override
    public void removeGrandTotal( int axisType, List<Integer> indices, boolean removeAll)
            throws DAExecutionException
    {
        // Header axes, or a caller asking for a partial removal, remove one grand total per listed
        // index; otherwise the whole grand total of the axis goes in a single call.
        if ( this.isHeaderAxisType( axisType ) || !removeAll )
        {
            for ( Integer index : indices )
            {
                try
                {
                    this.crosstabHandle.removeGrandTotal( axisType, index );
                }
                catch ( SemanticException e )
                {
                    throw new DAExecutionException( e );
                }
            }
        }
        else
        {
            try
            {
                this.crosstabHandle.removeGrandTotal( axisType );
            }
            catch ( SemanticException e )
            {
                throw new DAExecutionException( e );
            }
        }

    }

    @Override
    public void removeAllGrandTotals( int axisType ) throws DAExecutionException
    {
        // On a header axis the grand total is removed per measure, index 0 to measureCount - 1,
        // instead of in one call.
        if ( !this.isHeaderAxisType( axisType ) )
        {
            try
            {
                this.crosstabHandle.removeGrandTotal( axisType );
            }
            catch ( SemanticException e )
            {
                throw new DAExecutionException( e );
            }
        }
        else
        {
            int measureCount = this.getMeasureCount( );
            for ( int index = 0; index < measureCount; index++ )
            {
                try
                {
                    this.crosstabHandle.removeGrandTotal( axisType, index );
                }
                catch ( SemanticException e )
                {
                    throw new DAExecutionException( e );
                }
            }
        }

    }

    @Override
    public void removeAllSubTotals( int axisType ) throws DAExecutionException
    {
        List<DALevelView> levelViews = this.getLevelViews( axisType );
        for ( DALevelView level : levelViews )
        {
            // The innermost level never carries a sub-total, so it is skipped; the same rule makes
            // addSubTotal throw.
            if ( level.isInnerMost( ) )
            {
                continue;
            }
            level.removeSubTotal( );
        }
    }

    @Override
    public void addAllSubTotals( int axisType ) throws DAExecutionException
    {
        List<MeasureViewHandle> measureViewHandleList = getMeasureViewHandleList( );

        int size = measureViewHandleList.size( );
        // Every measure gets "sum" by default, one entry per measure, keeping functions aligned by
        // index with the measure list.
        List<String> functions = new ArrayList<String>( measureViewHandleList.size( ) );
        for ( int i = 0; i < size; i++ )
        {
            functions.add( "sum" );
        }

        List<DALevelView> levelViews = this.getLevelViews( axisType );
        for ( DALevelView level : levelViews )
        {
            if ( level.isInnerMost( ) )
            {
                continue;
            }
            level.addSubTotal( measureViewHandleList, functions );
        }
    }

    @Override
    public void addSubTotal( IDALevelView levelView, List<Integer> indices,
            List<String> functions, List<Boolean> flags ) throws DAExecutionException
    {
        if ( levelView.isInnerMost( ) )
        {
            throw new DAExecutionException( 56, null );
        }
        List<MeasureViewHandle> measureViews = this.getMeasureViewHandleList( indices );

        // get all un-aggregated measures
        List<MeasureViewHandle> unaggregatedMeasures = new ArrayList<MeasureViewHandle>( );
        String fullLevelName = levelView.getFullLevelName( );
        int axisType = levelView.getAxisType( );
        for ( MeasureViewHandle measureView : measureViews )
        {
            if ( !CrosstabModelUtil.isAggregationOn( measureView,
                    fullLevelName,
                    axisType ) )
            {
                unaggregatedMeasures.add( measureView );
            }
        }

        // add the sub-total
        levelView.addSubTotal( measureViews, functions );
        // The measure list is looked up again from indices so that it lines up with flags by
        // position.
        updateSubTotalBinding( levelView,
                this.getMeasureViewHandleList( indices ),
                flags );
        // update the plot chart's aggregate function
        updatePlotChatAggregateFunction( fullLevelName,
                axisType,
                measureViews,
                functions );

        // iterate to find the adjacent measures and apply their style
        List<MeasureViewHandle> referenceMeasures = new ArrayList<MeasureViewHandle>( unaggregatedMeasures );
        for ( MeasureViewHandle unaggregatedMeasure : unaggregatedMeasures )
        {
            DAMeasureView daMeasureView = new DAMeasureView( this.designHandle, unaggregatedMeasure );
            DAMeasureView adjacentMeasureView = daMeasureView.getAdjacentMeasureView( referenceMeasures );
            applyStyle( daMeasureView.getAggregationCells( axisType,
                    fullLevelName ),
                    adjacentMeasureView );
            referenceMeasures.remove( unaggregatedMeasure );
        }
    }

    private void updatePlotChatAggregateFunction( String fullLevelName,
            int axisType, List<MeasureViewHandle> measureHandles,
            List<String> functions ) throws DAExecutionException
    {
        int i = 0;
        for ( MeasureViewHandle measureView : measureHandles )
        {
            String aggrFunc = functions.get( i );
            if ( aggrFunc != null )
            {
                // Only aggregation cells on the same level of this axis get the new function; two
                // null level names also match, which covers the grand total.
                for ( int j = 0; j < measureView.getAggregationCount( ); j++ )
                {
                    AggregationCellHandle cell = measureView.getAggregationCell( j );
                    String levelName = cell.getLevelName( axisType );
                    // A null fullLevelName matches only cells whose level name is also null.
                    if ( ( fullLevelName == null && levelName == null )
                            || ( fullLevelName != null && fullLevelName.equals( levelName ) ) )
                    {
                        DACrosstabPlotChart plot = DACrosstabPlotChart.getCrosstabPlotChart( cell );
                        if ( plot != null )
                        {
                            plot.updateAggregateFunction( aggrFunc );
                        }
                    }
                }
            }
            i++;
        }
    }

    @Override
    public void removeSubTotal( IDALevelView levelView, List<Integer> indices )
            throws DAExecutionException
    {
        // Header axes remove sub-totals per listed measure index; other axes drop the level's
        // whole sub-total.
        if ( !this.isHeaderAxisType( levelView.getAxisType( ) ) )
        {
            levelView.removeSubTotal( );
        }
        else
        {
            levelView.removeSubTotal( indices );
        }

    }

    private List<MeasureViewHandle> getMeasureViewHandleList(
            List<Integer> indices ) throws DAExecutionException
    {
        // Each index must resolve to a measure; the first one that does not aborts with error 51
        // and its index, so the result is never partly filled.
        List<MeasureViewHandle> measureHandleList = new ArrayList<MeasureViewHandle>( indices.size( ) );
        for ( Integer index : indices )
        {
            MeasureViewHandle measure = this.crosstabHandle.getMeasure( index );
            if ( measure == null )
            {
                throw new DAExecutionException( 51,
                        new Integer[]{
                            index
                        } );
            }
            measureHandleList.add( measure );
        }
        return measureHandleList;
    }

    protected List<MeasureViewHandle> getMeasureViewHandleList( )
    {
        return this.crosstabHandle.getAllMeasures( );
    }

    @Override
    public int getMeasureCount( )
    {
        return this.crosstabHandle.getMeasureCount( );
    }

    @Override
    public DAMeasureView getMeasureView( int index )
    {
        MeasureViewHandle measure = this.crosstabHandle.getMeasure( index );
        if ( measure != null )
        {
            return new DAMeasureView( this.designHandle, measure );
        }
        return null;
    }

    private List<DAMeasureView> getMeasureViews( )
    {
        int measureCount = this.getMeasureCount( );
        List<DAMeasureView> views = new ArrayList<DAMeasureView>( measureCount );
        for ( int i = 0; i < measureCount; i++ )
        {
            views.add( this.getMeasureView( i ) );
        }
        return views;
    }

    @Override
    public DACrosstabCell getGrandTotalHeaderCell( int axisType )
    {
        CrosstabCellHandle grandTotal = this.crosstabHandle.getGrandTotal( axisType );
        if ( grandTotal != null )
        {
            return new DACrosstabCell( this.designHandle, grandTotal );
        }
        return null;
    }

    @Override
    public List<DAAggregationCell> getGrandTotalCells( int axisType )
            throws DAExecutionException
    {
        List<DAAggregationCell> cells = new LinkedList<DAAggregationCell>( );
        List<MeasureViewHandle> measureViews = this.getReportItem( )
                .getAggregationMeasures( axisType );
        if ( !measureViews.isEmpty( ) )
        {
            for ( MeasureViewHandle measureHandle : measureViews )
            {
                DAAggregationCell cell = getGrandTotalCell( axisType,
                        measureHandle );
                if ( cell != null )
                {
                    cells.add( cell );
                }
            }
        }
        return cells;
    }

    private DAAggregationCell getGrandTotalCell( int axisType,
            MeasureViewHandle measureHandle ) throws DAExecutionException
    {
        if ( measureHandle != null )
        {
            // The grand total of one axis is the cell aggregated on the innermost level of the
            // opposite axis, or on no level if that axis is empty. Axis 0 puts the level in the
            // column slot, any other axis in the row slot.
            String levelFullName = null;
            LevelViewHandle oppositeLevelViewHandle = CrosstabModelUtil.getInnerMostLevel( this.getReportItem( ),
                    CrosstabModelUtil.getOppositeAxisType( axisType ) );
            if ( oppositeLevelViewHandle != null )
            {
                levelFullName = oppositeLevelViewHandle.getCubeLevelName( );
            }
            String columnLevel = null;
            String rowLevel = null;
            if ( axisType == 0 )
            {
                columnLevel = levelFullName;
            }
            else
            {
                rowLevel = levelFullName;
            }
            AggregationCellHandle cell = measureHandle.getAggregationCell( null,
                    rowLevel,
                    null,
                    columnLevel );
            if ( cell != null )
            {
                return new DAAggregationCell( this.designHandle, cell );
            }
        }
        return null;
    }

    @SuppressWarnings( "unused" )
    private DAAggregationCell getCornerGrandTotalCell(
            MeasureViewHandle measureHandle )
    {
        if ( measureHandle != null )
        {
            AggregationCellHandle cell = measureHandle.getAggregationCell( null,
                    null,
                    null,
                    null );
            if ( cell != null )
            {
                return new DAAggregationCell( this.designHandle, cell );
            }
        }
        return null;
    }

    private LevelViewHandle getLevelViewHandle( int axisType, int index )
            throws DAExecutionException
    {
        int count = 0;
        int dimensionCount = this.crosstabHandle.getDimensionCount( axisType );
        for ( int i = 0; i < dimensionCount; i++ )
        {
            DimensionViewHandle dimensionView = this.crosstabHandle.getDimension( axisType,
                    i );
            int levelCount = dimensionView.getLevelCount( );
            // Index counts levels across all dimensions of the axis in order. For example, with
            // dimensions of 2 and 3 levels, index 3 is level 1 of the second dimension; an index
            // past the total raises error 59.
            if ( count + levelCount > index )
            {
                return dimensionView.getLevel( index - count );
            }
            count += levelCount;
        }
        throw new DAExecutionException( 59,
                new Object[]{
                    index
                } );
    }

    @Override
    public BoundDataColumnList getBoundDataColumns( ) throws DAExecutionException
    {
        List<DAColumnBinding> columnBindings = this.getAvailableBindings( );

        int size = columnBindings.size( );
        List<BoundDataColumn> columnList = new ArrayList<BoundDataColumn>( size );
        for ( DAColumnBinding columnBinding : columnBindings )
        {

            BoundDataColumn column = new BoundDataColumn( );
            column.setName( columnBinding.getName( ) );
            column.setExpression( columnBinding.getExpression( )
                    .getStringExpression( ) );
            column.setDataType( columnBinding.getDataTypeCode( this.getCube( ) ) );
            columnList.add( column );
        }
        BoundDataColumnList result = new BoundDataColumnList( );
        // The array is sized to the list, so toArray fills it in place.
        result.setBoundDataColumn( columnList.toArray( new BoundDataColumn[size] ) );
        return result;
    }

    @Override
    public BRDExpression validateBRD( MeasureView measureView,
            boolean checkTypeChange ) throws DAExecutionException
    {
        BRDExpression result = new BRDExpression( );

        String measureName = null;
        if ( measureView != null )
        {
            measureName = measureView.getMeasureName( );
            result.setBindingName( measureName );
        }
        try
        {
            CrosstabAggregation aggr = null;
            if ( measureView != null )
                aggr = measureView.getAggregation( );

            if ( aggr != null )
            {
                String expr = aggr.getExpression( );
                result.setExpression( expr );
                // handle cube measure binding expr
                this.addCubeBindings( expr );

                validateBRDExpression( measureName,
                        expr,
                        aggr.getFunction( ),
                        checkTypeChange,
                        false );
            }
            // Any parse failure is caught and reported through the result rather than thrown; only
            // DAExecutionException escapes. A null aggregation counts as valid.
            result.setIsValid( Boolean.TRUE );
        }
        catch ( BirtExpressionParseException ex )
        {
            result.setIsValid( Boolean.FALSE );
            result.setParserError( ex.getLocalizedMessage( ) );
        }
        return result;
    }
    
    private void addCubeBindings( String expr ) throws DAExecutionException
    {
        if ( expr != null )
        {
            List<DABoundDataColumn> cubeMeasureBindings = DACalculationHelper.createCubeMeasureBindings( DACalculationHelper.getCubeMeasureBindingNames( expr ),
                    this.getReportItem( ) );

            addCubeMeasureBinding( cubeMeasureBindings );
        }
    }
    
    /**
     * @param measureName
     * @param expr
     * @param function
     * @param checkTypeChange
     *            : true - don't check if the data type has changed false -
     *            check if the data type has changed
     * @param supportMeasureRef
     *            : true - support the measure reference false - don't support
     *            measure reference
     * @throws DAExecutionException
     * @throws BirtExpressionParseException
     */
    private void validateBRDExpression( String measureName, String expr,
            String function, boolean checkTypeChange, boolean supportMeasureRef )
            throws DAExecutionException, BirtExpressionParseException
    {
        // Empty or whitespace-only text fails before any parsing, so the parser and binding
        // lookups never see a blank expression.
        if ( expr == null || expr.trim( ).length( ) <= 0 )
        {
            String message = DAMessages.getString( "ParserException.ExpressionEmpty" );
            throw new BirtExpressionParseException( message );
        }

        String strExpr = DAExpressionUtil.cleanBlank( expr );

        // The check runs on the upper-cased text, so any casing of a measure reference is
        // rejected; when measure references are not supported, an expression naming a cube measure
        // fails here, before the parser is built.
        if ( !supportMeasureRef
                && strExpr.toUpperCase( )
                        .indexOf( "[MEASURE]." )
                        >= 0 )
        {
            String message = DAMessages.getString( "ParserException.ExpressionUseCubeMeasure" );
            throw new BirtExpressionParseException( message );
        }

        List<DAColumnBinding> bindings = this.getAvailableBindings( );
        IBirtExpressionParser ep = this.getBirtExpressionParser( bindings );

        // 1st. check parser correctness; a linked data model uses the
        // general security check instead of the crosstab one
        boolean bCheckSuccess = true;
        // Exactly one of the two security checks runs, chosen by whether the data model is linked;
        // either failure produces the same invalid-expression message.
        if ( !isLinkedDataModel( )
                && !ep.isValidBreWithSecurityOnCrossTab( strExpr ) )
        {
            bCheckSuccess = false;
        }
        else if ( isLinkedDataModel( )
                && !ep.isValidBreWithSecurity( strExpr ) )
        {
            bCheckSuccess = false;
        }

        if ( !bCheckSuccess )
        {
            String message = DAMessages.getString( "ParserException.invalidExpression" );
            throw new BirtExpressionParseException( message );
        }

        // 2nd check AggregationMethodsList
        List<AggregationMethodNode> aggrFunctionList = ep.getAggregationMethodsList( strExpr );
        // Aggregation calls are not allowed inside the expression, because the aggregation
        // function is supplied separately. All offending names are joined with ", " so the message
        // lists every one, e.g. "SUM, AVE".
        if ( !aggrFunctionList.isEmpty( ) )
        {
            StringBuffer buff = new StringBuffer( );
            for ( AggregationMethodNode aggrFunction : aggrFunctionList )
            {
                if ( buff.length( ) > 0 )
                    buff.append( ", " );
                buff.append( aggrFunction.getNodeValue( ) );
            }
            String message = DAMessages.getString( "ParserException.invalidAggregationFunctions",
                    new Object[]{
                        buff.toString( )
                    } );
            throw new BirtExpressionParseException( message );
        }

        // 3rd, check data type if the datatype of the BRD can change
        if ( !checkTypeChange )
        {
            String strDataTypeFromAggrFunction = this.getDataTypeFromAggFunction( function );

            String strComputedColType = strDataTypeFromAggrFunction;
            if ( strComputedColType == null )
            {
                strComputedColType = computeExpressionType( ep, strExpr );
            }

            // This needs measureName to name an existing measure view with a cell, data item and
            // column binding. A null measureName, which validateBRD passes when measureView is
            // null, reaches this lookup.
            String strOriginalColType = this.getRequiredMeasureView( measureName ).getCell( )
                    .getDataItem( )
                    .getColumnBinding( )
                    .getDataType( this.getCube( ) );

            if ( !isChangeExpressionTypeOK( strOriginalColType,
                    strComputedColType ) )
            {
                String message = DAMessages.getString( "ComputedMeasureDialog.CannotEditExpressionType",
                        new Object[]{
                                strOriginalColType, strComputedColType
                        } );
                throw new BirtExpressionParseException( message );
            }
        }

        // 4th, check all column bindings exist
        List<String> allBindingNames = ep.getAllColumnNames( strExpr );
        // The set is shared across every referenced binding, and across the recursion, so a
        // binding proven free of cycles is not walked again; this keeps the check linear in the
        // number of bindings in a shared dependency graph.
        Set<String> circularFreeNodes = new HashSet<String>( );
        for ( String bindingName : allBindingNames )
        {
            boolean bExist = isBindingExist( bindings, bindingName );
            if ( !bExist )
            {
                String message = DAMessages.getString( "ParserException.ExpressionBindingNameNotExist",
                        new Object[]{
                            bindingName
                        } );
                throw new BirtExpressionParseException( message );
            }
            // 5th, check circular dependencies
            if ( bindingName.equals( measureName )
                    || isReachable( bindings,
                            ep,
                            measureName,
                            bindingName,
                            circularFreeNodes ) )
            {
                String message = DAMessages.getString( "ParserException.ExpressionCircularDependecy",
                        new Object[]{
                                bindingName, measureName
                        } );
                throw new BirtExpressionParseException( message );
            }
            else
            {
                // bindingName is not circular dependency
                circularFreeNodes.add( bindingName );
            }
        }
    }

    /**
     * Check if the binding which is named bindingName exist
     * 
     * @param bindings
     * @param bindingName
     * @return true - exist false - not exist
     */
    private boolean isBindingExist( List<DAColumnBinding> bindings,
            String bindingName )
    {
        boolean found = false;
        if ( bindingName != null )
        {
            for ( DAColumnBinding binding : bindings )
            {
                if ( bindingName.equals( binding.getName( ) ) )
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * @param bindings
     * @param topParent
     * @param node
     * @param circularFreeNodes
     *            constains circular-free nodes
     * @return true if topParent is reachable from node
     * @throws DAExecutionException
     */
    private boolean isReachable( List<DAColumnBinding> bindings,
            IBirtExpressionParser ep, String topParent, String node,
            Set<String> circularFreeNodes ) throws DAExecutionException
    {
        // get all columns of node
        boolean bReachable = false;
        // The binding is assumed to exist. The caller has already checked the top-level name, but
        // a referenced name found during recursion is not checked, so a missing one makes binding
        // null here.
        DAColumnBinding binding = this.getColumnBinding( bindings, node );
        List<String> refColumns = binding.getRefDataBindingNames( this, false );
        for ( String refColumn : refColumns )
        {
            // Nodes already proven not to lead back to topParent are skipped; without this,
            // diamond-shaped references would be explored repeatedly.
            if ( circularFreeNodes.contains( refColumn ) )
                continue;

            if ( refColumn.equals( topParent )
                    || isReachable( bindings,
                            ep,
                            topParent,
                            refColumn,
                            circularFreeNodes ) )
            {
                bReachable = true;
                break;
            }
            else
            {
                // Only a branch fully explored without reaching topParent is marked free, so a
                // node on a cycle is never cached as free.
                circularFreeNodes.add( refColumn );
            }
        }

        return bReachable;
    }

    /**
     * Get DAColumnBinding with name
     * 
     * @param bindings
     * @param name
     * @return the binding with the given name, or null
     */
    private DAColumnBinding getColumnBinding( List<DAColumnBinding> bindings,
            String name )
    {
        for ( DAColumnBinding binding : bindings )
        {
            // binding.getName() is called without a null check, so every binding in the list needs
            // a non-null name.
            if ( binding.getName( ).equals( name ) )
                return binding;
        }
        return null;
    }

    /**
     * Checks whether the data type of the computed column can be changed to the
     * type of the new expression
     * 
     * @param curType
     *            data type of the computed column
     * @param newType
     *            data type of the new expression
     * @return true yes, the type of the expression can be changed
     */
    private boolean isChangeExpressionTypeOK( String curType, String newType )
    {
        // data type of computed column can be null
        if ( curType == null )
        {
            return true;
        }
        if ( newType == null || newType.trim( ).length( ) == 0 ) // if compute
                                                                    // expr
                                                                    // type
                                                                    // can't
                                                                    // be get,
                                                                    // just
                                                                    // think it
                                                                    // can be
                                                                    // changed
        {
            return true;
        }

        // Type names compare case-insensitively. Integer and float may replace each other in
        // either direction, e.g. "integer" -> "float" is allowed, but "integer" -> "string" is
        // rejected.
        if ( !curType.equalsIgnoreCase( newType )
                && !( curType.equalsIgnoreCase( "integer" ) && newType.equalsIgnoreCase( "float" ) )
                && !( curType.equalsIgnoreCase( "float" ) && newType.equalsIgnoreCase( "integer" ) ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /*
     * COUNT and COUNTDISTINCT always yield an integer; other functions return
     * null.
     */
    private String getDataTypeFromAggFunction( String aggrFunction )
    {
        String result = null;
        if ( "COUNT".equalsIgnoreCase( aggrFunction )
                || "COUNTDISTINCT".equalsIgnoreCase( aggrFunction ) )
        {
            result = "integer";
        }
        return result;
    }

    /**
     * @param ep
     * @param strExpr
     * @return the data type of the expression
     * @throws DAExecutionException
     * @throws BirtExpressionParseException
     */
    private String computeExpressionType( IBirtExpressionParser ep,
            String strExpr ) throws DAExecutionException,
            BirtExpressionParseException
    {
        String dataType = null;
        // Only expressions containing an IF call fall back to "string" when the type cannot be
        // inferred; for any other expression an inference failure propagates to the caller.
        if ( DACalculationHelper.isContainsIFFunction( BreParser.parse( strExpr ) ) )
        {
            try
            {
                dataType = DAExpressionUtil.getDataTypeFromBRE( ep, strExpr );
            }
            catch ( Exception e )
            {
                // if expression type can't be get, deal it as string.
                dataType = "string";
            }
        }
        else
        {
            dataType = DAExpressionUtil.getDataTypeFromBRE( ep, strExpr );
        }
        return dataType;
    }

    @Override
    public List<IDADimensionView> getDimensionViews(
            int axisType )
    {
        List<IDADimensionView> dimensionViews = new ArrayList<IDADimensionView>( );
        int count = this.crosstabHandle.getDimensionCount( axisType );

        for ( int i = 0; i < count; i++ )
        {
            DADimensionView dimView = getDimensionView( axisType, i );
            if ( dimView != null )
            {
                dimensionViews.add( dimView );
            }
        }
        return dimensionViews;
    }

    public DADimensionView getDimensionView( int axisType,
            int index )
    {
        DimensionViewHandle dimView = this.crosstabHandle.getDimension( axisType,
                index );
        return dimView != null ? new DADimensionView( this.designHandle,
                dimView ) : null;
    }

}
