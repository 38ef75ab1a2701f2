// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobNotices implements java.io.Serializable {
	private ArrayOfString resultDef;
	private JobNoticeSearch search;

	public SelectJobNotices() {
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSearch(JobNoticeSearch search) {
		this.search = search;
	}
}
