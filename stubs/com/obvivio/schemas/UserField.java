// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserField implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private static final java.util.Map<String, UserField> _table_ = new java.util.HashMap<String, UserField>();

	private final String _value_;

	public UserField(String value) {
		_value_ = value;
		if (!_table_.containsKey(_value_)) {
			_table_.put(_value_, this);
		}
	}

	public static final String _Name = "Name";
	public static final UserField Name = new UserField(_Name);

	public String getValue() {
		return _value_;
	}

	public boolean equals(Object obj) {
		return obj instanceof UserField && _value_.equals(((UserField) obj)._value_);
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value_;
	}
}
