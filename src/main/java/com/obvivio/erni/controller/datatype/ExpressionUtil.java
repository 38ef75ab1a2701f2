package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;

/**
 * Generic Expression Parser
 *
 */
public class ExpressionUtil
{
	/**
	 * extract the binding name from expression only like "dataSetRow["X"]"
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the binding name
	 */
	public static String expression2BindingName(ExpressionHandle expr)
		{
			// The handle overloads unwrap the value and defer to the Expression overload, which
			// does the null and language checks.
			if (expr == null)
				return null;
			return expression2BindingName((Expression) expr.getValue());
		}
	
	
	/**
	 * extract the binding name from expression only like "dataSetRow["X"]"
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the binding name
	 */
	public static String expression2BindingName(Expression expr)
	{
		// A missing expression or expression string gives null, not an empty name.
		if (expr == null || expr.getStringExpression() == null)
			return null;
		String exprStr = expr.getStringExpression();
		// Only a type of "bre", in any case, goes to the BRE parser; every other type, including
		// none, is parsed as JavaScript.
		if (isBREExpression(expr))
			return BREExpressionUtil.expression2BindingName(exprStr);
		else
			return JSExpressionUtil.expression2BindingName(exprStr);
	}

	public static String bindingName2Expression(String oldBindingName,
			String exprType) {
		// A null or unknown exprType falls through to the JavaScript form.
		if ("bre".equalsIgnoreCase(exprType))
			return BREExpressionUtil.bindingName2Expression(oldBindingName);
		else
			return JSExpressionUtil.bindingName2Expression(oldBindingName);
	}

	/**
	 * extract the parameter name from expression only like "params["X"]"
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the parameter name
	 */
	public static String expression2Parameter(ExpressionHandle expr)
	{
		if (expr == null)
			return null;
		return expression2Parameter((Expression) expr.getValue());
	}		
	
	
	/**
	 * extract the parameter name from expression only like "params["X"]"
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the parameter name
	 */
	public static String expression2Parameter(Expression expr)
	{
		if (expr == null || expr.getStringExpression() == null)
			return null;
		String exprStr = expr.getStringExpression();
		if (isBREExpression(expr))
			return BREExpressionUtil.expression2Parameter(exprStr);
		else
			return JSExpressionUtil.expression2Parameter(exprStr);
	}
	

	/**
	 * extract data field name from expression only like "dataSetRow["X"]".
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the data field name, or null if the expression is null
	 */
	public static String expression2DataField(ExpressionHandle expr)
	{
		if (expr == null)
			return null;
		return expression2DataField((Expression) expr.getValue());
	}		
	
	
	/**
	 * extract data field name from expression only like "dataSetRow["X"]".
	 * For other complex expressions, the conversion result <b>may be</b> wrong.
	 * @param expr
	 * @return the data field name, or null if the expression is null
	 */
	public static String expression2DataField(Expression expr)
	{
		if (expr == null || expr.getStringExpression() == null)
			return null;
		
		String exprStr = expr.getStringExpression();
		if (isBREExpression(expr))
			return BREExpressionUtil.expression2DataField(exprStr);
		else
			return JSExpressionUtil.expression2DataField(exprStr);
	}
	
	
	/**
	 * whether the expression is only a data field, like dataSetRow["X"] 
	 * @param expr
	 * @return
	 */
	public static boolean isDataSetRowField(ExpressionHandle expr)
	{
		if (expr == null)
			return false;
		// True exactly when a data field name can be extracted, so this follows whatever the
		// parser for the expression's language accepts.
		return expression2DataField(expr) != null;
	}
	
	
	/**
	 * whether the expression is only a data field, like dataSetRow["X"] 
	 * @param expr
	 * @return
	 */
	public static boolean isDataSetRowField(Expression expr)
	{
		if (expr == null)
			return false;
		return expression2DataField(expr) != null;
	}

	
	/**
	 * extract the binding name from complex expressions, the binding name must in '[]' or '"'
	 * @param expr
	 * @return the binding name
	 * @throws ExecutionException
	 */
	public static String complexExpr2BindingName(ExpressionHandle expr) throws ExecutionException
	{	
		// Unlike the other handle overloads, expr is unwrapped without a null check, so callers
		// must pass a handle.
		return complexExpr2BindingName((Expression) expr.getValue());
	}
	
	
	/**
	 * extract the binding name from complex expressions, the binding name must in '[]' or '"'
	 * @param expr
	 * @return the binding name
	 * @throws ExecutionException
	 */
	public static String complexExpr2BindingName(Expression expr) throws ExecutionException
	{	
		if (expr == null)
			return null;
		if (isBREExpression(expr))
			return BREExpressionUtil.complexExpr2BindingName(expr.getStringExpression());
		else
			return JSExpressionUtil.complexExpr2BindingName(expr.getStringExpression());
	}

	
	/**
	 * get all binding/data field/parameter names appeared in the expression, note, the binding name must be a single column name in '[]' or '""'
	 * @param exprHandle expression handle
	 * @param dataSetRowFields data fields appeared in the expression
	 * @param parameterNames parameter names appeared in the expression
	 */
	public static void getBindingNamesInExpression(ExpressionHandle exprHandle,
			  Set<String> dataSetRowFields, Set<String> parameterNames) 
	{
		// Passes null for bindings, so the parser gets no list of known binding names.
		getBindingNamesInExpression(exprHandle, dataSetRowFields, parameterNames,
				  null);
	}
	
	
	/**
	 * get all binding/datafield/parameter names appeared in the expression, note, the binding name must be a single column name in '[]' or '""'
	 * @param expr expression
	 * @param dataSetRowFields data fields appeared in the expression
	 * @param parameterNames parameter names appeared in the expression
	 */
	public static void getBindingNamesInExpression(Expression expr,
			  Set<String> dataSetRowFields, Set<String> parameterNames) 
	{
		getBindingNamesInExpression(expr, dataSetRowFields, parameterNames,
				  null);
	}
	
	
	/**
	 * get all binding/data field/parameter names appeared in the expression, note, the binding name must be a single column name in '[]' or '""'
	 * @param expr expression handle
	 * @param dataSetRowFields binding names(data fields) appeared in the expression
	 * @param parameterNames parameter names appeared in the expression
	 * @param bindings all binding name of data set and aggregation
	 */

