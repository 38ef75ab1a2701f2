// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserOperation implements java.io.Serializable {
	private ArrayOfString addLicenseOptions;
	private ArrayOfString assignUserGroupsByName;
	private ArrayOfString dropUserGroupsByName;
	private User setAttributes;
	private ArrayOfString subscribeToChannelsByName;
	private ArrayOfString unsubscribeFromChannelsByName;
	private ArrayOfString removeLicenseOptions;
	private ArrayOfPrinterOptions setPrinterOptions;
	private ArrayOfPermission addFileCreationPermissions;
	private ArrayOfPermission removeFileCreationPermissions;
	private ArrayOfPermission setFileCreationPermissions;

	public UpdateUserOperation() {
	}

	public ArrayOfString getAddLicenseOptions() {
		return addLicenseOptions;
	}

	public void setAddLicenseOptions(ArrayOfString addLicenseOptions) {
		this.addLicenseOptions = addLicenseOptions;
	}

	public ArrayOfString getAssignUserGroupsByName() {
		return assignUserGroupsByName;
	}

	public void setAssignUserGroupsByName(ArrayOfString assignUserGroupsByName) {
		this.assignUserGroupsByName = assignUserGroupsByName;
	}

	public ArrayOfString getDropUserGroupsByName() {
		return dropUserGroupsByName;
	}

	public void setDropUserGroupsByName(ArrayOfString dropUserGroupsByName) {
		this.dropUserGroupsByName = dropUserGroupsByName;
	}

	public User getSetAttributes() {
		return setAttributes;
	}

	public void setSetAttributes(User setAttributes) {
		this.setAttributes = setAttributes;
	}

	public ArrayOfString getSubscribeToChannelsByName() {
		return subscribeToChannelsByName;
	}

	public void setSubscribeToChannelsByName(ArrayOfString subscribeToChannelsByName) {
		this.subscribeToChannelsByName = subscribeToChannelsByName;
	}

	public ArrayOfString getUnsubscribeFromChannelsByName() {
		return unsubscribeFromChannelsByName;
	}

	public void setUnsubscribeFromChannelsByName(ArrayOfString unsubscribeFromChannelsByName) {
		this.unsubscribeFromChannelsByName = unsubscribeFromChannelsByName;
	}

	public void setRemoveLicenseOptions(ArrayOfString removeLicenseOptions) {
		this.removeLicenseOptions = removeLicenseOptions;
	}

	public ArrayOfPrinterOptions getSetPrinterOptions() {
		return setPrinterOptions;
	}

	public ArrayOfPermission getAddFileCreationPermissions() {
		return addFileCreationPermissions;
	}

	public ArrayOfPermission getRemoveFileCreationPermissions() {
		return removeFileCreationPermissions;
	}

	public ArrayOfPermission getSetFileCreationPermissions() {
		return setFileCreationPermissions;
	}
}
