/*
 * Gathers a full set of user management settings into one request. It holds a security type and a
 * server connection with host, port, password and SSL flag. It also holds naming settings for
 * users and roles, Attribute/Default pairs for per-user options, and an rsse server location.
 * Every accessor only stores or returns its field, with no checks, so values come back exactly as
 * set. The inherited toString prints only paging and filter fields, so none of these settings
 * appear in it.
 */
package com.obvivio.ac.schema;

public class UpdateUserManagementSettingRequest extends FilterableSecuredRequest
{
	
	/**
	 * Free-form string; no set of allowed values is enforced here.
	 */
	private String securityType;
	private String server;
	/**
	 * Primitive int, so an unset port reads as 0 rather than null; no range check is made, so -1
	 * or 70000 is stored as given.
	 */
	private int port;
	/**
	 * Returned unchanged by getPassword.
	 */
	private String password;
	/**
	 * Primitive flag that is false until set; its capitalised name gives the accessor pair isSSL
	 * and setSSL.
	 */
	private boolean SSL;
	
	/**
	 * False until setActiveDirectory is called.
	 */
	private boolean activeDirectory;
	
	/**
	 * The prefix and suffix are stored separately, and nothing in this class joins them to any
	 * other value.
	 */
	private String principalDnPrefix;
	private String principalDnSuffix;
	/**
	 * The user settings that follow are plain strings stored as given; their syntax is not
	 * checked.
	 */
	private String userBaseDN;
	private String userLoginNameAttr;
	private String userFullNameAttr;
	private String userDescription;
	private String userEmail;
	/**
	 * The role settings follow the same pattern as the user settings: plain strings, stored
	 * unchecked.
	 */
	private String roleBaseDN;
	private String roleSearchFilter;
	private String roleFullName;
	private String roleDescription;
	private String roleMember;
	private String adminRole;
	/**
	 * String-typed, unlike the int port, so it can hold text that is not a number; no parsing
	 * happens here.
	 */
	private String allPort;
	/**
	 * Opaque string, stored and returned as set.
	 */
	private String licenseOptions;
	
	/**
	 * From here on the settings come in Attribute/Default pairs with matching accessors; each half
	 * is set and read on its own, and no link between the two is enforced.
	 */
	private String attachReportInEmailAttribute;
	private String attachReportInEmailDefault;
	
	private String sendEmailAttribute;
	private String sendEmailDefault;
	
	private String sendNoticeAttribute;
	private String sendNoticeDefault;
	
	private String successNoticeExpirationAttribute;
	/**
	 * Boxed Long, so null means no default was set, unlike the primitive int fields, which read 0
	 * when unset.
	 */
	private Long successNoticeExpirationDefault;
	
	private String failureNoticeExpirationAttribute;
	/**
	 * Boxed like the success expiration default, so it is null until set.
	 */
	private Long failureNoticeExpirationDefault;
	
	private String privilegeTemplateAttribute;
	private String privilegeTemplateDefault;
	
	private String maxJobPriorityAttribute;
	/**
	 * Also a boxed Long; any value, negatives included, is accepted.
	 */
	private Long maxJobPriorityDefault;
	
	private String viewPreferenceAttribute;
	private String viewPreferenceDefault;
	
	private String channelSubscriptionListAttribute;
	private String channelSubscriptionListDefault;
	
