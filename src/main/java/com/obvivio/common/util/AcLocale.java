package com.obvivio.common.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A locale as the portal and the report server name it: an id of the form
 * language_COUNTRY (e.g. "en_US") together with the Java locale, its date and
 * time patterns and its number symbols.
 *
 * Style arguments are the java.text.DateFormat styles (FULL = 0, LONG = 1,
 * MEDIUM = 2, SHORT = 3).
 *
 * Instances are made and cached by LocaleManager.
 */
public final class AcLocale implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final Locale javaLocale;

	AcLocale(String id, Locale javaLocale) {
		this.id = id;
		this.javaLocale = javaLocale;
	}

	//----------------------------------------------------------------------
	/**
	 * @return the locale id, e.g. "en_US"
	 */
	public String getID() {
		return id;
	}

	//----------------------------------------------------------------------
	/**
	 * @return the Java locale of this locale
	 */
	public Locale getJavaLocale() {
		return javaLocale;
	}

	//----------------------------------------------------------------------
	/**
	 * @return a new date format of the given style for this locale
	 */
	public DateFormat getDateInstance(int style) {
		return DateFormat.getDateInstance(style, javaLocale);
	}

	/**
	 * @return a new time format of the given style for this locale
	 */
	public DateFormat getTimeInstance(int style) {
		return DateFormat.getTimeInstance(style, javaLocale);
	}

	/**
	 * @return a new date and time format of the given styles for this locale
	 */
	public DateFormat getDateTimeInstance(int dateStyle, int timeStyle) {
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle, javaLocale);
	}

	//----------------------------------------------------------------------
	/**
	 * @return the date pattern of the given style, e.g. "M/d/yy" for SHORT in en_US
	 */
	public String getDatePattern(int style) {
		return toPattern(getDateInstance(style));
	}

	/**
	 * @return the time pattern of the given style, e.g. "h:mm a" for SHORT in en_US
	 */
	public String getTimePattern(int style) {
		return toPattern(getTimeInstance(style));
	}

	/**
	 * @return the date and time pattern of the given styles
	 */
	public String getDateTimePattern(int dateStyle, int timeStyle) {
		return toPattern(getDateTimeInstance(dateStyle, timeStyle));
	}

	private static String toPattern(DateFormat format) {
		if (format instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) format).toPattern();
		}
		return null;
	}

	//----------------------------------------------------------------------
	/**
	 * @return the names of months, weekdays and eras of this locale
	 */
	public DateFormatSymbols getDateFormatSymbols() {
		return DateFormatSymbols.getInstance(javaLocale);
	}

	/**
	 * @return the decimal separator of this locale
	 */
	public char getDecimalSeparator() {
		return DecimalFormatSymbols.getInstance(javaLocale).getDecimalSeparator();
	}

	/**
	 * @return the thousands separator of this locale
	 */
	public char getGroupingSeparator() {
		return DecimalFormatSymbols.getInstance(javaLocale).getGroupingSeparator();
	}

	//----------------------------------------------------------------------
	public boolean equals(Object o) {
		return (o instanceof AcLocale) && id.equals(((AcLocale) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * @return the locale id
	 */
	public String toString() {
		return id;
	}
}
