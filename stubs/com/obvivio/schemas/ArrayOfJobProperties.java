// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobProperties implements java.io.Serializable {
	private JobProperties[] jobProperties;

	public ArrayOfJobProperties() {
	}

	public ArrayOfJobProperties(JobProperties[] jobProperties) {
		this.jobProperties = jobProperties;
	}

	public JobProperties[] getJobProperties() {
		return jobProperties;
	}
}
