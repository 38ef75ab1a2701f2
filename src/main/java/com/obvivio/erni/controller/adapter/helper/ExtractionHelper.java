/*
 * Turns delimited text results into ResultSetData rows and builds BIRT data-engine filter
 * conditions from three sources: report-API FilterCondition objects, design-time
 * FilterConditionHandle objects (optionally driven by a binding parameter's default values), and
 * encoded aggregation filter names for top/bottom filters. Each filter path except the top/bottom
 * one resolves an operator string to an IConditionalExpression code through ENGINE_OPERATORS_MAP
 * and returns null when no code is found. Design-time operator names such as "eq" are first
 * translated by convertToEngineOperator. Column expressions whose script type is "bre" are
 * rewritten by convert2DatasetFilterExpr before being wrapped in a ScriptExpression. All members
 * are static, and the only shared mutable state is the operator map.
 */
package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.da.helper.DAStreamPaser;
import com.obvivio.erni.controller.datatype.BREExpressionUtil;
import com.obvivio.erni.controller.datatype.BindingParameter;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ReportParameter;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.data.engine.api.IBaseExpression;
import org.eclipse.birt.data.engine.api.IConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.ConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.report.model.api.FilterConditionHandle;

public class ExtractionHelper {

	static public final String OP_EQUAL = "=";
	static public final String OP_NOT_EQUAL = "<>";
	static public final String OP_LESS_THAN = "<";
	static public final String OP_LESS_THAN_OR_EQUAL = "<=";
	static public final String OP_GREATER_THAN_OR_EQUAL = ">=";
	static public final String OP_GREATER_THAN = ">";
	static public final String OP_BETWEEN = "BETWEEN";
	static public final String OP_NOT_BETWEEN = "NOT BETWEEN";
	static public final String OP_TRUE = "TRUE";
	static public final String OP_FALSE = "FALSE";
	static public final String OP_LIKE = "LIKE";
	static public final String OP_NOT_LIKE = "NOT LIKE";
	static public final String OP_MATCH = "MATCH";
	static public final String OP_NOT_MATCH = "NOT MATCH";
	static public final String OP_IN = "IN";
	static public final String OP_NOT_IN = "NOT IN";
	static public final String OP_IS_NULL = "IS-NULL";
	static public final String OP_IS_NOT_NULL = "IS-NOT-NULL";

	/**
	 * Keys are the OP_ strings above and values the matching BIRT operator codes; a string that is
	 * not a key, including null, gets null from get, which the engine and dataset factory methods
	 * turn into a null result.
	 */
	static public Map<String, Integer> ENGINE_OPERATORS_MAP = new HashMap<String, Integer>();

	static {
		ENGINE_OPERATORS_MAP.put(OP_LIKE, IConditionalExpression.OP_LIKE);
		ENGINE_OPERATORS_MAP.put(OP_NOT_LIKE, IConditionalExpression.OP_NOT_LIKE);
		ENGINE_OPERATORS_MAP.put(OP_EQUAL, IConditionalExpression.OP_EQ);
		ENGINE_OPERATORS_MAP.put(OP_NOT_EQUAL, IConditionalExpression.OP_NE);
		ENGINE_OPERATORS_MAP.put(OP_LESS_THAN_OR_EQUAL, IConditionalExpression.OP_LE);
		ENGINE_OPERATORS_MAP.put(OP_LESS_THAN, IConditionalExpression.OP_LT);
		ENGINE_OPERATORS_MAP.put(OP_GREATER_THAN_OR_EQUAL, IConditionalExpression.OP_GE);
		ENGINE_OPERATORS_MAP.put(OP_GREATER_THAN, IConditionalExpression.OP_GT);
		ENGINE_OPERATORS_MAP.put(OP_BETWEEN, IConditionalExpression.OP_BETWEEN);
		ENGINE_OPERATORS_MAP.put(OP_NOT_BETWEEN, IConditionalExpression.OP_NOT_BETWEEN);
		ENGINE_OPERATORS_MAP.put(OP_IN, IConditionalExpression.OP_IN);
		ENGINE_OPERATORS_MAP.put(OP_NOT_IN, IConditionalExpression.OP_NOT_IN);
		ENGINE_OPERATORS_MAP.put(OP_TRUE, IConditionalExpression.OP_TRUE);
		ENGINE_OPERATORS_MAP.put(OP_FALSE, IConditionalExpression.OP_FALSE);
		ENGINE_OPERATORS_MAP.put(OP_LIKE, IConditionalExpression.OP_LIKE);
		ENGINE_OPERATORS_MAP.put(OP_NOT_LIKE, IConditionalExpression.OP_NOT_LIKE);
		ENGINE_OPERATORS_MAP.put(OP_IS_NULL, IConditionalExpression.OP_NULL);
		ENGINE_OPERATORS_MAP.put(OP_IS_NOT_NULL, IConditionalExpression.OP_NOT_NULL);
		ENGINE_OPERATORS_MAP.put(OP_MATCH,IConditionalExpression.OP_MATCH);
		ENGINE_OPERATORS_MAP.put(OP_NOT_MATCH,IConditionalExpression.OP_NOT_MATCH);
	}

