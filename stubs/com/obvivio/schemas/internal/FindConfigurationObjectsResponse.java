// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class FindConfigurationObjectsResponse implements java.io.Serializable {
	private MatchingObject[] matchingObject;

	public FindConfigurationObjectsResponse() {
	}

	public void setMatchingObject(MatchingObject[] matchingObject) {
		this.matchingObject = matchingObject;
	}
}
