// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UploadFile implements java.io.Serializable {
	private Attachment content;
	private NewFile newFile;

	public UploadFile() {
	}

	public Attachment getContent() {
		return content;
	}

	public void setContent(Attachment content) {
		this.content = content;
	}

	public NewFile getNewFile() {
		return newFile;
	}

	public void setNewFile(NewFile newFile) {
		this.newFile = newFile;
	}
}
