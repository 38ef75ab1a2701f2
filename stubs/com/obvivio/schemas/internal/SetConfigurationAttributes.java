// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class SetConfigurationAttributes implements java.io.Serializable {
	private ArrayOfAttributeNameValuePair attributes;
	private ObjectReference domain;
	private ObjectReference object;

	public SetConfigurationAttributes() {
	}

	public ObjectReference getObject() {
		return object;
	}

	public ArrayOfAttributeNameValuePair getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayOfAttributeNameValuePair attributes) {
		this.attributes = attributes;
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setObject(ObjectReference object) {
		this.object = object;
	}

	public ObjectReference getDomain() {
		return domain;
	}
}
