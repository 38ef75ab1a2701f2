// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectPage implements java.io.Serializable {
	private ObjectIdentifier object;
	private ViewParameter viewParameter;
	private PageIdentifier page;
	private ComponentType component;

	public SelectPage() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public ViewParameter getViewParameter() {
		return viewParameter;
	}

	public PageIdentifier getPage() {
		return page;
	}

	public ComponentType getComponent() {
		return component;
	}
}
