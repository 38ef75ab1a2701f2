/*
 * Sends an empty CheckCPULimit request, then publishes the response text as "warningMsg" and any
 * fault as "errorCheckCPULimit".
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.xml.sax.SAXException;

public class CheckCPULimitTag extends OutermostTag {

	private transient String sWarning = "";

	public int doStartTag() throws JspException {
		// Resetting here means a reused handler never reports a warning from an earlier request.
		sWarning = "";
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		HttpResponse res = submitRequest();
		if (null == res)
			return EVAL_PAGE;
		processResponse(res);
		if (didFaultOccur()) {
			pageContext.setAttribute("errorCheckCPULimit", this.eo);
		}

		// This is set even after a fault, as an empty string when the response carried no text. It
		// is skipped when no response arrived.
		pageContext.setAttribute("warningMsg", sWarning);
		return EVAL_PAGE;
	}

	/**
	 * Construct Document elements
	 */
	protected void constructElements() throws JspException {
		createRootElementForTag("CheckCPULimit");
	}

	public void bodyCharacters(char[] c, int start, int len) throws SAXException {
		sWarning = new String(c, start, len);
	}

	/**
	 * sWarning is not reset here; doStartTag resets it for each invocation.
	 */
	public void release() {
		super.release();
	}

}
