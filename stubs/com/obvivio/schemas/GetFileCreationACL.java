// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileCreationACL implements java.io.Serializable {
	private String createdByUserName;
	private String fetchHandle;
	private Integer fetchSize;

	public GetFileCreationACL() {
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}
}
