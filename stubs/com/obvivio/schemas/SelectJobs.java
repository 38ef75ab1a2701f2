// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobs implements java.io.Serializable {
	private ArrayOfString resultDef;
	private JobSearch search;

	public SelectJobs() {
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSearch(JobSearch search) {
		this.search = search;
	}
}
