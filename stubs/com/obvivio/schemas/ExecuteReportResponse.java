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
}
