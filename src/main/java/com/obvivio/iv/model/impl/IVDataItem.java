/*
 * Wraps a BIRT DataItemHandle as an IIVDataItem. It reads and writes formats, highlight-based
 * format rules, map rules, actions, fonts and alignment directly on the handle, and answers
 * structural questions by walking up the container chain to the enclosing cell, group, listing,
 * crosstab or table. Column bindings are resolved first on the item itself and then on the nearest
 * listing or crosstab. Format rules added here are appended after the rules the design already
 * had, and a user property records how many there were, so later reads and clears skip them.
 * View-time filtering and sorting are passed to the enclosing group.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.ColumnFormatRule;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVDataItemMetadata;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.table.IVCell;
import com.obvivio.iv.model.impl.table.IVGroup;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.model.util.IVModelUtil;
import com.obvivio.iv.model.util.IVModelUtilJson;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.FormatRule;
import com.obvivio.schemas.SortDefinition;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.ListingHandle;
import org.eclipse.birt.report.model.api.MapRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.util.ModelUtil;

/**
 * Extends IVElement, which supplies the designHandle field and createElement used below.
 */
public final class IVDataItem extends IVElement implements IIVDataItem
{
	/**
	 * The handle that every method reads or writes; several methods return early or do nothing
	 * when it is null.
	 */
	private final DataItemHandle dataItemHandle;
	/**
	 * Name of a user property holding the number of highlight rules the item had before the first
	 * setFormatRule call; rules at indexes below that count are treated as the design's own.
	 * Written by setFormatRule, read by clearFormatRules and getFormatRules.
	 */
	private static final String IV_FORMAT_RULE_OFFSET = "IV_FORMAT_RULE_OFFSET";

	public IVDataItem(ReportDesignHandle designHandle, DataItemHandle handle)
	{
		super(designHandle, handle);
		dataItemHandle = handle;
	}

