// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class User implements java.io.Serializable {
	private Boolean attachReportInEmail;
	private String defaultPrinterName;
	private String description;
	private String emailAddress;
	private String encryptedPwd;
	private Long failureNoticeExpiration;
	private String homeFolder;
	private String id;
	private Boolean isLoginDisabled;
	private Long maxJobPriority;
	private Long maxNotices;
	private String name;
	private String password;
	private Boolean sendEmailForFailure;
	private Boolean sendEmailForSuccess;
	private Boolean sendNoticeForFailure;
	private Boolean sendNoticeForSuccess;
	private Long successNoticeExpiration;
	private UserViewPreference viewPreference;

	public User() {
	}

	public Boolean getAttachReportInEmail() {
		return attachReportInEmail;
	}

	public void setAttachReportInEmail(Boolean attachReportInEmail) {
		this.attachReportInEmail = attachReportInEmail;
	}

	public String getDefaultPrinterName() {
		return defaultPrinterName;
	}

	public void setDefaultPrinterName(String defaultPrinterName) {
		this.defaultPrinterName = defaultPrinterName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEncryptedPwd() {
		return encryptedPwd;
	}

	public void setEncryptedPwd(String encryptedPwd) {
		this.encryptedPwd = encryptedPwd;
	}

	public Long getFailureNoticeExpiration() {
		return failureNoticeExpiration;
	}

	public void setFailureNoticeExpiration(Long failureNoticeExpiration) {
		this.failureNoticeExpiration = failureNoticeExpiration;
	}

	public String getHomeFolder() {
		return homeFolder;
	}

	public void setHomeFolder(String homeFolder) {
		this.homeFolder = homeFolder;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getIsLoginDisabled() {
		return isLoginDisabled;
	}

	public void setIsLoginDisabled(Boolean isLoginDisabled) {
		this.isLoginDisabled = isLoginDisabled;
	}

	public Long getMaxJobPriority() {
		return maxJobPriority;
	}

	public void setMaxJobPriority(Long maxJobPriority) {
		this.maxJobPriority = maxJobPriority;
	}

	public Long getMaxNotices() {
		return maxNotices;
	}

	public void setMaxNotices(Long maxNotices) {
		this.maxNotices = maxNotices;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public Boolean getSendNoticeForFailure() {
		return sendNoticeForFailure;
	}

	public void setSendNoticeForFailure(Boolean sendNoticeForFailure) {
		this.sendNoticeForFailure = sendNoticeForFailure;
	}

	public Boolean getSendNoticeForSuccess() {
		return sendNoticeForSuccess;
	}

	public void setSendNoticeForSuccess(Boolean sendNoticeForSuccess) {
		this.sendNoticeForSuccess = sendNoticeForSuccess;
	}

	public Long getSuccessNoticeExpiration() {
		return successNoticeExpiration;
	}

	public void setSuccessNoticeExpiration(Long successNoticeExpiration) {
		this.successNoticeExpiration = successNoticeExpiration;
	}

	public UserViewPreference getViewPreference() {
		return viewPreference;
	}

	public void setViewPreference(UserViewPreference viewPreference) {
		this.viewPreference = viewPreference;
	}
}
