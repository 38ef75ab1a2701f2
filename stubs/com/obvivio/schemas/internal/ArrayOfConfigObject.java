// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigObject implements java.io.Serializable {
	private ConfigObject[] configObject;

	public ArrayOfConfigObject() {
	}

	public ArrayOfConfigObject(ConfigObject[] configObject) {
		this.configObject = configObject;
	}
}
