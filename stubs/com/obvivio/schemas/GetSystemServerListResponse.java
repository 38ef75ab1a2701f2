// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemServerListResponse implements java.io.Serializable {
	private ServerInformation[] serverInformation;

	public GetSystemServerListResponse() {
	}

	public void setServerInformation(ServerInformation[] serverInformation) {
		this.serverInformation = serverInformation;
	}
}
