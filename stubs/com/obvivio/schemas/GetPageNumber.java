// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetPageNumber implements java.io.Serializable {
	private ArrayOfNameValuePair component;
	private ObjectIdentifier object;

	public GetPageNumber() {
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}
}
