// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJavaReportTOC implements java.io.Serializable {
	private ArrayOfNameValuePair component;
	private Boolean downloadEmbedded;
	private ObjectIdentifier object;

	public GetJavaReportTOC() {
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public void setDownloadEmbedded(Boolean downloadEmbedded) {
		this.downloadEmbedded = downloadEmbedded;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}
}
