// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetBookmarksResponse implements java.io.Serializable {
	private ArrayOfBookMark bookmarkList;

	public GetBookmarksResponse() {
	}

	public ArrayOfBookMark getBookmarkList() {
		return bookmarkList;
	}

	public void setBookmarkList(ArrayOfBookMark bookmarkList) {
		this.bookmarkList = bookmarkList;
	}
}
