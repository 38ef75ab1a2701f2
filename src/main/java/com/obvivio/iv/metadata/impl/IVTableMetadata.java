package com.obvivio.iv.metadata.impl;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataItemMetadata;
import com.obvivio.iv.metadata.IIVTableMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.summarytable.IVSummaryTable;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVColumnHeader;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.SortDefinition;
import com.obvivio.schemas.SortingDirection;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;

/**
 * IVTableMetadata creates the metadata types for an IV table element.
 */
public class IVTableMetadata extends IVElementMetadata implements IIVTableMetadata
{
	 //basic set of metadata types that should be sent at report load time
	protected static Set<String> BASIC_METADATA_TYPES = null;
	static
	{
		// LinkedHashSet keeps insertion order, so callers that iterate this set request the types
		// in the order listed.
		Set<String> set = new LinkedHashSet<String>();
		set.add("Base");
		set.add("ColumnDef");
		set.add("Sort");
		set.add("Binding");
		set.add("DataSet");
		set.add("DataSetBinding");
		set.add("Group");
		set.add("DataItem");
		set.add("Filter");
		set.add("FormatRules");
		set.add("Style");
		set.add("Aggregations");
		// Wrapping the set makes it unmodifiable, because getBasicMetadataTypes hands out this
		// same shared instance.
		BASIC_METADATA_TYPES = Collections.unmodifiableSet(set);
	}

	/**
	 * Get the first label in the header of the column.
	 * 
	 * @param column the column.
	 * @return the first label found or null if none were found.
	 */
	private static IIVLabel getFirstHeaderLabel(IIVColumn column)
	{
		// A column whose header is null is treated as a header with zero rows.
		IIVLabel label = null;
		IIVColumnHeader header = column.getHeader();
		int rows = header == null ? 0 : header.getRowCount();
		// The loop stops at the first row whose label is non-null, so later header rows never
		// affect the result; a header with zero rows gives null.
		for(int row = 0; label == null && row < rows; row++)
		{
			label = header.getLabel(row);
		}
		return label;
	}

	/**
	 * Make a JSONArray of aggregations.
	 * 
	 * @param aggregations the list of AggregateDefinitions.
	 * @return the JSONArray.
	 */
	private static JSONArray makeJsonAggregations(List<AggregateDefinition> aggregations) throws JSONException
	{
		JSONArray jsonAggregations = new JSONArray();
		// One JSON object is built per definition, and the output keeps the order of the input
		// list.
		for(AggregateDefinition aggregateDefinition : aggregations)
		{
			JSONObject jsonAggregation = new JSONObject();
			jsonAggregation.put("func", aggregateDefinition.getFunc());
			jsonAggregation.put("param", aggregateDefinition.getFunctionParameter());
			jsonAggregation.put("sortOrder", aggregateDefinition.getSortDir());
			jsonAggregation.put("inputLabel", aggregateDefinition.getLabel());
			jsonAggregation.put("isShared", aggregateDefinition.getShared());
			AggregateSetting subSetting = aggregateDefinition.getSubTotal();
			if(subSetting != null)
			{
				JSONObject jsonsubTotal = new JSONObject();
				// "enable" is written only when it is true; a false or null value leaves the key
				// out, and the client treats absence as disabled.
				if(subSetting.getEnable() != null && subSetting.getEnable())
				{
					jsonsubTotal.put("enable", true);
				}
				if(subSetting.getShowInFooter() != null)
				{
					jsonsubTotal.put("showInFooter", subSetting.getShowInFooter());
				}
				// Only the subtotal carries a group name; the grand total spans the whole table.
				jsonsubTotal.put("groupName", subSetting.getGroupName());
				jsonAggregation.put("subTotal", jsonsubTotal);
			}
			AggregateSetting grandSetting = aggregateDefinition.getGrandTotal();
			if(grandSetting != null)
			{
				JSONObject jsonGrandTotal = new JSONObject();
				if(grandSetting.getEnable() != null && grandSetting.getEnable())
				{
					jsonGrandTotal.put("enable", true);
				}
				if(grandSetting.getShowInFooter() != null)
				{
					jsonGrandTotal.put("showInFooter", grandSetting.getShowInFooter());
				}
				jsonAggregation.put("grandTotal", jsonGrandTotal);
			}

			Font labelFont = aggregateDefinition.getLabelFont();
			if(labelFont != null)
			{
				JSONObject font = new JSONObject();
				if(labelFont.getFamily() != null)
					font.put("family", labelFont.getFamily().replaceAll("\"", ""));
				if(labelFont.getSize() != null)
					font.put("size", labelFont.getSize());
				if(labelFont.getColor() != null)
					font.put("color", labelFont.getColor());
				if(labelFont.getBackgroundColor() != null)
					font.put("backgroundColor", labelFont.getBackgroundColor());
				// The bold, italic and underline flags are written only when true, just like
				// "enable" above.
				if(labelFont.getBold() != null && labelFont.getBold())
					font.put("bold", true);
				if(labelFont.getItalic() != null && labelFont.getItalic())
					font.put("italic", true);
				if(labelFont.getUnderline() != null && labelFont.getUnderline())
					font.put("underline", true);
				jsonAggregation.put("labelFont", font);
			}
			jsonAggregations.add( jsonAggregation);
		}
		
		return jsonAggregations;
	}

