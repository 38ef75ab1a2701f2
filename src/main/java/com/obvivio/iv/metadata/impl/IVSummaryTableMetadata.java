/*
 * Builds the JSON metadata that a client receives for a summary table: sort definitions,
 * aggregations, per-column definitions and styles, plus lookups of view-time filters. The table
 * passed to the constructor is kept in ivTable and read by every method. Several methods cast it
 * to IVSummaryTable, its columns to IVSummaryTableColumn and its measure columns to IVMeasure, so
 * the element must really be of those types. Aggregations are keyed by a column name taken from
 * each binding's expression, and bindings that resolve to the same name share one array. Column
 * definitions and column styles are keyed by each column's IId.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.impl.summarytable.IVMeasure;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTableColumn;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnFooter;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortingDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;

/**
 * Summary-table variant of IVTableMetadata; the overrides below read groups, measures and footers
 * from the table model.
 */
public class IVSummaryTableMetadata extends IVTableMetadata{
	
	/**
	 * Same object handed to the superclass, kept here under the table interface so methods can
	 * cast it to the summary-table types.
	 */
	private final IIVTable ivTable;

	public IVSummaryTableMetadata(IIVTable element, IIVContext context) {
		super(element, context);
		this.ivTable = element;
	}

	@Override
	public Set<String> getBasicMetadataTypes() {
		return BASIC_METADATA_TYPES;
	}

	@Override
	public IIVElement getElement() {
		return ivTable;
	}

	@Override
	public JSONArray getSorts() throws JSONException{
		
		// Requires a summary table; the output array keeps the order of getSortDefinitions.
		List<SortDefinition> sorts = ((IVSummaryTable)this.ivTable).getSortDefinitions();
		
		JSONArray metaSorts = new JSONArray();
		int i = 0;
		// Each sort becomes an object with bindingName and, only when a direction is set,
		// sortDirection; a null direction leaves the key out instead of writing null.
		for (SortDefinition sort : sorts){
			JSONObject metaSort = new JSONObject();
			metaSort.put("bindingName", sort.getBindingName());
			SortingDirection sortDirection = sort.getSortDir();
			if(sortDirection != null ){
				metaSort.put("sortDirection", sortDirection.getValue());
			}
			metaSorts.add(metaSort);
			i++;
		}	
		return metaSorts;
	}

