// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobSchedule implements java.io.Serializable {
	private String id;
	private JobScheduleSearch search;
	private UpdateJobScheduleOperationGroup updateJobScheduleOperationGroup;

	public UpdateJobSchedule() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSearch(JobScheduleSearch search) {
		this.search = search;
	}

	public void setUpdateJobScheduleOperationGroup(UpdateJobScheduleOperationGroup updateJobScheduleOperationGroup) {
		this.updateJobScheduleOperationGroup = updateJobScheduleOperationGroup;
	}
}
