/*
 * Wraps a fixed boolean whose string form, "true" or "false", feeds every BaseValue getter;
 * getLong on it throws ValueFormatException.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import javax.jcr.PropertyType;

/**
 * A Boolean value.
 */
public class BooleanValue extends BaseValue {

	public static final int TYPE = PropertyType.BOOLEAN;

	private final boolean value;

	public BooleanValue(boolean value) {
		super(TYPE);
		this.value = value;
	}

	protected String getInternalString() {
		return Boolean.toString(value);
	}
}
