// Stand-in for the report engine's filter condition on a column of extracted data.
package com.obvivio.reportapi.engine;

/**
 * A condition "column operation operand1 [operand2]" or, for "in" and "not in", "column
 * operation operand3". The operation is a filter operator name such as "eq", "lt", "between",
 * "in", "like" or "top-n", or one of the symbols "=", "<>", "<", "<=", ">", ">=". The
 * expression, when set, says how the column value is computed (e.g. row["PRICE"]); otherwise the
 * column is taken by name. A scriptId of "constant" marks operands that are plain values rather
 * than expressions.
 */
public class FilterCondition
{
	private String columnName;
	private String expression;
	private String operation;
	private String operand1;
	private String operand2;
	private String[] operand3;
	private String scriptId;

	public String getColumnName( )
	{
		return columnName;
	}

	public void setColumnName( String columnName )
	{
		this.columnName = columnName;
	}

	public String getExpression( )
	{
		return expression;
	}

	public void setExpression( String expression )
	{
		this.expression = expression;
	}

	public String getOperation( )
	{
		return operation;
	}

	public void setOperation( String operation )
	{
		this.operation = operation;
	}

	public String getOperand1( )
	{
		return operand1;
	}

	public void setOperand1( String operand1 )
	{
		this.operand1 = operand1;
	}

	public String getOperand2( )
	{
		return operand2;
	}

	public void setOperand2( String operand2 )
	{
		this.operand2 = operand2;
	}

	public String[] getOperand3( )
	{
		return operand3;
	}

	public void setOperand3( String[] operand3 )
	{
		this.operand3 = operand3;
	}

	public String getScriptId( )
	{
		return scriptId;
	}

	public void setScriptId( String scriptId )
	{
		this.scriptId = scriptId;
	}
}
