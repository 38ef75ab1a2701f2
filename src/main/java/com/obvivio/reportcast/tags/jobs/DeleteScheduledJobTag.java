package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Tag implementation for the DeleteScheduledJob operation.  Takes the JobID of the job to delete.
 * Sets an error back if the job could not be deleted.
 */
public class DeleteScheduledJobTag extends DeleteJobTag {

	public DeleteScheduledJobTag() {
		super();
	}

	/**
	 * Same flow as DeleteJobTag, but reports under errorDeleteScheduledJob, which is declared in
	 * DeleteScheduledJobTEI.
	 */
	public int doEndTag() throws JspException {
		// - put the child elements into the order the request expects
		StaticFuncs.rearrangeXmlElements(elem, new String[] { "Search", "IdList", "Id", "IgnoreMissing"});
		// - submit the request and read off the response
		HttpResponse response = submitRequest();
		if (didFaultOccur()) {
			pageContext.setAttribute("errorDeleteScheduledJob", getErrorObject());
			return EVAL_PAGE;
		} else if (response == null) {
			return EVAL_PAGE;
		} else {
			processResponse(response);
			if (didFaultOccur())
				pageContext.setAttribute ("errorDeleteScheduledJob", getErrorObject());
		}
		return EVAL_PAGE;
	}

	public void constructElements() throws JspException {
		createRootElementForTag("Administrate");
		Element adminOpgroupElem = createChildElement(elem, "AdminOperation");
		// Builds the same shape as DeleteJobTag, but under a DeleteScheduledJob operation.
		elem = createChildElement(adminOpgroupElem, "DeleteScheduledJob");

		if ((sJobID != null) && (sJobID.trim().length() != 0)) {
			Element jobidElem = createChildElement(elem, "Id");
			setElementBody(jobidElem, sJobID);
		}
		if (bIgnoreMissing != null) {
			Element ignMissElem = createChildElement(elem, "IgnoreMissing");
			setElementBody(ignMissElem, bIgnoreMissing.toString());
		}
	}
}
