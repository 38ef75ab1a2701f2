// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfBookMark implements java.io.Serializable {
	private BookMark[] bookMark;

	public ArrayOfBookMark() {
	}

	public ArrayOfBookMark(BookMark[] bookMark) {
		this.bookMark = bookMark;
	}

	public BookMark[] getBookMark() {
		return bookMark;
	}
}
