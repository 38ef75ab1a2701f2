package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/** 
 * Creates an element with the configured name; the tag body supplies its
 * contents.
 */
public class IntegerArrayTag extends TagBase
{
	/** The name of the data object. */
	private transient String sName = null;
	
	/** Set the name of the output element. */
	public final void setName(String s)
	{
		// Passed to createElementForTag when the tag starts, so it must be set before doStartTag.
		sName = s;
	}

	/** Calls the constructElements method. */
	public int doStartTag() throws JspException
	{
		constructElements();
		// The body is buffered so nested tags can add the contents of this element.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
		
	/** 
	 * Always returns EVAL_PAGE. 
	 */
	public int doEndTag() throws JspException 
	{
		return Tag.EVAL_PAGE;
	}

	/** Create an element for a tag. */
	protected final void constructElements()
	{
		createElementForTag(sName);
	}
	
	/** 
	 * Reset variables before calling the super object's version.
	 */
	public void release()
	{
		super.release();
		sName = null;
	}
}
