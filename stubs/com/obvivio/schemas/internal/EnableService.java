// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class EnableService implements java.io.Serializable {
	private String serverName;
	private String service;

	public EnableService() {
	}

	public String getServerName() {
		return serverName;
	}

	public String getService() {
		return service;
	}
}
