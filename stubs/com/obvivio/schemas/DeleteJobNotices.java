// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteJobNotices implements java.io.Serializable {
	private JobNoticeSearch search;

	public DeleteJobNotices() {
	}

	public JobNoticeSearch getSearch() {
		return search;
	}

	public void setSearch(JobNoticeSearch search) {
		this.search = search;
	}
}
