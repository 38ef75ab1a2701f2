// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobScheduleDetailScheduleType implements java.io.Serializable {
	private static final java.util.Map<String, JobScheduleDetailScheduleType> _table_ = new java.util.HashMap<String, JobScheduleDetailScheduleType>();

	private final String _value_;

	protected JobScheduleDetailScheduleType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _AbsoluteDate = "AbsoluteDate";
	public static final String _Daily = "Daily";
	public static final String _Monthly = "Monthly";
	public static final String _Weekly = "Weekly";
	public static final JobScheduleDetailScheduleType AbsoluteDate = new JobScheduleDetailScheduleType(_AbsoluteDate);
	public static final JobScheduleDetailScheduleType Daily = new JobScheduleDetailScheduleType(_Daily);
	public static final JobScheduleDetailScheduleType Monthly = new JobScheduleDetailScheduleType(_Monthly);
	public static final JobScheduleDetailScheduleType Weekly = new JobScheduleDetailScheduleType(_Weekly);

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
