// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobSchedules implements java.io.Serializable {
	private JobScheduleSearch search;
	private ArrayOfString resultDef;

	public SelectJobSchedules() {
	}

	public JobScheduleSearch getSearch() {
		return search;
	}

	public void setSearch(JobScheduleSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
