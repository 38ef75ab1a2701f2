// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ParameterDefinitionControlType implements java.io.Serializable {
	private static final java.util.Map<String, ParameterDefinitionControlType> _table_ = new java.util.HashMap<String, ParameterDefinitionControlType>();

	private final String _value_;

	protected ParameterDefinitionControlType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _AutoSuggest = "AutoSuggest";
	public static final String _ControlCheckBox = "ControlCheckBox";
	public static final String _ControlList = "ControlList";
	public static final String _ControlListAllowNew = "ControlListAllowNew";
	public static final String _ControlRadioButton = "ControlRadioButton";
	public static final String _FilterAdvanced = "FilterAdvanced";
	public static final String _FilterSimple = "FilterSimple";
	public static final ParameterDefinitionControlType AutoSuggest = new ParameterDefinitionControlType(_AutoSuggest);
	public static final ParameterDefinitionControlType ControlCheckBox = new ParameterDefinitionControlType(_ControlCheckBox);
	public static final ParameterDefinitionControlType ControlList = new ParameterDefinitionControlType(_ControlList);
	public static final ParameterDefinitionControlType ControlListAllowNew = new ParameterDefinitionControlType(_ControlListAllowNew);
	public static final ParameterDefinitionControlType ControlRadioButton = new ParameterDefinitionControlType(_ControlRadioButton);
	public static final ParameterDefinitionControlType FilterAdvanced = new ParameterDefinitionControlType(_FilterAdvanced);
	public static final ParameterDefinitionControlType FilterSimple = new ParameterDefinitionControlType(_FilterSimple);

	public String getValue() {
		return _value_;
	}

	public static ParameterDefinitionControlType fromValue(String value) throws IllegalArgumentException {
		ParameterDefinitionControlType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static ParameterDefinitionControlType fromString(String value) throws IllegalArgumentException {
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
