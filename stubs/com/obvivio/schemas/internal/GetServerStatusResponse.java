// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetServerStatusResponse implements java.io.Serializable {
	private String serverState;
	private String systemType;
	private String serverVersion;
	private String oSVersion;
	private Integer serverStateErrorCode;
	private String serverStateDescription;

	public GetServerStatusResponse() {
	}

	public void setServerState(String serverState) {
		this.serverState = serverState;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setOSVersion(String oSVersion) {
		this.oSVersion = oSVersion;
	}

	public void setServerStateErrorCode(Integer serverStateErrorCode) {
		this.serverStateErrorCode = serverStateErrorCode;
	}

	public void setServerStateDescription(String serverStateDescription) {
		this.serverStateDescription = serverStateDescription;
	}
}
