// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class MoveFile implements java.io.Serializable {
	private String id;
	private Long maxVersions;
	private boolean replaceExisting;
	private String target;

	public MoveFile() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxVersions(Long maxVersions) {
		this.maxVersions = maxVersions;
	}

	public void setReplaceExisting(boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
