/*
 * Builds and maintains the aggregation (subtotal or grand-total) rows of a BIRT table design, one
 * row per helper. The row tag of the form "ag.FUNCTION.param" picks the aggregate function; each
 * value cell gets a data item bound to a computed column registered through the table's data
 * binding helper. One cell per row, found by getLabelCellIndex, carries the label text, plus the
 * group key value when the row belongs to a group. The row's "__erni_aggregation_label_id" user
 * property starts empty when a label is made; updateAggrRow later stores the label element's ID so
 * getLabel can resolve it.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.adapter.TableHandleAdapter;
import com.obvivio.erni.IERNIConstants;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.schemas.ReportIdType;

import java.util.List;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

/**
 * As for BIRT AggregationRow
 */
public class AggregationRowHelper extends RowHelper
{

    /**
     * Alignment applied to the label cell and to a label moved into it, whatever the reference
     * column's alignment.
     */
    private static final String ALIGN_DEFAULT = "left";

    /**
     * Group level of this row; any negative value means the row aggregates the grand total, which
     * turns off the group key data, the group suffix in binding names and the group-based label
     * column.
     */
    private int birtGroupLevel = -1;
    /**
     * Source of table layout, group and binding information; every lookup in this helper depends
     * on it, so it must not be null.
     */
    private TableInformationRetriever tableReader = null;

    /**
     * Wraps an existing aggregation row without changing it.
     */
    public AggregationRowHelper( RowHandle row, int birtGroupLevel,
            TableInformationRetriever tableReader,
            ReportDesignHandle reportDesignHandle )
    {
        super( row, reportDesignHandle );
        this.birtGroupLevel = birtGroupLevel;
        this.tableReader = tableReader;

    }

    /**
     * Wraps a row and passes a tag to the parent constructor, which may fail with a design
     * exception.
     */
    public AggregationRowHelper( RowHandle row, String tag, int birtGroupLevel,
            TableInformationRetriever tableReader,
            ReportDesignHandle reportDesignHandle )
            throws SemanticException
    {
        super( row, tag, reportDesignHandle );
        this.birtGroupLevel = birtGroupLevel;
        this.tableReader = tableReader;
    }

    /**
     * Tells whether a data item shows an aggregate over the given column: null input gives false.
     */
    boolean isAggregateOnData( DataItemHandle item, String columnName )
    {
        if ( ( columnName == null ) || ( item == null ) )
        {
            return false;
        }

        // The binding is looked up by the item's result set column, so the item must be bound
        // through the table's bindings.
        ComputedColumnHandle column = tableReader.getBindingColumnHandle( item.getResultSetColumn( ) );

        // Case: no expression, use the "Expression" aggregation argument to
        // tell.
        if ( column.getExpression( ) == null )
        {
            // Only the first argument is checked; a binding whose first argument is "weight" or
            // "quart" gives false here.
            if ( column.argumentsIterator( ).hasNext( ) )
            {
                AggregationArgumentHandle aggregateArg = (AggregationArgumentHandle) column.argumentsIterator( )
                        .next( );
                if ( aggregateArg.getName( )
                        .equalsIgnoreCase( "Expression" ) )
                {
                    String bindingName = JSExpressionUtil.expression2BindingName( aggregateArg.getValue( ) );
                    // The argument holds a JS expression, turned back into a binding name so it
                    // compares with the column name, ignoring case.
                    return bindingName.equalsIgnoreCase( columnName );
                }
            }
            return false;
        }
        else
        // Case: look for the column name in the expression.
        {
            // Plain substring test: an expression that mentions "unit_price" also counts as
            // aggregating on "price".
            return column.getExpression( ).indexOf( columnName ) >= 0;
        }
    }

