/*
 * Configures one BIRT extended report item so that it hosts a Flex table or a Flex crosstab
 * component, and manages the filters stored on that item. The build methods drop the existing
 * variable elements, point the item at a library SWF, and then add named variables carrying
 * column, measure, dimension, format, alignment and ordering information, plus a data URL
 * expression. For tables, updateDataBindings rebuilds the column bindings from a data set and
 * accumulates format and alignment text in instance fields that buildFlexTable later writes out,
 * so a binding update is expected before the table build. The filter methods wrap each item of the
 * item's "filter" property in an IVFilter and select them as design-time, slicer, view-time,
 * top/bottom or advanced.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.birt.report.item.flash.core.adapter.FlashReportItemAdapter;
import com.obvivio.birt.report.item.flash.core.adapter.cube.CubeQueryStructure;
import com.obvivio.birt.report.item.flash.core.adapter.cube.CubeStructureUtil;
import com.obvivio.birt.report.item.flash.core.adapter.cube.DimensionStructure;
import com.obvivio.birt.report.item.flash.core.adapter.cube.EdgeStructure;
import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVFlashObjectMetadata;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.TableColumnDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.VariableElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;

/**
 * Wraps a single ExtendedItemHandle; the format and alignment strings and the saved aggregate
 * definitions are mutable state that persists between calls, so the result of one build depends on
 * which binding updates ran before it.
 */
public final class IVFlashObject extends IVElement implements IIVFlashObject
{
    /**
     * Property and slot names read or written on the item handle; contentType "library" together
     * with a constant contentFile expression selects one of the SWF paths below.
     */
    private static final String CONTENT_FILE = "contentFile"; //$NON-NLS-1$
    private static final String CONTENT_TYPE = "contentType"; //$NON-NLS-1$
    private static final String EXPRESSION_CONSTANT = "constant"; //$NON-NLS-1$
    private static final String EXPRESSION_VALUE = "value"; //$NON-NLS-1$
    /**
     * Stored unquoted as a JavaScript expression for the dataURL variable, so it is evaluated when
     * the item renders rather than passed as a literal string.
     */
    private static final String EXTRACTION_DATA_URL_XML = "flashContext.createDataURL(\"xml\", true, null);"; //$NON-NLS-1$
    private static final String FLASHVARS_DATAURL = "dataURL"; //$NON-NLS-1$
    private static final String FLEX_CROSSTAB_SWF_LOCATION =
            "/DashboardComponents/Flash/ActuateFlexCrosstab.swf"; //$NON-NLS-1$
    private static final String FLEX_TABLE_SWF_LOCATION =
            "/DashboardComponents/Flash/ActuateFlexTable.swf"; //$NON-NLS-1$
    private static final String FLASH_TYPE = "flashType"; //$NON-NLS-1$
    private static final String FLASH_TYPE_FLEX = "flex"; //$NON-NLS-1$
    private static final String HEIGHT = "height"; //$NON-NLS-1$
    private static final String JAVASCRIPT_EXPRESSION = "javascript"; //$NON-NLS-1$
    private static final String LIBRARY = "library"; //$NON-NLS-1$
    private static final String VARIABLES = "variables"; //$NON-NLS-1$
    private static final String WIDTH = "width"; //$NON-NLS-1$

    /**
     * Keys and markers used to build the comma-separated "key=value" text of the rows, columns,
     * measures, dimensions and groupingfields variables.
     */
    private static final String COLUMN = "column"; //$NON-NLS-1$
    private static final String ROWS = "rows"; //$NON-NLS-1$
    private static final String COLUMNS = "columns"; //$NON-NLS-1$
    private static final String DIMENSION = "dimension"; //$NON-NLS-1$
    private static final String LEVEL = "level"; //$NON-NLS-1$ 
    private static final String DIMENSIONS = "dimensions"; //$NON-NLS-1$

    private static final String MEASURES = "measures"; //$NON-NLS-1$
    private static final String GROUPINGFIELDS = "groupingfields"; //$NON-NLS-1$
    private static final String OPERATION = "operation"; //$NON-NLS-1$

    // Format information
    private static final String FORMATPATTERN = "formatpattern"; //$NON-NLS-1$
    /**
     * Variable names under which accumulated format text is published; the per-column entries in
     * that text are joined with |^^| rather than commas.
     */
    private static final String DATAEXTRACTION_FORMATPATTERN =
            "DataExtractionColumnFormatPattern"; //$NON-NLS-1$
    private static final String AGGFORMATPATTERN = "AggregationFormatPattern"; //$NON-NLS-1$
    private static final String AGGREGATIONFUNCTION = "aggregationfunc"; //$NON-NLS-1$
    // Format information

    // Alignment information
    private static final String HORIZONTALALIGNMENT = "HorizontalAlignment"; //$NON-NLS-1$
    private static final String COLUMN_HORIZONTALALIGNMENT =
            "ColumnHorizontalAlignment"; //$NON-NLS-1$
    private static final String JUSTIFY = "Justify"; //$NON-NLS-1$
    private static final String LOCALE = "Locale"; //$NON-NLS-1$
    // Alignment information

    private TableColumnDefinition[] aggregateDefinitions;

    /**
     * Collects the names of bound columns whose analysis type is null, empty or "attribute";
     * updateDataBindings appends to it and nothing in this class clears it.
     */
    private final ArrayList<String> attributeColumns;
    /**
     * Accumulated "column=...|^^|formatpattern=...|^^|" entries for plain bindings; reset by both
     * updateDataBindings overloads and by buildFlexCrosstab.
     */
    private String dataExColumnFormat = ""; //$NON-NLS-1$
    /**
     * Same format text, with an extra aggregationfunc entry, for aggregate bindings; reset only by
     * the updateDataBindings overloads.
     */
    private String aggColumnFormat = ""; //$NON-NLS-1$
    /**
     * Accumulated "column=...,HorizontalAlignment=...," entries; no method here resets it, so
     * entries from earlier binding updates remain in it.
     */
    private String horizontalAlignment = ""; //$NON-NLS-1$

    private final ExtendedItemHandle flashObjectHandle;

    /**
     * Stores the handle that every other method reads and modifies; designHandle goes to the
     * superclass and is passed on to each IVFilter and IVColumnBinding created here.
     */
    public IVFlashObject( ReportDesignHandle designHandle,
            ExtendedItemHandle flashObjectHandle )
    {
        super( designHandle );

        this.flashObjectHandle = flashObjectHandle;
        this.attributeColumns = new ArrayList<String>( );
    }

