package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.DataItemHelper;
import com.obvivio.erni.controller.adapter.helper.FilterHelper;
import com.obvivio.erni.controller.adapter.helper.GroupHelper;
import com.obvivio.erni.controller.adapter.helper.TableHelper;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ColumnFormatRule;
import com.obvivio.erni.controller.datatype.ConditionClause;
import com.obvivio.erni.controller.datatype.DataFormat;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.Format;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

/**
 * Adapter for dataItem
 */
public class DataItemAdapter extends ReportItemAdapter {
	private static final Logger logger = Logger.getLogger(DataItemAdapter.class.getName());

	/**
	 * The adopted dataitem handle
	 */
	private DataItemHandle dataItem;

	/**
	 * The binding helper
	 */
	private DataBindingHelper bindingHelper = null;

	/**
	 * The table or list that contains this data item
	 */
	private TableHandle containingTable = null;

	/**
	 * The group that contains this data item
	 */
	private GroupHandle containingGroup = null;

	/**
	 * The binding consumer
	 */
	private IBindingConsumer bindingConsumer = null;

	/**
	 * The DataItemHelper instance
	 */
	private DataItemHelper dataItemHelper = null;

	/**
	 * The filterHelper instance returned by getFilterHelper
	 */
	private FilterHelper filterHelper = null;

	/**
	 * The tableHelper instance for get table information
	 */
	private TableHelper tableHelper = null;
	
	/**
	 * The constructor
	 * 
	 * @param dataItem
	 * @param handle
	 * @throws ExecutionException
	 */
	public DataItemAdapter(DataItemHandle dataItem, ReportDesignHandle handle) throws ExecutionException {
		super(dataItem, handle);
		this.dataItem = dataItem;
		// Must run before the TableHelper is built, since it fills containingTable and so decides
		// whether getDataBindingHelper can return a helper at all.
		getContainingTable();
		// If no table encloses the item, getDataBindingHelper returns null and the TableHelper
		// gets a null table and a null helper.
		tableHelper = new TableHelper(this.containingTable, handle, getDataBindingHelper());
	}

	/**
	 * 
	 * @param elementId
	 * @param handle
	 * @throws ExecutionException 
	 */
	public DataItemAdapter(long elementId, ReportDesignHandle handle) throws ExecutionException{
		super(elementId, handle);
		this.dataItem = (DataItemHandle)this.element;
		getContainingTable();
		tableHelper = new TableHelper(this.containingTable, handle, getDataBindingHelper());
	}

	/**
	 * The constructor
	 * 
	 * @param dataItem
	 * @param handle
	 * @param bindingConsumer
	 * @param containingTable
	 * @throws ExecutionException
	 */
	public DataItemAdapter(DataItemHandle dataItem, ReportDesignHandle handle, IBindingConsumer bindingConsumer,
			TableHandle containingTable, DataBindingHelper bindingHelper) throws ExecutionException {
		super(dataItem, handle);
		this.dataItem = dataItem;
		// The caller's table and helper are taken as they are; the container chain is not walked,
		// so containingGroup stays null and filters go to the table.
		this.containingTable = containingTable;
		this.bindingHelper = bindingHelper;
		this.bindingConsumer = bindingConsumer;
		tableHelper = new TableHelper(this.containingTable, handle, getDataBindingHelper());
	}

	/**
	 * Finds the group and the table that contain the data item.
	 */
	protected void getContainingTable() {
		// Walks up the design tree. Each group passed on the way overwrites containingGroup, so
		// the outermost group below the table is the one kept; the walk stops at the first table.
		DesignElementHandle container = dataItem.getContainer();
		while (container != null) {
			if (container instanceof GroupHandle) {
				this.containingGroup = (GroupHandle)container;
			} else if (container instanceof TableHandle) {
				this.containingTable = (TableHandle)container;
				break;
			}
			container = container.getContainer();
		}
	}

	/**
	 * Gets the data binding helper.
	 * 
	 * @return
	 */
	protected DataBindingHelper getDataBindingHelper() {
		// Built lazily and cached. It stays null when no table encloses the item, so callers that
		// dereference it fail in that case.
		if (bindingHelper == null && containingTable != null) {
			bindingHelper = new DataBindingHelper(containingTable);
		}

		return bindingHelper;
	}

