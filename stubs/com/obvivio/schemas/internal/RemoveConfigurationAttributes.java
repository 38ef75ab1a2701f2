// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class RemoveConfigurationAttributes implements java.io.Serializable {
	private ArrayOfString attributeNames;
	private ObjectReference domain;
	private ObjectReference object;

	public RemoveConfigurationAttributes() {
	}

	public ObjectReference getObject() {
		return object;
	}

	public ArrayOfString getAttributeNames() {
		return attributeNames;
	}

	public void setAttributeNames(ArrayOfString attributeNames) {
		this.attributeNames = attributeNames;
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setObject(ObjectReference object) {
		this.object = object;
	}
}
