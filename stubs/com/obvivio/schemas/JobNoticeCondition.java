// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNoticeCondition implements java.io.Serializable {
	private JobNoticeField field;
	private String match;

	public JobNoticeCondition() {
	}

	public JobNoticeField getField() {
		return field;
	}

	public void setField(JobNoticeField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
