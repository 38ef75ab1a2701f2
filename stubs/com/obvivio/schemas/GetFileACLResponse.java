// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileACLResponse implements java.io.Serializable {
	private ArrayOfPermission ACL;
	private String fetchHandle;
	private Integer totalCount;

	public GetFileACLResponse() {
	}

	public ArrayOfPermission getACL() {
		return ACL;
	}

	public void setACL(ArrayOfPermission ACL) {
		this.ACL = ACL;
	}
	public String getFetchHandle() {
		return fetchHandle;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
