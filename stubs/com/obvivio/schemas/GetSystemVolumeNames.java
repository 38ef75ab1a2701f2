// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemVolumeNames implements java.io.Serializable {
	private Boolean onlineOnly;

	public GetSystemVolumeNames() {
	}

	public Boolean getOnlineOnly() {
		return onlineOnly;
	}
}
