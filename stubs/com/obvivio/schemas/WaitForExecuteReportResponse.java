// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class WaitForExecuteReportResponse implements java.io.Serializable {
	private String connectionHandle;
	private String errorDescription;
	private String objectId;
	private String outputFileType;
	private String status;

	public WaitForExecuteReportResponse() {
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getOutputFileType() {
		return outputFileType;
	}

	public String getStatus() {
		return status;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
