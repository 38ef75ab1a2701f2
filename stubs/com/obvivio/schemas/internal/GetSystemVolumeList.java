// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetSystemVolumeList implements java.io.Serializable {

	public GetSystemVolumeList() {
	}
}