	/**
	 * toBREValue wraps a value in this prefix and suffix, so "abc" becomes LOWER("abc").
	 */
	static public final String BRE_BirtStr_ToLower_Prefix = "LOWER(\"";
	static public final String BRE_BirtStr_ToLower_Suffix = "\")";

	/**
	 * Builds a new array the same length as the input, quoting an element only when it is empty or
	 * isQuoteString accepts it. For example, "" becomes a string of two double-quote characters,
	 * while "x" stays as is unless isQuoteString accepts it. Null elements stay null, and a null
	 * array returns null.
	 */
	private static String[] convertEmptyValue(String[] strings) {
		String str, str2;
		if (strings != null) {
			String[] strs = new String[strings.length];
			for (int i = 0; i < strings.length; i++) {
				if ((str = strings[i]) != null
						&& (str.equals("") || ERNIValueValidator.isQuoteString(str))) {
					str2 = "\"" + str + "\"";
					str = str2;
				}
				strs[i] = str;
			}
			return strs;
		}
		return null;
	}

	/**
	 * Parses the whole text with DAStreamPaser, keeps each parsed row as a String[] after
	 * convertEmptyValue, and sets the column names in the collection's iteration order. With a
	 * null result the returned object is empty, without column names or rows.
	 */
	public static ResultSetData getResultSetData(String result,
			Collection columnNameCollection, boolean hasHeader) {
		ResultSetData data = new ResultSetData();
		List dataRowList = new ArrayList();

		if (result != null) {
			ResultSetRow dataRow;
			// The collection must be non-null here whenever result is non-null.
			Iterator iter = columnNameCollection.iterator();
			ArrayOfString array = new ArrayOfString();
			String[] columnNames = new String[columnNameCollection.size()];
			int index = 0;
			while (iter.hasNext()) {
				columnNames[index++] = (String) iter.next();
			}
			array.setString(columnNames);
			data.setColumnNames(array);
			BufferedReader reader = new BufferedReader(new StringReader(result));
			try {
				DAStreamPaser dp = new DAStreamPaser(reader);
				List allRows = dp.readAll();
				iter = allRows.iterator();
				// Only the first parsed row is dropped as a header, and only if one exists.
				if (hasHeader && iter.hasNext()) {
					iter.next();
				}
				while (iter.hasNext()) {
					String[] strings = (String[]) iter.next();
					String[] convert = convertEmptyValue(strings);
					dataRow = new ResultSetRow();
					dataRow.setColumnValue(convert);
					dataRowList.add(dataRow);
				}
			} catch (IOException e) {
				// A read failure yields null rather than a partly filled object; the finally block
				// still closes the reader.
				return null;
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

			// With no data rows, the row array and row count keep whatever defaults ResultSetData
			// has.
			if (dataRowList.size() > 0) {
				ResultSetRow[] dataRows = new ResultSetRow[dataRowList.size()];
				dataRowList.toArray(dataRows);
				data.setRow(dataRows);
				data.setRowCount(dataRowList.size());
			}
		}

		return data;

	}

	/**
	 * Expects the operation already in symbolic form such as "=" or "NOT IN", since it is looked
	 * up directly in the map without convertToEngineOperator. Operands are passed as plain
	 * strings, not ScriptExpressions.
	 */
	public static IBaseExpression createEngineFilterExpression(
			FilterCondition filterCondition) {
		Integer conditionalOp = ENGINE_OPERATORS_MAP.get(filterCondition
				.getOperation());
		if(conditionalOp==null)
			return null;
		String columnName = filterCondition.getExpression();
		// Falls back to a JavaScript data expression built from the column name when no explicit
		// expression is given.
		if(columnName==null)
			columnName = ExpressionUtil.createJSDataExpression(filterCondition.getColumnName());

		if (conditionalOp != IConditionalExpression.OP_IN
				&& conditionalOp != IConditionalExpression.OP_NOT_IN) {
			String value1 = filterCondition.getOperand1();
			if (value1 != null) {
				// Surrounding whitespace is trimmed from both operands; a null operand stays null.
				value1 = value1.trim();
			}
			String value2 = filterCondition.getOperand2();
			if (value2 != null) {
				value2 = value2.trim();
			}
			return new ConditionalExpression(columnName,
					conditionalOp, value1, value2);
		} else {
			// For IN and NOT IN the values come from operand3, which must be non-null; an empty
			// array gives an empty value list.
			String[] allValuesStr = filterCondition.getOperand3();
			List allValuesObjects = new ArrayList();
			for (int j = 0; j < allValuesStr.length; j++) {
				allValuesObjects.add(allValuesStr[j]);
			}
			return new ConditionalExpression(columnName,
					conditionalOp, allValuesObjects);
		}

	}

	/**
	 * Converts the design operator name (for example "eq" to "=") before the map lookup. Column
	 * and operand expressions share the script type of the "expr" property.
	 */
	public static IBaseExpression createDatasetFilterExpression(
			FilterConditionHandle filterCondition) {
		String operator = filterCondition.getOperator();
		operator = convertToEngineOperator(operator);
		Integer conditionalOp = ENGINE_OPERATORS_MAP.get(operator);
		if(conditionalOp==null)
			return null;
		String columnName = filterCondition.getExpr();
		ScriptExpression columnExpression= null;
		String scriptType = null;
		if (columnName != null) {
			scriptType = filterCondition.getExpressionProperty(
					"expr").getType();
			// For the "bre" script type, non-parameter binding names in the column expression are
			// rewritten first.
			if ("bre".equalsIgnoreCase(scriptType))
				columnName = convert2DatasetFilterExpr(columnName);			
			columnExpression = new ScriptExpression(columnName);
			columnExpression.setScriptId(scriptType);
		}

		if (conditionalOp != IConditionalExpression.OP_IN
				&& conditionalOp != IConditionalExpression.OP_NOT_IN) {
			String value1 = filterCondition.getValue1();
			ScriptExpression expression1 = null;
			if (value1 != null) {
				expression1 = new ScriptExpression(value1);
				// Operands get a script id only when a column expression exists, because
				// scriptType is set only in that case.
				if(scriptType!=null)
					expression1.setScriptId(scriptType);
			}
			String value2 = filterCondition.getValue2();
			ScriptExpression expression2 = null;
			if (value2 != null) {
				expression2 = new ScriptExpression(value2);
				if(scriptType!=null)
					expression2.setScriptId(scriptType);
			}
			return new ConditionalExpression(columnExpression,
					conditionalOp, expression1, expression2);
		} else {
			List allValuesStr = filterCondition.getValue1ExpressionList().getListValue();
			List allValuesObjects = new ArrayList();
			if(allValuesStr!=null){
				if(!allValuesStr.isEmpty()){
					for (int j = 0; j < allValuesStr.size(); j++) {
						Object object = allValuesStr.get(j);
						object = object==null?null:object.toString();
						ScriptExpression expression = new ScriptExpression((String)object);
						// IN values always get the "bre" script id, whatever the column's script
						// type; a null or empty list gives an empty value list.
						expression.setScriptId("bre");
						allValuesObjects.add(expression);
					}					
				}
			}
			return new ConditionalExpression(columnExpression,
					conditionalOp, allValuesObjects);
		}

	}
	
	/**
	 * Takes the operator and values from the parameter's defaults instead of the handle, wrapping
	 * each value in LOWER("...") via toBREValue. The number of values picks the condition shape,
	 * and a combination that fits none of them gives null.
	 */
	public static IBaseExpression createDatasetFilterExpression(BindingParameter p,FilterConditionHandle filterCondition) {
		ReportParameter rp = p.toReportParameter();
		String operator = rp.getDefaultOp();
		operator = convertToEngineOperator(operator);
		Integer conditionalOp = ENGINE_OPERATORS_MAP.get(operator);
		if(conditionalOp==null)
			return null;
		String[] parameterValues =rp.getDefaultValue();
		String expr = filterCondition.getExpr();
		ScriptExpression columnExpression= null;
		String scriptType = null;
		if(expr!=null){
			scriptType = filterCondition.getExpressionProperty("expr").getType();
			if ("bre".equalsIgnoreCase(scriptType))
				expr = convert2DatasetFilterExpr(expr);			
			columnExpression = new ScriptExpression(expr);
			columnExpression.setScriptId(scriptType);
		}


		if(parameterValues!=null&&parameterValues.length>0){
			for(int i = 0;i<parameterValues.length;i++){
				// Each element of the value array is replaced by its wrapped form, for example
				// "abc" becomes LOWER("abc").
				parameterValues[i] = toBREValue(parameterValues[i]);
			}
		}
		
		// No values: the condition is built with both operands null.
		if(parameterValues==null||parameterValues.length==0){
			return new ConditionalExpression(columnExpression,
					conditionalOp, null, null);			
		}
		else if(parameterValues.length==1){
			// One value is used as the first operand for any operator, so IN with a single default
			// value also takes this branch.
			String value1 = parameterValues[0];
			ScriptExpression expression1 =  new ScriptExpression(value1);
			expression1.setScriptId(scriptType);
			return new ConditionalExpression(columnExpression,
					conditionalOp, expression1, null);
		}else if(parameterValues.length==2&&(conditionalOp==IConditionalExpression.OP_BETWEEN || conditionalOp==IConditionalExpression.OP_NOT_BETWEEN)){
			String value1 = parameterValues[0];
			String value2 = parameterValues[1];
			ScriptExpression expression1 =  new ScriptExpression(value1);
			expression1.setScriptId(scriptType);
			ScriptExpression expression2 =  new ScriptExpression(value2);
			expression2.setScriptId(scriptType);
			return new ConditionalExpression(columnExpression,
					conditionalOp, expression1, expression2);
		}
		else{
			// Any other count is accepted only for IN and NOT IN, where each value becomes a "bre"
			// script expression.
			if (conditionalOp != IConditionalExpression.OP_IN
					&& conditionalOp != IConditionalExpression.OP_NOT_IN)
				return null;
			else {
				List allValuesObjects = new ArrayList();
				for (int j = 0; j < parameterValues.length; j++) {
					Object object = parameterValues[j];
					object = object==null?null:object.toString();
					ScriptExpression expression = new ScriptExpression((String)object);
					expression.setScriptId("bre");
					allValuesObjects.add(expression);
				}					
								
				return new ConditionalExpression(columnExpression,
						conditionalOp, allValuesObjects);
			}			
		}
				
	}

	/**
	 * Finds every binding name in the expression and, for those that are not parameter fields,
	 * replaces every literal occurrence with the data-field expression derived from it.
	 */
	private static String convert2DatasetFilterExpr(String expr) {
		String convertedExpr = expr;
		if (expr != null) {
			List bindingNameList = BREExpressionUtil.getAllBindingNameinExpression(expr);
			for (Iterator iterator = bindingNameList.iterator(); iterator.hasNext();) {

				String bindingName = (String) iterator.next();				
				if(!BREExpressionUtil.isParameterField(bindingName)){
					convertedExpr = convertedExpr.replace(bindingName,
							BREExpressionUtil.dataField2Expression(BREExpressionUtil.expression2BindingName(bindingName)));					
				}
			}
		}
		return convertedExpr;
	}

	/**
	 * Maps design operator names, ignoring case, to the symbolic keys of ENGINE_OPERATORS_MAP;
	 * "ne" becomes "<>" and "not-between" becomes "NOT BETWEEN".
	 */
	private static String convertToEngineOperator(String operator) {
		if (operator == null)
			return operator;
		if ("between".equalsIgnoreCase(operator))
			return "BETWEEN";
		else if ("eq".equalsIgnoreCase(operator)) {
			return "=";
		} else if ("is-false".equalsIgnoreCase(operator))
			return "FALSE";
		else if ("gt".equalsIgnoreCase(operator))
			return ">";
		else if ("ge".equalsIgnoreCase(operator))
			return ">=";
		else if ("in".equalsIgnoreCase(operator))
			return "IN";
		else if ("lt".equalsIgnoreCase(operator))
			return "<";
		else if ("le".equalsIgnoreCase(operator))
			return "<=";
		else if ("like".equalsIgnoreCase(operator))
			return "LIKE";
		else if ("not-between".equalsIgnoreCase(operator))
			return "NOT BETWEEN";
		else if ("ne".equalsIgnoreCase(operator))
			return "<>";
		else if ("not-in".equalsIgnoreCase(operator))
			return "NOT IN";
		else if ("not-like".equalsIgnoreCase(operator))
			return "NOT LIKE";
		else if ("is-true".equalsIgnoreCase(operator))
			return "TRUE";
		else if ("is-null".equalsIgnoreCase(operator))
			return "IS-NULL";
		else if ("is-not-null".equalsIgnoreCase(operator))
			return "IS-NOT-NULL";
		else if ("match".equalsIgnoreCase(operator))
			return "MATCH";
		else if ("not-match".equalsIgnoreCase(operator))
			return "NOT MATCH";
		// Unknown names give null, which the map lookup in the callers turns into a null filter.
		return null;
	}

	private static String toBREValue(String in) {
		if(in!=null){
			in = BRE_BirtStr_ToLower_Prefix+in+BRE_BirtStr_ToLower_Suffix;
		}
		return in;
	}

	/**
	 * Decodes operator, parameter and column from the filter name. The segment before the last
	 * underscore becomes a parameter expression only if it is a key of parameters, which must be
	 * non-null; otherwise its raw text is used as the compared expression.
	 */
	public static IBaseExpression createDatasetTopBottomFilterExpression(
			String filterName, String scriptType, Map<String, Object> parameters) {
		String param = getParameterName(filterName);
		// The column is everything after the parameter segment and the underscore that follows it.
		// Example: "aggregationFilter_ISTOPN_n_col" gives param "n", and the column starts at
		// index 26, giving "col". The parameter segment ends at the last underscore, as in
		// getParameterName.
		String column = filterName.substring(filterName.lastIndexOf("_")+1);
		column = BREExpressionUtil.bindingName2Expression(column);
		if ("bre".equalsIgnoreCase(scriptType))
			column = convert2DatasetFilterExpr(column);		
		ScriptExpression columnExpression = new ScriptExpression(column);
		columnExpression.setScriptId(scriptType);

		int operator = getOperatorCode(filterName);
		ScriptExpression compareExpression = null;
		if(parameters.containsKey(param)){
			param = BREExpressionUtil.parameter2Expression(param);
		}
		compareExpression = new ScriptExpression(param);
		if(scriptType!=null)
			compareExpression.setScriptId(scriptType);
		
		// If the name matches no top/bottom prefix, getOperatorCode returns -1 and that code is
		// passed as the operator.
		ConditionalExpression conditionalExpression = new ConditionalExpression(columnExpression, operator, compareExpression, null);
		return conditionalExpression;
	}

	private static int getOperatorCode(String filterName) {
		if (filterName != null) {
			// the percent prefixes extend the plain ones, so they are tested first
			if (filterName.startsWith("aggregationFilter_ISTOPNPERCENT"))
				return IConditionalExpression.OP_TOP_PERCENT;
			else if (filterName.startsWith("aggregationFilter_ISBOTTOMNPERCENT"))
				return IConditionalExpression.OP_BOTTOM_PERCENT;
			else if (filterName.startsWith("aggregationFilter_ISTOPN"))
				return IConditionalExpression.OP_TOP_N;
			else if (filterName.startsWith("aggregationFilter_ISBOTTOMN"))
				return IConditionalExpression.OP_BOTTOM_N;
		}
		// -1 signals that no aggregation prefix matched.
		return -1;
	}

	// Returns the segment between the last two underscores of the filter name.
	private static String getParameterName(String filterName) {
		if (filterName != null) {
			// For "aggregationFilter_ISTOPN_n_col" this keeps "aggregationFilter_ISTOPN_n" and the
			// next line yields "n". With no underscore at all, lastIndexOf returns -1 and
			// substring throws.
			filterName = filterName.substring(0, filterName.lastIndexOf("_"));
			filterName = filterName.substring(filterName.lastIndexOf("_") + 1);
			return filterName;
		}
		return null;
	}

}
