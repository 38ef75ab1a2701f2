// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Unlike the enum classes that Axis generates, this stub has no readResolve, so a
 * Java-deserialized copy is a new object that the identity-based equals finds unequal to every
 * constant.
 */
public class DataType implements java.io.Serializable {
	private static final java.util.Map<String, DataType> _table_ = new java.util.HashMap<String, DataType>();

	private final String _value_;

	protected DataType(String value) {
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
	public static final String _Structure = "Structure";
	public static final String _Table = "Table";
	public static final String _Time = "Time";
	public static final DataType Boolean = new DataType(_Boolean);
	public static final DataType Currency = new DataType(_Currency);
	public static final DataType Date = new DataType(_Date);
	public static final DataType DateOnly = new DataType(_DateOnly);
	public static final DataType Double = new DataType(_Double);
	public static final DataType Integer = new DataType(_Integer);
	public static final DataType String = new DataType(_String);
	public static final DataType Structure = new DataType(_Structure);
	public static final DataType Table = new DataType(_Table);
	public static final DataType Time = new DataType(_Time);

	public String getValue() {
		return _value_;
	}

	public static DataType fromValue(String value) throws IllegalArgumentException {
		DataType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static DataType fromString(String value) throws IllegalArgumentException {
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
