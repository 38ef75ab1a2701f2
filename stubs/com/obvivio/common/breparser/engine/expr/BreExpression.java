// Stand-in for the expression parser library's expression object: an expression text and its sub-expressions, converted by the portal's own parser.
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class BreExpression implements IBreExpression
{

	private final String text;
	private final IBreExpression[] subExpressions;

	public BreExpression( String text, IBreExpression[] subExpressions )
	{
		this.text = text;
		this.subExpressions = subExpressions == null ? new IBreExpression[0] : subExpressions;
	}

	public IBreExpression[] getSubExpressions( ) throws BirtExpressionParseException
	{
		return subExpressions.clone( );
	}

	public String toJS( BindingType bindingType ) throws BirtExpressionParseException
	{
		return BirtExpressionParserFactory.getFactoryInstance( )
				.getParserInstance( null )
				.convertBrdToJS( text, bindingType );
	}

	public String toString( )
	{
		return text;
	}
}
