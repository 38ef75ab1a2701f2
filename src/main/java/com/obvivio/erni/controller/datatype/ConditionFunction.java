/*
 * Keeps a fixed catalogue of filter conditions, each described by one shared instance holding a
 * function string, an operator string, a numeric type code and an operand count. All instances are
 * built once, when the class loads, and are registered in up to three lookup tables: one keyed by
 * function string, one by operator string and one by lower-cased BRE name. Callers resolve a
 * condition through one of the three static lookup methods, which throw ExecutionException for
 * unknown keys. They then read its type, names, operand count or operand type code from the
 * returned instance.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;

import java.util.HashMap;

public class ConditionFunction {

	/**
	 * Function strings, used as keys of func2opMap; several entries reuse the same string as their
	 * operator key too.
	 */
	public static final String CLEAR_FILTER       = "clearFilter";
	public static final String BIRTCOMP_ANYOF     = "BirtComp.anyOf";
	public static final String BIRTCOMP_EQ        = "BirtComp.equalTo";
	public static final String BIRTCOMP_NE        = "BirtComp.notEqual";
	public static final String BIRTCOMP_GE        = "BirtComp.greaterOrEqual";
	public static final String BIRTCOMP_GT        = "BirtComp.greaterThan";
	public static final String BIRTCOMP_LE        = "BirtComp.lessOrEqual";
	public static final String BIRTCOMP_LT        = "BirtComp.lessThan";
	public static final String BIRTCOMP_BETWEEN   = "BirtComp.between";
	public static final String BIRTCOMP_NOTBETWEEN = "!BirtComp.between";
	public static final String BIRTCOMP_LIKE      = "BirtComp.like";
	public static final String BIRTCOMP_NOTLIKE   = "!BirtComp.like";
	public static final String TOTAL_TOPPERCENT   = "Total.isTopNPercent";
	public static final String TOTAL_BOTTOMPERCENT= "Total.isBottomNPercent";
	public static final String TOTAL_TOPN         = "Total.isTopN";
	public static final String TOTAL_BOTTOMN      = "Total.isBottomN";
	public static final String IS_NULL            = "null == ";
	public static final String IS_NOTNULL         = "null != ";
	public static final String IS_TRUE            = " ";
	public static final String IS_FALSE           = "!";
	public static final String IN                 = "in";
	public static final String NOT_IN             = "not-in";
	public static final String IS_BLANK           = "is-blank";
	public static final String IS_NOT_BLANK       = "is-not-blank";
	public static final String MATCH              = "match";
	public static final String NOT_MATCH          = "not-match";
	
	/**
	 * BRE names are matched case-insensitively, because both the registration and the lookup
	 * lower-case them; "IN" used for anyOf and "in" used for IN therefore collide on the key "in".
	 */
	public static final String BRE_BIRTCOMP_ANYOF     = "IN";
	public static final String BRE_BIRTCOMP_IN        = "IN";
	public static final String BRE_BIRTCOMP_NOTIN     = "not-in";
	public static final String BRE_BIRTCOMP_BETWEEN   = "BETWEEN";
	public static final String BRE_BIRTCOMP_NOTBETWEEN= "not-between";
	public static final String BRE_BIRTCOMP_LIKE      = "LIKE";
	public static final String BRE_BIRTCOMP_NOTLIKE   = "not-like";
	public static final String BRE_IS_NULL            = "ISNULL";
	public static final String BRE_IS_NOTNULL         = "NOTNULL";
	public static final String BRE_BIRTCOMP_MATCH     = "MATCH";
	public static final String BRE_BIRTCOMP_NOTMATCH  = "not-match";
	
	/**
	 * Type codes returned by getType and tested by getOperandTypeCode.
	 */
	public static final int OP_CLEAR_FILTER  = -1; // special
	public static final int OP_TYPE_ANYOF    =  0;
	public static final int OP_TYPE_EQ       =  1;
	public static final int OP_TYPE_NE       =  2;
	public static final int OP_TYPE_GE       =  3;
	public static final int OP_TYPE_GT       =  4;
	public static final int OP_TYPE_LE       =  5;
	public static final int OP_TYPE_LT       =  6;
	public static final int OP_TYPE_BETWEEN  =  7;
	public static final int OP_TYPE_NOTBETWEEN= 8;
	public static final int OP_TYPE_LIKE     =  9;
	public static final int OP_TYPE_NOTLIKE  = 10;
	public static final int OP_TYPE_TOPPERCENT= 11;
	public static final int OP_TYPE_BOTTOMPERCENT= 12;
	public static final int OP_TYPE_TOPN     = 13;
	public static final int OP_TYPE_BOTTOMN  = 14;
	public static final int OP_TYPE_NULL     = 15;
	public static final int OP_TYPE_NOTNULL  = 16;
	public static final int OP_TYPE_TRUE     = 17;
	public static final int OP_TYPE_FALSE    = 18;
	public static final int OP_TYPE_IN       = 19;
	public static final int OP_TYPE_BLANK    = 20;
	public static final int OP_TYPE_NOTBLANK = 21;
	public static final int OP_TYPE_NOTIN    = 22;
	public static final int OP_TYPE_MATCH    = 23;
	public static final int OP_TYPE_NOTMATCH = 24;

	/**
	 * Initialising this flag runs initialize() during class loading, so the tables are filled
	 * before any static lookup method can run.
	 */
	protected static final boolean initialized = initialize();

	/**
	 * These tables have no initializer on purpose: static initializers run in text order after the
	 * flag above, so an "= new HashMap" here would replace the tables that initialize() just
	 * filled.
	 */
	private static HashMap<String, ConditionFunction> func2opMap;
	private static HashMap<String, ConditionFunction> op2funcMap;
	private static HashMap<String, ConditionFunction> bre2opMap;

	private static boolean initialize() {
		func2opMap = new HashMap<String, ConditionFunction>();
		op2funcMap = new HashMap<String, ConditionFunction>();
		bre2opMap = new HashMap<String, ConditionFunction>();

		ConditionFunction cf;

		// Clearing the filter is a special entry with type -1 and no operands, and it has no BRE
		// name.
		cf = new ConditionFunction(CLEAR_FILTER, CLEAR_FILTER, OP_CLEAR_FILTER, 0);
		func2opMap.put(CLEAR_FILTER, cf);
		op2funcMap.put(CLEAR_FILTER, cf);

		// anyOf takes operand count 3, as do IN and NOT_IN below, and it is registered under the
		// BRE key "in".
		cf = new ConditionFunction(BIRTCOMP_ANYOF, BIRTCOMP_ANYOF, OP_TYPE_ANYOF, 3);
		func2opMap.put(BIRTCOMP_ANYOF, cf);
		op2funcMap.put(BIRTCOMP_ANYOF, cf);
		bre2opMap.put(BRE_BIRTCOMP_ANYOF.toLowerCase(), cf);

		// Plain comparisons such as eq through lt appear only in the function and operator tables,
		// so a BRE lookup of "eq" throws.
		cf = new ConditionFunction(BIRTCOMP_EQ, "eq", OP_TYPE_EQ);
		func2opMap.put(BIRTCOMP_EQ, cf);
		op2funcMap.put("eq", cf);

		cf = new ConditionFunction(BIRTCOMP_NE, "ne", OP_TYPE_NE);
		func2opMap.put(BIRTCOMP_NE, cf);
		op2funcMap.put("ne", cf);

		cf = new ConditionFunction(BIRTCOMP_GE, "ge", OP_TYPE_GE);
		func2opMap.put(BIRTCOMP_GE, cf);
		op2funcMap.put("ge", cf);

		cf = new ConditionFunction(BIRTCOMP_GT, "gt", OP_TYPE_GT);
		func2opMap.put(BIRTCOMP_GT, cf);
		op2funcMap.put("gt", cf);

		cf = new ConditionFunction(BIRTCOMP_LE, "le", OP_TYPE_LE);
		func2opMap.put(BIRTCOMP_LE, cf);
		op2funcMap.put("le", cf);

		cf = new ConditionFunction(BIRTCOMP_LT, "lt", OP_TYPE_LT);
		func2opMap.put(BIRTCOMP_LT, cf);
		op2funcMap.put("lt", cf);

		cf = new ConditionFunction(BIRTCOMP_BETWEEN, "between", OP_TYPE_BETWEEN, 2);
		func2opMap.put(BIRTCOMP_BETWEEN, cf);
		op2funcMap.put("between", cf);
		bre2opMap.put(BRE_BIRTCOMP_BETWEEN.toLowerCase(), cf);

		cf = new ConditionFunction(BIRTCOMP_NOTBETWEEN, "not-between", OP_TYPE_NOTBETWEEN, 2);
		func2opMap.put(BIRTCOMP_NOTBETWEEN, cf);
		op2funcMap.put("not-between", cf);
		bre2opMap.put(BRE_BIRTCOMP_NOTBETWEEN.toLowerCase(), cf);

		cf = new ConditionFunction(BIRTCOMP_LIKE, "like", OP_TYPE_LIKE);
		func2opMap.put(BIRTCOMP_LIKE, cf);
		op2funcMap.put("like", cf);
		bre2opMap.put(BRE_BIRTCOMP_LIKE.toLowerCase(), cf);

		// not-like passes an explicit count of 1, the same value the three-argument constructor
		// uses for like.
		cf = new ConditionFunction(BIRTCOMP_NOTLIKE, "not-like", OP_TYPE_NOTLIKE, 1);
		func2opMap.put(BIRTCOMP_NOTLIKE, cf);
		op2funcMap.put("not-like", cf);
		bre2opMap.put(BRE_BIRTCOMP_NOTLIKE.toLowerCase(), cf);

		cf = new ConditionFunction(IS_BLANK, IS_BLANK, OP_TYPE_BLANK, 0);
		func2opMap.put(IS_BLANK, cf);
		op2funcMap.put(IS_BLANK, cf);

		cf = new ConditionFunction(IS_NOT_BLANK, IS_NOT_BLANK, OP_TYPE_NOTBLANK, 0);
		func2opMap.put(IS_NOT_BLANK, cf);
		op2funcMap.put(IS_NOT_BLANK, cf);

		cf = new ConditionFunction(TOTAL_TOPPERCENT, "top-percent", OP_TYPE_TOPPERCENT);
		func2opMap.put(TOTAL_TOPPERCENT, cf);
		op2funcMap.put("top-percent", cf);

		cf = new ConditionFunction(TOTAL_BOTTOMPERCENT, "bottom-percent", OP_TYPE_BOTTOMPERCENT);
		func2opMap.put(TOTAL_BOTTOMPERCENT, cf);
		op2funcMap.put("bottom-percent", cf);

		cf = new ConditionFunction(TOTAL_TOPN, "top-n", OP_TYPE_TOPN);
		func2opMap.put(TOTAL_TOPN, cf);
		op2funcMap.put("top-n", cf);

		cf = new ConditionFunction(TOTAL_BOTTOMN, "bottom-n", OP_TYPE_BOTTOMN);
		func2opMap.put(TOTAL_BOTTOMN, cf);
		op2funcMap.put("bottom-n", cf);

		cf = new ConditionFunction(IS_NULL, "is-null", OP_TYPE_NULL, 0);
		func2opMap.put(IS_NULL, cf);
		op2funcMap.put("is-null", cf);
		bre2opMap.put(BRE_IS_NULL.toLowerCase(), cf);

		cf = new ConditionFunction(IS_NOTNULL, "is-not-null", OP_TYPE_NOTNULL, 0);
		func2opMap.put(IS_NOTNULL, cf);
		op2funcMap.put("is-not-null", cf);
		bre2opMap.put(BRE_IS_NOTNULL.toLowerCase(), cf);
		
		cf = new ConditionFunction(IS_TRUE, "is-true", OP_TYPE_TRUE, 0);
		func2opMap.put(IS_TRUE, cf);
		op2funcMap.put("is-true", cf);

		cf = new ConditionFunction(IS_FALSE, "is-false", OP_TYPE_FALSE, 0);
		func2opMap.put(IS_FALSE, cf);
		op2funcMap.put("is-false", cf);
		
		// The key "in" was already put for anyOf, so this put replaces it:
		// getCondFuncByBREFunc("IN") returns this entry with type OP_TYPE_IN, not OP_TYPE_ANYOF.
		cf = new ConditionFunction(IN, IN, OP_TYPE_IN, 3);
		func2opMap.put(IN, cf);
		op2funcMap.put(IN, cf);
		bre2opMap.put(IN.toLowerCase(), cf);
		
		cf = new ConditionFunction(NOT_IN, NOT_IN, OP_TYPE_NOTIN, 3);
		func2opMap.put(NOT_IN, cf);
		op2funcMap.put(NOT_IN, cf);
		bre2opMap.put(NOT_IN.toLowerCase(), cf);
		
		// MATCH and NOT_MATCH use their own strings for both the function and operator keys, and
		// they take the default single operand.
		cf = new ConditionFunction(MATCH, MATCH, OP_TYPE_MATCH);
		func2opMap.put(MATCH, cf);
		op2funcMap.put(MATCH, cf);
		bre2opMap.put(BRE_BIRTCOMP_MATCH.toLowerCase(), cf);
		
		cf = new ConditionFunction(NOT_MATCH, NOT_MATCH, OP_TYPE_NOTMATCH);
		func2opMap.put(NOT_MATCH, cf);
		op2funcMap.put(NOT_MATCH, cf);
		bre2opMap.put(BRE_BIRTCOMP_NOTMATCH.toLowerCase(), cf);
		
		return true;
	}

	/**
	 * Exact, case-sensitive lookup by function string, so "birtcomp.equalto" fails where
	 * "BirtComp.equalTo" succeeds; a null key finds no entry and throws.
	 */
	public static ConditionFunction getCondFuncByFunc(String func) throws ExecutionException {
		ConditionFunction cf = func2opMap.get(func);
		if (cf == null) {
			throw new ExecutionException("Invalid filter function: " + func, null);
		}
		return cf;
	}

	/**
	 * Null is rejected explicitly here, because the lower-casing below would otherwise fail with a
	 * NullPointerException instead of an ExecutionException.
	 */
	public static ConditionFunction getCondFuncByBREFunc(String func) throws ExecutionException {
		if (func == null) {
			throw new ExecutionException("Filter function cannot be null.", null);
		}
		// For example, "Between" becomes "between" and resolves to the OP_TYPE_BETWEEN entry,
		// whose operand count is 2.
		ConditionFunction cf = bre2opMap.get(func.toLowerCase());
		if (cf == null) {
			throw new ExecutionException("Invalid filter function: " + func, null);
		}
		return cf;
	}

	/**
	 * Exact lookup by operator string such as "ge" or "top-n"; for entries such as clearFilter and
	 * anyOf the operator key equals the function string.
	 */
	public static ConditionFunction getCondFuncByOp(String op) throws ExecutionException {
		ConditionFunction cf = op2funcMap.get(op);
		if (cf == null) {
			throw new ExecutionException("Invalid operator: " + op, null);
		}
		return cf;
	}


	/**
	 * Set only by the private constructors, so every instance comes from the table set-up above.
	 */
	protected String func;
	protected String op;
	protected int funcType;
	/**
	 * The count is 0 for the null, true, false, blank and clear checks, 1 by default, 2 for
	 * between and not-between, and 3 for anyOf, in and not-in.
	 */
	protected int operandsCount = 0;

	/**
	 * Three-argument form used for the conditions that take one operand.
	 */
	private ConditionFunction(String func, String op, int funcType) {
		this(func, op, funcType, 1);
	}

	private ConditionFunction(String func, String op, int funcType, int operandsCount) {
		this.func = func;
		this.op = op;
		this.funcType = funcType;
		this.operandsCount = operandsCount;
	}

	public int getType() {
		return this.funcType;
	}

	public String getFunctionName() {
		return this.func;
	}

	public String getOperator() {
		return this.op;
	}

	public int getOperandsCount() {
		return this.operandsCount;
	}

	/**
	 * Returns the column's type code unchanged for every condition except the four top/bottom
	 * ones. For example, an eq condition given 12 returns 12, while a top-n condition given 12
	 * returns 4.
	 */
	public int getOperandTypeCode(int typeCode) {
		int operandTypeCode = typeCode;
		
		// top/bottom filters take a fixed operand type regardless of the column type
		switch (this.funcType) {
		case OP_TYPE_TOPPERCENT:
		case OP_TYPE_BOTTOMPERCENT:
			// Both percent filters map to 6, whatever the input type.
			operandTypeCode = 6;
			break;
		case OP_TYPE_TOPN:
		case OP_TYPE_BOTTOMN:
			// Both count filters map to 4, whatever the input type.
			operandTypeCode = 4;
			break;
		default:
			break;
		}

		return operandTypeCode;
	}

 }
