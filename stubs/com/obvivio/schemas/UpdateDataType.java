// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateDataType implements java.io.Serializable {
	private static final java.util.Map<String, UpdateDataType> _table_ = new java.util.HashMap<String, UpdateDataType>();

	private final String _value_;

	protected UpdateDataType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Crosstab = "Crosstab";
	public static final String _Document = "Document";
	public static final UpdateDataType Crosstab = new UpdateDataType(_Crosstab);
	public static final UpdateDataType Document = new UpdateDataType(_Document);

	public String getValue() {
		return _value_;
	}

	public static UpdateDataType fromValue(String value) throws IllegalArgumentException {
		UpdateDataType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static UpdateDataType fromString(String value) throws IllegalArgumentException {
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
