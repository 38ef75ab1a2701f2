// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteQuery implements java.io.Serializable {
	private String inputFileId;
	private String inputFileName;
	private String jobName;
	private Boolean progressiveViewing;
	private Query query;
	private NewFile requestedOutputFile;
	private Boolean runLatestVersion;
	private Boolean saveOutputFile;
	private Integer waitTime;

	public ExecuteQuery() {
	}

	public void setInputFileId(String inputFileId) {
		this.inputFileId = inputFileId;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setProgressiveViewing(Boolean progressiveViewing) {
		this.progressiveViewing = progressiveViewing;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setRequestedOutputFile(NewFile requestedOutputFile) {
		this.requestedOutputFile = requestedOutputFile;
	}

	public void setRunLatestVersion(Boolean runLatestVersion) {
		this.runLatestVersion = runLatestVersion;
	}

	public void setSaveOutputFile(Boolean saveOutputFile) {
		this.saveOutputFile = saveOutputFile;
	}

	public void setWaitTime(Integer waitTime) {
		this.waitTime = waitTime;
	}

	public String getInputFileId() {
		return inputFileId;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public String getJobName() {
		return jobName;
	}

	public Query getQuery() {
		return query;
	}
}
