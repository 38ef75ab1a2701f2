// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectUsersResponse implements java.io.Serializable {
	private String fetchHandle;
	private int totalCount;
	private ArrayOfUser users;

	public SelectUsersResponse() {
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

	public ArrayOfUser getUsers() {
		return users;
	}

	public void setUsers(ArrayOfUser users) {
		this.users = users;
	}
}
