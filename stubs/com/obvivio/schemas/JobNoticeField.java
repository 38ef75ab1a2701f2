// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNoticeField implements java.io.Serializable {
	private static final java.util.Map<String, JobNoticeField> _table_ = new java.util.HashMap<String, JobNoticeField>();

	private final String _value_;

	protected JobNoticeField(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _OutputFileName = "OutputFileName";
	public static final String _JobId = "JobId";
	public static final JobNoticeField OutputFileName = new JobNoticeField(_OutputFileName);
	public static final JobNoticeField JobId = new JobNoticeField(_JobId);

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
