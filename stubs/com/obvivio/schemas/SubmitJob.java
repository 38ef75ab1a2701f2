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
	private ArrayOfString notifyGroupsByName;
	private ArrayOfString notifyUsersByName;
	private SubmitJobOperation operation;
	private Boolean overrideRecipientPref;
	private String parameterValueFileId;
	private String parameterValueFileName;
	private ArrayOfParameterValue parameterValues;
	private PrinterOptions printerOptions;
	private int priority;
	private Query query;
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
	private String queryFileId;
	private String queryFileName;

	public SubmitJob() {
	}

	public Boolean getAttachReportInEmail() {
		return attachReportInEmail;
	}

	public void setAttachReportInEmail(Boolean attachReportInEmail) {
		this.attachReportInEmail = attachReportInEmail;
	}

	public ConversionOptions getConversionOptions() {
		return conversionOptions;
	}

	public void setConversionOptions(ConversionOptions conversionOptions) {
		this.conversionOptions = conversionOptions;
	}

	public String getEmailFormat() {
		return emailFormat;
	}

	public void setEmailFormat(String emailFormat) {
		this.emailFormat = emailFormat;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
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

	public Boolean getIsBundled() {
		return isBundled;
	}

	public void setIsBundled(Boolean isBundled) {
		this.isBundled = isBundled;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public ArrayOfString getNotifyChannelsByName() {
		return notifyChannelsByName;
	}

	public void setNotifyChannelsByName(ArrayOfString notifyChannelsByName) {
		this.notifyChannelsByName = notifyChannelsByName;
	}

	public ArrayOfString getNotifyGroupsByName() {
		return notifyGroupsByName;
	}

	public void setNotifyGroupsByName(ArrayOfString notifyGroupsByName) {
		this.notifyGroupsByName = notifyGroupsByName;
	}

	public ArrayOfString getNotifyUsersByName() {
		return notifyUsersByName;
	}

	public void setNotifyUsersByName(ArrayOfString notifyUsersByName) {
		this.notifyUsersByName = notifyUsersByName;
	}

	public SubmitJobOperation getOperation() {
		return operation;
	}

	public void setOperation(SubmitJobOperation operation) {
		this.operation = operation;
	}

	public Boolean getOverrideRecipientPref() {
		return overrideRecipientPref;
	}

	public void setOverrideRecipientPref(Boolean overrideRecipientPref) {
		this.overrideRecipientPref = overrideRecipientPref;
	}

	public String getParameterValueFileId() {
		return parameterValueFileId;
	}

	public void setParameterValueFileId(String parameterValueFileId) {
		this.parameterValueFileId = parameterValueFileId;
	}

	public String getParameterValueFileName() {
		return parameterValueFileName;
	}

	public void setParameterValueFileName(String parameterValueFileName) {
		this.parameterValueFileName = parameterValueFileName;
	}

	public ArrayOfParameterValue getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(ArrayOfParameterValue parameterValues) {
		this.parameterValues = parameterValues;
	}

	public PrinterOptions getPrinterOptions() {
		return printerOptions;
	}

	public void setPrinterOptions(PrinterOptions printerOptions) {
		this.printerOptions = printerOptions;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public String getRecordFailureStatus() {
		return recordFailureStatus;
	}

	public void setRecordFailureStatus(String recordFailureStatus) {
		this.recordFailureStatus = recordFailureStatus;
	}

	public String getRecordSuccessStatus() {
		return recordSuccessStatus;
	}

	public void setRecordSuccessStatus(String recordSuccessStatus) {
		this.recordSuccessStatus = recordSuccessStatus;
	}

	public NewFile getRequestedOutputFile() {
		return requestedOutputFile;
	}

	public void setRequestedOutputFile(NewFile requestedOutputFile) {
		this.requestedOutputFile = requestedOutputFile;
	}

	public String getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(String resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	public RetryOptions getRetryOptions() {
		return retryOptions;
	}

	public void setRetryOptions(RetryOptions retryOptions) {
		this.retryOptions = retryOptions;
	}

	public Boolean getRunLatestVersion() {
		return runLatestVersion;
	}

	public void setRunLatestVersion(Boolean runLatestVersion) {
		this.runLatestVersion = runLatestVersion;
	}

	public JobSchedule getSchedules() {
		return schedules;
	}

	public void setSchedules(JobSchedule schedules) {
		this.schedules = schedules;
	}

	public Boolean getSendEmailForFailure() {
		return sendEmailForFailure;
	}

	public void setSendEmailForFailure(Boolean sendEmailForFailure) {
		this.sendEmailForFailure = sendEmailForFailure;
	}

	public Boolean getSendEmailForSuccess() {
		return sendEmailForSuccess;
	}

	public void setSendEmailForSuccess(Boolean sendEmailForSuccess) {
		this.sendEmailForSuccess = sendEmailForSuccess;
	}

	public Boolean getSendFailureNotice() {
		return sendFailureNotice;
	}

	public void setSendFailureNotice(Boolean sendFailureNotice) {
		this.sendFailureNotice = sendFailureNotice;
	}

	public Boolean getSendSuccessNotice() {
		return sendSuccessNotice;
	}

	public void setSendSuccessNotice(Boolean sendSuccessNotice) {
		this.sendSuccessNotice = sendSuccessNotice;
	}

	public Event getWaitForEvent() {
		return waitForEvent;
	}

	public void setWaitForEvent(Event waitForEvent) {
		this.waitForEvent = waitForEvent;
	}

	public void setQueryFileId(String queryFileId) {
		this.queryFileId = queryFileId;
	}

	public void setQueryFileName(String queryFileName) {
		this.queryFileName = queryFileName;
	}
}
