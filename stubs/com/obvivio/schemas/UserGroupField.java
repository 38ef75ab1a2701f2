// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserGroupField implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private static final java.util.Map<String, UserGroupField> _table_ = new java.util.HashMap<String, UserGroupField>();

	private final String _value_;

	public UserGroupField(String value) {
		_value_ = value;
		if (!_table_.containsKey(_value_)) {
			_table_.put(_value_, this);
		}
	}

	public static final String _Name = "Name";
	public static final UserGroupField Name = new UserGroupField(_Name);

	public String getValue() {
		return _value_;
	}

	public boolean equals(Object obj) {
		return obj instanceof UserGroupField && _value_.equals(((UserGroupField) obj)._value_);
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value_;
	}
}
