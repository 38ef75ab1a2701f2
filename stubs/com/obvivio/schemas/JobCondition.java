// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobCondition implements java.io.Serializable {
	private JobField field;
	private String match;

	public JobCondition() {
	}

	public JobField getField() {
		return field;
	}

	public void setField(JobField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
