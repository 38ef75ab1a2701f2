// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectGroupsResponse implements java.io.Serializable {
	private ArrayOfGroup groups;
	private String fetchHandle;
	private Integer totalCount;

	public SelectGroupsResponse() {
	}

	public void setGroups(ArrayOfGroup groups) {
		this.groups = groups;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
