// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PingDestination implements java.io.Serializable {
	private static final java.util.Map<String, PingDestination> _table_ = new java.util.HashMap<String, PingDestination>();

	private final String _value_;

	protected PingDestination(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _MDS = "MDS";
	public static final String _EE = "EE";
	public static final String _FS = "FS";
	public static final String _VS = "VS";
	public static final String _OSD = "OSD";
	public static final String _ACS = "ACS";
	public static final String _AIS = "AIS";
	public static final PingDestination MDS = new PingDestination(_MDS);
	public static final PingDestination EE = new PingDestination(_EE);
	public static final PingDestination FS = new PingDestination(_FS);
	public static final PingDestination VS = new PingDestination(_VS);
	public static final PingDestination OSD = new PingDestination(_OSD);
	public static final PingDestination ACS = new PingDestination(_ACS);
	public static final PingDestination AIS = new PingDestination(_AIS);

	public String getValue() {
		return _value_;
	}

	public static PingDestination fromValue(String value) throws IllegalArgumentException {
		PingDestination enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static PingDestination fromString(String value) throws IllegalArgumentException {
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
