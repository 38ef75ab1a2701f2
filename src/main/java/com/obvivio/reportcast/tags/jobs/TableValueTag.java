/*
 * Adds a TableValue element to the request under construction when the tag starts; the closing tag
 * only lets the page continue.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

public class TableValueTag extends TagBase
{
	public TableValueTag( )
	{
	}
	protected void constructElements( )
			throws JspException
	{
		createElementForTag("TableValue");
	}
	public int doStartTag( )
			throws JspException
	{
		constructElements();
		return 2;
	}
	public int doEndTag( )
			throws JspException
	{
		return 6;
	}
}
