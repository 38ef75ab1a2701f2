// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class TakeVolumeOnline implements java.io.Serializable {
	private String volumeName;

	public TakeVolumeOnline() {
	}

	public String getVolumeName() {
		return volumeName;
	}
}
