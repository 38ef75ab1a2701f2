/*
 * Adds one NMToken element whose text is the name attribute when the tag starts. The body is
 * skipped, so the value comes only from the attribute, which release clears.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

public class AttributeNameTag extends TagBase {

	private transient String sName = null;

	public final void setName(String sName) {
		this.sName = sName;
	}

	/**
	* Initialization method 
	*
	* @throws JspException
	*/
	public int doStartTag() throws JspException {
		constructElements();
		return SKIP_BODY;
	}

	/**
	 * Construct Document elements
	 */
	protected final void constructElements() {
		createElementForTag("NMToken");
		setElementBody(elem, sName);
	}

	public void release() {
		super.release();
		sName = null;
	}

}
