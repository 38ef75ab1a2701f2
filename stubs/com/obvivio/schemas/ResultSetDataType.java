// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ResultSetDataType implements java.io.Serializable {
	private static final java.util.Map<String, ResultSetDataType> _table_ = new java.util.HashMap<String, ResultSetDataType>();

	private final String _value_;

	protected ResultSetDataType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Boolean = "Boolean";
	public static final String _Date = "Date";
	public static final String _Datetime = "Datetime";
	public static final String _Decimal = "Decimal";
	public static final String _Float = "Float";
	public static final String _Integer = "Integer";
	public static final String _String = "String";
	public static final String _Time = "Time";
	public static final ResultSetDataType Boolean = new ResultSetDataType(_Boolean);
	public static final ResultSetDataType Date = new ResultSetDataType(_Date);
	public static final ResultSetDataType Datetime = new ResultSetDataType(_Datetime);
	public static final ResultSetDataType Decimal = new ResultSetDataType(_Decimal);
	public static final ResultSetDataType Float = new ResultSetDataType(_Float);
	public static final ResultSetDataType Integer = new ResultSetDataType(_Integer);
	public static final ResultSetDataType String = new ResultSetDataType(_String);
	public static final ResultSetDataType Time = new ResultSetDataType(_Time);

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
