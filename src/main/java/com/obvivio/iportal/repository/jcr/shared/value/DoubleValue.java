/*
 * Wraps a fixed double; BaseValue converts Double.toString, so 1.0 reads as "1.0", which getLong
 * refuses with ValueFormatException.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import javax.jcr.PropertyType;

/**
 * A double value.
 */
public class DoubleValue extends BaseValue {

	public static final int TYPE = PropertyType.DOUBLE;

	private final double value;

	public DoubleValue(double value) {
		super(TYPE);
		this.value = value;
	}

	protected String getInternalString() {
		return Double.toString(value);
	}
}
