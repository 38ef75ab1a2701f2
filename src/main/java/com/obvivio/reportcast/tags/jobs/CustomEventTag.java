package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Used within the job tags to supply the parameter of a custom event.
 * XML:
 * <CustomEvent>
 *   <EventParameter>report XYZ</EventParameter>
 * </CustomEvent>
 */
public class CustomEventTag extends TagBase {

	private transient String sEventParam = null;

	public CustomEventTag() {
		super();
	}

	public final void setEventParam(String sEvtParam) {
		this.sEventParam = sEvtParam;
	}

	/**
	 * @exception JspException Never thrown.
	 */
	public int doStartTag() throws JspException {
		constructElements();
		return SKIP_BODY;
	}

	protected void constructElements() throws JspException {
		createElementForTag("CustomEvent");

		Element eventParamElem = createChildElement(elem, "EventParameter");
		// EventParameter is always written, even when eventParam was never set.
		setElementBody(eventParamElem, sEventParam);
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
	}

	public void release() {
		super.release();
		sEventParam = null;
	}
}
