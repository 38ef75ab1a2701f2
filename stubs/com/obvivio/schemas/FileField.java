// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileField implements java.io.Serializable {
	private static final java.util.Map<String, FileField> _table_ = new java.util.HashMap<String, FileField>();

	private final String _value_;

	protected FileField(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _FileType = "FileType";
	public static final String _Name = "Name";
	public static final FileField FileType = new FileField(_FileType);
	public static final FileField Name = new FileField(_Name);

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
