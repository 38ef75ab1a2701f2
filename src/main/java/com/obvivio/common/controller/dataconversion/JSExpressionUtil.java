package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to convert between "row[\"fieldName\"]" and "fieldName".
 * ("fieldName" is the binding name of a report parameter.)
 * A JavaScript expression could contains escaped character like \" (quotation marks!).
 */
public class JSExpressionUtil {
	static final String Value_ColumnBinding_Prefix = "row[\"";
	static final String Value_ColumnBinding_Suffix = "\"]";
	static final String String_ColumnBinding_Suffix = "\"].toLowerCase()";
	static final String DataSetRow_Prefix = "dataSetRow[\"";
	static final String DataSetRow_Suffix = "\"]";

	/**
	 * Group 1 is the simple form; group 2 is the whole row[...] of the complex form and group 3
	 * its quoted name, which the back-references require to repeat.
	 */
	private static final String SIMPLE_EXPR_REGEX = "(row\\[\"[^\"]+\"\\])";	// e.g. row["Product.Category"]
	private static final String COMPLEX_EXPR_REGEX 
		= "(row\\[(\"[^\"]+\")\\])\\s*==\\s*null\\s*\\?\\s*row\\[\\3\\]\\s*:\\s*row\\[\\3\\]\\.\\w+\\(\\)";
		// e.g.       row["Product.Category"] == null ? row["Product.Category"] :row["Product.Category"].toLower()

	private static final Pattern BINDING_EXPR_PATTERN 
		= Pattern.compile(SIMPLE_EXPR_REGEX + "|" + COMPLEX_EXPR_REGEX);

	public JSExpressionUtil() {
	}
	
	public static String expression2BindingName(String expression) {
		String retValue = expression.trim();
		if (retValue.startsWith(Value_ColumnBinding_Prefix) && retValue.endsWith(Value_ColumnBinding_Suffix)) {
			retValue = retValue.substring(Value_ColumnBinding_Prefix.length(), retValue.length() - Value_ColumnBinding_Suffix.length());
			// Unescapes \" back to a plain quote, undoing bindingName2Expression.
			return retValue.replaceAll("\\\\\"", "\"");	// revert: \\\" (String Literal) => \" (Regex) => " (char)
		}

		else {
			return null;
		}
	}

	public static String bindingName2Expression(String bindingName) {	
		String expr = bindingName.replaceAll("\"", "\\\\\""); //    \" (char) => \" (Regex) => \\\" (String Literal)
		return Value_ColumnBinding_Prefix + expr + Value_ColumnBinding_Suffix;
	}

	public static String dataField2Expression(String fieldName) {
		String expr = fieldName.replaceAll("\"", "\\\\\""); //    \" (char) => \" (Regex) => \\\" (String Literal)
		return DataSetRow_Prefix + expr + DataSetRow_Suffix;
	}

	public static String expression2DataField(String expression) 
	{
		String retValue = expression.trim();
		// The length check makes sure the field name is non-empty, so dataSetRow[""] gives null.
		if ( retValue.startsWith(DataSetRow_Prefix) 
				&& retValue.length() > DataSetRow_Prefix.length() + DataSetRow_Suffix.length()
				&& retValue.endsWith(DataSetRow_Suffix) ) 
		{
			retValue = retValue.substring(DataSetRow_Prefix.length(), retValue.length() - DataSetRow_Suffix.length());
			return retValue.replaceAll("\\\\\"", "\"");	// revert: \\\" (String Literal) => \" (Regex) => " (char)
		}
		else {
			return null;
		}
	}

	public static boolean isDataSetRowField(String expression) {
		if (expression == null) {
			return false;
		}
		return (expression2DataField(expression) != null);
	}
	
 	public static String getExprWithFunction(String binding, String fun_str)
	{
		return binding + " == null ? " + binding + " : " + binding + "." +fun_str;
	}
	
	public static String bindingName2Expression(String bindingName, String displayName, int columnType, int natualColumnType) throws CommonExecutionException
	{
		String retExpr = bindingName2Expression(bindingName);
		// Only VARCHAR columns are lowercased, and not when the natural type is 15 or 16.
		if (( columnType == Types.VARCHAR )
				&& natualColumnType != 15
				&& natualColumnType != 16 )
		{
			// coerce the value to a string before lowercasing it
			retExpr = (retExpr == null ? retExpr : "(\"\"+" + retExpr + ")");
			retExpr = getExprWithFunction(retExpr, "toLowerCase()");
		}
		
		return retExpr;
	}

	/**
	 * This converts a complex Binding expression into the innermost
	 * Binding name (i.e. the name of the real data set field, and not
	 * that for calculated fields).  The Binding expression may have
	 * one of the following forms...
	  row["Product.Category"] 	// simple Binding name
	  row["Product.SubCategory in Product.Category"] == null ? row["Product.SubCategory in Product.Category"
     		 : row["Product.SubCategory in Product.Category"].toLower() 	// calc field of a calc field
	 */
	public static String complexExpr2BindingName(String expr) throws CommonExecutionException {
		Matcher matcher = BINDING_EXPR_PATTERN.matcher(expr);
		if (matcher.matches()) {
			String simpleExpr = matcher.group(1);
			String complexExpr = matcher.group(2);
			if (simpleExpr != null) {
				return expression2BindingName(simpleExpr);
			} else if (complexExpr != null) {
				return expression2BindingName(complexExpr);
			} else {
				throw new CommonExecutionException("Invalid binding expression: " + expr, null);
			}
		} else {
			throw new CommonExecutionException("Invalid binding expression: " + expr, null);
		}

	}
	
	/**
	 * This return all binding names in the given expression.
	 * @param jsexpr
	 * @return List of all binding names in the given jsexpr.
	 */
	public static List getAllBindingNameinExpression(String jsexpr) {
		List bindingNames = new ArrayList();
		// Backslash skips the next character so escaped quotes do not end a name; each match keeps
		// its prefix and suffix, e.g. row["a"] yields the whole text row["a"].
		for (int index = 0; index < jsexpr.length(); ++index) {
			if (jsexpr.charAt(index) == '\\') {
				index+=2;
			}
			
    		String subExpr = jsexpr.substring(index);
    		if (subExpr.startsWith(DataSetRow_Prefix) 
    				|| subExpr.startsWith(Value_ColumnBinding_Prefix) ) {
    			int startIndex = index;
    			int endIndex = 0;
    			for (; index < jsexpr.length(); ++index) {
    				if (jsexpr.charAt(index) == '\\')	// discard escape character
    					index += 2;
    				
    				subExpr = jsexpr.substring(index);
    				
    	    		if (subExpr.startsWith(Value_ColumnBinding_Suffix)) {
    	    			index += Value_ColumnBinding_Suffix.length();
    	    			endIndex = index;
    	    			break;
    	    		}
    	    		if (subExpr.startsWith(DataSetRow_Suffix)) {
    	    			index += DataSetRow_Suffix.length();
    	    			endIndex = index;
    	    			break;
    	    		}    				
    			}
    			
    			// If no suffix is found, endIndex stays 0 and substring throws for any start after
    			// position 0.
    			String bindingName = jsexpr.substring(startIndex, endIndex);
    			bindingNames.add(bindingName);
    		}
    	}	// for
    	
		return bindingNames;
	}

}
