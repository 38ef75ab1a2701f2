// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetBookmarks implements java.io.Serializable {
	private ObjectIdentifier object;

	public GetBookmarks() {
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public ObjectIdentifier getObject() {
		return object;
	}
}
