// Stand-in for the expression parser library's expression object: only the members that the portal calls.
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public interface IBreExpression
{

	IBreExpression[] getSubExpressions( ) throws BirtExpressionParseException;

	String toJS( BindingType bindingType ) throws BirtExpressionParseException;
}