	/**
	 * Gets the binding consumer
	 * 
	 * @return
	 */
	protected IBindingConsumer getBindingConsumer() {
		// A failed TableAdapter construction is swallowed and null is returned; the next call will
		// try again because the field is still null.
		if (bindingConsumer == null && containingTable != null) {
			try {
				bindingConsumer = new TableAdapter(containingTable, rptDesignHandle);
			} catch (ExecutionException e) {
				bindingConsumer = null;
			}
		}

		return bindingConsumer;
	}

	/**
	 * Gets the DataItemHelper instance.
	 * 
	 * @return DataItemHelper
	 */
	protected DataItemHelper getDataItemHelper() {
		if (this.dataItemHelper == null) {
			this.dataItemHelper = new DataItemHelper(this.dataItem, this.rptDesignHandle);
		}
		return this.dataItemHelper;
	}

	/**
	 * Gets the PropertyHandle for filter.
	 * 
	 * @return
	 * @throws ExecutionException
	 */
	protected PropertyHandle getFilterPropertyHandle() throws ExecutionException {
		PropertyHandle propertyHandle = null;
		// A group filter takes priority over the table filter, so filters on a grouped item land
		// on that group.
		if (this.containingGroup != null) {
			propertyHandle = this.containingGroup.getPropertyHandle("filter");
			if (propertyHandle == null) {
				// A handle is made by hand when the element does not return one, so callers always
				// get a usable filter property while any container exists.
				propertyHandle = new PropertyHandle(this.containingGroup, "filter");
			}
		} else if (this.containingTable != null) {
			propertyHandle = this.containingTable.getPropertyHandle("filter");
			if (propertyHandle == null) {
				propertyHandle = new PropertyHandle(this.containingTable, "filter");
			}
		}

		// Only reached when the item sits in neither a group nor a table.
		if (propertyHandle == null) {
			throw new ExecutionException("No filter property found.", null);
		}

		return propertyHandle;
	}

	/**
	 * Gets the binding data type code, related to the java.sql.Types
	 * 
	 * @return
	 */
	public int getBindingDataTypeCode() {
		return this.getDataBindingHelper().getBindingDataTypeCode(this.dataItem.getResultSetColumn());
	}

	/**
	 * getDataFormat
	 * 
	 * @return
	 * @throws ExecutionException
	 */
	public Format getDataFormat() throws ExecutionException {
		// The SQL type code of the binding is turned into a column data type name first, because
		// AdapterUtil picks the format by that name.
		String dataType = DataTypeMappingUtil.sqlTypeCode2ColDataType(getBindingDataTypeCode());
		return AdapterUtil.getFormat(dataItem, dataType);
	}

	/**
	 * Sets the data format
	 * 
	 * @param dataFormat
	 * @throws SemanticException
	 */
	public void setDataFormat(ColumnFormat dataFormat) throws SemanticException {
		getDataItemHelper().setDataFormat(dataFormat);
	}

	/**
	 * 
	 * @param dataFormat
	 */
	public void setDataFormat(DataFormat dataFormat) throws SemanticException, ExecutionException {
		// The old value is cleared first, so a DataFormat with a null value leaves the property
		// unset rather than keeping the previous format.
		dataItem.clearProperty(dataFormat.getFormatType());
		if (dataFormat.getFormatValue() != null) {
			dataItem.getPropertyHandle(dataFormat.getFormatType()).setValue(dataFormat.getFormatValue());
		}
	}

	/**
	 * String: "stringFormat", Date: "dateTimeFormat", Number: "numberFormat"
	 * Boolean: "stringFormat"
	 * 
	 * @return
	 */
	public String getFormatPattern() {
		// Booleans and "any" share the string format. For any other type formatName stays null and
		// the null name is passed to getPropertyHandle.
		String formatName = null;
		String bindingDataType = getDataBindingHelper().getBindingDataType(dataItem.getResultSetColumn());
		if ("date-time".equals(bindingDataType)) {
			formatName = "dateTimeFormat";
		} else if ("string".equals(bindingDataType)) {
			formatName = "stringFormat";
		} else if ("boolean".equals(bindingDataType)) {
			formatName = "stringFormat";
		} else if ("decimal".equals(bindingDataType) || "float".equals(bindingDataType) || "integer".equals(bindingDataType)) {
			formatName = "numberFormat";
		} else if ("any".equals(bindingDataType)) {
			formatName = "stringFormat";
		}

		PropertyHandle propertyHandle = dataItem.getPropertyHandle(formatName);
		if (propertyHandle != null && propertyHandle.getValue() != null) {
			return ((FormatValue)propertyHandle.getValue()).getPattern();
		}

		// When no pattern is stored, null is returned, as in the overload taking a type code.
		return null;
	}

