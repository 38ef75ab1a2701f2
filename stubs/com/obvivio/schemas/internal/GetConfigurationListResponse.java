// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationListResponse implements java.io.Serializable {
	private ConfigList configList;

	public GetConfigurationListResponse() {
	}

	public void setConfigList(ConfigList configList) {
		this.configList = configList;
	}
}
