// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobCondition implements java.io.Serializable {
	private JobField field;
	private String match;

	public JobCondition() {
	}

	public void setField(JobField field) {
		this.field = field;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
