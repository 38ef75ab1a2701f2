// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetPageNumberResponse implements java.io.Serializable {
	private String pageNumber;

	public GetPageNumberResponse() {
	}

	public String getPageNumber() {
		return pageNumber;
	}
}
