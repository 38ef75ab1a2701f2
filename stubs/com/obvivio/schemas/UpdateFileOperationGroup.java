// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateFileOperationGroup implements java.io.Serializable {
	private UpdateFileOperation[] updateFileOperation;

	public UpdateFileOperationGroup() {
	}

	public UpdateFileOperationGroup(UpdateFileOperation[] updateFileOperation) {
		this.updateFileOperation = updateFileOperation;
	}

	public UpdateFileOperation[] getUpdateFileOperation() {
		return updateFileOperation;
	}

	public void setUpdateFileOperation(UpdateFileOperation[] updateFileOperation) {
		this.updateFileOperation = updateFileOperation;
	}
}
