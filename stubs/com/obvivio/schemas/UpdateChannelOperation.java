// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateChannelOperation implements java.io.Serializable {
	private ArrayOfPermission grantPermissions;
	private ArrayOfPermission revokePermissions;
	private Channel setAttributes;

	public UpdateChannelOperation() {
	}

	public void setGrantPermissions(ArrayOfPermission grantPermissions) {
		this.grantPermissions = grantPermissions;
	}

	public void setRevokePermissions(ArrayOfPermission revokePermissions) {
		this.revokePermissions = revokePermissions;
	}

	public void setSetAttributes(Channel setAttributes) {
		this.setAttributes = setAttributes;
	}
}
