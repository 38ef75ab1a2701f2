// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobPropertiesJobType implements java.io.Serializable {
	private static final java.util.Map<String, JobPropertiesJobType> _table_ = new java.util.HashMap<String, JobPropertiesJobType>();

	private final String _value_;

	protected JobPropertiesJobType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _ConvertReport = "ConvertReport";
	public static final String _PrintReport = "PrintReport";
	public static final String _RunReport = "RunReport";
	public static final JobPropertiesJobType ConvertReport = new JobPropertiesJobType(_ConvertReport);
	public static final JobPropertiesJobType PrintReport = new JobPropertiesJobType(_PrintReport);
	public static final JobPropertiesJobType RunReport = new JobPropertiesJobType(_RunReport);

	public String getValue() {
		return _value_;
	}

	public static JobPropertiesJobType fromValue(String value) throws IllegalArgumentException {
		JobPropertiesJobType enumeration = _table_.get(value);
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
