// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Theme implements java.io.Serializable {
	private Long id;
	private String displayName;
	private boolean isApplied;
	private String name;

	public Theme() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIsApplied(boolean isApplied) {
		this.isApplied = isApplied;
	}

	public void setName(String name) {
		this.name = name;
	}
}
