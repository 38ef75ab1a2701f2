// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Volume implements java.io.Serializable {
	private String actuateBuildNumber;
	private String actuateVersion;
	private String authorizationIsExternal;
	private String DHTMLPageCaching;
	private Long DHTMLPageCachingExpirationAge;
	private String defaultPrinterName;
	private UserViewPreference defaultViewingPreference;
	private Long jobRetryInterval;
	private Long maxJobRetryCount;
	private String openSecuritySelectGroupsOfUser;
	private String openSecuritySelectUsersOfUserGroup;
	private String resourcePath;
	private String securityIntegrationOption;

	public Volume() {
	}

	public String getActuateBuildNumber() {
		return actuateBuildNumber;
	}

	public String getActuateVersion() {
		return actuateVersion;
	}

	public String getAuthorizationIsExternal() {
		return authorizationIsExternal;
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

	public Long getJobRetryInterval() {
		return jobRetryInterval;
	}

	public Long getMaxJobRetryCount() {
		return maxJobRetryCount;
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

	public String getSecurityIntegrationOption() {
		return securityIntegrationOption;
	}
}
