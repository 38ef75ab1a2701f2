// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNotice implements java.io.Serializable {
	private String actualOutputFileId;
	private String outputFileName;
	private String actualOutputFileName;
	private Long actualOutputFileSize;
	private java.util.Calendar completionTime;
	private String headline;
	private String jobId;
	private String jobName;
	private String jobState;
	private Long outputFileVersion;
	private String outputFileVersionName;

	public JobNotice() {
	}

	public String getActualOutputFileId() {
		return actualOutputFileId;
	}

	public void setActualOutputFileId(String actualOutputFileId) {
		this.actualOutputFileId = actualOutputFileId;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	public String getActualOutputFileName() {
		return actualOutputFileName;
	}

	public void setActualOutputFileName(String actualOutputFileName) {
		this.actualOutputFileName = actualOutputFileName;
	}

	public void setActualOutputFileSize(Long actualOutputFileSize) {
		this.actualOutputFileSize = actualOutputFileSize;
	}

	public java.util.Calendar getCompletionTime() {
		return completionTime;
	}

	public void setCompletionTime(java.util.Calendar completionTime) {
		this.completionTime = completionTime;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobState() {
		return jobState;
	}

	public void setJobState(String jobState) {
		this.jobState = jobState;
	}

	public void setOutputFileVersion(Long outputFileVersion) {
		this.outputFileVersion = outputFileVersion;
	}

	public void setOutputFileVersionName(String outputFileVersionName) {
		this.outputFileVersionName = outputFileVersionName;
	}
}