	public void setFilter(ConditionClause condition, List exceptFilters) {
	}

	public void setFilter(FilterConditionLine[] conditions, List exceptFilters) {
	}

	/**
	 * Gets the filters by itself, without group or summary.
	 * 
	 * @return
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public FilterInfo getFilter(List ignoreFilterColumns) throws ExecutionException, SemanticException {
		return this.getFilter(ignoreFilterColumns, false, false, null);
	}

	/**
	 * Gets the filters for the data item.
	 * 
	 * @param includeNull
	 *            true if need to include conditions on null
	 * @param includeAggregate
	 *            if need to include complex conditions, which means all the
	 *            operators except IS NULL and IS NOT NULL
	 * @param ignoreFilterColumns
	 *            , the set of column names, on which no condition is set
	 * @return
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public FilterInfo getFilter(List ignoreFilterColumns, boolean includeNull, boolean includeAggregate, HashSet selectColumnNames)
		throws ExecutionException, SemanticException {
		return getFilter(ignoreFilterColumns, includeNull, includeAggregate, selectColumnNames, false);
	}

	/**
	 * Gets the filters for the data item.
	 * 
	 * @param includeNull
	 *            true if need to include conditions on null
	 * @param includeAggregate
	 *            if need to include complex conditions, which means all the
	 *            operators except IS NULL and IS NOT NULL
	 * @param ignoreFilterColumns
	 *            , the set of column names, on which no condition is set
	 * @param includeFormatted
	 *            Flags if the filter involves formatted values
	 * @return
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public FilterInfo getFilter(List ignoreFilterColumns, boolean includeNull, boolean includeAggregate, HashSet selectColumnNames,
		boolean includeFormatted) throws ExecutionException, SemanticException {
		String resultSetColumnName = dataItem.getResultSetColumn();
		HashMap bindings = new HashMap();

		// Only data item bindings are collected here. Data set columns, master page data sets,
		// calculations and aggregates are all left out.
		getDataBindingHelper().getAllBindings(getBindingConsumer(), bindings, null,
				// Includes the "dataSetCol"
				false,
				// Includes data sets at the master page level
				false,
				// Includes data items
				true,
				// Includes calculations
				false,
				// Includes aggregates
				false);

		// A new FilterHelper is made on each call; the cached filterHelper field is not used here.
		FilterHelper filterHelper = new FilterHelper(getFilterPropertyHandle(), this.containingTable);

		return filterHelper.getFilter(resultSetColumnName, bindings, ignoreFilterColumns,
			// False if includes filters on all fields
				false,
				// Includes conditions on null or not
				includeNull,
				// Includes complex conditions or not
				includeAggregate,
				// Select columns
				selectColumnNames,
				// Includes filters on formatted values
				includeFormatted,
				// Includes filters on customFields
				false);
	}

	/**
	 * Adds the highlight rules to the data item.
	 * 
	 */
	public void setHighlight(ColumnFormatRule[] highlightRules) {
		PropertyHandle highlightProperty = dataItem.getPropertyHandle("highlightRules");
		// Rules are added one at a time, so a failure part way leaves the rules added before it in
		// place.
		for (int i = 0; i < highlightRules.length; i++) {
			try {
				// An ExecutionException marks a rule with no highlight form, and it is skipped
				// without logging. A SemanticException skips the rule but is logged.
				highlightProperty.addItem(highlightRules[i].getHighlightRule());
			} catch (ExecutionException e) {
				// Escape the non-highlight rule
			} catch (SemanticException e) {
				// Skip the rule and log the exception.
				logger.log(Level.INFO, "Fail to set highlight rule.", e);
			}
		}
	}

