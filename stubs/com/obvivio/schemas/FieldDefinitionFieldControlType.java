// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FieldDefinitionFieldControlType implements java.io.Serializable {
	private static final java.util.Map<String, FieldDefinitionFieldControlType> _table_ = new java.util.HashMap<String, FieldDefinitionFieldControlType>();

	private final String _value_;

	protected FieldDefinitionFieldControlType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ControlList = "ControlList";
	public static final String _ControlListAllowNew = "ControlListAllowNew";
	public static final FieldDefinitionFieldControlType ControlList = new FieldDefinitionFieldControlType(_ControlList);
	public static final FieldDefinitionFieldControlType ControlListAllowNew = new FieldDefinitionFieldControlType(_ControlListAllowNew);

	public String getValue() {
		return _value_;
	}

	public static FieldDefinitionFieldControlType fromValue(String value) throws IllegalArgumentException {
		FieldDefinitionFieldControlType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static FieldDefinitionFieldControlType fromString(String value) throws IllegalArgumentException {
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