    /**
     * Creates an unattached label with the given text and resets the row's label-ID property to
     * empty, defining it first when needed; the ID is only filled in later by updateAggrRow.
     */
    private LabelHandle makeAggregationRowLabel( String text )
            throws SemanticException
    {

        LabelHandle labelText = getRowHandle( ).getElementFactory( )
                .newLabel( null );
        // No wrapping keeps the label on one line next to the group value that may follow it.
        labelText.setProperty( "whiteSpace", "nowrap" );

        labelText.setText( text );

        if ( getElementHandle( ).getUserPropertyDefnHandle( "__erni_aggregation_label_id" ) == null )
        {
            UserPropertyDefn definition = new UserPropertyDefn( );
            definition.setName( "__erni_aggregation_label_id" );
            getRowHandle( ).addUserPropertyDefn( definition );
        }
        getRowHandle( ).setProperty( "__erni_aggregation_label_id",
                "" );
        return labelText;

    }

    /**
     * Builds the default label from the row tag's function name, translated through the resources.
     */
    private LabelHandle makeAggregationRowLabel( ) throws SemanticException
    {
        // create Label
        String labelName = getLabelNameByFunctionName( getFunctionName( ) );

        // A trailing space separates the label from the group key value placed after it;
        // grand-total rows have no such value, so no space.
        String labelText = labelName + ( birtGroupLevel >= 0 ? " " : "" );

        return makeAggregationRowLabel( labelText );
    }

    /**
     * Maps a function name to a resource key through the constant table, matching
     * case-sensitively; a later matching entry overrides an earlier one, and an unmatched name is
     * used as the key itself.
     */
    private String getLabelNameByFunctionName( String functionName )
    {
        String[][] labels = IERNIConstants.Aggregation_function_Label;
        String label = functionName;

        for ( int i = 0; i < labels.length; i++ )
        {
            if ( functionName.compareTo( labels[i][0] ) == 0 )
            {
                label = labels[i][1];
            }
        }

        return ERNIDialogResources.getString( label );
    }

    /**
     * Returns the data item that shows which group this row totals, or null for the grand total.
     */
    private DataItemHandle makeAggregationLabelDataValue( )
            throws SemanticException
    {
        // no group level means aggregation on the grand total
        if ( birtGroupLevel < 0 )
        {
            return null;
        }

        GroupHelper groupHelper = new GroupHelper( birtGroupLevel,tableReader,rptDesignHandle );

        // create Data
        DataItemHandle dataItem = null;

        // When the group header already shows the key, a copy keeps its expression and display
        // format; otherwise a plain data item is bound to the group-by result set column.
        DataItemHandle groupData = groupHelper.getGroupHeaderKeyItem( );
        if ( groupData != null )
        {
            // The copy is attached to the group data's module so it can be placed in this row's
            // cell.
            dataItem = (DataItemHandle) groupData.copy( ).getHandle( groupData.getModule( ) );

            DataItemHelper dataItemHelper = new DataItemHelper( dataItem,rptDesignHandle );
            dataItemHelper.copyDataFormat( groupData );

        }
        else
        {
            String columnName = groupHelper.getGroupByResultSetName( );

            dataItem = rptDesignHandle.getElementFactory( )
                    .newDataItem( null );
            dataItem.setResultSetColumn( columnName );
        }

        return dataItem;
    }

    /**
     * Adds the default label and group value to the label cell, unless that cell already holds a
     * data item.
     */
    private void addAggrLabel( ) throws SemanticException, ExecutionException
    {
        CellHelper labelCell = getCellHelper( getLabelCellIndex( ) );
        int cellCount = getCellsCount( );
        if ( labelCell.getElementHandle( ReportIdType.Data, false ) != null )
        {
            return;
        }

        labelCell.addDataAndLabel( makeAggregationRowLabel( ),
                makeAggregationLabelDataValue( ),
                getRowHandle( ) );

        labelCell.setTextAlignment( ALIGN_DEFAULT );
        labelCell.applyStyle( "group_aggr_cell_label",
				null );
        
        labelCell.getElementHandle( )
                .setProperty( "verticalAlign", "top" );
    }

    /**
     * Adds a label with the given text in the first usable cell, with no preferred or excluded
     * cells.
     */
    public void addAggrLabel( String labelText ) throws SemanticException,
            ExecutionException
    {
        addAggrLabel( labelText, null, null );
    }

