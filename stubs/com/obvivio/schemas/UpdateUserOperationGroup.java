// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserOperationGroup implements java.io.Serializable {
	private UpdateUserOperation[] updateUserOperation;

	public UpdateUserOperationGroup() {
	}

	public UpdateUserOperation[] getUpdateUserOperation() {
		return updateUserOperation;
	}

	public void setUpdateUserOperation(UpdateUserOperation[] updateUserOperation) {
		this.updateUserOperation = updateUserOperation;
	}
}
