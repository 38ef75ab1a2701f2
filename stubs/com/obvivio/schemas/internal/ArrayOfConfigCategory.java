// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigCategory implements java.io.Serializable {
	private ConfigCategory[] configCategory;

	public ArrayOfConfigCategory() {
	}

	public ArrayOfConfigCategory(ConfigCategory[] configCategory) {
		this.configCategory = configCategory;
	}

	public ConfigCategory[] getConfigCategory() {
		return configCategory;
	}
}
