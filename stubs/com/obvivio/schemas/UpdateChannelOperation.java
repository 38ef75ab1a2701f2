// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateChannelOperation implements java.io.Serializable {
	private ArrayOfPermission grantPermissions;
	private ArrayOfPermission revokePermissions;
	private Channel setAttributes;
	private ArrayOfPermission setPermissions;

	public UpdateChannelOperation() {
	}

	public ArrayOfPermission getGrantPermissions() {
		return grantPermissions;
	}

	public void setGrantPermissions(ArrayOfPermission grantPermissions) {
		this.grantPermissions = grantPermissions;
	}

	public ArrayOfPermission getRevokePermissions() {
		return revokePermissions;
	}

	public void setRevokePermissions(ArrayOfPermission revokePermissions) {
		this.revokePermissions = revokePermissions;
	}

	public Channel getSetAttributes() {
		return setAttributes;
	}

	public void setSetAttributes(Channel setAttributes) {
		this.setAttributes = setAttributes;
	}

	public ArrayOfPermission getSetPermissions() {
		return setPermissions;
	}
}
