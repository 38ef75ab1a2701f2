package com.obvivio.erni.controller.adapter;
import com.obvivio.erni.controller.adapter.chartHelper.ChartUtils;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.RowHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.GroupSetting;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.PageBreakType;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SharedStyleHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer
{
	private DatasetAdapter datasetAdapter = null;
	private TableHelper tableHelper = null;

	/*
	 * Resets the fonts in the group header rows to the ones given in fontRows.
	 */
	private void resetMeasureColumnFont(int fontColumn, int groupLevel, List<List> fontRows) throws ExecutionException, SemanticException
	{
		// groupLevel is 1-based; level 1 reads the header of the first group.
		int detailRowCount = ((GroupHandle) tableHandle.getGroups().get(groupLevel-1)).getHeader().getCount();
		for(int i = 0; i < detailRowCount; i++)
		{
			RowHelper detailRowHelper = tableHelper.getTableReader().getRowHelper(groupLevel - 1, true, i);
			// Rows beyond fontRows stop the loop, so header rows without a font list keep their
			// current fonts. Each row's list is indexed from fontColumn, so entry 0 applies to
			// column fontColumn.
			if(fontRows != null && i <= fontRows.size()-1)
			{
				List rowFontList = fontRows.get(i);
				for(int j = fontColumn; j < tableHandle.getColumnCount(); j++)
				{
					DesignElementHandle dataItem = detailRowHelper.getCellHelper(j).getElementHandle(ReportIdType.Data);
					if(dataItem instanceof DataItemHandle)
					{
						DataItemAdapter dataItemAdapter = new DataItemAdapter((DataItemHandle)dataItem, rptDesignHandle );
						Font font = (Font)rowFontList.get(j-fontColumn);
						dataItemAdapter.setFont(font);
					}
				}				
			}
			else
				break;
		}		
	}

	/**
	 * Does nothing when originalGroupLevelArray is null. The arrays must be at least as long as
	 * originalStatusArray; a non-group entry gets level -1.
	 */
	private void updateStatus(int[] statusArray, int[] groupLevelArray, int[] originalStatusArray, boolean[] originalGroupLevelArray)
	{
		if(originalGroupLevelArray != null)
		{
			for(int i = 0; i < originalStatusArray.length; i++)
			{
				statusArray[i] = groupChangeStatus(originalStatusArray[i], i, originalGroupLevelArray[i]);
				groupLevelArray[i] = isERNIGroup(originalStatusArray[i]) ? originalStatusArray[i] : -1;
			}
		}
	}
	
	private ArrayList<Integer> getDependentAttributeColumns(
			int colIndex,
			boolean bUseAll) throws SemanticException, ExecutionException {
		return tableHelper.getDependentAttributeColumns( colIndex, bUseAll );
	}

	private boolean isDependentAttributeColumn( int colIndex, String dimension ) throws ExecutionException, SemanticException
	{
		List<String> columnNames = tableHelper.getDataBindingNames( colIndex );
		if ( columnNames.isEmpty() )
			return false;
		
		TableBoundDataColumn column = getBindingByName(columnNames.get(0));
		if ( column != null )
		{
			String columnName = JSExpressionUtil.expression2DataField(column.getExpression());
			DatasetAdapter dataSetAdapter = getDatasetAdapter( );
			if ( !"attribute".equalsIgnoreCase( dataSetAdapter.getColumnAnalysisType(columnName) ) )
				return false;
			if( dataSetAdapter instanceof OptimizedIODatasetAdapter )
			{
				if( !IOUtil.isValidNormalizedIOColumnName( dimension ) )
					dimension = ( (OptimizedIODatasetAdapter)dataSetAdapter ).getNormalizedFieldName( dimension );
			}

			return dimension.equals( dataSetAdapter.getAssociatedDimension( columnName ) );
		}
		return false;
	}

	private boolean isDimensionColumn( int colIndex ) throws ExecutionException, SemanticException
	{	
		return tableHelper.isDimensionColumn( colIndex );
	}

	public String getColumnFieldName( int colIndex ) throws SemanticException
	{
		return tableHelper.getColumnFieldName( colIndex );
	}
	
	public int getSummaryTableGroupLevel(String fieldName, int groupIndex)
	{
		return tableHelper.getSummaryTableGroupLevel( fieldName );
	}

	private void updateChartDataBindings() throws ExecutionException
	{
		long chartID = getTableID();
		new ChartAdapter(chartID, rptDesignHandle).updateBoundDataColumns(getSectionCount(), tableHandle, null);
	}

	public int groupChangeStatus(int colIndex, int splitColIndex)
	{
		// For a summary table the boundary is the count of dimension and attribute columns;
		// otherwise it is the group count.
		boolean bSplitColumnBefore = true;
		if(isSummaryTable())
			bSplitColumnBefore = splitColIndex < tableHelper.getSummaryTableDimensionAndAttributesCount();
		else
			bSplitColumnBefore = splitColIndex < getGroupCount();
		
		return groupChangeStatus(colIndex, splitColIndex, bSplitColumnBefore);
	}
	
	/**
	 * Status codes: 0 when the column is the split column itself, 1 when the split lies before the
	 * groups and the column is not a group, 2 when both are before, 3 when neither is, and -1 when
	 * the column is a group but the split is not before the groups.
	 */
	private int groupChangeStatus(int colIndex, int splitColIndex, boolean bSplitColumnBefore)
	{
		int status = -1;
		
		if(colIndex == splitColIndex)
			return 0;
		else
		{
			boolean bGroupColumnBefore = isERNIGroup(colIndex);
			
			if(bSplitColumnBefore && !bGroupColumnBefore)
				status = 1;
			else if(!bSplitColumnBefore && bGroupColumnBefore)
				status = -1;
			else if(bSplitColumnBefore && bGroupColumnBefore)
				status = 2;
			else if(!bSplitColumnBefore && !bGroupColumnBefore)
				status = 3;
		}
		
		return status;
	}
	
	
	/**
	 * Adjusts the levels of the columns after position i when column i changes status. Nothing
	 * happens when column i had status -1 or there is no level array; entries of -1 in the level
	 * array are skipped and stay -1.
	 */
	private void updateGroupLevel(int[] statusArray, int[] groupLevelArray, int i, int status)
	{
		int originalStatus = statusArray[i];
		
		if(originalStatus == -1 || groupLevelArray == null) 
			return;
		
		for(int j = i+1; j < statusArray.length; j++)
		{
			if(groupLevelArray[j] == -1) 
				continue;
			
			if(groupLevelArray[i] != -1)
			{
				// A later column whose stored status is above column i's loses one level when i is
				// not before it or column i is being ungrouped (status -1).
				if(originalStatus < statusArray[j] && (i >= statusArray[j] || status == -1))
				{
					//group will be decreased by 1;
					groupLevelArray[j]--;
				}
				else if(originalStatus > statusArray[j])
				{
					//group will be increased by 1
					if(i > statusArray[j] || !statusNoChange(status))
						continue;
										
					groupLevelArray[j]++;
				}
				else
				{
					//group will remain unchanged
				}
			}
			else
			{
				// if this was not a grouped column previously,
				if(status == 1 && originalStatus > statusArray[j] && i <= statusArray[j])
				{
					groupLevelArray[j]++;
				}			
			}			
		}
		
	}
	
	private boolean statusNoChange(int status)
	{
		return status == 0 || status == 2 || status == 3;
	}
	/**
	 * Shifts later indexes to follow the move of the entry at position i. Nothing changes when
	 * that entry already equals i or is -1, and entries of -1 stay untouched.
	 */
	private void updateIndexMapping(int[] indexArray, int[] statusArray, int i)
	{
		int originalStatus = indexArray[i];

		if(originalStatus == i || originalStatus == -1) 
			return;
				
		for(int j = i+1; j < indexArray.length; j++)
		{
			if(indexArray[j] == -1) 
				continue;
	
			// Entries below the moved entry's old value shift up by one; entries above it shift
			// down only when they are not past i.
			if(indexArray[j] < originalStatus)
			{
				indexArray[j]++;
			}
			else if(originalStatus < indexArray[j])
			{
				if(i < indexArray[j])
					continue;
				indexArray[j]--;
			}			
		}
	}

	protected void makeCellVisible( CellHandle startCell,
			boolean bVisible ) throws SemanticException, ExecutionException
	{
		Iterator<?> iter = startCell.getContent().iterator();
		while ( iter.hasNext( ) )
		{
			DesignElementHandle dataItem = (DesignElementHandle) iter.next( );
			setVisibility( dataItem, bVisible );			
		}
	}


	public void addGroup( int colIndex, String dataBindingName, String intervalBasis, double interval, String intervalRange) throws SemanticException, ExecutionException
	{
		// The first getGroupCount() columns are already groups, so only columns after them can be
		// grouped.
		if ( colIndex < getGroupCount( ) )
			throw new ExecutionException( "The specified column is already a group column.", null );
		
		// The new group goes after all existing BIRT groups.
		int groupLevelIndex = tableHelper.getBirtGroupCount( );
		saveDatatimeFormatInStyle(dataBindingName);

		tableHelper.addGroup( colIndex, dataBindingName, groupLevelIndex, intervalBasis, intervalRange, interval, null );
		removeUnusedFilterAndParameterForAddingGroup(dataBindingName);
	}
	public void addSection( int colIndex, String dataBindingName, String intervalBasis,
			double interval, String intervalRange ) throws SemanticException,
			ExecutionException
	{
		tableHelper.setAggregation(colIndex, null, null);

		// The flag is the negation of isRegularColumn, so true here sends the column to
		// convertGroupToSection and false adds a new innermost section.
		boolean isRegularColumn = !tableHelper.isRegularColumn( colIndex );
		
		GroupHelper groupHelper = null;
		
		saveDatatimeFormatInStyle(dataBindingName);
		if(isRegularColumn)
		{
			groupHelper = convertGroupToSection( colIndex, intervalBasis );
		}
		else
		{			
			groupHelper = tableHelper.addMostInnerSection( colIndex, dataBindingName, null,
					intervalBasis );
			
			removeUnusedFilterAndParameter(true);
		}
		
		groupHelper.setIntervalProperties(intervalBasis, intervalRange, interval);
		
		removeObsoleteBindings( );	
	}

	private void saveDatatimeFormatInStyle(String dataBindingName) throws SemanticException, ExecutionException{
		String dataType = getBindingDataType(dataBindingName);
		if(ChartUtils.isDateOrTimeDataType(dataType)){
			TableBoundDataColumn tmp = tableHelper.getBoundDataItem(dataBindingName);
			Format format = AdapterUtil.getFormat(tmp, dataType);
			// Only a date-time format with a first category choice is stored; otherwise no style
			// is created or replaced.
			if(null != format && null != format.getDateTimeFormat() ){
				if(null == format.getDateTimeFormat().getCategoryChoice(0)){
					return ;
				}
				String styleName = "DateTimeFormat_DataBinding_" + dataBindingName;
				SharedStyleHandle tmp1 = rptDesignHandle.findStyle(styleName);
				// An older style of the same name is dropped first so the new one can be added
				// under that name.
				if(null != tmp1){
					rptDesignHandle.getStyles().drop(tmp1);
				}
				StyleHandle style = rptDesignHandle.getElementFactory().newStyle(styleName);
				PropertyHandle ph = style.getPropertyHandle("dateTimeFormat");
				FormatValue value = new FormatValue();
				String category = format.getDateTimeFormat().getCategoryChoice(0).getCategory();
				if(null != category && !category.isEmpty()){
					value.setCategory(category);
				}
				String pattern = format.getDateTimeFormat().getCategoryChoice(0).getPattern();
				if(null != pattern && !pattern.isEmpty()){
					value.setPattern(pattern);
				}
				ph.setValue(value);
				rptDesignHandle.getStyles().add(style);
			}
		}
	}
	
	public RowHandle cloneRow (RowHandle row)
	{
		return (RowHandle) row.copy().getHandle(row.getModule());
	}
	
	public void hideDetailOfSection (int sectionIndex) throws ExecutionException, SemanticException
	{
		//section index is 0-based
		if ( sectionIndex>= 0 && sectionIndex< util.getSectionCount())
		{
			util.hideDetail( sectionIndex );
		}
		else
			throw new ExecutionException("Invalid section specified.", null );

		hideColumnsForHideDetail( sectionIndex );
	}
	
	public void hideDetailOfERNIGroup(int tableGroupIndex) throws ExecutionException, SemanticException
	{
		// tableGroupIndex may equal getGroupCount(), one past the last group.
		if(tableGroupIndex >= 0 && tableGroupIndex <= getGroupCount())
		{
			int groupLevelIndex = tableGroupIndex;
			
			if (isSummaryTable() )
			{
				//translate the tablegroup into the group level
				groupLevelIndex = findGroupHeaderInGroupLevelByColumnIndex(tableGroupIndex);

			}
			else
				groupLevelIndex += util.getSectionCount();

			util.hideDetail( groupLevelIndex  );
		}
		else
			throw new ExecutionException("Invalid grouped column specified.", null);
		
		hideColumnsForHideDetail( tableGroupIndex );
	}
			
	private void hideColumnsForHideDetail (int tableGroupIndex) throws SemanticException, ExecutionException
	{
		// The first column to check is one past the group, counted after the sections; negative
		// results clamp to 0. For example, index 1 with 3 sections gives -1, then 0.
		int startColumnIndex = tableGroupIndex - util.getSectionCount()+1;
		if(startColumnIndex < 0)
			startColumnIndex  = 0;
		boolean bMoreThanOneAggr = false;
		for ( int i = startColumnIndex; i < tableHandle.getColumnCount( ); i++ )
		{
			// Moved columns keep their visibility.
			if (isMovedColumn( i ))  // do nothing
				continue;
			
			if(!tableHelper.getAggregations(i, null).isEmpty())
			{
				if(isColumnHidden( i ))
				{
					showColumn(i);
				}
				bMoreThanOneAggr = true;
			}
			else
			{
				// Column 0 is never hidden here.
				if( !isColumnHidden( i ) && i > 0)
					hideColumn( i );
			}
		}
		if(tableHelper.getERNISectionCount( ) > 0)
			tableHelper.showColumnHeaderRows( bMoreThanOneAggr || tableGroupIndex >= util.getSectionCount());
	}
	
	public GroupSetting getGroupDetail( int columnIndex, long dataBindingID )
			throws SemanticException, ExecutionException
	{
		String dataBinding = getDataBindingName( dataBindingID );
		
		return tableHelper.getGroupDetail( columnIndex, dataBinding );
	}
	
	public int getResultsetColumnDataTypeCode( String name )
	{
		return AdapterUtil.getResultsetColumnDataTypeCode( getReportItemHandle( ), name );
	}

	public void setSectionAttrWithSelectFields(int sectionIndex,
			BoundDataColumn[] selectFields) throws SemanticException,
			ExecutionException {
		if(selectFields==null || selectFields.length == 0){
			tableHelper.clearSectionAttr(sectionIndex);
		}else{
			tableHelper.addSectionAttrWithSelectFields(sectionIndex, selectFields);
		}
	}

	public int[] getPageBreakOnGroup( int tableGroupIndex )
	{
		// Group handles start with the sections, so the table group index is offset by the section
		// count.
		return getPageBreak( util.getGroup( getSectionCount( ) + tableGroupIndex ) );
	}
	
	public void setPageBreakOnGroup( int tableGroupIndex, int pageBreakBefore, int pageBreakAfter ) throws SemanticException
	{
		setPageBreak( util.getGroup( getSectionCount( ) + tableGroupIndex ), pageBreakBefore, pageBreakAfter);
	}
	
	public int[] getPageBreakOnSection( int sectionIndex )
	{
		return getPageBreak( util.getGroup( sectionIndex ) );
	}
	
	public void setPageBreakOnSection( int sectionIndex, int pageBreakBefore, int pageBreakAfter ) throws SemanticException
	{
		setPageBreak( util.getGroup( sectionIndex ), pageBreakBefore, pageBreakAfter);
	}
	
	protected int[] getPageBreak( TableGroupHandle groupHandle )
	{
		int[] breaks = new int[2];
		breaks[0] = PageBreakType.PageBreakBefore.getIntCode( groupHandle.getPageBreakBefore( ) );
		breaks[1] = PageBreakType.PageBreakAfter.getIntCode( groupHandle.getPageBreakAfter( ) );
		
		return breaks;
	}
	
	protected void setPageBreak( TableGroupHandle groupHandle, int pageBreakBefore,	int pageBreakAfter) throws SemanticException
	{
		// A value of 0 to 2 in pageBreakBefore wins: the after value is then forced to -1 and
		// becomes "auto", so a group never carries both breaks at once. The after value is kept
		// only when the before value is outside 0 to 2.
		if( pageBreakBefore>=0 && pageBreakBefore < 3 )
		{
			pageBreakAfter = -1;
		}
		else if( pageBreakAfter >=0 && pageBreakAfter <3)
		{
			pageBreakBefore = -1;
		}


		// Codes map as 0 to "always", 1 to "always-excluding-first", and any other value,
		// including 2 and -1, to "auto". For example, (1, 0) becomes before
		// "always-excluding-first" and after "auto".
		switch (pageBreakBefore)
		{
		case 0:
			groupHandle.setPageBreakBefore( "always");
			break;
		case 1:
			groupHandle.setPageBreakBefore( "always-excluding-first");
			break;
		default:
			groupHandle.setPageBreakBefore( "auto");
		}

		switch (pageBreakAfter)
		{
		case 0:
			groupHandle.setPageBreakAfter( "always");
			break;
		case 1:
			groupHandle.setPageBreakAfter( "always-excluding-last");
			break;
		default:
			groupHandle.setPageBreakAfter( "auto");
		}
	}

	protected String getGroupLevelExceptionMessage(int tableGroupIndex) {
        return ERNIDialogResources.getString
        ( "calculationDialog.message.invalidGroupLevel", //$NON-NLS-1$ 
                new Integer[]{
                    Integer.valueOf(tableGroupIndex)
                });
	}

	public boolean getHideDetailFlag() {
		return util.getFirstTableGroupIndexOfHideDetail()>=0;
	}

	public DesignElementHandle getDesignElementHandle( int templateID,
			boolean bSave, int dynamicRowID, int dynamicColumnID,
			ReportIdType type )
	{
		return tableHelper.getDesignElementHandle( templateID, bSave, dynamicRowID, dynamicColumnID, type );
	}
	
	public void setAggregations( int columnIndex, String dataBinding,
			AggregateDefinition[] aggregateDefs ) throws SemanticException,
			ExecutionException
	{
		List<AggregationDefinition> aggrList = new ArrayList<AggregationDefinition>();
		if(aggregateDefs!=null){
			for (int i = 0 ; i< aggregateDefs.length; i++){
				aggrList.add( AggregationDefinition.fromSOAP( aggregateDefs[i] ) );
			}
		}
		
		Collection<String> usedBindings = tableHelper.setAggregation( columnIndex, dataBinding, aggrList );
		
		removeDataBindings( usedBindings, true );
	}
	
	public void setSubtotalFunctions( int columnIndex, String dataBinding, AggregateDefinition[] aggregateDefs ) throws SemanticException, ExecutionException
	{
		List<AggregationDefinition> aggrList = new ArrayList<AggregationDefinition>();
		if(aggregateDefs!= null){
			for (int i = 0 ; i< aggregateDefs.length; i++){
				aggrList.add( AggregationDefinition.fromSOAP( aggregateDefs[i] ) );
			}
		}
		Collection<String> usedBindings = tableHelper.setAggregation( columnIndex, dataBinding, aggrList );
		
		removeDataBindings( usedBindings, false );
	}
	
	public void removeDataBindings( Collection<String> bindings, boolean bAggr ) throws ExecutionException, SemanticException
	{
		if(bindings==null || bindings.isEmpty()){
			return;
		}
		Set<String> used = new HashSet<String>( );
		Set<String> usedInFilter = null;
		
		// With an advanced filter, aggregation bindings used only in that filter still count as
		// used and are not removed; their filters are then left in place.
		if(bAggr && hasAdvancedFilter())
			usedInFilter = new HashSet<String>( );
		
		HashMap<String, TableBoundDataColumn> allBindings = new HashMap<String, TableBoundDataColumn>();
		getDataBindingHelper( ).getAllBindings( this, allBindings, null, false, false, false, false, false );
		getDataBindingUsages(allBindings, used, usedInFilter, null, null, null);
		
		Set<String> totalUsed = new HashSet<String>( );
		totalUsed.addAll( used );
		if(bAggr && hasAdvancedFilter())
			totalUsed.addAll( usedInFilter );

		Set<String> removedBindings = getDataBindingHelper( ).removeBoundDataColumn( bindings, totalUsed );

		// When nothing was removed, filters, sorts and highlight rules stay as they are.
		if(removedBindings.isEmpty())
			return;
		
		if(!bAggr || !hasAdvancedFilter()){		
			//remove the filters on the removed bindings.		
			FilterHelper filterHelper = getFilterHelper( );
			filterHelper.clearFilter(removedBindings, false, allBindings);	
			removeFilterInGroup(removedBindings);
		}

		tableHelper.removeSorting( removedBindings);
	
		removeSortAndCFInGroup(allBindings, removedBindings);

		removeHighlightRuleInDetail(allBindings, tableHelper.getAllDataItem(), removedBindings);
	}

	public void addGroups(long[] columnIDList, long dataBindingID)
			throws SemanticException, ExecutionException
	{
		for ( int i = 0; i < columnIDList.length; i++ )
		{
			addGroup(  tableHelper.getColumnIndex( columnIDList[i] ), dataBindingID );
		}
	}
	
	public long convertRealColIndexToColId( int columnIndex )
	{
		return tableHelper.getColumnId( columnIndex );
	}

	public void addSections(long[] columnIDList, long dataBindingID)
			throws SemanticException, ExecutionException 
	{
		// A table with one column or fewer gets no sections.
		if(getColumnCount() <= 1){
			return;
		}
		
		for (int i = 0; i< columnIDList.length;i++){
			int colIndex = tableHelper.getColumnIndex( columnIDList[i]);
			String dataBindingName = null;
			List names = tableHelper.getDataBindingNames( colIndex );
			// With a single binding on the column, that binding is used; with several, the one
			// named by dataBindingID; with none, the name stays null.
			if ( names.size( ) == 1 )
				dataBindingName = names.get( 0 ).toString( );
			else if ( names.size( ) > 1 )
				dataBindingName = tableHelper.getDataBinding( dataBindingID );
			
			//remove the aggregations on the same binding name
			tableHelper.setAggregation( colIndex, dataBindingName, null);
			
			// Same inverted flag as in addSection: true converts the existing group, false adds a
			// new innermost section.
			boolean isRegularColumn = !tableHelper.isRegularColumn( colIndex );
		
			saveDatatimeFormatInStyle(dataBindingName);
			if(isRegularColumn)
			{
				convertGroupToSection( colIndex, null);
			}
			else
			{			
				addMostInnerSection( colIndex, dataBindingID);							
			}
		}
		removeObsoleteBindings( );
	}

     public GroupHelper convertGroupToSection( int colIndex, String dataBinding )
			throws SemanticException, ExecutionException
	{
		// Page breaks are read before the group becomes a section so they can be applied again to
		// the resulting group.
		int[] breaks = getPageBreakOnGroup ( colIndex );

		GroupHelper groupHelper = tableHelper.convertGroupToSection( colIndex, dataBinding );

		removeUnusedFilterAndParameter(false);
		
		setPageBreak( (TableGroupHandle) groupHelper.getElementHandle( ),  breaks[0], breaks[1]);  
		
		return groupHelper;
	}
	
	public void removeGroups(long[] columnIDList)
			throws ExecutionException, SemanticException 
	{
		HashSet<String> changedLabels = new HashSet<String>();
		HashMap<String, Set<String>> changedCols = new HashMap<String, Set<String>>();
	
		HashSet<Integer> colIndexSet = new HashSet<Integer>();
		for (int i = 0; i< columnIDList.length;i++){
			int colIndex = tableHelper.getColumnIndex(columnIDList[i]);
			colIndexSet.add(colIndex);
			
		}
		
		// Computed columns and what they depend on are collected before any group is deleted,
		// while the column indexes are still the original ones.
		getComputedColumnsAndDependOns(changedLabels, changedCols, colIndexSet);			
			    
		// Groups are deleted from the last ID to the first so that earlier column indexes still
		// match while later groups are removed.
		for (int i = columnIDList.length-1; i>=0;i--){
			int colIndex = tableHelper.getColumnIndex(columnIDList[i]);
			
			boolean bRegularColumn = isRegularColumn( colIndex );
			if(!bRegularColumn || !tableHelper.isTableWellFormed( false ))
			{
				List users = new ArrayList();
				tableHelper.deleteGroup( colIndex, null, true, users, true, changedCols );					
			}
		}
		removeUnusedFilterAndParameter(true);
		
		removeObsoleteBindings( );

		//relocate the label between first and last section
		tableHelper.relocateAggrLabel( );
	}
	
	public void expandDimensionGroups( long[] columnIDList )
			throws SemanticException, ExecutionException
	{
		for (int i = columnIDList.length-1; i>=0;i--)
		{
			int colIndex = tableHelper.getColumnIndex( columnIDList[i] );

			//hide away the detail row in the header.
			tableHelper.handleExpandedGroupHeader( );			
			TableGroupHandle tableGroup = (TableGroupHandle) tableHandle.getGroups( ).get( colIndex );

			tableHelper.setGroupStatus( tableGroup, null );

			//show the footer of the group
			tableHelper.showHideGroupFooter( colIndex, true);
			//set no repeat on the new inner most group
			if(!isNoRepeatValue(colIndex)){
				noRepeatValue(colIndex, true);
			}
		}	
		
		handleGroupExpansionOrCollapse();
	}

	public void collapseDimensionGroups(long[] columnIDList)
			throws SemanticException, ExecutionException
	{
		for (int i = columnIDList.length-1; i>=0;i--)
		{
			int colIndex = tableHelper.getColumnIndex( columnIDList[i] );
			// The dependent attributes are read before the collapse so the loop covers the group
			// column and the same number of following columns.
			ArrayList deleteList = getDependentAttributeColumns( colIndex, true );
			
			tableHelper.collapseDimensionGroup( colIndex );
			
			// The bound is inclusive, so with 2 attribute columns at colIndex 3 the loop clears
			// columns 3 to 5.
			for (int j = colIndex; j<= colIndex + deleteList.size(); j++)
			{
				//clear no repeat on the collapsed group and its attribute columns
				if(isNoRepeatValue(j)){
					noRepeatValue(j, false);
				}
			}
		}
	}
}
