// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Holds volume settings in plain fields behind getters and setters. DHTML page caching, its
 * expiration age, the default printer name and the two open-security select values have getters
 * but no setters, and nothing here assigns them, so a new instance returns null for each. Printer
 * options can be set but not read back.
 */
public class Volume implements java.io.Serializable {
	private PrinterOptions[] printerOptions;
	private String actuateBuildNumber;
	private String actuateVersion;
	private String authorizationIsExternal;
	private JobSchedule autoArchiveSchedule;
	private String DHTMLPageCaching;
	private Long DHTMLPageCachingExpirationAge;
	private String defaultPrinterName;
	private UserViewPreference defaultViewingPreference;
	private Long jobRetryInterval;
	private Long maxJobRetryCount;
	private JobSchedule onlineBackupSchedule;
	private String openSecuritySelectGroupsOfUser;
	private String openSecuritySelectUsersOfUserGroup;
	private String resourcePath;
	private Integer securityIntegrationOption;

	public Volume() {
	}

	public String getActuateBuildNumber() {
		return actuateBuildNumber;
	}

	public void setActuateBuildNumber(String actuateBuildNumber) {
		this.actuateBuildNumber = actuateBuildNumber;
	}

	public String getActuateVersion() {
		return actuateVersion;
	}

	public void setActuateVersion(String actuateVersion) {
		this.actuateVersion = actuateVersion;
	}

	public String getAuthorizationIsExternal() {
		return authorizationIsExternal;
	}

	public void setAuthorizationIsExternal(String authorizationIsExternal) {
		this.authorizationIsExternal = authorizationIsExternal;
	}

	public JobSchedule getAutoArchiveSchedule() {
		return autoArchiveSchedule;
	}

	public void setAutoArchiveSchedule(JobSchedule autoArchiveSchedule) {
		this.autoArchiveSchedule = autoArchiveSchedule;
	}

	public String getDHTMLPageCaching() {
		return DHTMLPageCaching;
	}

	public Long getDHTMLPageCachingExpirationAge() {
		return DHTMLPageCachingExpirationAge;
	}

	public String getDefaultPrinterName() {
		return defaultPrinterName;
	}

	public UserViewPreference getDefaultViewingPreference() {
		return defaultViewingPreference;
	}

	public void setDefaultViewingPreference(UserViewPreference defaultViewingPreference) {
		this.defaultViewingPreference = defaultViewingPreference;
	}

	public Long getJobRetryInterval() {
		return jobRetryInterval;
	}

	public void setJobRetryInterval(Long jobRetryInterval) {
		this.jobRetryInterval = jobRetryInterval;
	}

	public Long getMaxJobRetryCount() {
		return maxJobRetryCount;
	}

	public void setMaxJobRetryCount(Long maxJobRetryCount) {
		this.maxJobRetryCount = maxJobRetryCount;
	}

	public JobSchedule getOnlineBackupSchedule() {
		return onlineBackupSchedule;
	}

	public void setOnlineBackupSchedule(JobSchedule onlineBackupSchedule) {
		this.onlineBackupSchedule = onlineBackupSchedule;
	}

	public String getOpenSecuritySelectGroupsOfUser() {
		return openSecuritySelectGroupsOfUser;
	}

	public String getOpenSecuritySelectUsersOfUserGroup() {
		return openSecuritySelectUsersOfUserGroup;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public Integer getSecurityIntegrationOption() {
		return securityIntegrationOption;
	}

	public void setSecurityIntegrationOption(Integer securityIntegrationOption) {
		this.securityIntegrationOption = securityIntegrationOption;
	}

	public void setPrinterOptions(PrinterOptions[] printerOptions) {
		this.printerOptions = printerOptions;
	}
}
