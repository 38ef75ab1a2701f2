// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetNoticeJobDetailsResponse implements java.io.Serializable {
	private JobInputDetail inputDetail;
	private JobProperties jobAttributes;
	private Query query;
	private ArrayOfParameterValue reportParameters;
	private JobSchedule schedules;
	private String status;
	private Event waitForEvent;

	public GetNoticeJobDetailsResponse() {
	}

	public JobInputDetail getInputDetail() {
		return inputDetail;
	}

	public JobProperties getJobAttributes() {
		return jobAttributes;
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
