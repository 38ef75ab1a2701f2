package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.layout.RowChecker;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.AggrFormatPair;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableColContextMenuState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * this class handles the table API implementation in table
 * TODO: refactor this class and split code out to help/util classes
 */
public class TableAdapter extends BaseTableAdapter implements
		IBindingConsumer
{ 
	/**
	 * logger 
	 */
	private static Logger logger = Logger.getLogger(TableAdapter.class.getName( ));
	
	
	private DatasetAdapter datasetAdapter = null;

	@Override
    public void toggleShowChartOnly( boolean isShow ) throws ExecutionException, SemanticException
	{
		boolean hasChartRow = false;		
		// The element is cast on every call so that tableHandle always refers to the current
		// element.
		tableHandle = ( TableHandle )element;

		SlotHandle headerHandle = tableHandle.getHeader( );
		if ( headerHandle.getCount( ) > 0 )
		{
			// if chart-only row is the first row, then we consider the table showing chart-only
			RowHandle headerRowHandle = ( RowHandle )headerHandle.get( 0 );
			RowChecker rc = new RowChecker(headerRowHandle);
			if ( rc.isChartRow( ) )
			{
				
				hasChartRow = true;
			}
		}

		if ( hasChartRow )
		{
			// The user property must be defined once before setProperty can store a value under
			// that name.
			if ( tableHandle.getUserPropertyDefnHandle( "TABLE_NOT_VISIBLE" ) == null )
			{
				UserPropertyDefn notVisibleDefn = new UserPropertyDefn( );
				notVisibleDefn.setName( "TABLE_NOT_VISIBLE" );
				tableHandle.addUserPropertyDefn( notVisibleDefn );
			}
			tableHandle.setProperty( "TABLE_NOT_VISIBLE", !isShow );

			boolean hideDetail  = false;
			boolean hasAggr = false;
			int nGroups = tableHelper.getTableReader( ).getBirtGroupCount( );
			
			if (nGroups > 0)
			{	
				
				// Hiding "table_header" rows in groups applies only when some group hides its
				// detail rows and no group has aggregations.
				if(util.getFirstTableGroupIndexOfHideDetail() >= 0)
				{
					hideDetail = true;
				}
				
				for (int i=0; i<nGroups; i++)
				{	
					// hasAggr is never reset within the loop, so once a group with aggregations is
					// found, every later group is treated as having aggregations too.
					if (!tableHelper.getAggregations(i, null).isEmpty())
					{
						hasAggr = true;
					}
					TableGroupHandle groupHandle = tableHelper.getTableReader( ).getBirtGroup( i );
					hideRows( groupHandle.getHeader( ), isShow, hideDetail, hasAggr );
					hideRows( groupHandle.getFooter( ), isShow, hideDetail, hasAggr );
				}
			} 
			hideTableLevelHeader( tableHandle, isShow );
			
			hideRows( tableHandle.getDetail( ), isShow, false, false );
			hideRows( tableHandle.getFooter( ), isShow, false, false );
			// Showing only the chart turns off page breaks, so the chart is not split across
			// pages; showing the table again restores the session's default interval.
			if ( !isShow )
			{
				tableHandle.setPageBreakInterval( 0 );
			}
			else
			{
				int defaultInterval = ERNISessionInfo.getContext( )
						.getDefaultPageBreakInterval( );
				tableHandle.setPageBreakInterval( defaultInterval );
			}
		}
		else
		{
			setVisibility( tableHandle, isShow );
			// Without a chart row, the flag left over from chart-only mode is cleared so it is not
			// reused later.
			if ( tableHandle.getProperty( "TABLE_NOT_VISIBLE" ) != null )
			{
				tableHandle.clearProperty( "TABLE_NOT_VISIBLE" );
			}
		}
	}
	
	/**
	 * Sets every row in the slot to isShow, except rows styled "table_header", which stay hidden
	 * when detail is hidden and no group has aggregations. A null slot does nothing.
	 */
	private void hideRows( SlotHandle slot, boolean isShow, boolean hideDetail, boolean hasAggr)
			throws SemanticException, ExecutionException
	{
		if ( slot == null )
		{
			return;
		}
		boolean showAggr = isShow;
		for ( Iterator iter = slot.iterator( ); iter.hasNext( ); )
		{
			RowHandle rowHandle = ( RowHandle )iter.next( );
			boolean show = isShow;
			if(hideDetail && !hasAggr)
			{	
				
				if(rowHandle.getStyle() != null)
				if("table_header".equalsIgnoreCase(rowHandle.getStyle().getName()))
				{
					show = false;
				}
			}
			
			setVisibility( rowHandle, show );			
		}
	}

	/**
	 * Chart rows in the table header stay as they are; only the other header rows follow isShow.
	 */
	private void hideTableLevelHeader( TableHandle tableHandle, boolean isShow )
			throws SemanticException, ExecutionException
	{
		for ( Iterator itor = tableHandle.getHeader( ).iterator( ); itor.hasNext( ); )
		{
			RowHandle row = ( RowHandle )itor.next( );
			RowChecker rc1 = new RowChecker(row);
			if ( !rc1.isChartRow( ) )
				setVisibility( row,
						isShow );
		}
	}

	@Override
    public boolean isSummaryTable() {
		return tableHandle.isSummaryTable();
	}

	// marks whether the column is a dimension column or a numeric measure column
	@Override
    public void handleSTColMenuState( int columnIndex,
			TableColContextMenuState state ) throws ExecutionException, SemanticException
	{
		String bindingColumnName = getDataBindingName( columnIndex, -1L );
		for ( Iterator itor = tableHandle.getGroups( ).iterator( ); itor.hasNext( ); )
		{
			TableGroupHandle group = ( TableGroupHandle ) itor.next( );
			String name = group.getName( );
			
			// Group names coming from the optimized IO adapter are normalized, so the plain column
			// name is extracted and its quotes removed before comparing with the binding name.
			if (datasetAdapter instanceof OptimizedIODatasetAdapter) {
				// since name is normalized name from IO, we need to extract column name from it.
				name = IOUtil.getColumnNameFromNormalizedIOColumnName( name );
				name = IdentifierUtil.removeQuotes(name);
			}
			if ( name.equals( bindingColumnName ) )
			{				
				state.setIsDimensionColumn( Boolean.TRUE );
				return;
			}
		}
		
		// Reaching this point means no group matched, so the column is a non-dimension column and
		// is then checked for being numeric.
		state.setIsDimensionColumn( Boolean.FALSE); 
		
		ComputedColumnHandle bindingColumn = tableHelper.getTableReader( )
		.getBindingColumnHandle( bindingColumnName );
		
		if( bindingColumn != null )
		{
			String dataType = null;
			// A summary table keeps the data type on the binding itself; any other table looks it
			// up through the data set field named in the binding expression, which needs the data
			// set adapter to be loaded.
			if ( isSummaryTable( ) )
			{
				dataType = bindingColumn.getDataType( );
			}
			else
			{
				String dataField = JSExpressionUtil.expression2DataField(bindingColumn.getExpression( ));
				getDatasetAdapter( );
				dataType = datasetAdapter.getFieldDataType( dataField );
			}			
			state.setIsNumericMeasureColumn( AdapterUtil.isNumericDataType(dataType) );
		}
	}
	
	/**
	 * Creates the adapter on first use and then returns the same instance on every later call.
	 */
	@Override
    public DatasetAdapter getDatasetAdapter(  ) throws ExecutionException
	{ 
		if ( datasetAdapter == null )
		{
			datasetAdapter = DatasetAdapter.getDatasetAdapter( tableHandle.getDataSet( ), rptDesignHandle );
		}
		return datasetAdapter;
	}
	
	
	
	private TableHelper tableHelper	= null;		// helper class for Table
 

	/**
	 * Move an array of dimension columns in details to certain group
	 * @param idSet
	 * @param groupName
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	@Override
    public void moveToGroup( long[] idSet, String groupName )
			throws SemanticException, ExecutionException
	{
		GroupHandle group = tableHelper.getGroupHandleByName( groupName );
		for ( int i = 0; i < idSet.length; i++ )
		moveToGroup( idSet[i], group, -1L );
	}
	
	@Override
    public void moveToGroup( long id, String groupName, long underID )
			throws SemanticException, ExecutionException
	{
		GroupHandle groupHandle = tableHelper.getGroupHandleByName( groupName );
		moveToGroup( id, groupHandle, underID );
	}

	/**
	 * Converts an element id into a column index before moving the column.
	 */
	private void moveToGroup( long id, GroupHandle group, long underID )
			throws SemanticException, ExecutionException
	{
		moveToGroup( tableHelper.getColumnIndex( id ), group, underID );
	}
	
	public void moveToGroup( int columnIndex,
			GroupHandle group, long underID )
			throws SemanticException, ExecutionException
	{
		tableHelper.moveToGroup( columnIndex, group, underID );
	}

	@Override
    public void moveToDetail( long[] idSet )
			throws SemanticException, ExecutionException
	{
		for ( int i = 0; i < idSet.length; i++ )
			moveToDetail( tableHelper.getColumnIndex( idSet[i] ) );
	}
	
	
	public void moveToDetail( int columnIndex )
			throws SemanticException, ExecutionException
	{		tableHelper.moveToDetail( columnIndex );
	}
	
	public void hideAggregations( int[] columnIndexSet )
			throws SemanticException, ExecutionException
	{
		tableHelper.hideAggregations( columnIndexSet );
	}
	
	public void showAggregations( int[] columnIndexSet )
			throws SemanticException, ExecutionException
	{
		tableHelper.showAggregations( columnIndexSet );
	}
	
	/**
	 * Get removed group list from a table dimension column(s)
	 * @param columnIndexSet
	 * @return
	 * @throws SemanticException
	 */
	public List getRemovedGroupList(int []columnIndexSet)throws SemanticException
	{
		return tableHelper.getRemovedGroupList(columnIndexSet);
	}

	@Override
    public String getTableType( )
	{
		String sType = null;
		// A missing table type is returned as an empty string, never null.
		String tt 
			= (String)tableHandle.getProperty( "__erni_table_type" );
		if( tt == null )
		{			
			sType =  "";			
		}			
		else
		{
			sType = tt;
		}
		return sType;
	}
	

	public void addColumnToSummaryTable( String dataSetName,
			String columnName, int columnIndex, DatasetAdapter dsAdapter, String aggsStr )
			throws SemanticException, ExecutionException
	{
		int dimensionAndAttributesCount = tableHelper.getSummaryTableDimensionAndAttributesCount( );
		
		String analysisType = dsAdapter.getColumnAnalysisType( columnName );
		//add measure columns
		if ( "measure".equalsIgnoreCase( analysisType ) )
		{
			// With no caller-supplied aggregation, the data set's own aggregation type is used; if
			// it has none, a default subtotal function is chosen from the column's data type.
			if ( aggsStr == null )
			{
				String aggregation = dsAdapter.getAggregationType(columnName);
				if ( aggregation == null || aggregation.length() == 0 )
				{
					//no aggregation info found
					String dataType = dsAdapter.getFieldDataType( columnName );
					aggsStr = AggregationUtil.getDefaultSubtotalFunc( dataType );				
				}else
					{
					
					//found the aggregation info. we use that.
					aggsStr = AggregationUtil.validateAndGetAggregationFunction(aggregation,columnName);
				}
				
			}
			if ( columnIndex <= dimensionAndAttributesCount )
				columnIndex = dimensionAndAttributesCount;

			List allBindings = getDataBindingHelper( ).getAllBindings( this );
			int size = allBindings.size( );
			// A measure may appear more than once, but only with different aggregate functions;
			// the same column with the same function (compared case-insensitively) is rejected.
			for ( int i = 0; i < size; i++ )
			{
				TableBoundDataColumn binding = ( TableBoundDataColumn )allBindings.get( i );
				if ( aggsStr.equalsIgnoreCase( binding.getAggregateFunction( ) )
						&& columnName.equals( JSExpressionUtil.expression2DataField( binding.getExpression( ) ) ) )
				{
					// column exist
					throw new ExecutionException( Messages.getString( "TableAdapter.Error.SummaryTable.MeasureColumnExist" ), null );
				}
			}
			
			AggregateDefinition[] aggregateDefs = new AggregateDefinition[1];
			
			aggregateDefs[0] = AggregationUtil.createSingleAggregateDefs( aggsStr,
					true, true, true, true, false );
			
			tableHelper.addSummaryTableMeasureColumn( columnIndex, columnName, aggregateDefs, false );	
			// When this measure is the first one after the dimension and attribute block, the
			// group header rows get the summary table group style; later measures leave that
			// styling untouched.
			if( dimensionAndAttributesCount + 1 == getColumnCount( ) )//add first column
			{				
				setGroupHeaderRowStyle( );
			}
		}
		
		//add dimension columns and attribute columns
		else
		{
			// Records whether the table already had at least one measure before this column is
			// added; later, only then are measures rebuilt for a newly formed first group.
			int addCompletedLayout = getColumnCount( ) > dimensionAndAttributesCount ?
					1 :0 ;//Whether in ST completed layout, before add a new dim/attr column
			
			// a dimension or attribute column may exist only once
			for(int i = 0; i < dimensionAndAttributesCount; i++ )
			{
				List bindingNames = tableHelper.getDataBindingNames( i );
				for ( int j = 0; j < bindingNames.size( ); j++ )
				{
					String bindingName = (String) bindingNames.get( j );
					ComputedColumnHandle bindingColumnHandle =  tableHelper.getTableReader( )
						.getBindingColumnHandle( bindingName );
					if (bindingColumnHandle != null)
					{
						String columnNameFromEx = ExpressionUtil.expression2DataField( bindingColumnHandle.getExpressionProperty( "expression" ) ); //$NON-NLS-1$ 
						if ( columnNameFromEx.equals( columnName ) )
							throw new ExecutionException( Messages.getString( "TableAdapter.Error.SummaryTable.DimensionOrAttributeColumnExist" ), null );

					}
				}
			}
			boolean existDimensionAssociated = false;
			//If it is not attribute column, get the attribute index which is dependent on it.
			if ( !"attribute".equalsIgnoreCase( analysisType ) )
			{
				for ( int i = 0; i < dimensionAndAttributesCount; i++ )
				{
					//If it is an attribute column, and the attribute is for a certain dimension column
					if ( isDependentAttributeColumn( i, columnName ) )
					{
						columnIndex = i;
						existDimensionAssociated = true;
						break;
					}
				}
			}
			else
			{
				String dimAssoc = dsAdapter.getAssociatedDimension( columnName );
				if ( dimAssoc != null )
				{
					int level = tableHelper.getSummaryTableGroupLevel( dimAssoc );
					if ( level != -1 )
					{
						existDimensionAssociated = true;
					}
				}
			}
			//If the column index is out of current dimension columns and attribute columns, then get the max index as the last index
			if ( columnIndex > dimensionAndAttributesCount )
			{
				columnIndex = dimensionAndAttributesCount;
			}
			// collect filters and sortings before inserting columns
			getTableLevelFilters(new ArrayList<String>(), false);
			List sortInfoList = collectSummaryTableSortingInfo();
			
			HashSet dependentColumnSet = new HashSet();

			int oldGroupCount  = getGroupCount();
			// Computed columns and their dependencies are gathered only while the table has
			// columns but no groups, because only then can inserting a dimension turn measures
			// into the first group.
			if(  oldGroupCount == 0 && getColumnCount( ) > 0){
				getComputedColumnsAndDependOns(dependentColumnSet, new HashMap(), new HashSet());
			}
			
			//After get the proper index of where to insert the new column, then get the insert position.
			boolean hasDimensionAssociated = false;
			String dimensionAssociated = null;
			if( "attribute".equalsIgnoreCase( analysisType ) )
			{ 
				dimensionAssociated = dsAdapter.getAssociatedDimension( columnName );
				if ( dimensionAssociated != null )
				{
					int dimIndex = tableHelper.getDimensionColumnIndex( dimensionAssociated, datasetAdapter );
					hasDimensionAssociated = dimIndex != -1;
				}
				else// If there is no associated dimension column name for the attribute column, then leave the position at the end
				{
					hasDimensionAssociated = true;
				}
			}
			// gets the insert position for the given column
			int insertPos = tableHelper.getDimensionAndAttributeColumnInsrtPosition(
							columnName, analysisType, dimensionAssociated, columnIndex, existDimensionAssociated );
			
			Map aggrBackups = null;
			Map actionHandleBackups = null;
			// An attribute with no matching dimension column, or any dimension column, may reshape
			// the groups, so measure aggregations and hyperlinks are saved and removed first, then
			// restored once the new groups are in place.
			if (!hasDimensionAssociated) 
			{
				if ( getGroupCount() > 0 )
				{
					aggrBackups = removeAggregationsForSummaryTable(new ArrayList());
					actionHandleBackups = getActionHandlsFromSummaryTableMeasures();
				}
			}
			// the new column is innermost if only attribute columns follow its position
			boolean inTheEnd = (insertPos == dimensionAndAttributesCount);
			if ( !inTheEnd )
			{
				int attrCountBehind = 0;
				for ( int i = insertPos; i < dimensionAndAttributesCount; i++ )
				{
					String bindingName = tableHelper.getColumnBindingName(i);
					String type = dsAdapter.getColumnAnalysisType(bindingName);
					if("attribute".equalsIgnoreCase(type)){
						attrCountBehind ++;
					}
				}
				if ( attrCountBehind == dimensionAndAttributesCount - insertPos )
				{
					inTheEnd = true;
				}
			}
			boolean attrInsertNextToDim = true;
			if("dimension".equalsIgnoreCase( analysisType ))
			{
				// An attribute already tied to this dimension decides whether repeated values are
				// suppressed, and this must be settled before the group column is inserted.
				if( existDimensionAssociated ) // If has attribute associated, then we need to confirm 
				//to apply suppress or not
				{
					noRepeatValue( insertPos, false);
				}
				tableHelper.addSummaryTableGroupColumn( insertPos, dataSetName,
								columnName, columnName, !existDimensionAssociated, null, null, -1.0, false  );
				
			}
			else
			{ 
				attrInsertNextToDim = tableHelper.addSummaryTableAttributeColumn( insertPos, dataSetName,
						columnName, null, null, -1.0, false );
				// An attribute not placed next to its dimension cannot make a new innermost group.
				inTheEnd = inTheEnd && attrInsertNextToDim;
			}
			
			if ( attrInsertNextToDim &&  getGroupCount() == 1 
					&& addCompletedLayout ==1 )
			{		
				tableHelper.handleFirstGroupInsertedToMeasures( dependentColumnSet );
			}			

			if("dimension".equalsIgnoreCase( analysisType ))
			{
				// Runs after the insertion so that suppressing duplicate values applies to the
				// group that now follows.
				noRepeatValue( insertPos, true);//now suppress-duplicate apply next group 	
			}
			
			if( inTheEnd && getGroupCount() > 1 )
			{
 				tableHelper.handleNewInnermostGroupInsertion();
			}
			
			// A new outermost column, or the move from one group to several, changes what charts
			// bind to, so chart bindings are rebuilt.
			if ( insertPos == 0 || ( oldGroupCount == 1 && getGroupCount() > 1 ) )
			{
				updateChartDataBindings( );
			}	
			
			removeInvalidFilter();
						
			reapplySortings( sortInfoList );
			
			if (!hasDimensionAssociated ) 
			{
				if ( getGroupCount() > 0 )
				{
					reApplyAggregationForSummaryTable(aggrBackups);
					reApplyHyperlinkToSummaryTableMeasures(actionHandleBackups);
				}
			}

		}					
	}
	
	// applies the summary table group style to every group
	private void setGroupHeaderRowStyle( ) throws SemanticException
	{
		TableHandle handle =
			(TableHandle) rptDesignHandle.getElementByID(getTableID());
		int groups = getERNIGroupCount( );
		SlotHandle birtGroupSlotHandle = handle.getGroups( );
		for ( int i = 0; i < groups; i++ )
		{
			TableGroupHandle tgHandle = util.getGroup( i );
			new GroupHelper(tgHandle, i, this.tableHelper.getTableReader(),
					this.rptDesignHandle).setSummaryTableGroupStyle();
		}
	}

	/**
	 *copy and remove all the aggregations in the measures of ST
	 * @throws SemanticException
	 * @throws ExecutionException 
	 */
	public Map<String, AggregationDefinition> removeAggregationsForSummaryTable(List<String> datasetsToRemove) throws SemanticException, ExecutionException
	{

		Map<String, AggregationDefinition> aggregation = new HashMap<String, AggregationDefinition>();
		int measureColCount = tableHelper.getSummaryTableMeasureColumnCount();
		int startIndex = getColumnCount() - measureColCount;
		int dimensionAttributesCount = getColumnCount(); 
		DatasetAdapter dsAdaptor = getDatasetAdapter();

		// The loop covers only the trailing measure columns: with 5 columns and 2 measures, i runs
		// from 3 to 4.
		for (int i = startIndex; i < dimensionAttributesCount; i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			for (int j=0;j<cellBindingNames.size();j++)
			{
				String cellBindingName = (String)cellBindingNames.get( j );
				List<AggrFormatPair> aggrList = tableHelper.getAggregations(i, cellBindingName);
				
				AggregationDefinition aggr = null;
				if ( aggrList != null && aggrList.size() == 1 ) {
					aggr = ((AggrFormatPair)aggrList.get(0)).getAggr();
				}
			
				if (aggr == null)
				{
					String warn = "Cannot get aggregation setting from a summary table for a measure column "+ cellBindingName;
					logger.log(Level.WARNING, warn);
					throw new ExecutionException(warn, null);
				} else {
					datasetsToRemove.addAll(tableHelper.setAggregation(i, cellBindingName, null)); //set aggregation for the databinding to Null
					aggregation.put(cellBindingName, aggr);
				}						
			}			
		}
		
		removeDataBindings(datasetsToRemove,true);
		return aggregation;
	}
	
	/**
	 * get the hyperlink (actionhandle) definition from the measures 
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public Map<String, ActionHandle> getActionHandlsFromSummaryTableMeasures( ) throws SemanticException, ExecutionException{
		Map<String, ActionHandle> actionHandles = new HashMap<String, ActionHandle> ();
		
		// Reads hyperlinks from header data items in every column, not only measures, and keys
		// them by binding name.
		for (int i = 0; i < getColumnCount(); i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			for (int j=0;j<cellBindingNames.size();j++)
			{
				String cellBindingName = (String)cellBindingNames.get( j );
				DataItemHandle di = tableHelper.getHeaderDataItem(i, cellBindingName);
				ActionHandle ah = di.getActionHandle();	
				actionHandles.put(cellBindingName, ah );
			}
		}	
		return actionHandles;
	}
	
/*
 * re-apply aggregations
 */
	public void reApplyAggregationForSummaryTable( Map<String, AggregationDefinition> aggregations ) throws SemanticException, ExecutionException
	{
		
		if (aggregations == null || aggregations.size() == 0) {
			return;
		}
		int dimensionAttributesCount = getSummaryTableDimensionAndAttributesCount();//add no aggregation in dimensions/attributes columns
		int endIndex = getColumnCount(); 
		String cellBindingName;
		// A binding with no saved aggregation falls back to the aggregate function on its binding;
		// if there is none, that binding is skipped.
		for (int i = dimensionAttributesCount; i < endIndex; i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			if ( cellBindingNames == null ) {
				continue;
			}
						
			for (int j=0;j<cellBindingNames.size();j++)
			{
				cellBindingName = (String)cellBindingNames.get( j );		
				
				AggregationDefinition aggregation = aggregations.get(cellBindingName);
				if (aggregation == null)
				{
					String aggFunc = null;
					TableBoundDataColumn binding = getBindingByName(cellBindingName);
					
					if (binding != null) 
					{
						aggFunc = binding.getAggregateFunction();
					}

					if(aggFunc == null || aggFunc.length() == 0 )
					{
						continue; // no aggregation found in the binding, so this one is skipped.
					} 
					else
					{ // we do find aggregation from binding. based on that we create AggregationDefinition object.
						aggregation = AggregationDefinition.fromSOAP(
								AggregationUtil.createSingleAggregateDefs(
										aggFunc, true,	true, true, true, false) );
					}
				}
				else
				{
					// Restored aggregations always come back with both the subtotal and the grand
					// total enabled.
					aggregation.getGrandTotal().setEnable(true);
					aggregation.getSubTotal().setEnable(true);
				} 
				
				//set null aggregation firstly. This will make previous aggregation definitions removed
				tableHelper.setAggregation(i, cellBindingName, null);
				List aggList = new ArrayList();
				aggList.add(aggregation);
				
				tableHelper.setAggregation(i, cellBindingName, aggList);
			}
		}	
		
}

	/**
	 * re apply hyperlink back to summary table measures
	 * @param actionHandles
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public void reApplyHyperlinkToSummaryTableMeasures( Map<String, ActionHandle> actionHandles ) throws SemanticException, ExecutionException{
		if (actionHandles == null || actionHandles.size() == 0) {
			return;
		}
		String cellBindingName;
		for (int i = 0; i < getColumnCount(); i++)
		{
			List cellBindingNames = tableHelper.getDataBindingNames( i );
			
			if ( cellBindingNames == null ) {
				continue;
			}
			for (int j=0;j<cellBindingNames.size();j++)
			{
				cellBindingName = (String)cellBindingNames.get( j );
				
				ActionHandle aHandle = (ActionHandle) actionHandles.get(cellBindingName);
				if (aHandle!=null)
				{
					DataItemHandle cellContent = tableHelper.getHeaderDataItem(i, cellBindingName);
					tableHelper.copyActionHandleToDataItem(aHandle,cellContent);
				}
			}
		}			
		
	}

	/**
	 * handling group in summary table
	 * @throws SemanticException
	 * @throws ExecutionException
	 */	
	public void handleSummaryTableGroupsAndDetails() throws SemanticException, ExecutionException
	{
		int groups = getERNIGroupCount( );
		List removedBindings = new ArrayList();
		// Detail rows are removed before group work starts, because summary tables show data only
		// in group rows.
		removeSummaryTableDetailRows();

		// Bindings that become unused through group expansion or collapse are removed only once
		// the header styles have been set.
		if ( groups > 0 )
		{
			//handle group expansion and collapse
			removedBindings.addAll( handleGroupExpansionOrCollapse() );
			
			
			// remove hyperlinks from group footers
			removeHyperlinkInGroupFooters( groups );
			setGroupHeaderRowStyle( );

			if ( removedBindings != null && !removedBindings.isEmpty( ) )
			{
				removeDataBindings( removedBindings, false );
			}
			removeObsoleteBindings( );
		}

		tableHelper.handleGrandTotalLabel( );
	}
	
	/**
	 * The innermost group is skipped (i < groups - 1), so its footer keeps its hyperlinks; only
	 * hyperlinks in the grouping column's footer cell of outer groups are dropped.
	 */
	private void removeHyperlinkInGroupFooters(int groups) throws PropertyValueException
	{ 
		// remove any hyperlink in group footer
		for (int i=0;i<groups-1;i++) 
		{
			SlotHandle footers = ( (TableGroupHandle) tableHandle.getGroups().get( i ) ).getFooter();
			
			int rowCount = footers.getCount();
			
			for (int j=0;j<rowCount;j++)
			{
				DataItemHandle dh = (DataItemHandle) tableHelper.getTableReader().getRowHelper( i, false, j )
						.getCellHelper( tableHelper.getColumnIndexByGroupLevel( i ) ).getElementHandle( ReportIdType.Data );
				if ( dh != null )
				{
					ActionHandle ah = dh.getActionHandle();
					
					if ( ah != null )
					{
					    if ("hyperlink".equalsIgnoreCase( ah.getLinkType( ) ))
					    {
	    					ah.drop();
					    }
					}
				}
			}
		}
	
	}


}
