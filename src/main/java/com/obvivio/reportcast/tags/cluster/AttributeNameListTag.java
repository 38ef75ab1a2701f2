/*
 * Adds an AttributeNames element for the tag when it starts and has its body evaluated into a
 * buffer; the end tag adds nothing and the page continues.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

public class AttributeNameListTag extends TagBase {

	/**
	 * Initialization method
	 *
	 * @throws JspException
	 */
	public int doStartTag() throws JspException {
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 * Construct Document elements
	 */
	protected final void constructElements() {
		createElementForTag("AttributeNames");
	}


	public void release() {
		super.release();
	}
}
