// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class BRSBookmark implements java.io.Serializable {
	private String bookmark;
	private Boolean isSectionValue;

	public BRSBookmark() {
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public Boolean getIsSectionValue() {
		return isSectionValue;
	}

	public void setIsSectionValue(Boolean isSectionValue) {
		this.isSectionValue = isSectionValue;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(BRSBookmark.class);
	}
}
