// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobScheduleCondition implements java.io.Serializable {
	private JobScheduleField field;
	private String match;

	public JobScheduleCondition() {
	}

	public JobScheduleField getField() {
		return field;
	}

	public void setField(JobScheduleField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
