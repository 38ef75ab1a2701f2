// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LoginResponse implements java.io.Serializable {
	private LoginResponseAdminRights adminRights;
	private String authId;
	private ArrayOfString featureOptions;
	private String loginVolume;
	private User user;
	private ArrayOfString validRoles;
	private ArrayOfString validUserGroups;

	public LoginResponse() {
	}

	public LoginResponseAdminRights getAdminRights() {
		return adminRights;
	}

	public void setAdminRights(LoginResponseAdminRights adminRights) {
		this.adminRights = adminRights;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public ArrayOfString getFeatureOptions() {
		return featureOptions;
	}

	public void setFeatureOptions(ArrayOfString featureOptions) {
		this.featureOptions = featureOptions;
	}

	public String getLoginVolume() {
		return loginVolume;
	}

	public void setLoginVolume(String loginVolume) {
		this.loginVolume = loginVolume;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayOfString getValidRoles() {
		return validRoles;
	}

	public void setValidRoles(ArrayOfString validRoles) {
		this.validRoles = validRoles;
	}

	public ArrayOfString getValidUserGroups() {
		return validUserGroups;
	}

	public void setValidUserGroups(ArrayOfString validUserGroups) {
		this.validUserGroups = validUserGroups;
	}
}
