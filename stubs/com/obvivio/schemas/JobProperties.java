// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobProperties implements java.io.Serializable {
	private String actualOutputFileId;
	private String actualOutputFileName;
	private String inputFileId;
	private String inputFileName;
	private String jobName;
	private JobPropertiesJobType jobType;
	private String parameterFileId;
	private String parameterFileName;
	private Long priority;
	private String requestedHeadline;
	private String requestedOutputFileName;
	private String resourceGroup;
	private Boolean runLatestVersion;
	private JobPropertiesState state;

	public JobProperties() {
	}

	public String getActualOutputFileId() {
		return actualOutputFileId;
	}

	public String getActualOutputFileName() {
		return actualOutputFileName;
	}

	public String getInputFileId() {
		return inputFileId;
	}

	public void setInputFileId(String inputFileId) {
		this.inputFileId = inputFileId;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public JobPropertiesJobType getJobType() {
		return jobType;
	}

	public String getParameterFileId() {
		return parameterFileId;
	}

	public void setParameterFileId(String parameterFileId) {
		this.parameterFileId = parameterFileId;
	}

	public String getParameterFileName() {
		return parameterFileName;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public String getRequestedHeadline() {
		return requestedHeadline;
	}

	public void setRequestedHeadline(String requestedHeadline) {
		this.requestedHeadline = requestedHeadline;
	}

	public String getRequestedOutputFileName() {
		return requestedOutputFileName;
	}

	public void setRequestedOutputFileName(String requestedOutputFileName) {
		this.requestedOutputFileName = requestedOutputFileName;
	}

	public String getResourceGroup() {
		return resourceGroup;
	}

	public Boolean getRunLatestVersion() {
		return runLatestVersion;
	}

	public JobPropertiesState getState() {
		return state;
	}
}
