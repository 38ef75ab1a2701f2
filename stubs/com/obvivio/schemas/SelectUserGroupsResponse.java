// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectUserGroupsResponse implements java.io.Serializable {
	private String fetchHandle;
	private int totalCount;
	private ArrayOfUserGroup userGroups;

	public SelectUserGroupsResponse() {
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayOfUserGroup getUserGroups() {
		return userGroups;
	}
}
