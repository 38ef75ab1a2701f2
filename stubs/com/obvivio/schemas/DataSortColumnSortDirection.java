// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataSortColumnSortDirection implements java.io.Serializable {
	private static final java.util.Map<String, DataSortColumnSortDirection> _table_ = new java.util.HashMap<String, DataSortColumnSortDirection>();

	private final String _value_;

	protected DataSortColumnSortDirection(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ASC = "ASC";
	public static final String _DES = "DES";
	public static final DataSortColumnSortDirection ASC = new DataSortColumnSortDirection(_ASC);
	public static final DataSortColumnSortDirection DES = new DataSortColumnSortDirection(_DES);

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
