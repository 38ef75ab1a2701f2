// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CancelJobResponse implements java.io.Serializable {
	private String errorDescription;
	private CancelJobResponseStatus status;

	public CancelJobResponse() {
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public CancelJobResponseStatus getStatus() {
		return status;
	}

	public void setStatus(CancelJobResponseStatus status) {
		this.status = status;
	}
}