	public static void getBindingNamesInExpression(ExpressionHandle expr,
			  Set<String> dataSetRowFields, Set<String> parameterNames,
			  List<String> bindings) 
	{
		getBindingNamesInExpression((Expression) expr.getValue(),
				  dataSetRowFields, parameterNames, bindings);
	}
	
	
	/**
	 * get all binding/data field/parameter names appeared in the expression, note, the binding name must be a single column name in '[]' or '""'
	 * @param expr expression
	 * @param dataSetRowFields binding names(data fields) appeared in the expression
	 * @param parameterNames parameter names appeared in the expression
	 * @param bindings all binding name of data set and aggregation
	 */
	public static void getBindingNamesInExpression(Expression expr,
	  Set<String> dataSetRowFields, Set<String> parameterNames, List<String> bindings)
	 {
	// Found names are added to the caller's sets, which are not cleared first; a null or empty
	// expression leaves them untouched.
	if (expr == null)
	return;
	String exprStr = expr.getStringExpression();
	if (exprStr == null || exprStr.length() <= 0)
	  return;
	 if (isBREExpression(expr))
	   BREExpressionUtil.getBindingNamesInExpression(exprStr,
	 dataSetRowFields, parameterNames, bindings);
	 else
	    JSExpressionUtil.getBindingNamesInExpression(exprStr,
	      dataSetRowFields, parameterNames, bindings);
}
	
	
	/**
	 * get all binding/data field/parameter names appeared in the expression, note, the binding name must be a single column name in '[]' or '""'
	 * @param exprStr expression string
	 * @param exprType expression type
	 * @param dataSetRowFields binding names(data fields) appeared in the expression
	 * @param parameterNames parameter names appeared in the expression
	 * @param bindings all binding name of data set and aggregation
	 */
	public static void getBindingNamesInExpression(String exprStr, String exprType,
	  Set<String> dataSetRowFields, Set<String> parameterNames, List<String> bindings)
	 {
	// Same as the Expression overload, but the language comes from exprType instead of from the
	// expression.
	if (exprStr == null || exprStr.length() <= 0)
	  return;
	 if ("bre".equalsIgnoreCase(exprType))
	   BREExpressionUtil.getBindingNamesInExpression(exprStr,
	 dataSetRowFields, parameterNames, bindings);
	 else
	    JSExpressionUtil.getBindingNamesInExpression(exprStr,
	      dataSetRowFields, parameterNames, bindings);
}
	

	/**
	 * Compares case-insensitively; a null type yields false.
	 */
	private static boolean isBREExpression(Expression expr)
	{
		return "bre".equalsIgnoreCase(expr.getType());
	}
	
	/**
	 * whether the expression is only a data field, like dataSetRow["X"] 
	 * @param expr
	 * @return
	 */
	public static boolean isSingleDataSetRowField(String expr)
	{
		// expr must not be null. Only two shapes are recognised, by exact-case prefix; anything
		// else returns false without compiling a pattern.
		Pattern p = null;
		if (expr.startsWith("dataSetRow[\"")) 		
			p = Pattern.compile("dataSetRow\\[\".+\\\"]", Pattern.CASE_INSENSITIVE);
		else if (expr.startsWith("[DATASET].[")) //$NON-NLS-1$
			p =Pattern.compile("\\[DATASET\\]\\.\\[.+\\]",Pattern.CASE_INSENSITIVE);
		else
			return false;
		
		// matches() needs the whole string to fit, so it must end with "] or ]; e.g.
		// dataSetRow["X"] + 1 returns false.
		Matcher m = p.matcher(expr);
		if (m.matches())
			return true;
		else
			return false;
	}
	
}
