package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Tag implementation for the DeleteJob operation.  Takes the JobID of the job to delete.
 * Sets an error back if the job could not be deleted.
 */
public class DeleteJobTag extends OutermostTag {

	// tag's attributes
	protected transient String sJobID = null;
	protected transient Boolean bIgnoreMissing = null;

	public DeleteJobTag() {
		super();
	}

	public final void setJobID(String jobID) {
		sJobID = jobID;
	}

	public void setIgnoreMissing(String paIgnoreMissing) {
		// A null attribute becomes Boolean false here, so IgnoreMissing is written as "false".
		bIgnoreMissing = new Boolean(paIgnoreMissing);
	}

	public int doStartTag() throws JspException {
		constructElements();
		return 2;
	}

	public int doEndTag() throws JspException {
		// - put the child elements into the order the request expects
		StaticFuncs.rearrangeXmlElements(elem, new String[] { "Search", "IdList", "Id", "IgnoreMissing"});
		// - submit the request and read off the response
		HttpResponse response = submitRequest();
		if (didFaultOccur()) {
			pageContext.setAttribute("errorDeleteJob", getErrorObject());
			return EVAL_PAGE;
		} else if (response == null) {
			return EVAL_PAGE;
		} else {
			processResponse(response);
			if (didFaultOccur())
				pageContext.setAttribute ("errorDeleteJob", getErrorObject());
		}
		return EVAL_PAGE;
	}

	public void constructElements() throws JspException {
		createRootElementForTag("Administrate");
		Element adminOpgroupElem = createChildElement(elem, "AdminOperation");
		// elem now points at the DeleteJob node; doEndTag reorders the children of this node, not
		// of the root.
		elem = createChildElement(adminOpgroupElem, "DeleteJob");
		// A blank or whitespace-only id is left out rather than sent as an empty Id.
		if ((sJobID != null) && (sJobID.trim().length() != 0)) {
			Element jobidElem = createChildElement(elem, "Id");
			setElementBody(jobidElem, sJobID);
		}
		if (bIgnoreMissing != null) {
			Element ignMissElem = createChildElement(elem, "IgnoreMissing");
			setElementBody(ignMissElem, bIgnoreMissing.toString());
		}
	}

	/**
	 * For testing the tag class outside of JSP.
	 */
	public static void main(String paArgs[]) throws Exception {
		DeleteJobTag jobTag = new DeleteJobTag(); 
		// - get the elements built
		int iStat = jobTag.doStartTag();
		StaticFuncs.dbgln("deleted");
	}

	public void release() {
		super.release();
		sJobID			= null;
		bIgnoreMissing	= null;
	}

}
