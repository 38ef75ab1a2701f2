package com.obvivio.iv.model.impl.table;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVTableMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFilter;
import com.obvivio.iv.model.impl.IVUnit;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTableColumn;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnFooter;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVGroupHeader;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortingDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.IElementDefn;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * Table element over one TableHandle; createInstance returns the IVSummaryTable subclass instead
 * when the handle is flagged as a summary table.
 */
public class IVTable extends IVElement implements IIVTable
{
	/**
	 * Factory used in place of the protected constructor, so callers get the subclass that matches
	 * the handle's summary flag.
	 */
	public static IIVTable createInstance(ReportDesignHandle designHandle,
			TableHandle tableHandle)
	{
		assert ( designHandle != null );
		assert ( tableHandle != null );

		if ( tableHandle.isSummaryTable( ) )
		{
			return new IVSummaryTable(designHandle, tableHandle);
		}
		return new IVTable(designHandle, tableHandle);
	}
	
	/**
	 * Name of the user property that copyHyperlink sets to "true" and removeHyperlink sets to
	 * false; getHyperlinkProperty reports it only when the stored value is a String.
	 */
	private static final String PROP_HYPERLINK = "copyHyperlink";
	
	/**
	 * Name of the table user property holding a JSON object that maps each week-group binding name
	 * to the date binding it was derived from; insertGroup adds entries for week groups and
	 * removes them for other group types.
	 */
	public static final String PROP_ORIGINAL_BINDING_NAME  = "originalDateTimeBindingName";
	
	/**
	 * Keys of the JSON form a column expression may take; getOrigExpression reads only the
	 * "expression" key.
	 */
	public  static final String COLUMN_EXPRESSION = "expression";
	
	public  static final String COLUMN_LABEL = "label";

	public  static final String COLUMN_FUNCTION = "function";

	public  static final String COLUMN_ARGUMENTS = "arguments";
	
	/**
	 * Returns the plain expression from a value that may be JSON-wrapped:
	 * '{"expression":"[A]+1","label":"Total"}' gives "[A]+1", while plain text, null, an empty
	 * string, JSON without that key, or text that fails to parse is returned unchanged.
	 */
	public static String getOrigExpression(String expression)
	{
		if(expression == null || expression.length() <=0)
		{
			return expression;
		}
		JSONObject jsonObject = null; 
		
		// Any parse failure, including ordinary expression text that is not JSON, is treated as
		// "not wrapped" rather than passed on to the caller.
		try  
		{  
			jsonObject = JSONObject.fromObject(expression); 
		}  
		catch(Throwable t)  
		{  
			jsonObject = null; 
		}
		
		// Both an empty object and a JSON null object count as "not wrapped", so the original
		// string is kept.
		if(jsonObject == null || jsonObject.isEmpty() || jsonObject.isNullObject() )
		{
			return expression;
		}
		
		if(jsonObject.containsKey(COLUMN_EXPRESSION))
		{
			return jsonObject.getString(COLUMN_EXPRESSION);
		} 
		else
		{
			return expression;
		}
	}
	
	/**
	 * Same handle that is passed to the superclass; every read and write in this class goes
	 * through it.
	 */
	private final TableHandle tableHandle;

	/**
	 * Built lazily by getBRDParser from the binding data types present at its first call, then
	 * reused for the life of this instance.
	 */
	private BirtExpressionParser brdParser = null;
	
	/**
	 * Binding name to saved font and alignment; stays null until storeOldColumnFonts runs, and
	 * applyOldColumnFont returns at once while it is null or empty.
	 */
	private HashMap<String, OldColumnfont> oldColumnfonts = null;
	
	protected IVTable(ReportDesignHandle designHandle, TableHandle tableHandle)
	{
		super(designHandle, tableHandle);
		this.tableHandle = tableHandle;
	}

