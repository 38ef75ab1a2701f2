// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class RemoveConfigurationObject implements java.io.Serializable {
	private ObjectReference domain;
	private ObjectReference object;

	public RemoveConfigurationObject() {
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

	public ObjectReference getObject() {
		return object;
	}
}
