/*
 * Reads and writes column aggregations in a BIRT report design. An instance works in one of two
 * modes: built from an AggregateDefinition plus a TableHandle, it creates new aggregation bindings
 * and cell contents; built from an existing grid or data item handle, it rebuilds the definition
 * from what the design already holds. On the create path, create checks for bindings that depend
 * on this one. It then either reuses a matching binding through update and seekBinding, or builds
 * a new ComputedColumn in composeBinding. Both paths end in composeContents, which places a data
 * item, and optionally a label, into a cell. The readers hasLabel, getLabel and getDataItem rely
 * on the grid layout that composeContents writes: label in cell (1,1), data item in (1,2), or the
 * data item alone in (1,1).
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.iv.IIVConstants;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVFont;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVDataItem;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.IVFont;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVCell;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

/**
 * One aggregation on a table column. It is compared by its definition fields rather than by
 * identity.
 */
public final class IVAggregation extends IVElement implements IIVAggregation {
	/**
	 * Starting factor of the product that hashCode builds.
	 */
	public static final int SEED = 23;
	/**
	 * Prefix of generated binding names, giving names such as "aggregation_SUM_amount".
	 */
	private static final String AGGREGATION_NAME_PREFIX = "aggregation_";
	/**
	 * Set only by the handle constructor and null in definition mode. It holds either a GridHandle
	 * laid out by composeContents or a bare DataItemHandle.
	 */
	private final DesignElementHandle elementHandle;
	private final AggregateDefinition definition;
	/**
	 * Null in handle mode. In that mode composeBinding returns null and no new binding can be
	 * added.
	 */
	private final TableHandle tableHandle;
	/**
	 * In handle mode this is the name of the data item's own binding, not a data set column.
	 */
	private final String aggregateOnResultSetColumnName;
	/**
	 * Maps upper-case function keys to the help text set on generated data items. A function
	 * missing from the map, such as QUARTILE, gets a null help text.
	 */
	private static Map<String, String> functions = new HashMap<String, String>();

	static {
		functions.put("FIRST", "First");
		functions.put("LAST", "Last");
		functions.put("MAX", "Max");
		functions.put("MIN", "Min");
		functions.put("COUNT", "Count");
		functions.put("COUNTDISTINCT", "Count Value");
		functions.put("COUNTDISTINCT", "Count Value");
		functions.put("SUM", "Sum");
		functions.put("MODE", "Mode");
		functions.put("MEDIAN", "Median");
		functions.put("AVE", "Average");
		functions.put("STDDEV", "Standard Deviation");
		functions.put("VARIANCE", "Variance");
		functions.put("WEIGHTEDAVE", "Weighted Average");
	}

	/**
	 * Definition mode. Because elementHandle is null, getDataItem, getLabel and getColumBinding
	 * return null until the design is read back.
	 */
	public IVAggregation(AggregateDefinition definition, TableHandle tableHandle,
			String aggregateOnResultSetColumnName) {
		super(null);
		this.definition = definition;
		this.tableHandle = tableHandle;
		this.aggregateOnResultSetColumnName = aggregateOnResultSetColumnName;
		this.elementHandle = null;
	}

	/**
	 * Handle mode. The handle must lead to a data item with a binding, because the binding name is
	 * read at once without a null check.
	 */
	public IVAggregation(DesignElementHandle handle) {
		super(null);
		this.tableHandle = null;
		this.elementHandle = handle;
		this.aggregateOnResultSetColumnName = this.getColumBinding().getName();
		AggregateDefinition def = null;
		if (this.aggregateOnResultSetColumnName != null) {
			def = new AggregateDefinition();
			// The function parameter is the text after the binding name's last underscore, so
			// "aggregation_QUARTILE_amount_3" gives "3".
			def.setFunc(getAggregationFunctionName());
			def.setFunctionParameter(getAggregationFunctionParam());

			// A binding that aggregates on a group turns into an enabled subtotal setting for that
			// group name.
			String groupName = getAggregateOn();
			if (groupName != null) {
				AggregateSetting setting = new AggregateSetting(Boolean.valueOf(true), Boolean.valueOf(true), null);

				setting.setGroupName(groupName);
				def.setSubTotal(setting);
			}

			// Left unset when the data item has no IV_AGGREGATION_POSITION property.
			Integer pos = getUIPosition();
			if (pos != null) {
				def.setUIPosition(pos);
			}
			// Label text and font come from the label in the grid's first cell.
			if (getLabel() != null) {
				def.setLabel(getLabel().getLabelHandle().getDisplayText());
				def.setLabelFont(getLabel().getIVFont().getFont());
			}
			// Marks the definition as shared when any other binding's expression contains this
			// binding's name as a substring. For example, binding "aggregation_SUM_x" is shared if
			// another binding's expression reads row["aggregation_SUM_x"]*2.
			List<IIVColumnBinding> bindings = getDataItem().getTable().getColumnBindings();
			List<String> list = new ArrayList<String>();
			for (IIVColumnBinding elementIVColumnBinding : bindings) {
				if (!this.aggregateOnResultSetColumnName.equalsIgnoreCase(elementIVColumnBinding.getName())) {
					if (elementIVColumnBinding.getExpression() != null) {
						if (elementIVColumnBinding.getExpression().indexOf(this.aggregateOnResultSetColumnName) != -1) {
							list.add(elementIVColumnBinding.getName());
						}
					}
				}
			}
			if (list.size() > 0)
				def.setShared(true);
			else
				def.setShared(false);
		}
		// The definition stays null when the binding has no name.
		this.definition = def;
	}

