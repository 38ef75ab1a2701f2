/*
 * Renders a breadcrumb entry as HTML. When a link is present it produces an anchor with
 * HTML-encoded text and the configured attributes; otherwise it produces the text alone.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;

public class LinkBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String link = "";
	protected String text = "";
	/**
	 * Only affects the no-link case; anchor text is always encoded.
	 */
	protected boolean encodeText = true;
	
	/**
	 * Inserted into the anchor tag verbatim after the href.
	 */
	protected String linkAttributes = "class=\"breadcrumb\"";

	public LinkBean()
	{
	}

	public LinkBean(String link, String text)
	{
		this.link = link;
		this.text = text;
	}
	
	public LinkBean(String link, String text, boolean encodeText)
	{
		this.link = link;
		this.text = text;
		this.encodeText = encodeText;
	}

	public String toString()
	{
		String breadcrumbText = StaticFuncs.htmlEncode(text);
		
		// A null or empty link yields just the text, encoded unless encodeText was set false by
		// the three-argument constructor.
		if(null == link || 0 == link.length())
		{
			if(encodeText)
			{
				return breadcrumbText;
			}
			
			return text;
		}
		
		// The link is appended as given, without encoding.
		StringBuffer sb = new StringBuffer("<A href=\"");		
		sb.append(link).append("\" ").append(linkAttributes).append(">").append(breadcrumbText).append("</A>");

		return sb.toString();
	}

	public String getLink()
	{
		return link;
	}

	public String getText()
	{
		return text;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getLinkAttributes()
	{
		return linkAttributes;
	}
	public void setLinkAttributes(String linkAttributes)
	{
		this.linkAttributes = linkAttributes;
	}
}
