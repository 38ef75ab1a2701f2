// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobEvent implements java.io.Serializable {
	private String jobName;
	private ArrayOfString jobStatus;

	public JobEvent() {
	}

	public String getJobName() {
		return jobName;
	}

	public ArrayOfString getJobStatus() {
		return jobStatus;
	}
}