	private static JSONObject makeJsonCondition(FilterClause filterClause) throws JSONException
	{
		JSONObject jsonFilterClause = new JSONObject();
		jsonFilterClause.put("operator", filterClause.getFilterOp());
		if(filterClause.getColumnName() != null)
			jsonFilterClause.put("row", filterClause.getColumnName().getName());
		// The operand list is always written; "row" is added only when the clause names a column.
		jsonFilterClause.put("operands", makeJsonFilterOperand(filterClause.getFilterOperand()));
		return jsonFilterClause;
	}



	//-------------------- public methods ----------------------------

	private final IIVTable ivTable;

	public IVTableMetadata(IIVTable ivTable, IIVContext context)
	{
		super(context);
		this.ivTable = ivTable;
	}

	@Override
	protected IIVFilter getAdvancedFilter()
	{
		return ivTable.getViewTimeAdvancedFilter();
	}

	@Override
	public JSONObject getAggregations() throws JSONException, IVExecutionException
	{
		//put aggregations object under the key of the bindingName
		JSONObject jsonAggregationObject = new JSONObject();
		List<IIVColumn> columns = ivTable.getColumns();
		for(IIVColumn column : columns)
		{
			List<IIVDataItem> dataItems = column.getDetail().getDataItems();
			for(IIVDataItem dataItem : dataItems)
			{
				IIVColumnBinding cb = dataItem.getColumnBinding();
				if(cb != null)
				{
					// Keyed by binding name, so two data items sharing one binding write to the
					// same key, and the later one wins.
					List<AggregateDefinition> aggregates = column.getAggregations(cb.getName());
					if(aggregates != null && !aggregates.isEmpty())
					{
						jsonAggregationObject.put(cb.getName(), makeJsonAggregations(aggregates));
					}
				}
			}
		}

		return jsonAggregationObject;
	}

