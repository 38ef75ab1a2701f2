/*
 * Holds one condition line as its logic operator, bracket and negation flags, plus a parsed
 * ConditionClause that supplies the binding name, operator and operand values. It is built from a
 * schema ConditionLine against the bound columns, or created empty and filled through setters.
 * toConditionLine turns it back into a ConditionLine carrying structure but no values.
 * ConditionLineListConvertor reads its operands through getValue1, getValue2 and getOperandCount.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.ConditionLine;

import java.util.Locale;
import java.util.Map;

/**
 * internal use only
 * model-specific; handles an individual condition line with or without logicOp.
 */
public class FilterConditionLine
{	
	private String logicOp = null;

	private boolean hasLeftBracket = false;

	private boolean hasNot = false;

	private boolean hasRightBracket = false;
	/**
	 * Null until set by the constructor or setCondition; getRow, getOperator, the value getters
	 * and toConditionLine read it without a check, so it must be set first.
	 */
	private ConditionClause condition = null;

	public FilterConditionLine(){}
	
	public FilterConditionLine(Map dataFields, ConditionLine cl, int index, Locale locale) throws IVExecutionException
	{
		logicOp = cl.getLogicOp( );
		hasLeftBracket = cl.isHasLeftBracket( );
		hasNot = cl.isHasNot( );
		hasRightBracket = cl.isHasRightBracket( );
		// The line's operands are turned into a clause against the bound columns, in the given
		// locale.
		condition = ConditionClause.getConditionClause(dataFields, cl.getRow( ), cl.getOperator( ), cl.getFilterOperand( ), locale);		
	}
	
	/*
	 * builds a ConditionLine without values or operands
	 */
	public ConditionLine toConditionLine()
	{
		ConditionLine cl = new ConditionLine();
		cl.setLogicOp( logicOp );
		cl.setHasLeftBracket( hasLeftBracket );
		cl.setHasRightBracket( hasRightBracket );
		cl.setHasNot( hasNot );
		cl.setRow( condition.getBindingName( ) );
		cl.setOperator( condition.getOperator( ) );
		return cl;
	}
	
	public String getLogicOp( )
	{
		return logicOp;
	}

	public void setLogicOp( String logicOp )
	{
		this.logicOp = logicOp;
	}

	public boolean hasLeftBracket( )
	{
		return hasLeftBracket;
	}

	public void setHasLeftBracket( boolean hasLeftBracket )
	{
		this.hasLeftBracket = hasLeftBracket;
	}

	public boolean hasNot( )
	{
		return hasNot;
	}

	public void setHasNot( boolean hasNot )
	{
		this.hasNot = hasNot;
	}

	public String getRow( )
	{
		return condition.getBindingName( );
	}

	public String getOperator( )
	{
		return condition.getOperator();
	}

	/*
	 * return literal or dataField
	 */
	public FilterOperandConvertor getValue1( )
	{
		return condition.getValue( 0 );
	}

	/*
	 * return literal or dataField
	 */
	public FilterOperandConvertor getValue2( )
	{
		return condition.getValue( 1 );
	}

	public boolean hasRightBracket( )
	{
		return hasRightBracket;
	}

	public void setHasRightBracket( boolean hasRightBracket )
	{
		this.hasRightBracket = hasRightBracket;
	}
		
	public int getOperandCount()
	{
		return condition.getOperandCount( );
	}
	
	public FilterOperandConvertor getValue( int index )
	{
		return condition.getValue( index );
	}	
	
	public ConditionClause getCondition( )
	{
		return condition;
	}

	public void setCondition( Map dataFields, String cond, Locale locale, boolean isAnchor) throws IVExecutionException
	{
		// Parses the text as a bare comparison, like the text expr2CondLine passes after stripping
		// the logic operator, brackets and negation.
		this.condition = JSSimpleExpressionUtil.expr2ConditionClause(dataFields, cond, locale, isAnchor);
	}

	public void setCondition( ConditionClause condition )
	{
		this.condition = condition;
	}
	
}
