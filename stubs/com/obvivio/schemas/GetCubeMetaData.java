// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetCubeMetaData implements java.io.Serializable {
	private ArrayOfNameValuePair component;
	private ObjectIdentifier object;

	public GetCubeMetaData() {
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public ArrayOfNameValuePair getComponent() {
		return component;
	}

	public ObjectIdentifier getObject() {
		return object;
	}
}
