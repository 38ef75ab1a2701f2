// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * No constants are declared, so _table_ stays empty unless a subclass calls the constructor, and
 * fromValue then throws for any string, unlike the generated enumeration, which registers its
 * schema values.
 */
public class GroupingGroupSortOrder implements java.io.Serializable {
	private static final java.util.Map<String, GroupingGroupSortOrder> _table_ = new java.util.HashMap<String, GroupingGroupSortOrder>();

	private final String _value_;

	protected GroupingGroupSortOrder(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public String getValue() {
		return _value_;
	}

	public static GroupingGroupSortOrder fromValue(String value) throws IllegalArgumentException {
		GroupingGroupSortOrder enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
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