    /**
     * Adds aggregation label, which is used in some customized agg situation
     * 
     * @param labelText
     * @param preferredCells
     * @param excludedCells
     * @throws SemanticException
     */
    public void addAggrLabel( String labelText, int[] preferredCells,
            int[] excludedCells ) throws SemanticException, ExecutionException
    {
        // The cell index comes from the same search as getLabelCellIndex, limited by the preferred
        // and excluded lists.
        CellHelper labelCell = getCellHelper( getLabelCellIndex( preferredCells,
                excludedCells ) );
        if ( labelCell.getElementHandle( ReportIdType.Data, false ) != null )
        {
            return;
        }

        DataItemHandle dataItem = makeAggregationLabelDataValue( );

        // With the new aggregation style, summary-table group rows show "Sub Total (" group value
        // ")"; a summary-table grand-total row gets no label content here.
        if ( ERNISessionInfo.getContext().isNewAggregationStyle( ) )
        {
            if ( isInSummaryTable( ) )
            {
                if ( dataItem != null )
                {
                    LabelHandle label1 = makeAggregationRowLabel( "Sub Total ("); //$NON-NLS-1$
                    // The text key lets the resources replace the literal text at render time.
                    label1.setTextKey( "Label.SubTotalWithBracket.Text" );
                    labelCell.addDataAndLabel( label1,
                            dataItem,
                            makeAggregationRowLabel( ")"), getRowHandle( ) ); //$NON-NLS-1$

                }
            }
            else
            {
                makeAggregationRowLabel(labelText);
            }
        }
        else
        {
            labelCell.addDataAndLabel( makeAggregationRowLabel( labelText ),
                    dataItem,
                    getRowHandle( ) );
        }

        labelCell.setTextAlignment( ALIGN_DEFAULT );

        // Tags the cell so it can later be recognized as the aggregation label cell.
        labelCell.setCellTag( "agLabel" );
        
         labelCell.applyStyle( "group_aggr_cell_label",
		        null );
        labelCell.getElementHandle( )
                .setProperty( "verticalAlign", "top" );
    }

    /**
     * Walks up the containers to the enclosing table; the row must sit inside a table, since the
     * loop stops only at a TableHandle.
     */
    private boolean isInSummaryTable( )
    {
        DesignElementHandle eHandle = this.getElementHandle( )
                .getContainer( );
        while ( !( eHandle instanceof TableHandle ) )
        {

            eHandle = eHandle.getContainer( );
        }

        return ( (TableHandle) eHandle ).isSummaryTable( );
    }

    /**
     * Only add label data
     * 
     * @throws SemanticException
     * @throws ExecutionException
     */
    public void updateAggrLabel( ) throws SemanticException,
            ExecutionException
    {

        CellHelper labelCell = getCellHelper( getLabelCellIndex( ) );
        if ( labelCell.getElementHandle( ReportIdType.Data, false ) != null )
        {
            return;
        }

        CellHelper subTotalCell = labelCell.getElementCellHandle( ReportIdType.Data );
        if ( subTotalCell == null )
        {
            return;
        }

        subTotalCell.addDataAndLabel( null,
                makeAggregationLabelDataValue( ),
                getRowHandle( ) );
    }

    /**
     * Index of the label cell with no preferred or excluded cells; -1 when every candidate column
     * is hidden.
     */
    public int getLabelCellIndex( )
    {
        return getLabelCellIndex( null, null );
    }

