// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfConfigEnumOption implements java.io.Serializable {
	private ConfigEnumOption[] configEnumOption;

	public ArrayOfConfigEnumOption() {
	}

	public ArrayOfConfigEnumOption(ConfigEnumOption[] configEnumOption) {
		this.configEnumOption = configEnumOption;
	}

	public ConfigEnumOption[] getConfigEnumOption() {
		return configEnumOption;
	}

	public void setConfigEnumOption(ConfigEnumOption[] configEnumOption) {
		this.configEnumOption = configEnumOption;
	}
}
