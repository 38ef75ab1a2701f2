package com.obvivio.iportal.repository.jcr.shared.value;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;

/**
 * Base of the values of the file system repository. A subclass gives the
 * value's string form (getInternalString); the other forms are converted from
 * it as JCR 1.0 defines: numbers and Booleans by their Java string form, dates
 * in ISO 8601 ("2006-02-01T13:45:00.000+01:00"), streams as the UTF-8 bytes.
 * 
 * As JCR 1.0 requires, a value is read either as a stream or through the other
 * getters: after the first getStream the others throw IllegalStateException,
 * and the other way round.
 */
public abstract class BaseValue implements Value {

	private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private final int type;

	/** 0: not read yet, 1: read as stream, 2: read otherwise */
	private int state = 0;

	protected BaseValue(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the string form of the value
	 */
	protected abstract String getInternalString() throws ValueFormatException, RepositoryException;

	/**
	 * Marks the value as read other than as a stream.
	 */
	protected void readAsValue() {
		if (state == 1) {
			throw new IllegalStateException("The value was read as a stream");
		}
		state = 2;
	}

	/**
	 * Marks the value as read as a stream.
	 */
	protected void readAsStream() {
		if (state == 2) {
			throw new IllegalStateException("The value was read other than as a stream");
		}
		state = 1;
	}

	public String getString() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		return getInternalString();
	}

	public InputStream getStream() throws IllegalStateException, RepositoryException {
		readAsStream();
		try {
			return new ByteArrayInputStream(getInternalString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RepositoryException(e);
		}
	}

	public long getLong() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		String s = getInternalString();
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			throw new ValueFormatException("Not a long value: " + s, e);
		}
	}

	public double getDouble() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		String s = getInternalString();
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new ValueFormatException("Not a double value: " + s, e);
		}
	}

	public Calendar getDate() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		String s = getInternalString();
		Calendar c = parseDate(s);
		if (c == null) {
			throw new ValueFormatException("Not an ISO 8601 date: " + s);
		}
		return c;
	}

	public boolean getBoolean() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		return Boolean.valueOf(getInternalString().trim()).booleanValue();
	}

	/**
	 * @return the ISO 8601 form of a date
	 */
	static String formatDate(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat(ISO8601, Locale.ENGLISH);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * @return the date of an ISO 8601 string, or null
	 */
	static Calendar parseDate(String s) {
		if (s == null) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(ISO8601, Locale.ENGLISH);
			format.setLenient(false);
			Date d = format.parse(s.trim());
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			c.setTime(d);
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @return the JCR name of the value's type
	 */
	public String toString() {
		return PropertyType.nameFromValue(type);
	}
}
