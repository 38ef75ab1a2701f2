// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobScheduleField implements java.io.Serializable {
	private static final java.util.Map<String, JobScheduleField> _table_ = new java.util.HashMap<String, JobScheduleField>();

	private final String _value_;

	protected JobScheduleField(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _JobName = "JobName";
	public static final String _ParameterFileId = "ParameterFileId";
	public static final String _State = "State";
	public static final String _Owner = "Owner";
	public static final JobScheduleField JobName = new JobScheduleField(_JobName);
	public static final JobScheduleField ParameterFileId = new JobScheduleField(_ParameterFileId);
	public static final JobScheduleField State = new JobScheduleField(_State);
	public static final JobScheduleField Owner = new JobScheduleField(_Owner);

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
