// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobScheduleOperation implements java.io.Serializable {
	private JobProperties setAttributes;
	private JobInputDetail setParameters;
	private Query setQuery;
	private JobSchedule setSchedules;

	public UpdateJobScheduleOperation() {
	}

	public void setSetAttributes(JobProperties setAttributes) {
		this.setAttributes = setAttributes;
	}

	public void setSetParameters(JobInputDetail setParameters) {
		this.setParameters = setParameters;
	}

	public void setSetQuery(Query setQuery) {
		this.setQuery = setQuery;
	}

	public void setSetSchedules(JobSchedule setSchedules) {
		this.setSchedules = setSchedules;
	}
}
