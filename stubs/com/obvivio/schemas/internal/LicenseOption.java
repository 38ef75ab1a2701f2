// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class LicenseOption implements java.io.Serializable {
	private String description;
	private String name;
	private String shortDescription;
	private String value;

	public LicenseOption() {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
