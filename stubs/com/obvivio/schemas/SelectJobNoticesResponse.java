// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobNoticesResponse implements java.io.Serializable {
	private ArrayOfJobNotice jobNotices;
	private long totalCount;

	public SelectJobNoticesResponse() {
	}

	public ArrayOfJobNotice getJobNotices() {
		return jobNotices;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
