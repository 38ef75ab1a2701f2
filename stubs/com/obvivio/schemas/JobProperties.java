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
	private java.util.Calendar completionTime;
	private String jobId;
	private String owner;
	private java.util.Calendar startTime;
	private java.util.Calendar submissionTime;

	public JobProperties() {
	}

	public String getActualOutputFileId() {
		return actualOutputFileId;
	}

	public void setActualOutputFileId(String actualOutputFileId) {
		this.actualOutputFileId = actualOutputFileId;
	}

	public String getActualOutputFileName() {
		return actualOutputFileName;
	}

	public void setActualOutputFileName(String actualOutputFileName) {
		this.actualOutputFileName = actualOutputFileName;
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

	public void setJobType(JobPropertiesJobType jobType) {
		this.jobType = jobType;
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

	public void setParameterFileName(String parameterFileName) {
		this.parameterFileName = parameterFileName;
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

	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public Boolean getRunLatestVersion() {
		return runLatestVersion;
	}

	public void setRunLatestVersion(Boolean runLatestVersion) {
		this.runLatestVersion = runLatestVersion;
	}

	public JobPropertiesState getState() {
		return state;
	}

	public void setState(JobPropertiesState state) {
		this.state = state;
	}

	public void setCompletionTime(java.util.Calendar completionTime) {
		this.completionTime = completionTime;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setStartTime(java.util.Calendar startTime) {
		this.startTime = startTime;
	}

	public void setSubmissionTime(java.util.Calendar submissionTime) {
		this.submissionTime = submissionTime;
	}
}
