/*
 * Wraps a string, which BaseValue's getters parse after trimming, so " 7 " gives getLong 7.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import javax.jcr.PropertyType;

/**
 * A string value.
 */
public class StringValue extends BaseValue {

	public static final int TYPE = PropertyType.STRING;

	private final String value;

	public StringValue(String value) {
		super(TYPE);
		// Null becomes empty, so getString never returns null.
		this.value = value != null ? value : "";
	}

	protected String getInternalString() {
		return value;
	}
}
