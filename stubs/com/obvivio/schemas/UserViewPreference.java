// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserViewPreference implements java.io.Serializable {
	private static final java.util.Map<String, UserViewPreference> _table_ = new java.util.HashMap<String, UserViewPreference>();

	private final String _value_;

	protected UserViewPreference(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Default = "Default";
	public static final UserViewPreference Default = new UserViewPreference(_Default);

	public String getValue() {
		return _value_;
	}

	public static UserViewPreference fromValue(String value) throws IllegalArgumentException {
		UserViewPreference enumeration = _table_.get(value);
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