	@Override
	public JSONObject getBase() throws JSONException, IVExecutionException
	{
		JSONObject jsonTableObject = new JSONObject();

		if(ivTable.isSharedBinding())
		{
			jsonTableObject.put("isSharedBinding", true);
		}
		// For a PLS report the flag follows secureDeleteLastGroup() and is always written as true
		// or false.
		if(context.isPLSReport())
		{
			if(ivTable.secureDeleteLastGroup())
			{
				jsonTableObject.put("canSecureDeleteLastGroup", true);
			}
			else
			{
				jsonTableObject.put("canSecureDeleteLastGroup", false);
			}

		}
		else
		{
			// always true in non-PLS
			jsonTableObject.put("canSecureDeleteLastGroup", true);
		}

		makeJsonViewAttributes(jsonTableObject, ivTable.getTableHandle());
		if(ivTable.getViewTimeAdvancedFilter() != null)
		{
			jsonTableObject.put("hasAdvancedFilter", true);
		}

		// Zero or a negative interval leaves "pageBreakInterval" out of the JSON, so the client's
		// default applies.
		int pageBreakInterval = ivTable.getPageBreakInterval();
		if(pageBreakInterval > 0)
		{
			jsonTableObject.put("pageBreakInterval", pageBreakInterval);
		}

		List<IIVColumnBinding> bindings = ivTable.getColumnBindings();
		if(bindings != null && !bindings.isEmpty())
		{
			jsonTableObject.put("hasBoundData", true);
		}
		jsonTableObject.put("isAllowExport", ivTable.isAllowExport());
		jsonTableObject.put("isSummaryTable", ivTable instanceof IVSummaryTable );

		//Copy Hyperlink Metadata
		String hyperlinkProperty = ivTable.getHyperlinkProperty();
		if( hyperlinkProperty != null )
		{
			jsonTableObject.put("copyHyperlink", hyperlinkProperty);
		}

		return jsonTableObject;
	}

	@Override
	public Set<String> getBasicMetadataTypes()
	{
		return BASIC_METADATA_TYPES;
	}

	@Override
	public JSONObject getBindings() throws JSONException, IVExecutionException
	{
		return super.getBindings();
	}

	/**
	 * Get the brd expression of a column binding.
	 * 
	 * @param column the column whose cell has the expression.
	 * @param binding the column binding for the expression.
	 * @return the expression or null if none exists.
	 */
	private String getBrdExpression(IIVColumn column, IIVColumnBinding binding)
	{
		// take the brd expression from the detail cell of the binding
		String brdExp = column.getDetail().getCell(binding.getName()).getBrdExpression();
		if(brdExp == null)
		{
			// no brd expression on the cell (e.g. computed column):
			// convert js expression to brd expression
			String jsExp = binding.getExpression();
			if(jsExp != null)
			{
				try
				{
					brdExp = ivTable.getBRDParser().convertJSToBrd(jsExp);
				}
				catch(BirtExpressionParseException e)
				{
					// an unparsable expression leaves the result null
				}
			}
		}

		return brdExp;
	}

	/**
	 * Get the calculation info from a column binding.
	 * 
	 * @param column the column where the binding expression is stored.
	 * @param binding the column binding.
	 * @return the calculation info or null if none exists.
	 */
	private String getCalculationInfo(IIVColumn column, IIVColumnBinding binding)
	{
		// Stays null only when the binding expression is non-null and differs from the cell
		// expression, but the parser returns null for it.
		String exp = null;
		// if the binding expression does not match the cell's brd expression,
		// convert the binding expression to a brd expression
		String bindingExpression = binding.getBindingExpression();
		String brdExpression = column.getDetail().getCell(binding.getName()).getBrdExpression();

		// The binding expression is used only when it differs, ignoring case, from the cell's BRD
		// expression after that expression is mapped back through getOrigExpression; otherwise the
		// cell's BRD expression is returned as it stands.
		if(bindingExpression != null && !bindingExpression.equalsIgnoreCase(IVTable.getOrigExpression(brdExpression)))
		{
			// convert to brd expression
			try
			{
				exp = ivTable.getBRDParser().convertJSToBrd(bindingExpression);
				if(exp != null)
				{
					// a wrapped Javascript result falls back to the binding expression
					if(exp.startsWith("Javascript{"))
					{
						exp = bindingExpression;
					}
				}
			}
			catch(BirtExpressionParseException e)
			{
				// When the binding expression cannot be parsed, the raw binding expression is
				// returned, unlike getBrdExpression, which returns null in that case.
				exp = bindingExpression;
			}
		}
		else
		{
			exp = brdExpression;
		}

		return exp;
	}

