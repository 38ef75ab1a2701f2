// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CopyFile implements java.io.Serializable {
	private String id;
	private Long maxVersions;
	private String name;
	private boolean replaceExisting;
	private String target;

	public CopyFile() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxVersions(Long maxVersions) {
		this.maxVersions = maxVersions;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReplaceExisting(boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
