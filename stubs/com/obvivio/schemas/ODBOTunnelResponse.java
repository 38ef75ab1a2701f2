// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ODBOTunnelResponse implements java.io.Serializable {
	private String connectionHandle;

	public ODBOTunnelResponse() {
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}
}
