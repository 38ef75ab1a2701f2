// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DownloadFileResponse implements java.io.Serializable {
	private Attachment content;

	public DownloadFileResponse() {
	}

	public Attachment getContent() {
		return content;
	}

	public void setContent(Attachment content) {
		this.content = content;
	}
}
