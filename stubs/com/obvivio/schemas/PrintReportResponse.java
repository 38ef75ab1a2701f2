// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PrintReportResponse implements java.io.Serializable {
	private String jobId;

	public PrintReportResponse() {
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