    /**
     * Scans cells from a start column and returns the first preferred cell, else the first visible
     * cell that is not excluded, else -1.
     */
    private int getLabelCellIndex( int[] preferredCells, int[] excludedCells )
    {
        TableHandleAdapter table = new TableHandleAdapter( (TableHandle) tableReader.getTableHandle( ) );

        int startIDx = 0;

        // In a summary table the label goes under the column of this row's group; grand totals
        // start at column 0.
        if ( tableReader.isSummaryTable( ) )
        {
            if ( birtGroupLevel < 0 )
            {
                startIDx = 0;
            }
            else
            {
                startIDx = tableReader.getColumnIndexByGroupLevel( birtGroupLevel );
            }
        }
        else if ( birtGroupLevel >= 0
                && birtGroupLevel >= tableReader.getSectionCount( ) )
        {
            // In other tables group levels at or past the section count shift the start: level 3
            // with 2 sections starts at cell 1.
            startIDx = birtGroupLevel - tableReader.getSectionCount( );
        }
        else
        {
            startIDx = 0;
        }

        int cellCount = this.getCellsCount( );
        for ( int i = startIDx; i < cellCount; i++ )
        {
            // A preferred cell wins at once, even when its column is hidden, and before the
            // excluded list is checked.
            if ( preferredCells != null )
            {
                for ( int j = 0; j < preferredCells.length; j++ )
                {
                    if ( i == preferredCells[j] )
                    {
                        return i;
                    }
                }
            }

            if ( excludedCells != null )
            {
                boolean userdef = false;
                for ( int j = 0; j < excludedCells.length; j++ )
                {
                    if ( i == excludedCells[j] )
                    {
                        userdef = true;
                        break;
                    }
                }

                if ( userdef )
                {
                    continue;
                }
            }

            if ( !table.isColumnHidden( i ) )
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reads the function name from a tag such as "ag.SUM.3", giving "SUM"; "ag.COUNT" has one dot
     * and gives "COUNT"; tags not starting with "ag." give null.
     */
    public String getFunctionName( )
    {
        String rowTag = getRowTag( );
        assert rowTag != null;

        String fuctionName = null;
        getRowChecker( );
        if ( rowTag.startsWith( "ag" + "." ) )
        {
            int fuctionNameStartIndex = rowTag.indexOf( "." );
            int fuctionNameEndIndex = rowTag.lastIndexOf( "." );

            if ( fuctionNameEndIndex > fuctionNameStartIndex )
            {
                fuctionName = rowTag.substring( fuctionNameStartIndex + 1,
                        fuctionNameEndIndex );
            }
            else
            // Tag without a parameter part
            {
                fuctionName = rowTag.substring( fuctionNameStartIndex + 1,
                        rowTag.length( ) );
            }
        }

        return fuctionName;
    }

    /**
     * Returns the text after the last dot when the tag has at least two dots: "ag.QUARTILE.3"
     * gives "3", "ag.SUM" gives null.
     */
    public String getAggrParam( )
    {
        String rowTag = getRowTag( );

        int fuctionNameStartIndex = rowTag.indexOf( "." );
        int fuctionNameEndIndex = rowTag.lastIndexOf( "." );

        String param = null;

        if ( fuctionNameEndIndex > fuctionNameStartIndex )
        {
            param = rowTag.substring( fuctionNameEndIndex + 1, rowTag.length( ) );
        }

        return param;
    }

    /**
     * Resolves the label text through the element ID stored on the row; gives "" when no ID is
     * stored or the element no longer exists.
     */
    public String getLabel( )
    {
        String labelID = (String) getRowHandle( ).getProperty( "__erni_aggregation_label_id" );
        if ( labelID != null && labelID.trim( ).length( ) > 0 )
        {
        	LabelHandle handle = (LabelHandle) getRptDesignHandle( )
        	.getElementByID(Long.parseLong(labelID) );
        	
        	if ( handle == null )
        	{
        		return "";
        	}
        	
            return handle.getText( );
        }
        else
        {
            return "";
        }
    }

    /**
     * Returns the data item in the cell only if it aggregates the target binding; empty cells and
     * cells holding a label give null.
     */
    public DataItemHandle getAggrValue( int index, String targetBindingName )
    {

        CellHelper labelCell = getCellHelper( index );
        if ( labelCell.isEmpty( ) )
        {
            return null;
        }
        DesignElementHandle e = labelCell.getElementHandle( ReportIdType.Label );
        if ( e != null )
        {
            return null;
        }

        DataItemHandle dataHandle = (DataItemHandle) labelCell.getElementHandle( ReportIdType.Data );
        if ( isAggregateOnData( dataHandle, targetBindingName ) )
        {
            return dataHandle;
        }

        return null;

    }

    /**
     * Builds the computed column for one aggregate and registers it through the data binding
     * helper, returning the handle that helper gives back, or null when a weighted average or
     * quartile has no parameter.
     */
    private ComputedColumnHandle constructExpressionHandle(
            String columnName,
            String functionName, String param, String aggregateOn, boolean asi )
            throws SemanticException
    {
        ComputedColumnHandle target = null;

        DataBindingHelper dataBinding = tableReader.getDataBindingHelper( );

        String dataType = dataBinding.getBindingDataType( columnName );

        // Names are built from the parts, e.g. SUM on "price" in group "g1" gives "SUM_price_g1",
        // and WEIGHTEDAVE weighted by "qty" gives "WEIGHTEDAVE_price_qty_g1".
        String name = functionName + "_" + columnName; //$NON-NLS-1$ 

        String weight = null;
        String quartile = null;

        String valueExpression = JSExpressionUtil.bindingName2Expression( columnName );

        if ( functionName.equalsIgnoreCase( "WEIGHTEDAVE" ) )
        {
            if ( param == null )
            {
                return null;
            }

            // For a weighted average the parameter is a binding name, turned into an expression;
            // for a quartile it is passed as given.
            weight = JSExpressionUtil.bindingName2Expression( param );

            name = name + "_" + param; //$NON-NLS-1$

        }
        else if ( functionName.equalsIgnoreCase( "QUARTILE" ) )
        {
            if ( param == null )
            {
                return null;
            }

            quartile = param;

            name = name + "_" + param; //$NON-NLS-1$

        }

        // Counts are whole numbers and variance is fractional whatever the column's own type, so
        // the source type is overridden.
        if ( functionName.equalsIgnoreCase( "COUNT" )
                || functionName.equalsIgnoreCase( "COUNTDISTINCT" ) )
        {
            dataType = "integer";
        }
        else if ( functionName.equalsIgnoreCase( "VARIANCE" ) )
        {
            dataType = "float";
        }

        if ( aggregateOn != null )
        {
            name = name + "_" + aggregateOn; //$NON-NLS-1$
        }

        ComputedColumn column = StructureFactory.createComputedColumn( );

        // The marker is applied after all suffixes, so it marks the full name.
        if ( asi )
        {
            name = TableAdapterUtil.markAsiPortalInternalUse( name, true );
        }

        // The "Expression" argument comes first; isAggregateOnData relies on that order to find
        // the aggregated column.
        AggregationArgument arg = new AggregationArgument( );
        arg.setName( "Expression" );
        arg.setValue( valueExpression );
        column.addArgument( arg );

        if ( weight != null )
        {
            arg = new AggregationArgument( );
            arg.setName( "weight" );
            arg.setValue( weight );
            column.addArgument( arg );
        }

        if ( quartile != null )
        {
            arg = new AggregationArgument( );
            arg.setName( "quart" );
            arg.setValue( quartile );
            column.addArgument( arg );

        }

        column.setName( name );
        column.setAggregateFunction( functionName );
        column.setDataType( dataType );

        if ( aggregateOn != null )
        {
            column.setAggregateOn( aggregateOn );
        }

        // Display name such as "SUM(price) On g1", or "QUARTILE(price,3)" for a grand total.
        StringBuffer displayName = new StringBuffer( functionName ).append( "(" )
                .append( columnName );

        if ( param != null )
        {
            displayName.append( "," ).append( param );
        }

        displayName.append( ")" );

        if ( aggregateOn != null )
        {
            displayName.append( " On " ).append( aggregateOn );
        }

        column.setDisplayName( displayName.toString( ) );
        target = dataBinding.getOrAddColumnBinding( column );

        return target;
    }

    /**
     * Creates the aggregate data item in a cell and returns the binding name it uses, or null when
     * no binding could be made.
     */
    private String addAggrValue( int index, String columnName,
            String aggregateOn, boolean asi, ColumnFormat format,
            String aggrFunctionName ) throws ExecutionException,
            SemanticException
    {
        // Row 0 of the detail section in the same column supplies the alignment and format to
        // copy.
        CellHelper refCell = tableReader.getDetailCell( 0, index );
        CellHelper labelCell = getCellHelper( index );
        DataItemHandle aggrValueHandle = getRowHandle( ).getElementFactory( )
                .newDataItem( null );
        // The caller's aggregateOn value is passed as the function parameter, and the group name
        // (null for the grand total) as the aggregate-on target.
        ComputedColumnHandle target = constructExpressionHandle( columnName,
                aggrFunctionName,
                aggregateOn,
                birtGroupLevel < 0 ? null
                        : tableReader.getBirtGroup( birtGroupLevel )
                                .getName( ),
                asi );
        if ( target == null )
        {
            return null;
        }
        aggrValueHandle.setResultSetColumn( target.getName( ) );

        // No label is added with the value; the cell holds only the data item.
        labelCell.addDataAndLabel( null, aggrValueHandle );

        if ( format != null )
        {
            DataItemHelper dataItemHelp = new DataItemHelper(
                    aggrValueHandle,rptDesignHandle );
            dataItemHelp.setDataFormat( format );
        }

        String refAlignment = refCell.getCellAlignment( );
        if ( refAlignment != null )
        {
            labelCell.setTextAlignment( refAlignment );
        }
        
        // Counts show integers, so the detail column's format is copied only for other functions
        // and only when no explicit format was given.
        if (!"COUNTDISTINCT".equals(aggrFunctionName)
        		&& !"COUNT".equals(aggrFunctionName)
        		&& format ==null)
             labelCell.copyDataFormat( refCell );
       

         labelCell.applyStyle( "group_aggr_cell_value",
				null );

        return target.getName( );
    }

    /**
     * Styles cells before the label cell as leading cells and empty cells after it as blanks; the
     * label cell itself is left alone here.
     */
    private void setCellStyleForAggrRow( ) throws SemanticException
    {
        int index = getLabelCellIndex( );
        for ( int i = 0; i < index; i++ )
        {
            CellHelper labelCell = getCellHelper( i );
         labelCell.applyStyle( "group_aggr_cell_front",
				null );
        }

        for ( int i = index + 1; i < getCellsCount( ); i++ )
        {
            CellHelper tempCell = getCellHelper( i );
            if ( tempCell.getElementHandle( ReportIdType.Data ) == null )
            {
                tempCell.applyStyle( "group_aggr_cell_blank",
						null );
            }
        }
    }

    /**
     * Applies cell styles first, then the row style chosen from group level, section count, footer
     * position and subclassification flag.
     */
    public void setAggrStyle( boolean isSubClassification )
            throws SemanticException
    {
        setCellStyleForAggrRow( );
        setRowStyle( birtGroupLevel,
                tableReader.getSectionCount( ),
                isFooter( ),
                isSubClassification );
    }

    /**
     * Adds an aggregation value and its label.
     * 
     * @param index
     * @param columnName
     * @param labelText
     * @param aggregateOn
     * @param format
     * @throws SemanticException
     * @throws ExecutionException
     */
    public void addAggregation( int index, String columnName, String labelText,
            String aggregateOn, ColumnFormat format ) throws SemanticException,
            ExecutionException
    {
        addAggrValue( index,
                columnName,
                aggregateOn,
                true,
                format,
                getFunctionName( ) );
        addAggrLabel( labelText );
        setAggrStyle( false );

    }

    /**
     * Adds only the value with an explicit function name and returns its binding name or null; no
     * label or row style is set, and labelText is not used.
     */
    public String addSubtotalFunction( int index, String columnName,
            String labelText, String aggregateOn, ColumnFormat format,
            String aggrFunctionName ) throws SemanticException,
            ExecutionException
    {
        return addAggrValue( index,
                columnName,
                aggregateOn,
                true,
                format,
                aggrFunctionName );
    }

    /**
     * Removes the aggregation value in the given cell.
     * 
     * @param index
     * @param temporaryIDNeedToBeRemoved
     * @return true if the row has no data item left
     * @throws SemanticException
     * @throws ExecutionException
     */
    public boolean cleanAggrValue( int index, List temporaryIDNeedToBeRemoved )
            throws SemanticException, ExecutionException
    {
        String valueNameToBeRemoved = removeAggrValue( index );
        if ( valueNameToBeRemoved != null )
        {
            temporaryIDNeedToBeRemoved.add( valueNameToBeRemoved );
        }

        // Restore the label when the label cell was cleared.
        if ( index == getLabelCellIndex( ) )
        {
            addAggrLabel( );
        }

        // If the entire row doesn't have any data item, return true.
        return isEmptyRow( );
    }

    /**
     * Clears a cell holding a data item, marks it blank and returns the item's binding name;
     * returns null and changes nothing when there is no data item.
     */
    private String removeAggrValue( int pos ) throws SemanticException
    {
        CellHelper aggrValueCell = getCellHelper( pos );
        DesignElementHandle element = aggrValueCell.getElementHandle( ReportIdType.Data );
        String columnName = null;
        if ( element != null )
        {
            columnName = ( (DataItemHandle) element ).getResultSetColumn( );
            aggrValueCell.clearContents( );
            
            aggrValueCell.applyStyle( "group_aggr_cell_blank", null );
        }
        return columnName;
    }

    /**
     * Ensures the label cell holds a label, moving one from another cell when the label cell has
     * no data item, and otherwise creating a new one.
     */
    public CellHelper getAggrLabelCell( ) throws SemanticException,
            ExecutionException
    {
        CellHelper aggrLabelCell = getCellHelper( getLabelCellIndex( ) );
        if ( aggrLabelCell.getElementHandle( ReportIdType.Label ) == null )
        {
            for ( int i = 0; i < getCellsCount( ); i++ )
            {
                if ( i == getLabelCellIndex( ) )
                {
                    continue;
                }
                CellHelper otherCell = getCellHelper( i );
                // Every other cell's label is cleared, even when it could not be moved because the
                // label cell held data.
                if ( otherCell.getElementHandle( ReportIdType.Label ) != null )
                {
                    // Move the label to the "labelPosition".
                    if ( aggrLabelCell.getElementHandle( ReportIdType.Data ) == null )
                    {
                        aggrLabelCell.copyContents( otherCell );
                        aggrLabelCell.setTextAlignment( ALIGN_DEFAULT );
                    }

                    otherCell.clearContents( );
                }
            }
        }

        if ( aggrLabelCell.getElementHandle( ReportIdType.Label ) == null )
        {
            addAggrLabel( );
        }

        return aggrLabelCell;
    }

    /**
     * If the row has no valid data item, return true.
     */
    @Override
    public boolean isEmptyRow( )
    {
        // Only cells from the label cell onward count, so data before the label column does not
        // keep the row alive.
        for ( int i = getLabelCellIndex( ); i < getCellsCount( ); i++ )
        {
            CellHelper tmpCell = getCellHelper( i );
            if ( tmpCell.getElementHandle( ReportIdType.Data, false ) != null )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A cell can take the value if it is empty, already aggregates the same column, or holds a
     * label.
     */
    public boolean canHoldAggrValue( int index, String columnName )
    {
        return getCellHelper( index ).isEmpty( )
                || getAggrValue( index, columnName ) != null
                || getCellHelper( index ).getElementHandle( ReportIdType.Label,
                        true ) != null;
    }

    /**
     * Call after labels change: the label cell is settled first, then its element ID is stored so
     * getLabel can find it; the ID is only written when the property has been defined.
     */
    public void updateAggrRow( ) throws SemanticException, ExecutionException
    {
        CellHelper labelCell = getAggrLabelCell( );
        if ( getRowHandle( ).getUserPropertyDefnHandle( "__erni_aggregation_label_id" ) != null )
        {
            DesignElementHandle labelHandle = labelCell.getElementHandle( ReportIdType.Label );
            if ( labelHandle != null )
            {
                getRowHandle( ).setProperty( "__erni_aggregation_label_id",
                        labelHandle.getID( ) );
            }
        }
    }

}
