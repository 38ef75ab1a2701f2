/*
 * Holds one filter condition line: an optional logic operator, flags for left bracket, negation
 * and right bracket, and a ConditionClause carrying the binding, operator and operands. It is
 * built from a ConditionLine schema object or by parsing a clause through setCondition. The row,
 * operator, value and operand-count accessors all read through the clause, so they need condition
 * to be set; the empty constructor leaves it null.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.schemas.ConditionLine;

import java.util.Locale;
import java.util.Map;

/**
 * Class to hold single BIRT filter condition line. 
 * 
 * FilterConditionLine will be created from JS expression such as:
 *  
 *  && !( data["aa"] == 'a' || data["bb"] == 'b' )
 */
public class FilterConditionLine
{
	
	// Logic operator. && or ||
	private String logicOp = null;
	
	// "("
	private boolean hasLeftBracket = false;

	// "!"
	private boolean hasNot = false;
	
	// ")"
	private boolean hasRightBracket = false;

	// Condition clause of this expression
	private ConditionClause condition = null;

	/**
	 * Empty Constructor
	 */
	public FilterConditionLine(){
		super();
	}
	
	/**
	 * Constructor to convert from ConditionLine schema object
	 * @param columns
	 * @param line
	 * @param operatorType
	 * @throws CommonExecutionException 
	 */
	public FilterConditionLine( Map columns, ConditionLine line, int operatorType, Locale rptDocLocale )  throws CommonExecutionException
	{
		super();
		this.logicOp = line.getLogicOp();
		this.hasLeftBracket = line.isHasLeftBracket();
		this.hasNot = line.isHasNot();
		this.hasRightBracket = line.isHasRightBracket();
		this.condition = ConditionClause.getConditionClause(columns, line.getRow(), 
    			line.getOperator(), line.getFilterOperand(), rptDocLocale);
	}
	
	/**
	 * Copies only the flags, logic operator, row and operator. Values and operands are left unset,
	 * and ConditionLineListConvertor fills them in afterwards.
	 */
	public ConditionLine toConditionLine()
	{
		ConditionLine line = new ConditionLine();
		line.setLogicOp(this.logicOp);
		line.setHasLeftBracket(this.hasLeftBracket);
		line.setHasRightBracket(this.hasRightBracket);
		line.setHasNot(this.hasNot);
		line.setRow(this.condition.getBindingName());
		line.setOperator(this.condition.getOperator());
		
		return line;
	}

	public String getLogicOp()
	{
		return logicOp;
	}

	public void setLogicOp( String logicOp )
	{
		this.logicOp = logicOp;
	}
	

	public boolean hasLeftBracket()
	{
		return hasLeftBracket;
	}

	public void setHasLeftBracket( boolean hasLeftBracket )
	{
		this.hasLeftBracket = hasLeftBracket;
	}

	public boolean hasNot()
	{
		return hasNot;
	}

	public void setHasNot( boolean hasNot )
	{
		this.hasNot = hasNot;
	}

	public String getRow()
	{
		return this.condition.getBindingName();
	}

	public String getOperator()
	{
		return this.condition.getOperator();
	}

	/**
	 * Values are indexed from zero in the clause, so value 1 is index 0 and value 2 is index 1.
	 */
	public FilterOperandConvertor getValue1()
	{
		return this.condition.getValue(0);
	}

	public FilterOperandConvertor getValue2()
	{
		return this.condition.getValue(1);
	}

	public boolean hasRightBracket()
	{
		return hasRightBracket;
	}

	public void setHasRightBracket( boolean hasRightBracket )
	{
		this.hasRightBracket = hasRightBracket;
	}
	
	public int getOperandCount(){
		
		return this.condition.getOperandCount();
	}
	
	public FilterOperandConvertor getValue(int i){
		
		return this.condition.getValue(i);
	}

	public ConditionClause getCondition()
	{
		return condition;
	}

	/**
	 * Parses the clause expression and replaces any existing clause.
	 */
	public void setCondition(Map columns, String expr, Locale rptDocLocale)  throws CommonExecutionException {
		this.condition =  JSSimpleExpressionUtil.expr2ConditionClause( columns, expr, rptDocLocale );
	}

	public void setCondition(ConditionClause condition)
	{
		this.condition = condition;
	}
}
