/*
 * Composite map key made of a long number and an optional object key. Two keys are equal only if
 * both have a key or both lack one, the numbers match, and the keys are equal. The hash uses only
 * the number cast to int, so keys sharing a number fall into the same hash bucket.
 */
package com.obvivio.erni.utility;

public class NumberedKey<K> {
	/**
	 * True when no object key was given; a number-only key never equals one that carries a key.
	 */
	boolean onlyNumberAsKey = false;
	long number;
	K key;

	protected NumberedKey(long number) {
		this(number, null);
		this.onlyNumberAsKey = true;
	}

	protected NumberedKey(long number, K key) {
		this.number = number;
		this.key = key;
		this.onlyNumberAsKey = key == null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof NumberedKey)) {
			return false;
		}

		NumberedKey temp = (NumberedKey) obj;
		if (onlyNumberAsKey != temp.onlyNumberAsKey) {
			return false;
		}
		if (number != temp.number) {
			return false;
		}
		if (key != null) {
			return this.key.equals(temp.key);
		}
		return temp.key == null;
	}

	@Override
	public int hashCode() {
		return (int) number;
	}

	@Override
	public String toString() {
		if (key == null) {
			return Long.toString(number);
		}
		return Long.toString(number) + key.toString();
	}
}
