// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobScheduleDetail implements java.io.Serializable {
	private JobScheduleDetail[] jobScheduleDetail;

	public ArrayOfJobScheduleDetail() {
	}

	public ArrayOfJobScheduleDetail(JobScheduleDetail[] jobScheduleDetail) {
		this.jobScheduleDetail = jobScheduleDetail;
	}

	public JobScheduleDetail[] getJobScheduleDetail() {
		return jobScheduleDetail;
	}

	public void setJobScheduleDetail(JobScheduleDetail[] jobScheduleDetail) {
		this.jobScheduleDetail = jobScheduleDetail;
	}

	public JobScheduleDetail getJobScheduleDetail(int i) {
		return this.jobScheduleDetail[i];
	}
}
