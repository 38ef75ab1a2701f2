// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class DisableService implements java.io.Serializable {
	private String serverName;
	private String service;

	public DisableService() {
	}

	public String getServerName() {
		return serverName;
	}

	public String getService() {
		return service;
	}
}
