// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ReportParameterType implements java.io.Serializable {
	private static final java.util.Map<String, ReportParameterType> _table_ = new java.util.HashMap<String, ReportParameterType>();

	private final String _value_;

	protected ReportParameterType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _All = "All";
	public static final String _Execution = "Execution";
	public static final String _View = "View";
	public static final ReportParameterType All = new ReportParameterType(_All);
	public static final ReportParameterType Execution = new ReportParameterType(_Execution);
	public static final ReportParameterType View = new ReportParameterType(_View);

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