    /**
     * Creates one binding for the data set column whose name equals columnName exactly, records
     * its alignment and format, and returns the new binding's name. When no column matches,
     * nothing is added and columnName comes back unchanged.
     */
    private String addColumnBinding( String columnName, IIVDataSet dataSet,
            boolean isAggr, String func ) throws IVExecutionException
    {
        try
        {
            for ( Iterator iter = dataSet.columnIterator( ); iter.hasNext( ); )
            {
                IIVDataSetColumn column = (IIVDataSetColumn) iter.next( );

                if ( columnName.equals( column.getName( ) ) )
                {
                    // For a plain binding the display name is taken from the column as is, even if
                    // it is null.
                    String displayName = column.getDisplayName( );
                    if ( isAggr )
                    {
                        String colName = column.getDisplayName( );
                        if ( colName == null )
                        {
                            colName = column.getName( );
                        }
                        // An aggregate binding is labelled with the function around the label,
                        // e.g. func "SUM" and a column with no display name "Sales" gives
                        // "SUM(Sales)".
                        displayName = func + "(" + colName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                    }

                    ComputedColumn ccs = StructureFactory.newComputedColumn(
                            flashObjectHandle,
                            column.getName( ) );
                    // The binding reads the raw data set row value for the column through a
                    // dataSetRow["name"] expression.
                    ccs.setExpressionProperty( ComputedColumn.EXPRESSION_MEMBER,
                            new Expression( "dataSetRow[\""
                                    + column.getName( )
                                    + "\"]", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    ccs.setDisplayName( displayName );
                    ccs.setDataType( column.getDataType( ) );

                    // Alignment "Justify", in any case, is published as "left"; any other
                    // non-empty value is passed through, e.g. "center" gives
                    // "column=Sales,HorizontalAlignment=center,".
                    if ( column.getAlignment( ) != null
                            && !column.getAlignment( ).equals( "" )) //$NON-NLS-1$
                    {
                        if ( column.getAlignment( )
                                .equalsIgnoreCase( JUSTIFY ) )
                            horizontalAlignment = horizontalAlignment
                                    + getColumnHorizontalAlignment( column.getName( ),
                                            "left" ); //$NON-NLS-1$
                        else
                            horizontalAlignment = horizontalAlignment
                                    + getColumnHorizontalAlignment( column.getName( ),
                                            column.getAlignment( ) );
                    }
                    flashObjectHandle.addColumnBinding( ccs, true );

                    // The pattern goes to aggColumnFormat when the binding is an aggregate and to
                    // dataExColumnFormat otherwise, keyed by the binding name rather than the data
                    // set column name.
                    if ( column.getPattern( ) != null
                            && !column.getPattern( ).equals( "" ) ) //$NON-NLS-1$
                        if ( isAggr )
                            aggColumnFormat = aggColumnFormat
                                    + getAggColumnFormat( ccs.getName( ),
                                            column.getPattern( ),
                                            func );
                        else
                            dataExColumnFormat = dataExColumnFormat
                                    + getColumnFormat( ccs.getName( ),
                                            column.getPattern( ) );
                    return ccs.getName( );
                }
            }
        }
        catch ( SemanticException e )
        {
            // Binding failures from the model are rethrown wrapped, so bindings added earlier in
            // the same update stay on the item.
            throw new IVExecutionException( e );
        }

        return columnName;
    }

    /**
     * Adds a binding for each bound column that matches a data set column and is not already found
     * by getColumnBinding, which also searches container bindings and ignores case. Columns that
     * are absent from the data set are skipped.
     */
    protected void addColumnBindings( BoundDataColumn[] boundColumns,
            IIVDataSet dataSet ) throws IVExecutionException
    {
        try
        {
            // Associate the data set with the flash object
            setDataModel( flashObjectHandle, dataSet );

            for ( int i = 0; i < boundColumns.length; i++ )
            {
                for ( Iterator iter = dataSet.columnIterator( ); iter.hasNext( ); )
                {
                    IIVDataSetColumn column = (IIVDataSetColumn) iter.next( );

                    if ( boundColumns[i].getName( ).equals( column.getName( ) ) )
                    {
                        // getColumnBinding also returns null when the match has the blob data
                        // type, so such a name reaches the add branch here.
                        if ( getColumnBinding( boundColumns[i].getName( ) ) == null )
                        {
                            /*
                             * It is not necessary to add a binding if the
                             * flashObject already has a binding.
                             */
                            ComputedColumn ccs = StructureFactory.newComputedColumn( flashObjectHandle,
                                    column.getName( ) );
                            ccs.setExpressionProperty( ComputedColumn.EXPRESSION_MEMBER,
                                    new Expression( "dataSetRow[\""
                                            + column.getName( )
                                            + "\"]", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            ccs.setDisplayName( column.getDisplayName( ) );
                            ccs.setDataType( column.getDataType( ) );

                            // Unlike addColumnBinding, this path keys the format entry by the data
                            // set column name and never writes to aggColumnFormat.
                            if ( column.getPattern( ) != null
                                    && !column.getPattern( ).equals( "" ) ) //$NON-NLS-1$
                                dataExColumnFormat = dataExColumnFormat
                                        + getColumnFormat( column.getName( ),
                                                column.getPattern( ) );

                            if ( column.getAlignment( ) != null
                                    && !column.getAlignment( ).equals( "" )) //$NON-NLS-1$
                            {
                                if ( column.getAlignment( )
                                        .equalsIgnoreCase( JUSTIFY ) )
                                    horizontalAlignment = horizontalAlignment
                                            + getColumnHorizontalAlignment( column.getName( ),
                                                    "left" ); //$NON-NLS-1$
                                else
                                    horizontalAlignment = horizontalAlignment
                                            + getColumnHorizontalAlignment( column.getName( ),
                                                    column.getAlignment( ) );
                            }
                            flashObjectHandle.addColumnBinding( ccs, true );
                        }
                        // Only the first data set column with the name is considered, whether or
                        // not a binding was added for it.
                        break;
                    }
                }
            }
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
        catch ( Exception e )
        { // Other errors, e.g. columns out of sync with the data set, are ignored.
        }
    }

    /**
     * Publishes the crosstab layout as four variables. For row levels Year and Month, rows becomes
     * "Year,Month". Each measure adds "column=Revenue,operation=SUM,". Each cube dimension used on
     * rows or columns adds "dimension=D," followed by "level=..." for every level of its default
     * hierarchy and for every attribute of those levels.
     */
    private void addCubeFlashVars( Crosstab it, IIVCube iivCube )
            throws SemanticException
    {
        String rowLevelStr = ""; //$NON-NLS-1$
        String columnLevelStr = ""; //$NON-NLS-1$
        String measureStr = ""; //$NON-NLS-1$
        String dimensionStr = ""; //$NON-NLS-1$

        //rows and columns should have only one dimension each
        DimensionView[] rowViews = it.getRows( ).getDimensionView( );
        for ( DimensionView view : rowViews )
        {
            for ( LevelView levelView : view.getLevels( ).getLevelView( ) )
            {
                rowLevelStr += levelView.getLevelName( ) + ","; //$NON-NLS-1$
            }
        }
        processAddFlashVar( rowLevelStr, ROWS );

        DimensionView[] columnViews = it.getColumns( ).getDimensionView( );
        for ( DimensionView view : columnViews )
        {
            for ( LevelView levelView : view.getLevels( ).getLevelView( ) )
            {
                columnLevelStr += levelView.getLevelName( ) + ","; //$NON-NLS-1$
            }
        }
        processAddFlashVar( columnLevelStr, COLUMNS );

        for ( MeasureView view : it.getMeasures( ).getMeasureView( ) )
        {
            String columnName = ""; //$NON-NLS-1$

            // The operation comes from the cube's measure definition, looked up by the name in the
            // view, not from the crosstab view itself.
            String aggrFunction = iivCube.getCubeHandle( )
                    .getMeasure( view.getMeasureName( ) )
                    .getFunction( );

            // columnName is always empty here, so each measure entry ends with the trailing comma
            // that processAddFlashVar later removes for the last entry.
            measureStr += COLUMN
                    + "=" //$NON-NLS-1$
                    + view.getMeasureName( )
                    + "," + OPERATION + "=" + aggrFunction + "," //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    + columnName;
        }
        processAddFlashVar( measureStr, MEASURES );

        // Add flashvars for dimensions and levels.
        ArrayList dimList = (ArrayList) iivCube.getCubeHandle( )
                .getProperty( DIMENSIONS );
        for ( int i = 0; i < dimList.size( ); i++ )
        {
            TabularDimensionHandle cubeDimension = (TabularDimensionHandle) dimList.get( i );

            // Only the first row view and the first column view are compared, which relies on each
            // edge having exactly one dimension as noted above. An empty rows or columns edge
            // is not compared.
            if ( ( rowViews.length > 0 && cubeDimension.getName( ).equals( rowViews[0].getDimension( ) ) )
                    || ( columnViews.length > 0 && cubeDimension.getName( )
                            .equals( columnViews[0].getDimension( ) ) ) )
            {

                dimensionStr += DIMENSION
                        + "=" + cubeDimension.getName( ) + ","; //$NON-NLS-1$ //$NON-NLS-2$

                // Levels are read from the default hierarchy only, so levels in other hierarchies
                // are not published.
                HierarchyHandle hierHandle = cubeDimension.getDefaultHierarchy( );

                // Add all levels
                for ( int j = 0; j < hierHandle.getLevelCount( ); j++ )
                {
                    LevelHandle levelHandle = hierHandle.getLevel( j );

                    dimensionStr += LEVEL + "=" + levelHandle.getName( ) + ","; //$NON-NLS-1$ //$NON-NLS-2$

                    // Add all child attributes
                    for ( Iterator iter = levelHandle.attributesIterator( ); iter.hasNext( ); )
                    {
                        LevelAttributeHandle attrHandle = (LevelAttributeHandle) iter.next( );

                        dimensionStr += LEVEL
                                + "=" + attrHandle.getName( ) + ","; //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
        }
        processAddFlashVar( dimensionStr, DIMENSIONS );
    }

    /**
     * Adds a flash variable whose value is a quoted JavaScript string literal. Backslashes and
     * double quotes in the value are escaped so that it stays inside the literal.
     */
    private void addFlashVar( String name, String value )
            throws SemanticException
    {
        final VariableElementHandle var = flashObjectHandle.getElementFactory( )
                .newVariableElement( );

        var.setVariableName( name );
        var.setExpressionProperty( EXPRESSION_VALUE, new Expression( "\"" //$NON-NLS-1$
                + escapeForLiteral( value )
                + "\"", JAVASCRIPT_EXPRESSION ) ); //$NON-NLS-1$

        // Appends to the item's "variables" slot; earlier variables are removed only by
        // clearFlashVariables.
        flashObjectHandle.add( VARIABLES, var );
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added in front of a
     * quote is not doubled again: a"b\c becomes a\"b\\c. A null value returns null, which the
     * caller's concatenation renders as the text null between the quotes.
     */
    private static String escapeForLiteral( String value )
    {
        if ( value == null )
            return null;
        return value.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Rebuilds a crosstab from scratch in a fixed order. The variables are cleared and the format
     * text is reset first, and setCubeColumnBindings runs before the format variable is written
     * because it is the step that fills dataExColumnFormat. Alignment and aggregate format text
     * are not published for crosstabs.
     */
    public void buildFlexCrosstab( HashMap<String, String> propertyValues,
            Crosstab it, IIVCube iivCube ) throws IVExecutionException
    {
        try
        {
            clearFlashVariables( );

            dataExColumnFormat = ""; //$NON-NLS-1$

            final Expression contentExpr = new Expression( FLEX_CROSSTAB_SWF_LOCATION,
                    EXPRESSION_CONSTANT );

            flashObjectHandle.setProperty( CONTENT_TYPE, LIBRARY );
            flashObjectHandle.setExpressionProperty( CONTENT_FILE, contentExpr );

            addFlashVar( FLASH_TYPE, FLASH_TYPE_FLEX );

            // Here the caller's properties are added before the cube variables, whereas
            // buildFlexTable adds them last, so the order of the variables differs between the two
            // builds.
            setFormatProperties( propertyValues );

            addCubeFlashVars( it, iivCube );
            // The cube query is attached before the bindings are rebuilt; setCubeColumnBindings
            // then removes the old bindings and binds every level of each used dimension plus each
            // measure.
            setCubeQuery( it, iivCube );
            setCubeColumnBindings( it, iivCube );

            processAddFlashVar( dataExColumnFormat,
                    DATAEXTRACTION_FORMATPATTERN );

            setDataExtractionURL( );
        }
        catch ( ExtendedElementException e )
        {
            throw new IVExecutionException( e );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Builds the table variables from the bindings and the format text left by an earlier
     * updateDataBindings; this method does not reset dataExColumnFormat, aggColumnFormat or
     * horizontalAlignment.
     */
    public void buildFlexTable( HashMap<String, String> propertyValues,
            boolean summaryChart ) throws IVExecutionException
    {
        try
        {
            clearFlashVariables( );

            final Expression contentExpre = new Expression( FLEX_TABLE_SWF_LOCATION,
                    EXPRESSION_CONSTANT );

            flashObjectHandle.setProperty( CONTENT_TYPE, LIBRARY );
            flashObjectHandle.setExpressionProperty( CONTENT_FILE, contentExpre );

            addFlashVar( FLASH_TYPE, FLASH_TYPE_FLEX );

            // Add locale information
            if ( ( flashObjectHandle.getModule( ) != null )
                    && ( flashObjectHandle.getModule( ).getLocale( ) != null ) )
            {
                addFlashVar( LOCALE, flashObjectHandle.getModule( )
                        .getLocale( )
                        .toString( ) );
            }

            setDataExtractionURL( );

            // Summary variables depend on aggregateDefinitions, which only the three-argument
            // updateDataBindings sets; without it every binding is reported as a grouping field.
            if ( summaryChart )
                setSummaryInformation( );

            // Column order follows the order of getColumnBindings, which excludes blob columns.
            setColumnOrderInformation( );

            processAddFlashVar( dataExColumnFormat,
                    DATAEXTRACTION_FORMATPATTERN );

            processAddFlashVar( aggColumnFormat, AGGFORMATPATTERN );
            processAddFlashVar( horizontalAlignment,
                    COLUMN_HORIZONTALALIGNMENT );

            setFormatProperties( propertyValues );
        }
        catch ( ExtendedElementException e )
        {
            throw new IVExecutionException( e );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Clears every design-time filter, slicers included. After each clear the iterator is taken
     * again because clearing may change the filter list, so the scan restarts from the first item.
     */
    public void clearAllDesignTimeFilters( ) throws IVExecutionException
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isDesignTimeFilter( ) )
            {
                filter.clear( );

                iter = propHandle.iterator( );
            }
        }
    }

    /**
     * Clears view-time filters other than top/bottom ones, advanced filters included, restarting
     * the scan after each clear as above.
     */
    public void clearAllViewTimeFilters( ) throws IVExecutionException
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) && !filter.isViewTimeTopBottomFilter( ) )
            {
                filter.clear( );

                iter = propHandle.iterator( );
            }
        }
    }

    /**
     * Clears only view-time top/bottom filters; the other view-time filters and the design-time
     * filters are left in place.
     */
    public void clearAllViewTimeTopBottomFilters( ) throws IVExecutionException
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) && filter.isViewTimeTopBottomFilter( ) )
            {
                filter.clear( );

                iter = propHandle.iterator( );
            }
        }
    }

    /**
     * Clears at most one filter: the first design-time, non-slicer filter that matches the
     * binding.
     */
    public void clearDesignTimeFilter( String columnBindingName )
            throws IVExecutionException
    {
        IIVFilter filter = getDesignTimeSimpleFilter( columnBindingName );

        if ( filter != null )
        {
            filter.clear( );
        }
    }

    /**
     * Drops every element in the variables slot so that a build starts with no variables from a
     * previous build.
     */
    private void clearFlashVariables( ) throws SemanticException
    {
        if ( flashObjectHandle.getContents( VARIABLES ) != null )
        {
            for ( VariableElementHandle handle : (List<VariableElementHandle>) flashObjectHandle.getContents( VARIABLES ) )
            {
                flashObjectHandle.drop( VARIABLES, handle );
            }
        }
    }

    /**
     * Clears design-time filters that are slicers, leaving other design-time filters in place.
     */
    public void clearSlicer( ) throws IVExecutionException
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
            {
                filter.clear( );

                iter = propHandle.iterator( );
            }
        }
    }

    /**
     * Clears the filter that getViewTimeSimpleFilter finds, so an advanced filter on the binding
     * is never cleared here.
     */
    public void clearViewTimeFilter( String columnBindingName )
            throws IVExecutionException
    {
        IIVFilter filter = getViewTimeSimpleFilter( columnBindingName );

        if ( filter != null )
        {
            filter.clear( );
        }
    }

    public void clearViewTimeTopBottomFilter( String columnBindingName )
            throws IVExecutionException
    {
        IIVFilter filter = getViewTimeTopBottomFilter( columnBindingName );

        if ( filter != null )
        {
            filter.clear( );
        }
    }

    /**
     * Returns the function of the first aggregate of the first saved definition whose bound name
     * equals columnName, or "" when there is none. Because updateDataBindings wrote binding names
     * into the definitions before copying them, the lookup works with binding names.
     */
    private String getAggregationFunction( String columnName )
    {
        if ( aggregateDefinitions == null )
            return ""; //$NON-NLS-1$

        for ( TableColumnDefinition handle : aggregateDefinitions )
        {
            if ( ( handle.getAggregate( ) != null )
                    && ( handle.getAggregate( ).length > 0 )
                    && ( handle.getBoundDataColumn( ).getName( ).equals( columnName ) ) )
            {
                return handle.getAggregate( 0 ).getFunc( );
            }
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * A null name gives null; any other name is converted by JSExpressionUtil into the expression
     * text that filters are matched against.
     */
    public String getBindingNameAsExpression( String columnBindingName )
    {
        String bindingExpression = null;

        if ( columnBindingName != null )
        {
            bindingExpression = JSExpressionUtil.bindingName2Expression( columnBindingName );
        }

        return bindingExpression;
    }

    /**
     * Looks in the item's own bindings first. If it has none, the search walks up the container
     * chain and uses the bindings of the first ReportItemHandle that has any. Names are compared
     * ignoring case, and a matching blob binding gives null.
     */
    public IIVColumnBinding getColumnBinding( String bindingName )
    {
        Iterator iter = flashObjectHandle.columnBindingsIterator( );

        if ( !iter.hasNext( ) )
        {
            // Get the iterator from the hosting report item if this
            // element has no its own column binding.
            DesignElementHandle container = flashObjectHandle.getContainer( );

            while ( container != null )
            {
                if ( container instanceof ReportItemHandle )
                {
                    iter = ( (ReportItemHandle) container ).columnBindingsIterator( );

                    if ( iter.hasNext( ) )
                    {
                        break;
                    }
                }

                container = container.getContainer( );
            }
        }

        while ( iter.hasNext( ) )
        {
            final ComputedColumnHandle handle = (ComputedColumnHandle) iter.next( );

            if ( bindingName.equalsIgnoreCase( handle.getName( ) ) )
            {
                final IIVColumnBinding columnBinding = new IVColumnBinding( designHandle,
                        flashObjectHandle.getDataSet( ),
                        handle );

                // Don't allow Blob columns
                if ( "blob".equalsIgnoreCase( columnBinding.getDataType( ) ) ) //$NON-NLS-1$
                {
                    return null;
                }

                return columnBinding;
            }
        }

        return null;
    }

    /**
     * Lists the available bindings as IVColumnBinding objects, leaving out blob columns; an absent
     * iterator gives an empty list rather than null.
     */
    public List getColumnBindings( )
    {
        List columnBindings = new ArrayList( );

        Iterator iter = getAvailableBindings( flashObjectHandle );

        if ( iter == null )
            return columnBindings;

        while ( iter.hasNext( ) )
        {
            ComputedColumnHandle ccHandle = (ComputedColumnHandle) iter.next( );

            IIVColumnBinding cBinding = new IVColumnBinding( designHandle,
                    flashObjectHandle.getDataSet( ),
                    ccHandle );

            // Don't allow Blob columns
            if ( !"blob".equalsIgnoreCase( cBinding.getDataType( ) ) ) //$NON-NLS-1$
                columnBindings.add( cBinding );
        }

        return columnBindings;
    }

    /**
     * Produces one format entry, e.g. column "Sales" with pattern "#,##0" gives
     * "column=Sales|^^|formatpattern=#,##0|^^|"; the |^^| separator does not clash with commas
     * inside patterns.
     */
    private String getColumnFormat( String columnName, String formatPattern )
    {
        String columnFormat = ""; //$NON-NLS-1$

        columnFormat += COLUMN
                + "=" + columnName //$NON-NLS-1$
                + "|^^|" + FORMATPATTERN + "=" + formatPattern //$NON-NLS-1$ //$NON-NLS-2$
                + "|^^|"; //$NON-NLS-1$

        return columnFormat;
    }

    /**
     * Same as getColumnFormat with the function appended, e.g.
     * "column=Sales|^^|formatpattern=0.00|^^|aggregationfunc=SUM|^^|".
     */
    private String getAggColumnFormat( String columnName, String formatPattern,
            String func )
    {
        String columnFormat = ""; //$NON-NLS-1$

        columnFormat += COLUMN
                + "=" + columnName //$NON-NLS-1$
                + "|^^|" + FORMATPATTERN + "=" + formatPattern //$NON-NLS-1$ //$NON-NLS-2$
                + "|^^|" + AGGREGATIONFUNCTION + "=" + func //$NON-NLS-1$ //$NON-NLS-2$
                + "|^^|"; //$NON-NLS-1$

        return columnFormat;
    }

    /**
     * Produces a comma-terminated entry, e.g. "column=Region,HorizontalAlignment=left,".
     */
    private String getColumnHorizontalAlignment( String columnName,
            String alignment )
    {
        String columnHorizotalAlignment = ""; //$NON-NLS-1$

        columnHorizotalAlignment += COLUMN
                + "=" + columnName //$NON-NLS-1$
                + "," + HORIZONTALALIGNMENT + "=" + alignment //$NON-NLS-1$ //$NON-NLS-2$
                + ","; //$NON-NLS-1$

        return columnHorizotalAlignment;
    }

    /**
     * Copies only the bound column name and the first aggregate function of each entry. An
     * entry without aggregates is copied with an empty aggregate list.
     */
    private TableColumnDefinition[] getCopyOfAggregations(
            TableColumnDefinition[] aggs )
    {
        // The result has one entry per input entry, in the same order, built from new objects, so
        // later changes to the returned definitions do not touch the input arrays.
        TableColumnDefinition[] copy = new TableColumnDefinition[aggs.length];

        for ( int i = 0; i < aggs.length; i++ )
        {
            TableColumnDefinition tableCDef = new TableColumnDefinition( );

            BoundDataColumn boundDataColumn = new BoundDataColumn( );
            boundDataColumn.setName( aggs[i].getBoundDataColumn( ).getName( ) );

            boolean hasAggregate = ( aggs[i].getAggregate( ) != null )
                    && ( aggs[i].getAggregate( ).length > 0 );
            AggregateDefinition[] aggDefs = new AggregateDefinition[hasAggregate ? 1 : 0];
            if ( hasAggregate )
            {
                aggDefs[0] = new AggregateDefinition( );
                aggDefs[0].setFunc( aggs[i].getAggregate( 0 ).getFunc( ) );
            }

            tableCDef.setAggregate( aggDefs );
            tableCDef.setBoundDataColumn( boundDataColumn );
            copy[i] = tableCDef;
        }

        return copy;
    }

    /**
     * Returns null unless isCubeBased holds.
     */
    public IIVCube getCube( )
    {
        if ( isCubeBased( ) )
        {
            return new IVCube( designHandle, flashObjectHandle.getCube( ) );
        }

        return null;
    }

    /**
     * Chooses the data source in order of precedence: a linked data model first, then the item's
     * data set, then a data mart cube; otherwise null.
     */
    public String getDataSourceName( ) throws IVExecutionException
    {
        IIVLinkedDataModel linkedModel = getLinkedDataSet( );

        if ( linkedModel != null )
        {
            return linkedModel.getDataSource( );
        }
        else if ( flashObjectHandle.getDataSet( ) != null )
        {
            return flashObjectHandle.getDataSet( ).getDataSourceName( );
        }
        else if ( isCubeBased( )
                && ( flashObjectHandle.getCube( ) instanceof DataMartCubeHandle ) )
        {
            return ( (DataMartCubeHandle) flashObjectHandle.getCube( ) ).getDataSourceName( );
        }
        else
        {
            return null;
        }
    }

    /**
     * Matches on the data field expression built for the binding, which depends on whether the
     * item is cube based, and returns the first design-time filter that matches and is not a
     * slicer.
     */
    public IIVFilter getDesignTimeSimpleFilter( String bindingName )
    {
        String bindingExpression = JSExpressionUtil.dataField2Expression( bindingName,
                isCubeBased( ) );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isMatched( bindingExpression )
                    && filter.isDesignTimeFilter( )
                    && !filter.isSlicer( ) )
            {
                return filter;
            }
        }

        return null;
    }

    public DesignElementHandle getElementHandle( )
    {
        return flashObjectHandle;
    }

    /**
     * Each call creates a new metadata object bound to this element and the given context.
     */
    public IIVElementMetadata getElementMetadata( IIVContext iivContext )
    {
        return new IVFlashObjectMetadata( this, iivContext );
    }

    public String getElementTypeString( )
    {
        return "FLASHOBJECT"; //$NON-NLS-1$
    }

    /**
     * Reads the value of the flashType variable written by addFlashVar. That value is stored
     * quoted, e.g. "flex" in quotes, where flex starts at index 1, so it is normalised to flex. It
     * returns null when the item has no flashType variable.
     */
    public String getFlashComponentType( )
    {
        String flashType = null;

        if ( flashObjectHandle != null )
        {
            String propName;
            List contents = flashObjectHandle.getContents( VARIABLES );

            if ( contents != null )
            {
                for ( Iterator itr = contents.iterator( ); itr.hasNext( ); )
                {
                    VariableElementHandle vlh = (VariableElementHandle) itr.next( );
                    propName = vlh.getVariableName( );

                    if ( FLASH_TYPE.equals( propName ) )
                    {
                        flashType = vlh.getValue( );

                        // The test is greater than zero, so an unquoted value starting with flex
                        // is returned as stored.
                        if ( flashType.indexOf( FLASH_TYPE_FLEX ) > 0 )
                        {
                            flashType = FLASH_TYPE_FLEX;
                        }
                        break;
                    }
                }
            }
        }
        return flashType;
    }

    public ExtendedItemHandle getFlashObjectHandle( )
    {
        return flashObjectHandle;
    }

    public long getId( )
    {
        return flashObjectHandle.getID( );
    }

    /**
     * Falls back to a localised default label when the item has no name.
     */
    public String getName( )
    {
        String name = flashObjectHandle.getName( );

        if ( name == null )
        {
            name = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
                    "element.flashobject" ); //$NON-NLS-1$
        }

        return name;
    }