	@Override
	protected List<IIVColumnBinding> getColumnBindings()
	{
		return ivTable.getColumnBindings();
	}

	/**
	 * Get the column definitions in JSON.
	 * 
	 * @return the column definitions JSON object.
	 */
	@Override
	public JSONObject getColumnDefinitions() throws JSONException
	{
		JSONObject jsonColumnsObject = new JSONObject();
		List<IIVColumn> columns = ivTable.getColumns();
		for(IIVColumn column : columns)
		{
			JSONObject jsonColumn = new JSONObject();
			jsonColumn.put("index", column.getIndex());
			if(!column.getVisibility())
			{
				jsonColumn.put("visibility", false);
			}
			// The header text is resolved for the request locale.
			jsonColumn.put("header", column.getName(context.getLocale()));
			jsonColumn.put("spanCount", column.getSpanCount());

			// Expression keys are written only when the column's result set column maps to a table
			// binding.
			IIVColumnBinding binding = ivTable.getColumnBinding(column.getResultSetColumnName());
			if(binding != null)
			{
				jsonColumn.put("bindingName", binding.getName());
				jsonColumn.put("expression", getBrdExpression(column, binding));
				jsonColumn.put("calculationInfo", getCalculationInfo(column, binding));
			}
		
			IIVColumnHeader header = column.getHeader();
			if( header != null )
			{
			    // "isHeader" is set when any header row holds a label, not only the first row.
			    for (int i=0; i<header.getRowCount(); i++)
			    {
			        if ( header.getLabel(i) != null )
			        {
			            jsonColumn.put("isHeader", true);
			            break;
			        }
			    }
			}

			if(column.isGrouped())
			{
				IIVGroup colGroup = column.getGroup();
				if(colGroup != null)
				{
					jsonColumn.put("groupName", colGroup.getName());
				}
				jsonColumn.put("isGrouped", true);
			}

			JSONArray jsonDataItemGuids = new JSONArray();
			List<IIVDataItem> dataItems = column.getDetail().getDataItems();
			for(IIVDataItem di : dataItems)
			{
				jsonDataItemGuids.add(di.getIId());
				// Once "hasAction" is set, the action lookup is skipped for the remaining data
				// items, but their IDs are still added to the array.
				if(jsonColumn.get("hasAction") == null)
				{
					// mark the column once at least one data item has a hyperlink or drill-through action
					ActionHandle action = di.getDataItemHandle().getActionHandle();
					// Only the link types "hyperlink" and "drill-through" count, compared without
					// regard to case; bookmark or other action types leave the column unmarked.
					if(action != null
							&& ("hyperlink".equalsIgnoreCase(action.getLinkType()) || "drill-through"
									.equalsIgnoreCase(action.getLinkType())))
					{
						jsonColumn.put("hasAction", true);
					}
				}
			}
			// The "dataItems" key is left out for columns whose detail has no data items.
			if(jsonDataItemGuids.size() > 0)
			{
				jsonColumn.put("dataItems", jsonDataItemGuids);
			}

			if(column.getSuppressDuplicates())
			{
				jsonColumn.put("suppressDuplicates", true);
			}
			if (column.isEditableExpression())
			{
				jsonColumn.put("isEditableExpression", true);
			}

			//add flag to facilitate parsing details in right panel.
			if( column.getResultSetColumnName() != null )
			{
				jsonColumn.put( "isDetailsVisible", true );
			}

			// Columns are keyed by their IId, so the client looks them up by ID and not by the
			// "index" value.
			jsonColumnsObject.put(column.getIId(), jsonColumn);
		}

		return jsonColumnsObject;
	}

