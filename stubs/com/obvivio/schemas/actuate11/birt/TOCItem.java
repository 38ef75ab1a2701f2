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

	public ArrayOfTOCItem getChildren() {
		return children;
	}

	public String getDisplay() {
		return display;
	}

	public String getId() {
		return id;
	}

	public byte[] getStyle() {
		return style;
	}
}
