/*
 * Keeps one factory in a static field and creates a new BirtExpressionParser on each
 * getParserInstance call, bound to the factory's locale. The no-argument getter reuses any cached
 * factory, whatever its locale. The locale getter replaces the cache when the locale differs, so
 * later no-argument calls get that newer locale.
 */
package com.obvivio.common.birtExpressionParse;

import java.util.Locale;
import java.util.Map;

public class BirtExpressionParserFactory {

	private static BirtExpressionParserFactory factory;

	public static final BirtExpressionParserFactory getFactoryInstance() {
		if (factory != null)
			return factory;
		else
			factory = new BirtExpressionParserFactory(Locale.getDefault());
		return factory;

	}

	public static final BirtExpressionParserFactory getFactoryInstance(Locale locale) {
		// Example: after getFactoryInstance(Locale.FRENCH), a second FRENCH call returns the same
		// object, while a GERMAN call builds and caches a new factory.
		if (factory != null && factory.userLocale.equals(locale))
			return factory;
		else
			factory = new BirtExpressionParserFactory(locale);
		return factory;
	}

	private Locale userLocale = null;

	protected BirtExpressionParserFactory(Locale locale) {
		this.userLocale = locale;
	}

	/**
	 * @param columns
	 * @return a new parser for the factory's locale and the given columns
	 */
	public BirtExpressionParser getParserInstance(Map columns) {
		// Checks the shared static field, not this instance. Both getFactoryInstance methods set
		// that field before returning a factory.
		if (factory == null) {
			throw new RuntimeException("The Parser service is not initialized!.");
		}
		return new BirtExpressionParser(userLocale, columns);
	}
}
