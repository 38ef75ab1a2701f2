/*
 * Holds one join condition as a left expression, an operator and a right expression, created by
 * IOJoinDefinition.addJoinCondition and read back through the three getters.
 */
package com.obvivio.erni.controller.datatype.io;

/**
 * Used to store join conditions.
 * @see IOJoinDefinition
 */
public class IOJoinCondition {
	private String leftExpr = null;
	private String operator = null;
	private String rightExpr = null;
	
	public IOJoinCondition(String leftExpr, String operator, String rightExpr) {
		this.leftExpr = leftExpr;
		this.operator = operator;
		this.rightExpr = rightExpr;
		
		// Both expressions must be non-empty, but this is checked only when the JVM runs with
		// assertions enabled; the operator is not checked.
		assert leftExpr != null && leftExpr.length() > 0;
		assert rightExpr != null && rightExpr.length() > 0;
	}
	
	public String getLeftExpr() {
		return leftExpr;
	}
	
	public String getOperator() {
		return operator;
	}
	
	public String getRightExpr() {
		return rightExpr;
	}
}
