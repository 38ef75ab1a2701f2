// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateChannelOperationGroup implements java.io.Serializable {
	private UpdateChannelOperation[] updateChannelOperation;

	public UpdateChannelOperationGroup() {
	}

	public UpdateChannelOperation[] getUpdateChannelOperation() {
		return updateChannelOperation;
	}

	public void setUpdateChannelOperation(UpdateChannelOperation[] updateChannelOperation) {
		this.updateChannelOperation = updateChannelOperation;
	}
}
