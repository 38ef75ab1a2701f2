// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobPropertiesJobType implements java.io.Serializable {
	private static final java.util.Map<String, JobPropertiesJobType> _table_ = new java.util.HashMap<String, JobPropertiesJobType>();

	private final String _value_;

	protected JobPropertiesJobType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final JobPropertiesJobType ConvertReport = new JobPropertiesJobType("ConvertReport");
	public static final JobPropertiesJobType PrintReport = new JobPropertiesJobType("PrintReport");
	public static final JobPropertiesJobType RunReport = new JobPropertiesJobType("RunReport");

	public String getValue() {
		return _value_;
	}

	/** The job type of the value, or null for a value that is none. */
	public static JobPropertiesJobType fromValue(String value) {
		return _table_.get(value);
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
