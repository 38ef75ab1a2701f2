// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PageIdentifier implements java.io.Serializable {
	private String range;
	private int viewMode;
	private Long pageNum;

	public PageIdentifier() {
	}

	public String getRange() {
		return range;
	}

	public int getViewMode() {
		return viewMode;
	}

	public Long getPageNum() {
		return pageNum;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
}
