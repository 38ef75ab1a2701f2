// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobs implements java.io.Serializable {
	private JobSearch search;
	private ArrayOfString resultDef;

	public SelectJobs() {
	}

	public JobSearch getSearch() {
		return search;
	}

	public void setSearch(JobSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
