// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Login implements java.io.Serializable {
	private String encryptedPwd;
	private String password;
	private String runAsUser;
	private String user;
	private ArrayOfString validateUserGroups;
	private LoginClientVersion clientVersion;
	private byte[] credentials;
	private Boolean userSetting;

	public Login() {
	}

	public String getEncryptedPwd() {
		return encryptedPwd;
	}

	public void setEncryptedPwd(String encryptedPwd) {
		this.encryptedPwd = encryptedPwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRunAsUser() {
		return runAsUser;
	}

	public void setRunAsUser(String runAsUser) {
		this.runAsUser = runAsUser;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public ArrayOfString getValidateUserGroups() {
		return validateUserGroups;
	}

	public void setValidateUserGroups(ArrayOfString validateUserGroups) {
		this.validateUserGroups = validateUserGroups;
	}

	public void setClientVersion(LoginClientVersion clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setCredentials(byte[] credentials) {
		this.credentials = credentials;
	}

	public void setUserSetting(Boolean userSetting) {
		this.userSetting = userSetting;
	}
}
