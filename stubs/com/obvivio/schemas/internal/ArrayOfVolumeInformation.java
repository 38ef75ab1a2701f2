// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfVolumeInformation implements java.io.Serializable {
	private VolumeInformation[] volumeInformation;

	public ArrayOfVolumeInformation() {
	}

	public ArrayOfVolumeInformation(VolumeInformation[] volumeInformation) {
		this.volumeInformation = volumeInformation;
	}
}
