// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CancelJobResponseStatus implements java.io.Serializable {
	private static final java.util.Map<String, CancelJobResponseStatus> _table_ = new java.util.HashMap<String, CancelJobResponseStatus>();

	private final String _value_;

	protected CancelJobResponseStatus(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Failed = "Failed";
	public static final String _Succeeded = "Succeeded";
	public static final CancelJobResponseStatus Failed = new CancelJobResponseStatus(_Failed);
	public static final CancelJobResponseStatus Succeeded = new CancelJobResponseStatus(_Succeeded);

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
