// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PageIdentifier implements java.io.Serializable {
	private String range;
	private int viewMode;

	public PageIdentifier() {
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
}
