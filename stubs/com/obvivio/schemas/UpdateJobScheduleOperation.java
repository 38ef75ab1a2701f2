// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobScheduleOperation implements java.io.Serializable {
	private ArrayOfPermission addOutputFilePermissions;
	private ArrayOfPermission removeOutputFilePermissions;
	private ArrayOfPermission setOutputFilePermissions;
	private JobProperties setAttributes;
	private JobInputDetail setParameters;
	private ArrayOfParameterValue setParameterValues;
	private Query setQuery;
	private JobSchedule setSchedules;

	public UpdateJobScheduleOperation() {
	}

	public ArrayOfPermission getAddOutputFilePermissions() {
		return addOutputFilePermissions;
	}

	public void setAddOutputFilePermissions(ArrayOfPermission addOutputFilePermissions) {
		this.addOutputFilePermissions = addOutputFilePermissions;
	}

	public ArrayOfPermission getRemoveOutputFilePermissions() {
		return removeOutputFilePermissions;
	}

	public void setRemoveOutputFilePermissions(ArrayOfPermission removeOutputFilePermissions) {
		this.removeOutputFilePermissions = removeOutputFilePermissions;
	}

	public ArrayOfPermission getSetOutputFilePermissions() {
		return setOutputFilePermissions;
	}

	public void setSetOutputFilePermissions(ArrayOfPermission setOutputFilePermissions) {
		this.setOutputFilePermissions = setOutputFilePermissions;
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

	public ArrayOfParameterValue getSetParameterValues() {
		return setParameterValues;
	}

	public void setSetParameterValues(ArrayOfParameterValue setParameterValues) {
		this.setParameterValues = setParameterValues;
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
