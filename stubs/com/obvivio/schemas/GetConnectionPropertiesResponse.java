// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetConnectionPropertiesResponse implements java.io.Serializable {
	private ArrayOfPropertyValue connectionProperties;

	public GetConnectionPropertiesResponse() {
	}

	public void setConnectionProperties(ArrayOfPropertyValue connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public ArrayOfPropertyValue getConnectionProperties() {
		return connectionProperties;
	}
}
