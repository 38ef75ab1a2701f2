// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserGroupOperationGroup implements java.io.Serializable {
	private UpdateUserGroupOperation[] updateUserGroupOperation;

	public UpdateUserGroupOperationGroup() {
	}

	public UpdateUserGroupOperation[] getUpdateUserGroupOperation() {
		return updateUserGroupOperation;
	}

	public void setUpdateUserGroupOperation(UpdateUserGroupOperation[] updateUserGroupOperation) {
		this.updateUserGroupOperation = updateUserGroupOperation;
	}
}