    /**
     * Returns null when the item has no filter property, otherwise a list that may be empty,
     * holding only design-time slicer filters.
     */
    public List getSlicer( )
    {
        List slicerList = new ArrayList( );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
            {
                slicerList.add( filter );
            }
        }

        return slicerList;
    }

    /**
     * Returns the first view-time advanced filter, or null.
     */
    public IIVFilter getViewTimeAdvancedFilter( )
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) && filter.isViewTimeAdvancedFilter( ) )
            {
                return filter;
            }
        }

        return null;
    }

    /**
     * Returns null without a filter property; otherwise returns view-time filters other than
     * top/bottom ones, advanced ones included.
     */
    public List getViewTimeFilters( )
    {
        List filterList = new ArrayList( );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) && !filter.isViewTimeTopBottomFilter( ) )
            {
                filterList.add( filter );
            }
        }

        return filterList;
    }

    /**
     * Returns the first view-time, non-top/bottom filter that matches the binding expression, but
     * returns null when that first match is an advanced filter instead of scanning further.
     */
    public IIVFilter getViewTimeSimpleFilter( String bindingName )
    {
        String bindingExpression = getBindingNameAsExpression( bindingName );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isMatched( bindingExpression )
                    && filter.isViewTimeFilter( )
                    && !filter.isViewTimeTopBottomFilter( ) )
            {
                if ( filter.isViewTimeAdvancedFilter( ) )
                {
                    return null;
                }

                return filter;
            }
        }

        return null;
    }

    /**
     * The argument is converted with getBindingNameAsExpression, so it is handled as a binding
     * name; the result is the first matching view-time top/bottom filter.
     */
    public IIVFilter getViewTimeTopBottomFilter( String dataTypeName )
    {
        String dataTypeExpression = getBindingNameAsExpression( dataTypeName );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isMatched( dataTypeExpression )
                    && filter.isViewTimeFilter( )
                    && filter.isViewTimeTopBottomFilter( ) )
            {
                return filter;
            }
        }

        return null;
    }

    /**
     * Returns null without a filter property, otherwise every view-time top/bottom filter.
     */
    public List getViewTimeTopBottomFilters( )
    {
        List filterList = new ArrayList( );

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return null;
        }

        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) && filter.isViewTimeTopBottomFilter( ) )
            {
                filterList.add( filter );
            }
        }

        return filterList;
    }

    public boolean isAllowExport( )
    {
        return isAllowExport( flashObjectHandle );
    }

    /**
     * True only when the item has no linked data model and has a cube set; a linked model takes
     * priority even if a cube is also set.
     */
    public boolean isCubeBased( )
    {
        if ( ( ReportItemHandleEx.getLinkedDataModel( flashObjectHandle ) == null )
                && ( flashObjectHandle.getCube( ) != null ) )
        {
            return true;
        }

        return false;
    }

    /**
     * Removes the trailing separator before publishing, and writes nothing for an empty string.
     * Text containing |^^| is cut at its last occurrence, e.g. "column=A|^^|formatpattern=0|^^|"
     * becomes "column=A|^^|formatpattern=0". Any other text loses its last character, e.g.
     * "Year,Month," becomes "Year,Month".
     */
    private void processAddFlashVar( String varStr, String variable )
            throws SemanticException
    {
        if ( varStr.length( ) > 0 )
        {
            if ( varStr.contains( "|^^|" )) //$NON-NLS-1$
            {
                varStr = varStr.substring( 0, varStr.lastIndexOf( "|^^|" )); //$NON-NLS-1$
            }
            else
            {
                varStr = varStr.substring( 0, varStr.length( ) - 1 );
            }

            addFlashVar( variable, varStr );
        }
    }

    /**
     * Removes the available bindings one by one by name; a model rejection stops the loop and is
     * rethrown wrapped.
     */
    private void removeColumnBindings( ) throws IVExecutionException
    {
        Iterator iter = getAvailableBindings( flashObjectHandle );

        while ( ( iter != null ) && iter.hasNext( ) )
        {
            ComputedColumnHandle ccHandle = (ComputedColumnHandle) iter.next( );

            try
            {
                flashObjectHandle.removedColumnBinding( ccHandle.getName( ) );
            }
            catch ( SemanticException e )
            {
                throw new IVExecutionException( e );
            }
        }
    }

    /**
     * Publishes the binding names joined by commas, e.g. "A,B,C". The variable is written even
     * when there are no bindings, in which case its value is an empty quoted string.
     */
    private void setColumnOrderInformation( ) throws SemanticException
    {
        String columnOrder = ""; //$NON-NLS-1$

        List columnBindings = getColumnBindings( );

        for ( int i = 0; i < columnBindings.size( ); i++ )
        {
            IIVColumnBinding columnBinding = (IIVColumnBinding) columnBindings.get( i );

            columnOrder += columnBinding.getName( ) + ","; //$NON-NLS-1$
        }

        if ( columnOrder.length( ) > 0 )
            columnOrder = columnOrder.substring( 0, columnOrder.length( ) - 1 );

        addFlashVar( "columnorder", columnOrder ); //$NON-NLS-1$
    }

    /**
     * Replaces the item's bindings with bindings for the crosstab: one per measure, with the
     * cube's aggregate function, then one for every level of the default hierarchy of each row
     * dimension, then of each column dimension. Non-empty format patterns are appended to
     * dataExColumnFormat.
     */
    private void setCubeColumnBindings( Crosstab it, IIVCube iivCube )
            throws IVExecutionException, SemanticException
    {
        // Associate the cube with the flash object
        setDataModel( flashObjectHandle, iivCube );

        // Clear existing column bindings
        removeColumnBindings( );

        // Add measures
        CubeHandle cubeHandle = iivCube.getCubeHandle( );

        // Bindings have already been removed at this point, so a cube without a handle leaves the
        // item with no bindings.
        if ( cubeHandle == null )
        {
            return;
        }

        MeasureView[] measureViews = it.getMeasures( ).getMeasureView( );

        for ( MeasureView measureView : measureViews )
        {
            MeasureHandle mHandle = cubeHandle.getMeasure( measureView.getMeasureName( ) );

            final ComputedColumn ccs = StructureFactory.newComputedColumn( flashObjectHandle,
                    mHandle.getName( ) );

            ccs.setDataType( mHandle.getDataType( ) );

            // The measure binding uses the JavaScript measure expression built by BIRT's
            // ExpressionUtil for the measure name.
            ccs.setExpression( ExpressionUtil.createJSMeasureExpression( mHandle.getName( ) ) );

            ccs.setAggregateFunction( mHandle.getFunction( ) );

            ccs.setDisplayName( mHandle.getDisplayName( ) );

            if ( ( mHandle.getFormat( ) != null )
                    && ( mHandle.getFormat( ).getPattern( ) != null )
                    && !mHandle.getFormat( ).getPattern( ).equals( "" )) //$NON-NLS-1$
            {
                dataExColumnFormat = dataExColumnFormat
                        + getColumnFormat( mHandle.getName( ),
                                mHandle.getFormat( ).getPattern( ) );
            }
            flashObjectHandle.addColumnBinding( ccs, true );
        }

        // Add dimensions/rows

        DimensionView[] dimensionViews = it.getRows( ).getDimensionView( );

        if ( dimensionViews.length > 0 )
        {
            for ( DimensionView dimensionView : dimensionViews )
            {

                DimensionHandle dHandle = cubeHandle.getDimension( dimensionView.getDimension( ) );

                // Every level of the default hierarchy is bound, not only the levels listed in the
                // crosstab view.
                int iCount = dHandle.getDefaultHierarchy( ).getLevelCount( );

                for ( int j = 0; j < iCount; j++ )
                {
                    LevelHandle lHandle = dHandle.getDefaultHierarchy( )
                            .getLevel( j );

                    final ComputedColumn ccs = StructureFactory.newComputedColumn( flashObjectHandle,
                            lHandle.getName( ) );

                    ccs.setDataType( lHandle.getDataType( ) );

                    // Level bindings use the dimension expression that ChartCubeUtil derives from
                    // the level handle.
                    ccs.setExpression( ChartCubeUtil.createDimensionExpression( lHandle ) );

                    ccs.setDisplayName( lHandle.getDisplayName( ) );

                    if ( ( lHandle.getFormat( ) != null )
                            && ( lHandle.getFormat( ).getPattern( ) != null )
                            && !lHandle.getFormat( ).getPattern( ).equals( "" )) //$NON-NLS-1$
                    {
                        dataExColumnFormat = dataExColumnFormat
                                + getColumnFormat( lHandle.getName( ),
                                        lHandle.getFormat( ).getPattern( ) );
                    }
                    flashObjectHandle.addColumnBinding( ccs, true );
                }
            }
        }

        // Add dimensions/columns

        DimensionView[] columnViews = it.getColumns( ).getDimensionView( );

        if ( columnViews.length > 0 )
        {
            for ( DimensionView columnView : columnViews )
            {
                DimensionHandle dHandle = cubeHandle.getDimension( columnView.getDimension( ) );

                int iCount = dHandle.getDefaultHierarchy( ).getLevelCount( );

                for ( int j = 0; j < iCount; j++ )
                {
                    LevelHandle lHandle = dHandle.getDefaultHierarchy( )
                            .getLevel( j );

                    final ComputedColumn ccs = StructureFactory.newComputedColumn( flashObjectHandle,
                            lHandle.getName( ) );

                    ccs.setDataType( lHandle.getDataType( ) );

                    ccs.setExpression( ChartCubeUtil.createDimensionExpression( lHandle ) );

                    ccs.setDisplayName( lHandle.getDisplayName( ) );

                    if ( ( lHandle.getFormat( ) != null )
                            && ( lHandle.getFormat( ).getPattern( ) != null )
                            && !lHandle.getFormat( ).getPattern( ).equals( "" )) //$NON-NLS-1$
                    {
                        dataExColumnFormat = dataExColumnFormat
                                + getColumnFormat( lHandle.getName( ),
                                        lHandle.getFormat( ).getPattern( ) );
                    }
                    flashObjectHandle.addColumnBinding( ccs, true );
                }
            }
        }
    }

    /**
     * Points the item at the cube and attaches a new query structure to its report item adapter. A
     * row or column edge is created only when that side has dimension views, each dimension gets
     * every level of its default hierarchy, and the measures are added last.
     */
    private void setCubeQuery( Crosstab it, IIVCube iivCube )
            throws SemanticException
    {
        // Add cube
        flashObjectHandle.setProperty( ReportItemHandle.CUBE_PROP,
                iivCube.getCubeHandle( ) );

        CubeQueryStructure cqs = CubeStructureUtil.createCubeQueryStructure( flashObjectHandle.getModuleHandle( ) );

        ( (FlashReportItemAdapter) flashObjectHandle.getReportItem( ) ).setCubeQuery( cqs );

        // Add dimensions/rows

        DimensionView[] rowViews = it.getRows( ).getDimensionView( );
        if ( rowViews.length > 0 )
        {
            EdgeStructure es = cqs.addRowEdge( );

            for ( DimensionView rowView : rowViews )
            {
                DimensionStructure ds = es.addDimension( iivCube.getCubeHandle( )
                        .getDimension( rowView.getDimension( ) ) );

                int iCount = ds.getCubeDimension( )
                        .getDefaultHierarchy( )
                        .getLevelCount( );

                for ( int j = 0; j < iCount; j++ )
                {
                    ds.addLevel( ds.getCubeDimension( )
                            .getDefaultHierarchy( )
                            .getLevel( j ) );
                }
            }
        }

        // Add dimensions/columns

        DimensionView[] columnViews = it.getColumns( ).getDimensionView( );

        if ( columnViews.length > 0 )
        {
            EdgeStructure es = cqs.addColumnEdge( );

            for ( DimensionView columnView : columnViews )
            {
                DimensionStructure ds = es.addDimension( iivCube.getCubeHandle( )
                        .getDimension( columnView.getDimension( ) ) );

                int iCount = ds.getCubeDimension( )
                        .getDefaultHierarchy( )
                        .getLevelCount( );

                for ( int j = 0; j < iCount; j++ )
                {
                    ds.addLevel( ds.getCubeDimension( )
                            .getDefaultHierarchy( )
                            .getLevel( j ) );
                }
            }
        }

        // Add measures

        MeasureView[] measureViews = it.getMeasures( ).getMeasureView( );
        for ( MeasureView measureView : measureViews )
        {
            cqs.addMeasure( iivCube.getCubeHandle( )
                    .getMeasure( measureView.getMeasureName( ) ) );
        }
    }

    /**
     * Adds the dataURL variable whose value is the unquoted JavaScript expression, unlike
     * addFlashVar, which always writes a quoted literal.
     */
    private void setDataExtractionURL( ) throws SemanticException
    {
        final VariableElementHandle var = flashObjectHandle.getElementFactory( )
                .newVariableElement( );

        var.setVariableName( FLASHVARS_DATAURL );
        var.setExpressionProperty( EXPRESSION_VALUE, new Expression( EXTRACTION_DATA_URL_XML,
                JAVASCRIPT_EXPRESSION ) );

        flashObjectHandle.add( VARIABLES, var );
    }

    /**
     * A null binding name does nothing. Otherwise the existing design-time, non-slicer filter for
     * the binding is updated in place, or the condition is added as a new filter item when there
     * is none.
     */
    public void setDesignTimeFilter( FilterCondition filterCondition,
            String bindingName ) throws IVExecutionException
    {
        if ( bindingName == null )
        {
            return;
        }

        IIVFilter filter = getDesignTimeSimpleFilter( bindingName );

        if ( filter == null )
        {
            final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

            try
            {
                propHandle.addItem( filterCondition );
            }
            catch ( SemanticException e )
            {
                throw new IVExecutionException( e );
            }
        }
        else
        {
            filter.setFilterConditionHandle( filterCondition );
        }
    }

    /**
     * Publishes each entry except height and width as a quoted variable; HashMap iteration order
     * is unspecified, so the order of these variables is not fixed.
     */
    private void setFormatProperties( HashMap<String, String> propertyValues )
            throws SemanticException
    {
        Iterator itrFormat = propertyValues.entrySet( ).iterator( );

        while ( itrFormat.hasNext( ) )
        {
            Map.Entry entry = (Map.Entry) itrFormat.next( );

            if ( !( (String) entry.getKey( ) ).equals( HEIGHT )
                    && !( ( (String) entry.getKey( ) ).equals( WIDTH ) ) )
                addFlashVar( (String) entry.getKey( ), (String) entry.getValue( ) );
        }
    }

    /**
     * Passes the size string to the handle unchanged and wraps a model rejection.
     */
    public void setHeight( String heightStr ) throws IVExecutionException
    {
        try
        {
            flashObjectHandle.setHeight( heightStr );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * A missing value or the string "0" leaves that dimension untouched; other values go to
     * setHeight or setWidth.
     */
    public void setSize( HashMap<String, String> propertyValues )
            throws IVExecutionException
    {
        if ( propertyValues.get( HEIGHT ) != null
                && !propertyValues.get( HEIGHT ).equals( "0" ) ) //$NON-NLS-1$
            setHeight( propertyValues.get( HEIGHT ) );

        if ( propertyValues.get( WIDTH ) != null
                && !propertyValues.get( WIDTH ).equals( "0" ) ) //$NON-NLS-1$
            setWidth( propertyValues.get( WIDTH ) );
    }

    /**
     * Replaces the slicers: existing slicer filters are cleared first, then each condition is
     * added in list order. A failing add stops the loop with the earlier ones already added.
     */
    public void setSlicer( List<FilterCondition> filterConditionList )
            throws IVExecutionException
    {
        final List slicer = getSlicer( );

        if ( !slicer.isEmpty( ) )
        {
            clearSlicer( );
        }

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        try
        {
            for ( int i = 0; i < filterConditionList.size( ); i++ )
            {
                FilterCondition filterCondition = filterConditionList.get( i );

                propHandle.addItem( filterCondition );
            }
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Splits the bindings by whether a saved aggregate exists. With A summed and B not, measures
     * becomes "column=A,operation=SUM" and groupingfields becomes "column=B". A side with no
     * entries publishes no variable.
     */
    private void setSummaryInformation( ) throws SemanticException
    {
        String measures = ""; //$NON-NLS-1$
        String groupingFields = ""; //$NON-NLS-1$

        List columnBindings = getColumnBindings( );

        for ( int i = 0; i < columnBindings.size( ); i++ )
        {
            IIVColumnBinding columnBinding = (IIVColumnBinding) columnBindings.get( i );

            String aggregationFunc = getAggregationFunction( columnBinding.getName( ) );

            if ( !aggregationFunc.equals( "" ) ) //$NON-NLS-1$
            {
                measures += COLUMN
                        + "=" + columnBinding.getName( ) + "," + OPERATION + "=" + aggregationFunc + "," ; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$			
            }
            else
            {
                groupingFields += COLUMN + "=" + columnBinding.getName( ) + ","; //$NON-NLS-1$ //$NON-NLS-2$ 
            }
        }

        processAddFlashVar( measures, MEASURES );
        processAddFlashVar( groupingFields, GROUPINGFIELDS );
    }

    /**
     * Keeps only one advanced filter by clearing all view-time filters except top/bottom ones
     * before adding the new condition, so top/bottom filters survive.
     */
    public void setViewTimeAdvancedFilter( FilterCondition filterCondition )
            throws IVExecutionException
    {
        final List filterList = getViewTimeFilters( );

        if ( !filterList.isEmpty( ) )
        {
            // Only allow one advanced filter.
            clearAllViewTimeFilters( );
        }

        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        try
        {
            propHandle.addItem( filterCondition );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    public void setViewTimeFilter( CrosstabFilter it )
            throws IVExecutionException
    {
        throw new UnsupportedOperationException( );
    }

    /**
     * A null binding name does nothing. Operators top-n, top-percent, bottom-n and bottom-percent,
     * in any case, are stored as the binding's top/bottom filter; any other operator goes to its
     * simple view-time filter. Each is updated in place when present and added otherwise.
     */
    public void setViewTimeFilter( FilterCondition filterCondition,
            String bindingName ) throws IVExecutionException
    {
        if ( bindingName == null )
        {
            return;
        }

        IIVFilter filter;

        if ( ( filterCondition != null )
                && ( ( filterCondition.getOperator( ).equalsIgnoreCase( "top-n" ) ) //$NON-NLS-1$
                        || ( filterCondition.getOperator( ).equalsIgnoreCase( "top-percent" ) ) //$NON-NLS-1$
                        || ( filterCondition.getOperator( ).equalsIgnoreCase( "bottom-n" ) ) || ( filterCondition.getOperator( ).equalsIgnoreCase( "bottom-percent" ) ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
        {
            filter = getViewTimeTopBottomFilter( bindingName );

            if ( filter == null )
            {
                final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

                try
                {
                    propHandle.addItem( filterCondition );
                }
                catch ( SemanticException e )
                {
                    throw new IVExecutionException( e );
                }
            }
            else
            {
                filter.setFilterConditionHandle( filterCondition );
            }
        }
        else
        {
            // getViewTimeSimpleFilter gives null when the binding's match is an advanced filter,
            // so in that case the condition is added as a separate item.
            filter = getViewTimeSimpleFilter( bindingName );

            if ( filter == null )
            {
                final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

                try
                {
                    propHandle.addItem( filterCondition );
                }
                catch ( SemanticException e )
                {
                    throw new IVExecutionException( e );
                }
            }
            else
            {
                filter.setFilterConditionHandle( filterCondition );
            }
        }
    }

    /**
     * Passes the size string to the handle unchanged and wraps a model rejection.
     */
    public void setWidth( String widthStr ) throws IVExecutionException
    {
        try
        {
            flashObjectHandle.setWidth( widthStr );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    /**
     * Rebuilds the table bindings. Old bindings and the format text are cleared, each bound column
     * not marked "disabled" gets a plain binding, and each definition with an aggregate gets an
     * aggregate binding for its first aggregate. Filters whose columns are gone are then pruned.
     * The horizontal alignment text is not reset.
     */
    public void updateDataBindings( BoundDataColumn[] boundColumns,
            TableColumnDefinition[] aggDefinition, IIVDataSet dataSet )
            throws IVExecutionException
    {
        removeColumnBindings( );
        dataExColumnFormat = ""; //$NON-NLS-1$
        aggColumnFormat = ""; //$NON-NLS-1$

        // Associate the data set with the flash object
        setDataModel( flashObjectHandle, dataSet );

        for ( BoundDataColumn column : boundColumns )
        {
            // A pattern of exactly "disabled" excludes the column from binding and from the
            // attribute list.
            if ( ( column.getPattern( ) != null )
                    && ( column.getPattern( ).equals( "disabled" )) ) //$NON-NLS-1$
            {
                continue;
            }

            String columnName = column.getName( );
            String analysisType = dataSet.getAnalysisType( columnName );
            if ( ( analysisType == null )
                    || ( "".equals( analysisType ) ) || ( "attribute".equals( analysisType ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
            {
                attributeColumns.add( columnName );
            }

            addColumnBinding( columnName, dataSet, false, null );
        }

        for ( TableColumnDefinition td : aggDefinition )
        {
            if ( ( td.getAggregate( ) != null )
                    && ( td.getAggregate( ).length > 0 ) )
            {
                BoundDataColumn boundDataColumn = td.getBoundDataColumn( );

                AggregateDefinition aDef = td.getAggregate( 0 );

                // The caller's BoundDataColumn is renamed to the binding name that was created,
                // and the saved copy below records that name.
                boundDataColumn.setName( addColumnBinding( boundDataColumn.getName( ),
                        dataSet,
                        true,
                        aDef.getFunc( ) ) );
            }
        }

        // Keep a copy of the aggregations for later use
        aggregateDefinitions = getCopyOfAggregations( aggDefinition );

        // Runs after the bindings are final, so filters are checked against the new binding set.
        removeFiltersforDeletedColumns( );
    }

    /**
     * Rebuilds bindings without aggregates; aggregateDefinitions keeps whatever an earlier
     * three-argument call stored.
     */
    public void updateDataBindings( BoundDataColumn[] boundColumns,
            IIVDataSet dataSet ) throws IVExecutionException
    {
        removeColumnBindings( );
        dataExColumnFormat = ""; //$NON-NLS-1$
        aggColumnFormat = ""; //$NON-NLS-1$

        addColumnBindings( boundColumns, dataSet );
        removeFiltersforDeletedColumns( );
    }

    /**
     * Clears each view-time filter that no current binding matches, either exactly or because the
     * filter expression contains the binding's expression text; design-time filters are never
     * removed here. After each clear the scan restarts from the first item.
     */
    private void removeFiltersforDeletedColumns( ) throws IVExecutionException
    {
        final PropertyHandle propHandle = flashObjectHandle.getPropertyHandle( "filter" ); //$NON-NLS-1$

        if ( propHandle == null )
        {
            return;
        }
        Iterator iter = propHandle.iterator( );

        while ( iter.hasNext( ) )
        {
            IIVFilter filter = new IVFilter( designHandle, iter.next( ) );

            if ( filter.isViewTimeFilter( ) )
            {
                List binding = getColumnBindings( );

                boolean isMatched = false;

                if ( binding != null )
                {
                    for ( int i = 0; i < binding.size( ); i++ )
                    {
                        IIVColumnBinding columnBinding = (IIVColumnBinding) binding.get( i );

                        if ( filter.isMatched( getBindingNameAsExpression( columnBinding.getName( ) ) ) )
                        {
                            isMatched = true;
                            break;
                        }
                        else
                        {
                            if ( filter.getExpression( ) != null )
                            {
                                if ( filter.getExpression( )
                                        .contains( getBindingNameAsExpression( columnBinding.getName( ) ) ) )
                                {
                                    isMatched = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if ( !isMatched )
                {
                    filter.clear( );

                    iter = propHandle.iterator( );
                }
            }
        }

    }

}
