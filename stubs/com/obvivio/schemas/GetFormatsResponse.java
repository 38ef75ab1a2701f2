// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFormatsResponse implements java.io.Serializable {
	private ArrayOfString formatList;

	public GetFormatsResponse() {
	}

	public void setFormatList(ArrayOfString formatList) {
		this.formatList = formatList;
	}
}
