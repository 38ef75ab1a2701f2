// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetContent implements java.io.Serializable {
	private ObjectIdentifier object;
	private ViewParameter viewParameter;
	private ComponentType component;

	public GetContent() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public ViewParameter getViewParameter() {
		return viewParameter;
	}

	public ComponentType getComponent() {
		return component;
	}
}
