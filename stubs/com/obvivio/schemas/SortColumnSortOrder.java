// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Enum-like type: the constructor fills a static map that fromValue searches, throwing on a miss;
 * equality is identity.
 */
public class SortColumnSortOrder implements java.io.Serializable {
	private static final java.util.Map<String, SortColumnSortOrder> _table_ = new java.util.HashMap<String, SortColumnSortOrder>();

	private final String _value_;

	public static final SortColumnSortOrder Ascending = new SortColumnSortOrder("Ascending");
	public static final SortColumnSortOrder Descending = new SortColumnSortOrder("Descending");

	protected SortColumnSortOrder(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public String getValue() {
		return _value_;
	}

	public static SortColumnSortOrder fromValue(String value) throws IllegalArgumentException {
		SortColumnSortOrder enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static SortColumnSortOrder fromString(String value) throws IllegalArgumentException {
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
