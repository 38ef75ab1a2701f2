// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfComponentIdentifier implements java.io.Serializable {
	private ComponentIdentifier[] componentIdentifier;

	public ArrayOfComponentIdentifier() {
	}

	public ArrayOfComponentIdentifier(ComponentIdentifier[] componentIdentifier) {
		this.componentIdentifier = componentIdentifier;
	}

	public ComponentIdentifier[] getComponentIdentifier() {
		return componentIdentifier;
	}

	public void setComponentIdentifier(ComponentIdentifier[] componentIdentifier) {
		this.componentIdentifier = componentIdentifier;
	}
}
