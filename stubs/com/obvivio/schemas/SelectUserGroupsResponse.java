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

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayOfUserGroup getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(ArrayOfUserGroup userGroups) {
		this.userGroups = userGroups;
	}
}
