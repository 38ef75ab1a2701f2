// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * There is no fromValue, fromString or readResolve, which Axis-generated enums have, so a string
 * can't be mapped back to a constant.
 */
public class EventType implements java.io.Serializable {
	private static final java.util.Map<String, EventType> _table_ = new java.util.HashMap<String, EventType>();

	private final String _value_;

	protected EventType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _CustomEvent = "CustomEvent";
	public static final String _FileEvent = "FileEvent";
	public static final String _JobEvent = "JobEvent";
	public static final EventType CustomEvent = new EventType(_CustomEvent);
	public static final EventType FileEvent = new EventType(_FileEvent);
	public static final EventType JobEvent = new EventType(_JobEvent);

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
