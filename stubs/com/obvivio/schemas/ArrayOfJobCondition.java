// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobCondition implements java.io.Serializable {
	private JobCondition[] jobCondition;

	public ArrayOfJobCondition() {
	}

	public ArrayOfJobCondition(JobCondition[] jobCondition) {
		this.jobCondition = jobCondition;
	}

	public JobCondition[] getJobCondition() {
		return jobCondition;
	}

	public void setJobCondition(JobCondition[] jobCondition) {
		this.jobCondition = jobCondition;
	}
}
