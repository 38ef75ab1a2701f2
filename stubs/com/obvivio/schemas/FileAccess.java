// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileAccess implements java.io.Serializable {
	private static final java.util.Map<String, FileAccess> _table_ = new java.util.HashMap<String, FileAccess>();

	private final String _value_;

	protected FileAccess(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Private = "Private";
	public static final String _Shared = "Shared";
	public static final FileAccess Private = new FileAccess(_Private);
	public static final FileAccess Shared = new FileAccess(_Shared);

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
