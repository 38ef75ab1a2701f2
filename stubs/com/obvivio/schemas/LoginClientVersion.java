// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LoginClientVersion implements java.io.Serializable {
	private static final java.util.Map<String, LoginClientVersion> _table_ = new java.util.HashMap<String, LoginClientVersion>();

	private final String _value_;

	protected LoginClientVersion(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ihub3 = "ihub3";
	public static final LoginClientVersion ihub3 = new LoginClientVersion(_ihub3);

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
