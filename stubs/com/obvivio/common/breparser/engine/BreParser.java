// Stand-in for the expression parser library's expression engine: parses with the portal's own parser.
package com.obvivio.common.breparser.engine;

import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.impl.BirtExpressionParser;

public class BreParser
{

	/**
	 * @return the expression object of a valid expression
	 * @throws BirtExpressionParseException
	 *             if the expression is not valid
	 */
	public static IBreExpression parse( String bre ) throws BirtExpressionParseException
	{
		BirtExpressionParser parser = (BirtExpressionParser) BirtExpressionParserFactory.getFactoryInstance( )
				.getParserInstance( null );
		// the conversion checks the syntax and throws on an invalid expression
		parser.convertBrdToJS( bre, BindingType.TABLE );
		return parser.getBrdTree( bre ).getBreExpression( );
	}
}
