// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteReportResponse implements java.io.Serializable {
	private String connectionHandle;
	private String errorDescription;
	private String objectId;
	private String outputFileType;
	private ExecuteReportStatus status;

	public ExecuteReportResponse() {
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

	public ExecuteReportStatus getStatus() {
		return status;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setStatus(ExecuteReportStatus status) {
		this.status = status;
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}

	public void setOutputFileType(String outputFileType) {
		this.outputFileType = outputFileType;
	}
}
