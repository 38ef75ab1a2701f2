// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobInputDetail implements java.io.Serializable {
	private Boolean archiveOnExpire;
	private String archiveRuleInherited;
	private Boolean attachReportInEmail;
	private ConversionOptions conversionOptions;
	private String emailFormat;
	private Long expirationAge;
	private java.util.Calendar expirationDate;
	private Boolean isBundled;
	private Long maxRetryCount;
	private Boolean neverExpire;
	private String outputFileVersionName;
	private Long outputMaxVersion;
	private Boolean overrideRecipientPref;
	private String recordFailureStatus;
	private String recordSuccessStatus;
	private Boolean replaceLatestVersion;
	private Long retryInterval;
	private String retryOption;
	private Boolean sendEmailForFailure;
	private Boolean sendEmailForSuccess;
	private Boolean sendFailureNotice;
	private Boolean sendSuccessNotice;

	public JobInputDetail() {
	}

	public Boolean getArchiveOnExpire() {
		return archiveOnExpire;
	}

	public String getArchiveRuleInherited() {
		return archiveRuleInherited;
	}

	public Boolean getAttachReportInEmail() {
		return attachReportInEmail;
	}

	public ConversionOptions getConversionOptions() {
		return conversionOptions;
	}

	public String getEmailFormat() {
		return emailFormat;
	}

	public Long getExpirationAge() {
		return expirationAge;
	}

	public java.util.Calendar getExpirationDate() {
		return expirationDate;
	}

	public Boolean getIsBundled() {
		return isBundled;
	}

	public Long getMaxRetryCount() {
		return maxRetryCount;
	}

	public Boolean getNeverExpire() {
		return neverExpire;
	}

	public String getOutputFileVersionName() {
		return outputFileVersionName;
	}

	public void setOutputFileVersionName(String outputFileVersionName) {
		this.outputFileVersionName = outputFileVersionName;
	}

	public Long getOutputMaxVersion() {
		return outputMaxVersion;
	}

	public Boolean getOverrideRecipientPref() {
		return overrideRecipientPref;
	}

	public String getRecordFailureStatus() {
		return recordFailureStatus;
	}

	public String getRecordSuccessStatus() {
		return recordSuccessStatus;
	}

	public Boolean getReplaceLatestVersion() {
		return replaceLatestVersion;
	}

	public void setReplaceLatestVersion(Boolean replaceLatestVersion) {
		this.replaceLatestVersion = replaceLatestVersion;
	}

	public Long getRetryInterval() {
		return retryInterval;
	}

	public String getRetryOption() {
		return retryOption;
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
