// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfLicenseOption implements java.io.Serializable {
	private LicenseOption[] option;
	private LicenseOption[] licenseOption;

	public ArrayOfLicenseOption() {
	}

	public ArrayOfLicenseOption(LicenseOption[] licenseOption) {
		this.licenseOption = licenseOption;
	}

	public void setOption(LicenseOption[] option) {
		this.option = option;
	}
}
