// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class PutVolumeOffline implements java.io.Serializable {
	private String volumeName;

	public PutVolumeOffline() {
	}

	public String getVolumeName() {
		return volumeName;
	}
}
