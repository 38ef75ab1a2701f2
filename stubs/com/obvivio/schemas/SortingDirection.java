// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Enum-like asc, desc and none; the map is declared first because each constructor registers into
 * it for fromValue.
 */
public class SortingDirection implements java.io.Serializable {
	private static final java.util.Map<String, SortingDirection> _table_ = new java.util.HashMap<String, SortingDirection>();

	private final String _value_;

	protected SortingDirection(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _asc = "asc";
	public static final String _desc = "desc";
	public static final String _none = "none";
	public static final SortingDirection asc = new SortingDirection(_asc);
	public static final SortingDirection desc = new SortingDirection(_desc);
	public static final SortingDirection none = new SortingDirection(_none);

	public String getValue() {
		return _value_;
	}

	public static SortingDirection fromValue(String value) throws IllegalArgumentException {
		SortingDirection enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static SortingDirection fromString(String value) throws IllegalArgumentException {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		return obj == this;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value_;
	}
}
