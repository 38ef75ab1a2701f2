// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationList implements java.io.Serializable {
	private ObjectReference domain;
	private ObjectReference object;
	private String listName;

	public GetConfigurationList() {
	}

	public ObjectReference getDomain() {
		return domain;
	}

	public ObjectReference getObject() {
		return object;
	}

	public String getListName() {
		return listName;
	}
}
