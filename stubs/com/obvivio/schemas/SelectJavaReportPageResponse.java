// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJavaReportPageResponse implements java.io.Serializable {
	private String connectionHandle;
	private ArrayOfNameValuePair outputProperties;

	public SelectJavaReportPageResponse() {
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public ArrayOfNameValuePair getOutputProperties() {
		return outputProperties;
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}
}
