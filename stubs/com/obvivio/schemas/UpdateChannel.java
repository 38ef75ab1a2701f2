// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateChannel implements java.io.Serializable {
	private boolean ignoreDup;
	private String name;
	private UpdateChannelOperationGroup updateChannelOperationGroup;

	public UpdateChannel() {
	}

	public void setIgnoreDup(boolean ignoreDup) {
		this.ignoreDup = ignoreDup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpdateChannelOperationGroup(UpdateChannelOperationGroup updateChannelOperationGroup) {
		this.updateChannelOperationGroup = updateChannelOperationGroup;
	}
}
