// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class RepositoryPathSegmentList implements java.io.Serializable {
	private RepositoryPathSegment[] segment;

	public RepositoryPathSegmentList() {
	}

	public void setSegment(RepositoryPathSegment[] segment) {
		this.segment = segment;
	}
}
