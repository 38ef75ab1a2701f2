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

	public void setAdministrator(String administrator) {
		this.administrator = administrator;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