	@Override
	public JSONObject getAggregations() throws JSONException, IVExecutionException{

		JSONObject aggregations = new JSONObject();
		// The innermost grouped column chooses the source: with no grouped column, aggregates come
		// from column footers; otherwise they come from the table's measure columns.
		IIVColumn column = ivTable.getInnerMostGroupedColumn();
		
		if (column == null){
			List<IIVColumn> columns = ivTable.getColumns();
			if(columns != null && !columns.isEmpty()){
				HashMap<String, List<AggregateDefinition>> aggregateColumnDefinitions = new HashMap<String, List<AggregateDefinition>>();
				for ( IIVColumn innerColumn : columns ){
					IIVColumnFooter footer = innerColumn.getFooter();
					// Only the first footer cell of each column is read; later footer cells are
					// ignored.
					if(footer != null && footer.getCell(0) != null){
						IIVDataItem dataItem = footer.getCell(0).getDataItem();
						if (dataItem == null) // there is nothing to aggregate
							continue;
						IIVColumnBinding binding = dataItem.getColumnBinding();
						List<AggregateDefinition> aggregateColumnDefinition = new ArrayList<AggregateDefinition>();
						AggregateDefinition aggregateDefinition = new AggregateDefinition();
						aggregateDefinition.setFunc(binding.getAggregationFunction());
						// The UI position is the column's index, and it is emitted as "index" in
						// the JSON.
						aggregateDefinition.setUIPosition(new Integer(innerColumn.getIndex()));
						aggregateColumnDefinition.add(aggregateDefinition);
						
						//expression
						String expression = binding.getExpression();
						if (expression != null){
							// Expressions that start with "row[" are reduced to a binding name and
							// all others to a data field; if the conversion yields null, the raw
							// expression is used as the key instead.
							if (expression.startsWith("row[")){
								expression = JSExpressionUtil.expression2BindingName(expression);
							}
							else{
								expression = JSExpressionUtil.expression2DataField(expression);
							}
						}
						if (expression == null)
							expression = binding.getExpression();
						// The binding name serves as the label, which makeJsonAggregations writes
						// as both inputLabel and bindingName.
						aggregateDefinition.setLabel(binding.getName());
						// Columns whose expressions resolve to the same key are merged, e.g.
						// footers at index 2 and 5 both resolving to "X" give one entry "X" whose
						// array holds index 2 then index 5.
						if(aggregateColumnDefinitions.get(expression)!=null){
							List<AggregateDefinition> oldAggregateColumnDefinition = aggregateColumnDefinitions.get(expression);
							oldAggregateColumnDefinition.add(aggregateDefinition);
						}else{
							aggregateColumnDefinitions .put(expression, aggregateColumnDefinition );
						}
					}
				}
				// HashMap iteration order is unspecified, so the key order in the result does not
				// follow column order.
				for ( String columnName : aggregateColumnDefinitions.keySet() ){
					List<AggregateDefinition> aggregateColumnDefinition = aggregateColumnDefinitions.get(columnName);
					aggregations.put(columnName, makeJsonAggregations(aggregateColumnDefinition));
				}
			
			}
		}else{
			if(column != null){
				// With a grouped column but no group, the loop is skipped and an empty object is
				// returned.
				IIVGroup group = column.getGroup();
				if(group != null ){
					List<IIVColumn> measureColumns = ((IVSummaryTable)ivTable).getMeasureColumns();
					HashMap<String, List<AggregateDefinition>> aggregateColumnDefinitions = new HashMap<String, List<AggregateDefinition>>();
					for ( IIVColumn innerColumn : measureColumns ){
						// Every measure column must be an IVMeasure; its binding is used directly,
						// without going through a footer cell.
						IIVColumnBinding binding = ((IVMeasure)innerColumn).getBinding();
						List<AggregateDefinition> aggregateColumnDefinition = new ArrayList<AggregateDefinition>();
						AggregateDefinition aggregateDefinition = new AggregateDefinition();
						aggregateDefinition.setFunc(binding.getAggregationFunction());
						aggregateDefinition.setUIPosition(innerColumn.getIndex());
						aggregateColumnDefinition.add(aggregateDefinition);
						//expression
						String expression = binding.getExpression();
						if (expression != null){
							// Unlike the footer branch, the data-field conversion is always tried
							// first and the binding-name conversion is only used when it returns
							// null.
							String columnName = JSExpressionUtil.expression2DataField(expression);
							if (columnName == null){
								columnName = JSExpressionUtil.expression2BindingName(expression);
							}
							expression = columnName;
						}
						else{
							// A measure with no expression is keyed by the group's result set
							// column name.
							expression = group.getResultSetColumnName();
						}
						if (expression == null)
						{
							expression = binding.getExpression();
						}
						aggregateDefinition.setLabel( binding.getName());
						if(aggregateColumnDefinitions.get(expression)!=null){
							List<AggregateDefinition> oldAggregateColumnDefinition = aggregateColumnDefinitions.get(expression);
							oldAggregateColumnDefinition.add(aggregateDefinition);
						}else{
							aggregateColumnDefinitions .put(expression, aggregateColumnDefinition );
						}
					}
					for ( String columnName : aggregateColumnDefinitions.keySet() ){
						List<AggregateDefinition> aggregateColumnDefinition = aggregateColumnDefinitions.get(columnName);
						aggregations.put(columnName, makeJsonAggregations(aggregateColumnDefinition));
					}
				}
			}
		   
		}
		return aggregations;
	}
	
