// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SubmitJob implements java.io.Serializable {
	private Boolean attachReportInEmail;
	private ConversionOptions conversionOptions;
	private String emailFormat;
	private String headline;
	private String inputFileId;
	private String inputFileName;
	private Boolean isBundled;
	private String jobName;
	private ArrayOfString notifyChannelsByName;
	private ArrayOfString notifyUsersByName;
	private SubmitJobOperation operation;
	private Boolean overrideRecipientPref;
	private String parameterValueFileId;
	private String parameterValueFileName;
	private ArrayOfParameterValue parameterValues;
	private String printerOptions;
	private int priority;
	private Query query;
	private String queryFileId;
	private String queryFileName;
	private String recordFailureStatus;
	private String recordSuccessStatus;
	private NewFile requestedOutputFile;
	private String resourceGroup;
	private RetryOptions retryOptions;
	private Boolean runLatestVersion;
	private JobSchedule schedules;
	private Boolean sendEmailForFailure;
	private Boolean sendEmailForSuccess;
	private Boolean sendFailureNotice;
	private Boolean sendSuccessNotice;
	private Event waitForEvent;

	public SubmitJob() {
	}

	public void setAttachReportInEmail(Boolean attachReportInEmail) {
		this.attachReportInEmail = attachReportInEmail;
	}

	public void setConversionOptions(ConversionOptions conversionOptions) {
		this.conversionOptions = conversionOptions;
	}

	public void setEmailFormat(String emailFormat) {
		this.emailFormat = emailFormat;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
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

	public void setNotifyChannelsByName(ArrayOfString notifyChannelsByName) {
		this.notifyChannelsByName = notifyChannelsByName;
	}

	public void setNotifyUsersByName(ArrayOfString notifyUsersByName) {
		this.notifyUsersByName = notifyUsersByName;
	}

	public void setOperation(SubmitJobOperation operation) {
		this.operation = operation;
	}

	public void setOverrideRecipientPref(Boolean overrideRecipientPref) {
		this.overrideRecipientPref = overrideRecipientPref;
	}

	public void setParameterValueFileId(String parameterValueFileId) {
		this.parameterValueFileId = parameterValueFileId;
	}

	public void setParameterValueFileName(String parameterValueFileName) {
		this.parameterValueFileName = parameterValueFileName;
	}

	public void setParameterValues(ArrayOfParameterValue parameterValues) {
		this.parameterValues = parameterValues;
	}

	public void setPrinterOptions(String printerOptions) {
		this.printerOptions = printerOptions;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setQueryFileId(String queryFileId) {
		this.queryFileId = queryFileId;
	}

	public void setQueryFileName(String queryFileName) {
		this.queryFileName = queryFileName;
	}

	public void setRecordFailureStatus(String recordFailureStatus) {
		this.recordFailureStatus = recordFailureStatus;
	}

	public void setRecordSuccessStatus(String recordSuccessStatus) {
		this.recordSuccessStatus = recordSuccessStatus;
	}

	public void setRequestedOutputFile(NewFile requestedOutputFile) {
		this.requestedOutputFile = requestedOutputFile;
	}

	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public void setRetryOptions(RetryOptions retryOptions) {
		this.retryOptions = retryOptions;
	}

	public void setRunLatestVersion(Boolean runLatestVersion) {
		this.runLatestVersion = runLatestVersion;
	}

	public void setSchedules(JobSchedule schedules) {
		this.schedules = schedules;
	}

	public void setSendEmailForFailure(Boolean sendEmailForFailure) {
		this.sendEmailForFailure = sendEmailForFailure;
	}

	public void setSendEmailForSuccess(Boolean sendEmailForSuccess) {
		this.sendEmailForSuccess = sendEmailForSuccess;
	}

	public void setSendFailureNotice(Boolean sendFailureNotice) {
		this.sendFailureNotice = sendFailureNotice;
	}

	public void setSendSuccessNotice(Boolean sendSuccessNotice) {
		this.sendSuccessNotice = sendSuccessNotice;
	}

	public void setWaitForEvent(Event waitForEvent) {
		this.waitForEvent = waitForEvent;
	}
}
