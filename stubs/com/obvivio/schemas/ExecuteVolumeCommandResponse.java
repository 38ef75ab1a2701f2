// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteVolumeCommandResponse implements java.io.Serializable {
	private String status;
	public ExecuteVolumeCommandResponse() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
