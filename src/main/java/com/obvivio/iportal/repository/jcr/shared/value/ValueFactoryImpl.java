/*
 * Maps each Java input type onto the matching value class in this package, creating one new object
 * per call without checking the input.
 */
package com.obvivio.iportal.repository.jcr.shared.value;

import java.io.InputStream;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.ValueFactory;
import javax.jcr.ValueFormatException;

public class ValueFactoryImpl implements ValueFactory {
	public ValueFactoryImpl() {
	}

	public Value createValue(boolean value) {
		return new BooleanValue(value);
	}

	public Value createValue(Calendar value) {
		return new DateValue(value);
	}

	public Value createValue(double value) {
		return new DoubleValue(value);
	}

	public Value createValue(InputStream value) {
		return new BinaryValue(value);
	}

	public Value createValue(long value) {
		return new LongValue(value);
	}

	/**
	 * Reference values are not supported: callers get an unchecked UnsupportedOperationException,
	 * not the declared RepositoryException.
	 */
	public Value createValue(Node value) throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public Value createValue(String value) {
		return new StringValue(value);
	}

	/**
	 * Converting a string to a requested property type is also unsupported, so values can be built
	 * only from input that already has the right Java type.
	 */
	public Value createValue(String value, int type)
			throws ValueFormatException {
		throw new UnsupportedOperationException();
	}
}
