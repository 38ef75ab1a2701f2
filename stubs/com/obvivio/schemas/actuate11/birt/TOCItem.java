// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.actuate11.birt;

public class TOCItem implements java.io.Serializable {
	private String bookmark;
	private ArrayOfTOCItem children;
	private String display;
	private String id;
	private byte[] style;

	public TOCItem() {
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public ArrayOfTOCItem getChildren() {
		return children;
	}

	public void setChildren(ArrayOfTOCItem children) {
		this.children = children;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getStyle() {
		return style;
	}

	public void setStyle(byte[] style) {
		this.style = style;
	}
}
