// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PingAction implements java.io.Serializable {
	private static final java.util.Map<String, PingAction> _table_ = new java.util.HashMap<String, PingAction>();

	private final String _value_;

	protected PingAction(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Connect = "Connect";
	public static final String _Echo = "Echo";
	public static final String _ReadFile = "ReadFile";
	public static final String _WriteFile = "WriteFile";
	public static final PingAction Connect = new PingAction(_Connect);
	public static final PingAction Echo = new PingAction(_Echo);
	public static final PingAction ReadFile = new PingAction(_ReadFile);
	public static final PingAction WriteFile = new PingAction(_WriteFile);

	public String getValue() {
		return _value_;
	}

	public static PingAction fromValue(String value) throws IllegalArgumentException {
		PingAction enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static PingAction fromString(String value) throws IllegalArgumentException {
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
