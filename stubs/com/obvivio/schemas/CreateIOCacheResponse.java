// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateIOCacheResponse implements java.io.Serializable {
	private String fileId;

	public CreateIOCacheResponse() {
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileId() {
		return fileId;
	}
}
