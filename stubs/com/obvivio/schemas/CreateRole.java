// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateRole implements java.io.Serializable {
	private UserGroup role;

	public CreateRole() {
	}

	public UserGroup getRole() {
		return role;
	}
}
