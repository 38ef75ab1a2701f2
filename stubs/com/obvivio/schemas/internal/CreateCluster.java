// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class CreateCluster implements java.io.Serializable {

	public CreateCluster() {
	}
}
