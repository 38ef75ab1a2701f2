// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/** The fields of SelectGroups: a role is a user group. */
public class SelectRoles extends SelectGroups {
	public SelectRoles() {
	}
}
