// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFormats implements java.io.Serializable {
	private ObjectIdentifier object;

	public GetFormats() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}
}
