// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataSetOrder implements java.io.Serializable {
	private static final java.util.Map<String, DataSetOrder> _table_ = new java.util.HashMap<String, DataSetOrder>();

	private final String _value_;

	protected DataSetOrder(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ASC = "ASC";
	public static final String _DESC = "DESC";
	public static final String _NONE = "NONE";
	public static final DataSetOrder ASC = new DataSetOrder(_ASC);
	public static final DataSetOrder DESC = new DataSetOrder(_DESC);
	public static final DataSetOrder NONE = new DataSetOrder(_NONE);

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
