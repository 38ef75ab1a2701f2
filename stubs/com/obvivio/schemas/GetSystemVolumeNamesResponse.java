// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemVolumeNamesResponse implements java.io.Serializable {
	private ArrayOfString volumeNameList;
	private String systemName;
	private String systemDefaultVolume;
	private String serverVersion;
	private String oSVersion;
	private String serverBuild;
	private Boolean systemRestart;

	public GetSystemVolumeNamesResponse() {
	}

	public void setVolumeNameList(ArrayOfString volumeNameList) {
		this.volumeNameList = volumeNameList;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setSystemDefaultVolume(String systemDefaultVolume) {
		this.systemDefaultVolume = systemDefaultVolume;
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

	public void setSystemRestart(Boolean systemRestart) {
		this.systemRestart = systemRestart;
	}
}
