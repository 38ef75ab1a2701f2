// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobPropertiesState implements java.io.Serializable {
	private static final java.util.Map<String, JobPropertiesState> _table_ = new java.util.HashMap<String, JobPropertiesState>();

	private final String _value_;

	protected JobPropertiesState(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Cancelled = "Cancelled";
	public static final String _Expired = "Expired";
	public static final String _Failed = "Failed";
	public static final String _Pending = "Pending";
	public static final String _Running = "Running";
	public static final String _Scheduled = "Scheduled";
	public static final String _Succeeded = "Succeeded";
	public static final String _Waiting = "Waiting";
	public static final JobPropertiesState Cancelled = new JobPropertiesState(_Cancelled);
	public static final JobPropertiesState Expired = new JobPropertiesState(_Expired);
	public static final JobPropertiesState Failed = new JobPropertiesState(_Failed);
	public static final JobPropertiesState Pending = new JobPropertiesState(_Pending);
	public static final JobPropertiesState Running = new JobPropertiesState(_Running);
	public static final JobPropertiesState Scheduled = new JobPropertiesState(_Scheduled);
	public static final JobPropertiesState Succeeded = new JobPropertiesState(_Succeeded);
	public static final JobPropertiesState Waiting = new JobPropertiesState(_Waiting);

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
