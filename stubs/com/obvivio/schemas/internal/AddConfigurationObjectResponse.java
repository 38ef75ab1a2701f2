// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class AddConfigurationObjectResponse implements java.io.Serializable {
	private String name;

	public AddConfigurationObjectResponse() {
	}

	public void setName(String name) {
		this.name = name;
	}
}
