// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateDialog implements java.io.Serializable {
	private String content;
	private String dialogId;

	public UpdateDialog() {
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}
}
