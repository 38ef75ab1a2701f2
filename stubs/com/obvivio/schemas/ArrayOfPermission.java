// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfPermission implements java.io.Serializable {
	private Permission[] permission;

	public ArrayOfPermission() {
	}

	public ArrayOfPermission(Permission[] permission) {
		this.permission = permission;
	}

	public Permission[] getPermission() {
		return permission;
	}

	public void setPermission(Permission[] permission) {
		this.permission = permission;
	}
}
