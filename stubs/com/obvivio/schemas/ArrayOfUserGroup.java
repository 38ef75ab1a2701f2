// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfUserGroup implements java.io.Serializable {
	private UserGroup[] userGroup;

	public ArrayOfUserGroup() {
	}

	public ArrayOfUserGroup(UserGroup[] userGroup) {
		this.userGroup = userGroup;
	}

	public UserGroup[] getUserGroup() {
		return userGroup;
	}

	public UserGroup getUserGroup(int i) {
		return this.userGroup[i];
	}
}
