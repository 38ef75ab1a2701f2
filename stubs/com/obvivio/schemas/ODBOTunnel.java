// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ODBOTunnel implements java.io.Serializable {
	private Boolean openConnection;

	public ODBOTunnel() {
	}

	public Boolean getOpenConnection() {
		return openConnection;
	}

	public void setOpenConnection(Boolean openConnection) {
		this.openConnection = openConnection;
	}
}
