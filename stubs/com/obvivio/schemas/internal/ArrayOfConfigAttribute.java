// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigAttribute implements java.io.Serializable {
	private ConfigAttribute[] configAttribute;

	public ArrayOfConfigAttribute() {
	}

	public ConfigAttribute[] getConfigAttribute() {
		return configAttribute;
	}
}
