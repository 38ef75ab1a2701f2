// Stand-in for the expression parser library's string constant expression: only the members that the portal calls.
package com.obvivio.common.breparser.engine.expr;

public class ConstantStringExpr extends BreExpression
{

	private final String constant;

	public ConstantStringExpr( String text, String constant )
	{
		super( text, null );
		this.constant = constant;
	}

	/**
	 * @return the string without its quotes
	 */
	public String getConstant( )
	{
		return constant;
	}
}
