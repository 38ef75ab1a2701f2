/*
 * Keeps a fixed registry of filter functions, each pairing the function name used in filter
 * expressions with an operator string, an integer type code and an operand count. Static
 * initialization builds two lookup maps once, when the class loads: one keyed by function name and
 * one keyed by operator. Both hold the same shared instances. getCondFuncByFunc and
 * getCondFuncByOp return those instances or throw CommonExecutionException for an unknown key. The
 * constructors are private, so every instance is one of the registered entries.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;

import java.util.HashMap;

public class ConditionFunction {

	/**
	 * Function names are the expression text for each filter. The null, not-null, true and false
	 * entries are prefixes such as "null == " or "!" rather than call names.
	 */
	public static final String CLEAR_FILTER = "clearFilter";
	public static final String BIRTCOMP_ANYOF = "BirtComp.anyOf";
	public static final String BIRTCOMP_EQ = "BirtComp.equalTo";
	public static final String BIRTCOMP_NE = "BirtComp.notEqual";
	public static final String BIRTCOMP_GE = "BirtComp.greaterOrEqual";
	public static final String BIRTCOMP_GT = "BirtComp.greaterThan";
	public static final String BIRTCOMP_LE = "BirtComp.lessOrEqual";
	public static final String BIRTCOMP_LT = "BirtComp.lessThan";
	public static final String BIRTCOMP_BETWEEN = "BirtComp.between";
	public static final String BIRTCOMP_NOTBETWEEN = "!BirtComp.between";
	public static final String BIRTCOMP_LIKE = "BirtComp.like";
	public static final String BIRTCOMP_NOTLIKE = "!BirtComp.like";
	public static final String TOTAL_TOPPERCENT = "Total.isTopNPercent";
	public static final String TOTAL_BOTTOMPERCENT = "Total.isBottomNPercent";
	public static final String TOTAL_TOPN = "Total.isTopN";
	public static final String TOTAL_BOTTOMN = "Total.isBottomN";
	public static final String IS_NULL = "null == ";
	public static final String IS_NOTNULL = "null != ";
	public static final String IS_TRUE = " ";
	public static final String IS_FALSE = "!";
	
	/**
	 * Type codes run from -1 for clearing a filter through 0 to 18 with no gaps. They are stored
	 * in funcType and tested in getOperandTypeCode.
	 */
	public static final int OP_CLEAR_FILTER = -1;
	public static final int OP_TYPE_ANYOF = 0;
	public static final int OP_TYPE_EQ = 1;
	public static final int OP_TYPE_NE = 2;
	public static final int OP_TYPE_GE = 3;
	public static final int OP_TYPE_GT = 4;
	public static final int OP_TYPE_LE = 5;
	public static final int OP_TYPE_LT = 6;
	public static final int OP_TYPE_BETWEEN = 7;
	public static final int OP_TYPE_NOTBETWEEN = 8;
	public static final int OP_TYPE_LIKE = 9;
	public static final int OP_TYPE_NOTLIKE = 10;
	public static final int OP_TYPE_TOPPERCENT = 11;
	public static final int OP_TYPE_BOTTOMPERCENT = 12;
	public static final int OP_TYPE_TOPN = 13;
	public static final int OP_TYPE_BOTTOMN = 14;
	public static final int OP_TYPE_NULL = 15;
	public static final int OP_TYPE_NOTNULL = 16;
	public static final int OP_TYPE_TRUE = 17;
	public static final int OP_TYPE_FALSE = 18;
	
	/**
	 * This field is declared before the two maps, so initialize() runs first and assigns them. The
	 * map declarations below have no initializer, which is what keeps those assignments; giving
	 * them one would overwrite the filled maps with the new value.
	 */
	protected static final boolean initialized = initialize();
	private static HashMap func2opMap;
	private static HashMap op2funcMap;
	
	protected int funcType;	// operator type, one of the OP_XXX constants defined above
	protected String func = null;	// filter function name
	protected String op = null;		// operator
	/**
	 * The default of 0 is always replaced by the constructor. The three-argument form passes 1.
	 */
	protected int operandsCount = 0;	// operands count
	
	/**
	 * Registers each entry under its function name in one map and under its operator in the other.
	 * A repeated key would replace the earlier entry in that map. Operand counts are 0 for
	 * clearFilter and the null, not-null, true and false tests, 2 for between and not-between, 3
	 * for anyOf, and 1 for the rest.
	 */
	private static boolean initialize() {
		
		func2opMap = new HashMap();
		op2funcMap = new HashMap();
		
		ConditionFunction func;
		
		func = new ConditionFunction(CLEAR_FILTER, "clearFilter", OP_CLEAR_FILTER, 0);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		// anyOf uses the same string as both function name and operator, which works because the
		// two keys live in separate maps.
		func = new ConditionFunction(BIRTCOMP_ANYOF, BIRTCOMP_ANYOF, OP_TYPE_ANYOF, 3);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_EQ, "eq", OP_TYPE_EQ);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_NE, "ne", OP_TYPE_NE);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_GE, "ge", OP_TYPE_GE);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_GT, "gt", OP_TYPE_GT);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_LE, "le", OP_TYPE_LE);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_LT, "lt", OP_TYPE_LT);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_BETWEEN, "between", OP_TYPE_BETWEEN, 2);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_NOTBETWEEN, "not-between", OP_TYPE_NOTBETWEEN, 2);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_LIKE, "like", OP_TYPE_LIKE);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(BIRTCOMP_NOTLIKE, "not-like", OP_TYPE_NOTLIKE, 1);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);

		func = new ConditionFunction(TOTAL_TOPPERCENT, "top-percent", OP_TYPE_TOPPERCENT);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(TOTAL_BOTTOMPERCENT, "bottom-percent", OP_TYPE_BOTTOMPERCENT);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(TOTAL_TOPN, "top-n", OP_TYPE_TOPN);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(TOTAL_BOTTOMN, "bottom-n", OP_TYPE_BOTTOMN);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(IS_NULL, "is-null", OP_TYPE_NULL, 0);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(IS_NOTNULL, "is-not-null", OP_TYPE_NOTNULL, 0);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(IS_TRUE, "is-true", OP_TYPE_TRUE, 0);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		func = new ConditionFunction(IS_FALSE, "is-false", OP_TYPE_FALSE, 0);
		func2opMap.put(func.getFunctionName(), func);
		op2funcMap.put(func.getOperator(), func);
		
		// The return value exists only so the call can initialize the static field.
		return true;		
	}

	/**
	 * Exact-string lookup. For example, "BirtComp.equalTo" returns the entry with operator "eq"
	 * and one operand. An unregistered or null name finds nothing and throws.
	 */
	public static ConditionFunction getCondFuncByFunc(String func) throws CommonExecutionException {
		ConditionFunction obj = (ConditionFunction)func2opMap.get(func);
		if ( obj == null )
			throw new CommonExecutionException( "Invalid filter function: " + func, null );
		return obj;
	}
	
	/**
	 * Exact-string lookup by operator. For example, "between" returns the BirtComp.between entry
	 * with two operands. An unknown operator throws.
	 */
	public static ConditionFunction getCondFuncByOp(String op) throws CommonExecutionException {
		ConditionFunction obj = (ConditionFunction)op2funcMap.get(op);
		if ( obj == null )
			throw new CommonExecutionException( "Invalid operator: " + op, null );
		return obj;
	}
	
	/**
	 * Defaults the operand count to one.
	 */
	private ConditionFunction(String function, String operator, int type) {
		this(function, operator, type, 1);
	}
	
	private ConditionFunction(String function, String operator, int type, int operandsCount) {
		this.func = function;
		this.op = operator;
		this.funcType = type;
		this.operandsCount = operandsCount;
	}
	
	public int getType() {
		return funcType;
	}
	
	public String getFunctionName() {
		return func;
	}
	public String getOperator() {
		return op;
	}
	
	public int getOperandsCount() {
		return operandsCount;
	}
	
	/**
	 * Returns a fixed code for the top/bottom N and percent functions whatever the index: 4 for N
	 * and 6 for percent. Every other function returns the index unchanged. For example, TOPN with
	 * index 0 gives 4, while EQ with index 1 gives 1.
	 */
	public int getOperandTypeCode(int index) {
		
		// Top/bottom N and percent operands have fixed type codes.
		switch ( funcType ) {
			case OP_TYPE_TOPN:
			case OP_TYPE_BOTTOMN:
				return 4;
			case OP_TYPE_TOPPERCENT:
			case OP_TYPE_BOTTOMPERCENT:
				return 6;		
			default:
				return index;
		}
	}
}
