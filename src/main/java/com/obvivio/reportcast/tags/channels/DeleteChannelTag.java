/*
 * Sends a ReportCast DeleteChannel administrative request from a JSP tag. doStartTag builds an
 * Administrate, AdminOperation, DeleteChannel document and leaves elem on the DeleteChannel
 * element. doEndTag then submits that document and, on a fault, stores the error object as
 * errorDeleteChannels, the name DeleteChannelTEI declares.
 */
package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class DeleteChannelTag extends OutermostTag {
	
	/**
	 * Constructor of the DeleteChannelTag.
	 */
	public DeleteChannelTag() {
		super();
	}
	
	public int doStartTag () throws JspException {
		
		constructElements();
		
		return EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag () throws JspException {
		
		HttpResponse response = submitRequest();
		// With no response, the tag returns at once and sets no error attribute.
		if (response == null) {
			return EVAL_PAGE;
		}
		processResponse(response);

		if (didFaultOccur()) {
			pageContext.setAttribute("errorDeleteChannels",getErrorObject());
		}
		return EVAL_PAGE;
	}
	
	// elem ends up pointing at the DeleteChannel element
	protected void constructElements() throws JspException {
		createRootElementForTag("Administrate");
		Element adminOperation = createChildElement(elem,"AdminOperation");
		// Later children created on elem go under DeleteChannel rather than the root.
		elem = createChildElement(adminOperation,"DeleteChannel");
	}
	
	public void release () {
		super.release();
	}
}
