// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJavaReportTOCResponse implements java.io.Serializable {
	private Attachment TOCRef;

	public GetJavaReportTOCResponse() {
	}

	public Attachment getTOCRef() {
		return TOCRef;
	}
}
