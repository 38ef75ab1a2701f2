// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ServerInformation implements java.io.Serializable {
	private String serverName;
	private String serverState;
	private String description;
	private String systemType;
	private Boolean isMaster;
	private Boolean ownsVolume;
	private String pMDIPAddress;
	private String pMDPort;
	private Boolean changesPending;
	private ServerVersionInformation serverVersionInformation;
	private ArrayOfString serviceList;

	public ServerInformation() {
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerState(String serverState) {
		this.serverState = serverState;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setIsMaster(Boolean isMaster) {
		this.isMaster = isMaster;
	}

	public void setOwnsVolume(Boolean ownsVolume) {
		this.ownsVolume = ownsVolume;
	}

	public void setPMDIPAddress(String pMDIPAddress) {
		this.pMDIPAddress = pMDIPAddress;
	}

	public void setPMDPort(String pMDPort) {
		this.pMDPort = pMDPort;
	}

	public void setChangesPending(Boolean changesPending) {
		this.changesPending = changesPending;
	}

	public void setServerVersionInformation(ServerVersionInformation serverVersionInformation) {
		this.serverVersionInformation = serverVersionInformation;
	}

	public void setServiceList(ArrayOfString serviceList) {
		this.serviceList = serviceList;
	}
}