	/**
	 * Adds the column without the force flag first. If the returned handle carries a different
	 * name, the table handed back an existing binding rather than the new one. The column is then
	 * renamed to a name that StructureFactory.newComputedColumn produces for this table, and added
	 * again with the force flag set.
	 */
	private IIVColumnBinding addColumnBinding(ComputedColumn column) throws IVExecutionException {
		ComputedColumnHandle handle = null;
		try {
			handle = tableHandle.addColumnBinding(column, false);
			if (!handle.getName().equalsIgnoreCase(column.getName())) {
				String columnBindingName = column.getName();
				while (true) {
					column.setName(StructureFactory.newComputedColumn(tableHandle, columnBindingName).getName());

					handle = tableHandle.addColumnBinding(column, true);
					break;

				}

			}

		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		// Wraps the resulting handle together with the table's data set.
		return new IVColumnBinding(designHandle, tableHandle.getDataSet(), handle);
	}

	/**
	 * Two disabled settings match whatever their group or footer flag. Enabled settings match when
	 * both have no group and the same footer flag, or when the group names are equal ignoring case
	 * and the footer flags are equal. A null group on one side against a named group on the other
	 * gives false.
	 */
	private boolean compareAggreSetting(AggregateSetting as1, AggregateSetting as2) {
		if ((as1.getEnable() == false) && (as2.getEnable() == false))
			return true;
		if ((as1.getEnable() == true) && (as2.getEnable() == true)) {
			if ((as1.getGroupName() == null) && (as2.getGroupName() == null)
					&& (as1.getShowInFooter() == as2.getShowInFooter()))
				return true;
			if ((as1.getGroupName() != null) && (as1.getGroupName().equalsIgnoreCase(as2.getGroupName()))
					&& (as1.getShowInFooter().equals(as2.getShowInFooter())))
				return true;
		}
		return false;
	}

	/**
	 * A null first label matches a null or blank second label. Otherwise the labels must be equal
	 * ignoring case, and the fonts must be either both absent or equal through IVFont.equals
	 * against the second font.
	 */
	private boolean compareLabel(AggregateDefinition ad1, AggregateDefinition ad2) {
		if (ad1.getLabel() == null) {
			if ((ad2.getLabel() == null) || (ad2.getLabel().trim().length() == 0))
				return true;

		} else if ((ad1.getLabel() != null) && (ad1.getLabel().equalsIgnoreCase(ad2.getLabel()))) {
			IVFont f1 = null;
			IVFont f2 = null;
			if (ad1.getLabelFont() != null)
				f1 = new IVFont(ad1.getLabelFont());
			if (ad2.getLabelFont() != null)
				f2 = new IVFont(ad2.getLabelFont());
			if ((f1 == null) && (f2 == null))
				return true;
			if ((f1 != null) && (f2 != null) && (f1.equals(f2.getFont())))
				return true;
		}
		return false;
	}

	/**
	 * Builds the ComputedColumn for this aggregation and adds it to the table. It returns null
	 * when there is no table handle or no function name, or when WEIGHTEDAVE has no parameter or
	 * names an unknown binding.
	 */
	private IIVColumnBinding composeBinding(IIVColumn column, IIVGroup group) throws IVExecutionException {
		if (tableHandle == null)
			return null;
		String dataType1 = null;
		String expression = null;
		String parameter = null;
		String funcParam = this.definition.getFunctionParameter();
		String funcName = this.definition.getFunc();
		if ((funcName == null) || (funcName.trim().length() <= 0))
			return null;
		// Picks the expression being aggregated. In a summary table, a data set column with the
		// aggregate-on name is used as a data field with its type; otherwise that name is treated
		// as a binding. Outside summary tables it is always a binding reference. With no
		// aggregate-on name, the column's own result set expression and type are used.
		if (this.aggregateOnResultSetColumnName != null) {
			if (column.getTable().getTableHandle().isSummaryTable()) {
				expression = JSExpressionUtil.dataField2Expression(this.aggregateOnResultSetColumnName);

				IIVDataSetColumn dsColumn = column.getTable().getDataSet()
						.getBinding(this.aggregateOnResultSetColumnName);
				if (dsColumn != null)
					dataType1 = dsColumn.getDataType();
				else {
					expression = JSExpressionUtil.bindingName2AggrExpression(this.aggregateOnResultSetColumnName);

					IIVColumnBinding cb = column.getTable()
							.getColumnBinding(this.aggregateOnResultSetColumnName);
					if (cb != null)
						dataType1 = cb.getDataType();
				}
			} else {
				expression = JSExpressionUtil.bindingName2AggrExpression(this.aggregateOnResultSetColumnName);
				IIVColumnBinding cb = column.getTable()
						.getColumnBinding(this.aggregateOnResultSetColumnName);
				if (cb != null)
					dataType1 = cb.getDataType();
			}
		} else {
			expression = column.getResultSetColumnExpression();
			dataType1 = column.getDataType();
		}
		// Result type override: COUNT and COUNTDISTINCT give integer, and VARIANCE, STDDEV and AVE
		// give float. QUARTILE keeps the source type but passes its parameter as the "quart"
		// argument. Other functions keep the source type.
		if ((funcName.equalsIgnoreCase("COUNT")) || (funcName.equalsIgnoreCase("COUNTDISTINCT")))
			dataType1 = "integer";
		else if ((funcName.equalsIgnoreCase("VARIANCE")) || (funcName.equalsIgnoreCase("STDDEV")))
			dataType1 = "float";
		else if (funcName.equalsIgnoreCase("QUARTILE"))
			parameter = funcParam;
		else if (funcName.equalsIgnoreCase("AVE"))
			dataType1 = "float";
		String optExpression = null;
		// For example, SUM on "amount" gives "SUM(amount)"; with group "region" it becomes
		// "SUM(amount)On region".
		String displayName = funcName + "(" + (this.aggregateOnResultSetColumnName != null ? this.aggregateOnResultSetColumnName : column.getResultSetColumnName()) + ")";

		if (funcName.equalsIgnoreCase("WEIGHTEDAVE")) {
			if (funcParam == null)
				return null;
			IIVColumnBinding tmp = column.getTable().getColumnBinding(funcParam);
			if (tmp == null)
				return null;
			optExpression = tmp.getExpression();
			displayName = displayName + "On " + tmp.getName();
		}
		if (group != null) {
			displayName = displayName + "On " + group.getResultSetColumnName();
		}
		// The name comes from createAggregationBindingName, based on the aggregate-on name when
		// there is one, otherwise on the column name.
		ComputedColumn bindingColumn = StructureFactory.newComputedColumn(tableHandle,createAggregationBindingName(this.aggregateOnResultSetColumnName != null ? this.aggregateOnResultSetColumnName: column.getName(), this.definition, column.getTable(),group));

		bindingColumn.setDisplayName(displayName);
		if (group != null) {
			// Aggregating on the group name limits the aggregation's scope to that group.
			bindingColumn.setAggregateOn(group.getName());
		}
		AggregationArgument argu1 = new AggregationArgument();
		argu1.setName("Expression");
		argu1.setValue(expression);
		bindingColumn.addArgument(argu1);
		bindingColumn.setAggregateFunction(funcName);
		bindingColumn.setDataType(dataType1);
		// The weight argument keeps the weight binding's expression and tags it "bre" or
		// "javascript", matching how that binding is written.
		if (optExpression != null) {
			IIVColumnBinding tmp = column.getTable().getColumnBinding(funcParam);

			AggregationArgument argu2 = new AggregationArgument();
			argu2.setName("weight");
			if (tmp.isBREExpression())
				argu2.setExpressionProperty("value", new Expression(optExpression, "bre"));
			else
				argu2.setExpressionProperty("value", new Expression(optExpression, "javascript"));
			bindingColumn.addArgument(argu2);
		}
		if (parameter != null) {
			AggregationArgument argu3 = new AggregationArgument();
			argu3.setName("quart");
			argu3.setValue(parameter);
			bindingColumn.addArgument(argu3);
		}
		// The binding may be stored under a different name than bindingColumn requested; see
		// addColumnBinding.
		return addColumnBinding(bindingColumn);
	}

	/**
	 * Produces "aggregation_" + function + "_" + base. WEIGHTEDAVE appends the weight binding name
	 * and QUARTILE appends its parameter, and a group name is appended except in summary tables.
	 * For example, SUM on "amount" grouped by "g1" in a detail table gives
	 * "aggregation_SUM_amount_g1". It returns null when WEIGHTEDAVE or QUARTILE lacks its
	 * parameter, or when the weight binding is not found.
	 */
	public static String createAggregationBindingName(String baseColumn,
			AggregateDefinition definition, IIVTable table, IIVGroup group) {
		String funcParameter = definition.getFunctionParameter();
		String funcName = definition.getFunc();
		String dataType = null;
		String newName = AGGREGATION_NAME_PREFIX + funcName + '_'
				+ baseColumn;
		if ((funcName.equalsIgnoreCase("COUNT"))
				|| (funcName.equalsIgnoreCase("COUNTDISTINCT"))) {
			dataType = "integer";
		} else if (funcName.equalsIgnoreCase("VARIANCE")) {
			dataType = "float";
		} else if (funcName.equalsIgnoreCase("WEIGHTEDAVE")) {
			if (funcParameter == null) {
				return null;
			}
			IIVColumnBinding tmp = table.getColumnBinding(funcParameter);
			if (tmp == null)
				return null;
			newName = newName + '_' + tmp.getName();
		} else if (funcName.equalsIgnoreCase("QUARTILE")) {
			if (funcParameter == null) {
				return null;
			}
			newName = newName + '_' + funcParameter;
		}
		// Summary tables leave out the group suffix, so their names do not depend on the group.
		if ((group != null) && (!table.getTableHandle().isSummaryTable())) {
			newName = newName + "_" + group.getName();
		}
		return newName;
	}

	/**
	 * Places the binding into the cell. A null binding, for example from a failed composeBinding
	 * or seekBinding, leaves the cell untouched.
	 */
	private void composeContents(IIVColumn column, IIVGroup group,
			CellHandle cell, IIVColumnBinding newBinding)
			throws IVExecutionException {
		if (newBinding == null) {
			return;
		}
		// In detail tables the group is sorted by the new aggregation value, using the
		// definition's sort direction.
		if ((group != null) && (!column.getTable().getTableHandle().isSummaryTable())) {
			group.sort(JSExpressionUtil.bindingName2Expression(newBinding
					.getName()), this.definition.getSortDir());
		}
		DataItemHandle newHandle = null;

		// Summary tables get a single bare data item that replaces the cell's contents, with no
		// grid and no help text.
		if (column.getTable().getTableHandle().isSummaryTable()) {
			try {
				newHandle = cell.getElementFactory().newDataItem(null);

				// The user property is declared before it is set; the position defaults to 0 and
				// is read back by getUIPosition.
				if (newHandle.getUserPropertyDefnHandle("IV_AGGREGATION_POSITION") == null) {
					UserPropertyDefn userDefn = new UserPropertyDefn();
					userDefn.setName("IV_AGGREGATION_POSITION");
					newHandle.addUserPropertyDefn(userDefn);
				}
				newHandle.setProperty(
						"IV_AGGREGATION_POSITION",
						getPosition() == null ? Integer.valueOf(0) : getPosition());
				newHandle.setResultSetColumn(newBinding.getName());
				cell.clearContents(CellHandle.CONTENT_SLOT);
				cell.addElement(newHandle, CellHandle.CONTENT_SLOT);
			} catch (SemanticException e) {
				throw new IVExecutionException(e);
			}
		} else {
			GridHandle grid;
			CellHandle labelCell;
			LabelHandle label;
			// With a non-blank label, a two-column grid is built with each column at 50%: label in
			// (1,1) and data item in (1,2). This is the layout that hasLabel and getDataItem
			// expect.
			if ((getInputLabel() != null)
					&& (getInputLabel().trim().length() > 0)) {
				grid = cell.getElementFactory().newGridItem(null, 2, 1);

				try {
					for (int i = 0; i < grid.getColumnCount(); i++) {
						((ColumnHandle) grid.getColumns().get(i)).setProperty("width", "50%");
					}

					if (!column.getTable().getTableHandle().isSummaryTable()) {
						labelCell = grid.getCell(1, 1);
						label = cell.getElementFactory().newLabel(null);
						label.setText(getInputLabel());
						
						//获取label的相关字体信息
						IIVFont ivFont = new IVFont(getLabelFont());
						IVLabel ivLabel = new IVLabel(this.designHandle, label);
						ivLabel.setFont(ivFont.getFont());
						
						// Lets long label text wrap inside its half-width cell.
						label.setProperty("whiteSpace", "normal");
						labelCell.addElement(label, CellHandle.CONTENT_SLOT);
					}
					CellHandle textCell = grid.getCell(1, 2);
					newHandle = cell.getElementFactory().newDataItem(null);

					if (newHandle
							.getUserPropertyDefnHandle("IV_AGGREGATION_POSITION") == null) {
						UserPropertyDefn userDefn = new UserPropertyDefn();
						userDefn.setName("IV_AGGREGATION_POSITION");
						newHandle.addUserPropertyDefn(userDefn);
					}

					newHandle.setProperty(
							"IV_AGGREGATION_POSITION",
							getPosition() == null ? Integer.valueOf(0)
									: getPosition());
					newHandle.setResultSetColumn(newBinding.getName());
					newHandle.setHelpText(functions.get(this.definition
							.getFunc().toUpperCase()));
					// Only the grid cell is cleared; the grid itself is appended to the target
					// cell's content slot.
					textCell.clearContents(CellHandle.CONTENT_SLOT);
					textCell.addElement(newHandle, CellHandle.CONTENT_SLOT);
					cell.addElement(grid, CellHandle.CONTENT_SLOT);
				} catch (SemanticException e) {
					throw new IVExecutionException(e);
				}
			} else {
				// Without a label, the data item sits alone in (1,1), so hasLabel later returns
				// false for this grid.
				grid = cell.getElementFactory().newGridItem(null, 1, 1);

				try {
					CellHandle textCell = grid.getCell(1, 1);
					newHandle = cell.getElementFactory().newDataItem(null);

					if (newHandle
							.getUserPropertyDefnHandle("IV_AGGREGATION_POSITION") == null) {
						UserPropertyDefn userDefn = new UserPropertyDefn();
						userDefn.setName("IV_AGGREGATION_POSITION");
						newHandle.addUserPropertyDefn(userDefn);
					}

					newHandle.setProperty(
							"IV_AGGREGATION_POSITION",
							getPosition() == null ? Integer.valueOf(0)
									: getPosition());
					newHandle.setResultSetColumn(newBinding.getName());
					newHandle.setHelpText(functions.get(this.definition
							.getFunc().toUpperCase()));
					textCell.clearContents(CellHandle.CONTENT_SLOT);
					textCell.addElement(newHandle, CellHandle.CONTENT_SLOT);
					cell.addElement(grid, CellHandle.CONTENT_SLOT);
				} catch (SemanticException e) {
					throw new IVExecutionException(e);
				}
			}
		}
	}

	/**
	 * When other bindings already reference this aggregation's binding, the existing binding is
	 * reused through update instead of a new one being added. The dependency list is empty when no
	 * binding can be found.
	 */
	public void create(IIVColumn column, IIVGroup group, CellHandle cell)
			throws IVExecutionException {
		List<String> dependency = getBindingDependency(group);
		if (dependency.size() > 0)
			update(column, group, cell);
		else
			composeContents(column, group, cell, composeBinding(column, group));
	}

	/**
	 * Needs handle mode, since the binding comes from the wrapped data item. The group sort keyed
	 * on the binding's expression is removed before the binding itself is deleted, and the cell's
	 * content is deleted last.
	 */
	public void delete(IIVTable table, IIVCell cell) throws IVExecutionException {
		IIVColumnBinding columBinding = getColumBinding();
		String expr = JSExpressionUtil
				.bindingName2Expression(columBinding.getName());
		String aggregateOnResultSetColumnName = columBinding.getAggregateOn();
		if (aggregateOnResultSetColumnName != null) {
			IIVGroup group = table.getGroupByName(aggregateOnResultSetColumnName);
			group.removeSort(expr);
		}
		columBinding.delete();
		if (cell != null)
			cell.deleteContent();
	}

	/**
	 * Compares against an AggregateDefinition, not against another IVAggregation. It matches when
	 * the definition itself equals obj, or when function and parameter match ignoring case, sort
	 * directions match (null here counts the same as "none" there), both total settings match, and
	 * labels and fonts match.
	 */
	public boolean equals(Object obj) {
		if (this.definition.equals(obj)) {
			return true;
		}
		if (!(obj instanceof AggregateDefinition))
			return false;
		return (this.definition
				.getFunc()
				.equalsIgnoreCase(
						((AggregateDefinition) obj).getFunc()))
				&& StringUtils.equalsIgnoreCase(
						this.definition.getFunctionParameter(),
						((AggregateDefinition) obj).getFunctionParameter())
				&& (((this.definition.getSortDir() == null) && ("none"
						.equalsIgnoreCase(((AggregateDefinition) obj)
								.getSortDir())))
				|| (((AggregateDefinition) obj).getSortDir()
						.equalsIgnoreCase(this.definition.getSortDir())))
				&& (compareAggreSetting(this.definition.getGrandTotal(),
						((AggregateDefinition) obj).getGrandTotal()))
				&& (compareAggreSetting(this.definition.getSubTotal(),
						((AggregateDefinition) obj).getSubTotal()))
				&& (compareLabel(this.definition, (AggregateDefinition) obj));
	}

	/**
	 * Finds the data item the same way getDataItem does, and returns the group name its binding
	 * aggregates on. It returns null for other handle types or when no data item is found.
	 */
	public String getAggregateOn() {
		String aggOn = null;

		if ((this.elementHandle instanceof GridHandle)) {
			Object eleHandle = null;
			if (hasLabel()) {
				eleHandle = ((GridHandle) this.elementHandle).getCell(1, 2);
			} else {
				eleHandle = ((GridHandle) this.elementHandle).getCell(1, 1);
			}
			if (eleHandle != null) {
				eleHandle = ((CellHandle) eleHandle)
						.getContent().get(0);
				if ((eleHandle instanceof DataItemHandle)) {
					IIVDataItem dataItem = new IVDataItem(this.designHandle,(DataItemHandle) eleHandle);

					IIVColumnBinding columBinding = dataItem.getColumnBinding();
					aggOn = columBinding.getAggregateOn();
				}
			}
		} else if ((this.elementHandle instanceof DataItemHandle)) {
			IIVColumnBinding bh = new IVDataItem(this.designHandle,(DataItemHandle) this.elementHandle).getColumnBinding();
			aggOn = bh.getAggregateOn();
		}
		return aggOn;
	}

	/**
	 * Same navigation as getAggregateOn, returning the binding's aggregation function instead.
	 */
	private String getAggregationFunctionName() {
		String name = null;
		if ((this.elementHandle instanceof GridHandle)) {
			Object eleHandle = null;
			if (hasLabel()) {
				eleHandle = ((GridHandle) this.elementHandle).getCell(1, 2);
			} else {
				eleHandle = ((GridHandle) this.elementHandle).getCell(1, 1);
			}
			if (eleHandle != null) {
				eleHandle = ((CellHandle) eleHandle)
						.getContent().get(0);
				if ((eleHandle instanceof DataItemHandle)) {
					IIVDataItem dataItem = new IVDataItem(this.designHandle,(DataItemHandle) eleHandle);
					IIVColumnBinding columBinding = dataItem.getColumnBinding();
					name = columBinding.getAggregationFunction();
				}
			}
		} else if ((this.elementHandle instanceof DataItemHandle)) {
			IIVColumnBinding bh = new IVDataItem(this.designHandle,(DataItemHandle) this.elementHandle).getColumnBinding();
			name = bh.getAggregationFunction();
		}
		return name;
	}

	/**
	 * If the name has no underscore, lastIndexOf gives -1 and the whole name is returned.
	 */
	private String getAggregationFunctionParam() {
		String name = this.aggregateOnResultSetColumnName;
		int index = name.lastIndexOf("_");
		return name.substring(index + 1);
	}

	/**
	 * Uses the data item's binding, or one found by seekBinding, and lists every other binding
	 * whose expression contains its name as a case-sensitive substring.
	 */
	public List<String> getBindingDependency(IIVGroup group) {
		IIVColumnBinding binding = getColumBinding();
		if (binding == null) {
			binding = seekBinding(group);
		}
		if (binding == null) {
			// The shared empty list is immutable, so callers must not add to it.
			return Collections.EMPTY_LIST;
		}
		String bindingName = binding.getName();
		IIVDataItem item = getDataItem();
		IIVTable table = null;
		// In definition mode there is no data item, so the table is wrapped from tableHandle.
		if (item == null)
			table = new IVTable(this.designHandle, this.tableHandle);
		else
			table = item.getTable();
		List<IIVColumnBinding> columnBindings = table.getColumnBindings();
		List<String> dependency = new ArrayList<String>();

		for (IIVColumnBinding binding2 : columnBindings)
			if (!bindingName.equalsIgnoreCase(binding2.getName())) {
				if (binding2.getExpression() != null) {
					if (binding2.getExpression().indexOf(bindingName) != -1) {
						dependency.add(binding2.getName());
					}
				}
			}
		return dependency;
	}

	public IIVColumnBinding getColumBinding() {
		IIVDataItem item = getDataItem();
		if (item == null) {
			return null;
		}
		return item.getColumnBinding();
	}

	public IIVDataItem getDataItem() {
		if (hasLabel()) {
			return getDataItem(2);
		}
		return getDataItem(1);
	}

	/**
	 * The index selects the column within the grid's first row; a bare data item handle ignores
	 * the index.
	 */
	private IIVDataItem getDataItem(int index) {
		if (this.elementHandle == null) {
			return null;
		}
		if ((this.elementHandle instanceof DataItemHandle)) {
			return new IVDataItem(this.designHandle,
					(DataItemHandle) this.elementHandle);
		}
		if (!(this.elementHandle instanceof GridHandle)) {
			return null;
		}
		CellHandle cell = ((GridHandle) this.elementHandle).getCell(1, index);
		if (cell == null) {
			return null;
		}
		SlotHandle slot = cell.getContent();
		if ((slot == null) || (slot.getCount() == 0)) {
			return null;
		}
		DesignElementHandle itemHandle = slot.get(0);
		if (!(itemHandle instanceof DataItemHandle)) {
			return null;
		}
		return new IVDataItem(this.designHandle, (DataItemHandle) itemHandle);
	}

	public AggregateDefinition getDefinition() {
		return this.definition;
	}

	public String getElementTypeString() {
		return "AGGREGATION";
	}

	/**
	 * The last entry of the constant table whose first element equals the function name, compared
	 * case-sensitively, supplies a resource key. Without a match, the function name itself is used
	 * as the key in the Dialog bundle.
	 */
	public String getFunctionLabel() {
		String name = this.definition.getFunc();
		String result = name;
		for (int i = 0; i < IIVConstants.Aggregation_function_Label.length; i++) {
			String[] a = IIVConstants.Aggregation_function_Label[i];
			if (name.compareTo(a[0]) == 0) {
				result = a[1];
			}
		}
		return IVResources.getString("com.obvivio.iv.resource.Dialog", result);
	}

	public String getFunctionName() {
		return this.definition.getFunc();
	}

	public String getFunctionParameter() {
		return this.definition.getFunctionParameter();
	}

	/**
	 * Null-safe because the handle constructor can leave the definition null.
	 */
	public String getInputLabel() {
		return this.definition == null ? null : this.definition.getLabel();
	}

	/**
	 * A label exists only as the first element in grid cell (1,1).
	 */
	public IIVLabel getLabel() {
		if (this.elementHandle == null) {
			return null;
		}
		if (!(this.elementHandle instanceof GridHandle)) {
			return null;
		}
		CellHandle cell = ((GridHandle) this.elementHandle).getCell(1, 1);
		if (cell == null) {
			return null;
		}
		SlotHandle slot = cell.getContent();
		if ((slot == null) || (slot.getCount() == 0)) {
			return null;
		}
		DesignElementHandle itemHandle = slot.get(0);
		if (!(itemHandle instanceof LabelHandle)) {
			return null;
		}
		return new IVLabel(this.designHandle, (LabelHandle) itemHandle);
	}

	public Font getLabelFont() {
		return this.definition == null ? null : this.definition.getLabelFont();
	}

	public Integer getPosition() {
		return this.definition.getUIPosition();
	}

	/**
	 * For example, this gives "ivAg.SUM", "ivAg.QUARTILE.3" or "ivAg.WEIGHTEDAVE.__weightParam_w";
	 * the WEIGHTEDAVE check is case-sensitive.
	 */
	public String getRowType() {
		String funName = this.definition.getFunc();
		if (this.definition.getFunctionParameter() != null) {
			if ("WEIGHTEDAVE".equals(this.definition.getFunc())) {
				funName = funName + "." + "__weightParam_" + this.definition.getFunctionParameter();
			} else
				funName = funName + "." + this.definition.getFunctionParameter();
		}
		return "ivAg." + funName;
	}

	public String getSortOrder() {
		return this.definition.getSortDir();
	}

	/**
	 * Returns 0 when there is no data item, null when the property is unset, and otherwise the
	 * stored text parsed as an integer. Integer.valueOf throws NumberFormatException on
	 * non-numeric text.
	 */
	private Integer getUIPosition() {
		IIVDataItem dataItem = getDataItem();
		if (dataItem == null) {
			return Integer.valueOf(0);
		}
		String value = (String) dataItem
				.getUserPropertyValue("IV_AGGREGATION_POSITION");
		if (value == null) {
			return null;
		}
		return Integer.valueOf(value);
	}

	/**
	 * Multiplies the hashes of the normalized fields by distinct factors; int overflow simply
	 * wraps. Blank labels, blank or "none" sort directions, and the details of disabled settings
	 * are skipped, in line with equals.
	 */
	public int hashCode() {
		int result = SEED;
		result = result
				* this.definition.getFunc().toUpperCase().hashCode() * 10;
		if (this.definition.getFunctionParameter() != null) {
			result = result
					* this.definition.getFunctionParameter().toUpperCase()
							.hashCode() * 9;
		}
		if ((this.definition.getLabel() != null)
				&& (this.definition.getLabel().trim().length() > 0)) {
			result = result * this.definition.getLabel().hashCode() * 8;
		}
		if ((this.definition.getSortDir() != null)
				&& (this.definition.getSortDir().trim().length() > 0)
				&& (!"none".equalsIgnoreCase(this.definition.getSortDir()))) {
			result = result * this.definition.getSortDir().toUpperCase().hashCode() * 7;
		}
		result = result
				* this.definition.getGrandTotal().getEnable().hashCode() * 6;
		if (this.definition.getGrandTotal().getEnable()) {
			result = result
					* this.definition.getGrandTotal().getShowInFooter()
							.hashCode() * 5;
		}
		result = result
				* this.definition.getSubTotal().getEnable().hashCode() * 4;
		if (this.definition.getSubTotal().getEnable()) {
			if ((this.definition.getSubTotal().getGroupName() != null) && (this.definition.getSubTotal().getGroupName()
							.trim().length() > 0)) {
				result = result
						* this.definition.getSubTotal().getGroupName()
								.toUpperCase().hashCode() * 3;
			}
			result = result
					* this.definition.getSubTotal().getShowInFooter()
							.hashCode() * 2;
		}
		if (this.definition.getLabelFont() != null)
			result *= new IVFont(this.definition.getLabelFont()).hashCode();
		return result;
	}

	/**
	 * A grid counts as having a label unless cell (1,1) holds a data item, and a missing cell also
	 * counts as labelled. A bare data item has no label.
	 */
	private boolean hasLabel() {
		if (this.elementHandle == null)
			return false;
		if ((this.elementHandle instanceof GridHandle)) {
			CellHandle cell = ((GridHandle) this.elementHandle).getCell(1, 1);
			if ((cell != null)
					&& ((cell.getContent().get(0) instanceof DataItemHandle))) {
				return false;
			}
			return true;
		}
		if ((this.elementHandle instanceof DataItemHandle))
			return false;
		return true;
	}

	/**
	 * Scans the table's available bindings for one that has an aggregation function equal to the
	 * definition's, ignoring case, and an expression containing the aggregate-on name. With no
	 * group, only bindings without an aggregate-on qualify. With a group, the binding's
	 * aggregate-on must equal the definition's subtotal group name, not the name of the group
	 * argument. The first match wins, and null means none.
	 */
	private IIVColumnBinding seekBinding(IIVGroup group) {
		IVColumnBinding result = null;
		Iterator iterator = getAvailableBindings(tableHandle);
		while ((iterator != null) && (iterator.hasNext())) {
			IVColumnBinding curColumnBinding = new IVColumnBinding(this.designHandle, tableHandle.getDataSet(),
							(ComputedColumnHandle) iterator.next());

			if (curColumnBinding.getAggregationFunction() == null)
				continue;
			String curBindingExpr = curColumnBinding.getExpression();
			if (curBindingExpr == null) {
				curBindingExpr = curColumnBinding.getExpression();
			}

			if ((curBindingExpr != null)
					&& (curBindingExpr.indexOf(this.aggregateOnResultSetColumnName) != -1)
					&& (this.definition.getFunc().equalsIgnoreCase(
							curColumnBinding.getAggregationFunction()))) {
				if (group == null) {
					if (curColumnBinding.getAggregateOn() != null)
						continue;
					result = curColumnBinding;
					break;
				}
				if (this.definition.getSubTotal().getGroupName().equalsIgnoreCase(
						curColumnBinding.getAggregateOn())) {
					result = curColumnBinding;
					break;
				}

			}

		}

		return result;
	}

	/**
	 * A blank value defaults to right alignment, while the label is always left-aligned.
	 */
	public void setAlignment(String value) throws IVExecutionException {
		if ((value == null) || (value.trim().length() == 0)) {
			value = "right";
		}
		if (getLabel() != null) {
			getLabel().setAlignment("left");
		}
		if (getDataItem() != null)
			getDataItem().setAlignment(value);
	}

	public void setFormat(Format format) throws IVExecutionException {
		IIVDataItem dataItem = getDataItem();
		if (dataItem == null) {
			return;
		}
		IIVColumnBinding columnBinding = dataItem.getColumnBinding();
		if (columnBinding == null) {
			return;
		}
		String expression = columnBinding.getExpression();
		// The format is applied only to expressions starting with "Total." and not "Total.count",
		// so counts keep their default formatting.
		if ((expression != null) && (expression.startsWith("Total."))
				&& (!expression.startsWith("Total.count")))
			dataItem.setFormat(format);
	}

	/**
	 * Reuses a matching existing binding. If seekBinding finds none, composeContents returns
	 * without changing the cell.
	 */
	public void update(IIVColumn column, IIVGroup group, CellHandle cell)
			throws IVExecutionException {
		composeContents(column, group, cell, seekBinding(group));
	}
}
