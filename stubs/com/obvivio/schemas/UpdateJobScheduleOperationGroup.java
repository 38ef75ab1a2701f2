// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateJobScheduleOperationGroup implements java.io.Serializable {
	private UpdateJobScheduleOperation[] updateJobScheduleOperation;

	public UpdateJobScheduleOperationGroup() {
	}

	public UpdateJobScheduleOperation[] getUpdateJobScheduleOperation() {
		return updateJobScheduleOperation;
	}

	public void setUpdateJobScheduleOperation(UpdateJobScheduleOperation[] updateJobScheduleOperation) {
		this.updateJobScheduleOperation = updateJobScheduleOperation;
	}
}
