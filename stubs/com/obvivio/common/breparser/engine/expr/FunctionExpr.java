// Stand-in for the expression parser library's function call expression: only the members that the portal calls.
package com.obvivio.common.breparser.engine.expr;

public class FunctionExpr extends BreExpression
{

	private final String funcName;

	public FunctionExpr( String text, String funcName, IBreExpression[] arguments )
	{
		super( text, arguments );
		this.funcName = funcName;
	}

	public String getFuncName( )
	{
		return funcName;
	}
}
