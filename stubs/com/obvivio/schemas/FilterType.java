// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FilterType implements java.io.Serializable {
	private static final java.util.Map<String, FilterType> _table_ = new java.util.HashMap<String, FilterType>();

	private final String _value_;

	protected FilterType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Advanced = "Advanced";
	public static final String _Simple = "Simple";
	public static final FilterType Advanced = new FilterType(_Advanced);
	public static final FilterType Simple = new FilterType(_Simple);

	public String getValue() {
		return _value_;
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
