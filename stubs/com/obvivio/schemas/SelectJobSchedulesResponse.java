// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobSchedulesResponse implements java.io.Serializable {
	private ArrayOfJobProperties jobs;
	private Integer totalCount;

	public SelectJobSchedulesResponse() {
	}

	public ArrayOfJobProperties getJobs() {
		return jobs;
	}

	public void setJobs(ArrayOfJobProperties jobs) {
		this.jobs = jobs;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
