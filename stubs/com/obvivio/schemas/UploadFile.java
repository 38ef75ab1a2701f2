// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UploadFile implements java.io.Serializable {
	private Attachment content;
	private NewFile newFile;

	public UploadFile() {
	}

	public void setContent(Attachment content) {
		this.content = content;
	}

	public void setNewFile(NewFile newFile) {
		this.newFile = newFile;
	}
}
