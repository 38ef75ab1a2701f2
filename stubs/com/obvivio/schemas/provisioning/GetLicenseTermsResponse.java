// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.provisioning;

public class GetLicenseTermsResponse implements java.io.Serializable {
	private String activationCode;
	private GetLicenseTermsResponseActivationState activationState;
	private String daysToExpiration;
	private Boolean requiresActivation;

	public GetLicenseTermsResponse() {
	}

	public String getActivationCode() {
		return activationCode;
	}

	public GetLicenseTermsResponseActivationState getActivationState() {
		return activationState;
	}

	public String getDaysToExpiration() {
		return daysToExpiration;
	}

	public Boolean getRequiresActivation() {
		return requiresActivation;
	}
}
