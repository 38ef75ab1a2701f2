// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationObjectResponse implements java.io.Serializable {
	private ConfigObject[] configObject;

	public GetConfigurationObjectResponse() {
	}

	public void setConfigObject(ConfigObject[] configObject) {
		this.configObject = configObject;
	}

	public ConfigObject[] getConfigObject() {
		return configObject;
	}
}
