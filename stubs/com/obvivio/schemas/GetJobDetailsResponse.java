// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJobDetailsResponse implements java.io.Serializable {
	private ArrayOfPermission defaultOutputFileACL;
	private JobInputDetail inputDetail;
	private JobInputDetail inputParameters;
	private JobProperties jobAttributes;
	private ArrayOfString notifyChannels;
	private ArrayOfString notifyUsers;
	private PrinterOptions printerOptions;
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

	public void setDefaultOutputFileACL(ArrayOfPermission defaultOutputFileACL) {
		this.defaultOutputFileACL = defaultOutputFileACL;
	}

	public JobInputDetail getInputDetail() {
		return inputDetail;
	}

	public void setInputDetail(JobInputDetail inputDetail) {
		this.inputDetail = inputDetail;
	}

	public JobInputDetail getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(JobInputDetail inputParameters) {
		this.inputParameters = inputParameters;
	}

	public JobProperties getJobAttributes() {
		return jobAttributes;
	}

	public void setJobAttributes(JobProperties jobAttributes) {
		this.jobAttributes = jobAttributes;
	}

	public ArrayOfString getNotifyChannels() {
		return notifyChannels;
	}

	public void setNotifyChannels(ArrayOfString notifyChannels) {
		this.notifyChannels = notifyChannels;
	}

	public ArrayOfString getNotifyUsers() {
		return notifyUsers;
	}

	public void setNotifyUsers(ArrayOfString notifyUsers) {
		this.notifyUsers = notifyUsers;
	}

	public PrinterOptions getPrinterOptions() {
		return printerOptions;
	}

	public void setPrinterOptions(PrinterOptions printerOptions) {
		this.printerOptions = printerOptions;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public ArrayOfParameterValue getReportParameters() {
		return reportParameters;
	}

	public void setReportParameters(ArrayOfParameterValue reportParameters) {
		this.reportParameters = reportParameters;
	}

	public JobSchedule getSchedules() {
		return schedules;
	}

	public void setSchedules(JobSchedule schedules) {
		this.schedules = schedules;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Event getWaitForEvent() {
		return waitForEvent;
	}

	public void setWaitForEvent(Event waitForEvent) {
		this.waitForEvent = waitForEvent;
	}
}
