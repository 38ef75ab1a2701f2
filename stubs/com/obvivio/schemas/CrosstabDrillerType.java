// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabDrillerType implements java.io.Serializable {
	private static final java.util.Map<String, CrosstabDrillerType> _table_ = new java.util.HashMap<String, CrosstabDrillerType>();

	private final String _value_;

	protected CrosstabDrillerType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _DrillUp = "DrillUp";
	public static final String _DrillDown = "DrillDown";
	public static final CrosstabDrillerType DrillUp = new CrosstabDrillerType(_DrillUp);
	public static final CrosstabDrillerType DrillDown = new CrosstabDrillerType(_DrillDown);

	public String getValue() {
		return _value_;
	}

	public static CrosstabDrillerType fromValue(String value) throws IllegalArgumentException {
		CrosstabDrillerType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static CrosstabDrillerType fromString(String value) throws IllegalArgumentException {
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
