// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.provisioning;

public class ActivateiHub implements java.io.Serializable {
	private String activationCode;

	public ActivateiHub() {
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
}
