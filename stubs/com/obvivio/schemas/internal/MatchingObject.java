// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class MatchingObject implements java.io.Serializable {
	private ObjectReference domain;
	private ObjectReference object;
	private ArrayOfConfigAttribute attributes;

	public MatchingObject() {
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setObject(ObjectReference object) {
		this.object = object;
	}

	public void setAttributes(ArrayOfConfigAttribute attributes) {
		this.attributes = attributes;
	}
}
