// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetContentResponse implements java.io.Serializable {
	private String contentType;
	private String fileExtension;

	public GetContentResponse() {
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
