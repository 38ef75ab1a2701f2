// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/** User groups written as Group items. */
public class ArrayOfGroup implements java.io.Serializable {
	private UserGroup[] group;

	public ArrayOfGroup() {
	}

	public ArrayOfGroup(UserGroup[] group) {
		this.group = group;
	}
}
