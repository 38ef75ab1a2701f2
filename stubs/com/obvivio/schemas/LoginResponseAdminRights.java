// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LoginResponseAdminRights implements java.io.Serializable {
	private static final java.util.Map<String, LoginResponseAdminRights> _table_ = new java.util.HashMap<String, LoginResponseAdminRights>();

	private final String _value_;

	protected LoginResponseAdminRights(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Administrator = "Administrator";
	public static final LoginResponseAdminRights Administrator = new LoginResponseAdminRights(_Administrator);

	public String getValue() {
		return _value_;
	}

	public static LoginResponseAdminRights fromValue(String value) throws IllegalArgumentException {
		LoginResponseAdminRights enumeration = _table_.get(value);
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
