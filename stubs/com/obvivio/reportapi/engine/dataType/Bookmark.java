// Stand-in for the report engine's bookmark value class.
package com.obvivio.reportapi.engine.dataType;

import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;

public class Bookmark implements IBookmark
{
	private final String bookmark;
	private final String displayName;
	private final String elementType;
	private final BOOKMARK_TYPE bookmarkType;

	public Bookmark( String bookmark, String displayName, String elementType, BOOKMARK_TYPE bookmarkType )
	{
		this.bookmark = bookmark;
		this.displayName = displayName;
		this.elementType = elementType;
		this.bookmarkType = bookmarkType == null ? BOOKMARK_TYPE.CONSTANT : bookmarkType;
	}

	public String getBookmark( )
	{
		return bookmark;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public String getElementType( )
	{
		return elementType;
	}

	public BOOKMARK_TYPE getBookmarkType( )
	{
		return bookmarkType;
	}
}
