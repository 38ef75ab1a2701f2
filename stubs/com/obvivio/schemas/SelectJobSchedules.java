// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobSchedules implements java.io.Serializable {
	private ArrayOfString resultDef;
	private JobScheduleSearch search;

	public SelectJobSchedules() {
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSearch(JobScheduleSearch search) {
		this.search = search;
	}
}
