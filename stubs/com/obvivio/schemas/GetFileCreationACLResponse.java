// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileCreationACLResponse implements java.io.Serializable {
	private ArrayOfPermission ACL;
	private String fetchHandle;
	private Integer totalCount;

	public GetFileCreationACLResponse() {
	}

	public void setACL(ArrayOfPermission ACL) {
		this.ACL = ACL;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
