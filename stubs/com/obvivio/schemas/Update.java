// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Update implements java.io.Serializable {
	private UpdateContent updateContent;
	private UpdateData updateData;
	private UpdateDialog updateDialog;

	public Update() {
	}

	public UpdateContent getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(UpdateContent updateContent) {
		this.updateContent = updateContent;
	}

	public UpdateData getUpdateData() {
		return updateData;
	}

	public void setUpdateData(UpdateData updateData) {
		this.updateData = updateData;
	}

	public void setUpdateDialog(UpdateDialog updateDialog) {
		this.updateDialog = updateDialog;
	}
}
