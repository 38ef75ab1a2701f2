// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class VolumeInformation implements java.io.Serializable {
	private String name;
	private String volumeState;
	private String primaryServerName;
	private String description;
	private ArrayOfString secondaryServerNames;

	public VolumeInformation() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVolumeState(String volumeState) {
		this.volumeState = volumeState;
	}

	public void setPrimaryServerName(String primaryServerName) {
		this.primaryServerName = primaryServerName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSecondaryServerNames(ArrayOfString secondaryServerNames) {
		this.secondaryServerNames = secondaryServerNames;
	}
}
