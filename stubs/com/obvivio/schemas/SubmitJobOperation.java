// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SubmitJobOperation implements java.io.Serializable {
	private static final java.util.Map<String, SubmitJobOperation> _table_ = new java.util.HashMap<String, SubmitJobOperation>();

	private final String _value_;

	protected SubmitJobOperation(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ConvertReport = "ConvertReport";
	public static final String _RunReport = "RunReport";
	public static final SubmitJobOperation ConvertReport = new SubmitJobOperation(_ConvertReport);
	public static final SubmitJobOperation RunReport = new SubmitJobOperation(_RunReport);

	public String getValue() {
		return _value_;
	}

	public static SubmitJobOperation fromValue(String value) throws IllegalArgumentException {
		SubmitJobOperation enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static SubmitJobOperation fromString(String value) throws IllegalArgumentException {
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
