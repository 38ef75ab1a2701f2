// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJobDetailsResponse implements java.io.Serializable {
	private ArrayOfPermission defaultOutputFileACL;
	private JobInputDetail inputDetail;
	private JobProperties jobAttributes;
	private ArrayOfString notifyChannels;
	private ArrayOfString notifyUsers;
	private String printerOptions;
	private Query query;
	private ArrayOfParameterValue reportParameters;
	private JobSchedule schedules;
	private String status;
	private Event waitForEvent;

	public GetJobDetailsResponse() {
	}

	public ArrayOfPermission getDefaultOutputFileACL() {
		return defaultOutputFileACL;
	}

	public JobInputDetail getInputDetail() {
		return inputDetail;
	}

	public JobProperties getJobAttributes() {
		return jobAttributes;
	}

	public ArrayOfString getNotifyChannels() {
		return notifyChannels;
	}

	public ArrayOfString getNotifyUsers() {
		return notifyUsers;
	}

	public String getPrinterOptions() {
		return printerOptions;
	}

	public Query getQuery() {
		return query;
	}

	public ArrayOfParameterValue getReportParameters() {
		return reportParameters;
	}

	public JobSchedule getSchedules() {
		return schedules;
	}

	public String getStatus() {
		return status;
	}

	public Event getWaitForEvent() {
		return waitForEvent;
	}
}