	/**
	 * Emits one object per definition, in list order. Definitions built in this class set only
	 * func, UI position and label; param, sortOrder, subTotal and grandTotal are written as the
	 * definition holds them.
	 */
	private static JSONArray makeJsonAggregations(List<AggregateDefinition> aggregateColumnDefinition  ) throws JSONException{
		JSONArray aggregations = new  JSONArray();
		for ( AggregateDefinition aggregateDefinition  : aggregateColumnDefinition ){
			JSONObject aggregation = new JSONObject();
			aggregation.put("func", aggregateDefinition.getFunc());		
			aggregation.put("param", aggregateDefinition.getFunctionParameter());
			aggregation.put("sortOrder",  aggregateDefinition.getSortDir());
			aggregation.put("inputLabel",  aggregateDefinition.getLabel());
			aggregation.put("index", aggregateDefinition.getUIPosition());
			aggregation.put("bindingName",aggregateDefinition.getLabel());
			AggregateSetting subTotalSetting = aggregateDefinition.getSubTotal();
			if(subTotalSetting != null ){
				JSONObject subTotal = new JSONObject();
				// Flags are written only when true; a null or false setting leaves the key absent
				// rather than writing false.
				if ( subTotalSetting.getEnable() != null  && subTotalSetting.getEnable() ) {
					subTotal.put("enable", Boolean.TRUE);
				}
				if ( subTotalSetting.getShowInFooter() != null && subTotalSetting.getShowInFooter() ){
					subTotal.put("showInFooter", Boolean.TRUE);
				}
				// Only the subtotal carries a group name; the grand total object has no such key.
				subTotal.put("groupName",subTotalSetting.getGroupName());
				aggregation.put("subTotal", subTotal);
			}
			AggregateSetting grandTotalSetting = aggregateDefinition.getGrandTotal();
			if(grandTotalSetting != null ){
				JSONObject grandTotal = new JSONObject();
				if ( grandTotalSetting.getEnable() != null  && grandTotalSetting.getEnable() ) {
					grandTotal.put("enable", Boolean.TRUE);
				}
				if ( grandTotalSetting.getShowInFooter() != null && grandTotalSetting.getShowInFooter() ){
					grandTotal.put("showInFooter", Boolean.TRUE);
				}
				aggregation.put("grandTotal", grandTotal);
			}
			aggregations.add(aggregation);
		}
		return aggregations;
	}

	@Override
	protected IIVFilter getElementFilter(String bindingName) throws IVExecutionException {
		// Lookup order: the table's simple filter for the binding, then the group bound to that
		// binding (first its unnamed filter, then its filter by name), otherwise the last group's
		// filter by name. Returns null if none matches.
		IIVFilter filter = ivTable.getViewTimeSimpleFilter(bindingName);
		if (filter == null){
			IIVGroup groupBindingName = ivTable.getGroupByBinding(bindingName);
			if(groupBindingName != null){
				filter = groupBindingName.getViewTimeFilter(); 
				if (filter == null){
					filter = groupBindingName.getViewTimeFilter(bindingName);
				}
			}
			else{
				IIVGroup lastGroup = ivTable.getLastGroup();
				if (lastGroup != null){
					filter = lastGroup.getViewTimeFilter(bindingName);
				}
			}
		}
		return filter;
	}
	
	@Override
	protected List<IIVFilter> getElementFilters() {
		// Group filters are appended to the list that getViewTimeFilters returns, with table
		// filters first and then each group's filters in getAllGroups order.
		List<IIVFilter> filters = ivTable.getViewTimeFilters();
		List<IIVGroup> groups = ivTable.getAllGroups();
		for ( IIVGroup grp : groups ){
			List<IIVFilter> grpViewTimeFilters = grp.getViewTimeFilters();
			filters.addAll(grpViewTimeFilters);
		}
		return filters;
	}


