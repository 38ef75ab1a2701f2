// Stand-in for the expression parser library's factory: hands out the portal's own parser under the library's name.
package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.impl.BirtExpressionParser;

import java.util.Locale;
import java.util.Map;

public class BirtExpressionParserFactory
{

	private static BirtExpressionParserFactory factory;

	private final Locale locale;

	protected BirtExpressionParserFactory( Locale locale )
	{
		this.locale = locale;
	}

	public static synchronized BirtExpressionParserFactory getFactoryInstance( )
	{
		if ( factory == null )
		{
			factory = new BirtExpressionParserFactory( Locale.getDefault( ) );
		}
		return factory;
	}

	/**
	 * A request for another locale replaces the shared factory.
	 */
	public static synchronized BirtExpressionParserFactory getFactoryInstance( Locale locale )
	{
		if ( factory == null || !factory.locale.equals( locale ) )
		{
			factory = new BirtExpressionParserFactory( locale );
		}
		return factory;
	}

	/**
	 * @param columns
	 *            column names mapped to their data types; may be null
	 * @return a parser for the factory's locale
	 */
	public IBirtExpressionParser getParserInstance( Map columns )
	{
		return new BirtExpressionParser( locale, columns );
	}
}
