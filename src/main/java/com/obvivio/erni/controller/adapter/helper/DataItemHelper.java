/*
 * Wraps a BIRT data item to collect the binding names it depends on, to copy or set its display
 * formats and map rules, and to remove highlight rules tied to hidden bindings. The binding names
 * come from its result set column, from the weight argument of certain aggregation columns, and
 * from its highlight rules. Highlight rules are read through getAllHighlightRule and converted to
 * BirtFilterCondition objects, and rules that fail to convert are skipped without notice. Binding
 * names are added to collections supplied by the caller.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

public class DataItemHelper extends HelperBase {
	private static Logger logger = Logger.getLogger(DataItemHelper.class.getName());
	
	/**
	 * The same data item as the base element handle, kept with its specific type.
	 */
	protected DataItemHandle itemHandle;

	public DataItemHelper(DataItemHandle itemHandle, ReportDesignHandle rptDesignHandle) {
		super(itemHandle, rptDesignHandle);	
		this.itemHandle = itemHandle;
	}

	/**
	 * Always adds the item's own result set column, even when it is null. If that column is found
	 * in tableBoundDataColumns and AggregationUtil.isiPortalAggregationColumn accepts it, the
	 * method also adds the single binding named by the column's "weight" argument. That name is
	 * parsed with BREExpressionUtil when the expression type is "bre" (any case) and with
	 * JSExpressionUtil otherwise.
	 */
	public void getAllBindingInResultSetColumn(Collection<String> collBindingNames, Map<String, TableBoundDataColumn> tableBoundDataColumns) {
		String sResult = this.itemHandle.getResultSetColumn();
		collBindingNames.add(sResult);

		TableBoundDataColumn tbdc = tableBoundDataColumns.get(sResult);
		if(tbdc != null && AggregationUtil.isiPortalAggregationColumn(sResult)) {
			Expression bindingExpr = AggregationUtil.getArgumentExpressionByName(tbdc, "weight");
			if((bindingExpr != null) && (bindingExpr.getStringExpression() != null)){
				String bindingName = null;
				try {
					if("bre".equalsIgnoreCase(bindingExpr.getType())) {
						bindingName = BREExpressionUtil.complexExpr2BindingName(bindingExpr.getStringExpression());
					}
					else {
						bindingName = JSExpressionUtil.complexExpr2BindingName(bindingExpr.getStringExpression());
					}
					if(bindingName != null) {
						collBindingNames.add(bindingName);
					}
				}
				catch(ExecutionException ee) {
					//Ignore this exception
				}
			}
		}
	}

	/**
	 * Collects the bindings used by the highlight rules of this data item.
	 * @param tableBoundDataColumns
	 * @param collBindingNames
	 */
	public void getAllBindingInHighlightRule(Map<String, TableBoundDataColumn> tableBoundDataColumns, Collection<String> collBindingNames) {
		// Adds every binding used by each highlight rule's filter condition. A rule that throws
		// ExecutionException during conversion adds nothing, and the remaining rules are still
		// processed.
		HighlightRuleHandle[] hlRuleHandles = getAllHighlightRule();
		for(int i = 0; i < hlRuleHandles.length; i++) {
			try {
				BirtFilterCondition filterCondition = BirtFilterCondition.highlightRule2BirtFilterCondition(tableBoundDataColumns, hlRuleHandles[i]);
				collBindingNames.addAll(filterCondition.getAllUsedBindings());
			}
			catch(ExecutionException cannotResolve) {
				;//simply ignore
			}
		}
	}

	/**
	 * Returns an empty array when the item has no highlightRules property handle. Otherwise it
	 * returns the rules in their stored order.
	 */
	public HighlightRuleHandle[] getAllHighlightRule() {
		List<HighlightRuleHandle> list = new ArrayList<HighlightRuleHandle> ();
		PropertyHandle hlRules = itemHandle.getPropertyHandle("highlightRules");
		if(hlRules == null)
			return new HighlightRuleHandle[0];
		Iterator it = hlRules.iterator();
		while(it.hasNext()) {
			HighlightRuleHandle rule = (HighlightRuleHandle)it.next();
			list.add(rule);
		}
		HighlightRuleHandle[] handles = new HighlightRuleHandle[list.size()];
		list.toArray(handles);
		return handles;
	}
	
	/**
	 * The date-time, number and string formats replace the target's values. Map rules are appended
	 * rather than replaced, so a target with 1 rule copied from a source with 2 ends up with 3.
	 */
	public void copyDataFormat(DataItemHandle dataItemHandle) throws SemanticException {
		PropertyHandle srcPH;
		PropertyHandle targetPH ;
		
		srcPH = dataItemHandle.getPropertyHandle("dateTimeFormat");
		targetPH = this.getElementHandle().getPropertyHandle("dateTimeFormat");
		targetPH.setValue(srcPH.getValue());
		
		srcPH = dataItemHandle.getPropertyHandle("numberFormat");
		targetPH = this.getElementHandle().getPropertyHandle("numberFormat");
		targetPH.setValue(srcPH.getValue());
		
		srcPH = dataItemHandle.getPropertyHandle("stringFormat");
		targetPH = this.getElementHandle().getPropertyHandle("stringFormat");
		targetPH.setValue(srcPH.getValue());
		
		srcPH = dataItemHandle.getPropertyHandle("mapRules");
		targetPH = this.getElementHandle().getPropertyHandle("mapRules");
		ArrayList srcMapRules;
		srcMapRules = srcPH.getListValue();
		if(srcMapRules != null) {
			for(Object mapRule : srcMapRules) {
				targetPH.addItem(mapRule);
			}
		}
	}

	/**
	 * On the boolean branch, any existing map rules are cleared and replaced by the rules that
	 * colFormat builds for this item's binding expression.
	 */
	public void setDataFormat(ColumnFormat colFormat) throws SemanticException {
		final String BOOLEAN_DATA_TYPE = "boolean";
		if(colFormat.getFormatType() == BOOLEAN_DATA_TYPE) {
			this.itemHandle.clearProperty("mapRules");
			MapRule[] rules = 
				colFormat.getBooleanMapRule(JSExpressionUtil.bindingName2Expression(itemHandle.getResultSetColumn()));
			PropertyHandle destMapRules = this.itemHandle.getPropertyHandle("mapRules");
			int i = 0;
			while(i < rules.length) {
				destMapRules.addItem(rules[i]);
				i++;
			}
		}
		// a format that sets none of the kinds (no format on its source) changes nothing
		else if(colFormat.getFormatType() != null) {
			// For the other branch, the format type is the name of the property to write. It is
			// cleared first, so a null format value leaves the property cleared.
			this.itemHandle.clearProperty(colFormat.getFormatType());
			if(colFormat.getFormatValue() != null)
				this.itemHandle.getPropertyHandle(colFormat.getFormatType()).setValue(colFormat.getFormatValue());
		}
	}

	/**
	 * This method removes the highlight rules whose filter conditions are
	 * cleared by the given hidden bindings.
	 */

	public void removeHighlightRule(Map<String, TableBoundDataColumn> table_bound_data_columns,
			Set<String> collHiddenBindings) {
		// Matching rules are collected first and dropped afterward, so every rule is converted
		// while the full original list is still present. A rule is dropped when clearFilter
		// returns true, and a failed drop is logged without stopping the others.
		HighlightRuleHandle[] rules = getAllHighlightRule();
		List<HighlightRuleHandle> list = new ArrayList<HighlightRuleHandle>();
		for(int i = 0; i < rules.length; i++) {
			try {
				BirtFilterCondition filterCondition = 
					BirtFilterCondition.highlightRule2BirtFilterCondition(
							table_bound_data_columns, rules[i]);
				if(filterCondition.clearFilter(collHiddenBindings, false))
					list.add(rules[i]);
			}
			catch(ExecutionException cannotResolve) {
				//Simply ignore
			}
		}
		for(HighlightRuleHandle eachRule : list) {
			try {
				eachRule.drop();
			} catch (PropertyValueException e) {
				logger.log(Level.WARNING, "Cannot remove a highlight rule.", e);//$NON-NLS-1$
			}
		}
	}
}