	@Override
	protected IIVFilter getElementTopBottomFilter(String bindingName) {
		// Follows the same order as getElementFilter, except that the bound group is asked only
		// for its unnamed top/bottom filter.
		IIVFilter filter = ivTable.getViewTimeTopBottomFilter(bindingName);
		if (filter == null){
			IIVGroup groupBindingName = ivTable.getGroupByBinding(bindingName);
			if(groupBindingName != null){
				filter = groupBindingName.getViewTimeTopBottomFilter(); 
			}
			else{
				IIVGroup lastGroup = ivTable.getLastGroup();
				if (lastGroup != null){
					filter = lastGroup.getViewTimeTopBottomFilter(bindingName);
				}
			}
		}
		return filter;
	}

	@Override
	public JSONObject getColumnDefinitions() throws JSONException {
		JSONObject aggregateColumnDefinitions = new JSONObject();
		List<IIVColumn> columns = ivTable.getColumns();
		// Optional table property that json-lib parses as an object mapping a binding name to its
		// original date-time binding name.
		Object originalrTimeBData = ivTable.getTableHandle().getProperty("originalDateTimeBindingName");
		JSONObject originalDateTimeBName = null;
				
		if(originalrTimeBData != null ){
			originalDateTimeBName = JSONObject.fromObject(originalrTimeBData);
		}	
		for ( IIVColumn column : columns){
			
			JSONObject aggregateColumnDefinition = new JSONObject();
			
			aggregateColumnDefinition.put("index", column.getIndex());
			
			if (column.getVisibility() == false){
				aggregateColumnDefinition.put("visibility", Boolean.FALSE);
			}
			
			// The binding is found by the column's result set name first, then by its header's.
			IIVColumnBinding binding = ivTable.getColumnBinding(column.getResultSetColumnName());
			if (binding == null)
				binding = ivTable.getColumnBinding(column.getHeader().getResultSetColumnName());
			if (binding != null){
				aggregateColumnDefinition.put("bindingName", binding.getName());
				aggregateColumnDefinition.put("header", binding.getDisplayName());
				if ( originalDateTimeBName != null && originalDateTimeBName.get(binding.getName()) != null)
					aggregateColumnDefinition.put("originalBindingName", originalDateTimeBName.get(binding.getName()));
			}
			// mark the column as header if any header row has a label
			IIVColumnHeader columnHeader = column.getHeader();
			if (columnHeader != null){
				for( int count = 0; count < columnHeader.getRowCount(); count++)
				{
					if(columnHeader.getLabel(count) != null){
						aggregateColumnDefinition.put("isHeader", Boolean.TRUE);
						break;
					}
				}
			}
			
			JSONArray dataItemIds = new JSONArray();
			// Later steps overwrite earlier ones: for grouped columns the group name replaces the
			// header, and bindingName switches from the table binding to the group's column.
			if ( column.isGrouped() )
			{
				IIVGroup group = column.getGroup();
				if(group != null){
					aggregateColumnDefinition.put("groupName", group.getName());
					aggregateColumnDefinition.put("header", group.getName());
					IIVDataItem dataItem = group.getHeader().getKeyDataItem();
					if ( dataItem != null )
					{
						String columnExpr = group.getResultSetColumnName();
						IIVColumnBinding columnBinding = dataItem.getColumnBinding();
						String bindingName = columnBinding == null ? null : columnBinding.getName();
						// If the key data item's binding has the same name as the group, that name
						// is used; e.g. group "Region" with key binding "Region" gives bindingName
						// "Region", otherwise the group's result set column name is used.
						if(group.getName() != null && bindingName != null && bindingName.equals(group.getName())){
							columnExpr = group.getName();
						}
						aggregateColumnDefinition.put("bindingName", columnExpr); 
						dataItemIds.add( dataItem.getIid());
						// hasAction is decided by the first data item that gets here; it is set
						// only for hyperlink or drill-through link types, compared without regard
						// to case.
						if ( aggregateColumnDefinition.get("hasAction") == null )
						{
							ActionHandle actionHandle = dataItem.getDataItemHandle().getActionHandle();
							if ( actionHandle != null
								&& ( "hyperlink".equalsIgnoreCase(actionHandle.getLinkType())
									|| "drill-through".equalsIgnoreCase(actionHandle.getLinkType())
									) )
							{
								aggregateColumnDefinition.put("hasAction", Boolean.TRUE);	
							}
						}
					}else{
						
						// no key data item: use the group name as binding name
						 aggregateColumnDefinition.put("bindingName", group.getName()); 
					}
				}
				aggregateColumnDefinition.put("isGrouped", Boolean.TRUE);
			}else{
				// Non-grouped columns must be IVSummaryTableColumn; the last data item that has a
				// binding decides the final bindingName and header.
				List<IIVDataItem> dataItems = ((IVSummaryTableColumn)column).getDataItems();
				for ( IIVDataItem dataItem : dataItems)
				{
					if ( dataItem != null )
					{
						dataItemIds.add( dataItem.getIid());
						if ( aggregateColumnDefinition.get("hasAction") == null )
						{
							ActionHandle actionHandle = dataItem.getDataItemHandle().getActionHandle();
							if ( actionHandle != null
								&& ( "hyperlink".equalsIgnoreCase(actionHandle.getLinkType())
									|| "drill-through".equalsIgnoreCase(actionHandle.getLinkType())
									) )
							{
								aggregateColumnDefinition.put("hasAction", Boolean.TRUE);	
							}
						}
						IIVColumnBinding columnBinding = dataItem.getColumnBinding();
						if ( columnBinding != null) {
							aggregateColumnDefinition.put("bindingName", columnBinding.getName());
							aggregateColumnDefinition.put("header", columnBinding.getDisplayName());
						}
					}
				}
			}
			// Only when no data item was found are the header cells scanned; any data item there
			// also marks the column with bindingPosition "table-header".
			if (dataItemIds.size() == 0 )
			{
				for( int count = 0; count < column.getHeader().getRowCount(); count++){
					IIVCell cell = column.getHeader().getCell(count);
					if (cell != null){
						IIVDataItem dataItem = cell.getDataItem();
						if ( dataItem != null )
						{
							dataItemIds.add(  dataItem.getIid());
							if ( aggregateColumnDefinition.get("hasAction") == null )
							{
								ActionHandle actionHandle = dataItem.getDataItemHandle().getActionHandle();
								if ( actionHandle != null
										&& ( "hyperlink".equalsIgnoreCase(actionHandle.getLinkType())
												|| "drill-through".equalsIgnoreCase(actionHandle.getLinkType())
												) )
								{
									aggregateColumnDefinition.put("hasAction", Boolean.TRUE);	
								}
							}
							IIVColumnBinding columnBinding = dataItem.getColumnBinding();
							if ( columnBinding != null) {
								aggregateColumnDefinition.put("bindingName", columnBinding.getName() );
								//put header name
								aggregateColumnDefinition.put("header", columnBinding.getDisplayName() );
							}
							aggregateColumnDefinition.put("bindingPosition", "table-header");
							
						}
					}
				}
			}
			
			{
				// The dataItems key is written only when at least one id was collected.
				if (dataItemIds.size() > 0 ){
					aggregateColumnDefinition.put("dataItems", dataItemIds);	
				}
			}
			
			if ( column.getSuppressDuplicates() )
			{
				aggregateColumnDefinition.put("suppressDuplicates", Boolean.TRUE);
			}
			
			if (column.isEditableExpression())
			{
				aggregateColumnDefinition.put("isEditableExpression", Boolean.TRUE);
				// The expression is copied from the data item cell's BRD expression, but only when
				// that cell exists.
				if(((IVSummaryTableColumn)column).getDataItemCell() != null){
					Object expression = ((IVSummaryTableColumn)column).getDataItemCell().getBrdExpression();
					aggregateColumnDefinition.put("expression", expression);
				}	
			}
			
			// Any column with a result set column name is marked with isDetailsVisible.
			if ( column.getResultSetColumnName() != null ){
				aggregateColumnDefinition.put("isDetailsVisible",Boolean.TRUE);
			}
			
			
			aggregateColumnDefinitions.put(column.getIId(), aggregateColumnDefinition);
		}
		
		return aggregateColumnDefinitions;
	}	
	