	/**
	 * Build the JSON dataFormat object for the table.
	 * 
	 * @return the dataFormat JSON object.
	 */
	@Override
	public JSONObject getDataFormat() throws JSONException
	{
		JSONObject jsonDataItemObject = new JSONObject();
		List<IIVDataItem> dataItems = ivTable.getAllDataItems();
		for(IIVDataItem dataItem : dataItems)
		{
			// The key comes from getIid() here, while the other methods use getIId().
			jsonDataItemObject.put(dataItem.getIid(), makeJsonDataFormat(dataItem.getFormat()));
		}
		return jsonDataItemObject;

	}

	/**
	 * Build the JSON object for the data items metadata of the table.
	 * 
	 * @return the data items JSON object.
	 */
	@Override
	public JSONObject getDataItems() throws JSONException
	{
		JSONObject jsonDataItemsObject = new JSONObject();
		List<IIVDataItem> allDataItems = ivTable.getAllDataItems();
		for(IIVDataItem dataItem : allDataItems)
		{
			IIVDataItemMetadata m = new IVDataItemMetadata(dataItem, context);
			jsonDataItemsObject.put(dataItem.getIId(), m.getBase());
		}
		return jsonDataItemsObject;
	}

	/**
	 * Get the dataSet bindings.
	 * 
	 * @return the dataSet bindings.
	 */
	@Override
	public JSONObject getDataSetBindings() throws JSONException, IVExecutionException
	{
		List<IIVColumnBinding> dsBindings = ivTable.getDataSetBindings();

		JSONObject jsonBindingsObject = new JSONObject();
		int j = 0;
		for(IIVColumnBinding binding : dsBindings)
		{
			JSONObject jsonBinding = makeJsonBinding(binding, j);
			jsonBindingsObject.put(binding.getName(), jsonBinding);
			j++;
		}
		return jsonBindingsObject;
	}

	@Override
	public IIVElement getElement()
	{
		return ivTable;
	}

	@Override
	protected IIVFilter getElementFilter(String bindingName) throws IVExecutionException
	{
		return ivTable.getViewTimeSimpleFilter(bindingName);
	}

	@Override
	protected List<IIVFilter> getElementFilters()
	{
		return ivTable.getViewTimeFilters();
	}

	@Override
	protected IIVFilter getElementTopBottomFilter(String bindingName)
	{
		return ivTable.getViewTimeTopBottomFilter(bindingName);
	}

	@Override
	public JSONObject getFilters() throws JSONException, IVExecutionException
	{
		return super.getFilters();
	}

	/**
	 * Get the format rules in JSON for a table.
	 * 
	 * @return the format rules JSON object.
	 */
	@Override
	public JSONObject getFormatRules() throws JSONException, IVExecutionException
	{
		JSONObject jsonFormatRulesObject = new JSONObject();
		List<IIVColumnBinding> bindings = getColumnBindings();
		// With no column bindings there is nothing for the format rules to refer to, so an empty
		// object is returned before the columns are walked.
		if(bindings.size() == 0)
		{
			return jsonFormatRulesObject;
		}

		List<IIVColumn> columns = ivTable.getColumns();
		for(IIVColumn column : columns)
		{
			//put format rules object under the key of the bindingName
			List<IIVDataItem> dataItems = column.getDetail().getDataItems();
			for(IIVDataItem dataItem : dataItems)
			{
				IIVColumnBinding cb = dataItem.getColumnBinding();
				if(cb != null)
				{
					// Each rule is evaluated against the full list of table bindings and the
					// request locale, not only the data item's own binding.
					List<FormatRule> formatRules = dataItem.getFormatRules(bindings, context.getLocale());
					if(formatRules != null && !formatRules.isEmpty())
					{
						jsonFormatRulesObject.put(cb.getName(), makeJsonFormatRules(formatRules));
					}
				}
			}
		}
		return jsonFormatRulesObject;
	}