	/**
	 * The rsse location is split into a name, a port and a context path, and nothing here
	 * assembles them into one address.
	 */
	private String rsseServerName;
	/**
	 * Primitive like port, so it reads 0 when never set.
	 */
	private int rssePortNumber;
	private String rsseContextPath;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * Returns 0 if setPort was never called.
	 */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isSSL() {
		return SSL;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the field
	 * without this.
	 */
	public void setSSL(boolean sSL) {
		SSL = sSL;
	}

	public String getPrincipalDnPrefix() {
		return principalDnPrefix;
	}

	public void setPrincipalDnPrefix(String principalDnPrefix) {
		this.principalDnPrefix = principalDnPrefix;
	}

	public String getPrincipalDnSuffix() {
		return principalDnSuffix;
	}

	public void setPrincipalDnSuffix(String principalDnSuffix) {
		this.principalDnSuffix = principalDnSuffix;
	}

	public boolean isActiveDirectory() {
		return activeDirectory;
	}

	public void setActiveDirectory(boolean activeDirectory) {
		this.activeDirectory = activeDirectory;
	}

	/**
	 * @return the rsseServerName
	 */
	public String getRsseServerName() {
		return rsseServerName;
	}

	/**
	 * @param rsseServerName the rsseServerName to set
	 */
	public void setRsseServerName(String rsseServerName) {
		this.rsseServerName = rsseServerName;
	}

	/**
	 * @return the rssePortNumber
	 */
	public int getRssePortNumber() {
		// Returns 0 when the port number was never set.
		return rssePortNumber;
	}

	/**
	 * @param rssePortNumber the rssePortNumber to set
	 */
	public void setRssePortNumber(int rssePortNumber) {
		this.rssePortNumber = rssePortNumber;
	}

	/**
	 * @return the rsseContextPath
	 */
	public String getRsseContextPath() {
		return rsseContextPath;
	}

	/**
	 * @param rsseContextPath the rsseContextPath to set
	 */
	public void setRsseContextPath(String rsseContextPath) {
		this.rsseContextPath = rsseContextPath;
	}

	/**
	 * @return the securityType
	 */
	public String getSecurityType() {
		return securityType;
	}

	/**
	 * @param securityType the securityType to set
	 */
	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the reference as given; passing null clears the stored password.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserBaseDN() {
		return userBaseDN;
	}

	public void setUserBaseDN(String userBaseDN) {
		this.userBaseDN = userBaseDN;
	}

	public String getUserLoginNameAttr() {
		return userLoginNameAttr;
	}

	public void setUserLoginNameAttr(String userLoginNameAttr) {
		this.userLoginNameAttr = userLoginNameAttr;
	}

	public String getUserFullNameAttr() {
		return userFullNameAttr;
	}

	public void setUserFullNameAttr(String userFullNameAttr) {
		this.userFullNameAttr = userFullNameAttr;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public void setUserDescription(String userDescription) {
		this.userDescription = userDescription;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getRoleBaseDN() {
		return roleBaseDN;
	}

	public void setRoleBaseDN(String roleBaseDN) {
		this.roleBaseDN = roleBaseDN;
	}

	public String getRoleSearchFilter() {
		return roleSearchFilter;
	}

	public void setRoleSearchFilter(String roleSearchFilter) {
		this.roleSearchFilter = roleSearchFilter;
	}

	public String getRoleFullName() {
		return roleFullName;
	}

	public void setRoleFullName(String roleFullName) {
		this.roleFullName = roleFullName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public String getRoleMember() {
		return roleMember;
	}

	public void setRoleMember(String roleMember) {
		this.roleMember = roleMember;
	}

	public String getAdminRole() {
		return adminRole;
	}

	public void setAdminRole(String adminRole) {
		this.adminRole = adminRole;
	}

	public String getAllPort() {
		return allPort;
	}

	public void setAllPort(String allPort) {
		// Stored verbatim and never checked against the int port.
		this.allPort = allPort;
	}

	public String getLicenseOptions() {
		return licenseOptions;
	}

	public void setLicenseOptions(String licenseOptions) {
		this.licenseOptions = licenseOptions;
	}

	public String getAttachReportInEmailAttribute() {
		return attachReportInEmailAttribute;
	}

	public void setAttachReportInEmailAttribute(String attachReportInEmailAttribute) {
		this.attachReportInEmailAttribute = attachReportInEmailAttribute;
	}

	public String getAttachReportInEmailDefault() {
		return attachReportInEmailDefault;
	}

	public void setAttachReportInEmailDefault(String attachReportInEmailDefault) {
		this.attachReportInEmailDefault = attachReportInEmailDefault;
	}

	public String getSendEmailAttribute() {
		return sendEmailAttribute;
	}

	public void setSendEmailAttribute(String sendEmailAttribute) {
		this.sendEmailAttribute = sendEmailAttribute;
	}

	public String getSendEmailDefault() {
		return sendEmailDefault;
	}

	public void setSendEmailDefault(String sendEmailDefault) {
		this.sendEmailDefault = sendEmailDefault;
	}

	public String getSendNoticeAttribute() {
		return sendNoticeAttribute;
	}

	public void setSendNoticeAttribute(String sendNoticeAttribute) {
		this.sendNoticeAttribute = sendNoticeAttribute;
	}

	public String getSendNoticeDefault() {
		return sendNoticeDefault;
	}

	public void setSendNoticeDefault(String sendNoticeDefault) {
		this.sendNoticeDefault = sendNoticeDefault;
	}

	public String getSuccessNoticeExpirationAttribute() {
		return successNoticeExpirationAttribute;
	}

	public void setSuccessNoticeExpirationAttribute(
			String successNoticeExpirationAttribute) {
		this.successNoticeExpirationAttribute = successNoticeExpirationAttribute;
	}

	/**
	 * May return null when no default was set; unboxing that result into a long would throw
	 * NullPointerException.
	 */
	public Long getSuccessNoticeExpirationDefault() {
		return successNoticeExpirationDefault;
	}

	/**
	 * Accepts null, which returns the default to the unset state.
	 */
	public void setSuccessNoticeExpirationDefault(
			Long successNoticeExpirationDefault) {
		this.successNoticeExpirationDefault = successNoticeExpirationDefault;
	}

	public String getFailureNoticeExpirationAttribute() {
		return failureNoticeExpirationAttribute;
	}

	public void setFailureNoticeExpirationAttribute(
			String failureNoticeExpirationAttribute) {
		this.failureNoticeExpirationAttribute = failureNoticeExpirationAttribute;
	}

	/**
	 * Null when unset, as with the success expiration default.
	 */
	public Long getFailureNoticeExpirationDefault() {
		return failureNoticeExpirationDefault;
	}

	public void setFailureNoticeExpirationDefault(
			Long failureNoticeExpirationDefault) {
		this.failureNoticeExpirationDefault = failureNoticeExpirationDefault;
	}

	public String getPrivilegeTemplateAttribute() {
		return privilegeTemplateAttribute;
	}

	public void setPrivilegeTemplateAttribute(String privilegeTemplateAttribute) {
		this.privilegeTemplateAttribute = privilegeTemplateAttribute;
	}

	public String getPrivilegeTemplateDefault() {
		return privilegeTemplateDefault;
	}

	public void setPrivilegeTemplateDefault(String privilegeTemplateDefault) {
		this.privilegeTemplateDefault = privilegeTemplateDefault;
	}

	public String getMaxJobPriorityAttribute() {
		return maxJobPriorityAttribute;
	}

	public void setMaxJobPriorityAttribute(String maxJobPriorityAttribute) {
		this.maxJobPriorityAttribute = maxJobPriorityAttribute;
	}

	/**
	 * Null when unset; unboxing a null result throws NullPointerException.
	 */
	public Long getMaxJobPriorityDefault() {
		return maxJobPriorityDefault;
	}

	public void setMaxJobPriorityDefault(Long maxJobPriorityDefault) {
		this.maxJobPriorityDefault = maxJobPriorityDefault;
	}

	public String getViewPreferenceAttribute() {
		return viewPreferenceAttribute;
	}

	public void setViewPreferenceAttribute(String viewPreferenceAttribute) {
		this.viewPreferenceAttribute = viewPreferenceAttribute;
	}

	public String getViewPreferenceDefault() {
		return viewPreferenceDefault;
	}

	public void setViewPreferenceDefault(String viewPreferenceDefault) {
		this.viewPreferenceDefault = viewPreferenceDefault;
	}

	public String getChannelSubscriptionListAttribute() {
		return channelSubscriptionListAttribute;
	}

	public void setChannelSubscriptionListAttribute(
			String channelSubscriptionListAttribute) {
		this.channelSubscriptionListAttribute = channelSubscriptionListAttribute;
	}

	public String getChannelSubscriptionListDefault() {
		return channelSubscriptionListDefault;
	}

	public void setChannelSubscriptionListDefault(
			String channelSubscriptionListDefault) {
		this.channelSubscriptionListDefault = channelSubscriptionListDefault;
	}

	

}
