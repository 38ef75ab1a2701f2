// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDatabaseConnectionParametersResponse implements java.io.Serializable {
	private ArrayOfParameterDefinition list;

	public GetDatabaseConnectionParametersResponse() {
	}

	public void setList(ArrayOfParameterDefinition list) {
		this.list = list;
	}

	public ArrayOfParameterDefinition getList() {
		return list;
	}
}
