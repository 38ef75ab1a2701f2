// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetVolumePropertiesResponseTranslatedUserGroupNames implements java.io.Serializable {
	private String administrator;
	private String all;
	private String operator;

	public GetVolumePropertiesResponseTranslatedUserGroupNames() {
	}

	public String getAdministrator() {
		return administrator;
	}

	public String getAll() {
		return all;
	}

	public String getOperator() {
		return operator;
	}
}
