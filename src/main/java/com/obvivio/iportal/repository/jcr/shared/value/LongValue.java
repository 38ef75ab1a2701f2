/*
 * Wraps a fixed long; Long.toString gives "42" for 42, which getDouble reads back as 42.0 and
 * getBoolean as false.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import javax.jcr.PropertyType;

/**
 * A long value.
 */
public class LongValue extends BaseValue {

	public static final int TYPE = PropertyType.LONG;

	private final long value;

	public LongValue(long value) {
		super(TYPE);
		this.value = value;
	}

	protected String getInternalString() {
		return Long.toString(value);
	}
}
