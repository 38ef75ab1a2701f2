// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationAttributesResponse implements java.io.Serializable {
	private ArrayOfConfigAttribute attributes;

	public GetConfigurationAttributesResponse() {
	}

	public void setAttributes(ArrayOfConfigAttribute attributes) {
		this.attributes = attributes;
	}
}
