// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class TestConfigurationAttributes implements java.io.Serializable {
	private ObjectReference domain;
	private ObjectReference object;
	private ArrayOfAttributeNameValuePair attributes;

	public TestConfigurationAttributes() {
	}

	public ObjectReference getDomain() {
		return domain;
	}

	public ObjectReference getObject() {
		return object;
	}

	public ArrayOfAttributeNameValuePair getAttributes() {
		return attributes;
	}
}
