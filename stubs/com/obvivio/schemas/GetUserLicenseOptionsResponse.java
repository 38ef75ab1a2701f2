// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserLicenseOptionsResponse implements java.io.Serializable {
	private ArrayOfString licenseOptions;

	public GetUserLicenseOptionsResponse() {
	}

	public ArrayOfString getLicenseOptions() {
		return licenseOptions;
	}

	public void setLicenseOptions(ArrayOfString licenseOptions) {
		this.licenseOptions = licenseOptions;
	}
}
