// Replaces the served viewer class ToC to hold an entry's style as the engine's IScriptStyle instead of text.
package org.eclipse.birt.report.service.api;

import java.util.List;

import org.eclipse.birt.report.engine.api.script.instance.IScriptStyle;

/**
 * One entry of a report document's table of contents, with the entries below it.
 * <p>
 * The members are the served class's, except that the style is the IScriptStyle the report server
 * sends with each entry (the portal's service, com.obvivio.birt.BirtViewerReportService, reads it
 * from the server's TOC item, and the interactive viewer turns it into its TOC style text with
 * StyleParser.getTOCStyle) where the served class keeps a string. A class cannot declare both
 * forms of getStyle, so the served string forms are not kept: their only callers are the served
 * viewer's own report service and TOC action handler, which the portal does not use.
 */
public class ToC
{
	private List children;
	private String id;
	private String displayName;
	private String bookmark;
	private IScriptStyle style;

	/**
	 * @param id the entry's id in the document's table of contents
	 * @param displayName the text shown for the entry
	 * @param bookmark the bookmark the entry leads to
	 * @param style the entry's style, or null if it has none
	 */
	public ToC( String id, String displayName, String bookmark, IScriptStyle style )
	{
		this.id = id;
		this.displayName = displayName;
		this.bookmark = bookmark;
		this.style = style;
	}

	/**
	 * @return the entries below this one (ToC), or null if none were set
	 */
	public List getChildren( )
	{
		return children;
	}

	public void setChildren( List children )
	{
		this.children = children;
	}

	public String getID( )
	{
		return id;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public String getBookmark( )
	{
		return bookmark;
	}

	/**
	 * @return the entry's style, or null if it has none
	 */
	public IScriptStyle getStyle( )
	{
		return style;
	}
}
