// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class BookMark implements java.io.Serializable {
	private String bookMarkType;
	private String bookMarkValue;
	private String displayName;
	private String elementType;

	public BookMark() {
	}

	public String getBookMarkType() {
		return bookMarkType;
	}

	public void setBookMarkType(String bookMarkType) {
		this.bookMarkType = bookMarkType;
	}

	public String getBookMarkValue() {
		return bookMarkValue;
	}

	public void setBookMarkValue(String bookMarkValue) {
		this.bookMarkValue = bookMarkValue;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}
}
