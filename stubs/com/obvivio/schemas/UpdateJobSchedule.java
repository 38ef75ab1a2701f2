// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobSchedule implements java.io.Serializable {
	private String id;
	private JobScheduleSearch search;
	private UpdateJobScheduleOperationGroup updateJobScheduleOperationGroup;

	public UpdateJobSchedule() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public JobScheduleSearch getSearch() {
		return search;
	}

	public void setSearch(JobScheduleSearch search) {
		this.search = search;
	}

	public UpdateJobScheduleOperationGroup getUpdateJobScheduleOperationGroup() {
		return updateJobScheduleOperationGroup;
	}

	public void setUpdateJobScheduleOperationGroup(UpdateJobScheduleOperationGroup updateJobScheduleOperationGroup) {
		this.updateJobScheduleOperationGroup = updateJobScheduleOperationGroup;
	}
}
