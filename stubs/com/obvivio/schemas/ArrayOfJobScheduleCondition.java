// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobScheduleCondition implements java.io.Serializable {
	private JobScheduleCondition[] jobScheduleCondition;

	public ArrayOfJobScheduleCondition() {
	}

	public ArrayOfJobScheduleCondition(JobScheduleCondition[] jobScheduleCondition) {
		this.jobScheduleCondition = jobScheduleCondition;
	}

	public JobScheduleCondition[] getJobScheduleCondition() {
		return jobScheduleCondition;
	}

	public void setJobScheduleCondition(JobScheduleCondition[] jobScheduleCondition) {
		this.jobScheduleCondition = jobScheduleCondition;
	}
}
