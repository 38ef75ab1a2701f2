// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigAttribute implements java.io.Serializable {
	private ConfigAttribute[] configAttribute;

	public ArrayOfConfigAttribute() {
	}

	public ArrayOfConfigAttribute(ConfigAttribute[] configAttribute) {
		this.configAttribute = configAttribute;
	}

	public ConfigAttribute[] getConfigAttribute() {
		return configAttribute;
	}
}
