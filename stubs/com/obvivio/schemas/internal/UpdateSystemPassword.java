// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class UpdateSystemPassword implements java.io.Serializable {
	private String newSystemPassword;

	public UpdateSystemPassword() {
	}

	public String getNewSystemPassword() {
		return newSystemPassword;
	}
}
