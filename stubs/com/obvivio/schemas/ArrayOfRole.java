// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/** User groups written as Role items. */
public class ArrayOfRole implements java.io.Serializable {
	private UserGroup[] role;

	public ArrayOfRole() {
	}

	public ArrayOfRole(UserGroup[] role) {
		this.role = role;
	}
}
