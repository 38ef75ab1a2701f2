// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobNoticesResponse implements java.io.Serializable {
	private ArrayOfJobNotice jobNotices;
	private int totalCount;

	public SelectJobNoticesResponse() {
	}

	public ArrayOfJobNotice getJobNotices() {
		return jobNotices;
	}

	public void setJobNotices(ArrayOfJobNotice jobNotices) {
		this.jobNotices = jobNotices;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
