// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class MDSInfo implements java.io.Serializable {
	private String serverName;
	private String mDSIPAddress;
	private Integer mDSPortNumber;
	private String serverState;
	private Boolean isMaster;

	public MDSInfo() {
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMDSIPAddress(String mDSIPAddress) {
		this.mDSIPAddress = mDSIPAddress;
	}

	public void setMDSPortNumber(Integer mDSPortNumber) {
		this.mDSPortNumber = mDSPortNumber;
	}

	public void setServerState(String serverState) {
		this.serverState = serverState;
	}

	public void setIsMaster(Boolean isMaster) {
		this.isMaster = isMaster;
	}
}
