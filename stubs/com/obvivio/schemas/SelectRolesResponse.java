// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectRolesResponse implements java.io.Serializable {
	private ArrayOfRole roles;
	private String fetchHandle;
	private Integer totalCount;

	public SelectRolesResponse() {
	}

	public void setRoles(ArrayOfRole roles) {
		this.roles = roles;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
