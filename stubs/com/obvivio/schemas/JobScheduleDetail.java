// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobScheduleDetail implements java.io.Serializable {
	private AbsoluteDate absoluteDate;
	private Daily daily;
	private Monthly monthly;
	private String scheduleEndDate;
	private String scheduleStartDate;
	private JobScheduleDetailScheduleType scheduleType;
	private Weekly weekly;

	public JobScheduleDetail() {
	}

	public AbsoluteDate getAbsoluteDate() {
		return absoluteDate;
	}

	public void setAbsoluteDate(AbsoluteDate absoluteDate) {
		this.absoluteDate = absoluteDate;
	}

	public Daily getDaily() {
		return daily;
	}

	public void setDaily(Daily daily) {
		this.daily = daily;
	}

	public Monthly getMonthly() {
		return monthly;
	}

	public void setMonthly(Monthly monthly) {
		this.monthly = monthly;
	}

	public String getScheduleEndDate() {
		return scheduleEndDate;
	}

	public void setScheduleEndDate(String scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public String getScheduleStartDate() {
		return scheduleStartDate;
	}

	public void setScheduleStartDate(String scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}

	public JobScheduleDetailScheduleType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(JobScheduleDetailScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Weekly getWeekly() {
		return weekly;
	}

	public void setWeekly(Weekly weekly) {
		this.weekly = weekly;
	}
}
