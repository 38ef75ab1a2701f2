// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ServerVersionInformation implements java.io.Serializable {
	private String serverVersion;
	private String oSVersion;
	private String serverBuild;

	public ServerVersionInformation() {
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setOSVersion(String oSVersion) {
		this.oSVersion = oSVersion;
	}

	public void setServerBuild(String serverBuild) {
		this.serverBuild = serverBuild;
	}
}
