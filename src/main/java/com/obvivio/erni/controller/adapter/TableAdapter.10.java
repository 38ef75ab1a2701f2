package com.obvivio.erni.controller.adapter;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.ColumnFormatRule;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableColumnDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.URLValue;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ModuleUtil;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableAdapter extends BaseTableAdapter implements IBindingConsumer
{
	private TableHelper tableHelper = null;

	/**
	 * Throws when a chart row exists and removing the given columns would leave no non-independent
	 * column that starts the summary table's dimension run. Only the first group's name is used to
	 * test dependent attributes.
	 */
	private void checkChartDependentOnGroup( long[] ids, int nColumnCount )
			throws ExecutionException, SemanticException
	{
		if ( containChartRow( ) == false )
		{
			return;
		}
		String groupName = tableHandle.getGroups( ).get( 0 ).getName( );
		HashSet<Integer> setTmp = new HashSet<Integer>( );
		boolean isFirst = true;
		// Collects the leading run of dimension columns, skipping independent attributes; the
		// first non-independent column always starts the run, and the run ends at the first later
		// column that is not a dependent attribute of the first group.
		for ( int i = 0; i < nColumnCount; i++ )
		{
			if ( isIndependentAttributeColumn( i ) )
			{
				continue;
			}
			if ( isFirst == false
					&& isDependentAttributeColumn( i, groupName ) == false )
			{
				break;
			}
			setTmp.add( i );
			isFirst = false;
		}
		// Columns named by the ids drop out of the run; if none are left, the chart would lose its
		// category column.
		for ( int i = 0; i < ids.length; i++ )
		{
			int nColIndex = tableHelper.getColumnIndex( ids[i] );
			if ( setTmp.contains( nColIndex ) )
			{
				setTmp.remove( nColIndex );
			}
		}
		if ( setTmp.size( ) == 0 )
		{
			Object params[] = new Object[]{
				tableHelper.getDataBindingNames( 0 )
			};
			// The error names the bindings of column 0, not the removed columns.
			throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
					params,
					null );
		}
	}

	/**
	 * Throws if any binding of the column is used by the chart. Detail columns (index below
	 * nDetailColumnCount) match by suffix, so a chart binding that merely ends with the name also
	 * counts. Summary columns match by exact name plus a prefix of the aggregate function, or by
	 * being computed.
	 */
	private void checkChartDependentBindings( HashSet hsChartBinding,
			int nColIndex, int nDetailColumnCount )
			throws ExecutionException, SemanticException
	{
		List lstBinding = tableHelper.getDataBindingNames( nColIndex );
		for ( int i = 0; i < lstBinding.size( ); i++ )
		{
			String bindingName = (String) lstBinding.get( i );
			String aggrFunc = null;
			if ( nColIndex >= nDetailColumnCount )
			{
				// The subtotal function is read only for summary columns; for detail columns
				// aggrFunc stays null and is never used.
				boolean isComputedBinding = isComputedBinding( bindingName );
				aggrFunc = getColumnSubtotalFunction( nColIndex,
						isComputedBinding,
						0 );
			}
			boolean isFound = false;
			Iterator it = hsChartBinding.iterator( );
			while ( it.hasNext( ) )
			{
				String chartBinding = (String) it.next( );
				if ( chartBinding == null )
					continue;
				if ( nColIndex < nDetailColumnCount )
				{
					if ( chartBinding.endsWith( bindingName ) )
					{
						isFound = true;
					}
				}
				else if ( chartBinding.equals( bindingName ) )
				{
					if ( chartBinding.startsWith( aggrFunc )
							|| isComputedBinding( bindingName ) )
					{
						isFound = true;
					}
				}
				else
				{
					// A chart binding can also refer to this binding indirectly when its
					// expression is a single reference to it.
					TableBoundDataColumn chartDataCol = getDataBindingHelper( )
							.getBindingByName( null, false, false, chartBinding );
					if ( chartDataCol != null )
					{
						String displayExpression = chartDataCol.getExpression();
						String referencedBinding = JSExpressionUtil.expression2BindingName( displayExpression );
						if ( referencedBinding != null && referencedBinding.equals( bindingName ) )
						{
								isFound = true;
						}
					}
				}
				// isFound is never reset inside the loop, so the first match throws at once.
				if ( isFound )
				{
					String column = bindingName;
					if ( !isComputedBinding( bindingName ) )
					{
						ComputedColumnHandle handle = getDataBindingHelper( )
								.getBindingColumnHandle( bindingName );
						// getBindingColumnHandle is called with no null check on its result.
						if ( handle.getDisplayName( ) != null )
						{
							column = handle.getDisplayName( );
						}
					}
					Object params[] = new String[]{
						column
					};
					throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
							params,
							null );
				}
			}
		}
	}
	
	/**
	 * Gathers every binding the chart depends on, directly or transitively, then throws for the
	 * first definition whose column is used.
	 */
	public void checkChartDependentBindings(TableColumnDefinition[] tcds, long viewId) throws ExecutionException, SemanticException {
		HashMap map = new HashMap();
		getDataBindingHelper().getAllBindings(this, map, null, false, false, false, false, false);
		HashSet hsAllDependingBindingInChart = new HashSet();
		getAllDependedBindingInChart(map, hsAllDependingBindingInChart, hsAllDependingBindingInChart);
		
		for(int i = 0; i < tcds.length; i++)
			checkDependentBindings(hsAllDependingBindingInChart, tcds[i].getIndex(), viewId, true);
	}
	
	/**
	 * With isThrow false, returns the first chart binding that uses the column, or null when none
	 * does; with isThrow true, it never returns a non-null value.
	 */
	private String checkDependentBindings(HashSet hsChartBinding,
			int nColIndex, long viewId, boolean isThrow)
			throws ExecutionException, SemanticException {
		String bindingName = getDataBindingName( nColIndex, viewId );
		boolean isFound = false;
		Iterator it = hsChartBinding.iterator( );
		while ( it.hasNext( ) )
		{
			String chartBinding = (String) it.next( );
			if ( chartBinding == null )
				continue;
			if(chartBinding.equals(bindingName))
				isFound = true;
			else {
				TableBoundDataColumn bc = getDataBindingHelper( ).getBindingByName( null, false, false, chartBinding );
				if(bc != null) {
					String exp = bc.getExpression();
					String referencedBinding = JSExpressionUtil.expression2BindingName(exp);
					if(referencedBinding != null && referencedBinding.equals(bindingName))
						isFound = true;
				}
			}
			
			if(isFound) {
				if(isThrow) {
					String column = bindingName;
					if ( !isComputedBinding( bindingName ) )
					{
						ComputedColumnHandle handle = getDataBindingHelper( )
								.getBindingColumnHandle( bindingName );
						if ( handle.getDisplayName( ) != null )
						{
							column = handle.getDisplayName( );
						}
					}
					Object params[] = new String[]{
						column
					};
					throw new ExecutionException( "TableAdapter.Error.SummaryTable.ColumnUsedInChart",
							params,
							null );
				} else 
					return chartBinding;
			}
		}
		return null;
	}

	/**
	 * Searches group levels from the innermost outward and returns the aggregate of the first data
	 * item found. With no groups, the table footer row nRowIndex is used instead.
	 */
	private String getColumnSubtotalFunction( int nColIndex,
			boolean isComputedBinding, int nRowIndex )
			throws ExecutionException, SemanticException
	{
		if ( isComputedBinding )
		{
			return getComputedColumnSubtotalFunction( nColIndex );
		}
		int nGroupCount = tableHelper.getBirtGroupCount( ) - 1;
		DesignElementHandle element = null;
		if ( nGroupCount >= 0 )
		{
			while ( element == null && nGroupCount >= 0 )
			{
				element = tableHelper.getTableReader( )
						.getRowHelper( nGroupCount, true, nRowIndex )
						.getCellHelper( nColIndex )
						.getElementHandle( ReportIdType.Data );
				// The level is decremented before the instanceof test, so after a null element the
				// loop moves on to the next outer group.
				nGroupCount--;
				if ( element instanceof DataItemHandle )
				{
					String bindingName = ( (DataItemHandle) element ).getResultSetColumn( );
					TableBoundDataColumn bindingColumn = getDataBindingHelper( ).getBindingByName( null,
							false,
							false,
							bindingName );
					if ( bindingColumn != null )
					{
						return bindingColumn.getAggregateFunction( );
					}
				}
			}
		}
		else
		{
			element = tableHelper.getTableReader( )
					.getRowHelper( -1, false, nRowIndex )
					.getCellHelper( nColIndex )
					.getElementHandle( ReportIdType.Data );
		}
		if ( element instanceof DataItemHandle )
		{
			String bindingName = ( (DataItemHandle) element ).getResultSetColumn( );
			TableBoundDataColumn bindingColumn = getDataBindingHelper( ).getBindingByName( null,
					false,
					false,
					bindingName );
			if ( bindingColumn != null )
			{
				// When the binding is not found, the binding name itself is returned in place of a
				// function name.
				bindingName = bindingColumn.getAggregateFunction( );
			}
			return bindingName;
		}
		// An empty string, not null, when no data item exists.
		return "";
	}

	/**
	 * Returns the aggregate of the first footer data item in the column. Any failure, such as a
	 * missing binding or a wrong cast, falls through to a data-type-derived string instead.
	 */
	private String getComputedColumnSubtotalFunction( int nColIndex )
			throws ExecutionException
	{
		try
		{
			TableHandle tableHandle = (TableHandle) rptDesignHandle.getElementByID( getTableID( ) );
			int nCount = tableHandle.getFooter( ).getCount( );
			for ( int i = 0; i < nCount; i++ )
			{
				DataItemHandle itemHandle = (DataItemHandle) tableHelper.getTableReader( )
						.getRowHelper( -1, false, i )
						.getCellHelper( nColIndex )
						.getElementHandle( ReportIdType.Data );
				if ( itemHandle != null )
				{
					String bindingName = itemHandle.getResultSetColumn( );
					TableBoundDataColumn boundColumn = getBindingByName( bindingName );
					return boundColumn.getAggregateFunction( );
				}
			}
		}
		catch ( Exception e )
		{
		}
		return DataTypeMappingUtil.sqlTypeCode2ColDataType( getColumnDataTypeCode( nColIndex ) );
	}

	/**
	 * Takes the detail group's sort keys and clears the slot, so later structure changes do not
	 * act on them. reapplySortings must then be called to restore them. Returns null when there
	 * are no groups.
	 */
	private List collectSummaryTableSortingInfo( ) throws SemanticException
	{
		List sortings = null;
		int nGroupCount = getERNIGroupCount( );
		if ( nGroupCount == 0 )
		{
			return sortings;
		}
		// Get detail group's sortings.
		GroupHandle detailGroup = (GroupHandle) util.getGroup( nGroupCount - 1 );
		PropertyHandle sortSlot = detailGroup.getPropertyHandle( "sort" );
		if ( sortSlot != null )
		{
			sortings  = sortSlot.getContents( );
			sortSlot.clearValue( );		
		}
		return sortings;
	}
	
	private void removeInvalidFilter() throws SemanticException, ExecutionException {
		HashMap map = new HashMap();
		getDataBindingHelper().getAllBindings(this, map, null, false, false, false, false, false);
		getFilterHelper().removeInvalidFilter(map);
	}

	/**
	 * Re-adds only the sort keys whose binding still exists, or whose expression is not a single
	 * binding reference; keys on removed bindings are dropped.
	 */
	private void reapplySortings( List sortings ) throws SemanticException
	{
		if (sortings == null || sortings.size( ) == 0 ) {
			return;
		}		
		int nGroupCount = getERNIGroupCount( );
		if ( nGroupCount == 0 )
		{
			return;
		}
		GroupHandle detailGroup = (GroupHandle) util.getGroup( nGroupCount - 1 );
		PropertyHandle sortSlot = detailGroup.getPropertyHandle( "sort" );
		if ( sortSlot != null )
		{
			Set setTmp = getDataBindingHelper( ).getAllBindingNames( );
			for ( Object object : sortings ) {	
				SortKeyHandle sh = (SortKeyHandle) object;
				ExpressionHandle exprProperty = sh.getExpressionProperty( "key" );			
                String bindingName = null;
				// Expressions of type "bre" need their own parser to get the binding name.
				if ( "bre".equalsIgnoreCase( exprProperty.getType( ) ) )
				{
					bindingName = BREExpressionUtil.expression2BindingName( exprProperty.getStringExpression( ) );
				}
				else
				{
					bindingName = JSExpressionUtil.expression2BindingName( exprProperty.getStringExpression( ) );
				}
				if (bindingName == null || setTmp.contains(bindingName)) {
					sortSlot.addItem( sh );
				}
			}
		}
	}
	
	private boolean isCollapsedGroup(int nGroupIndex) {
		return tableHelper.getTableReader().isCollapsedGroup(nGroupIndex);
	}

	public int findGroupHeaderInGroupLevelByColumnIndex(int nColumnIndex) {
		return tableHelper.findGroupHeaderInGroupLevelByColumnIndex(nColumnIndex);
	}

	public void handleExpandedGroupHeader() throws SemanticException, ExecutionException {
		tableHelper.handleExpandedGroupHeader();
	}
	
	public void removeInvalidParameter(int nColIndex, long viewId) throws ExecutionException, SemanticException {
		List lsRealParameter = new ArrayList();
		HashSet hsRealParameter = new HashSet();
		// Independent attribute columns in a summary table carry no filter, so they are skipped.
		if(!(isSummaryTable() && isIndependentAttributeColumn(nColIndex))) {
			FilterInfo fi = getFilter(nColIndex, viewId, lsRealParameter, false, false, hsRealParameter);
			if(fi != null) {
				ReportDocumentAdapter rpt = new ReportDocumentAdapter(rptDesignHandle);
				// Parameters are removed only for simple filters; advanced filters keep theirs.
				if(!fi.isAdvancedFilter()) {
					if(lsRealParameter != null) {
						HashSet set = new HashSet();
						for(Object name : lsRealParameter)
							set.add(name);
						rpt.removeScalarReportParameter(set);
					}
					rpt.removeScalarReportParameter(hsRealParameter);
				}
			}
		}
	}
	
	public JSONObject getDataSetMetaData(boolean containsHyperlink) throws ExecutionException {
		DatasetAdapter adapter = getDatasetAdapter();
		return adapter.getMetaData(containsHyperlink);
	} 
	
	public boolean hasAction(Expression expr) throws ExecutionException {
		return getActionHandle(expr) != null;
	}
	
	public ActionHandle getActionHandle(Expression expr) throws ExecutionException {
		String fieldName = ExpressionUtil.expression2DataField(expr);
		if(fieldName == null)
			return null;
		return getDatasetAdapter().getActionHandle(fieldName);
	}
	
	public String[] getSubtotalFuncsForColContextMenu(int nColumn) throws SemanticException, ExecutionException {
		List bindingNameList = tableHelper.getDataBindingNames(nColumn, false);
		boolean bDetail = (getERNIGroupCount( ) == 0 );

		ArrayList alSubFuncName = new ArrayList();
		for (int k = 0; k < bindingNameList.size(); k++) {
			String bindingName = (String) bindingNameList.get(k);
			TableBoundDataColumn posColumn = getDataBindingHelper( ).getBindingByName( this,
					false,
					false,
					bindingName );
			if ( posColumn != null )
			{
				String dataField = JSExpressionUtil.expression2DataField( posColumn.getExpression( ) );

				// In a detail table a binding may wrap another binding; one level of indirection
				// is followed to find the data field.
				if(bDetail && dataField == null) {
					String referencedBinding = JSExpressionUtil.expression2BindingName(posColumn.getExpression());
					TableBoundDataColumn dc = getDataBindingHelper( ).getBindingByName(
							this, false, false, referencedBinding);
					if(dc != null)
						dataField = JSExpressionUtil.expression2DataField(dc.getExpression());					
				}
				boolean isComputed = isComputedBinding(bindingName);
				if(!isComputed) {
					// The binding's position k is passed as the row index for the subtotal lookup.
					String[] subfun = validateSubtotalFunctions(dataField, getColumnSubtotalFunction(
						nColumn, false, k), false, nColumn);
					if ((subfun != null)) {
						for (int i = 0; i < subfun.length; i++) {
							String strSub = subfun[i];
							if (!alSubFuncName.contains(strSub)) {
								// Inserts at position i, not at the end, so the list order depends
								// on each function's index in its own array. A list shorter than i
								// would throw IndexOutOfBoundsException.
								alSubFuncName.add(i, strSub);
							}
						}
					}
				}				
			}
		}
		
		String[] subFuncs = new String[alSubFuncName.size()];
		for (int i = 0; i < alSubFuncName.size(); i++) {
			subFuncs[i] = (String) alSubFuncName.get(i);
		}
		return subFuncs;
	}

	public int getSummaryTableDimensionAndAttributesCount() {
		return tableHelper.getSummaryTableDimensionAndAttributesCount();
	}

	public boolean isGroupColumn(int nColumnIndex) {
		return tableHelper.getTableReader().isGroupColumn(nColumnIndex);
	}
	
	public boolean isIndependentAttributeColumn(int nColumnIndex) {
		return tableHelper.getTableReader().isIndependentAttributeColumn(nColumnIndex);
	}

	@Override
	public String getResultSetColumn(int nColumnIndex) {
		return tableHelper.getTableReader().getResultSetColumn(nColumnIndex);
	}

	public void adjustTableWidth(double base) throws SemanticException {
		tableHelper.adjustTableWidth(base);
	}
	

	public boolean isMergedColumnInSummaryTable(int nColumnIndex) {
		return tableHelper.isMergedColumnInSummaryTable(nColumnIndex);
	}

	/**
	 * The column index comes from the first operand. A "bindingName" in the JSON overrides the
	 * column's default binding, and an empty name falls back to it.
	 */
	public void applyHyperlink(Operation operation, long viewId) throws ExecutionException, SemanticException {
		String strData = operation.getData().getJson();
		String[] oprands = operation.getOprand();
		int nColumnIndex = Integer.parseInt(oprands[0]);
		
		String bindingName = null;
		JSONObject hyperlink = null;
		if(strData != null) {
			hyperlink = JSONObject.fromObject(strData);
			if(hyperlink.containsKey("bindingName"))
				bindingName = hyperlink.getString("bindingName");
		}
		if(bindingName == null || bindingName.length() == 0)
			bindingName = getDataBindingName(nColumnIndex, viewId);
		tableHelper.setHyperlinkJson(hyperlink, nColumnIndex, bindingName);
	}

	public JSONObject getHyperlink(long viewId, int nColumnIndex) throws SemanticException {
		DataItemHandle handle = null;
		String dataBindingName = getDataBindingName(nColumnIndex, viewId);
		if (tableHelper.getTableReader().isSummaryTable()) {
			handle = tableHelper.getHeaderDataItem(nColumnIndex, dataBindingName);
		} else if (nColumnIndex < getGroupCount()) {
			int nGroupIndex = nColumnIndex + getSectionCount();
			TableGroupHandle groupHandle = util.getGroup(nGroupIndex);
			GroupHelper groupHelper = new GroupHelper(groupHandle, tableHelper.getTableReader(), rptDesignHandle);
			handle = groupHelper.getGroupHeaderKeyItem();
		} else {
			handle = tableHelper.getTableReader().getDetailDataItem(nColumnIndex, dataBindingName);
		}
		
		JSONObject hyperlink = new JSONObject();
		if (handle != null) {
			ActionHandle action = handle.getActionHandle();
			// With no action, only the binding name is returned, so the caller can still address
			// the column.
			if (action == null) {
				hyperlink.put("bindingName", dataBindingName);
				return hyperlink;
			} else {
				try {
					// The serialization result and the created trigger are discarded; only a
					// thrown IOException has any effect, and it is printed.
					ModuleUtil.serializeAction(action);
					URLValue v = URLValueImpl.create(null, "", "", "", "");
					TriggerImpl.create(
							TriggerCondition.ONCLICK_LITERAL,
							ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, v));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				hyperlink = AdapterUtil.getHyperlinkFromActionHandle(action, this);
				hyperlink.put("bindingName", dataBindingName);
			}
		}
		return hyperlink;
	}
	
	/**
	 * Adds, recursively, the computed columns that the named binding depends on. A cycle among
	 * bindings would recurse without end.
	 */
	public void getDependentComputedColumnList(String bindingName, Set<String> computedColNames) throws SemanticException {
		HashSet hsTmp = new HashSet();
		TableBoundDataColumn column = getDataBindingHelper().getBindingByName(this, false, false, bindingName);
		if(column != null) {
			String expr = column.getExpression();
			int nExpressionType = column.getExpressionType();
			ExpressionUtil.getBindingNamesInExpression(expr,
					nExpressionType, hsTmp, computedColNames, null);
		}
		if(hsTmp != null && hsTmp.size() > 0) {
			for(Object name : hsTmp)
				getDependentComputedColumnList((String)name, computedColNames);
		}
	}
	
	/**
	 * Returns null for bindings that are plain single data-set row fields.
	 */
	public ComputedColumnHandle getComputedColHandleByName(String bindingName) throws SemanticException {
		TableBoundDataColumn column = getDataBindingHelper().getBindingByName(this, false, false, bindingName);
		if(column != null) {
			String expr = column.getExpression();
			if(expr != null && !ExpressionUtil.isSingleDataSetRowField(expr))
				return getBindingColumnHandle(bindingName);
		}
		return null;
	}
		
	/**
	 * Keys are the binding names of the group keys, sections first and then groups. A repeated
	 * binding keeps the later interval.
	 */
	public HashMap<String, String> getGroupBindingAndIntervals() {
		long tableId = getTableID();
		DesignElementHandle handle = rptDesignHandle.getElementByID(tableId);
		HashMap<String, String >bindingAndIntervals = new HashMap<String, String>();
		int sectionCount = getSectionCount();
		SlotHandle groups = ((TableHandle) handle).getGroups();
		for (int i = 0; i< sectionCount; i++) {
			TableGroupHandle group = (TableGroupHandle) groups.get(i);
			String interVal = group.getInterval();
			bindingAndIntervals.put(JSExpressionUtil.expression2BindingName(group.getKeyExpr()), interVal);
		}
		int groupCount = getERNIGroupCount();
		for (int i = 0; i< groupCount; i++) {
			TableGroupHandle group = (TableGroupHandle) groups.get(i+sectionCount);
			String interVal = group.getInterval();
			bindingAndIntervals.put(JSExpressionUtil.expression2BindingName(group.getKeyExpr()), interVal);
		}
		
		return bindingAndIntervals;
	}
	
	public void handleFormatRulesAffectedByGroupInterval(GroupDetail gd, Locale locale) throws ExecutionException, SemanticException {
		HashMap<String, String> bindingAndIntervals = getGroupBindingAndIntervals();
		String groupOn = gd.getGroupOn();
		String intervalGroup = (String)bindingAndIntervals.get(groupOn);
		// Only when the group on this binding has no interval are summary-column rules conditioned
		// on that binding removed, and at most one rule per binding.
		if("none".equalsIgnoreCase(intervalGroup)) {
			int nDetailColumnCount = getSummaryTableDimensionAndAttributesCount();
			int nColumnCount = getColumnCount();
			for(int i = nDetailColumnCount; i < nColumnCount; i++){
				List lstBinding = tableHelper.getDataBindingNames(i);
				for(int j = 0; j < lstBinding.size(); j++){
					String bindingName = (String)lstBinding.get(j);
					ColumnFormatRule[] rules = getColumnFormatRule(i, bindingName, locale);
					if(rules != null) {
						for(int k = 0; k < rules.length; k++){
							if(rules[k].toERNI().getCondition().getColumnName().getName().equals(groupOn)) {
								removeColumnFormatRule(i, bindingName);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True when the list is empty, or when every line of the first condition set is empty; later
	 * sets are ignored.
	 */
	private boolean isEmptyFilterCondition(ArrayList<FilterConditionLine[]> conditions) {
		if(conditions == null || conditions.isEmpty())
			return true;
		
		FilterConditionLine[] lines = conditions.get(0);
		for(int i = 0; i < lines.length; i++) {
			if(!lines[i].getCondition().isEmptyFilter())
				return false;
		}
		return true;
	}
}