	/**
	 * Scans header rows from the top and stops at the first non-null label; returns null if no row
	 * has one. The column must have a header.
	 */
	private static IIVLabel getFirstHeaderLabel( IIVColumn column ){
		IIVLabel label = null;
		IIVColumnHeader columnHeader = column.getHeader();
		for ( int i = 0, n = columnHeader.getRowCount(); label == null && i < n ; ++i ){
			label = columnHeader.getLabel(i);
		}
		return label;
	}

	@Override
	public JSONObject getStyle() throws JSONException, IVExecutionException {
		JSONObject metaStyle = new JSONObject();
		JSONObject columnStyles = new JSONObject();
		JSONObject dataItemsStyles = new JSONObject();
		List<IIVColumn> columns = ivTable.getColumns();
		for ( IIVColumn column : columns ){
			JSONObject aggregatColumnStyle = new JSONObject();
			// The header style uses the first label's font, and the label's alignment, when set,
			// overrides the font's.
			IIVLabel label = getFirstHeaderLabel( column );
			if ( label != null ){
				JSONObject headerJsonFont = (JSONObject) makeJsonFont( label.getIVFont().getFont());
				//Use Label's alignment priority.
				if(label.getAlignment()!= null)
					headerJsonFont.put("alignment", label.getAlignment());
				aggregatColumnStyle.put("headerStyle", headerJsonFont);
			}
			
			JSONObject aggregatColumnCellStyle = null;
		
			// Cell style for a grouped column comes from its group header's font and its alignment
			// at this column index; otherwise it comes from the last group's header cell at row 0
			// and this index; with neither, the style stays null.
			if ( column.isGrouped()){
				IIVGroup group = column.getGroup();
				if ( group != null ){
					aggregatColumnCellStyle = (JSONObject) makeJsonFont(group.getHeader().getFont());
					String alignment = group.getHeader().getAlignment(column.getIndex());
					if(alignment != null){
						aggregatColumnCellStyle.put("alignment", alignment);
					}
				}
			}
			else if ( ivTable.getLastGroup() != null ){
				IIVCell cell =  ivTable.getLastGroup().getHeader().getCell(0, column.getIndex());
				if ( cell != null  ){
					aggregatColumnCellStyle = (JSONObject) makeJsonFont( cell.getIVFont().getFont());
				}	
			}
			aggregatColumnStyle.put("style", aggregatColumnCellStyle);
			
			columnStyles.put(column.getIId(), aggregatColumnStyle);
			
			//Data Item
			List<IIVDataItem> dataItems = ((IVSummaryTableColumn)column).getDataItems();
			for ( IIVDataItem dataItem : dataItems){
				JSONObject dataItemJsonFont = (JSONObject) makeJsonFont(dataItem.getIVFont().getFont());
				dataItemsStyles.put(dataItem.getIId(), dataItemJsonFont);
			}
		}
		// Each section is added only when non-empty, so a table without columns yields an empty
		// object.
		if ( columnStyles.size() > 0 )
		{
			metaStyle.put("columnStyles", columnStyles);
		}
		if ( dataItemsStyles.size() > 0 )
		{
			metaStyle.put("dataItemsStyles", dataItemsStyles);
		}
		
		return metaStyle;
	}

}
