// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetLicenseTermsResponse implements java.io.Serializable {
	private Boolean isDevelopment;

	public GetLicenseTermsResponse() {
	}

	public Boolean isIsDevelopment() {
		return isDevelopment;
	}

	public void setIsDevelopment(Boolean isDevelopment) {
		this.isDevelopment = isDevelopment;
	}
}
