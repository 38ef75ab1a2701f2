// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateDataType implements java.io.Serializable {
	private static final java.util.Map<String, UpdateDataType> _table_ = new java.util.HashMap<String, UpdateDataType>();

	private final String _value_;

	protected UpdateDataType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Chart = "Chart";
	public static final String _Crosstab = "Crosstab";
	public static final String _Data = "Data";
	public static final String _Document = "Document";
	public static final String _Engine = "Engine";
	public static final String _Gadget = "Gadget";
	public static final String _Label = "Label";
	public static final String _Mobile = "Mobile";
	public static final String _Selector = "Selector";
	public static final String _SummaryTable = "SummaryTable";
	public static final String _Table = "Table";
	public static final UpdateDataType Chart = new UpdateDataType(_Chart);
	public static final UpdateDataType Crosstab = new UpdateDataType(_Crosstab);
	public static final UpdateDataType Data = new UpdateDataType(_Data);
	public static final UpdateDataType Document = new UpdateDataType(_Document);
	public static final UpdateDataType Engine = new UpdateDataType(_Engine);
	public static final UpdateDataType Gadget = new UpdateDataType(_Gadget);
	public static final UpdateDataType Label = new UpdateDataType(_Label);
	public static final UpdateDataType Mobile = new UpdateDataType(_Mobile);
	public static final UpdateDataType Selector = new UpdateDataType(_Selector);
	public static final UpdateDataType SummaryTable = new UpdateDataType(_SummaryTable);
	public static final UpdateDataType Table = new UpdateDataType(_Table);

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
