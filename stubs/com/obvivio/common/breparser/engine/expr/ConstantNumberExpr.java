// Stand-in for the expression parser library's number constant expression: only the members that the portal calls.
package com.obvivio.common.breparser.engine.expr;

public class ConstantNumberExpr extends BreExpression
{

	private final Double constant;

	public ConstantNumberExpr( String text, Double constant )
	{
		super( text, null );
		this.constant = constant;
	}

	public Double getConstant( )
	{
		return constant;
	}
}
