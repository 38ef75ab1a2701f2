/*
 * Turns a format attribute and two keep-ROI flags into child elements of a ConversionOptions
 * element when the start tag runs, writing only the values that were set; the body is skipped.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Used within the job tags to hold options that are for conversion purposes.
 */
public class ConversionOptionsTag extends TagBase {

	/**
	 * A null value means the attribute was not given, and it is then left out of the XML.
	 */
	private transient String sFormat = null;
	private transient Boolean bKeepROIIfSucceeded = null, bKeepROIIfFailed = null;

	public ConversionOptionsTag() {
		super();
	}

	public final void setFormat(String sFormat) {
		this.sFormat = sFormat;
	}

	public final void setKeepROIIfSucceeded(String paKeepROIIfSucceeded) {
		if (paKeepROIIfSucceeded == null)
			return;
		// The Boolean(String) constructor gives true only for "true", ignoring case, so any other
		// text becomes false; a null argument returns early and keeps the previous value.
		bKeepROIIfSucceeded = new Boolean(paKeepROIIfSucceeded);
	}

	public final void setKeepROIIfFailed(String paKeepROIIfFailed) {
		if (paKeepROIIfFailed == null)
			return;
		bKeepROIIfFailed = new Boolean(paKeepROIIfFailed);
	}

	/**
	 * @exception JspException Never thrown.
	 */
	public int doStartTag() throws JspException {
		constructElements();
		return SKIP_BODY;
	}

	protected void constructElements() throws JspException {
		createElementForTag("ConversionOptions");

		final String[] aTagNames = {"Format", "KeepROIIfSucceeded", "KeepROIIfFailed"};
		// The names and values are matched by index, so with only format "PDF" set, the only
		// element written is <Format>PDF</Format>.
		final Object[] aaObjs = {sFormat, bKeepROIIfSucceeded, bKeepROIIfFailed};
		for (int iC = 0; iC < aTagNames.length; iC++) {
			if (aaObjs[iC] == null)
				continue;	// don't write-out unset values
			Element argElem = createChildElement(elem, aTagNames[iC]);
			setElementBody(argElem, aaObjs[iC].toString());
		}

	}

	/**
	 * @exception JspException Never thrown.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 * For testing the tag class outside of JSP.
	 */
	public static void main(String paArgs[]) throws Exception {
		ConversionOptionsTag convTag = new ConversionOptionsTag();
		// - get the elements built
		convTag.doStartTag();
		convTag.doEndTag();
	}

	/**
	 * Every attribute is cleared so that a reused tag instance does not write values from its last
	 * use.
	 */
	public void release() {
		super.release();
		sFormat					= null;
		bKeepROIIfSucceeded		= null;
		bKeepROIIfFailed		= null;
	}
}
