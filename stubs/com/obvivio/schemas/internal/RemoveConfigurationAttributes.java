// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class RemoveConfigurationAttributes implements java.io.Serializable {
	// the element that the tags send: Attributes, with AttributeName items
	private ArrayOfString attributes;
	private ObjectReference domain;
	private ObjectReference object;

	public RemoveConfigurationAttributes() {
	}

	public ObjectReference getObject() {
		return object;
	}

	public ArrayOfString getAttributeNames() {
		return attributes;
	}

	public void setAttributeNames(ArrayOfString attributeNames) {
		this.attributes = attributeNames;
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
