// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigList implements java.io.Serializable {
	private ConfigList[] configList;

	public ArrayOfConfigList() {
	}

	public ArrayOfConfigList(ConfigList[] configList) {
		this.configList = configList;
	}

	public ConfigList[] getConfigList() {
		return configList;
	}
}
