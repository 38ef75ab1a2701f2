// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobNotices implements java.io.Serializable {
	private JobNoticeSearch search;
	private ArrayOfString resultDef;

	public SelectJobNotices() {
	}

	public JobNoticeSearch getSearch() {
		return search;
	}

	public void setSearch(JobNoticeSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