	/**
	 * Gets all highlights
	 * 
	 * @return
	 * @throws SemanticException
	 */
	public ColumnFormatRule[] getHighlight() throws SemanticException {
		PropertyHandle propertyHandle = dataItem.getPropertyHandle("highlightRules");
		if (propertyHandle == null) {
			// Returns null both when the property is missing and, further down, when no rule could
			// be converted; it never returns an empty array.
			return null;
		}

		Locale locale = ERNISessionInfo.getLocale();

		HashMap bindings = new HashMap();
		getDataBindingHelper().getAllBindings(getBindingConsumer(), bindings, null,
				// Get column binding only
				false,
				// Includes master page data set
				false,
				// Includes data item
				true,
				// Includes calculations
				false,
				// Includes agregates
				false);
		ArrayList cfrs = new ArrayList();
		Iterator itor = propertyHandle.iterator();
		while (itor.hasNext()) {
			HighlightRuleHandle rule = (HighlightRuleHandle)itor.next();

			try {
				// The locale of the current session is passed along so rule values are converted
				// for that user.
				cfrs.add(ColumnFormatRule.fromBirt(bindings, rule, locale));
			} catch (ExecutionException e) {
				// Escape this rule
			}
		}

		if (cfrs.size() == 0) {
			return null;
		}

		ColumnFormatRule[] retValue = new ColumnFormatRule[cfrs.size()];

		cfrs.toArray(retValue);

		return retValue;
	}

	/**
	 * The data item is highlighted or not.
	 * 
	 * @return true - Has highlight rules. false - No highlight rule.
	 */
	public boolean isHighlighted() {
		PropertyHandle propertyHandle = dataItem.getPropertyHandle("highlightRules");
		if (propertyHandle == null) {
			return false;
		}
		// If not exists, the property handle is still not null.
		// the property handle's iterator has no next element.
		return propertyHandle.iterator().hasNext();
	}

	/**
	 * This method is only for command.
	 * 
	 * Gets bindings defined for the data item. All the non-complex expression
	 * of bindings are retrieved in the parameter <tt>columnBindingMap</tt>;
	 * complex expression data bindings gotten in <tt>
	 * complexExpressionColumnNames</tt>; other complex expression highlight
	 * rules is not retrieved in <tt>columnBindingMap</tt>, but their
	 * expr's column names will be retrieved in the
	 * parameter <tt>complexExpressionColumnNames</tt>.
	 * 
	 * @param columnBindingMap
	 *            a map of built data bindings. The key is name and the value is
	 *            built <tt>ITableBoundDataColumn</tt>. columns in expressions
	 *            will be appended at last
	 * @param complexExpressionColumnNames
	 *            only for complex expression data bindings, a
	 *            collection of names of data columns referred from the
	 *            expression
	 * @param excludeColumnNames
	 *            column names to be excluded from highlight rules. If null,
	 *            highlight rules are skipped.
	 */
	public void getAllBindingInDataItem(Map<String, TableBoundDataColumn> columnBindingMap, Collection<String> complexExpressionColumnNames, Collection<String> excludeColumnNames) {
		// Gets all bound columns
		getDataItemHelper().getAllBindingInResultSetColumn(complexExpressionColumnNames, columnBindingMap);

		// A null exclusion list means highlight rules are skipped completely, and only result set
		// column bindings are gathered.
		if (excludeColumnNames != null) {
			getDataItemHelper().getAllBindingInHighlightRule(columnBindingMap, excludeColumnNames);
		}
	}

	/**
	 * Removes the highlight rule.
	 * 
	 * @param bindings
	 * @param removeColumnNames
	 */
	public void removeHighlightRule(Map<String, TableBoundDataColumn> bindings, Set<String> removeColumnNames) {
		getDataItemHelper().removeHighlightRule(bindings, removeColumnNames);
	}
	
	/**
	 * 
	 * @param birtFilterCondition
	 * @param groupHandle
	 * @return
	 * @throws SemanticException
	 * @throws ExecutionException
	 */
	public boolean setFilterOnGroupHandle(BirtFilterCondition birtFilterCondition, GroupHandle groupHandle) 
	throws SemanticException, ExecutionException {
		// Only the first condition line is read. An empty array throws
		// ArrayIndexOutOfBoundsException, and a null isFilterOnGroup throws NullPointerException
		// when unboxed.
		FilterConditionLine[]fcl = birtFilterCondition.getConditionLines();
		ConditionClause cc = fcl[0].getCondition();
		Boolean isFilterOnGroup = fcl[0].isFilterOnGroup();
		GroupHelper groupHelper = new GroupHelper(groupHandle, this.tableHelper.getTableReader(),this.rptDesignHandle);
		
		if(isFilterOnGroup) {
			String operator = cc.getOperator();
			// Rank operators (top/bottom n or percent) go to setFilter; every other operator is
			// treated as a filter on an aggregation.
			if (("bottom-n".equals(operator))
					|| ("bottom-percent".equals(operator))
					|| ("top-n".equals(operator))
					|| ("top-percent".equals(operator))) {
			 return groupHelper.setFilter(cc, groupHandle);
			}
			else {
				return groupHelper.setFilterForAggregation(cc, groupHandle);
			}
		}
		// Conditions not marked as group filters are never applied, and false is returned.
		return false;
	}
	
