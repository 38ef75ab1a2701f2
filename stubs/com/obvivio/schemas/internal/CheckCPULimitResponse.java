// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class CheckCPULimitResponse implements java.io.Serializable {
	private String warning;

	public CheckCPULimitResponse() {
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
