// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class FindConfigurationObjects implements java.io.Serializable {
	private ObjectReference object;

	public FindConfigurationObjects() {
	}

	public ObjectReference getObject() {
		return object;
	}
}
