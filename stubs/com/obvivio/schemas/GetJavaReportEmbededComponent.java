// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJavaReportEmbededComponent implements java.io.Serializable {
	private ArrayOfNameValuePair component;
	private boolean downloadEmbedded;
	private ObjectIdentifier object;

	public GetJavaReportEmbededComponent() {
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public void setDownloadEmbedded(boolean downloadEmbedded) {
		this.downloadEmbedded = downloadEmbedded;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}
}
