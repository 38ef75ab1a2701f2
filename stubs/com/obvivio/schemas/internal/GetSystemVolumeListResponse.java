// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetSystemVolumeListResponse implements java.io.Serializable {
	private ArrayOfVolumeInformation volumeList;

	public GetSystemVolumeListResponse() {
	}

	public void setVolumeList(ArrayOfVolumeInformation volumeList) {
		this.volumeList = volumeList;
	}
}
