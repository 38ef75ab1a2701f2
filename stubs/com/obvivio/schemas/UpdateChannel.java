// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateChannel implements java.io.Serializable {
	private String name;
	private UpdateChannelOperationGroup updateChannelOperationGroup;
	private boolean ignoreDup;

	public UpdateChannel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UpdateChannelOperationGroup getUpdateChannelOperationGroup() {
		return updateChannelOperationGroup;
	}

	public void setUpdateChannelOperationGroup(UpdateChannelOperationGroup updateChannelOperationGroup) {
		this.updateChannelOperationGroup = updateChannelOperationGroup;
	}

	public boolean isIgnoreDup() {
		return ignoreDup;
	}

	public void setIgnoreDup(boolean ignoreDup) {
		this.ignoreDup = ignoreDup;
	}
}
