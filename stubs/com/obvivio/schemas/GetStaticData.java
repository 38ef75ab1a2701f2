// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetStaticData implements java.io.Serializable {
	private ObjectIdentifier object;
	private Stream stream;

	public GetStaticData() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public Stream getStream() {
		return stream;
	}
}
