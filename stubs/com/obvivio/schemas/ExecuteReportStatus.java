// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteReportStatus implements java.io.Serializable {
	private static final java.util.Map<String, ExecuteReportStatus> _table_ = new java.util.HashMap<String, ExecuteReportStatus>();

	private final String _value_;

	protected ExecuteReportStatus(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Done = "Done";
	public static final String _Failed = "Failed";
	public static final String _FirstPage = "FirstPage";
	public static final String _Pending = "Pending";
	public static final ExecuteReportStatus Done = new ExecuteReportStatus(_Done);
	public static final ExecuteReportStatus Failed = new ExecuteReportStatus(_Failed);
	public static final ExecuteReportStatus FirstPage = new ExecuteReportStatus(_FirstPage);
	public static final ExecuteReportStatus Pending = new ExecuteReportStatus(_Pending);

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
