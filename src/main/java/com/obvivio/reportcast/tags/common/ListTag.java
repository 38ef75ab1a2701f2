package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;

/**
 * ListTag.java
 * 
 * <p>The ListTag is only used with properties that are of type "list"
 * "name" is the property to list and "subtagname" is the name of the tag to 
 * be used for each item in the list.</p> 
 * 
 * <p>If a subtagname is specified but no child elements were created then
 * the ListTag's element is removed.</p>
 * 
 *  
 */
public class ListTag extends TagBase {

	private transient String sName = null;

	private transient String sSubTagName = null;

	/**
	 * Called when the name is specified.
	 * 
	 * @param string
	 *            the name of the property to list
	 */
	public final void setName(final String string) {
		this.sName = string;
	}

	/**
	 * Called when the subtagname is specified.
	 * 
	 * @param string
	 *            the name of the subtag that should be used for each item in
	 *            the list.
	 */
	public final void setSubTagName(final String string) {
		this.sSubTagName = string;
	}

	/**
	 * Creates the element for the tag.
	 */
	public int doStartTag() throws JspException {
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Just removes the element if no sub tags were created.
	 */
	public int doEndTag() throws JspException {
		// The element is removed only when a subtagname was given and the body added no children;
		// without a subtagname an empty element is kept.
		if (this.sSubTagName != null && getChildCount(this.elem) == 0) {
			Node parent = this.elem.getParentNode();
			// A detached element has no parent, so there is nothing to remove.
			if (parent != null) {
				parent.removeChild(this.elem);
			}
			return EVAL_PAGE;
		} else {
			return EVAL_PAGE;
		}
	}

	/** Creates the element for this tag. */
	protected final void constructElements() {
		// The element is named after the "name" attribute.
		createElementForTag(this.sName);
	}

	/** Called when the tag is being released */
	public void release() {
		super.release();
		// Initialize class variables
		this.sName = null;
		this.sSubTagName = null;
	}

}
