// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class MasterFailover implements java.io.Serializable {
	private String candidateMaster;

	public MasterFailover() {
	}

	public String getCandidateMaster() {
		return candidateMaster;
	}
}
