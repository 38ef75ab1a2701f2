// Stand-in for the expression parser library's parser: the library's name for the portal's own parser.
package com.obvivio.common.breparser.impl;

import java.util.Locale;
import java.util.Map;

public class BirtExpressionParser extends com.obvivio.common.birtExpressionParse.BirtExpressionParser
{

	public BirtExpressionParser( Locale locale, Map columns )
	{
		super( locale, columns );
	}
}
