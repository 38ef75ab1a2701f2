// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobSchedule implements java.io.Serializable {
	private ArrayOfJobScheduleDetail scheduleDetails;
	private String timeZoneName;

	public JobSchedule() {
	}

	public ArrayOfJobScheduleDetail getScheduleDetails() {
		return scheduleDetails;
	}

	public void setScheduleDetails(ArrayOfJobScheduleDetail scheduleDetails) {
		this.scheduleDetails = scheduleDetails;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}
}
