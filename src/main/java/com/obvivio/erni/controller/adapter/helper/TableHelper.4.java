package com.obvivio.erni.controller.adapter.helper;
import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.data.IVDataMart;
import com.obvivio.schemas.ReportIdType;
import java.util.Iterator;
import java.util.List;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableHelper extends HelperBase
{
	private TableInformationRetriever tableReader = null;
	
	/**
	 * Looks up the binding named by isoName and maps its expression back to a data field, then
	 * returns the column hint for that field. Returns null when either argument is null, no
	 * binding exists, no expression is found or no hint matches.
	 */
	private ColumnHintHandle getColumnHintHandle( DataSetHandle dataSetHandle, String isoName )
	{
		if ( dataSetHandle != null && isoName != null )
		{
			final ComputedColumnHandle bindingCol = this.getDataBindingHelper( ).getBindingColumnHandle( isoName );
			
			String dataFieldName = null;
			if ( bindingCol != null )
			{
				ExpressionHandle expHandle = bindingCol.getExpressionProperty( "expression" );
				// expHandle is reassigned in the loop below, so the type check further down uses
				// the handle the expression actually came from.
				String expression = expHandle.getStringExpression();
				//Aggregated bindings without an expression take the first argument that has one.
				if ( expression == null && bindingCol.getAggregateOn( ) != null )
				{
					for ( Iterator iter = bindingCol.argumentsIterator( ); iter.hasNext( ); )
					{
						final AggregationArgumentHandle aah = (AggregationArgumentHandle ) iter.next( );
						expHandle = aah.getExpressionProperty( "value" );
						expression = expHandle.getStringExpression( );
						if ( expression != null )
						{
							break;
						}
					}
				}
				if ( expression != null )
				{
					// "bre" expressions and JavaScript expressions are parsed differently. Any
					// other type, including null, is treated as JavaScript.
					if ( "bre".equalsIgnoreCase( expHandle.getType() ) )
					{
						dataFieldName = BREExpressionUtil.expression2DataField( expression );
					}
					else
					{
						dataFieldName = JSExpressionUtil.expression2DataField( expression );
					}
				}
			}
			
			if ( dataFieldName == null )
			{
				return null;
			}
			
			// The first hint whose column name matches exactly wins. Later duplicates are never
			// reached.
			for ( Iterator iter = this.columnHintsIterator( dataSetHandle ); iter.hasNext( ); )
			{
				ColumnHintHandle handle = ( ColumnHintHandle ) iter.next( );
			
				if ( dataFieldName.equals( handle.getColumnName( ) ) )
				{
					return handle;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The second argument is passed on as the binding name, not as a data field.
	 */
	private ActionHandle getActionHandle( DataSetHandle dataSetHandle, String dataFieldName )
	{
		final ColumnHintHandle handle = this.getColumnHintHandle( dataSetHandle, dataFieldName );
		if ( handle != null )
		{
			return handle.getActionHandle();
		}
		return null;
	}
	
	/**
	 *  Returns the column hints iterator of the given data set handle.
	 * 
	 *  If dataSetHandle is <code>DataMartDataSetHandle</code>, the column hints 
	 * are read from the data set of its data mart. Otherwise they are read from 
	 * the <code>DataSetHandle</code> itself.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>Iterator</code> 
	 */
	private Iterator columnHintsIterator( DataSetHandle dataSetHandle )
	{
		// For a data mart data set, the hints live on the data set inside the mart, which is
		// located by the data object name.
		DataSetHandle handleTemp = dataSetHandle;
		if(dataSetHandle instanceof DataMartDataSetHandle)
		{
			//Get data set handle from data mart
			String bundleFileName = this.getDataObject( dataSetHandle );
			IIVDataMart dataMart = this.getDataMart( dataSetHandle );
			handleTemp = dataMart.getDataSet( bundleFileName ).getDataSetHandle();
		}
		return handleTemp.columnHintsIterator();
	}
	
	/**
	 *  Returns the data object from given <code>DataSetHandle</code> 
	 * if <code>DataSetHandle</code> is <code>DataMartDataSetHandle</code>.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>String</code> data object name
	 */
	private String getDataObject( DataSetHandle dataSetHandle )
	{
		if( dataSetHandle instanceof DataMartDataSetHandle )
		{
			DataMartDataSetHandle dataMartDSHandle = (DataMartDataSetHandle)dataSetHandle;
			return dataMartDSHandle.getDataObject();
		}
		return null;
	}
	
	/**
	 *  Returns data mart.
	 * 
	 * @param dataSetHandle
	 * 			the given <code>DataSetHandle</code>
	 * @return <code>IIVDataMart</code> data mart
	 */
	private IIVDataMart getDataMart( DataSetHandle dataSetHandle )
	{
		if( dataSetHandle instanceof DataMartDataSetHandle )
		{
			DataMartDataSetHandle dataMartDSHandle = (DataMartDataSetHandle)dataSetHandle;
			DataMartDataSourceHandle dmDSHandle = (DataMartDataSourceHandle) dataMartDSHandle.getDataSource();
			return new IVDataMart( this.rptDesignHandle, dmDSHandle );
		}
		return null;
	}

	/**
	 * Inserts a dimension column into the summary table. With createNewGroup it also creates a
	 * table group for it; otherwise it attaches the item to the header of an existing group.
	 * Returns the new group only when one was created and dimensionName differs from
	 * intervalDimension; otherwise it returns null.
	 */
	public GroupHandle addSummaryTableGroupColumn( int columnInsertIndex, final String columnHeaderDisplayName,
												   final String dimensionName, final String intervalDimension, 
												   final boolean createNewGroup, final String leftOpen, 
												   final String rightOpen, final double interval,
												   final boolean perform )
		throws ExecutionException, SemanticException 
	{
		// The single-cell rows are captured before any column is inserted, because insertColumn
		// changes the row layout that postInertColumn later works on.
		final List<RowHandle> dataRowsForGrouping = this.getSingleCellRows( tableReader.getErniGroupCount( ) );
		final GroupHandle retValue;
		{
		    
            final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		    final String elementIdForItem = getColumnNameFromNormalizedIOColumnName( datasetAdapter, dimensionName );
			final String displayName = datasetAdapter.getFieldDisplayName( dimensionName );
			final String dataType = datasetAdapter.getFieldDataType( dimensionName );

			//Get the binding column.
			final DataBindingHelper bindingHelper = this.getDataBindingHelper();
			String columnName = elementIdForItem;
			TableBoundDataColumn btdc = bindingHelper.getBindingByName( null, false, false, columnName );

			if ( btdc == null )
			{
				columnName = bindingHelper.addBoundDataColumn( elementIdForItem, displayName,
							JSExpressionUtil.dataField2Expression(dimensionName ),
							dataType, true, false, null ).getName( );

			}
			else
			{
				String expr = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
				// An existing binding with this name that points at a different field cannot be
				// reused, so a new binding is added. The helper may give that binding a different
				// name, so columnName is taken from the result.
				if ( !expr.equals( dimensionName ) )
				{
					columnName = bindingHelper.addBoundDataColumn( elementIdForItem, displayName,
								JSExpressionUtil.dataField2Expression(dimensionName ),dataType, true, false, null ).getName( );
				
				}
			}
			
			double colWidth = datasetAdapter.getSuggestedColumnWidth( dimensionName );
			boolean wordWrap = datasetAdapter.getWordWrap( dimensionName );
			String cellAlign = datasetAdapter.getAlignment( dimensionName );
			ColumnFormat columnFormat = datasetAdapter.getColumnFormat( dimensionName );

			// The index is clamped to 0..columnCount. For example, with 5 columns an index of 7
			// becomes 5, and -2 becomes 0.
			if ( columnInsertIndex < 0 )
			{
				columnInsertIndex = 0;
			}
			else if ( columnInsertIndex > tableReader.getColumnCount( ) )
			{
				columnInsertIndex = tableReader.getColumnCount( );
			}
			
			if ( columnInsertIndex < tableReader.getColumnCount( ) )
			{
				this.insertColumn( true, columnInsertIndex, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, perform,
					false, false );
			}
			else
			{
				// Appending at the end is done as an insert after the last column. With 5 columns
				// and index 5, this calls insertColumn(false, 4, ...).
				this.insertColumn( false, columnInsertIndex - 1, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, perform,
					false, false );

			}

			if ( columnName == null )
			{
				columnName = tableReader.getResultSetColumn( columnInsertIndex );
			}
			
			if ( createNewGroup )
			{
				final DataItemHandle groupDataItem = this.rptDesignHandle.getElementFactory( ).newDataItem( null );
				// Set the resultSetColumn of the group data item.
				{
					groupDataItem.setProperty( "resultSetColumn", columnName);
				}
				
				//Help us determine what the tableGroupHandle being added is going to be.
				int birtGroupIndex = 0;
				// The new group's BIRT index equals the number of group columns to the left of the
				// insert position. For example, group columns at 0 and 2 with an insert at 3 give
				// index 2.
				for ( int i = 0 ; i < columnInsertIndex; i += 1 )
				{
					if ( tableReader.isGroupColumn( i ))
					{
						birtGroupIndex += 1;
					}
				}
		
				final GroupHelper helper;
				String dimForGroup = null;
				{
					// When grouping on the column itself, the group uses the column's binding.
					// Otherwise it groups on the interval field's unquoted column name, and a
					// binding with that name is added below.
					if ( dimensionName.equals( intervalDimension ) )
					{
						dimForGroup = columnName;
					}
					else
					{
						dimForGroup = IOUtil.getColumnNameFromNormalizedIOColumnName( intervalDimension );
						//Remove the quotes from the column name.
						dimForGroup = IdentifierUtil.removeQuotes( dimForGroup );
					}
					helper = 
						this.addBirtGroupToSummaryTable( birtGroupIndex, groupDataItem, dimForGroup, 
													null, columnInsertIndex, wordWrap, cellAlign, columnFormat );	

					// A negative interval means no interval grouping.
					// handleDependentAttributeInsertion passes -1.
					if ( interval >= 0.0 )
					{
						helper.setIntervalProperties( leftOpen, rightOpen, interval );
					}
				}
				
				final TableGroupHandle groupHandle;
				// A group on the column itself is not renamed and is not returned.
				if ( dimensionName.equals( intervalDimension ) )
				{
					groupHandle = null;
				}
				else
				{
					groupHandle = ( TableGroupHandle ) helper.elementHandle;
					groupHandle.setName( dimForGroup );
					/*
					 * Add another ISO for the grouped based off of column.
					 */
					String btdcGroupName = datasetAdapter.getFieldDisplayName( intervalDimension );
					String btdcGroupDataType = datasetAdapter.getFieldDataType( intervalDimension );
					
					bindingHelper.addBoundDataColumn( dimForGroup, btdcGroupName,
								 JSExpressionUtil.dataField2Expression(intervalDimension ), btdcGroupDataType , false, false, null);
				}

				retValue = groupHandle;
			}
			else
			{
				/*
				 * Add the group header. Group headers have to already exist in this case.
				 */
				final int groupIndexForHeader = getExistingGroupLevelByGroupName( datasetAdapter, columnName );
		
				// Add the data item to the header of the existing group.
				final TableGroupHandle group = (TableGroupHandle)
							this.getTableElementHandle( ).getGroups().get( groupIndexForHeader );
				
				this.addOrChangeGroupHeaderDataItem( group, columnName, columnInsertIndex );
				retValue = null;
			}
		
			
			//Set group styles for all groups that we are going to push to the right.
			for ( int j = columnInsertIndex + 1, length = this.getBirtGroupCount( ); j < length; j += 1 )
			{
				final GroupHelper groupHelper = new GroupHelper( j, this.tableReader, this.rptDesignHandle );
				
				groupHelper.setSummaryTableGroupStyle();
			}
		
			//Post insertion stuff.
			this.postInertColumn( dataRowsForGrouping );
		
			this.setColumnHeader( columnHeaderDisplayName, cellAlign, columnName, columnInsertIndex, true );
			this.setHyperLink( columnName, columnInsertIndex );
			this.adjustTableWidth( 0.0 );
		}
		
		return retValue;
	}
	
	/**
	 * Returns the index of the first group whose name equals columnName or whose associated
	 * dimension equals it. If neither is found, it returns the number of groups.
	 */
	private int getExistingGroupLevelByGroupName( final DatasetAdapter datasetAdapter, final String columnName )
	{
		int level = 0;
		for ( Iterator iter = this.getTableElementHandle( ).getGroups( ).iterator( ); iter.hasNext( ); )
		{
			final TableGroupHandle group = (TableGroupHandle ) iter.next( );
			final String groupColumn = group.getName( );
			
			if ( groupColumn.equals( columnName ) )
			{
				break;
			}
			else if ( columnName.equals( datasetAdapter.getAssociatedDimension( groupColumn ) ) )
			{
				break;
			}
			
			level += 1;
		}
		return level;
		
	}
	
	/**
	 * Inserts an attribute column. Returns true only when a dependent attribute needed a new group
	 * for its dimension.
	 */
	public boolean addSummaryTableAttributeColumn( int columnInsertIndex, 
											  final String columnHeaderDisplayName,
											  final String dimensionName,
											  final String insertDimension,
											  final String columnFormatExpression,
											  final double codOrCod,
											  final boolean asNewDimension ) 
		throws ExecutionException, SemanticException
	{
		final List<RowHandle> dataRowsForGrouping = this.getSingleCellRows( tableReader.getErniGroupCount( ) );
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		String dependentAttributeName = getColumnNameFromNormalizedIOColumnName( datasetAdapter, dimensionName );

		final String associatedDimension = datasetAdapter.getAssociatedDimension( dimensionName );
		final boolean associatedDimensionGrouped;
		if ( associatedDimension != null )
		{
			associatedDimensionGrouped = this.handleDependentAttributeInsertion( dependentAttributeName, columnHeaderDisplayName,
													dimensionName, true, datasetAdapter, columnInsertIndex, asNewDimension, 
													associatedDimension );
		}
		else
		{
			associatedDimensionGrouped = false;
			this.handleIndependentAttributeInsertion( dependentAttributeName, columnHeaderDisplayName,
											dimensionName, datasetAdapter, columnInsertIndex, asNewDimension );
		}		
		//Post insertion stuff.
		this.postInertColumn( dataRowsForGrouping );
		
		return associatedDimensionGrouped;
	}
	
	/**
	 * Places a dependent attribute in three ways: in the group of its associated dimension when
	 * that dimension is shown as a column, else in a peer group, else in a newly created group for
	 * the dimension.
	 */
	private boolean handleDependentAttributeInsertion( final String elementIDForItem, 
													   final String columnHeaderDisplayName,
												   	   final String dimensionName,
												   	   final boolean hideColumn,
												   	   final DatasetAdapter datasetAdapter,
												   	   final int insertIndex,
												   	   final boolean createDimension,
												   	   final String associatedDimension ) throws SemanticException, ExecutionException
	{
		boolean associatedDimensionGrouped;
		String columnName;
		int groupIndex = getDimensionColumnIndex( associatedDimension, datasetAdapter );
		TableGroupHandle groupWithSameDimension = null;
		
		//Get the name of the associated dimension for the dimension.
		String associatedDimensionColumnName = associatedDimension;
		if ( associatedDimension != null )
		{
			associatedDimensionColumnName = getColumnNameFromNormalizedIOColumnName( datasetAdapter, associatedDimension );
		}
		
		columnName = null;
		if ( groupIndex != -1 )
		{
			//The dimension itself has been found. Add the attribute to the tableGroup.
			
			//Find the group that has the same dimension. This group should exist.
			
			//If the dimension is not skipped attempt to find it and the attribute's group.
			if ( associatedDimensionColumnName != null )
			{
				{
					// If no group name matches, the loop ends with groupWithSameDimension holding
					// the last group, so the attribute goes there.
					final Iterator iterator = this.getTableElementHandle( ).getGroups( ).iterator( );
					while ( iterator.hasNext( ) )
					{
						groupWithSameDimension = ( TableGroupHandle ) iterator.next( );
	
						if ( groupWithSameDimension.getName( ).equals( associatedDimensionColumnName ) )
						{
							break;
						}
					}
				}
			}
			assert groupWithSameDimension != null;
			
			associatedDimensionGrouped = false;
			//Add the element to the look and feel.
			columnName = this.insertAttributeColumnToSummaryTable( datasetAdapter, dimensionName, 
														elementIDForItem, createDimension, 
														insertIndex, true );
			
			this.addOrChangeGroupHeaderDataItem( groupWithSameDimension, columnName, insertIndex );
			
			this.setColumnHeader( columnHeaderDisplayName, datasetAdapter.getAlignment( dimensionName ), columnName,
				insertIndex, true );
			
			//Set the hyperlink of the column.
			this.setHyperLink( columnName, insertIndex );
		}
		else
		{
			// Reached when the associated dimension has no column. A group named after it, or
			// associated with it, is used instead.
			TableGroupHandle group =  this.getPeerAttrGroup( datasetAdapter, associatedDimensionColumnName );
			if ( group != null )
			{
				//We have a valid group. Attach the column to the group.
				associatedDimensionGrouped = false;
				columnName = this.insertAttributeColumnToSummaryTable( datasetAdapter, dimensionName, 
														elementIDForItem, createDimension,
														insertIndex, true );
				
				this.addOrChangeGroupHeaderDataItem( group, columnName, insertIndex );
				
				this.setColumnHeader( columnHeaderDisplayName, datasetAdapter.getAlignment( dimensionName ), columnName,
					insertIndex, true );
			}
			else
			{
				associatedDimensionGrouped = true;
				//Create a new group and add the dimension and attribute.
				groupWithSameDimension = (TableGroupHandle) this.addSummaryTableGroupColumn( insertIndex, columnHeaderDisplayName, 
																			dimensionName,
																			associatedDimension, true, null, null, -1, createDimension );
				
				final TableBoundDataColumn btdc = this.getDataBindingHelper( ).getBindingByName( null, false, false, dimensionName );
				final DataBindingHelper bindingHelper = this.getDataBindingHelper( );
		
				final String dataField;
				final String displayName = datasetAdapter.getFieldDisplayName( dimensionName );
				final String dataType = datasetAdapter.getFieldDataType( dimensionName );
				// The same reuse rule as in addSummaryTableGroupColumn applies. A binding is
				// reused only when it already points at dimensionName.
				if ( btdc == null )
				{
					dataField = bindingHelper.addBoundDataColumn( elementIDForItem, displayName,
							JSExpressionUtil.dataField2Expression(dimensionName ),dataType, false, false, null ).getName( );

				}
				else
				{
					String expr = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
					if ( !expr.equals( dimensionName ) )
					{
						dataField = bindingHelper.addBoundDataColumn( elementIDForItem, displayName,
								JSExpressionUtil.dataField2Expression(dimensionName ),dataType, true, false, null ).getName( );
					
					}
					else
					{
						dataField = btdc.getName( );
					}
				}
				this.addOrChangeGroupHeaderDataItem( groupWithSameDimension, dataField, insertIndex );
			}
		}
	
		return associatedDimensionGrouped;
	}

	/**
	 * An exact name match is kept but the search goes on. A group whose associated dimension
	 * matches takes precedence and stops the search. Without one, the last exact match is
	 * returned, or null.
	 */
	private TableGroupHandle getPeerAttrGroup( final DatasetAdapter datasetAdapter, final String columnName )
	{
		TableGroupHandle groupWithSameDimension = null;
		/*
		 * Get the table group that has the given name, or whose name is an
		 * attribute associated with it.
		 */
		for ( Iterator iter = this.getTableElementHandle( ).getGroups( ).iterator( ); iter.hasNext( ); )
		{
			TableGroupHandle next = ( TableGroupHandle ) iter.next( );
			String name = next.getName( );
			if ( name.equals( columnName ) )
			{
				groupWithSameDimension = next;
			}
			else if ( columnName.equals( datasetAdapter.getAssociatedDimension( name ) ) )
			{
				groupWithSameDimension = next;
				break;
			}
		}
		return groupWithSameDimension;
	}
	
	private String insertAttributeColumnToSummaryTable( final DatasetAdapter component,
														final String dimensionName,
														final String elementIDForItem,
														final boolean createDimension,
														int insertIndex, boolean hide )
		throws SemanticException, ExecutionException
	{
		final String exprFieldName;

		/*
		 * Make sure we have a BTDC for the attribute.
		 */
		final String columnName;
		{
			final String displayName = component.getFieldDisplayName( dimensionName );
			final String dataType = component.getFieldDataType( dimensionName );
			// A new binding is always added here. The binding helper decides its final name, which
			// is why the name is read back.
			final ComputedColumnHandle btdc = this.getDataBindingHelper( )
							.addBoundDataColumn( elementIDForItem, displayName,
									JSExpressionUtil.dataField2Expression(dimensionName ),
									dataType, hide, false, null );
	
			double colWidth = component.getSuggestedColumnWidth( dimensionName );
			boolean wordWrap = component.getWordWrap( dimensionName );
			String cellAlign = component.getAlignment( dimensionName );
			ColumnFormat columnFormat = component.getColumnFormat( dimensionName );
	
			columnName = btdc.getName( );
	
			// The same clamping and append-at-end handling is used as in
			// addSummaryTableGroupColumn.
			if ( insertIndex < 0 )
			{
				insertIndex = 0;
			}
			else if ( insertIndex > tableReader.getColumnCount( ) )
			{
				insertIndex = tableReader.getColumnCount( );
			}
			
			if ( insertIndex < tableReader.getColumnCount( ) )
			{
				this.insertColumn( true, insertIndex, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, createDimension,
					false, false );
			}
			else
			{
				this.insertColumn( false, insertIndex - 1, columnName, cellAlign,
					colWidth, wordWrap, cellAlign, columnFormat, createDimension,
					false, false );

			}
		}
		
		// If no binding name is available, the result set column of the inserted column is used.
		if ( columnName == null )
		{
			final String preName = tableReader.getResultSetColumn( insertIndex );
			exprFieldName = preName;
		}
		else
		{
			exprFieldName = columnName;
		}
		
		this.adjustTableWidth( 0.0 );
		return exprFieldName;
	}

	
	/**
	 * Returns the number of dimensions and attribute columns.
	 */
	public int getSummaryTableDimensionAndAttributesCount()
	{
		return tableReader.getSummaryTableDimensionAndAttributesCount();
	}
	
	/**
	 * Adjusts a proposed insert position so that a new column does not split a group. Groups are
	 * checked left to right, the first one that applies decides, and the proposed position is kept
	 * if none applies.
	 */
	public int getDimensionAndAttributeColumnInsrtPosition( String elementIDForResultSetColumn, 
														String columnType, String intervalFieldName,
														int movingColumn, boolean grouped )
																throws ExecutionException, SemanticException
	{
		final boolean dimension = "dimension".equalsIgnoreCase( columnType );
		final boolean attribute;
		// Anything that is neither a dimension nor has an interval field is handled as an
		// attribute.
		if ( dimension || intervalFieldName != null )
		{
			attribute = false;
		}
		else
		{
			attribute = true;
		}
		
		/*
		 * Get the index of first column of the group boundary.
		 */
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		String columnNameForResultSetColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, elementIDForResultSetColumn );
		String columnNameForIntervalColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, intervalFieldName );
		
		int groupCount = ( ( TableHandle ) tableReader.getTableHandle( ) ).getGroups( ).getCount( );

		final int allGroupTotalColumnCount = tableReader.getColumnCount( );
		
		
		for ( int i = 0; i < groupCount; i += 1 )
		{
			final int groupStartIndex = tableReader.getColumnIndexByGroupLevel( i );
			final int groupEndIndex = this.getGroupEndColumnIndex( datasetAdapter, groupStartIndex, i, allGroupTotalColumnCount, groupCount );
			
			if ( attribute )
			{
				//An attribute without interval field is kept outside the group range.
				if ( movingColumn == groupStartIndex || movingColumn == groupEndIndex + 1)
				{
					return movingColumn;
				}
				else if ( movingColumn > groupStartIndex && movingColumn <= groupEndIndex )
				{
					return groupEndIndex + 1;
				}
			}
			else
			{
				final GroupHandle grp = ( GroupHandle ) this.getTableElementHandle( ).getGroups( ).get( i );
				final String groupName = grp.getName( );
				if ( dimension )
				{
					if ( grouped )
					{
						if ( groupName.equals(columnNameForResultSetColumn) )
						{
							return groupStartIndex;
						}
					}
					else
					{
						//A new dimension is placed before or after the group, never inside it.
						if ( movingColumn <= groupStartIndex )
						{
							return movingColumn;
						}
						else if ( movingColumn <= groupEndIndex + 1 )
						{
							return groupEndIndex + 1;
						}
					}
				}
				else
				{
					// A column tied to this group's interval field must land inside the group
					// after its first column. Positions at or before the start map to start+1, and
					// positions past the end map to end+1.
					if ( groupName.equals(columnNameForIntervalColumn) )
					{
						if ( movingColumn <= groupStartIndex )
						{
							return groupStartIndex + 1;
						}
						else if ( movingColumn <= groupEndIndex )
						{
							return movingColumn;
						}
						return groupEndIndex + 1;
					}
					else
					{
						// An ungrouped column that falls within or just after the group is placed
						// after it.
						if ( !grouped && (( movingColumn >= groupStartIndex && movingColumn <= groupEndIndex )
							|| movingColumn == groupEndIndex + 1))
						{
							return groupEndIndex + 1;
						}
					}
				}
			}
		}
		return movingColumn;
	}
	
	/**
	 * Returns the position a dimension or attribute column is moved to.
	 */
	public int getDimensionAndAttributeColumnMovePosition( String elementIDForResultSetColumn, 
														   String columnType, String intervalFieldName,
														   int fromColumn, int toColumn,
														   boolean grouped )
		throws ExecutionException, SemanticException
	{
		// A column that is neither a dimension nor interval-bound is always an attribute.
		// Otherwise the table reader decides from the source column.
		final boolean dimension = "dimension".equalsIgnoreCase(columnType);
		boolean attribute = tableReader.isIndependentAttributeColumn( fromColumn );
		final boolean moveOut;
		if ( !dimension && intervalFieldName == null )
		{
			attribute = true;
		}
		
		// moveOut means the column is moving left.
		if ( fromColumn > toColumn )
		{
			moveOut = true;
		}
		else
		{
			moveOut = false;
		}
		
		/*
		 * Get the index of first column of the group boundary.
		 */
		final DatasetAdapter datasetAdapter = this.getDatasetAdapter();
		getColumnNameFromNormalizedIOColumnName( datasetAdapter, elementIDForResultSetColumn );
		String columnNameForIntervalColumn = getColumnNameFromNormalizedIOColumnName( datasetAdapter, intervalFieldName );
		
		int groupCount = ((TableHandle) tableReader.getTableHandle( )).getGroups( ).getCount();

		final int allGrpTotColCount = tableReader.getColumnCount( );
		
		
		for ( int i = 0; i < groupCount; i += 1 )
		{
			final int groupStartIndex = tableReader.getColumnIndexByGroupLevel( i );
			final int groupEndIndex = this.getGroupEndColumnIndex( datasetAdapter, groupStartIndex, i, allGrpTotColCount, groupCount );
			
			//The target column is inside the group.
			if ( toColumn >= groupStartIndex && toColumn <= groupEndIndex )
			{
				if ( attribute )
				{
					//An independent attribute is kept outside the group range.
					if ( !moveOut )
					{
						// A right move of an attribute into a group stops at the group's last
						// column.
						return groupEndIndex;
					}
					else
					{
						if ( toColumn == groupStartIndex || toColumn == groupEndIndex + 1)
						{
							return toColumn;
						}
						else if ( toColumn > groupStartIndex && toColumn <= groupEndIndex )
						{
							return groupEndIndex + 1;
						}
					}
				}
				else
				{
					final GroupHandle grp = ( GroupHandle ) this.getTableElementHandle( ).getGroups( ).get( i );
					final String groupName = grp.getName( );
					if ( dimension )
					{
						//if moveTo.indexOf is equal to or to the left of the group.
						if ( toColumn <= groupStartIndex )
						{
							return toColumn;
						}
						else
						{
							return groupEndIndex;
						}
					}
					else if (groupName.equals(columnNameForIntervalColumn) )
					{
						if ( toColumn <= groupStartIndex )
						{
							return groupStartIndex;
						}
						else if ( toColumn <= groupEndIndex )
						{
							// A right move lands on the group end. A left move lands just after
							// it.
							return !moveOut ? groupEndIndex : groupEndIndex + 1;
						}
					}
					else
					{
						if ( moveOut )
						{
							/*
							 * The logic to calculate where to place the measure column such
							 * that it does not alter an existing group.
							 */
							if ( moveLeftToInsdieAnotherGroup(toColumn, groupStartIndex, groupEndIndex) )
							{
								return groupEndIndex + 1;
							}
							return toColumn;
						}
						
						//The measure column is being move into a group.
						return groupEndIndex;
					}
				}
			}
			
		}
		
		return toColumn;
	}
	
	/**
	 * True only when groupStart < moveTo <= groupEnd. For example, a group spanning 2..4 gives
	 * true for 3 and 4 but false for 2.
	 */
	private boolean moveLeftToInsdieAnotherGroup( final int moveTo, final int groupStartIndex, final int groupEndIndex )
	{
		final boolean moveOut;
		if ( moveTo > groupStartIndex )
		{
			moveOut = moveTo <= groupEndIndex;
		}
		else
		{
			moveOut = false;
		}
		return moveOut;
	}
	
	/**
	 * Scans the group's first row from groupStartIndex and returns the last index before the first
	 * empty cell or measure column. For example, with dimensions at 2 and 3 and a measure at 4,
	 * the result is 3. If the start cell itself stops the scan, the start index is returned.
	 */
	private int getGroupEndColumnIndex( final DatasetAdapter datasetAdapter,
			final int groupStartIndex, final int i, final int allGrpTotColCount, final int groupCount ) throws SemanticException
	{
		int retValue = groupStartIndex;
		final RowHelper rowHelper = tableReader.getRowHelper( i, true, 0 );
		for ( int j = groupStartIndex; j < allGrpTotColCount; j += 1 )
		{
			final DataItemHandle dataItem = ( DataItemHandle ) rowHelper.getCellHelper( j ).getElementHandle( ReportIdType.Data );
			if ( dataItem == null )
			{
				break;
			}
			else
			{
				//See if the column is a measure column.
				final String rsColumn = ( String ) dataItem.getProperty( "resultSetColumn" );
				final TableBoundDataColumn btdc = this.getDataBindingHelper( ).getBindingByName( null, false, false, rsColumn );
			
				// Columns without a binding are counted as part of the group.
				if ( btdc != null )
				{
					final String expressionField = JSExpressionUtil.expression2DataField( btdc.getExpression( ) );
					final String colAnalysis = datasetAdapter.getColumnAnalysisType( expressionField );
					if ( "measure".equalsIgnoreCase( colAnalysis ) )
					{
						break;
					}
				}
			}
			
			retValue = j;
		}
		return retValue;
	}
	
}
