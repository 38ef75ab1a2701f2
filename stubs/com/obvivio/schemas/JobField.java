// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobField implements java.io.Serializable {
	private static final java.util.Map<String, JobField> _table_ = new java.util.HashMap<String, JobField>();

	private final String _value_;

	protected JobField(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _JobName = "JobName";
	public static final String _State = "State";
	public static final String _Owner = "Owner";
	public static final JobField JobName = new JobField(_JobName);
	public static final JobField State = new JobField(_State);
	public static final JobField Owner = new JobField(_Owner);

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
