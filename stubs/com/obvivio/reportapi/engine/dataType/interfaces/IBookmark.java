// Stand-in for the report engine's bookmark: a named place in a report that the viewer can jump to.
package com.obvivio.reportapi.engine.dataType.interfaces;

public interface IBookmark
{
	/** How the bookmark is given in the design: a constant text or an expression evaluated per instance. */
	enum BOOKMARK_TYPE
	{
		CONSTANT, EXPRESSION
	}

	/** The bookmark value, or the expression text for an expression bookmark of a design. */
	String getBookmark( );

	/** Display name of the bookmark, or null when it has none. */
	String getDisplayName( );

	/** Element type of the report item that carries the bookmark, e.g. "Table" or "Chart". */
	String getElementType( );

	BOOKMARK_TYPE getBookmarkType( );
}
