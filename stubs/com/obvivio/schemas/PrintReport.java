// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PrintReport implements java.io.Serializable {
	private String inputFileId;
	private String inputFileName;
	private String jobName;
	private ArrayOfString notifyChannelsByName;
	private ArrayOfString notifyUsersByName;
	private Boolean overrideRecipientPref;
	private PrinterOptions printerOptions;
	private int priority;
	private String recordFailureStatus;
	private String recordSuccessStatus;
	private RetryOptions retryOptions;
	private JobSchedule schedules;
	private Boolean sendEmailForFailure;
	private Boolean sendEmailForSuccess;
	private Boolean sendFailureNotice;
	private Boolean sendSuccessNotice;

	public PrintReport() {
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

	public void setNotifyChannelsByName(ArrayOfString notifyChannelsByName) {
		this.notifyChannelsByName = notifyChannelsByName;
	}

	public void setNotifyUsersByName(ArrayOfString notifyUsersByName) {
		this.notifyUsersByName = notifyUsersByName;
	}

	public void setOverrideRecipientPref(Boolean overrideRecipientPref) {
		this.overrideRecipientPref = overrideRecipientPref;
	}

	public void setPrinterOptions(PrinterOptions printerOptions) {
		this.printerOptions = printerOptions;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRecordFailureStatus(String recordFailureStatus) {
		this.recordFailureStatus = recordFailureStatus;
	}

	public void setRecordSuccessStatus(String recordSuccessStatus) {
		this.recordSuccessStatus = recordSuccessStatus;
	}

	public void setRetryOptions(RetryOptions retryOptions) {
		this.retryOptions = retryOptions;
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

	public String getInputFileId() {
		return inputFileId;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public String getJobName() {
		return jobName;
	}

	public ArrayOfString getNotifyChannelsByName() {
		return notifyChannelsByName;
	}

	public ArrayOfString getNotifyUsersByName() {
		return notifyUsersByName;
	}

	public Boolean getOverrideRecipientPref() {
		return overrideRecipientPref;
	}

	public PrinterOptions getPrinterOptions() {
		return printerOptions;
	}

	public int getPriority() {
		return priority;
	}

	public String getRecordFailureStatus() {
		return recordFailureStatus;
	}

	public String getRecordSuccessStatus() {
		return recordSuccessStatus;
	}

	public RetryOptions getRetryOptions() {
		return retryOptions;
	}

	public JobSchedule getSchedules() {
		return schedules;
	}

	public Boolean getSendEmailForFailure() {
		return sendEmailForFailure;
	}

	public Boolean getSendEmailForSuccess() {
		return sendEmailForSuccess;
	}

	public Boolean getSendFailureNotice() {
		return sendFailureNotice;
	}

	public Boolean getSendSuccessNotice() {
		return sendSuccessNotice;
	}
}