	public void clearFormatRules() throws IVExecutionException
	{
		if (dataItemHandle != null)
		{
			try
			{
				PropertyHandle ph = dataItemHandle.getPropertyHandle("highlightRules");
				// Nothing is dropped unless the offset property has been defined, which happens
				// only in setFormatRule.
				if (ph != null && dataItemHandle.getUserPropertyDefnHandle(IV_FORMAT_RULE_OFFSET) != null)
				{
					// The stored count is read back as a string and parsed; for example "2" means
					// rules 0 and 1 are kept.
					int origRuleCount = Integer.parseInt((String)dataItemHandle
							.getProperty(IV_FORMAT_RULE_OFFSET));
					// Always reads the same index: each drop shifts the following rules left, so
					// the next rule moves into that slot. The loop ends when getAt finds nothing
					// there. With 5 rules and offset 2, index 2 is dropped three times, leaving 2
					// rules.
					HighlightRuleHandle hh = (HighlightRuleHandle)ph.getAt(origRuleCount);
					while (hh != null)
					{
						hh.drop();
						hh = (HighlightRuleHandle)ph.getAt(origRuleCount);
					}
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}

	public void clearViewTimeFilter() throws IVExecutionException
	{
		IIVFilter filter = getViewTimeFilter();
		// Does nothing when no simple view-time filter matches this item's column.
		if (filter != null)
			filter.clear();
	}

	public void clearViewTimeTopBottomFilter() throws IVExecutionException
	{
		IIVFilter filter = getViewTimeTopBottomFilter();
		if (filter != null)
			filter.clear();
	}

	public void copyAction(ActionHandle ahandle) throws IVExecutionException
	{
		// A null handle leaves the current action untouched.
		if (ahandle == null)
			return;
		// The action structure is wrapped in a one-element list because cloneStructList takes a
		// list; the first element of the result is set on this item.
		List<Action> list = new ArrayList<Action>();
		list.add((Action)ahandle.getStructure());
		List<Action> clonedList = ModelUtil.cloneStructList(list);
		try
		{
			dataItemHandle.setAction(clonedList.get(0));
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void copyAction(IIVDataItem item) throws IVExecutionException
	{
		// Copies from this item to the given item. Only the first entry of this item's action list
		// is used.
		PropertyHandle ph = dataItemHandle.getPropertyHandle("action");
		if (ph != null)
		{
			List<?> list = (List<?>)ph.getValue();
			if (list != null && list.size() > 0)
			{
				Action action = (Action)list.get(0);
				if (action != null)
				{
					try
					{
						DataItemHandle dataItemHandle1 = item.getDataItemHandle();
						if (dataItemHandle1 != null)
						{
							try
							{
								dataItemHandle1.setAction((Action)action.clone());
							}
							catch (SemanticException e)
							{
								throw new IVExecutionException(e);
							}
						}
					}
					catch (CloneNotSupportedException e)
					{
					}
				}
			}
		}
	}

	public void copyMapRules(IIVDataItem item) throws IVExecutionException
	{
		// Replaces the target item's map rules with copies of this item's rules.
		DataItemHandle handle = item.getDataItemHandle();
		if (handle != null)
		{
			PropertyHandle destinationPropertyHandle = handle.getPropertyHandle("mapRules");
			PropertyHandle sourcePropertyHandle = dataItemHandle.getPropertyHandle("mapRules");
			// The target list is emptied only when the source has a value. Otherwise the iterator
			// below yields nothing and the target keeps its existing rules.
			if (sourcePropertyHandle != null && sourcePropertyHandle.getValue() != null
					&& destinationPropertyHandle != null)
			{
				try
				{
					destinationPropertyHandle.setValue(new ArrayList<MapRule>());
				}
				catch (SemanticException e)
				{
					throw new IVExecutionException(e);
				}
			}
			if (sourcePropertyHandle != null && destinationPropertyHandle != null)
			{
				Iterator<?> iter = sourcePropertyHandle.iterator();
				while (iter.hasNext())
				{
					MapRuleHandle mapRuleHandle = (MapRuleHandle)iter.next();
					if (mapRuleHandle != null)
					{
						// Each rule is added as the result of copy(), not as the source structure
						// itself.
						MapRule mapRule = (MapRule)mapRuleHandle.getStructure().copy();
						try
						{
							destinationPropertyHandle.addItem(mapRule);
						}
						catch (SemanticException e)
						{
							throw new IVExecutionException(e);
						}
					}
				}
			}
		}
	}

	public void copyStyleTo(IIVDataItem dataItem) throws IVExecutionException
	{
		IVStyle.copyStyle(dataItemHandle, dataItem.getDataItemHandle());
	}

	// PUBLIC methods
	public DataItemHandle getDataItemHandle()
	{
		return dataItemHandle;
	}

	public IIVCell getCell()
	{
		// Tracks the last CellHandle met while climbing, which is the outermost cell below the
		// table. The climb stops at the first element whose container is a table.
		CellHandle cellHandle = null;
		if (dataItemHandle != null)
		{
			DesignElementHandle parent = dataItemHandle;
			while (!(parent.getContainer() instanceof TableHandle))
			{
				if (parent.getContainer() instanceof CellHandle)
					cellHandle = (CellHandle)parent.getContainer();
				parent = parent.getContainer();
			}
		}
		// A cell is returned only when this item is that cell's sole content.
		if (cellHandle != null && cellHandle.getContent().getContents().size() == 1)
			return new IVCell(cellHandle);
		return null;
	}

	public IIVColumnBinding getColumnBinding()
	{
		// The result-set column name on the item is the binding name to look up.
		String binding = dataItemHandle.getStringProperty(DataItemHandle.RESULT_SET_COLUMN_PROP);
		Iterator<?> iter = getAvailableBindings(dataItemHandle);
		while (iter != null && iter.hasNext())
		{
			ComputedColumnHandle column = (ComputedColumnHandle)iter.next();
			if (column.getName().equals(binding))
			{
				IIVColumnBinding columnBinding = new IVColumnBinding(designHandle, dataItemHandle
						.getDataSet(), column);
				// A blob-typed binding on the item itself yields null, with no fallback to the
				// container's bindings.
				if ("blob".equalsIgnoreCase(columnBinding.getDataType()))
				{
					return null;
				}
				return columnBinding;
			}
		}
		// Not found on the item: climb to the nearest listing or crosstab extended item and search
		// its bindings. No blob check is applied there.
		DesignElementHandle parent = dataItemHandle;
		while (parent != null
				&& !(parent instanceof ListingHandle)
				&& !(parent instanceof ExtendedItemHandle && "Crosstab"
						.equals(((ExtendedItemHandle)parent).getExtensionName())))
		{
			parent = parent.getContainer();
		}
		if (parent != null)
		{
			ReportItemHandle container = (ReportItemHandle)parent;
			iter = getAvailableBindings(container);
			while (iter != null && iter.hasNext())
			{
				ComputedColumnHandle column = (ComputedColumnHandle)iter.next();
				if (column.getName().equals(binding))
				{
					return new IVColumnBinding(designHandle, container.getDataSet(), column);
				}
			}
		}
		return null;
	}

	public IIVElementMetadata getElementMetadata(IIVContext context)
	{
		return new IVDataItemMetadata(this, context);
	}

	public String getElementTypeString()
	{
		return "DATAITEM";
	}

	public Format getFormat()
	{
		if (dataItemHandle == null)
			return null;
		// The format property read depends on the bound column's data type. Without a binding no
		// format is returned.
		IIVColumnBinding columnBinding = getColumnBinding();
		if (columnBinding != null)
		{
			String name = columnBinding.getName();
			String typeName = columnBinding.getDataType();
			// Boolean formats are kept as map rules rather than a format property.
			if ("boolean".equalsIgnoreCase(typeName))
			{
				return FormatConverter.from(name, typeName, dataItemHandle.getPropertyHandle("mapRules"));
			}
			// Other types use the property name given by FormatConverter, such as a number or date
			// format property.
			String propertyName = FormatConverter.toFormatType(typeName);
			return FormatConverter.from(name, typeName, dataItemHandle.getPropertyHandle(propertyName));
		}
		return null;
	}

	public List<FormatRule> getFormatRules(List<IIVColumnBinding> columnBindings, Locale locale)
			throws IVExecutionException
	{
		if (dataItemHandle == null)
			return Collections.emptyList();
		PropertyHandle propertyHandle = dataItemHandle.getPropertyHandle("highlightRules");
		if (propertyHandle == null)
			return Collections.emptyList();
		int ruleCount = getNumberHighlightRules(propertyHandle);
		if (ruleCount == 0)
			return Collections.emptyList();
		// When the offset property was never defined, origRuleCount equals ruleCount, so every
		// rule is skipped and the list comes back empty.
		int origRuleCount = ruleCount;
		if (dataItemHandle.getUserPropertyDefnHandle(IV_FORMAT_RULE_OFFSET) != null)
		{
			origRuleCount = Integer.parseInt((String)dataItemHandle.getProperty(IV_FORMAT_RULE_OFFSET));
		}
		List<FormatRule> formatRules = new ArrayList<FormatRule>(ruleCount);
		int count = 0;
		for (Iterator<?> iter = propertyHandle.iterator(); iter.hasNext(); count++)
		{
			HighlightRuleHandle ruleHandle = (HighlightRuleHandle)iter.next();
			// Skips the design's own rules. For example, with 3 rules and an offset of 1, only the
			// rules at indexes 1 and 2 are converted.
			if (count < origRuleCount)
				continue;
			ColumnFormatRule rule = ColumnFormatRule.fromBirt(getBoundDataColumnMap(columnBindings),
					ruleHandle, locale);
			// Rules that cannot be converted from BIRT, or to a FormatRule, are left out without
			// error.
			if (rule == null)
				continue;
			FormatRule formatRule = rule.toERNI();
			if (formatRule != null)
			{
				formatRules.add(formatRule);
			}
		}
		return Collections.unmodifiableList(formatRules);
	}

	public IIVGroup getGroup()
	{
		// Finds the nearest GroupHandle among the item and its containers, and wraps it together
		// with the enclosing table.
		GroupHandle group = null;
		DesignElementHandle parent = dataItemHandle;
		while (parent != null)
		{
			if (parent instanceof GroupHandle)
			{
				group = (GroupHandle)parent;
				break;
			}
			parent = parent.getContainer();
		}
		if (group != null)
			return new IVGroup(getTable(), group);
		return null;
	}

	public String getIId()
	{
		// Builds "/" followed by the element id; id 42 gives "/42".
		StringBuilder iid = new StringBuilder("/");
		iid.append(dataItemHandle.getID());
		return iid.toString();
	}

	public DesignElementHandle getItemContainer(DesignElementHandle dItemHandle)
	{
		// Climbs recursively to the nearest TableHandle. It returns the argument when that is
		// itself a table, and null when no table encloses it.
		if (dItemHandle instanceof TableHandle)
			return dItemHandle;
		DesignElementHandle parent = dItemHandle.getContainer();
		if (parent != null)
		{
			if (parent instanceof TableHandle)
			{
				return parent;
			}
			return getItemContainer(parent);
		}
		else
		{
			return null;
		}
	}

	public IIVFont getIVFont()
	{
		if (dataItemHandle == null)
			return null;
		return new IVFont(dataItemHandle);
	}

	public IIVColumnBinding getMeasureBinding(IIVDataSet dataSet)
	{
		// Used only when the data set has no binding named after this item's result-set column. It
		// then returns the first available binding whose name contains that column name, ignoring
		// case. For example, column "amount" matches binding "SUM_Amount".
		if (dataSet != null)
		{
			String binding = dataItemHandle.getStringProperty(DataItemHandle.RESULT_SET_COLUMN_PROP);
			Iterator<?> iter = getAvailableBindings(dataItemHandle);
			while (iter != null && iter.hasNext())
			{
				ComputedColumnHandle column = (ComputedColumnHandle)iter.next();
				// If the data set has no such binding
				if (dataSet.getBinding(binding) == null)
				{
					if (column.getName().toLowerCase().indexOf(binding.toLowerCase()) >= 0)
					{
						return new IVColumnBinding(designHandle, dataItemHandle.getDataSet(), column);
					}
				}
			}
		}
		return null;
	}

	public String getSortDirection()
	{
		// Items outside a group have no sort direction.
		IIVGroup group = getGroup();
		if (group != null)
		{
			String binding = dataItemHandle.getResultSetColumn();
			String key = JSExpressionUtil.bindingName2Expression(binding);
			SortKeyHandle sortHandle = group.findGroupSort(key);
			// With no explicit group sort on this column, the group's own direction applies only
			// if the column is the group key; otherwise the result is null.
			if (sortHandle == null)
			{
				if (key.equalsIgnoreCase(group.getKeyExpression()))
				{
					return group.getSortDirection();
				}
				return null;
			}
			return sortHandle.getDirection();
		}
		return null;
	}

	public IIVTable getTable()
	{
		// The enclosing table handle is wrapped through createElement and cast to IIVTable.
		DesignElementHandle itemContainer = getItemContainer(dataItemHandle);
		if (itemContainer != null)
		{
			return (IIVTable)createElement(itemContainer);
		}
		return null;
	}

	public Object getUserPropertyValue(String name)
	{
		// Returns null for a property that is not defined, rather than reading the handle.
		if (dataItemHandle.getUserPropertyDefnHandle(name) != null)
			return dataItemHandle.getProperty(name);
		return null;
	}

	public IIVFilter getViewTimeFilter()
	{
		// Requires a listing, group or extended item somewhere above the item, a result-set
		// column, and an enclosing group. Otherwise the result is null.
		ReportElementHandle container = findCorrespondingFilterContainer();
		if (container == null)
			return null;
		String binding = dataItemHandle.getResultSetColumn();
		if (binding == null)
			return null;
		String expr = JSExpressionUtil.bindingName2Expression(binding);
		IIVGroup group = getGroup();
		if (group == null)
			return null;
		List<IIVFilter> filters = group.getViewTimeFilters();
		for (int i = 0; i < filters.size(); i++)
		{
			IIVFilter filter = filters.get(i);
			// The first filter that matches the column expression and is flagged as view-time
			// decides the result. An advanced one yields null rather than being returned, and
			// matching filters not flagged view-time are passed over.
			if (filter.isMatched(expr))
			{
				if (filter.isViewTimeFilter())
				{
					if (filter.isViewTimeAdvancedFilter())
					{
						return null;
					}
					return filter;
				}
			}
		}
		return null;
	}

	public List<IIVFilter> getViewTimeFilters()
	{
		// Holds zero or one filter, wrapping getViewTimeFilter.
		List<IIVFilter> filters = new ArrayList<IIVFilter>();
		IIVFilter filter = getViewTimeFilter();
		if (filter != null)
			filters.add(filter);
		return filters;
	}

	public IIVFilter getViewTimeTopBottomFilter()
	{
		// Same checks and matching as getViewTimeFilter, but over the group's top/bottom filters.
		ReportElementHandle container = findCorrespondingFilterContainer();
		if (container == null)
			return null;
		String binding = dataItemHandle.getResultSetColumn();
		if (binding == null)
			return null;
		String expr = JSExpressionUtil.bindingName2Expression(binding);
		IIVGroup group = getGroup();
		if (group == null)
			return null;
		List<IIVFilter> filters = group.getViewTimeTopBottomFilters();
		for (int i = 0; i < filters.size(); i++)
		{
			IIVFilter filter = filters.get(i);
			if (filter.isMatched(expr))
			{
				if (filter.isViewTimeFilter())
				{
					if (filter.isViewTimeAdvancedFilter())
					{
						return null;
					}
					return filter;
				}
			}
		}
		return null;
	}

	public List<IIVFilter> getViewTimeTopBottomFilters()
	{
		// Holds zero or one filter, wrapping getViewTimeTopBottomFilter.
		List<IIVFilter> filters = new ArrayList<IIVFilter>();
		IIVFilter filter = getViewTimeTopBottomFilter();
		if (filter != null)
			filters.add(filter);
		return filters;
	}

	public boolean isContainerGroup()
	{
		String binding = dataItemHandle.getResultSetColumn();
		IIVGroup group = getGroup();
		if (group == null)
			return false;
		// Compares with the nearest group only. A match is either the expressions equal ignoring
		// case, or the binding names derived from both equal ignoring case.
		String _expr = group.getKeyExpression();
		if (binding != null)
		{
			String expr = JSExpressionUtil.bindingName2Expression(binding);
			if (_expr.equalsIgnoreCase(expr))
			{
				return true;
			}
			String name = JSExpressionUtil.expression2BindingName(expr);
			String _name = JSExpressionUtil.expression2BindingName(_expr);
			if (_name.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isGroup()
	{
		// Unlike isContainerGroup, this checks every group of the enclosing table, comparing each
		// key expression exactly, with case counted.
		String binding = dataItemHandle.getResultSetColumn();
		if (binding == null)
			return false;
		String expr = JSExpressionUtil.bindingName2Expression(binding);
		DesignElementHandle parent = getItemContainer(dataItemHandle);
		// parent should be Table for now
		if (parent instanceof TableHandle)
		{
			SlotHandle groupsSlot = ((TableHandle)parent).getGroups();
			if (groupsSlot.getCount() > 0)
			{
				for (int j = 0; j < groupsSlot.getCount(); j++)
				{
					TableGroupHandle group = (TableGroupHandle)groupsSlot.get(j);
					String keyExr = group.getKeyExpr();
					if (expr.equals(keyExr))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isInGroup()
	{
		// The item itself counts when it is a GroupHandle.
		DesignElementHandle parent = dataItemHandle;
		while (parent != null)
		{
			if (parent instanceof GroupHandle)
			{
				return true;
			}
			parent = parent.getContainer();
		}
		return false;
	}

	public void removeAction() throws IVExecutionException
	{
		try
		{
			// Does nothing when the item has no action.
			ActionHandle action = dataItemHandle.getActionHandle();
			if (action != null)
				action.drop();
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setAlignment(String _alignment) throws IVExecutionException
	{
		String alignment = _alignment;
		if (dataItemHandle != null)
		{
			try
			{
				// Stores the value as given under "textAlign"; no-op when the handle is null.
				dataItemHandle.setProperty("textAlign", alignment);
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}

	public void setDateTimeStyle(FormatValue format) throws IVExecutionException
	{
		try
		{
			// Clearing first removes any local value before the new one is set; setFormat uses the
			// same order.
			dataItemHandle.clearProperty("dateTimeFormat");
			dataItemHandle.getPropertyHandle("dateTimeFormat").setValue(format);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setFont(Font font) throws IVExecutionException
	{
		IVModelUtil.setSimpleFont(dataItemHandle, font);
	}

	public void setFont(JSONObject fontMeta, JSONObject fontValue) throws IVExecutionException
	{
		IVModelUtilJson.setSimpleLocalFont(dataItemHandle, fontMeta, fontValue);
	}

	public void setFormat(Format format) throws IVExecutionException
	{
		if (format == null)
			return;
		// Boolean formats replace the map rules with rules built for this item's column
		// expression, then return without touching any format property.
		if (format.getBooleanFormat() != null)
		{
			try
			{
				dataItemHandle.clearProperty("mapRules");
				String bindingName = JSExpressionUtil
						.bindingName2Expression(dataItemHandle.getResultSetColumn());
				MapRule[] rules = FormatConverter.to(format, bindingName);
				PropertyHandle mapRulesProperty = dataItemHandle.getPropertyHandle("mapRules");
				for (MapRule curitem : rules)
				{
					mapRulesProperty.addItem(curitem);
				}
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
			return;
		}
		// For other formats the target property comes from the format. A bound column may block
		// the change or have its data type changed instead.
		String formatType = FormatConverter.toFormatType(format);
		IIVColumnBinding columnBinding = getColumnBinding();
		if (columnBinding != null)
		{
			String bindingType = FormatConverter.toBindingType(format);
			if (bindingType != null)
			{
				// A numeric column with a date, time or string format, or the reverse, abandons
				// the whole call with nothing changed. For example, an integer binding with a date
				// format returns here.
				if (isDataTypeMismatch(columnBinding.getDataType(), bindingType))
					return;
				// Without a format property to write, only the binding's data type is updated.
				if (formatType == null)
				{
					columnBinding.setDataType(bindingType);
				}
			}
		}
		if (formatType != null)
		{
			try
			{
				dataItemHandle.clearProperty(formatType);
				dataItemHandle.getPropertyHandle(formatType).setValue(FormatConverter.to(format));
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
	}

	public void setFormatRule(FormatRule formatRule, List<IIVColumnBinding> columnBindings,
			Locale locale) throws IVExecutionException
	{
		if (dataItemHandle == null)
			return;
		try
		{
			PropertyHandle propertyHandle = dataItemHandle.getPropertyHandle("highlightRules");
			// On the first call, records the current rule count as the offset so that
			// clearFormatRules and getFormatRules leave the earlier rules alone. For example, a
			// design with 2 rules gets offset 2; after two calls there are 4 rules, and
			// getFormatRules returns the last 2.
			if (dataItemHandle.getUserPropertyDefnHandle(IV_FORMAT_RULE_OFFSET) == null)
			{
				UserPropertyDefn defn = new UserPropertyDefn();
				defn.setName(IV_FORMAT_RULE_OFFSET);
				dataItemHandle.addUserPropertyDefn(defn);
				dataItemHandle.setProperty(IV_FORMAT_RULE_OFFSET,
						getNumberHighlightRules(propertyHandle));
			}
			ColumnFormatRule rule = ColumnFormatRule.getColumnFormatRule(
					getBoundDataColumnMap(columnBindings), formatRule, locale);
			// The new rule is always appended at the end, after the design's rules and any earlier
			// added ones.
			propertyHandle.addItem(rule.toBirt());
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setProperty(String name, String value) throws IVExecutionException
	{
		try
		{
			// Generic setter; any BIRT rejection is rethrown as IVExecutionException.
			dataItemHandle.setProperty(name, value);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	public void setStyleName(String name) throws IVExecutionException
	{
		try
		{
			// Removes the local date-time format before the style name is applied.
			dataItemHandle.clearProperty("dateTimeFormat");
			dataItemHandle.setStyleName(name);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
	}

	// any filter
	public void setViewTimeFilter(FilterCondition filterCondition) throws IVExecutionException
	{
		// A top-n, top-percent, bottom-n or bottom-percent operator clears the existing top/bottom
		// filter. Any other operator, or a null condition, clears the simple view-time filter
		// instead.
		if (filterCondition != null
				&& (filterCondition.getOperator().equalsIgnoreCase("top-n")
						|| filterCondition.getOperator().equalsIgnoreCase(
								"top-percent")
						|| filterCondition.getOperator().equalsIgnoreCase(
								"bottom-n") || filterCondition
						.getOperator().equalsIgnoreCase(
								"bottom-percent")))
		{
			clearViewTimeTopBottomFilter();
		}
		else
		{
			clearViewTimeFilter();
		}
		// The condition, null included, is handed to the enclosing group; outside a group only the
		// clearing above happens.
		IIVGroup group = getGroup();
		if (group != null)
		{
			group.setViewTimeFilter(filterCondition);
		}
	}

	public void sort(SortDefinition sortDefinition) throws IVExecutionException
	{
		// Outside a group nothing is sorted.
		IIVGroup group = getGroup();
		if (group != null)
		{
			IIVTable table = getTable();
			IIVDataSet dataSet = table == null ? null : table.getDataSet();
			String columnName = dataItemHandle.getResultSetColumn();
			// The column expression is built differently when the table's data set is a linked
			// data model.
			columnName = JSExpressionUtil.bindingName2Expression(columnName,
					dataSet instanceof IIVLinkedDataModel);
			group.sort(columnName, sortDefinition.getSortDir().getValue());
		}
	}

	// ---------------------------------------------------------------------------
	// PRIVATE methods
	private ReportElementHandle findCorrespondingFilterContainer()
	{
		// Returns the nearest listing, group or extended item among the item and its containers,
		// or null. Callers only check it for null.
		ReportElementHandle ret = null;
		DesignElementHandle curItem = dataItemHandle;
		while (curItem != null)
		{
			if (curItem instanceof ReportElementHandle)
			{
				boolean filterableContainer = isFilterableContainer((ReportElementHandle)curItem);
				if (filterableContainer)
				{
					ret = (ReportElementHandle)curItem;
					break;
				}
			}
			curItem = curItem.getContainer();
		}
		return ret;
	}

	public String getAlignment()
	{
		// Returns the raw "textAlign" value cast to String.
		return (String)dataItemHandle.getProperty("textAlign");
	}

	private Map<String, TableBoundDataColumn> getBoundDataColumnMap(
			List<IIVColumnBinding> columnBinding)
	{
		// Maps each binding name to a column description whose pattern comes from this item's
		// format property for that binding's type. A repeated name overwrites the earlier entry,
		// and the map is returned unmodifiable.
		Map<String, TableBoundDataColumn> columnMap = new HashMap<String, TableBoundDataColumn>();
		for (final Iterator<IIVColumnBinding> iterator = columnBinding.iterator(); iterator.hasNext();)
		{
			IIVColumnBinding binding = iterator.next();
			TableBoundDataColumn dataColumn = new TableBoundDataColumn(binding.getName(), binding
					.getExpression(), binding.getDataType());
			dataColumn.setPattern(getFormatPattern(binding.getDataTypeCode()));
			columnMap.put(binding.getName(), dataColumn);
		}
		return Collections.unmodifiableMap(columnMap);
	}

	private String getFormatPattern(int dataTypeCode)
	{
		if (dataItemHandle == null)
			return null;
		String formatType = null;
		// data type codes as in java.sql.Types
		switch (dataTypeCode)
		{
			case Types.OTHER:
				formatType = "stringFormat";
				break;
			case Types.DATE:
				formatType = "dateFormat";
				break;
			case Types.TIME:
				formatType = "timeFormat";
				break;
			case Types.TIMESTAMP:
				formatType = "dateTimeFormat";
				break;
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.FLOAT:
				formatType = "numberFormat";
				break;
			default:
				formatType = "stringFormat";
				break;
		}
		PropertyHandle propHandle = dataItemHandle.getPropertyHandle(formatType);
		if (propHandle != null && propHandle.getValue() != null)
		{
			FormatValue format = (FormatValue)propHandle.getValue();
			String pattern = format.getPattern();
			// For currency patterns with a quote right after a decimal point past index 0, every
			// single quote is removed; for example "#0.'0'" becomes "#0.0".
			if ("Currency".equals(format.getCategory()) && pattern != null
					&& pattern.indexOf(".'") > 0)
			{
				pattern = pattern.replaceAll("'", "");
			}
			return pattern;
		}
		// A null handle, a missing property or an unset value gives no pattern.
		return null;
	}

	private int getNumberHighlightRules(PropertyHandle propertyHandle)
	{
		// Counts by iterating the rule list; an empty list gives 0.
		Iterator<?> iter = propertyHandle.iterator();
		int count = 0;
		while (iter.hasNext())
		{
			iter.next();
			count++;
		}
		return count;
	}

	private boolean isDataTypeMismatch(String dataType, String bindingType)
	{
		// A null on either side never counts as a mismatch.
		if ((dataType == null) || (bindingType == null))
			return false;
		// INTEGER, FLOAT, DECIMAL don't match
		// DATE, DATE_TIME, TIME, and STRING
		if (dataType.equalsIgnoreCase("decimal")
				|| dataType.equalsIgnoreCase("float")
				|| dataType.equalsIgnoreCase("integer"))
		{
			if (bindingType.equalsIgnoreCase("date")
					|| bindingType.equalsIgnoreCase("date-time")
					|| bindingType.equalsIgnoreCase("time")
					|| bindingType.equalsIgnoreCase("string"))
			{
				return true;
			}
		}
		if (bindingType.equalsIgnoreCase("decimal")
				|| bindingType.equalsIgnoreCase("float")
				|| bindingType.equalsIgnoreCase("integer"))
		{
			if (dataType.equalsIgnoreCase("date")
					|| dataType.equalsIgnoreCase("date-time")
					|| dataType.equalsIgnoreCase("time")
					|| dataType.equalsIgnoreCase("string"))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isFilterableContainer(ReportElementHandle curItem)
	{
		// Listings, groups and any extended item qualify.
		if ((curItem instanceof ListingHandle) || (curItem instanceof GroupHandle)
				|| (curItem instanceof ExtendedItemHandle))
			return true;
		return false;
	}
}
