// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LayoutType implements java.io.Serializable {
	private static final java.util.Map<String, LayoutType> _table_ = new java.util.HashMap<String, LayoutType>();

	private final String _value_;

	protected LayoutType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _auto_layout = "auto_layout";
	public static final String _fixed_layout = "fixed_layout";
	public static final LayoutType auto_layout = new LayoutType(_auto_layout);
	public static final LayoutType fixed_layout = new LayoutType(_fixed_layout);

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
