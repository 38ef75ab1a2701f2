// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDatabaseConnectionParameters implements java.io.Serializable {
	private String type;

	public GetDatabaseConnectionParameters() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
