package com.obvivio.iportal.repository.jcr.shared.value;

import java.util.Calendar;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;
import javax.jcr.ValueFormatException;

/**
 * A date value; its string form is ISO 8601.
 */
public class DateValue extends BaseValue {

	public static final int TYPE = PropertyType.DATE;

	private final Calendar value;

	/**
	 * @param value the date; it is copied
	 */
	public DateValue(Calendar value) {
		super(TYPE);
		this.value = value != null ? (Calendar) value.clone() : null;
	}

	protected String getInternalString() throws ValueFormatException {
		if (value == null) {
			throw new ValueFormatException("No date");
		}
		return formatDate(value);
	}

	/**
	 * @return a copy of the date
	 */
	public Calendar getDate() throws ValueFormatException, IllegalStateException, RepositoryException {
		readAsValue();
		if (value == null) {
			throw new ValueFormatException("No date");
		}
		return (Calendar) value.clone();
	}
}
