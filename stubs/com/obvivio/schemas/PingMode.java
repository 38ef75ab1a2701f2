// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PingMode implements java.io.Serializable {
	private static final java.util.Map<String, PingMode> _table_ = new java.util.HashMap<String, PingMode>();

	private final String _value_;

	protected PingMode(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Normal = "Normal";
	public static final String _Concise = "Concise";
	public static final String _Trace = "Trace";
	public static final PingMode Normal = new PingMode(_Normal);
	public static final PingMode Concise = new PingMode(_Concise);
	public static final PingMode Trace = new PingMode(_Trace);

	public String getValue() {
		return _value_;
	}

	public static PingMode fromValue(String value) throws IllegalArgumentException {
		PingMode enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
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