	/**
	 * Build the JSON object for the group metadata of a table.
	 * 
	 * @return the group metadata JSON object.
	 */
	@Override
	public JSONObject getGroups() throws JSONException
	{
		JSONObject jsonGroupsObject = new JSONObject();
		List<IIVGroup> groups = ivTable.getAllGroups();
		for(IIVGroup g : groups)
		{
			JSONObject jsonGroup = new JSONObject();
			jsonGroup.put("index", g.getIndex());
			jsonGroup.put("isHiddenDetail", g.isHiddenDetail());
			//put the column binding name on group
			jsonGroup.put("bindingName", g.getResultSetColumnName());
			String sortDir = g.getSortDirection();
			if(sortDir != null)
			{
				jsonGroup.put("sortDirection", sortDir);
			}
			String sortKey = g.getSortKey();
			if(sortKey != null)
			{
				jsonGroup.put("sortKey", sortKey);
			}
			int headerRows = g.getHeader().getNumberOfRows();
			int footerRows = g.getFooter().getNumberOfRows();
			// Rows are written only when they differ from the defaults named below, so a missing
			// key means the default; the client must apply the same defaults.
			if(headerRows != 1)
			{ //1 is the default
				jsonGroup.put("headerCount", headerRows);
			}
			if(footerRows != 0)
			{ //0 is the default
				jsonGroup.put("footerCount", footerRows);
			}
			int pageBreakBefore = g.getPageBreakBefore();
			// Page-break values equal to 3 are left out in the same way as the row counts.
			if(pageBreakBefore != 3)
			{ //3 is the default
				jsonGroup.put("pageBreakBefore", pageBreakBefore);
			}
			int pageBreakAfter = g.getPageBreakAfter();
			if(pageBreakAfter != 3)
			{ //3 is the default
				jsonGroup.put("pageBreakAfter", pageBreakAfter);
			}

			String intervalType = g.getIntervalType();
			if(intervalType != null)
			{
				jsonGroup.put("intervalType", intervalType);
			}
			// Groups are keyed by name, so two groups with the same name keep only the last one.
			jsonGroupsObject.put(g.getName(), jsonGroup);
		}
		return jsonGroupsObject;
	}

	@Override
	public IIVDataSet getIVDataSet() throws JSONException, IVExecutionException
	{
		return ivTable.getDataSet();
	}

	@Override
	public Object getMetadata(String metadataType) throws JSONException, IVExecutionException
	{
		// Any type not matched here, including ones outside the basic set, is passed on to the
		// superclass.
		if(metadataType.equals("Base"))
		{
			return getBase();
		}
		else if(metadataType.equals("ColumnDef"))
		{
			return getColumnDefinitions();
		}
		else if(metadataType.equals("Group"))
		{
			return getGroups();
		}
		else if(metadataType.equals("Binding"))
		{
			return getBindings();
		}
		else if(metadataType.equals("DataSetBinding"))
		{
			return getDataSetBindings();
		}
		else if(metadataType.equals("DataItem"))
		{
			return getDataItems();
		}
		else if(metadataType.equals("Sort"))
		{
			return getSorts();
		}
		else if(metadataType.equals("Filter"))
		{
			return getFilters();
		}
		else if(metadataType.equals("FormatRules"))
		{
			return getFormatRules();
		}
		else if(metadataType.equals("Style"))
		{
			return getStyle();
		}
		else if(metadataType.equals("Aggregations"))
		{
			return getAggregations();
		}
		else if(metadataType.equals("DataFormat"))
		{
			return getDataFormat();
		}
		else if(metadataType.equals("ResultSet"))
		{
			return getResultSets();
		}

		return super.getMetadata(metadataType);
	}

	@Override
	public JSONObject getReportItems() throws JSONException
	{
		return IVElementMetadata.makeJsonReportElements(ivTable);
	}

	@Override
	public Object getResultSets() throws JSONException, IVExecutionException
	{
		return makeJsonResultSets(ivTable, context);
	}

	@Override
	protected List<IIVFilter> getSlicer()
	{
		return ivTable.getSlicer();
	}

