// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/** The fields of DeleteGroup: a role is a user group. */
public class DeleteRole extends DeleteGroup {
	public DeleteRole() {
	}
}
