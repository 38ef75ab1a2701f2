// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteReport implements java.io.Serializable {
	private String inputFileId;
	private String inputFileName;
	private Boolean isBundled;
	private String jobName;
	private String outputFormat;
	private ArrayOfParameterValue parameterValues;
	private Boolean progressiveViewing;
	private NewFile requestedOutputFile;
	private Boolean saveOutputFile;
	private Integer waitTime;

	public ExecuteReport() {
	}

	public void setInputFileId(String inputFileId) {
		this.inputFileId = inputFileId;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public void setIsBundled(Boolean isBundled) {
		this.isBundled = isBundled;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public void setParameterValues(ArrayOfParameterValue parameterValues) {
		this.parameterValues = parameterValues;
	}

	public void setProgressiveViewing(Boolean progressiveViewing) {
		this.progressiveViewing = progressiveViewing;
	}

	public void setRequestedOutputFile(NewFile requestedOutputFile) {
		this.requestedOutputFile = requestedOutputFile;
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

	public ArrayOfParameterValue getParameterValues() {
		return parameterValues;
	}

	public NewFile getRequestedOutputFile() {
		return requestedOutputFile;
	}

	public Boolean getSaveOutputFile() {
		return saveOutputFile;
	}
}
