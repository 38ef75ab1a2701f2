// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetLicenseTermsResponse extends com.obvivio.schemas.internal.GetLicenseTermsResponse implements java.io.Serializable {

	public GetLicenseTermsResponse() {
	}

	public Boolean isIsDevelopment() {
		return getIsDevelopment();
	}
}
