/*
 * Pairs a left and a right IOReference with an ordered list of IOJoinCondition objects, which
 * addJoinCondition appends to.
 */
package com.obvivio.erni.controller.datatype.io;

import java.util.ArrayList;

/**
 * Used to store join information.
 * @see IOJoinCondition
 */
public class IOJoinDefinition {
	
	IOReference leftIO = null;
	IOReference rightIO = null;
	
	/**
	 * Holds only IOJoinCondition instances, in the order they were added; getJoinConditions
	 * returns this same list object, so later additions show through it.
	 */
	ArrayList joinConditions = new ArrayList();

	public IOJoinDefinition(IOReference leftIO, IOReference rightIO) {
		this.leftIO = leftIO;
		this.rightIO = rightIO;
		
		assert leftIO != null;
		assert rightIO != null;
	}
	
	
	public IOReference getLeftIO() {
		return leftIO;
	}

	public IOReference getRightIO() {
		return rightIO;
	}
	
	public void addJoinCondition(String leftExpr, String operator, String rightExpr) {
		IOJoinCondition condition = new IOJoinCondition(leftExpr, operator, rightExpr);
		this.joinConditions.add(condition);
	}
	
	public ArrayList getJoinConditions() {
		return joinConditions;
	}
}
