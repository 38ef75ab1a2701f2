// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetServerStatus implements java.io.Serializable {
	private String serverName;
	private String systemPassword;
	private Integer systemPasswordEncryptLevel;

	public GetServerStatus() {
	}

	public String getServerName() {
		return serverName;
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public Integer getSystemPasswordEncryptLevel() {
		return systemPasswordEncryptLevel;
	}
}