	/**
	 * Get the sort definitions metadata.
	 * 
	 * @return the sort definitions JSON array.
	 */
	@Override
	public JSONArray getSorts() throws JSONException
	{
		List<SortDefinition> jsonSortDefinitions = ivTable.getSortDefinitions();
		JSONArray jsonKeysArray = new JSONArray();
		int i = 0;
		for(SortDefinition key : jsonSortDefinitions)
		{
			JSONObject jsonKey = new JSONObject();
			jsonKey.put("bindingName", key.getBindingName());
			SortingDirection dir = key.getSortDir();
			if(dir != null)
			{
				// A sort key with no direction is sent without "sortDirection".
				jsonKey.put("sortDirection", dir.getValue());
			}
			jsonKeysArray.add(jsonKey);
			i++;
		}

		return jsonKeysArray;
	}

	/**
	 * Get the style metadata.
	 * 
	 * @return the style metadata JSON object.
	 */
	@Override
	public JSONObject getStyle() throws JSONException, IVExecutionException
	{
		JSONObject jsonStylesObject = new JSONObject();

		//all styles for columnStyles
		JSONObject jsonColumnStylesObject = new JSONObject();

		JSONObject jsonDataItemStylesObject = new JSONObject();

		List<IIVColumn> columns = ivTable.getColumns();
		for(IIVColumn column : columns)
		{
			//put columnsStyles object under the key of the column GUID
			JSONObject jsonColumnStyles = new JSONObject();

			//header styles
			IIVLabel headerLabel = getFirstHeaderLabel(column);
			if(headerLabel != null)
			{
				JSONObject jsonHeaderStyle = (JSONObject) makeJsonFont(headerLabel.getIVFont().getFont());
				if(headerLabel.getAlignment() != null)
				{
					jsonHeaderStyle.put("alignment", headerLabel.getAlignment());
				}
				jsonColumnStyles.put("headerStyle", jsonHeaderStyle);
			}

			//column styles
			JSONObject jsonStyle = (JSONObject) makeJsonFont(column.getFont(-1L));
			if(column.getDetail().getAlignment() != null)
			{
				jsonStyle.put("alignment", column.getDetail().getAlignment());
			}
			jsonColumnStyles.put("style", jsonStyle);

			jsonColumnStylesObject.put(column.getIId(), jsonColumnStyles);

			//dataItems styles
			List<IIVDataItem> dataItems = column.getDetail().getDataItems();
			for(IIVDataItem di : dataItems)
			{
				//put dataItemsStyles object under the key of the DataItem GUID
				JSONObject jsonDataItemStyles = (JSONObject) makeJsonFont(di.getIVFont().getFont());
				jsonDataItemStylesObject.put(di.getIId(), jsonDataItemStyles);
			}

		}// end of columns iterator

		// Each container is added only when not empty, so a table with no columns gives an empty
		// style object.
		if(jsonColumnStylesObject.size() > 0)
		{
			jsonStylesObject.put("columnStyles", jsonColumnStylesObject);
		}

		if(jsonDataItemStylesObject.size() > 0)
		{
			jsonStylesObject.put("dataItemsStyles", jsonDataItemStylesObject);
		}

		return jsonStylesObject;
	}

	/**
	 * Make a JSON array of format rules.
	 * 
	 * @param formatRules the list of format rule definitions.
	 * @return the JSON array.
	 */
	private JSONArray makeJsonFormatRules(List formatRules) throws JSONException
	{
		JSONArray jsonFormatRules = new JSONArray();
		for(Iterator i = formatRules.iterator(); i.hasNext();)
		{
			FormatRule formatRule = (FormatRule) i.next();
			// The condition object is the base of each rule, with the font effect added under
			// "effect".
			JSONObject jsonFormatRule = makeJsonCondition(formatRule.getCondition());
			jsonFormatRule.put("effect", makeJsonFont(formatRule.getEffect()));
			jsonFormatRules.add(jsonFormatRule);
		}

		return jsonFormatRules;
	}

}
