// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Login implements java.io.Serializable {
	private LoginClientVersion clientVersion;
	private byte[] credentials;
	private String encryptedPwd;
	private String password;
	private String runAsUser;
	private String user;
	private Boolean userSetting;
	private ArrayOfString validateUserGroups;

	public Login() {
	}

	public void setClientVersion(LoginClientVersion clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setCredentials(byte[] credentials) {
		this.credentials = credentials;
	}

	public void setEncryptedPwd(String encryptedPwd) {
		this.encryptedPwd = encryptedPwd;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRunAsUser(String runAsUser) {
		this.runAsUser = runAsUser;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUserSetting(Boolean userSetting) {
		this.userSetting = userSetting;
	}

	public void setValidateUserGroups(ArrayOfString validateUserGroups) {
		this.validateUserGroups = validateUserGroups;
	}
}
