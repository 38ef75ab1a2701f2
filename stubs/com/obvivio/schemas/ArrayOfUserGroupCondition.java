// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfUserGroupCondition implements java.io.Serializable {
	private UserGroupCondition[] userGroupCondition;

	public ArrayOfUserGroupCondition() {
	}

	public ArrayOfUserGroupCondition(UserGroupCondition[] userGroupCondition) {
		this.userGroupCondition = userGroupCondition;
	}

	public UserGroupCondition[] getUserGroupCondition() {
		return userGroupCondition;
	}

	public void setUserGroupCondition(UserGroupCondition[] userGroupCondition) {
		this.userGroupCondition = userGroupCondition;
	}
}
