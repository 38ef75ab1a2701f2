// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ScalarDataType implements java.io.Serializable {
	private static final java.util.Map<String, ScalarDataType> _table_ = new java.util.HashMap<String, ScalarDataType>();

	private final String _value_;

	protected ScalarDataType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Boolean = "Boolean";
	public static final String _Currency = "Currency";
	public static final String _Date = "Date";
	public static final String _DateOnly = "DateOnly";
	public static final String _Double = "Double";
	public static final String _Integer = "Integer";
	public static final String _String = "String";
	public static final String _Time = "Time";
	public static final ScalarDataType Boolean = new ScalarDataType(_Boolean);
	public static final ScalarDataType Currency = new ScalarDataType(_Currency);
	public static final ScalarDataType Date = new ScalarDataType(_Date);
	public static final ScalarDataType DateOnly = new ScalarDataType(_DateOnly);
	public static final ScalarDataType Double = new ScalarDataType(_Double);
	public static final ScalarDataType Integer = new ScalarDataType(_Integer);
	public static final ScalarDataType String = new ScalarDataType(_String);
	public static final ScalarDataType Time = new ScalarDataType(_Time);

	public String getValue() {
		return _value_;
	}

	public static ScalarDataType fromValue(String value) throws IllegalArgumentException {
		ScalarDataType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static ScalarDataType fromString(String value) throws IllegalArgumentException {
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
