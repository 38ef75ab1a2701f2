// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDatabaseConnectionTypesResponse implements java.io.Serializable {
	private ArrayOfString list;

	public GetDatabaseConnectionTypesResponse() {
	}

	public void setList(ArrayOfString list) {
		this.list = list;
	}

	public ArrayOfString getList() {
		return list;
	}
}
