// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class VersioningOption implements java.io.Serializable {
	private static final java.util.Map<String, VersioningOption> _table_ = new java.util.HashMap<String, VersioningOption>();

	private final String _value_;

	protected VersioningOption(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ReplaceLatestIfNoDependents = "ReplaceLatestIfNoDependents";
	public static final VersioningOption ReplaceLatestIfNoDependents = new VersioningOption(_ReplaceLatestIfNoDependents);

	public String getValue() {
		return _value_;
	}

	public static VersioningOption fromValue(String value) throws IllegalArgumentException {
		VersioningOption enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static VersioningOption fromString(String value) throws IllegalArgumentException {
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
