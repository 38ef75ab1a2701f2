/*
 * Turns a BIRT-style filter expression into a ConditionClause. The text is split into a field
 * expression, an operator and operand text, either by parseBREExpr or by the caller through the
 * five-argument constructor. convertExpr then resolves the field to a dynamic filter parameter or
 * a column binding name, and that binding's SQL type code is looked up in the registered fact
 * columns. Every constructor fills these shared fields first. toConditionClause reads them
 * afterwards and picks the dynamic or the static clause builder.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class BRESimpleExpressionUtil {

	/**
	 * Pattern string inside an operand expression that marks a bound
	 * filter parameter as "optional".
	 */
	public static final String OPTIONAL_PAR_PREFIX = "[?";
	public static final String OPTIONAL_PAR_NULL_PREFIX = "ISNULL(" + OPTIONAL_PAR_PREFIX;

	public static final String OPTIONAL_PAR_SUFFIX = "\"].value==null||";
	public static final String OPTIONAL_STRING_PAR_SUFFIX = "\"].value=\"\"||";

	// Literals describing the BIRT expression syntax.
	static final String BIRT_EXPR_START      = "(";
	static final String BIRT_EXPR_END        = ")";
	static final int    BIRT_EXPR_END_LENGTH = BIRT_EXPR_END.length();
	static final String LOWERCASE_SUFFIX        = ".toLowerCase()";
	static final int    LOWERCASE_SUFFIX_LENGTH = LOWERCASE_SUFFIX.length();

	static final String BINDING_PREFIX      = "row[\"";
	static final int    BINDING_PREFIX_LENGTH = BINDING_PREFIX.length();
	static final String BINDING_SUFFIX      = "\"]";
	static final int    BINDING_SUFFIX_LENGTH = BINDING_SUFFIX.length();
	/**
	 * Built from the pieces above, TRUE_PREFIX is (row[" and FALSE_PREFIX is !(row[".
	 */
	static final String TRUE_PREFIX         = BIRT_EXPR_START + BINDING_PREFIX;
	static final String FALSE_PREFIX        = "!" + TRUE_PREFIX;
	static final String ISNULL_SUFFIX       = "== null )";
	static final String NOTNULL_SUFFIX      = "!= null )";

    /**
     * A blank test is recognised by one of these endings together with ISBLANK_PREFIX appearing
     * after the start of the expression.
     */
    public static final String ISBLANK_SUFFIX    = "= 0)";
    public static final String ISNOTBLANK_SUFFIX = "<> 0)";
    public static final String ISBLANK_PREFIX    = "LEN(TRIM(";

	/**
	 * A simplified BIRT expression parser and converter that turns a filter
	 * expression into a condition clause.
	 */
	public static ConditionClause expr2ConditionClause(
    		Map<String,TableBoundDataColumn> registeredFactColumns, 
    		String birtExpression, 
    		Locale locale)
    	throws ExecutionException {
		
		// Blank input is rejected here because the constructor trims and parses the string without
		// a null check.
		if (birtExpression == null || birtExpression.trim().length() == 0) {
			throw new ExecutionException("Null filter expression encountered.", null);
		} else {
			BRESimpleExpressionUtil expr = new BRESimpleExpressionUtil(registeredFactColumns, birtExpression);
			// A null locale keeps the session locale that the constructor already set.
			if (locale != null) {
				expr.locale = locale;
			}
			return expr.toConditionClause(registeredFactColumns);
		}
    }

	protected boolean simpleExpr;
	protected ConditionFunction func = ConditionFunction.getCondFuncByFunc(" ");
	protected int typecode;
	protected String bindingName;
	protected String value1;
	protected String value2;
	protected String value;
	protected Locale locale;
	/**
	 * Names of parameters whose operands are flagged optional once the static clause is built.
	 */
	protected HashSet linkedOptionalParameters;
	protected String dynamicFilterParameter;
	protected String fieldExpr;
	protected String op;
	
	/**
	 * Parsing must come first because it sets fieldExpr, which convertExpr reads, and convertExpr
	 * sets bindingName, which the type lookup needs. simpleExpr is false, so the static clause
	 * later uses the single combined value.
	 */
	protected BRESimpleExpressionUtil(
			Map<String,TableBoundDataColumn> registeredFactColumns, 
			String birtExpression) throws ExecutionException {

		simpleExpr = false;
		linkedOptionalParameters = new HashSet();

		dynamicFilterParameter = null;
		locale = ERNISessionInfo.getLocale();
		
		birtExpression = birtExpression.trim();
		
		this.parseBREExpr(birtExpression);
		convertExpr(fieldExpr);
		if(bindingName != null) {
			typecode = getBindingDataTypeCode(registeredFactColumns, bindingName);
		}
	}

	/**
	 * Takes an already isolated field expression, so nothing is parsed and func keeps its default.
	 * If convertExpr finds a parameter in the expression, that parameter replaces
	 * dynamicParameterName.
	 */
	protected BRESimpleExpressionUtil(
			Map<String,TableBoundDataColumn> registeredFactColumns, 
			String birtExpression,
			String dynamicParameterName) throws ExecutionException { 
		
		this.fieldExpr = birtExpression.trim();
		this.dynamicFilterParameter = dynamicParameterName;
		
		simpleExpr = true;
		linkedOptionalParameters = new HashSet();
		locale = ERNISessionInfo.getLocale();
		
		convertExpr(fieldExpr);
		if (bindingName != null) {
			typecode = getBindingDataTypeCode(registeredFactColumns, bindingName);
		}
	}

	/**
	 * Takes the binding, operator and operands already separated. The operator must map to a
	 * ConditionFunction. For function type 17 the binding text is parsed as a full expression,
	 * which can replace func, fieldExpr and value1.
	 */
	protected BRESimpleExpressionUtil(
			Map<String,TableBoundDataColumn> registeredFactColumns,
			String bindingName,
			String filterOperator,
			String value1,
			String value2)
		throws ExecutionException {
		
		bindingName = bindingName.trim();
		this.fieldExpr = bindingName;
		
		simpleExpr = true;
		linkedOptionalParameters = new HashSet();

		dynamicFilterParameter = null;
		this.value1 = value1;
		this.value2 = value2;
		locale = ERNISessionInfo.getLocale();
		func = ConditionFunction.getCondFuncByOp(filterOperator);
		
		if (func == null) {
			throw new ExecutionException("Invalid filter operator: " + filterOperator, null);
		}
		
		if( func.getType() == 17 ) {
			this.parseBREExpr(bindingName);
		}
		
		convertExpr(fieldExpr);
		if (this.bindingName != null) {
			typecode = getBindingDataTypeCode(registeredFactColumns, this.bindingName);
		}
	}

	/**
	 * Tried in order: a function call such as LIKE(a,b) or NOT(...), a whole parenthesised
	 * expression, a blank or not-blank test, an infix comparison, and finally a bare field. Text
	 * starting with IF or LOWER( is sent to the infix scan so it is not read as a function call.
	 */
	protected void parseBREExpr(String birtExpression) throws ExecutionException {
		String expr = birtExpression.trim();
		int exprLen = expr.length();
		
		// "IF" and "LOWER(" clash with the BRE functions of the same names
		int startOfParen = expr.indexOf(BIRT_EXPR_START);
		if( startOfParen > 0 && exprLen > 0
				&& expr.endsWith(BIRT_EXPR_END)
				&& !expr.startsWith("IF")
				&& !expr.startsWith("LOWER(")
		  ){
			// "xxx( aaa,bbb,ccc )"
			int endOfLeftVal = 0;
			String opStr = expr.substring(0, startOfParen);
			// Example NOT(LIKE(row["a"],"x%")): f becomes not-like and startOfParen moves from 3
			// to 8, the inner '('. endOfLeftVal is 1, so the extra ')' left on the last operand is
			// dropped.
			if( opStr.equalsIgnoreCase("NOT") ){		// "NOT(xxx(aaa,bbb,ccc))"
				// a function inside NOT maps to its negated operator, otherwise it is is-false
				String restStr = expr.substring(startOfParen+1, expr.length()).trim();
				int i_inParen = restStr.indexOf(BIRT_EXPR_START);
				if( i_inParen != -1 ) {
					String f = restStr.substring(0, i_inParen).trim();
					if( f.equalsIgnoreCase("MATCH") ){
						f = "not-match";
					}else if( f.equalsIgnoreCase("LIKE") ){
						f = "not-like";
					}else if( f.equalsIgnoreCase("BETWEEN") ){
						f = "not-between";
					}
					// This stands outside the else-if chain, but the renamed values never equal
					// IN, so it behaves as one more branch.
					if( f.equalsIgnoreCase("IN") ){
						f = "not-in";
					}
					startOfParen += i_inParen + 1;
					func = ConditionFunction.getCondFuncByBREFunc(f);
					op = func.getOperator();
					endOfLeftVal = 1;
				}else{
					// NOT(x) with no inner call negates the field itself. startOfParen stays on
					// the outer '(', so x becomes fieldExpr.
					op = "is-false";
					func = ConditionFunction.getCondFuncByOp(op);
				}
			}else{
				func = ConditionFunction.getCondFuncByBREFunc(opStr);
				op = func.getOperator();
			}
			
			String pexpr = expr.substring(startOfParen+1, expr.length() - BIRT_EXPR_END_LENGTH).trim();
			int commaPos = pexpr.indexOf(',');
			// An IF(...) operand contains its own two commas, so two more are skipped. In
			// IF(a,b,c),5 the split lands on the comma before 5.
			if( pexpr.startsWith("IF") ){
				commaPos = pexpr.indexOf(',', commaPos+1 );
				commaPos = pexpr.indexOf(',', commaPos+1 );
			}
			
			// The text is split at one comma only, so BETWEEN(f,1,10) gives fieldExpr f and value
			// 1,10.
			if( commaPos >= 0 ){
				this.fieldExpr = pexpr.substring(0,commaPos).trim();
				this.value = pexpr.substring(commaPos+1, pexpr.length()-endOfLeftVal).trim();
				this.value1 = value;
			}else{
				this.fieldExpr = pexpr.substring(0,pexpr.length()-endOfLeftVal).trim();
			}
		}else if( startOfParen == 0 && expr.endsWith(BIRT_EXPR_END) ){ // "( xxx )"
			fieldExpr = expr.substring(1, exprLen-1).trim();
			op = "is-true";
			func = ConditionFunction.getCondFuncByOp(op);
		}else if( expr.endsWith(ISBLANK_SUFFIX) && expr.indexOf(ISBLANK_PREFIX)>0 ) {
			op = "is-blank";
			func = ConditionFunction.getCondFuncByFunc(op);
			this.fieldExpr = expr;
		}else if( expr.endsWith(ISNOTBLANK_SUFFIX) && expr.indexOf(ISBLANK_PREFIX)>0 ) {
			op = "is-not-blank";
			func = ConditionFunction.getCondFuncByFunc(op);
			this.fieldExpr = expr;
		}else if( startOfParen == -1 || expr.startsWith("IF") || expr.startsWith("LOWER(") ) {	// xxx op aaa
			int i;
			for(i=0; i<exprLen; i++){
				char c = expr.charAt(i);
				switch(c){
				case '=': // eq
					op = "eq";
					func = ConditionFunction.getCondFuncByOp(op);
					this.fieldExpr = expr.substring(0, i).trim();
					this.value = expr.substring(i+1).trim();
					this.value1 = value;
					break;
				case '>':
					if( expr.charAt(i+1)=='=' ){ // ge
						op = "ge";
						this.value = expr.substring(i+2).trim();
					}else{ // gt
						op = "gt";
						this.value = expr.substring(i+1).trim();
					}
					func = ConditionFunction.getCondFuncByOp(op);
					this.fieldExpr = expr.substring(0, i).trim();
					this.value1 = value;
					break;
				case '<':
					if( expr.charAt(i+1)=='=' ){ // le
						op = "le";
						this.value = expr.substring(i+2).trim();
					}else if( expr.charAt(i+1)=='>' ){ // ne
						op = "ne";
						this.value = expr.substring(i+2).trim();
					}else{ // lt
						op = "lt";
						this.value = expr.substring(i+1).trim();
					}
					func = ConditionFunction.getCondFuncByOp(op);
					this.fieldExpr = expr.substring(0, i).trim();
					this.value1 = value;
					break;
				}
				// The break inside the switch only leaves the switch, so this ends the scan at the
				// first operator.
				if( c == '=' || c == '>' || c == '<' ){
					break;
				}
			}
			// no operator found: the whole expression is the field
			if( i==exprLen ){
				this.fieldExpr = expr;
			}
		}else{
			// simple binding name
			this.fieldExpr = expr;
		}
	}

	// Strips a leading NOT and the trailing parenthesis from a complex expression
	public static String getDataFieldExpression(String birtExpr) {
		String ret = birtExpr.trim();
		if( ret.startsWith("NOT") && ret.charAt(ret.length()-1) == ')' ) {
			int pos_x = ret.indexOf('(');
			if( pos_x >= 0 ) {
				ret = ret.substring(pos_x+1, ret.length()-1).trim();
			}
		}
		return ret;
	}
	
	/**
	 * A parameter reference wins over a binding, so each call sets at most one of the two fields.
	 */
	protected void convertExpr(String birtExpr) throws ExecutionException {
		String paramExp = BREExpressionUtil.expression2Parameter(birtExpr);
		if (paramExp != null) {
			dynamicFilterParameter = paramExp;
		}
		else {
			bindingName = BREExpressionUtil.complexExpr2BindingName(birtExpr);
		}
	}

	/**
	 * Example: a binding missing from the map yields java.sql.Types.VARCHAR.
	 */
	protected int getBindingDataTypeCode(Map<String,TableBoundDataColumn> registeredFactColumns, String bindingName) {
		final int colTypeCode;
		TableBoundDataColumn col = registeredFactColumns.get(bindingName);
		if (col == null) {
			// unknown bindings are treated as VARCHAR
			colTypeCode = java.sql.Types.VARCHAR;
		} else {
			colTypeCode = col.getTypeCode();
		}
		return colTypeCode;
	}

	protected ConditionClause toConditionClause(Map<String,TableBoundDataColumn> registeredFactColumns)
	throws ExecutionException {

		// A parameter found by convertExpr makes the clause dynamic, whatever operator was parsed.
		if (dynamicFilterParameter != null) {
			return toDynamicConditionClause(registeredFactColumns);
		}
		else {
			return toStaticConditionClause(registeredFactColumns);
		}
	}

	protected ConditionClause toDynamicConditionClause(Map<String,TableBoundDataColumn> registeredFactColumns)
	throws ExecutionException {

		return ConditionClause.birt2DynamicConditionClause(
				registeredFactColumns,
				bindingName, typecode,
				dynamicFilterParameter, locale);
	}

	protected ConditionClause toStaticConditionClause(Map<String,TableBoundDataColumn> registeredFactColumns)
	throws ExecutionException {

		ConditionClause cond;
		// The simple path passes the two operands separately. The complex path passes the single
		// value, which may still hold commas.
		if (simpleExpr) {
			String val1 = value1;
			String val2 = value2;
			// Quoted boolean literals such as "TRUE" are unquoted so they match the column type.
			if (typecode == java.sql.Types.BOOLEAN) {
				val1 = normalizeBoolValue(value1);
				val2 = normalizeBoolValue(value2);
			}

			cond = ConditionClause.simpleBirt2StaticConditionClause(
					registeredFactColumns,
					bindingName, true, typecode, func,
					val1, val2, locale);
		}
		else {
			cond = ConditionClause.complexBirt2StaticConditionClause(
					registeredFactColumns,
					bindingName, true, typecode, func,
					value, locale);
		}

		// Mark parameters referenced by the operands as optional when requested
		if (linkedOptionalParameters.size() > 0) {
			for (int i=0; i < cond.getOperandCount(); i++) {
				ConditionValue val = cond.getValue(i);
				if (val != null) {
					String parName = val.getParameterName();
					if (parName != null) {
						if (linkedOptionalParameters.contains(parName)) {
							val.getParameter().setOptional(true);
						}
					}
				}
			}
		}

		return cond;
	}

	/**
	 * Matches ignore case and include the quotes. Anything else, including null, is returned
	 * unchanged.
	 */
	private String normalizeBoolValue(String val) {
		if ("\"true\"".equalsIgnoreCase(val)) {
			return Boolean.TRUE.toString();
		} 
		else if ("\"false\"".equalsIgnoreCase(val)) {
			return Boolean.FALSE.toString();
		} 
		else {
			return val;
		}
	}
}
