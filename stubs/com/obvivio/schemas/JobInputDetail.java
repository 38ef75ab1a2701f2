// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * archiveRuleInherited has a getter but no setter and nothing else assigns it, so in this stub
 * getArchiveRuleInherited always returns null, whereas the generated bean can set and return it.
 */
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

	public void setArchiveOnExpire(Boolean archiveOnExpire) {
		this.archiveOnExpire = archiveOnExpire;
	}

	public String getArchiveRuleInherited() {
		return archiveRuleInherited;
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

	public Long getExpirationAge() {
		return expirationAge;
	}

	public void setExpirationAge(Long expirationAge) {
		this.expirationAge = expirationAge;
	}

	public java.util.Calendar getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.util.Calendar expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Boolean getIsBundled() {
		return isBundled;
	}

	public void setIsBundled(Boolean isBundled) {
		this.isBundled = isBundled;
	}

	public Long getMaxRetryCount() {
		return maxRetryCount;
	}

	public void setMaxRetryCount(Long maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public Boolean getNeverExpire() {
		return neverExpire;
	}

	public void setNeverExpire(Boolean neverExpire) {
		this.neverExpire = neverExpire;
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

	public void setOutputMaxVersion(Long outputMaxVersion) {
		this.outputMaxVersion = outputMaxVersion;
	}

	public Boolean getOverrideRecipientPref() {
		return overrideRecipientPref;
	}

	public void setOverrideRecipientPref(Boolean overrideRecipientPref) {
		this.overrideRecipientPref = overrideRecipientPref;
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

	public Boolean getReplaceLatestVersion() {
		return replaceLatestVersion;
	}

	public void setReplaceLatestVersion(Boolean replaceLatestVersion) {
		this.replaceLatestVersion = replaceLatestVersion;
	}

	public Long getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public String getRetryOption() {
		return retryOption;
	}

	public void setRetryOption(String retryOption) {
		this.retryOption = retryOption;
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
}
