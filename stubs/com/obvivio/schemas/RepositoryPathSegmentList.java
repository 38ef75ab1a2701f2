// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class RepositoryPathSegmentList implements java.io.Serializable {
	private RepositoryPathSegment[] segment;

	public RepositoryPathSegmentList() {
	}

	public RepositoryPathSegment[] getSegment() {
		return segment;
	}

	public void setSegment(RepositoryPathSegment[] segment) {
		this.segment = segment;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(RepositoryPathSegmentList.class);
	}
}