	/**
	 * Finds the data-set column named bindingName, makes sure a dataSetRow binding exists for it,
	 * and inserts a table column at columnIndex with the data set's alignment and format; returns
	 * null when no data-set column has that name. Example: data-set column PRICE with heading
	 * "Unit price" gets binding PRICE with expression dataSetRow["PRICE"] and a column headed
	 * "Unit price".
	 */
	protected IIVColumn addColumnBinding(int columnIndex, String bindingName,
			IIVDataSet dataSet, double width, Locale locale )
			throws IVExecutionException
	{
		IIVColumn column = null;

		try
		{
			Iterator iterator = dataSet.columnIterator( );
			while ( iterator.hasNext( ) )
			{
				IIVDataSetColumn dataSetColumn = (IIVDataSetColumn) iterator
						.next( );

				if ( bindingName.equals( dataSetColumn.getName( ) ) )
				{
					// An existing binding of the same name is reused as it is, so adding a column
					// twice does not duplicate the binding.
					if (getColumnBinding(bindingName) == null)
					{
						ComputedColumn binding = StructureFactory
								.newComputedColumn( tableHandle, dataSetColumn
										.getName( ) );
						binding.setExpressionProperty(
								ComputedColumn.EXPRESSION_MEMBER, new Expression("dataSetRow[\""+dataSetColumn.getName() + "\"]","")); //$NON-NLS-1$ //$NON-NLS-2$
						binding.setDataType( dataSetColumn.getDataType( ) );
						// Add the display name if present
						if ( dataSetColumn.getDisplayName( ) != null )
							binding.setDisplayName( dataSetColumn
									.getDisplayName( ) );
						tableHandle.addColumnBinding( binding, true );
					}
					
					// Header text precedence is heading, then display name, then the raw column
					// name.
					String header = dataSetColumn.getHeading( );
					String displayName = dataSetColumn.getDisplayName( );									
					if (header!= null)
					{
						displayName = header;
					}
					
					// insertColumnAt uses the index as given (insertColumn would add one to it)
					// and sets the width in inches.
					column = insertColumnAt( columnIndex,
							(displayName != null)? displayName :dataSetColumn.getName( ),
							dataSetColumn.getName( ), width, locale );
							column.setAlignment( dataSetColumn.getAlignment( ) );
							column.setFormat( dataSetColumn.getFormat( ) );
					return column;
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		return column;
	}

	/**
	 * Points the table at dataSet and then walks dataColumns in order, appending missing columns
	 * and moving existing ones, or the columns of groups bound to that name, to the last position,
	 * so the listed columns end up at the right in list order. Example: columns A,B with
	 * dataColumns [B,C] gives A,B after the move, then A,B,C after C is appended.
	 */
	protected void addColumnBindings(BoundDataColumn[] dataColumns,
			IIVDataSet dataSet, double width, Locale locale )
			throws IVExecutionException
	{
		// Make sure we are setting the tablehandle to use this data set
		setDataModel( tableHandle, dataSet );

		// The lookups are repeated for each entry because every append or shift changes the column
		// count and indices.
		for ( BoundDataColumn column : dataColumns )
		{
			// Add a column unless a column or group is already bound to this name
			IIVColumn existingColumn = getColumnByResultSetColumn( column
					.getName( ) );
			IIVGroup existingGroup = getGroupByBinding( column.getName( ) );
			if ( existingColumn == null && existingGroup == null )
			{
				// Find the dataset column with this name
				addColumnBinding( getColumnCount( ),
						column.getName( ), dataSet, width, locale );
			}
			else if ( existingColumn != null )
			{
				// getColumnCount() - 1 is the last index, so this moves the column to the far
				// right.
				existingColumn.shift( getColumnCount( ) - 1 );
			}
			else
			{
				// A name bound only by a group is moved through the column that group owns.
				existingGroup.getColumn( ).shift( getColumnCount( ) - 1 );
			}
		}
	}

	/**
	 * For each binding referenced in the expression, searches whether bindingName can be reached
	 * by following binding expressions; if it can, throws with the referenced binding as {0} and
	 * bindingName as {1}. Example: setting C to "[A]*2" while A is "[C]+1" reaches C from A and
	 * fails.
	 */
	@Override
	public void checkCircularDependency(String bindingName, String expression) throws IVExecutionException
	{
		List<String> allBindedNameinExpr = JSExpressionUtil.getAllBindingNameinExpression( expression );
		Iterator<String> it = allBindedNameinExpr.iterator( );
		while( it.hasNext( ) )
		{
			List<String> path = new ArrayList<String>( );
				
			String next = JSExpressionUtil.expression2BindingName(it.next( ));
			path.add( next );
			
			// Each start binding gets a fresh visited set and parent map, so one search does not
			// cut another short.
			boolean reachable = isReachable( bindingName, path, new HashSet<String>( ), new HashMap<String, IIVColumnBinding>( ) );
			if ( reachable )
			{
				String msg = IVResources.getString( "com.obvivio.iv.resource.Dialog",
						"calculationDialog.message.expressionCircularDependecy" );
				msg = msg.replaceAll( "\\{0\\}", next ).replaceAll( "\\{1\\}", bindingName );
				// The localized message is wrapped as a BirtExpressionParseException so callers
				// receive it as the cause of the IVExecutionException.
				try
				{
					throw new BirtExpressionParseException( msg );
				}
				catch ( BirtExpressionParseException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}
	}

	/**
	 * Compares the type of a new expression with the type already stored on a binding, after
	 * mapping "number" and any case of "decimal" to "float"; throws a formatted localized message
	 * when they differ. Example: stored "integer" with new "decimal" becomes float against
	 * integer, both numeric, so it passes; "string" against "date" throws.
	 */
	private void checkDatatype( ComputedColumnHandle comp, String datatype ) throws BirtExpressionParseException
	{
		
		String datatype2Compare = datatype;
		
		// A number expression is compared as float
		if("number".equals( datatype2Compare ))
		{
			datatype2Compare = "float";
		}

		// A decimal expression is compared as float
		if("decimal".equalsIgnoreCase( datatype2Compare ))
		{
			datatype2Compare = "float";
		}
		
		String origin = comp.getDataType( );
		
		// matchingDataTypes accepts any two numeric types, and otherwise needs a case-insensitive
		// equal name.
		if ( !matchingDataTypes( origin, datatype2Compare ) )
		{
			String s = IVResources.getFormattedString( "com.obvivio.iv.resource.Dialog",
					"calculationDialog.notMatchingDataTypes", new String[] {
							origin, datatype2Compare } );
			throw new BirtExpressionParseException( s );
		}
	}

	@Override
	public void clearAllDesignTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
			return;

		// After each clear the iterator restarts from the start of the list; filters already
		// skipped are checked again and still do not match, so the loop ends only when no
		// design-time filter remains.
		for (Iterator iter = ph.iterator(); iter.hasNext( );)
		{
			IIVFilter filter =  new IVFilter ( designHandle, iter.next( ) );
			if ( filter.isDesignTimeFilter( ) )
			{
				filter.clear( );
				iter = ph.iterator( ); // avoid concurrent exception
			}
		}
	}

	@Override
	public void clearAllViewTimeFilters( ) throws IVExecutionException
	{
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return;
		}

		// Removes view-time filters other than top/bottom ones, restarting the iteration after
		// each removal as above.
		for (Iterator iter = ph.iterator(); iter.hasNext( );)
		{
			IIVFilter filter =  new IVFilter( designHandle, iter.next( ) );
			if (filter.isViewTimeFilter( ) && !filter.isViewTimeTopBottomFilter( ))
			{
				filter.clear( );
				iter = ph.iterator( ); // avoid concurrent exception
			}
		}
	}

	@Override
	public void clearAllViewTimeTopBottomFilters( ) throws IVExecutionException
	{
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return;
		}

		// Removes only view-time top/bottom filters; simple and advanced view-time filters stay.
		for (Iterator iter = ph.iterator(); iter.hasNext( );)
		{
			IIVFilter filter =  new IVFilter ( designHandle, iter.next( ) );
			if (filter.isViewTimeFilter( ) && filter.isViewTimeTopBottomFilter( ))
			{
				filter.clear( );
				iter = ph.iterator( ); // avoid concurrent exception
			}
		}
	}
	
	@Override
	public void clearDesignTimeFilter( String bindingName ) throws IVExecutionException
	{
		// Only the non-slicer design-time filter matched for this binding is cleared; with none,
		// nothing happens.
		IIVFilter oldFilter = getDesignTimeSimpleFilter( bindingName );
		if ( oldFilter != null )
			oldFilter.clear( );
	}

	/**
	 * Resets a binding to an empty state (no aggregate-on list, arguments, function or expression)
	 * so it can be redefined either as an expression or as an aggregation without leftovers from
	 * its old form.
	 */
	private void clearExpressionAndAggregation( ComputedColumnHandle tableColumn ) throws IVExecutionException
	{
		try
		{
			tableColumn.clearAggregateOnList( );
			tableColumn.clearArgumentList( );
			tableColumn.setAggregateFunction( null );
			tableColumn.setExpressionProperty( "expression", null );

		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void clearSlicer( ) throws IVExecutionException
	{
		// Clears design-time filters that are slicers; other design-time filters are kept, which
		// is what setSlicer needs before adding the new slicer list.
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return;
		}

		for (Iterator iter = ph.iterator();iter.hasNext( );)
		{
			IIVFilter filter =  new IVFilter( designHandle, iter.next( ) );
			if ( filter.isDesignTimeFilter( )  && filter.isSlicer( ) )
			{
				filter.clear( );
				iter = ph.iterator( ); // avoid concurrent exception
			}
		}
	}

	@Override
	public void clearSortDirections( ) throws IVExecutionException
	{
		// Clears the whole sort list in one call, so every column and group sort key is dropped
		// together.
		PropertyHandle ph = tableHandle.getPropertyHandle( "sort" );

		try
		{
			ph.clearValue( );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	@Override
	public void clearViewTimeFilter( String bindingName ) throws IVExecutionException
	{
		IIVFilter oldFilter = getViewTimeSimpleFilter( bindingName );
		if ( oldFilter != null )
			oldFilter.clear( );
	}

	@Override
	public void clearViewTimeTopBottomFilter( String bindingName ) throws IVExecutionException
	{
		IIVFilter filter = getViewTimeTopBottomFilter( bindingName );
		if ( filter != null )
		{
			filter.clear( );
		}
	}
	
	/**
	 * Marks the table as having copied hyperlinks, then copies the data set's action for each
	 * column onto that column's detail data item, onto header data items whose binding is an
	 * attribute or has no analysis type, and onto each group's key data item.
	 */
	@Override
	public void copyHyperlink( IIVDataSet dataSet ) throws IVExecutionException
	{
		// Add new UserProperty
		try
		{
			// The user property definition must exist before its value can be set, so it is added
			// once if missing.
			if ( tableHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				UserPropertyDefn property = new UserPropertyDefn( );
				property.setName( PROP_HYPERLINK );
				tableHandle.addUserPropertyDefn( property );
			}

			// set property value
			tableHandle.setProperty( PROP_HYPERLINK, "true" );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		// Copy hyperlink - columns
		for ( IIVColumn column : getColumns( ) )
		{
			// Columns with no result-set column name skip the detail copy but still go through the
			// header copy below.
			String columnName = column.getResultSetColumnName( );
			ActionHandle action = null;

			if ( columnName != null )
			{
				action = dataSet.getActionHandle( columnName );

				// 1. Copy to dataItem in detail
				if ( column.getDetail( ) != null )
				{
					IIVCell cell = column.getDetail( ).getCell( columnName );
					if ( cell != null )
					{
						IIVDataItem item = cell.getDataItem( );
						item.copyAction( action );
					}
				}
			}

			// Copy hyperlink - header
			if ( column.getHeader( ) != null
					&& column.getHeader( ).getRowCount( ) >= 1 )
			{
				// Only the first header cell is examined.
				IIVCell headerCell = column.getHeader( ).getCell( 0 );

				if ( headerCell != null )
				{
					IIVDataItem headerItem = headerCell.getDataItem( );
					if ( headerItem != null )
					{
						// 2. Copy to Dataitem in header, but only if this is
						// "ATTRIBUTE"
						IIVColumnBinding columnBinding = headerItem.getColumnBinding( );

						if ( columnBinding == null )
						{
							continue;
						}

						columnName = columnBinding.getName( );

						// If dimension or measure, skip this...
						String analysisType = dataSet.getAnalysisType( columnName );
						// A binding with no analysis type is handled the same as one marked
						// "attribute".
						if ( analysisType == null
								|| "attribute".equalsIgnoreCase( analysisType ) )
						{
							action = dataSet.getActionHandle( columnName );
							headerItem.copyAction( action );
						}
					}
				}
			}
		}

		// Copy hyperlink - groups
		for ( IIVGroup group : getAllGroups( ) )
		{
			// Groups without a key binding have no action to copy.
			String columnName = group.getResultSetColumnName( );
			// No binding found
			if ( columnName == null )
			{
				continue;
			}

			ActionHandle action = dataSet.getActionHandle( columnName );

			// Copy to dataItem in header
			if ( group.getHeader( ) != null )
			{
				IIVCell groupKeyCell = group.getHeader( ).getKeyCell( );
				IIVDataItem groupItem = groupKeyCell.getDataItem( );
				groupItem.copyAction( action );
			}
		}
	}

	/**
	 * Deletes the column with the given iid and removes the cell at the same index from every
	 * group; returns the column's own delete result, or false if no column has that iid.
	 */
	@Override
	public boolean deleteColumn(String iid, Locale locale) throws IVExecutionException
	{
		IIVColumn column = getColumnByIId( iid );
		if ( column != null ) {
			// The index is read before the delete, since the wrapper addresses the column by
			// index.
			int colIndex = column.getIndex( );

			boolean result = column.delete(locale);

			// Each group holds one cell per table column, so the same index is removed from all of
			// them to keep rows aligned.
			List<IIVGroup> groups = getAllGroups( );
			for ( int i = 0; i < groups.size( ); i++ )
			{
				groups.get( i ).deleteColumn( colIndex );
			}
			try {
				// A failure to refit is caught below and the current table width is kept, so the
				// column delete itself still counts.
				if ( column.getWidth( ) >= 0 )
				{
					tableHandle.setWidthToFitColumns( );
				}
			}
			catch ( SemanticException e )
			{
				// keep the current table width if it cannot be fitted
			}

			return result;
		}
		
		return false;
	}

	/**
	 * Removes the last group and puts its key binding back into detail rows; does nothing when
	 * there are no groups. The path depends on where the key binding can be found: through the
	 * column lookup with flag true, through the lookup with flag false (whose detail cell is then
	 * made visible), in an unbound position column, or nowhere, in which case a new column is
	 * created for it.
	 */
	@Override
	public void deleteGroup( Locale locale  ) throws IVExecutionException
	{
		IIVGroup group = getLastGroup( );
		if ( group == null )
			return;
		
		// Detail hiding is switched off first, so the group's hide setting does not stay in force
		// after it is gone.
		group.setHideDetail( false );
		
		String keyName = group.getResultSetColumnName( );

		// Move all group data items out from header to detail
		IIVColumn column = group.getColumnByBindingName( keyName, true );		
		
		// In each branch moveToDetails runs while the group still exists, because it reads the
		// group's header rows.
		if ( column != null )
		{
			moveToDetails(group, keyName, locale);
			group.delete( );
		}
		else
		{
			// The second lookup uses false as its flag; the detail cell found there is made
			// visible after the move.
			column = group.getColumnByBindingName( keyName, false );
			if ( column != null )
			{
				moveToDetails(group,keyName, locale );

				IIVCell cell = column.getDetail( ).getCell( keyName, false );
				if ( cell != null ) {
					cell.setVisibility( true );
				}		
				
				group.delete( );
			}
			else
			{
				// The group's position column is used as the key's home when it has no binding of
				// its own.
				IIVColumn shareBeforColumn = group.getColumnByPosition( );
				if ( shareBeforColumn != null
						&& shareBeforColumn.getResultSetColumnName( ) == null )
				{
					// Move all group data items out from header to detail
					 moveToDetails(group,keyName, locale );

					shareBeforColumn.getDetail( ).addContent( getColumnBinding( keyName ) );

					group.delete( );
				}
				else
				{
					// In this branch the group is deleted before the new column is inserted, while
					// the key data item is still read from its header afterwards.
					group.delete( );
					
					// insertColumn places the new column one index to the right of the position it
					// is given, so position = index - 1 puts the key column where the position
					// column was (index 3 gives position 2, new column at 3). If there is no
					// position column, or it is at index 0, the column goes after the last one.
					int position = shareBeforColumn != null
							&& shareBeforColumn.getIndex( ) != 0 ? shareBeforColumn.getIndex( ) - 1 : tableHandle
							.getColumnCount( ) - 1;
					
					String columnHeader = ( shareBeforColumn != null )? shareBeforColumn.getHeaderText( keyName, locale ): keyName;
					// The header text comes from the position column's header for this key when
					// that column exists, otherwise the binding name itself.
					column = insertColumn( position, columnHeader, keyName, locale );
					column.getDetail( ).addContent( getColumnBinding( keyName ) );
					
					// Move all group data items out from header to detail
					moveToDetails(group,keyName, locale );
					// Copy format for table key
					IIVDataItem keyColumnItem = group.getHeader().getKeyDataItem();
					// Format, format rules, style and action of the old group key item are carried
					// over, so the key keeps its look once it moves into the detail.
					if(keyColumnItem!=null){
						column.getDetail().setFormat(keyColumnItem.getFormat());
						List<FormatRule> fr = keyColumnItem.getFormatRules(getColumnBindings( ), locale);
						if(fr!=null){
							for(int i=0;i<fr.size();i++)
								column.setFormatRule(fr.get(i), locale, keyName);
						}
						if(column.getDetail().getCell( keyName )!=null){
							keyColumnItem.copyStyleTo(column.getDetail().getCell( keyName ).getDataItem());
							keyColumnItem.copyAction(column.getDetail().getCell( keyName ).getDataItem());
						}
						
					}
					IIVCell keyCell = group.getHeader().getKeyCell();
					if(keyCell!=null){		
						keyCell.copyStyleTo(column.getDetail().getCell( keyName )); 
					}		
					
					// Duplicate suppression is turned off, so every detail row shows the former
					// key value.
					column.setSuppressDuplicates( false );
				}
			}
		}
	}

	/**
	 * Grows the table width by a fixed step for its unit: +1 in, +2 cm, +30 mm, +100 points, +120
	 * pixels or +10 picas, so "6in" becomes 7.0in. Percentage widths, tables with no width, and
	 * other units are left as they are.
	 */
	private void expandTableByDefaultWidth() throws IVExecutionException
	{		
		// getUnit returns "" when no width is set, so this early return also makes sure the width
		// property read next is not null.
		String unit = getUnit();
		if (unit.equals("%") || unit.equals(""))
			return;

		// getWidth() only reports inches, so read the measure in its own unit
		double width = ((DimensionValue) tableHandle.getProperty("width")).getMeasure();

		// setWidth(double) appends the current unit again, so the unit is kept and only the number
		// changes.
		if (unit.equalsIgnoreCase("in"))
			setWidth(width + 1);
		else if (unit.equalsIgnoreCase("cm"))
			setWidth(width + 2);
		else if (unit.equalsIgnoreCase("mm"))
			setWidth(width + 30);
		else if (unit.equalsIgnoreCase("points"))
			setWidth(width + 100);
		else if (unit.equalsIgnoreCase("pixels"))
			setWidth(width + 120);
		else if (unit.equalsIgnoreCase("picas"))
			setWidth(width + 10);
	}

	/**
	 * Collects data items slot by slot through the inherited overload; the order here (header,
	 * footer, groups, detail) is the order of the returned list.
	 */
	@Override
	public List<IIVDataItem> getAllDataItems( )
	{
		List<IIVDataItem> dataItems = new ArrayList<IIVDataItem>( );

		// Headers
		dataItems = getAllDataItems( tableHandle.getHeader( ), dataItems );

		// Footers
		dataItems = getAllDataItems( tableHandle.getFooter( ), dataItems );

		// Group Headers and footers
		SlotHandle groupsSlotHandle = tableHandle.getGroups( );
		dataItems = getAllDataItems( groupsSlotHandle, dataItems );

		// Details
		dataItems = getAllDataItems( tableHandle.getDetail( ), dataItems );

		return dataItems;
	}
	
	/**
	 * Groups are returned in slot order; the last entry is the one getLastGroup and
	 * getInnerMostGroupedColumn treat as innermost.
	 */
	@Override
	public List<IIVGroup> getAllGroups( )
	{
		List<IIVGroup> groups = new ArrayList<IIVGroup>( );

		SlotHandle groupsSlotHandle = tableHandle.getGroups( );

		for ( int i = 0; i < groupsSlotHandle.getCount( ); i++ )
		{
			TableGroupHandle groupHandle = (TableGroupHandle) groupsSlotHandle.get( i );
			IIVGroup group = new IVGroup( this, groupHandle );
			groups.add( group );
		}

		return groups;
	}
	
	/**
	 * Averages the widths of inch-sized columns only; with none, or no columns at all, returns 0.
	 * Example: 1in, 2in and 20% columns give (1 + 2) / 2 = 1.5.
	 */
	protected double getAverageColumnWidth()
	{
		double averageWidth = 0.0;
		int count = 0;
		if ( getColumnCount( ) > 0 )
		{
			for ( int i = 0; i < getColumnCount( ); i++ )
			{
				// Columns in other units are left out of the sum and the count because their
				// widths cannot be compared with inches.
				if ( getColumn( i ).getUnit( ).equals( "in" ) )
				{
					averageWidth += getColumn( i ).getWidth( );
					count++;
				}
			}
			if ( count > 0 )
			{
				averageWidth = averageWidth / count;
			}
		}

		return averageWidth;
	}	
		
	/**
	 * Builds the expression parser once, from a map of each available binding's name to its data
	 * type; this lookup walks the handle's bindings directly, so blob bindings are included here,
	 * unlike in getColumnBinding.
	 */
	@Override
	public BirtExpressionParser getBRDParser() {
		if (brdParser == null) {
			Map<String, String> bindDataTypeMap = new HashMap<String, String>();
			// The map is filled only on the first call; bindings added later are not in it until a
			// new table instance builds its own parser.
			Iterator iter = getAvailableBindings(tableHandle);
			if (iter != null) {
				while (iter.hasNext()) {
					IIVColumnBinding tableColumn = new IVColumnBinding(
							designHandle, tableHandle.getDataSet(),
							(ComputedColumnHandle) iter.next());
					bindDataTypeMap.put(tableColumn.getName(), tableColumn
							.getDataType());
				}
			}

			// now create the brd parser with the binding data types
			brdParser = BirtExpressionParserFactory.getFactoryInstance()
					.getParserInstance(bindDataTypeMap);
		}

		return brdParser;
	}

	/**
	 * Walks every slot defined for the table's element type, skipping slots the handle does not
	 * return, and lets traverseChildren add each content element and its descendants to the list.
	 */
	@Override
	public List<IIVElement> getChildren( )
	{
		IElementDefn defn = tableHandle.getDefn( );

		List<IIVElement> children = new ArrayList<IIVElement>( );
		for ( int i = 0; i < defn.getSlotCount( ); i++ )
		{
			SlotHandle slotHandle = tableHandle.getSlot( i );

			if ( slotHandle == null )
				continue;

			for ( int j = 0; j < slotHandle.getCount( ); j++ )
			{
				DesignElementHandle elem = (DesignElementHandle)slotHandle.getContents( ).get( j );
				children = traverseChildren( elem, children );
			}
		}

		return children;
	}	

	/**
	 * Each call wraps the index in a new IVColumn, so two wrappers for the same index are separate
	 * objects.
	 */
	@Override
	public IIVColumn getColumn(int columnIndex)
	{
		return new IVColumn(this, columnIndex);
	}

	/**
	 * Exact, case-sensitive name match; a blob-typed binding is reported as null, the same as a
	 * missing one, which also makes isReachable treat blob bindings as leaves.
	 */
	@Override
	public IIVColumnBinding getColumnBinding(String bindingName)
	{
		Iterator iter = getAvailableBindings(tableHandle);
		while ((iter != null) && iter.hasNext()) {
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle) iter
					.next();
			if (bindingHandle.getName().equals(bindingName)) {
				IIVColumnBinding vColumnBinding = new IVColumnBinding(
						designHandle, tableHandle.getDataSet(), bindingHandle);
				// The blob check happens after the name match, so a blob binding ends the search
				// instead of being skipped over.
				if("blob".equalsIgnoreCase( vColumnBinding.getDataType( ) ))
					return null;              
				return vColumnBinding;
			}
		}
		return null;
	}

	/**
	 * All available bindings in handle order, leaving out blob-typed ones.
	 */
	@Override
	public List<IIVColumnBinding> getColumnBindings( )
	{
		List<IIVColumnBinding> columnBindings = new ArrayList<IIVColumnBinding>( );

		Iterator iter = getAvailableBindings(tableHandle);
		while ((iter != null) && iter.hasNext()) {
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle) iter
					.next();
			IIVColumnBinding vColumnBinding = new IVColumnBinding(
					designHandle, tableHandle.getDataSet(), bindingHandle);
			if("blob".equalsIgnoreCase( vColumnBinding.getDataType( ) ))
				continue;
			columnBindings.add(vColumnBinding);
		}
		return columnBindings;
	}

	/**
	 * The iid is one prefix character followed by the column's element ID, so "C17" is looked up
	 * as ID 17. An iid of length 1 or one with non-numeric digits makes Integer.parseInt throw
	 * NumberFormatException; null or empty returns null.
	 */
	@Override
	public IIVColumn getColumnByIId( String iid )
	{
		if (iid != null && iid.length() >= 1 ) {

			// the id follows a one-character prefix
			int id = Integer.parseInt( iid.substring( 1 ) );
			// Compares against the handle's column elements by ID and returns a wrapper for the
			// matching position.
			for ( int i = 0; i < tableHandle.getColumnCount( ); i++ )
			{
				ColumnHandle column = (ColumnHandle) tableHandle.getColumns( )
						.get( i );
				if ( column.getID( ) == id )
				{
					return new IVColumn( this, i );
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first column, from the left, whose result-set column name equals the argument;
	 * null when none matches or the argument is null.
	 */
	@Override
	public IIVColumn getColumnByResultSetColumn(String resultSetColumn)
	{
		IIVColumn column = null;

		if (resultSetColumn == null) {
			return null;
		}

		for ( int i = 0; i < tableHandle.getColumnCount(); i++) {
			column = getColumn( i );
			if ( resultSetColumn.equals( column.getResultSetColumnName( ) ) )
			{
				return column;
			}
		}

		return null;
	}

	/**
	 * Same search, with dropGroupInfo passed on to each column's name lookup.
	 */
	@Override
	public IIVColumn getColumnByResultSetColumn( String resultSetColumn, boolean dropGroupInfo )
	{
		IIVColumn column = null;

		if ( resultSetColumn == null )
		{
			return null;
		}

		for ( int i = 0; i < tableHandle.getColumnCount( ); i++ )
		{
			column = getColumn( i );
			// The flag changes the name each column reports, and so which column matches.
			String returnedResultSetColumn = column.getResultSetColumnName( dropGroupInfo );
			if ( resultSetColumn.equals(  returnedResultSetColumn ) )
			{
				return column;
			}
		}

		return null;
	}

	@Override
	public int getColumnCount( )
	{
		return tableHandle.getColumnCount( );
	}
	
	@Override
	public List<IIVColumn> getColumns( )
	{
		List<IIVColumn> columns = new ArrayList<IIVColumn>( );
		for ( int i = 0; i < tableHandle.getColumnCount( ); i++ )
		{
			columns.add( getColumn( i ) );
		}
		return columns;
	}
	
	/**
	 * Tables are not cube based, so there is no cube; isCubeBased answers false to match.
	 */
	@Override
	public IIVCube getCube( )
	{
		return null;
	}

	/**
	 * Returns only bindings whose expression starts with "dataSetRow", the form addColumnBinding
	 * creates for plain data-set columns; calculated bindings and aggregations (null expression)
	 * are left out, and blob bindings are not filtered here.
	 */
	@Override
	public List<IIVColumnBinding> getDataSetBindings( )
	{
		List<IIVColumnBinding> columnBindings = new ArrayList<IIVColumnBinding>( );

		Iterator iter = getAvailableBindings( tableHandle );
		while ( ( iter != null ) && iter.hasNext( ) )
		{
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle) iter.next( );
			// Should have an expression, which is null in summary
			String expression = bindingHandle.getExpression( );
			if ( expression != null )
			{
				// A prefix check, so any expression that begins with a data-set row reference
				// qualifies even if more follows it.
				if ( expression.startsWith( "dataSetRow" ) )
				{
					IIVColumnBinding vColumnBinding = new IVColumnBinding( designHandle,
							tableHandle.getDataSet( ), bindingHandle );
					columnBindings.add( vColumnBinding );
				}
			}

		}

		return columnBindings;
	}
	
	/**
	 * A linked data model's source wins; otherwise the bound data set's data source name; null
	 * when neither exists.
	 */
	@Override
	public String getDataSourceName( ) throws IVExecutionException
	{
		IIVLinkedDataModel model = getLinkedDataSet( );
		if ( model != null )
		{
			return model.getDataSource( );
		}
		if ( tableHandle.getDataSet( ) != null )
		{
			return tableHandle.getDataSet( ).getDataSourceName( );
		}
		return null;
	}

	/**
	 * Returns the first design-time, non-slicer filter matching the binding; null for a null
	 * binding or when the table has no filter property.
	 */
	@Override
	public IIVFilter getDesignTimeSimpleFilter(String bindingName) {

		if (bindingName == null) {
			return null;
		}

		PropertyHandle ph = tableHandle
				.getPropertyHandle("filter");
		if (ph == null) {
			return null;
		}

		// Design-time filters are matched against the data-field form of the name, while view-time
		// lookups use bindingName2Expression.
		String expression = JSExpressionUtil
				.dataField2Expression(bindingName);

		for (Iterator<Object> iter = ph.iterator(); iter.hasNext();) {
			IIVFilter filter = new IVFilter(designHandle, iter.next());
			if (filter.isMatched(expression)) {
				if (filter.isDesignTimeFilter()) {
					if (!filter.isSlicer()) {
						return filter;
					}
				}
			}
		}

		return null;

	}

	@Override
	public IIVElementMetadata getElementMetadata(IIVContext context) {
		return new IVTableMetadata(this, context);
	}

	@Override
	public String getElementTypeString() {
		return "TABLE";
	}

	/**
	 * Returns an iterator over the table's filters, or null when bindingName is null or there is
	 * no filter property; the name itself is used only for that null check.
	 */
	protected Iterator<Object> getFilterPropertyHandle( String bindingName)
	{

		if ( bindingName == null )
		{
			return null;
		}

		Iterator<Object> iter;

		PropertyHandle ph = tableHandle.getPropertyHandle("filter");
		if (ph != null) {
			iter = (Iterator<Object>) ph.iterator();
		} else {
			return null;
		}

		return iter;
	}

	/**
	 * The table font is the font of the first column, read with the same -1L argument setFont
	 * uses.
	 */
	@Override
	public Font getFont( ) throws IVExecutionException {
		return getColumn( 0 ).getFont( -1L );

	}

	/**
	 * Finds the group whose key expression refers to the given binding name; groups whose key is
	 * not a binding reference cannot match.
	 */
	@Override
	public IIVGroup getGroupByBinding( String dataItemRef )
	{
		SlotHandle groupHandleSlot = tableHandle.getGroups( );

		for ( int i = 0; i < groupHandleSlot.getCount( ); i++ )
		{
			TableGroupHandle handle = (TableGroupHandle) groupHandleSlot.get( i );

			// A group without a key expression is skipped.
			String groupExpr = handle.getKeyExpr( );
			if (groupExpr != null) {
				String groupColumn = JSExpressionUtil
						.expression2BindingName(groupExpr);
				if (groupColumn != null) {
					if (groupColumn.equals(dataItemRef)) {
						return new IVGroup(this, handle);
					}
				}
			}
		}

		return null;
	}

	@Override
	public IIVGroup getGroupByName( String groupName )
	{
		SlotHandle groupHandleSlot = tableHandle.getGroups( );

		for ( int i = 0; i < groupHandleSlot.getCount( ); i++ )
		{
			TableGroupHandle handle = (TableGroupHandle) groupHandleSlot.get( i );

			String group = handle.getName( );
			if ( group != null )
			{
				if ( group.equals( groupName ) )
				{
					return new IVGroup( this, handle );
				}
			}
		}

		return null;
	}

	@Override
	public int getGroupCount( )
	{
		SlotHandle groupHandle = tableHandle.getGroups( );
		return groupHandle.getCount( );
	}

	/**
	 * Returns the hyperlink marker only when it is stored as a String; any other value gives null.
	 */
	@Override
	public String getHyperlinkProperty()
	{
		Object userproperty = tableHandle.getProperty( PROP_HYPERLINK );
		if ( userproperty != null && userproperty instanceof String )
		{
			return (String) userproperty;
		}
		return null;
	}

	@Override
	public long getId( )
	{
		return tableHandle.getID( );
	}

	/**
	 * Position column of the last group, or null when the table has no groups; insertGroup uses it
	 * to place a new group column right of the existing ones.
	 */
	@Override
	public IIVColumn getInnerMostGroupedColumn( )
	{
		IIVColumn col = null;

		// Find the right group in which to insert the column
		if ( tableHandle.getGroups( ).getCount( ) > 0 )
		{
			// The last slot entry is taken as the innermost group.
			GroupHandle handle = (GroupHandle) tableHandle.getGroups( ).get( tableHandle.getGroups( ).getCount( ) - 1 );
			IVGroup group = new IVGroup( this, handle );

			col = group.getColumnByPosition( );
		}

		return col;
	}

	/**
	 * Data-set filters without top/bottom ones; null when the table has no filter property,
	 * otherwise a list that may be empty.
	 */
	@Override
	public List<IIVFilter> getisDataSetFilters()
	{
		List<IIVFilter> filters = new ArrayList<IIVFilter>( );
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		for ( Iterator<Object> iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter =  new IVFilter ( designHandle, iter.next( ) );
			if ( filter.isDataSetFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
			{
				filters.add( filter );
			}
		}
		return filters;
	}
	
	/**
	 * Null when there are no groups, otherwise the group in the last slot position.
	 */
	@Override
	public IIVGroup getLastGroup( )
	{
		if ( tableHandle.getGroups( ).getCount( ) == 0 )
			return null;
		else
			return new IVGroup( this, (GroupHandle) tableHandle.getGroups( ).get( tableHandle.getGroups( )
					.getCount( ) - 1 ) );
	}

	public LinkedDataModelHandle getLinkedDataModel( )
	{
		return ReportItemHandleEx.getLinkedDataModel( tableHandle );
	}
	
	/**
	 * Falls back to the localized "element.table" text when the element has no name or an empty
	 * one.
	 */
	@Override
	public String getName( )
	{
		String name = super.getName( );
		if ( name == null || name.length( ) <=0 )
		{
			name = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.table" ); //$NON-NLS-1$
		}		
		
		return name;
	}
	
	/**
	 * Lists the bindings that bindingName's expression could reference without creating a cycle.
	 * With bindingName null, returns every non-blob binding. Example: C = "[A]+1", B = "[C]*2",
	 * target A: A is dropped, head B reaches A through C, and the path [C, B] is removed, so the
	 * result is empty.
	 */
	@Override
	public List<IIVColumnBinding> getNonCircularColumnBindings(String bindingName)
	{
		List<IIVColumnBinding> result = null;

		List<IIVColumnBinding> allBindings = getColumnBindings( );
		Iterator<IIVColumnBinding> it = allBindings.iterator( );

		// The target itself is removed first; a binding referring to itself is always circular.
		while ( it.hasNext( ) )
		{
			IIVColumnBinding temp = it.next( );
			if ( bindingName != null && bindingName.equals( temp.getName( ) ) )
			{
				it.remove( );
				break;
			}
		}
		if ( bindingName != null )
		{
			result = new ArrayList<IIVColumnBinding>( );

			// Each remaining binding is taken from the front in turn and kept only if the target
			// cannot be reached from it.
			while ( !allBindings.isEmpty( ) )
			{
				// Queue to hold the result
				List<String> path = new ArrayList<String>( );
				// Traverse from the head of the bindings
				IIVColumnBinding head = allBindings.remove( 0 );

				// put the head node into the path
				path.add( head.getName( ) );

				Set<String> visited = new HashSet<String>( );
				// Dictionary to hold the parent relationship
				Map<String, IIVColumnBinding> parents = new HashMap<String, IIVColumnBinding>( );

				// Each search gets fresh state, so one head's visits do not hide paths for another
				// head.
				boolean reachable = isReachable( bindingName, path, visited, parents );

				if ( reachable )
				{
					// Every binding on the found path also depends on the target, so those are
					// dropped without being searched again; the head is dropped as well.
					allBindings.removeAll( reconstructPath( bindingName, parents ) );
				}
				else
				{
					result.add( head );
				}
			}
		}
		else
		{
			// Without a target nothing can be circular, so the full list is returned.
			result = allBindings;
		}

		return result;
	}
	
	/**
	 * 0 is returned when there is no handle.
	 */
	@Override
	public int getPageBreakInterval( )
	{
		if ( tableHandle != null )
		{
			return tableHandle.getPageBreakInterval( );
		}

		return 0;
	}
	
	/**
	 * Design-time slicer filters; null both when there is no filter property and when none are
	 * slicers, unlike the getters that return an empty list.
	 */
	@Override
	public List<IIVFilter> getSlicer( )
	{
		List<IIVFilter> filters = new ArrayList<IIVFilter>( );

		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		for ( Iterator<Object> iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isDesignTimeFilter( ) && filter.isSlicer( ) )
			{
				filters.add( filter );
			}
		}

		return ( filters.size( ) > 0 ? filters : null );
	}

	/**
	 * Turns each sort key into a SortDefinition holding a column index, a name and a direction.
	 */
	@Override
	public List<SortDefinition> getSortDefinitions( )
	{
		List<SortDefinition> sorts = new ArrayList<SortDefinition>( );

		PropertyHandle ph = tableHandle.getPropertyHandle( ("sort") );

		if ( ph != null )
		{
			for ( Iterator iter = ph.iterator( ); iter.hasNext( ); )
			{
				SortKeyHandle keyHandle = (SortKeyHandle) iter.next( );

				boolean asc;
				// Only "asc" means ascending; any other value, including null, is read as
				// descending.
				String direction = keyHandle.getDirection( );
				asc = ( "asc".equals( direction ) );

				// Assume it is expression
				String key = keyHandle.getKey( );
				// A key that names a binding is looked up among the columns; anything else falls
				// through to the data-field branch.
				String binding = JSExpressionUtil.expression2BindingName( key );

				if ( binding != null )
				{
					// Calculate the index amongst columns that have a binding
					int viewTimeColumns = 0;
					int index = -1;
					// The index counts only columns that have a result-set column name. Example:
					// columns [X (none), A, Y (none), B] with a sort on B gives i = 3 minus 2
					// unbound = 1.
					for ( int i = 0; i < getColumnCount( ); i++ )
					{
						IIVColumn column = getColumn( i );
						String resultSetColumn = column.getResultSetColumnName( );
						if ( resultSetColumn == null )
						{
							viewTimeColumns++;
						}
						else if ( binding.equals( resultSetColumn ) )
						{
							index = i - viewTimeColumns;
							break;
						}
					}

					// This can be the case if it is sorted on a column that is
					// not visible
					SortDefinition sort;
					// -1 marks a sort on a binding no column shows.
					if ( index == -1 )
					{
						sort = new SortDefinition( -1, // the column is not
								// in the table
								binding,
								asc ? SortingDirection.asc : SortingDirection.desc );
						sorts.add( sort );
					}
					else
					{
						sort = new SortDefinition( index,
								binding,
								asc ? SortingDirection.asc
										: SortingDirection.desc );
						sorts.add( sort );
					}
				}
				else
				{
					// Not a binding expression, use the data field instead
					binding = JSExpressionUtil.expression2DataField( key );

					// Data-field keys never get a column index.
					SortDefinition sort = new SortDefinition( -1,
							binding,
							asc ? SortingDirection.asc
									: SortingDirection.desc );

					sorts.add( sort );
				}
			}
		}

		return sorts;
	}

	@Override
	public TableHandle getTableHandle()
	{
		return tableHandle;
	}

	/**
	 * Unit string of the table width, or "" when no width is set; other methods use "" and "%" to
	 * skip width arithmetic.
	 */
	@Override
	public String getUnit( )
	{
		DimensionValue dimensionValue = (DimensionValue) tableHandle.getProperty( "width" );

		if ( dimensionValue == null )
		{
			// no units
			return "";
		}

		return dimensionValue.getUnits( );
	}

	/**
	 * First view-time filter that counts as advanced, or null.
	 */
	@Override
	public IIVFilter getViewTimeAdvancedFilter()
	{
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		for ( Iterator iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isViewTimeFilter( ) && filter.isViewTimeAdvancedFilter( ))
			{
				return filter;
			}
		}

		return null;
	}
	
	/**
	 * View-time filters other than top/bottom ones, advanced filters included; null when there is
	 * no filter property.
	 */
	@Override
	public List<IIVFilter> getViewTimeFilters( )
	{
		List<IIVFilter> filters = new ArrayList<IIVFilter>( );
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		for ( Iterator iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isViewTimeFilter( )
					&& !filter.isViewTimeTopBottomFilter( ) )
			{
				filters.add( filter );
			}
		}
		return filters;
	}

	/**
	 * The first filter that matches the expression and is view-time but not top/bottom decides the
	 * answer: if it is advanced, the result is null instead of going on to a later match.
	 */
	@Override
	public IIVFilter getViewTimeSimpleFilter(String bindingName)
	{
		Iterator iter = getFilterPropertyHandle( bindingName );
		if ( iter == null )
		{
			return null;
		}

		// View-time filters are matched on the binding-expression form of the name.
		String expression = JSExpressionUtil.bindingName2Expression( bindingName );

		for ( ; iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isMatched( expression ) )
			{
				// Top/bottom filters on the same binding are passed over, since
				// getViewTimeTopBottomFilter handles them.
				if ( !filter.isViewTimeFilter( )
						|| filter.isViewTimeTopBottomFilter( ) )
				{
					continue;
				}

				if ( filter.isViewTimeAdvancedFilter( ) ) // an advanced filter hides the simple one
					return null;

				return filter;
			}
		}

		return null;
	}
	
	/**
	 * First view-time top/bottom filter that matches the binding; null for a null name or when
	 * there is no filter property.
	 */
	@Override
	public IIVFilter getViewTimeTopBottomFilter(String bindingName)
	{
		if ( bindingName == null )
		{
			return null;
		}

		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		String expression = JSExpressionUtil.bindingName2Expression( bindingName );

		for ( Iterator iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isMatched( expression ) && filter.isViewTimeFilter( )
					&& filter.isViewTimeTopBottomFilter( ) )
			{
				return filter;
			}
		}

		return null;
	}
	
	/**
	 * All view-time top/bottom filters; null when there is no filter property.
	 */
	@Override
	public List<IIVFilter> getViewTimeTopBottomFilters( )
	{
		List<IIVFilter> filters = new ArrayList<IIVFilter>( );
		PropertyHandle ph = tableHandle.getPropertyHandle( "filter" );
		if ( ph == null )
		{
			return null;
		}

		for ( Iterator iter = ph.iterator( ); iter.hasNext( ); )
		{
			IIVFilter filter = new IVFilter( designHandle, iter.next( ) );
			if ( filter.isViewTimeFilter( ) && filter.isViewTimeTopBottomFilter( ))
			{
				filters.add( filter );
			}
		}
		return filters;
	}
	
	/**
	 * Width in inches only: "5in" gives 5.0, while "500px", a percentage or no width gives -1.
	 */
	@Override
	public double getWidth()
	{
		DimensionValue dimensionValue = (DimensionValue)tableHandle.getProperty("width");

		if (dimensionValue == null) {
			return -1;
		}

		if (!dimensionValue.getUnits().equalsIgnoreCase("in")) {
			return -1;
		}

		return dimensionValue.getMeasure();
	}

	/**
	 * Makes bindingName a calculated column. For an existing binding, the type inferred from the
	 * unwrapped expression must agree with the stored type, and then the binding is cleared and
	 * given the new "bre" expression; otherwise a new binding and a new column are created.
	 */
	@Override
	public void insertCalculatedColumn(int index, String displayName,
			String bindingName, String origExpression, Locale locale ) throws IVExecutionException
	{
		ComputedColumnHandle tableColumn = tableHandle.findColumnBinding( bindingName );

		IIVColumn column = null;
		// if it is existing binding
		if ( tableColumn != null )
		{
			try
			{
				// getOrigExpression strips any JSON wrapper first; a "decimal" result is stored as
				// "float".
				String datatype = getBRDParser( ).getDataType( getOrigExpression( origExpression ) );
				if("decimal".equalsIgnoreCase( datatype ))
					datatype = "float";
				
				checkDatatype( tableColumn, datatype );

				clearExpressionAndAggregation( tableColumn );

				// The binding is cleared before it is set, so an aggregation it had before does
				// not linger with the new expression.
				getColumnBinding( bindingName ).setExpression( new Expression( getOrigExpression( origExpression ), "bre" ), datatype );
			}
			catch ( BirtExpressionParseException e )
			{
				throw new IVExecutionException( e );
			}
			// An existing binding keeps its current column; only a wrapper at index is made, and
			// no column is added.
			column = new IVColumn( this, index );
		}
		else
		{
			insertColumnBinding( bindingName, getOrigExpression(origExpression) );
			column = insertColumn( index, displayName, bindingName, locale );
		}

		if ( column != null )
		{
			// The column keeps the full original text, JSON wrapper included, while the binding
			// holds only the plain expression.
			column.setBrdExpression( origExpression );
		}

	}

	/**
	 * Aggregated form of insertCalculatedColumn: the binding is defined by an aggregate function,
	 * its arguments and an optional aggregate-on value, and is typed as float.
	 */
	@Override
	public void insertCalculatedColumn(int index, String displayName,
			String bindingName, String origExpression,
			String aggregationFunction, List<AggregationArgument> argList,
			String filter, Locale locale) throws IVExecutionException {
		ComputedColumnHandle tableColumn = tableHandle.findColumnBinding(
				bindingName);

		IIVColumn column = null;
		// if it is existing binding
		if (tableColumn != null) {
			try {
				// Aggregation results are stored as float, so an existing binding must have a
				// numeric type to be reused.
				checkDatatype(tableColumn, "float");

				clearExpressionAndAggregation(tableColumn);
				setAggregation(tableColumn, aggregationFunction, argList,
						filter);
			}
			catch (BirtExpressionParseException e) {
				throw new IVExecutionException(e);
			}

			column = new IVColumn(this, index);
		}
		else {
			// New aggregated bindings go through the private overload, which requires a non-null
			// argList.
			insertColumnBinding(bindingName, aggregationFunction, argList,
					filter);
			column = insertColumn(index, displayName, bindingName, locale);
		}

		if (column != null) {
			column.setBrdExpression(origExpression);
		}
	}

	/**
	 * Adds a table column holding dataItemColumnName with header text resultSetColumn, inserts a
	 * matching column into every group, sizes it from a neighbouring column's unit and widens the
	 * table. A negative index appends; otherwise the new column lands one to the right of
	 * columnIndex, so 2 gives a column at index 3.
	 */
	@Override
	public IIVColumn insertColumn(int columnIndex, String resultSetColumn,
			String dataItemColumnName, Locale locale ) throws IVExecutionException
	{
		// The caller's index is kept so the neighbour used for the width unit can be found after
		// the shift.
		int originalIndex = columnIndex;

		if ( columnIndex < 0 )
		{
			// We need to set it to the source table column count
			// so that it places it at the furthest right
			columnIndex = tableHandle.getColumnCount( ) + 1;
		}
		else
		{
			// Add one to the position as the column hasn't actually been added
			// to the table
			columnIndex += 1;
		}

		try
		{
			// The handle is given the shifted index, and the wrapper below uses the same value.
			tableHandle.insertColumn( columnIndex, 1 );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		IIVColumn column = new IVColumn( this, columnIndex );

		// Add column to the table
		column.insert( resultSetColumn, dataItemColumnName );

		// Loop over all groups to synchronize them by inserting a column into
		// them as well
		SlotHandle groups = tableHandle.getGroups( );

		// Each group receives a column at the same index with the same header, so group rows keep
		// one cell per table column.
		Iterator iter = groups.iterator( );
		while ( iter.hasNext( ) )
		{
			GroupHandle group = (GroupHandle) iter.next( );
			IIVGroup iIVGroup = new IVGroup( this, group );
			iIVGroup.insertColumn( columnIndex, resultSetColumn );
		}
		
		// The neighbour is the column at the original index, or for an append the one just before
		// the new last column; a percentage neighbour gives the new column 10%, anything else gets
		// a width of 1.
		if(getColumn( originalIndex < 0 ? Math.max( getColumnCount( ) - 2, 0 ) : originalIndex ).getUnit().equalsIgnoreCase( "%" ))
		{
			column.setWidth( 10, "%", locale );
		}
		else
		{
			column.setWidth( 1, locale );
		}
		// The table grows by a fixed step for its unit so existing columns are not squeezed by the
		// new one.
		expandTableByDefaultWidth();
		
		return column;
	}
	
	/**
	 * Inserts at columnIndex exactly as given, with the same group synchronisation as
	 * insertColumn, an explicit width in inches and no change to the table width.
	 */
	public IIVColumn insertColumnAt(int columnIndex, String resultSetColumn,
			String dataItemColumnName,double width, Locale locale )
			throws IVExecutionException
	{
		try
		{
			tableHandle.insertColumn( columnIndex, 1 );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		IIVColumn column = new IVColumn( this, columnIndex );

		// Add column to the table
		column.insert( resultSetColumn, dataItemColumnName );

		// Loop over all groups to synchronize them by inserting a column into
		// them as well
		SlotHandle groups = tableHandle.getGroups( );

		Iterator iter = groups.iterator( );
		while ( iter.hasNext( ) )
		{
			GroupHandle group = (GroupHandle) iter.next( );
			IIVGroup iIVGroup = new IVGroup( this, group );
			iIVGroup.insertColumn( columnIndex, resultSetColumn );
		}
		// The width is always set in inches here, whatever unit the table uses.
		column.setWidth( width, "in", locale );
		return column;
	}
	

	/**
	 * Passing a null type makes the three-argument overload infer it from the expression.
	 */
	@Override
	public void insertColumnBinding(String bindingName, String expression)
			throws IVExecutionException {
		insertColumnBinding(bindingName, expression, null);
	}

	/**
	 * Creates an aggregate binding: the structure is added to the table first, and the aggregation
	 * is then set through the handle that the add returns.
	 */
	private void insertColumnBinding(String bindingName,
			String aggregationFunction, List<AggregationArgument> expressions,
			String on) throws IVExecutionException {
		try {
			ComputedColumn binding = StructureFactory.newComputedColumn(
					tableHandle, bindingName);
			// Setting the aggregation needs the handle, which exists only once the binding has
			// been added.
			ComputedColumnHandle handle = tableHandle.addColumnBinding(
					binding, true);
			setAggregation(handle, aggregationFunction, expressions, on);
			binding.setDataType("float");
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Adds a "bre" expression binding, using dataType when given and otherwise the type the parser
	 * infers; "number" and any case of "decimal" are stored as "float".
	 */
	protected void insertColumnBinding(String bindingName, String expression,
			String dataType) throws IVExecutionException {
		try {
			String datatype = dataType;
			if (dataType == null) {
				datatype = getBRDParser().getDataType(expression);
			}
			if ("number".equals(datatype)) {
				datatype = "float";
			}
			// A decimal expression is stored as float
			if("decimal".equalsIgnoreCase( datatype ))
				datatype = "float";
			// The type is settled before the structure is built, so the binding is added to the
			// table complete.
			ComputedColumn binding = StructureFactory.newComputedColumn(
					tableHandle, bindingName);
			binding.setExpressionProperty("expression", new Expression(
					expression, "bre"));
			binding.setDataType(datatype);

			tableHandle.addColumnBinding(binding, true);
		}
		catch (BirtExpressionParseException e) {
			throw new IVExecutionException(e);
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}
	
	/**
	 * Groups the table by the column with the given iid, using formalId as the bound name. Week
	 * grouping first adds a helper binding and records it under PROP_ORIGINAL_BINDING_NAME, while
	 * other group types drop that record. The column's sort is moved onto the new group, and an
	 * empty merged column gets a fresh column for formalId. The id must name an existing column,
	 * since the column is used later without a null check.
	 */
	@Override
	public void insertGroup(String id, String formalId, String groupType,String groupInterval, double intervalRange, Locale locale, int intervalRangeUnit ) throws IVExecutionException
	{
		IIVColumn column = getColumnByIId( id );
		
		/*
		 * For week grouping, add a binding that maps each date to the start of
		 * its week and remember the original binding name for it.
		 */

		try
		{
			// The week helper name is derived from formalId the same way for both branches, so a
			// later non-week grouping finds and removes the same entry.
			String weekGroupBindingName = Utility.getWeekGroupBindName(formalId);
			if(groupType != null && groupType.equalsIgnoreCase("week")){
				
				if(getColumnBinding(weekGroupBindingName ) == null){
					ComputedColumn baisBinding = StructureFactory.newComputedColumn( tableHandle,
							weekGroupBindingName );
					// The expression moves each date back by WEEKDAY([d], 1) - 1 days; a WEEKDAY
					// value of 4 moves it back 3 days, so all dates of one week share one key.
					baisBinding.setExpressionProperty( ComputedColumn.EXPRESSION_MEMBER, new Expression(
							"ADD_DAY([" + formalId + "], (WEEKDAY([" + formalId + "], 1) -1)*-1)", "bre" ) );
					baisBinding.setDataType( column.getDataType( ) );
					tableHandle.addColumnBinding( baisBinding, true );

					JSONObject mappingObject = null;
					
					
					// The mapping is read from the current property when present, so entries for
					// other week groups are kept.
					if(tableHandle.getProperty( PROP_ORIGINAL_BINDING_NAME ) == null)
					{
						mappingObject = new JSONObject();
					}
					else
					{
						mappingObject = JSONObject.fromObject( tableHandle.getProperty( PROP_ORIGINAL_BINDING_NAME ) );
					}
					mappingObject.put(weekGroupBindingName,formalId);
					// Stored as a JSON string through addUserProperty.
					this.addUserProperty( PROP_ORIGINAL_BINDING_NAME, mappingObject.toString( ) );

				}
			}
			else
			{
				// For non-week grouping, a stale week mapping for this name is removed if the
				// property holds one.
				if(tableHandle.getProperty( PROP_ORIGINAL_BINDING_NAME ) != null)
				{
					JSONObject mappingObject = JSONObject.fromObject( tableHandle.getProperty( PROP_ORIGINAL_BINDING_NAME ) );
					if(mappingObject != null && !mappingObject.isNullObject()){
						if(mappingObject.containsKey( weekGroupBindingName ))
						{
							mappingObject.remove(weekGroupBindingName);
							tableHandle.setProperty( PROP_ORIGINAL_BINDING_NAME, mappingObject );
						}
					}
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		
		// The column sort is read before grouping so it can be given to the group afterwards.
		String direction = column.getSortDirection( -1L );
		if ( direction != null )
		{
			// Clear the column sort; it is applied to the group below
			column.clearSortDirection( );
		}
		
		// Work out the column that is actually grouped
		boolean ascending;

		IIVColumn realColumn = column;

		// If the selected column is empty, add the data item in a new column
		
		if (formalId != null && isMergedColumn(id))
		{
			// A merged column has no detail data items; formalId's content leaves it and goes into
			// a new column inserted right of it, and that new column is the one grouped.
			String columnHeader = column.getHeaderText( formalId,  locale);
			// Clear all data items that shouldn't
			column.deleteContent( formalId );
			// insert a new column after this one
			insertColumn( column.getIndex( ), columnHeader, formalId, locale );
			// The group column will now be one to the right of this column
			realColumn = getColumn( column.getIndex( ) + 1 );
		}
		
		// Only a bound column that is not already grouped is moved and grouped; otherwise nothing
		// more happens.
		if ( realColumn.hasBoundedColumn( ) && !realColumn.isGrouped( ) )
		{
			IIVColumn groupedColumn = getInnerMostGroupedColumn( );

			// With no groups, the new group column goes to the first position.
			if ( groupedColumn == null ) {
				groupedColumn = getColumn(0);
			}
			else
			{
				// Move new group after
				if ( groupedColumn.getIndex( ) < this.getColumnCount( ) - 1 && groupedColumn.getIndex( ) < realColumn.getIndex( ) )
				{
					groupedColumn = getColumn( groupedColumn.getIndex( ) + 1 );
				}
			}
			// The column moves just right of the innermost grouped column when it lies further
			// right. Example: innermost at 1, column at 4, six columns gives target 2. A column
			// left of the innermost one goes to that column's index.
			realColumn.shift( groupedColumn.getIndex( ) );
			// Grouping happens after the move, so the group is created at the column's final
			// position.
			realColumn.group( groupType, formalId, intervalRange, locale, intervalRangeUnit );

			IIVGroup group = realColumn.getGroup( );

			// The sort taken from the column is applied to the new group in the same direction.
			if ( direction != null )
			{
				ascending = "asc".equals( direction );
				group.sort( ascending );
			}
		}		
	}
	
	/**
	 * Delegates to the inherited check on this table's handle.
	 */
	@Override
	public boolean isAllowExport( )
	{
		return isAllowExport( tableHandle );
	}	
	
	@Override
	public boolean isCubeBased( )
	{
		return false;
	}
	
	/**
	 * Exact, case-sensitive match on "float", "decimal" or "integer".
	 */
	private boolean isDatatypeNumeric( String dataType )
	{

		if ( dataType.equals( "float" )
				|| dataType.equals( "decimal" )
				|| dataType.equals( "integer" ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * True only when the column's detail returns a non-null, empty collection of data items; a
	 * null iid gives false.
	 */
	protected boolean isMergedColumn(String iid)
	{
		if(iid != null)
		{
			IIVColumn leadDateColumn;
			leadDateColumn = getColumnByIId( iid );

			Collection content = leadDateColumn.getDetail( )
					.getDataItems( );
			// A null collection counts as not merged, the same as a non-empty one.
			if(content  == null || !content.isEmpty())
				return false;
			else
				return true;
		}
		
		return false;
	}

	/**
	 * Breadth-first search from the names in worklist toward destinationName, case-insensitive,
	 * one recursive call per name taken from the queue. Missing or blob bindings, null expressions
	 * and dataSetRow fields are leaves. parentsRelation records which binding referred to each
	 * queued name, so reconstructPath can rebuild the chain afterwards.
	 */
	private boolean isReachable(String destinationName,
			List<String> worklist, Set<String> visited,
			Map<String, IIVColumnBinding> parentsRelation)
	{
		// An empty queue means every reachable binding was explored without finding the
		// destination.
		if ( destinationName == null || worklist == null
				|| worklist.isEmpty( ) )
		{
			return false;
		}
		
		// The head of the queue is removed, making the list a FIFO queue.
		String current = worklist.remove( 0 );
		
		// A start name equal to the destination matches with no parent entry, so an expression
		// that refers to its own binding counts as circular.
		if ( current.equalsIgnoreCase( destinationName ) )
		{
			return true;
		}

		// Names that do not resolve to a usable binding are marked visited and skipped.
		IIVColumnBinding columnBinding = getColumnBinding( current );
		// Current binding doesnt exists
		if ( columnBinding == null )
		{
			// visit next binding
			visited.add( current );
			return isReachable( destinationName, worklist, visited, parentsRelation );
		}

		// Data-set row fields and null expressions cannot refer to other bindings, so they end
		// that branch.
		String expression = columnBinding.getExpression( );
		// Expression can be null if it's a summary table column
		if ( expression == null || JSExpressionUtil.isDataSetRowField( expression ))
		{
             // skip current binding and visit next binding
			visited.add( current );
			return isReachable( destinationName, worklist, visited, parentsRelation );
		}

		// Every binding the expression mentions becomes the next level of the search.
		List<String> bindingnames = JSExpressionUtil.getAllBindingNameinExpression( expression );
		
		// expand next level
		for ( String temp : bindingnames )
		{
			String name = JSExpressionUtil.expression2BindingName( temp );
			if ( name == null || name.trim( ).length( ) <= 0 )
			{
				continue;
			}
			// Reaching the destination from a child records the child's parent and stops at once,
			// without finishing the level.
			if ( name.equalsIgnoreCase( destinationName ) )
			{
				parentsRelation.put(destinationName, columnBinding);
				return true;
			}
			else if (!visited.contains(name))
			{
				// keep the relation
				parentsRelation.put(name, columnBinding);
				// Names already visited are not queued again, which keeps cyclic expression graphs
				// from looping; a name can still be queued twice before it is visited.
				worklist.add(name);
			}
		}
		// The current binding is marked visited only after its children are queued.
		visited.add( current );
		return isReachable( destinationName, worklist, visited, parentsRelation);
	}

	@Override
	public boolean isSummaryTable() {
		return tableHandle.isSummaryTable();
	}
	
	/**
	 * Any two numeric types match; otherwise the names must be equal ignoring case. Example:
	 * ("integer", "float") is true, ("date", "datetime") is false.
	 */
	protected boolean matchingDataTypes(String origin, String datatype2Compare )
	{
		if ( isDatatypeNumeric( origin ) && isDatatypeNumeric(datatype2Compare) )
			return true;
		return origin.equalsIgnoreCase( datatype2Compare );
	}
	
	/**
	 * Moves the non-key data items in the group header back into the table detail. Header cell
	 * index k is taken to be table column k. A binding that aggregates on its own name only loses
	 * its aggregate-on value, while any other binding is added to column k's detail if that
	 * column's first detail cell is empty, together with its format, format rules, style, action
	 * and cell style.
	 */
	private void moveToDetails(IIVGroup group, String keyName, Locale locale) throws IVExecutionException
	{
		// Every header row is examined, not just the first.
		int index = group.getHeader( ).getNumberOfRows( );
		// go through all the columns which got moved out
		for ( int i = 0; i < index; i++ )
		{
			// Rows with a single cell are skipped.
			int cellSize = group.getHeader( ).getRow( i ).getCells( ).getCount( );
			// If remain cells > 1
			if ( cellSize > 1 )
			{
				// Empty cells and cells without data items are passed over.
				for ( int k = 0; k < cellSize; k++ )
				{
					IIVCell cell = group.getHeader( ).getCell( i, k );
					if ( cell == null || cell.getDataItem( ) == null )
					{
						continue;
					}
					// Each data item here must have a column binding, since its name is read
					// without a null check.
					String bindingName = cell.getDataItem( )
							.getColumnBinding( )
							.getName( );
					
					// Key bind will be moved to details among the follow steps.
					if(bindingName.equalsIgnoreCase( keyName ))
						continue;						
					
					// Looked up again by name, so the binding's aggregate-on setting can be read
					// and changed.
					IIVColumnBinding binding = getColumnBinding( bindingName );
					// If the binding col has aggregateon,remove it, and then
					// the column can be moved to detail
					if ( binding.getAggregateOn( ) != null
							&& bindingName.equalsIgnoreCase( binding.getAggregateOn( ) ) )
					{
						binding.setAggregateOn( null );
					}
					// If there are other cols which still show in header, let
					// them be
					else
					{
						// The target is the table column at the same index as the header cell.
						IIVColumn currCol = getColumn( k );
						// Only move the binding into an empty first detail cell
						IIVCell currCell = currCol.getDetail( ).getCell( 0 );
						// Detail cells that already hold data are left alone, so existing detail
						// content is never overwritten.
						if ( currCell != null
								&& currCell.getDataItem( ) == null )
						{
							// Format and style are copied only after the binding is added, because
							// the new detail cell is found by binding name.
							currCol.getDetail( ).addContent( getColumnBinding( bindingName ) );
							{
								IIVDataItem bindData = cell.getDataItem( );
								if ( bindData != null )
								{
									currCol.getDetail( )
											.setFormat( bindData.getFormat( ) );
									List<FormatRule> fr = bindData.getFormatRules( getColumnBindings( ), locale );
									if ( fr != null )
									{
										for ( int temp = 0; temp < fr.size( ); temp++ )
											currCol.setFormatRule( fr.get( temp ), locale, bindingName );
									}

									bindData.copyStyleTo( currCol.getDetail( )
											.getCell( bindingName )
											.getDataItem( ) );
									bindData.copyAction( currCol.getDetail( )
											.getCell( bindingName )
											.getDataItem( ) );
								}
								
								// Duplicate suppression is turned off, so the moved values show on
								// every detail row.
								currCol.setSuppressDuplicates( false );
								cell.copyStyleTo( currCol.getDetail( )
										.getCell( bindingName ) );
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Follows parent links from destinationName back toward the start, adding the binding that
	 * referred to each name; the result runs from the binding nearest the destination outward.
	 */
	private List<IIVColumnBinding> reconstructPath(String destinationName, Map<String, IIVColumnBinding> parentsRelation)
	{
		List<IIVColumnBinding> result = new ArrayList<IIVColumnBinding>( );

		String key = destinationName;
		// The walk stops at the first name with no recorded parent, which is the start of the
		// search.
		while ( key != null )
		{
			IIVColumnBinding curnode = parentsRelation.get( key );
			if ( curnode == null )
			{
				break;
			}
			result.add( curnode );
			key = curnode.getName( );
		}
		return result;
	}

	/**
	 * Drops the binding found by name and returns true; returns false when no binding has that
	 * name.
	 */
	@Override
	public boolean removeColumnBinding(String bindingName) throws IVExecutionException {
		ComputedColumnHandle binding = tableHandle.findColumnBinding(
				bindingName);

		if (binding != null) {
			try {
				// A drop failure is rethrown wrapped, and no result is returned.
				binding.drop();
			}
			catch (PropertyValueException e) {
				throw new IVExecutionException(e);
			}

			return true;
		}

		return false;
	}

	/**
	 * Removes every available binding by name; it throws SemanticException directly, which
	 * updateTableBindings wraps.
	 */
	public void removeColumnBindings() throws SemanticException {
		Iterator iter = getAvailableBindings(tableHandle);
		while ((iter != null) && iter.hasNext()) {
			ComputedColumnHandle bindingHandle = (ComputedColumnHandle) iter
					.next();
			// Removal goes through the table by name rather than through the binding handle.
			tableHandle.removedColumnBinding(bindingHandle.getName());
		}
	}

	/**
	 * Marks hyperlinks as removed and strips actions from each bound column's detail item and each
	 * group's key item; header items that copyHyperlink may have changed are not touched here.
	 */
	@Override
	public void removeHyperlink( IIVDataSet dataSet ) throws IVExecutionException
	{
		// Add new UserProperty
		try
		{
			if ( tableHandle.getUserPropertyDefnHandle( PROP_HYPERLINK ) == null )
			{
				UserPropertyDefn property = new UserPropertyDefn( );
				property.setName( PROP_HYPERLINK );
				tableHandle.addUserPropertyDefn( property );
			}

			// set property value
			tableHandle.setProperty( PROP_HYPERLINK, false );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		// Remove hyperlink - columns
		for ( IIVColumn column : getColumns( ) )
		{
			// Columns without a result-set column name have no detail item to clear.
			String colName = column.getResultSetColumnName( );
			if ( colName == null )
				continue;

			if ( column.getDetail( ) != null )
			{
				IIVCell cell = column.getDetail( ).getCell( colName );
				if ( cell != null )
				{
					IIVDataItem item = cell.getDataItem( );
					item.removeAction( );
				}
			}
		}

		// Remove hyperlink - groups
		for ( IIVGroup group : getAllGroups( ) )
		{
			// Groups without a key binding are skipped.
			String colName = group.getResultSetColumnName( );
			if ( colName == null )
				continue;

			if ( group.getHeader( ) != null )
			{
				// The key cell and its data item must exist when the header does.
				group.getHeader( ).getKeyCell( ).getDataItem( ).removeAction( );
			}
		}
	}
	
	/**
	 * Reorders the columns so that newPositions[i] names the original index of the column that
	 * ends up at position i. Example: [2,0,1] on three columns moves original column 2 to the
	 * front, giving 2,0,1. Input of the wrong length or not a permutation of 0..n-1 is ignored
	 * without error.
	 */
	@Override
	public void reorderColumns( int[] newPositions )
			throws IVExecutionException
	{
		int iColumnCount = getColumnCount( );
		// A null array or a length that differs from the column count leaves the table unchanged.
		if ( newPositions == null || newPositions.length != iColumnCount )
		{
			return;
		}

		// Sanity checks
		int[] sortedArr = new int[newPositions.length];
		// The copy is sorted so the caller's array is not reordered by the check.
		System.arraycopy( newPositions, 0, sortedArr, 0, newPositions.length );
		Arrays.sort( sortedArr );
		// The positions must be a permutation of 0..n-1
		for ( int i = 0; i < sortedArr.length; i++ )
		{
			// After sorting, a permutation reads 0,1,...,n-1; a duplicate or out-of-range entry
			// fails here.
			if ( sortedArr[i] != i )
			{
				return;
			}
		}

		// Create a working array with the correct ordering
		List<Integer> originalIdxList = new ArrayList<Integer>( );
		// Working list of original indices in their current order, kept in step with each shift.
		for ( int i = 0; i < iColumnCount; i++ )
		{
			originalIdxList.add( Integer.valueOf( i ) );
		}

		// Position by position, the column that belongs at i is found in the current order and
		// shifted there.
		for ( int i = 0; i < iColumnCount; i++ )
		{
			// This is one we have to move to the left or right
			Integer key = Integer.valueOf( newPositions[i] );
			// So determine where it actually sits in the original order
			int idx = originalIdxList.indexOf( key );
			// If it is in its correct position then we don't have to do anything
			if ( idx == i )
			{
				continue;
			}
			else
			{
				// Move it
				IIVColumn column = getColumn( idx );
				// Only one column moves per step; the list update below records the new order for
				// later lookups.
				column.shift( i );
				// Shift originalArray
				if ( idx < i )
				{
					// Moving right: inserting at i + 1 before removing idx leaves the key at i, so
					// [0,1,2] moving 0 to 2 becomes [1,2,0].
					originalIdxList.add( i + 1, key );
					originalIdxList.remove( idx );
				}
				else
				{
					// Moving left: removing first leaves position i free for the key.
					originalIdxList.remove( idx );
					originalIdxList.add( i, key );
				}
			}
		}
	}
	
	/**
	 * With no groups returns false; with one group asks the table's cascadeACL; with more, asks
	 * the second-to-last group's cascadeACL.
	 */
	@Override
	public boolean secureDeleteLastGroup( )
	{
		SlotHandle groups = tableHandle.getGroups( );

		if ( groups.getCount( ) < 1 )
			return false;

		// With one group left, the table itself is the next level out.
		if ( groups.getCount( ) == 1 )
			return tableHandle.cascadeACL( );

		GroupHandle handle = (GroupHandle) groups.get( groups.getCount( ) - 2 );

		return handle.cascadeACL( );
	}

	/**
	 * Sets the aggregate function, adds each non-null argument and adds the aggregate-on value
	 * when given; argList itself must not be null.
	 */
	private void setAggregation(ComputedColumnHandle tableColumn,
			String aggregationFunction, List<AggregationArgument> argList,
			String on) throws IVExecutionException {
		try {
			tableColumn.setAggregateFunction(aggregationFunction);
			// Null entries are skipped, so a sparse argument list is accepted.
			for ( AggregationArgument expr : argList )
			{
				if ( expr != null )
				{
					tableColumn.addArgument( expr );
				}
			}
			// Without an aggregate-on value the aggregation has no aggregate-on entry.
			if (on != null) {
				tableColumn.addAggregateOn(on);
			}
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}
	
	/**
	 * Replaces the condition of the existing simple design-time filter for this binding, or
	 * appends fc as a new filter; a null binding name does nothing.
	 */
	@Override
	public void setDesignTimeFilter(FilterCondition fc, String bindingName)
			throws IVExecutionException {
		if (bindingName == null) {
			return;
		}

		// modify the built-in filter
		IIVFilter filter = getDesignTimeSimpleFilter(bindingName);

		// A new filter is appended to the filter list, which must exist on the table.
		if (filter == null) {
			PropertyHandle ph = tableHandle
					.getPropertyHandle("filter");
			try {
				ph.addItem(fc);
			}
			catch (SemanticException e) {
				throw new IVExecutionException(e);
			}

		}
		else {
			filter.setFilterConditionHandle(fc);
		}
	}

	/**
	 * Applies the font to every column with the same -1L argument getFont uses.
	 */
	@Override
	public void setFont(Font font) throws IVExecutionException {	
		for(int i = 0;i<tableHandle.getColumnCount();i++){
			getColumn(i).setFont(font, -1L);
		}
	}

	/**
	 * JSON variant: each column receives both the new and the old font objects.
	 */
	@Override
	public void setFont(JSONObject newFont, JSONObject oldFont) throws IVExecutionException {
		for(int i = 0;i<tableHandle.getColumnCount();i++){
			getColumn(i).setFont(newFont, oldFont, -1L);
		}
	}

	/**
	 * Does nothing without a handle; a rejected interval is rethrown wrapped.
	 */
	@Override
	public void setPageBreakInterval( int interval )
			throws IVExecutionException
	{
		if ( tableHandle != null )
		{
			try
			{
				tableHandle.setPageBreakInterval( interval );
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
		}
	}

	/**
	 * Replaces the slicer set: existing slicers are cleared, then each new condition is appended
	 * in list order; slicerList must not be null.
	 */
	@Override
	public void setSlicer(List<FilterCondition> slicerList)
			throws IVExecutionException {
		// Only slicers are cleared, so non-slicer design-time filters stay.
		clearSlicer();

		PropertyHandle ph = tableHandle.getPropertyHandle("filter");

		try {
			for (int i = 0; i < slicerList.size(); i++)
				ph.addItem(slicerList.get(i));
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}
	
	/**
	 * A rejected theme is rethrown wrapped.
	 */
	@Override
	public void setTheme(ReportItemThemeHandle theme) throws IVExecutionException
	{
		try
		{
			tableHandle.setTheme( theme );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Replaces all view-time filters except top/bottom ones with the single advanced condition fc,
	 * so simple view-time filters and any earlier advanced filter are removed first.
	 */
	@Override
	public void setViewTimeAdvancedFilter(FilterCondition fc)
			throws IVExecutionException {

		// The clear runs only when there is something to clear.
		List<IIVFilter> filters = getViewTimeFilters();
		if (!filters.isEmpty()) {
			clearAllViewTimeFilters();
		}

		PropertyHandle ph = tableHandle
				.getPropertyHandle("filter");

		try {
			ph.addItem(fc);
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * Updates or adds a view-time filter for the binding; a null name does nothing. Operators
	 * top-n, top-percent, bottom-n and bottom-percent (any case) target the top/bottom filter; any
	 * other operator targets the simple filter.
	 */
	@Override
	public void setViewTimeFilter(FilterCondition fc, String bindingName)
			throws IVExecutionException {
		if (bindingName == null) {
			return;
		}

		IIVFilter filter = null;
		// modify the built-in filter
		if (fc != null
				&& ((fc.getOperator().equalsIgnoreCase("top-n"))
				|| (fc.getOperator().equalsIgnoreCase("top-percent")) || (fc
						.getOperator().equalsIgnoreCase("bottom-n")) || (fc
						.getOperator().equalsIgnoreCase("bottom-percent")))) {
			// Top/bottom and simple filters for one binding are kept apart, so setting one kind
			// leaves the other in place.
			filter = getViewTimeTopBottomFilter(bindingName);
		}
		else {
			filter = getViewTimeSimpleFilter(bindingName);
		}

		// With no existing filter of that kind, fc is appended; otherwise its condition replaces
		// the old one.
		if (filter == null) {
			PropertyHandle ph = tableHandle
					.getPropertyHandle("filter");

			try {
				ph.addItem(fc);
			}
			catch (SemanticException e) {
				throw new IVExecutionException(e);
			}

		}
		else {
			filter.setFilterConditionHandle(fc);
		}

	}

	/**
	 * Appends the table's current unit to the number, so 7.0 on an inch table is stored as
	 * "7.0in"; with no unit the bare number string is stored.
	 */
	@Override
	public void setWidth( double width )
			throws IVExecutionException
	{
		try
		{
			tableHandle.setProperty( "width", width + getUnit( ) );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * The string is stored as given, so it must include its own unit.
	 */
	@Override
	public void setWidth( String width )
			throws IVExecutionException
	{
		try
		{
			tableHandle.setProperty( "width", width );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Shows every column by index.
	 */
	@Override
	public void showAllColumns( ) throws IVExecutionException
	{
		for ( int i = 0; i < tableHandle.getColumns( ).getCount( ); i++ )
		{
			getColumn( i ).show( );			
		}
	}

	/**
	 * The id must name an existing column, since the result is used without a null check.
	 */
	@Override
	public void showColumn(String id) throws IVExecutionException {
		IIVColumn column = getColumnByIId(id);
		column.show();
	}

	/**
	 * Toggles between the table itself and its first alternative view; when the table has no views
	 * it stays as it is.
	 */
	@Override
	public void switchView() throws IVExecutionException {
		DesignElementHandle viewHandle = tableHandle.getCurrentView();
		try {
			// No current view means the table is showing itself, so the first view is selected.
			if (viewHandle == null) {
				List views = tableHandle.getViews();
				if ((views != null) && (views.size() > 0)) {
					tableHandle.setCurrentView((DesignElementHandle) views.get(0));
				}
			}
			else {
				// Setting the current view to null returns to the table itself.
				tableHandle.setCurrentView(null);
			}
		}
		catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
	}

	/**
	 * elementWidth is the table width as a unit string and pixelPerInch a scale divisor. For example
	 * "840" with pixelPerInch 2 and 4 columns gives ((840 - 40) / 2) / 4 = 100 per column. With no
	 * width given, the average inch width of the current columns is used.
	 */
	@Override
	public void updateTableBindings(BoundDataColumn[] dataColumns,
			IIVDataSet dataSet, String elementWidth, double pixelPerInch, Locale local )
			throws IVExecutionException {
		// Rebinds the table to dataSet in this order: work out a column width, save the fonts,
		// clear the table if the data source changed, delete columns not in dataColumns, add or
		// reorder the listed ones, then restore the fonts.
		try {
			double width = 0.0;

			// Default the column width to the average width of the columns,
			// or derive it from the given table width
			if ( elementWidth == null )
			{
				// Without a given width, the inch average of the current columns is used.
				width = getAverageColumnWidth( );
			}
			else
			{
				width = IVUnit.getNumberFromValue( elementWidth );
				// substract table margins:
				width -= 40;
				width = width / pixelPerInch;
				// divide it by the number of columns
				width = width / dataColumns.length;
			}

			// A zero width, for example no inch columns to average, falls back to 1.
			if ( width == 0.0 )
				width = 1;

			// True only when both the old and the new data sets are linked and share the same data
			// object and data source.
			boolean linkedDataSourceCheck = false;

			boolean isNewDataSetLinkedDataSource = ( dataSet instanceof IVLinkedDataSet );
			IIVDataSet oldDataSet = getDataSet( );

			// Fonts are saved before any column is deleted, so applyOldColumnFont can reuse them
			// on the rebuilt columns.
			storeOldColumnFonts();

			// A null data object or data source on the new set leaves the check false, which
			// clears the table below.
			if ( isNewDataSetLinkedDataSource && oldDataSet != null
					&& ( oldDataSet instanceof IVLinkedDataSet ) )
			{
				if ( dataSet.getDataObject( ) != null
						&& dataSet.getDataSource( ) != null
						&& dataSet.getDataObject( )
								.equals( oldDataSet.getDataObject( ) )
						&& dataSet.getDataSource( )
								.equals( oldDataSet.getDataSource( ) ) )
				{
					// Same linked data object and data source
					linkedDataSourceCheck = true;
				}
			}

			/*
			 * The table is cleared when it is a summary table, when a normal
			 * data set replaces a data set with another name, or when a linked
			 * data set does not match the old linked data object and source.
			 */
			if ( tableHandle.isSummaryTable( )
					|| ( ( oldDataSet != null )
							&& !isNewDataSetLinkedDataSource && !( dataSet
							.getName( )
							.equals( oldDataSet.getName( ) ) ) )
					|| ( !linkedDataSourceCheck && isNewDataSetLinkedDataSource ) )
			{
				// Clearing runs filters first, then bindings, then groups, then columns, so no
				// filter or group refers to a removed binding or column.
				clearAllViewTimeFilters( );
				clearAllDesignTimeFilters( );
				removeColumnBindings( );
				Iterator<IIVGroup> iIVgoupIt = getAllGroups( ).iterator( );
				while ( iIVgoupIt.hasNext( ) )
				{
					IIVGroup group = iIVgoupIt.next( );
					group.delete( );
				}
				// i never advances because each delete shrinks the table; the loop ends when no
				// columns remain.
				for ( int i = 0; i < getColumnCount( ); )
				{
					IIVColumn column = getColumn( i );
					column.delete( local );
				}
			}

			// Now we are using generic binding always.
			tableHandle.setIsSummaryTable( false );

			// loop available columns and how they fit into new datacolumns
			for ( int i = 0; i < getColumnCount( ); )
			{
				// A column is kept when its binding, or its group's key binding if grouped,
				// matches a name in dataColumns; i moves on only for kept columns, since a delete
				// shifts the next column into place i.
				IIVColumn column = getColumn( i );

				boolean columnToDelete = true;

				for ( BoundDataColumn dataColumn : dataColumns )
				{
					String oldBinding;
					// For grouped columns the group key binding, not the column's own binding, is
					// what is compared.
					if ( column.getGroup( ) == null )
					{
						oldBinding = column.getResultSetColumnName( );
					}
					else
					{
						oldBinding = column.getGroup( )
								.getResultSetColumnName( );
					}

					if ( dataColumn.getName( ).equals( oldBinding ) )
					{
						columnToDelete = false;
						break;
					}
				}
				// The binding is read again the same way to clean up before deleting.
				if ( columnToDelete )
				{
					String oldBinding;
					if ( column.getGroup( ) == null )
					{
						oldBinding = column.getResultSetColumnName( );
					}
					else
					{
						oldBinding = column.getGroup( )
								.getResultSetColumnName( );
					}

					// Deleting a grouped column first clears that group's header and footer
					// aggregations for every column, then deletes the group.
					if ( column.getGroup( ) != null )
					{
						// Clear all aggregations if the table is grouped
						IIVGroup group = column.getGroup( );

						for ( IIVColumn groupColumn : getColumns( ) )
						{
							String colName = groupColumn.getResultSetColumnName( );
							group.getHeader( )
									.clearAggregations( groupColumn.getIndex( ),
											colName );
							group.getFooter( )
									.clearAggregations( groupColumn.getIndex( ),
											colName );
						}

						column.getGroup( ).delete( );
					}

					// Bindings are removed before the layout, so the sort on the column is cleared
					// while the binding still exists.
					IIVColumnBinding existingBinding = getColumnBinding( oldBinding );
					// Delete data item bindings and aggregations first
					if ( existingBinding != null )
					{
						// A binding marked shared is kept for its other users.
						if ( !existingBinding.isSharedBinding( ) )
						{
							column.clearSortDirection( );
							existingBinding.delete( );
						}
					}

					// Header and footer aggregations on the old binding are cleared before the
					// column's cells go.
					column.getHeader( ).clearAggregations( oldBinding );
					column.getFooter( ).clearAggregations( oldBinding );

					// Delete layout/positioning and rest of table
					deleteColumn( column.getIId( ), local );
				}
				else
				{
					// Only a kept column advances the index.
					i++;
				}
			}

			// Missing columns are appended and kept ones moved right in dataColumns order, each
			// new column sized to width.
			addColumnBindings( dataColumns, dataSet, width, local );

			// false leaves footer fonts alone during a rebind.
			applyOldColumnFont( false );
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Reapplies the fonts and alignments stored by storeOldColumnFonts. When
	 * isDataSourceUpdated is true, the footer font is set as well.
	 */
	public void applyOldColumnFont( boolean isDataSourceUpdated) throws IVExecutionException
	{
		// Reapplies saved fonts and alignments to each column by binding name. A column with no
		// saved entry reuses the last matched entry, or, before any match, the first entry the map
		// yields. Example: columns A (saved) then N (new) gives N A's settings.
		OldColumnfont oldColumnfont = null;
		IIVColumn column = null;
		// anyKindof old font
		OldColumnfont anyKindOfFont = null;
		Iterator<Map.Entry<String, OldColumnfont>> it = null;
		IIVColumnHeader header = null;

		// With nothing saved, nothing is applied.
		if ( oldColumnfonts == null
				|| (oldColumnfonts != null && oldColumnfonts.isEmpty( )))
		{
			return;
		}

		// Columns are visited left to right, which decides which entry an unmatched column
		// inherits.
		for ( int i = 0; i < this.getColumnCount( ); i++ )
		{
			column = getColumn( i );
			if(column == null)
				continue;
			
			
			// A match replaces the carried-over entry; no match keeps the previous one.
			oldColumnfont = oldColumnfonts.get(column.getColumnBindingName());
			// matching found...
			if(oldColumnfont != null)
				anyKindOfFont = oldColumnfont;
			
			// Matching not found
			if(anyKindOfFont == null)
			{
				// Pick some other static anyway.
				it = oldColumnfonts.entrySet( ).iterator( );
				// HashMap iteration order is unspecified, so which entry an unmatched leading
				// column gets is not fixed.
				if(it.hasNext( ))
					anyKindOfFont = it.next( ).getValue( );
			}
			
			
			// Header font and alignment are applied only when the column has a header.
			header = column.getHeader( );
			// Set the oldColumnFonts
			if (anyKindOfFont != null)
			{
				// Each saved value is applied only when present, so missing values do not
				// overwrite what the column already has.
				String alignment = anyKindOfFont.getAlignment();
				if ( alignment != null) {
					column.setAlignment(alignment);
				}

				Font font = anyKindOfFont.getFont();
				if ( font != null) {
					column.setFont(font, -1L);
				}

				Font headerFont = anyKindOfFont.getHeaderFont( );
				if ( headerFont != null && header != null )
				{
					header.setFont( headerFont );
				}

				String headerAlignment = anyKindOfFont
						.getHeaderAlignment( );
				if ( headerAlignment != null && header != null )
				{
					header.setAlignment( headerAlignment );
				}
				// also set the font for the footer
				if ( isDataSourceUpdated )
				{
					// The footer's first cell takes the header font, not the detail font.
					IIVColumnFooter footer = column.getFooter( );
					if ( footer != null && footer.getCell( 0 ) != null
							&& headerFont != null )
					{
						footer.getCell( 0 ).setFont( headerFont );
					}
				}
			}
		}
	}
	
	/**
	 * Stores the font and alignment of each column, keyed by its column
	 * binding name.
	 */
	public HashMap<String,OldColumnfont> storeOldColumnFonts() 
	{
		// Replaces the map on every call, so only the fonts of the current columns are kept.
		oldColumnfonts = new HashMap<String,OldColumnfont>();
		
		OldColumnfont oldFont = null;
		IIVColumn column = null;
		String currentValue = null;
		IIVColumnHeader columnHeader = null;
		IIVGroupHeader groupHeader = null;
		
		try
		{
			for ( int i = 0; i < this.getColumnCount(); i++ )
			{
				column = getColumn( i );
				currentValue = null;
				if ( column == null )
					continue;

				oldFont = new OldColumnfont( );
				// Entries are keyed by column binding name; a later column with the same name
				// overwrites an earlier one.
				oldColumnfonts.put(column.getColumnBindingName(),oldFont);
				columnHeader = column.getHeader( );
				if ( columnHeader != null && oldFont != null )
				{
					// Header alignment and font come from the first header label.
					IIVLabel label = columnHeader.getLabel( 0 );
					if ( label != null )
					{
						currentValue = label.getAlignment( );
						if ( currentValue != null )
							oldFont.setHeaderAlignment( currentValue );
						Font headerFont = label.getIVFont( ).getFont( );
						oldFont.setHeaderFont( headerFont );
					}
				}
				// Grouped columns take their alignment from the group header cell at the column's
				// index.
				if ( column.isGrouped( ) )
				{
					groupHeader = column.getGroup( ).getHeader( );
					if(groupHeader != null)
					{
						currentValue = groupHeader.getAlignment( column.getIndex( ) );
					}
					if ( currentValue != null )
						oldFont.setAlignment( currentValue );
				}
				else
				{
					// Ungrouped columns take a font from the last group's first header row at the
					// column's index, if any group exists.
					IIVGroup group = getLastGroup( );
					if(group != null)
					{
						IIVCell cell = group.getHeader( ).getCell( 0, column.getIndex( ) );
						if ( cell != null )
						{
							oldFont.setFont( cell.getIVFont( ).getFont( ) );
						}
					}
				}
				
				// Summary-table columns list their data items directly; other columns use their
				// detail.
				Collection attributes = null;
				if ( column instanceof IVSummaryTableColumn )
				{
					attributes = ( (IVSummaryTableColumn) column ).getDataItems(  );
				}
				else
				{
					attributes = column.getDetail( ).getDataItems( );
				}
				// Only the first data item is read, and its font replaces any font set above.
				for(Iterator iter = attributes.iterator();iter.hasNext();){
					IIVDataItem dataItem = (IIVDataItem) iter.next( );
					// Use the font of the first data item
					oldFont.setFont( dataItem.getIVFont( ).getFont( ) );
					break;
				}
			}
		}
		catch ( IVExecutionException e )
		{
			// A failure is printed and the partly filled map is still returned, so rebinding can
			// go on with whatever was saved.
			e.printStackTrace( );
		}
		return oldColumnfonts;
		}
}
