/*
 * Wraps one column of a BIRT table design and carries each column-level edit to every place that
 * column appears: the column header, detail and footer margins, each group's header and footer
 * cell at this column's index, and the table's sort and filter property lists. Margin wrappers are
 * rebuilt from this object on every getHeader, getDetail or getFooter call, so the state they
 * share is the table handle, the column handle and columnIndex, which shift updates last.
 * Aggregations read from the margins and groups are merged by function, collapsed to an all-groups
 * marker when one function covers every group, and sorted by UI position; setAggregations writes
 * them back through layout strategy objects. Grouping, moving content into a group or header, and
 * deleting a grouped column move formats, format rules, styles and actions between detail cells
 * and group header cells.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.IVStyle;
import com.obvivio.iv.model.impl.table.aggregationstrategy.IVColumnAggrSingleRowLayout;
import com.obvivio.iv.model.impl.table.aggregationstrategy.IVGroupAggrMultiRowLayout;
import com.obvivio.iv.model.impl.table.aggregationstrategy.IVGroupAggrSingleRowLayout;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnDetail;
import com.obvivio.iv.model.table.IIVColumnFooter;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupMargin;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.model.table.aggregationstrategy.IIVColumnAggregationStrategy;
import com.obvivio.iv.model.table.aggregationstrategy.IIVGroupAggregationStrategy;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;

public class IVColumn extends IVElement implements IIVColumn
{

	/**
	 * If we have specified a group name for a subtotal, this string will be used
	 * if the aggregate should be calculated and written out for all the groups.
	 */
	private static final String ALL_GROUPS = "__aggregate_on_all_groups";

	/**
	 * A comparator which determines the order in which the aggregation definitions
	 * are stored
	 */
	private static class AggregationComparator implements Comparator
	{
		protected AggregationComparator()
		{
		}

		/**
		 * Orders by UI position ascending, with a null position counted as 0; e.g. positions 3,
		 * null and 1 sort as null, 1, 3. Pairs that are not both AggregateDefinition compare as
		 * equal, and since Collections.sort is stable they keep their list order.
		 */
		public int compare(Object aggrO1, Object aggrO2)
		{
			if(aggrO1 instanceof AggregateDefinition && aggrO2 instanceof AggregateDefinition)
			{
				AggregateDefinition aggr1 = (AggregateDefinition)aggrO1;
				AggregateDefinition aggr2 = (AggregateDefinition)aggrO2;
				int i1 = aggr1.getUIPosition() == null ? 0 : aggr1.getUIPosition().intValue();
				int i2 = aggr2.getUIPosition() == null ? 0 : aggr2.getUIPosition().intValue();
				return i1 - i2;
			}
			return 0;
		}
	}

	// INSTANCE_VARIABLES
	protected final ColumnHandle columnHandle;
	/**
	 * Not final because shift moves the column and then stores the new position here; group
	 * margins receive this value to pick this column's cell inside shared group rows.
	 */
	protected int columnIndex;
	protected final TableHandle tableHandle;
	protected final IIVTable ivTable;
	/**
	 * Replaced by setAggregation each time an enabled grand total or subtotal is applied, so only
	 * the last strategy built is kept here.
	 */
	protected IIVColumnAggregationStrategy aggColStrategy;
	protected IIVGroupAggregationStrategy aggGrpStrategy;

	// LIFECYCLE METHODS
	public IVColumn( IIVTable ivTable, int columnIndex )
	{
		super( ivTable.getDesignHandle( ) );
		this.ivTable = ivTable;
		this.tableHandle = ivTable.getTableHandle( );
		this.columnIndex = columnIndex;
		// The handle is resolved once by index; because the field is final it keeps pointing at
		// the same column element after shift reorders the table's columns.
		this.columnHandle = (ColumnHandle)tableHandle.getColumns( ).get( columnIndex );
	}

	public boolean canFormat( )
	{
		return getDetail( ).canFormat( );
	}

	// IMPLEMENTATION_METHODS
	public void clearAggregation( AggregateDefinition ad, boolean removeFromXCF ) throws IVExecutionException
	{
		// Column header and footer take only the definition, while group margins span all columns
		// and need columnIndex to reach this column's cell.
		getHeader( ).clearAggrContents( ad, removeFromXCF );
		getFooter( ).clearAggrContents( ad, removeFromXCF );

		List groups = ivTable.getAllGroups( );
		for ( int i = 0; i < groups.size( ); i++ )
		{
			IIVGroup group = (IIVGroup) groups.get( i );
			group.getHeader( ).clearAggrContents( this.columnIndex, ad, removeFromXCF );
			group.getFooter( ).clearAggrContents( this.columnIndex, ad, removeFromXCF );
		}
	}

	public void clearAggregations( String resultSetColumnName ) throws IVExecutionException
	{
		// Same fan-out as clearAggregation but keyed by binding name, so every aggregation built
		// on that binding is removed from column and group margins.
		getHeader( ).clearAggregations( resultSetColumnName );
		getFooter( ).clearAggregations( resultSetColumnName );

		List groups = ivTable.getAllGroups( );
		for ( int i = 0; i < groups.size( ); i++ )
		{
			IIVGroup group = (IIVGroup) groups.get( i );
			group.getHeader( ).clearAggregations( this.columnIndex, resultSetColumnName );
			group.getFooter( ).clearAggregations( this.columnIndex, resultSetColumnName );
		}
	}

	public void clearFormatRules( String resultSetColumnName ) throws IVExecutionException
	{
		IIVColumnDetail detailMargin = getDetail( );
		if ( null == detailMargin )
		{
			return;
		}
		// Clear rules for all rows in the same column
		if ( resultSetColumnName == null )
		{
			// With no binding name only the first detail row's cell is cleared; getFormatRules and
			// setFormatRule read and write that same cell in the null-name case.
			IIVCell cell = detailMargin.getCell( 0 );
			if ( null == cell )
			{
				return;
			}
			cell.clearFormatRules( );
			return;
		}
		// Clear rules for the specific result set row
		for ( int i = 0; i < detailMargin.getRowCount( ); i++ )
		{
			// Rows are scanned in order and only the first cell whose data item binding name
			// matches exactly, case-sensitively, is cleared; cells with no data item or no binding
			// are skipped, and an unmatched name clears nothing.
			IIVCell cell = detailMargin.getCell( i );
			IIVDataItem di = cell.getDataItem( );
			if ( null != di )
			{
				IIVColumnBinding cb = di.getColumnBinding( );
				if ( null != cb )
				{
					if ( resultSetColumnName.equals( cb.getName( ) ) )
					{
						cell.clearFormatRules( );
						return;
					}
				}
			}
		}
	}

	public void clearSortDirection( ) throws IVExecutionException
	{
		// Delegates to a table-level call that takes no column argument.
		ivTable.clearSortDirections();
	}

	public void clearViewTimeFilter( ) throws IVExecutionException
	{
		IIVFilter filter = getViewTimeFilter( );
		if ( filter != null )
			filter.clear( );
	}

	public void copyFormat( Format format ) throws IVExecutionException
	{
		// Unlike setFormat, this always updates every group header and footer at this index,
		// whatever data items the detail holds, and a null format is passed through unchecked.
		getHeader( ).setFormat( format );
		getDetail( ).copyFormat( format );
		getFooter( ).setFormat( format );

		for ( IIVGroup group : ivTable.getAllGroups( ) )
		{
			// Header
			group.getHeader( ).setFormat( format, columnIndex );
			// Footer
			group.getFooter( ).setFormat( format, columnIndex );
		}
	}

	public void copyStyleTo( IIVColumn column ) throws IVExecutionException
	{
		if (column != null)
		{
			// Copies the column element's own style, then the detail and header margins; the
			// footer is not copied. A null target makes the call do nothing.
			IVStyle.copyStyle(this.columnHandle, column.getColumnHandle( ));
			getDetail( ).copyStyleTo( column.getDetail( ) );
			getHeader( ).copyStyleTo( column.getHeader( ) );
		}
	}

	public void copyStyleTo( IIVColumn column, boolean withGroups ) throws IVExecutionException
	{
		copyStyleTo(column);

		// Copy group styles
		if ( withGroups )
		{
			for ( IIVGroup group : ivTable.getAllGroups( ) )
			{
				if ( null == group )
				{
					continue;
				}
				IIVGroupMargin groupMargin = group.getFooter( );
				if ( null != groupMargin )
				{
					// Inside each group, the cell at this column's index is copied onto the target
					// column's cell in the same group row, for footer then header.
					groupMargin.copyStyle( this.columnIndex, column.getIndex( ) );
				}
				groupMargin = group.getHeader( );
				if ( null != groupMargin )
				{
					groupMargin.copyStyle( this.columnIndex, column.getIndex( ) );
				}
			}
		}
	}

	public boolean delete( Locale locale ) throws IVExecutionException
	{
		// A grouping on this column that is not a section is dismantled first: moveToDetails reads
		// the group header cells to re-add their aggregation items to detail rows, so it has to
		// run before group.delete removes them.
		IIVGroup group = getGroup( );
		if ( group != null && !group.isSection( ) )
		{
			this.moveToDetails( group, group.getResultSetColumnName( ), locale );
			group.delete( );
		}
	
		boolean status1 = false;
		boolean status2 = false;
		boolean status3 = false;
	
		// All three margins are deleted even if an earlier one reports failure, and the column
		// element is dropped regardless; the result is true only when all three margin deletes
		// succeeded.
		status1 = getHeader( ).delete( );
		status2 = getDetail( ).delete( );
		status3 = getFooter( ).delete( );
	
		try
		{
			if ( this.columnHandle != null )
				this.columnHandle.drop( );
		}
		catch ( SemanticException e )
		{
			throw (new IVExecutionException( e ));
		}
	
		return status1 && status2 && status3;
	}

	public void deleteContent( String bindingName ) throws IVExecutionException
	{
		// Header, detail and footer rows are aligned by index, so the detail row holding the
		// binding decides which row is removed from each; an unknown binding gives a negative
		// index and nothing changes.
		int rowIndex = getDetail( ).getRowIndex( bindingName );
		if ( rowIndex >= 0 )
		{
			// Summary tables keep their header and footer rows untouched; only the detail row is
			// removed.
			if ( !tableHandle.isSummaryTable( ) )
			{
				getHeader( ).deleteContent( rowIndex );
			}
			getDetail( ).deleteContent(rowIndex);
			if ( !tableHandle.isSummaryTable( ) )
			{
				getFooter( ).deleteContent(rowIndex);
			}
		}
	}

	public void deleteContentOnly( String bindingName ) throws IVExecutionException
	{
		// Like deleteContent but the header row stays, so the caption survives; moveToGroup uses
		// this when the whole column moves into a group.
		int rowIndex = getDetail( ).getRowIndex( bindingName );
		if ( rowIndex >= 0 )
		{
			getDetail( ).deleteContent( rowIndex );
			if (!tableHandle.isSummaryTable())
				getFooter( ).deleteContent( rowIndex );
		}
	}

	public void edit(String colName, String colDisplayName, String newExpression) throws IVExecutionException
	{
		// Validate the new expression
		BirtExpressionParser brdp = ivTable.getBRDParser();
		String newColType;
		try
		{
			// The parser infers the expression's type; 'number' (exact case) and 'decimal' (any
			// case) are both stored as 'float', e.g. a type reported as 'Decimal' becomes 'float'.
			newColType = brdp.getDataType(newExpression);
			if ("number".equals(newColType))
				newColType = "float";
			if ("decimal".equalsIgnoreCase(newColType))
				newColType = "float";
		}
		catch (BirtExpressionParseException e)
		{
			throw new IVExecutionException(e);
		}

		// Check whether data types match
		String oldColType = this.getDataType();
		// The inferred type must be compatible with the column's current binding type under
		// matchingDataTypes; otherwise a localized message naming both types is raised, wrapped in
		// IVExecutionException, before anything is changed.
		if (!this.matchingDataTypes(oldColType, newColType))
		{
			BirtExpressionParseException ex = new BirtExpressionParseException(
					IVResources.getFormattedString("com.obvivio.iv.resource.Dialog", "calculationDialog.notMatchingDataTypes", //$NON-NLS-1$
							new String[] { oldColType, newColType }));
			throw new IVExecutionException(ex);
		}

		// Set the new expression
		String bindingName = this.getResultSetColumnName();
		// The detail cell keeps the readable expression text while the binding stores it as an
		// Expression of type 'bre' together with the normalized data type.
		IIVColumnBinding bindingProp = ivTable.getColumnBinding(bindingName);
		IIVCell ivCell = ivTable.getColumnByResultSetColumn(bindingName)
				.getDetail().getCell(bindingName);
		ivCell.setBrdExpression(newExpression);
		bindingProp.setExpression(new Expression(newExpression, "bre"),
				newColType);
	}

	public List getAggregations( String resultSetColumnName )
	{
		// In this IVColumn object, get IVAggregations from / forward them to:
		// 1) The Column header
		// 2) The Column footer
		// 3) For each IIVGroup
		List aggrColAggList = new ArrayList( );
		// Column-level aggregations from header and footer are gathered separately from
		// group-level ones because mergeAggregations treats the first list as already merged and
		// folds the second into it.
		List aggrHdrAggList = getHeader( ).getAggregations( resultSetColumnName );
		aggrColAggList.addAll( aggrHdrAggList );
		List aggrFtrAggList = getFooter( ).getAggregations( resultSetColumnName );
		aggrColAggList.addAll( aggrFtrAggList );
	
		List aggrGrpAggList = new ArrayList( );
		List groups = ivTable.getAllGroups( );
		for ( int i = 0; i < groups.size( ); i++ )
		{
			IIVGroup group = (IIVGroup) groups.get( i );
			List aggrGrpHdrAggList = group.getHeader( ).getAggregations( this.columnIndex, resultSetColumnName );
			aggrGrpAggList.addAll( aggrGrpHdrAggList );
	
			List aggrGrpFtrAggList = group.getFooter( ).getAggregations( this.columnIndex, resultSetColumnName );
			aggrGrpAggList.addAll( aggrGrpFtrAggList );
		}
	
		// If there are aggregations for > 1 group, that applied to all groups,
		// merge them into a single aggregation entry
		handleAllGroupMerge( aggrGrpAggList, groups );
	
		// Group entries whose function already appears at column level are folded into that entry;
		// e.g. a grand-total SUM plus a group SUM become one SUM carrying the subtotal settings.
		// The result is then ordered by UI position.
		List mergedList = mergeAggregations( aggrColAggList, aggrGrpAggList );
	
		Collections.sort( mergedList, new AggregationComparator( ) );
	
		// The list itself is read-only, but the definitions in it are the same objects the merge
		// may have altered.
		return java.util.Collections.unmodifiableList( mergedList );
	}

	public String getColumnBindingName( )
	{
		// Uses the detail margin's no-argument lookup, whereas getResultSetColumnName passes true
		// for the group-aware form.
		return this.getDetail( ).getResultSetColumnName( );
	}

	public ColumnHandle getColumnHandle( )
	{
		return this.columnHandle;
	}

	public String getDataType()
	{
		// Null when the column's binding name has no matching table binding.
		IIVColumnBinding cb = ivTable.getColumnBinding( this.getResultSetColumnName( ) );
		if (cb != null)
			return cb.getDataType();
		return null;
	}

	/**
	 * Returns java.sql.Types.OTHER when the column has no binding.
	 */
	public int getDataTypeCode( )
	{
		// Same lookup as getDataType but yields the numeric type code.
		IIVColumnBinding cb = ivTable.getColumnBinding( this.getResultSetColumnName( ) );
		if (cb != null)
			return cb.getDataTypeCode();
		else
			return Types.OTHER;
	}

	public IIVColumnDetail getDetail( )
	{
		// A new detail wrapper is created on every call, so repeated calls inside one method each
		// build their own object.
		return new IVColumnDetail( this );
	}

	public String getElementTypeString( )
	{
		return "COLUMN";
	}

	public Font getFont( long dataItemId ) throws IVExecutionException
	{
		return getDetail( ).getFont( dataItemId );
	}

	public IIVColumnFooter getFooter( )
	{
		return new IVColumnFooter( this );
	}

	public Format getFormat( )
	{
		return getDetail( ).getFormat( );
	}

	public Format getFormat( long dataItemId )
	{
		return getDetail( ).getFormat( dataItemId );
	}

	public List getFormatRules( String resultSetColumnName, Locale locale ) throws IVExecutionException
	{
		IIVColumnDetail detailMargin = getDetail( );
		if ( null == detailMargin )
		{
			return Collections.EMPTY_LIST;
		}
		// Return rules for all rows in the same column
		if ( resultSetColumnName == null )
		{
			IIVCell cell = detailMargin.getCell( 0 );
			if ( null != cell )
			{
				return cell.getFormatRules( ivTable.getColumnBindings( ), locale );
			}
			return Collections.EMPTY_LIST;
		}
		// Return rules for the specific result set row
		for ( int i = 0; i < detailMargin.getRowCount( ); i++ )
		{
			IIVCell cell = detailMargin.getCell( i );
			IIVDataItem di = cell.getDataItem( );
			if ( null != di )
			{
				IIVColumnBinding cb = di.getColumnBinding( );
				if ( null != cb )
				{
					if ( resultSetColumnName.equals( cb.getName( ) ) )
					{
						return cell.getFormatRules( ivTable.getColumnBindings( ), locale );
					}
				}
			}
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Get the group this column grouped by
	 * 
	 * @return a <code>IIVGroup</code> object
	 */
	public IIVGroup getGroup( )
	{
		// Prefers matching the group key to this column's expression and falls back to position,
		// which finds groups whose key no longer equals that expression.
		IIVGroup gp = this.getGroupByResultSet( );
		if ( gp == null )
		{
			gp = this.getGroupByPosition( );
		}
		return gp;
	}

	/**
	 * Get the group by the column position, it is useful after the report is
	 * migrated for we will modify the key of the group to the binding name which
	 * may not be appropriate
	 * 
	 * @return a IIVGroup object if group by current column position, otherwise
	 *         null
	 */
	public IIVGroup getGroupByPosition( )
	{
		// Returns the first group in table order that occupies this column index; each group is
		// wrapped afresh for the check.
		Iterator i = this.tableHandle.getGroups( ).iterator( );
		while ( i.hasNext( ) )
		{
			GroupHandle group = (GroupHandle) i.next( );
			IIVGroup ivGroup = new IVGroup( this.ivTable, group );
			if ( ivGroup.isOccupyColumn( this.columnIndex ) )
			{
				return ivGroup;
			}
		}
		return null;
	}

	/**
	 * Get the group matches the result set column expression, this will work only
	 * if column is bound.
	 * 
	 * @return a IIVGroup object if the method can find the matched group, otherwise
	 *         null
	 */
	public IIVGroup getGroupByResultSet( )
	{
		// Blank or unbound columns return null before any group is scanned. A group matches only
		// when its key expression equals the aggregate-form expression exactly, whereas isGrouped
		// also accepts a key that maps through bindingName2Expression.
		String rsColumnExpr = this.getResultSetColumnExpression( );
		if ( rsColumnExpr == null || rsColumnExpr.trim( ).length( ) <= 0 )
		{
			return null;
		}
		
		Iterator i = this.tableHandle.getGroups( ).iterator( );
		while ( i.hasNext( ) )
		{
			TableGroupHandle group = (TableGroupHandle) i.next( );
			if ( group.getKeyExpr( ).equals( rsColumnExpr ) )
			{
				return new IVGroup( this.ivTable, group );
			}
		}
		return null;
	}

	public IIVColumnHeader getHeader( )
	{
		return new IVColumnHeader( this );
	}

	/**
	 * Get the header text for the specific result set column of this IIVColumn.
	 * 
	 * @param resultSetColumnName
	 *            name of the defined result set column
	 * @param locale
	 *            locale for resource lookup
	 * @return String for the specific column
	 * @throws IVExecutionException
	 *             various exceptions
	 */
	public String getHeaderText( String resultSetColumnName, Locale locale ) throws IVExecutionException
	{
		// Header rows mirror detail rows by index, so the detail row holding the binding selects
		// the header caption; an unknown binding yields null.
		int rowIndex = getDetail( ).getRowIndex( resultSetColumnName );
		if ( rowIndex >= 0 )
		{
			return getHeader( ).getCaption( rowIndex, locale );
		}
		return null;
	}

	public long getId( )
	{
		return this.columnHandle.getID( );
	}

	public String getIId( )
	{
		// Prefixes the design element id with a slash, e.g. id 42 gives "/42".
		return "/"+String.valueOf( this.columnHandle.getID( ) );
	}

	public int getIndex( )
	{
		return this.columnIndex;
	}

	public String getName( Locale locale )
	{
		// Falls back in order: first header caption, the binding's display name, the bound name
		// (taken from the positional group when the column itself is unbound), then the column
		// element's definition name. An empty caption counts as missing, but an empty display name
		// is kept because only null moves to the next step.
		String result = this.getHeader( ).getCaption( 0, locale );
		if(result == null || result.length( ) <= 0)
		{
			String resultSetColumnName = this.getResultSetColumnName( );
			if( resultSetColumnName == null || resultSetColumnName.trim( ).length( ) <= 0)
			{
				IIVGroup group = this.getGroupByPosition( );
				if(group != null)
				{
					resultSetColumnName = group.getResultSetColumnName( );
				}
			}
			IIVColumnBinding colBinding = ivTable.getColumnBinding( resultSetColumnName );			
			if(colBinding != null)
			{
				result = colBinding.getDisplayName( );
			}
			if(result == null)
			{
				result = resultSetColumnName;
			}
		}
		
		if(result == null)
		{
			result = this.columnHandle.getDefn( ).getName( );
		}
		
		return  result;
	}

	public IIVColumn getPreviousColumn( )
	{
		// Column 0 has no previous column and gets null.
		if ( columnIndex > 0 )
			return ivTable.getColumn( columnIndex - 1 );
		return null;
	}

	public String getResultSetColumnExpression( )
	{
		String columnBinding = this.getDetail( ).getResultSetColumnName( true );
		if (columnBinding == null )
			return null;
		
		// The binding name is turned into its aggregate-form expression, the form compared against
		// group keys and filters and written as sort keys elsewhere in this class.
		return JSExpressionUtil.bindingName2AggrExpression( columnBinding );
	}

	public String getResultSetColumnName( )
	{
		return this.getDetail( ).getResultSetColumnName( true );
	}

	public String getResultSetColumnName( boolean bindForGroup )
	{
		return this.getDetail( ).getResultSetColumnName( bindForGroup );
	}

	public String getSortDirection( long dataItemId )
	{
		String resultSetColumnName = null;
		// A positive data item id selects that item's binding; zero or negative uses the column's
		// own binding.
		if (dataItemId > 0)
			resultSetColumnName = getDetail().getDataItem(dataItemId).getColumnBinding().getName();
		else
			resultSetColumnName = this.getResultSetColumnName();
		PropertyHandle pHandle = this.tableHandle.getPropertyHandle( "sort" );
		if ( pHandle != null )
		{
			for ( Iterator i = pHandle.iterator( ); i.hasNext( ); )
			{
				SortKeyHandle skh = (SortKeyHandle) i.next( );
				// Sort keys are expressions; compare them by binding name
				String expKey = JSExpressionUtil.expression2BindingName( skh.getKey( ) );
				if ( expKey != null && expKey.equals( resultSetColumnName ) )
				{
					return skh.getDirection( );
				}
			}
		}
		return null;
	}

	public int getSpanCount( )
	{
		this.getHeader( );
		// Span is the widest column span among detail cells and at least 1; e.g. cells spanning 1,
		// 3 and 2 give 3. Null cells are skipped.
		int spanCount = 1;
		// Get the slave column count
		IIVColumnDetail detail = this.getDetail( );
		for ( int r = 0; r < detail.getRowCount( ); r++ )
		{
			IIVCell cell = detail.getCell( r );
			if ( cell == null )
			{
				continue;
			}
			if ( cell.getColumnSpan( ) > spanCount )
			{
				spanCount = cell.getColumnSpan( );
			}
		}
		return spanCount;
	}

	public boolean getSuppressDuplicates( )
	{
		return this.columnHandle.suppressDuplicates( );
	}

	public IIVTable getTable( )
	{
		return this.ivTable;
	}

	public String getUnit( )
	{
		// Yields an empty string rather than null when no width is set, which setWidth(double,
		// Locale) then treats as inches.
		DimensionValue dValue = (DimensionValue) this.columnHandle.getProperty( "width" );
		if ( dValue == null )
			return "";

		return dValue.getUnits( );
	}

	public IIVFilter getViewTimeFilter( )
	{
		PropertyHandle pHandle = this.tableHandle.getPropertyHandle( "filter" );
		if ( pHandle == null )
			return null;

		IIVFilter result = null;
		String resultSetColumnName = this.getResultSetColumnExpression( );
		// Takes the first table filter that matches this column's expression and is a view-time
		// filter but not top/bottom. If that first match is an advanced filter the whole lookup
		// returns null instead of searching further, so a later simple filter on the column is not
		// returned.
		for ( Iterator i = pHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( this.designHandle, i.next( ) );
			if ( filter.isMatched( resultSetColumnName ) )
			{
				if ( filter.isViewTimeFilter( )
						&& !filter.isViewTimeTopBottomFilter( ) )
				{
					if ( filter.isViewTimeAdvancedFilter( ) )
					{
						// advanced filter should not be contained here
						return null;
					}
					result = filter;
					break;
				}
			}
		}	
		return result;
	}

	/**
	 * Get viewtime top bottom filter of the column
	 * 
	 * @return viewtime top bottom filter object if there is such one, otherwise
	 *         null
	 */
	public IIVFilter getViewTimeTopBottomFilter( )
	{
		PropertyHandle pHandle = tableHandle.getPropertyHandle( "filter" );
		if ( pHandle == null )
			return null;

		IIVFilter result = null;
		String resultSetColumnName = this.getResultSetColumnExpression( );
		// Same scan as getViewTimeFilter but keeps only top/bottom view-time filters and has no
		// advanced-filter exclusion.
		for ( Iterator i = pHandle.iterator( ); i.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( this.designHandle, i.next( ) );
			if ( filter.isMatched( resultSetColumnName ) )
			{
				if ( filter.isViewTimeFilter( )
						&& filter.isViewTimeTopBottomFilter( ) )
				{
					result = filter;
					break;
				}
			}
		}	
		return result;
	}

	public boolean getVisibility( )
	{
		return super.isVisible( this.columnHandle );
	}

	public double getWidth( )
	{
		// Returns -1 when no width is set; otherwise the raw measure in whatever unit is stored,
		// e.g. 2.5 for a width of 2.5cm, with no unit conversion.
		DimensionValue dValue = (DimensionValue) this.columnHandle.getProperty( "width" );
		if ( dValue == null )
		{
			return -1;
		}
	
		if ( !dValue.getUnits( ).equalsIgnoreCase( "in" ) )
		{
		}
	
		return dValue.getMeasure( );
	}

	public void group( String groupType, String groupInterval, double groupSize,
			Locale locale, int insertPos ) throws IVExecutionException
	{
		// The group wrapper starts without a handle; create builds the group element with this
		// column's binding as name and its aggregate-form expression as key, placed at insertPos.
		IIVGroup group = new IVGroup( this.ivTable, null );
		String bindingName = this.getResultSetColumnName( );
		String resultSetColumnName = this.getResultSetColumnExpression( );
		// Week grouping names the group with the binding from Utility.getWeekGroupBindName instead
		// of the plain binding; the key expression is the same.
		if ( groupType != null
				&& groupType.equalsIgnoreCase( "week" ) )
			group.create( Utility.getWeekGroupBindName( bindingName ),
					resultSetColumnName,
					this.columnIndex,
					insertPos );
		else
			group.create( bindingName,
					resultSetColumnName,
					this.columnIndex,
					insertPos );

		// Copy sort from table property
		PropertyHandle sortProp = tableHandle.getPropertyHandle( "sort" ); //$NON-NLS-1$
		// If the table already sorts on the key expression (compared ignoring case), the new group
		// takes that direction from the first such key; any direction other than exactly 'asc'
		// counts as descending.
		if ( sortProp != null )
		{
			for ( Iterator iterator = sortProp.iterator( ); iterator.hasNext( ); )
			{
				SortKeyHandle sortKey = (SortKeyHandle) iterator.next( );
				boolean ascending = "asc".equals( sortKey.getDirection( ) );
				if ( sortKey.getKey( ).equalsIgnoreCase( resultSetColumnName ) )
				{
					group.sort( ascending );
					break;
				}
			}
		}

		// Set group header style from detail
		IIVColumnDetail detail = getDetail();
		// The group header key cell takes its style from the first detail cell, so this step
		// expects the detail margin to have at least one cell.
		IIVCell srcCell = detail.getCell(0);
		IIVCell destCell = group.getHeader().getKeyCell();
		srcCell.copyStyleTo(destCell);

		// Add group header format
		Format fmt = this.getFormat( );
		if ( fmt != null )
		{
			group.getHeader( ).setFormat( fmt, this.columnIndex );
		}

		// Add group header formatting rules
		List rules = getFormatRules( bindingName, locale );
		if ( rules != null )
		{
			for ( int i = 0; i < rules.size( ); i++ )
			{
				group.getHeader( )
						.setFormatRule( (FormatRule) rules.get( i ),
								this.columnIndex,
								ivTable.getColumnBindings(),
								locale );
			}
		}

		// Add group key data item
		IIVCell cell = getDetail( ).getCell( bindingName );
		// Action and map rules are copied to the group key data item before the detail cell is
		// hidden; when no detail cell holds the binding, nothing is copied or hidden.
		if ( cell != null )
		{
			ActionHandle action = cell.getDataItem( )
					.getDataItemHandle( )
					.getActionHandle( );
			if ( action != null )
			{
				group.getHeader( )
						.getKeyDataItem( )
						.copyAction( action );
			}
			cell.getDataItem( ).copyMapRules( group.getHeader( )
					.getKeyDataItem( ) );
			// Hide the detail cell rather than removing it
			cell.setVisibility( false );
		}

		// Check and setup time group
		group.setInterval( groupType, groupInterval, groupSize, locale );
	}

	private void handleAllGroupMerge(List aggrGrpAggList, List groups)
	{
		// If there are > 1 groups in entire report, and more than one aggregation
		// function is applied to them, merge them and map to 'All Groups' 
		if(groups.size() <= 1)
			return;
		
		// Build a hashmap of aggregation function names to group names
		Map funcToGrpNameMap = new HashMap();
		for(Iterator iter = aggrGrpAggList.iterator(); iter.hasNext(); )
		{
			AggregateDefinition aggr = (AggregateDefinition)iter.next();
			
			AggregateSetting setting = aggr.getSubTotal();
			String func = aggr.getFunc();
			// Each group-level definition here must carry a subtotal setting, since its group name
			// is read without a check.
			String groupName = setting.getGroupName();
			List l = (List)funcToGrpNameMap.get(func);
			if (l == null)
				l = new ArrayList();
			l.add(groupName);
			funcToGrpNameMap.put(func, l);
		}
		
		// Check to see if we need to merge any
		for(Iterator iter = funcToGrpNameMap.keySet().iterator();iter.hasNext();)
		{
			// Get the aggregation function
			String func = (String)iter.next();
			// Get all the group names for which this aggregation function is used
			List groupNames = (List)funcToGrpNameMap.get(func);
			// Is this function used for all groups?
			if(groupNames.size() == groups.size())
			{
				// Remove subsequent Agg defs. here and just put one for 'All' groups
				boolean one = false;
				// When a function's name count equals the number of groups, its first entry is
				// renamed to ALL_GROUPS and later entries of that function are removed from the
				// list; in the example only SUM collapses, leaving one SUM for all groups and
				// COUNT on A.
				for(Iterator iter2 = aggrGrpAggList.iterator(); iter2.hasNext(); )
				{
					AggregateDefinition aggr = (AggregateDefinition)iter2.next();
					String f = aggr.getFunc();
					if(func.equals(f))
					{
						if (one == true)
							iter2.remove();
						else 
						{
						    aggr.getSubTotal().setGroupName(ALL_GROUPS);
						    one = true;
						}
					}
				}
			}
		}
	}

	public boolean hasBoundedColumn( )
	{
		// True only when the bound name is non-blank and the table has a binding with that name.
		String resultSetColumnName = this.getResultSetColumnName( );
		if ( resultSetColumnName == null
				|| resultSetColumnName.trim( ).length( ) <= 0 )
		{
			return false;
		}
		return ivTable.getColumnBinding( resultSetColumnName ) != null;
	}

	public void hide( ) throws IVExecutionException
	{
		// Visibility is set on the column element only; margins and group cells are not touched.
		this.setVisibilityProperty( this.columnHandle, false );
	}

	/**
	 * Inserts content into this IIVColumn and copies the style of the previous
	 * column, if any.
	 * 
	 * @param caption
	 *            caption text to insert
	 * @param resultSetColumnName
	 *            resultSetColumnName to insert
	 * @throws IVExecutionException
	 *             various exceptions
	 */
	public void insert( String caption, String resultSetColumnName )
			throws IVExecutionException
	{
		// Detail gets the bound content and header the caption, then the previous column's style,
		// if any, overwrites this column's element, detail and header styles.
		getDetail( ).insert( resultSetColumnName );
		getHeader( ).insert( caption );

		IIVColumn prevColumn = getPreviousColumn( );
		if ( prevColumn != null )
		{
			// Copy style from previous sibling column
			prevColumn.copyStyleTo( this );
		}
	}

	private boolean isDatatypeNumeric(String dataType)
	{
		// Exact, case-sensitive match against three type names, so 'Float' is not treated as
		// numeric here.
		return (dataType.equals("float")
				|| dataType.equals("decimal") 
				|| dataType.equals("integer"));
	}

	public boolean isEditableExpression()
	{
		// Unbound columns are not editable; a readable expression already on the detail cell makes
		// the column editable without looking at the binding script.
		String resultSetColumnName = this.getResultSetColumnName();
		IIVColumnBinding cb = ivTable.getColumnBinding(resultSetColumnName);
		if(cb == null)
			return false;
		// Does detailMargin cell has an expression?
		IIVCell cell = this.getDetail().getCell(resultSetColumnName);
		if(cell.getBrdExpression() != null)
			return true;
		
		String jsExpr = cb.getExpression();
		if(jsExpr == null)
			return false;
		
		// Is it one of the simple Javascript expr?
		BirtExpressionParser brdp = ivTable.getBRDParser();
		try
		{
			// A binding script is editable only if it converts to a readable expression that is
			// not wrapped as Javascript{...}; a script that cannot be converted is not editable.
			String brdExpr = brdp.convertJSToBrd(jsExpr);
			if (brdExpr.startsWith("Javascript{") && brdExpr.endsWith("}")) 
				return false;
		}
		catch(BirtExpressionParseException e)
		{
			// Expressions that cannot be converted are not editable
			return false;
		}
		
		return true;
	}

	public boolean isGrouped( )
	{
		String resultSetColumnExpression = this.getResultSetColumnExpression( );
		if( resultSetColumnExpression == null || resultSetColumnExpression.length( ) <= 0)
		{
			// Unbound columns fall back to positional group membership.
			IIVGroup group = this.getGroupByPosition( );
			return group != null;
		}
		
		boolean result = false;
		Iterator i = this.tableHandle.getGroups( ).iterator( );
		while ( i.hasNext( ) )
		{
			TableGroupHandle group = (TableGroupHandle) i.next( );
			// A group counts if its key equals this column's expression, or if the key with its
			// first and last characters removed, passed through bindingName2Expression, equals it.
			if ( group.getKeyExpr( ) != null
					&& ( group.getKeyExpr( ).equals( resultSetColumnExpression )
					|| JSExpressionUtil
							.bindingName2Expression(
									group.getKeyExpr( )
											.substring( 1,
													group.getKeyExpr( ).length( )
															- 1) )
							.equals( resultSetColumnExpression ) ) )
			{
				result = true;
				break;
			}
		}
		return result;
	}

	protected boolean matchingDataTypes(String oldType, String newType)
	{
		// First check to see if both types are in our list of numeric type
		if((this.isDatatypeNumeric(oldType) && this.isDatatypeNumeric(newType)))
			return true;
		
		// Check to see if both types are exactly the same
		return oldType.equalsIgnoreCase(newType);
	}

	private void mergeAggrDefn(AggregateDefinition self,
			AggregateDefinition other)
	{

		// If subtotal does not exist, or is not enabled, return without changes
		if (other.getSubTotal() == null
				|| (other.getSubTotal().getEnable() == null || (other
						.getSubTotal().getEnable()).booleanValue() == false))
			return;

		// Use the subtotal details from other.
		self.getSubTotal().setEnable(Boolean.TRUE);
		self.getSubTotal()
				.setShowInFooter(other.getSubTotal().getShowInFooter());
		self.getSubTotal().setGroupName(other.getSubTotal().getGroupName());
		self.setSortDir(other.getSortDir());
	}

	private List mergeAggregations( List aggregations, List aggrGrpAggList )
	{
		// If either list is empty the other one is returned as is, without copying.
		if ( aggregations.size( ) == 0 )
			return aggrGrpAggList;

		if ( aggrGrpAggList.size( ) == 0 )
			return aggregations;

		// We can assume that the aggregations from the column header / footer are
		// already merged
		// we'll just have to compare the aggrGrpAggList aggregations with the
		// aggregations from the column header / footer
		List mergedList = new ArrayList( );
		mergedList.addAll( aggregations );

		// Iterate through aggrGrpAggList entries
		for ( Iterator iter = aggrGrpAggList.iterator( ); iter.hasNext( ); )
		{
			// Determine if there is a conflicting aggregation in
			// aggregations from the column header / footer
			// Conflict is determined by if the 2 have the same function
			boolean conflict = false;
			AggregateDefinition aggregation = (AggregateDefinition) iter.next( );
			// Each group entry is folded into the first column entry with the same function,
			// ignoring case, and then dropped; unmatched group entries are appended after the
			// column entries. E.g. column [SUM] and group [sum on G, AVG] give [SUM with subtotal
			// on G, AVG].
			for ( Iterator iter2 = aggregations.iterator( ); iter2.hasNext( ); )
			{
				AggregateDefinition firstAggr = (AggregateDefinition) iter2.next( );

				if ( aggregation.getFunc( ).equalsIgnoreCase( firstAggr.getFunc( ) ) )
				{
					conflict = true;
					// Merge rather than conflict
					mergeAggrDefn( firstAggr, aggregation );
					break;
				}
			}
			if ( !conflict )
			{
				mergedList.add( aggregation );
			}
		}
		return mergedList;
	}

	
	/**
	 * Move the aggregation to the related data items in detail Note: the
	 * aggregations should be moved before set the aggregation contents to empty
	 */
	private void moveToDetails( IIVGroup group, String keyColumnName, Locale locale ) throws IVExecutionException
	{
		// Only group header rows with more than one cell are scanned, and cell position c in such
		// a row is taken as table column index c when choosing where the content is re-added.
		int rowCount = group.getHeader( ).getNumberOfRows( );
		for ( int r = 0; r < rowCount; r++ )
		{
			int colNum = group.getHeader( ).getRow( r ).getCells( ).getCount( );
			// Group header have cells more than 1 which is used to show aggregation
			// on it
			if ( colNum > 1 )
			{
				for ( int c = 0; c < colNum; c++ )
				{
					IIVCell cell = group.getHeader( ).getCell( r, c );
					String gbCName = null;
					IIVColumnBinding cb = null;
					if ( cell.getDataItem( ) != null )
					{
						cb = cell.getDataItem( ).getColumnBinding( );
						gbCName = ( cb == null ) ? null : cb.getName( );
					}

					if ( gbCName != null ) // There is a data item in the group header
					{
						// The group key's own binding is skipped because the group header shows it
						// as the key; every other bound item is re-added to the detail of column
						// c.
						if( !gbCName.equalsIgnoreCase( keyColumnName ))
						{
							IIVColumn col = this.ivTable.getColumn( c );
							// The binding is added to the detail first so that the lookup by name
							// below finds the new cell to receive the data item's format, rules,
							// style and action.
							col.getDetail( ).addContent( this.ivTable.getColumnBinding( gbCName ) );
							IIVDataItem gbCellDI = cell.getDataItem( );
							if ( gbCellDI != null )
							{
								// Copy format
								col.getDetail( ).setFormat( gbCellDI.getFormat( ) );
	
								// Copy format rules
								List rules = gbCellDI.getFormatRules( this.ivTable.getColumnBindings( ),
										locale );
								if ( rules != null )
								{
									for ( int i = 0; i < rules.size( ); i++ )
									{
										col.setFormatRule( (FormatRule) rules.get( i ),
												locale,
												gbCName );
									}
								}
								// Copy style and action
								if ( null != col.getDetail( ).getCell( gbCName ) )
								{
									gbCellDI.copyStyleTo( col.getDetail( )
											.getCell( gbCName )
											.getDataItem( ) );
									gbCellDI.copyAction( col.getDetail( )
											.getCell( gbCName )
											.getDataItem( ) );
								}
							}
							// Each column that receives content has duplicate suppression switched
							// off, and the group cell's style is copied onto the new detail cell.
							col.setSuppressDuplicates( false );
							cell.copyStyleTo( col.getDetail( ).getCell( gbCName ) );
						}
					}
				}
			}
		}
	}

	public void moveToGroup(String groupName, int row, Locale locale, long dataItemId) throws IVExecutionException
	{
		// An unknown group name falls back to the table's last group; when that header has no cell
		// at this row and column index the call does nothing.
		IIVGroup group = ivTable.getGroupByName(groupName);
		if (null == group)
			group = ivTable.getLastGroup();
		IIVCell groupCell = group.getHeader().getCell(row, this.columnIndex);
		if (null == groupCell)
			return;

		// Insert the cell
		// content with formatting.
		String bindName = null;
		// A positive data item id moves that single item's binding; zero or negative moves the
		// column's own binding.
		if (dataItemId > 0)
			bindName = getDetail().getDataItem(dataItemId).getColumnBinding().getName();
		else
			bindName = this.getResultSetColumnName();
		this.getHeaderText(bindName, locale);
		groupCell.insertDataItem(bindName);
		// Styles come from the first detail cell; the cell-level format is set only when the
		// inserted item is the group cell's only data item.
		if (getDetail().getCell(0) != null)
		{
			// Copy styles on the detail margin (not for individual data items,
			// since detail margin could have more than one)
			getDetail().getCell(0).copyStyleTo(groupCell);

			if (groupCell.getDataItems().size() == 1)
				groupCell.setFormat(getDetail().getCell(0).getFormat());

			// Copy format and action on the data item (not for all data items)
			IIVDataItem srcDetailDataItem = getDetail().getCell(0).getDataItem();
			// The inserted item gets the first detail data item's format and action; format rules
			// are copied from the detail afterwards.
			if (srcDetailDataItem != null)
			{
				groupCell.getDataItem(bindName).setFormat(
						srcDetailDataItem.getFormat());
				srcDetailDataItem.copyAction(groupCell.getDataItem(bindName));
			}
		}
		List rules = getFormatRules(bindName, locale);
		if (rules != null)
		{
			for (int i = 0; i < rules.size(); i++)
				groupCell.setFormatRule( (FormatRule) rules.get( i ),
						ivTable.getColumnBindings( ), locale );
		}

		// Clear aggregation
		this.clearAggregations(bindName);

		// Delete in details (only when the whole column is moved)
		if (dataItemId > 0)
			getDetail().getDataItem(dataItemId).getColumnBinding().getName();
		else 
			this.deleteContentOnly(bindName);

		// Afterwards, if the innermost grouped column lies to the left, this column is shifted to
		// just right of it; e.g. innermost grouped at index 1 and this column at 4 moves this
		// column to index 2.
		IIVColumn moveToRightClosestGroupedColumn = ivTable.getInnerMostGroupedColumn();
		if (moveToRightClosestGroupedColumn != null
				&& moveToRightClosestGroupedColumn.getIndex() < this.columnIndex)
		{
			this.shift(moveToRightClosestGroupedColumn.getIndex() + 1);
		}
	}

	public void moveToHeader( int row, Locale locale, long dataItemId )
			throws IVExecutionException
	{
		// Copies the binding into the header cell at the given row with the first detail cell's
		// style, format, data item format and action plus its format rules; unlike moveToGroup it
		// leaves detail content and aggregations in place. A missing header cell makes the call do
		// nothing.
		IIVCell headerCell = this.getHeader( ).getCell( row );
		if ( headerCell == null )
		{
			return;
		}
		// Insert content with formatting.
		String bindName = null;
		if (dataItemId > 0)
			bindName = getDetail().getDataItem(dataItemId).getColumnBinding().getName();
		else
			bindName = this.getResultSetColumnName();
		headerCell.insertDataItem( bindName );
		if ( getDetail( ).getCell( 0 ) != null )
		{
			/** for title cell, the style and format will be put on the cell */
			getDetail( ).getCell( 0 ).copyStyleTo( headerCell );
			headerCell.setFormat( getDetail( ).getCell( 0 ).getFormat( ) );
			if ( headerCell.getDataItem( ) != null
					&& getDetail( ).getCell( 0 ).getDataItem( ) != null )
			{
				headerCell.getDataItem( ).setFormat( getDetail( ).getCell( 0 )
						.getDataItem( )
						.getFormat( ) );
				getDetail( ).getCell( 0 )
						.getDataItem( )
						.copyAction( headerCell.getDataItem( ) );
			}
		}
		List rules = this.getFormatRules( bindName, locale );
		if ( rules != null )
		{
			for ( int i = 0; i < rules.size( ); i++ )
			{
				headerCell.setFormatRule( (FormatRule) rules.get( i ),
						this.ivTable.getColumnBindings( ),
						locale );
			}
		}
	}

	private void setAggregation( AggregateDefinition ad, String resultSetColumnName )
			throws IVExecutionException
	{

		// A null enable flag counts as disabled, and grand total and subtotal are handled
		// independently, so one definition can produce both. The definition must carry both
		// settings.
		boolean columnAggregation = ( ad.getGrandTotal( ).getEnable( ) == null ? false
				: ad.getGrandTotal( ).getEnable( ).booleanValue( ) );
		boolean groupAggregation = ( ad.getSubTotal( ).getEnable( ) == null ? false
				: ad.getSubTotal( ).getEnable( ).booleanValue( ) );

		IVAggregation aggr = new IVAggregation( ad, this.tableHandle, resultSetColumnName );
		if ( columnAggregation )
		{
			// Create a strategy
			this.aggColStrategy = new IVColumnAggrSingleRowLayout( this );
			this.aggColStrategy.setAggregation( aggr );
		}
		if ( groupAggregation )
		{
			String groupName = ad.getSubTotal( ).getGroupName( );
			// A null or empty subtotal group name ends the call after any grand total has already
			// been placed.
			if ( groupName == null || groupName.equals( "" ) )
				return;

			List groups = new ArrayList( );
			// ALL_GROUPS expands to every table group; any other name resolves to one group
			// through getGroupByName.
			if ( groupName.equals( ALL_GROUPS ) )
			{
				List allGroups = this.ivTable.getAllGroups( );
				groups.addAll( allGroups );
			}
			else
			{
				groups.add( ivTable.getGroupByName( groupName ) );
			}
			for ( Iterator iter = groups.iterator( ); iter.hasNext( ); )
			{
				IIVGroup group = (IIVGroup) iter.next( );
				// Summary tables use the multi-row group layout, other tables the single-row
				// layout; a fresh strategy is built for each group and only the last one stays in
				// the field.
				if ( this.getTable( ).getTableHandle( ).isSummaryTable( ) )
				{
					this.aggGrpStrategy = new IVGroupAggrMultiRowLayout( group );
				}
				else
				{
					this.aggGrpStrategy = new IVGroupAggrSingleRowLayout( group );
				}
				this.aggGrpStrategy.setAggregation( aggr, this );
			}

		}
	}

	public void setAggregations( List aggregations, String resultSetColumnName )
			throws IVExecutionException
	{

		// Each definition is applied in list order; an empty list changes nothing.
		if ( aggregations.size( ) > 0 )
		{
			for ( Iterator iter = aggregations.iterator( ); iter.hasNext( ); )
			{
				AggregateDefinition ad = (AggregateDefinition) iter.next( );
				this.setAggregation( ad, resultSetColumnName );
			}
		}
	}

	public void setAlignment( String alignment ) throws IVExecutionException
	{
		// Null alignment is ignored. The header is set before the column element's textAlign, so
		// if that property is rejected the header has already changed while detail, footer and
		// groups have not.
		if ( alignment == null )
			return;

		this.getHeader( ).setAlignment( alignment );
		try
		{
			this.columnHandle.setProperty( "textAlign", alignment );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
		this.getDetail( ).setAlignment( alignment );
		this.getFooter( ).setAlignment( alignment );
		
		for(IIVGroup group : ivTable.getAllGroups( ))
		{
			if ( null == group )
			continue;
	
			group.setAlignment(this.columnIndex, alignment);
		}
	}

	public void setBrdExpression( String expression ) throws IVExecutionException
	{
		getDetail( ).setBrdExpression( expression );
	}

	public void setFont( Font font, long dataItemId ) throws IVExecutionException
	{
		if ( font == null )
			return;
		
		// Id -1 targets the whole detail margin; any other id targets that single data item if it
		// exists. Group margins receive the same id and update their cell at this column's index.
		if (dataItemId == -1) // Use dataItemId -1 to set the entire column
			getDetail().setFont(font);
		else
		{
			IIVDataItem d = getDetail().getDataItem( dataItemId );
			if (d != null)
				d.setFont(font);
		}

		for ( IIVGroup group : ivTable.getAllGroups( ) )
		{
			if ( null == group )
			{
				continue;
			}
			IIVGroupMargin groupMargin = group.getFooter( );
			if ( null != groupMargin )
			{
				groupMargin.setFont( font, this.columnIndex, dataItemId );
			}
			groupMargin = group.getHeader( );
			if ( null != groupMargin )
			{
				groupMargin.setFont( font, this.columnIndex, dataItemId );
			}
		}
	}

	public void setFont( JSONObject fontData, JSONObject fontStyleData, long dataItemId )
			throws IVExecutionException
	{
		// If table is a summary table, don't add font to table elements
		if (this.getTable().getTableHandle().isSummaryTable() == false)
		{
			if (dataItemId == -1) // Use dataItemId -1 to set the entire column
				getDetail().setFont(fontData, fontStyleData);
			else
			{
				IIVDataItem d = getDetail().getDataItem( dataItemId );
				d.setFont(fontData, fontStyleData);
			}
		}

		for ( IIVGroup group : ivTable.getAllGroups( ) )
		{
			if ( null == group )
			{
				continue;
			}
			IIVGroupMargin groupMargin = group.getFooter( );
			if ( null != groupMargin )
			{
				groupMargin.setFont( fontData, fontStyleData, this.columnIndex );
			}
			groupMargin = group.getHeader( );
			if ( null != groupMargin )
			{
				groupMargin.setFont( fontData, fontStyleData, this.columnIndex );
			}
		}
	}

	public void setFormat( Format format ) throws IVExecutionException
	{
		if ( format == null )
			return;

		this.getHeader( ).setFormat( format );
		this.getDetail( ).setFormat( format );
		this.getFooter( ).setFormat( format );

		// Group margins are updated only when the detail holds no data items; when items exist,
		// group cells keep their current formats.
		if ( this.getDetail( ).getDataItems( ).size( ) == 0)
		{
			// The format should be put on all data items in all groups
			for ( IIVGroup group : ivTable.getAllGroups( ) )
			{
				// Header
				group.getHeader( ).setFormat( format, this.columnIndex );
				// Footer
				group.getFooter( ).setFormat( format, this.columnIndex );
			}

		}
	}

	public void setFormatRule( FormatRule rule, Locale locale, String resultSetColumnName )
			throws IVExecutionException
	{
		IIVColumnDetail detailMargin = getDetail( );
		if ( null == detailMargin )
		{
			return;
		}
		// Set rules for all rows in the same column
		if ( resultSetColumnName == null )
		{
			// A null name puts the rule on the first detail cell; otherwise only the first cell
			// whose binding name matches exactly gets it, and an unmatched name changes nothing.
			IIVCell cell = detailMargin.getCell( 0 );
			if ( null == cell )
			{
				return;
			}
			cell.setFormatRule( rule, ivTable.getColumnBindings( ), locale );
			return;
		}
		// Set rule for the specific result set row
		for ( int i = 0; i < detailMargin.getRowCount( ); i++ )
		{
			IIVCell cell = detailMargin.getCell( i );
			IIVDataItem di = cell.getDataItem( );
			if ( null != di )
			{
				IIVColumnBinding cb = di.getColumnBinding( );
				if ( null != cb )
				{
					if ( resultSetColumnName.equals( cb.getName( ) ) )
					{
						cell.setFormatRule( rule, ivTable.getColumnBindings( ), locale );
						return;
					}
				}
			}
		}
	}

	public void setSuppressDuplicates( boolean suppressDuplicates )
	{
		if ( this.columnHandle != null )
			this.columnHandle.setSuppressDuplicates( suppressDuplicates );
	}

	public void setViewTimeFilter( FilterCondition fc ) throws IVExecutionException
	{
		// Replaces the condition of this column's simple view-time filter, or appends fc as a new
		// table filter when none is found, including when getViewTimeFilter gave null because an
		// advanced filter matched first.
		IIVFilter filter = this.getViewTimeFilter( );
		if ( filter == null )
		{
			PropertyHandle pHandle = this.tableHandle.getPropertyHandle( "filter" );
			try
			{
				pHandle.addItem( fc );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			filter.setFilterConditionHandle( fc );
		}
	}

	public void setWidth( double width, Locale locale ) throws IVExecutionException
	{
		try
		{
			// Zero or negative clears the width; otherwise the number is joined with the current
			// unit, defaulting to 'in', e.g. 3.0 with a stored 'cm' gives "3.0cm".
			if ( width <= 0 )
			{
				this.columnHandle.setProperty( "width", null );
			}
			else
			{
				String unit = this.getUnit( );
				if (unit.equals(""))
					unit = "in";
				this.columnHandle.setProperty( "width", width + unit );
			}
	
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void setWidth( double width, String unit, Locale locale ) throws IVExecutionException
	{
		try
		{
			// Same clearing rule as the other setWidth, but the given unit is used as passed, e.g.
			// 2.0 with 'pt' gives "2.0pt".
			if ( width <= 0 )
			{
				this.columnHandle.setProperty( "width", null );
			}
			else
			{
				this.columnHandle.setProperty( "width", width + unit );
			}
	
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	public void shift( int targetIndex ) throws IVExecutionException
	{
		// Targets outside the column range, or equal to the current index, are ignored.
		if ( targetIndex < 0
				|| targetIndex >= this.tableHandle.getColumnCount( )
				|| this.columnIndex == targetIndex )
			return;

		try
		{
			// The design column moves first, then header, footer, detail and each group's cells
			// while columnIndex still holds the old position as the source index; that is why the
			// field is updated only at the end.
			this.tableHandle.getColumns( )
					.shift( this.columnHandle, targetIndex );
		}
		catch ( ContentException e )
		{
			throw new IVExecutionException( e );
		}
		this.getHeader( ).shift( targetIndex );
		this.getFooter( ).shift( targetIndex );
		this.getDetail( ).shift( targetIndex );

		for ( IIVGroup group : ivTable.getAllGroups( ) )
		{
			if ( null == group )
			{
				continue;
			}

			group.shift( this.columnIndex, targetIndex );
		}

		// Sync group by column position
		IIVGroup target = this.getGroupByPosition( );
		if ( target != null )
		{
			IIVGroup moveTo = this.ivTable.getColumn( targetIndex )
					.getGroupByPosition( );
			if ( moveTo != null )
			{
				target.shift( moveTo );
			}
		}
		this.columnIndex = targetIndex;
	}

	public void show() throws IVExecutionException
	{
		this.setVisibilityProperty(this.columnHandle, true);
	}

	public void sort( boolean ascending, boolean clearExisting, long dataItemId ) throws IVExecutionException
	{
		if ( clearExisting )
		{
			clearSortDirection( );
		}
		// The key is appended after existing sort keys unless clearExisting removes them first;
		// getSortDirection reports the first matching key, so an earlier key for the same binding
		// wins there.
		String direction = ( ascending ) ? "asc" : "desc";
		PropertyHandle pHandle = this.tableHandle.getPropertyHandle( "sort" );
		SortKey sort = StructureFactory.createSortKey( );
		
		if (dataItemId > 0)
		{
			String bindName = getDetail().getDataItem(dataItemId).getColumnBinding().getName();
			// A positive data item id sorts on that item's binding in aggregate form, matching the
			// form getResultSetColumnExpression gives for the column's own binding.
			sort.setKey( JSExpressionUtil.bindingName2AggrExpression( bindName ) );
		}
		else
			sort.setKey( this.getResultSetColumnExpression( ) );
		sort.setDirection( direction );
		try
		{
			pHandle.addItem( sort );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}
}
