// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TOC implements java.io.Serializable {
	private String bookmark;
	private TOC[] child;
	private String displayName;
	private String id;
	private Boolean isLeaf;
	private String style;

	public TOC() {
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public void setChild(TOC[] child) {
		this.child = child;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsLeaf(Boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
