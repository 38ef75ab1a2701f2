// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SystemLogin implements java.io.Serializable {
	private String systemPassword;
	private Integer systemPasswordEncryptLevel;

	public SystemLogin() {
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public void setSystemPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}

	public Integer getSystemPasswordEncryptLevel() {
		return systemPasswordEncryptLevel;
	}

	public void setSystemPasswordEncryptLevel(Integer systemPasswordEncryptLevel) {
		this.systemPasswordEncryptLevel = systemPasswordEncryptLevel;
	}
}
