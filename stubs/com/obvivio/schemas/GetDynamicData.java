// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDynamicData implements java.io.Serializable {
	private ObjectIdentifier object;
	private ComponentType component;

	public GetDynamicData() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public ComponentType getComponent() {
		return component;
	}
}