	/**
	 * 
	 * @return
	 */
	public FilterHelper getFilterHelper(){
		if(this.filterHelper == null){
			// Assumes the item lies inside a group. When containingGroup is null this throws
			// NullPointerException, unlike getFilterPropertyHandle, which falls back to the table.
			PropertyHandle ph = this.containingGroup.getPropertyHandle("filter");
			if(ph == null) {
				ph = new PropertyHandle(containingGroup, "filter");
				}
			
			// The helper is cached with the handle of the first call; later changes to the group
			// are not reflected in it.
			this.filterHelper = new FilterHelper(ph,this.element);
		}
		return this.filterHelper;
	}
	
	/**
	 * return this.conatainingGroup 
	 * @return
	 */
	public GroupHandle getContainingGroup(){
		return this.containingGroup;
	}
	
	/**
	 * Get the column binding map from Data Binding Helper
	 * @return
	 * @throws SemanticException
	 */
	public Map getBoundDataColumnMap() throws SemanticException{
		HashMap bindings = new HashMap();
		boolean filterOnFormattedValue = ERNISessionInfo.getContext().isEnableFilterOnFormattedValue();
		// Uses the bindingConsumer field directly instead of getBindingConsumer(), so the value
		// may be null unless a consumer was given to the constructor or built earlier. The fifth
		// flag is the session's filter-on-formatted-value setting, and calculations are included.
		getDataBindingHelper().getAllBindings(this.bindingConsumer, 
					bindings, 
					null,
					false, 
					filterOnFormattedValue,
					true,
					true,
					false); 
		return bindings;
	}
	
	/**
	 * Return the found data item's format pattern
	 * @param columnName
	 * @param dataType
	 * @return
	 * @throws ExecutionException
	 * @throws SemanticException
	 */
	public String getBoundDataColumnFormatPattern(String columnName, int dataType) throws ExecutionException, SemanticException {
		DataItemHandle dataItemHandle = this.tableHelper.getBoundDataItem(columnName);
		if(dataItemHandle != null ){
			return getFormatPattern(dataItemHandle, dataType);
		}
		return null;
	}
	

	/**
	 * Support to set all the ListingColumnFormats  
	 * The format of float, decimal, int are: "numberFormat"
	 * The format of date, time, timestamp are: "dateTimeFormat"
	 * The format of others are: "stringFormat"
	 * 
	 * @param dataType
	 * @return String	the pattern of the matching format property, or null if none is set
	 */
	public String getFormatPattern(DataItemHandle dataItem, int dataType) {
		String formatName = null;

		// Only FLOAT, DECIMAL and INTEGER map to the number format. Other numeric codes such as
		// DOUBLE, NUMERIC or BIGINT fall to the string format.
		switch (dataType) {
			case Types.FLOAT :
			case Types.DECIMAL :
			case Types.INTEGER :
				formatName = "numberFormat";
				break;
			case Types.TIME :
			case Types.TIMESTAMP :
			case Types.DATE :
				formatName = "dateTimeFormat";
				break;
			case Types.OTHER :
				formatName = "stringFormat";
				break;
			default :
				formatName = "stringFormat";
		}

		PropertyHandle propertyHandle = dataItem.getPropertyHandle(formatName);

		if (propertyHandle != null && propertyHandle.getValue() != null) {
			return ((FormatValue)propertyHandle.getValue()).getPattern();
		}

		return null;
	}
	
	/**
	 * 
	 * @return
	 */
	public TableHandle getContainingTableHandle() {
		return this.containingTable;
	}
	
	/**
	 * 
	 * @return
	 */
	public TableHelper getTableHelper() {
		return this.tableHelper;
	}
}
