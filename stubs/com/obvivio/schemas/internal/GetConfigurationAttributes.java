// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationAttributes implements java.io.Serializable {
	private ObjectReference domain;
	private ObjectReference object;
	private ArrayOfString attributeNames;

	public GetConfigurationAttributes() {
	}

	public ObjectReference getDomain() {
		return domain;
	}

	public ObjectReference getObject() {
		return object;
	}

	public ArrayOfString getAttributeNames() {
		return attributeNames;
	}
}
