// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserOperation implements java.io.Serializable {
	private ArrayOfString addLicenseOptions;
	private ArrayOfString assignUserGroupsByName;
	private ArrayOfString dropUserGroupsByName;
	private ArrayOfString removeLicenseOptions;
	private User setAttributes;
	private ArrayOfString subscribeToChannelsByName;
	private ArrayOfString unsubscribeFromChannelsByName;

	public UpdateUserOperation() {
	}

	public void setAddLicenseOptions(ArrayOfString addLicenseOptions) {
		this.addLicenseOptions = addLicenseOptions;
	}

	public void setAssignUserGroupsByName(ArrayOfString assignUserGroupsByName) {
		this.assignUserGroupsByName = assignUserGroupsByName;
	}

	public void setDropUserGroupsByName(ArrayOfString dropUserGroupsByName) {
		this.dropUserGroupsByName = dropUserGroupsByName;
	}

	public void setRemoveLicenseOptions(ArrayOfString removeLicenseOptions) {
		this.removeLicenseOptions = removeLicenseOptions;
	}

	public void setSetAttributes(User setAttributes) {
		this.setAttributes = setAttributes;
	}

	public void setSubscribeToChannelsByName(ArrayOfString subscribeToChannelsByName) {
		this.subscribeToChannelsByName = subscribeToChannelsByName;
	}

	public void setUnsubscribeFromChannelsByName(ArrayOfString unsubscribeFromChannelsByName) {
		this.unsubscribeFromChannelsByName = unsubscribeFromChannelsByName;
	}
}
