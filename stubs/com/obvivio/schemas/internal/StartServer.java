// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class StartServer implements java.io.Serializable {
	private String serverName;
	private String systemName;
	private String systemPassword;
	private Integer systemPasswordEncryptLevel;

	public StartServer() {
	}

	public String getServerName() {
		return serverName;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public Integer getSystemPasswordEncryptLevel() {
		return systemPasswordEncryptLevel;
	}
}
