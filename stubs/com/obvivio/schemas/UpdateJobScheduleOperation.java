// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobScheduleOperation implements java.io.Serializable {
	private JobProperties setAttributes;
	private JobInputDetail setParameters;
	private Query setQuery;
	private JobSchedule setSchedules;

	public UpdateJobScheduleOperation() {
	}

	public JobProperties getSetAttributes() {
		return setAttributes;
	}

	public void setSetAttributes(JobProperties setAttributes) {
		this.setAttributes = setAttributes;
	}

	public JobInputDetail getSetParameters() {
		return setParameters;
	}

	public void setSetParameters(JobInputDetail setParameters) {
		this.setParameters = setParameters;
	}

	public Query getSetQuery() {
		return setQuery;
	}

	public void setSetQuery(Query setQuery) {
		this.setQuery = setQuery;
	}

	public JobSchedule getSetSchedules() {
		return setSchedules;
	}

	public void setSetSchedules(JobSchedule setSchedules) {
		this.setSchedules = setSchedules;
	}
}
