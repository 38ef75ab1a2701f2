// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class RepositoryPathSegment implements java.io.Serializable {
	private int index;
	private String name;
	private String RPath;

	public RepositoryPathSegment() {
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRPath(String RPath) {
		this.RPath = RPath;
	}
}
