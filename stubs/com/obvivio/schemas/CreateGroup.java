// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateGroup implements java.io.Serializable {
	private UserGroup group;

	public CreateGroup() {
	}

	public UserGroup getGroup() {
		return group;
	}
}
