// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSavedSearch implements java.io.Serializable {
	private ObjectIdentifier object;
	private ObjectIdentifier searchObject;

	public GetSavedSearch() {
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public void setSearchObject(ObjectIdentifier searchObject) {
		this.searchObject = searchObject;
	}

	public ObjectIdentifier getSearchObject() {
		return searchObject;
	}
}
