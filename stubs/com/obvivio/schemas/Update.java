// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public UpdateDialog getUpdateDialog() {
		return updateDialog;
	}

	public void setUpdateDialog(UpdateDialog updateDialog) {
		this.updateDialog = updateDialog;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Update.class);
	}
}
