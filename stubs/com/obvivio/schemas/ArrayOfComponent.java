// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfComponent implements java.io.Serializable {
	private ComponentType[] component;

	public ArrayOfComponent() {
	}

	public ArrayOfComponent(ComponentType[] component) {
		this.component = component;
	}

	public ComponentType[] getComponent() {
		return component;
	}

	public void setComponent(ComponentType[] component) {
		this.component = component;
	}
}
