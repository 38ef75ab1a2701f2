// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfUserCondition implements java.io.Serializable {
	private UserCondition[] userCondition;

	public ArrayOfUserCondition() {
	}

	public ArrayOfUserCondition(UserCondition[] userCondition) {
		this.userCondition = userCondition;
	}

	public UserCondition[] getUserCondition() {
		return userCondition;
	}

	public void setUserCondition(UserCondition[] userCondition) {
		this.userCondition = userCondition;
	}
}
