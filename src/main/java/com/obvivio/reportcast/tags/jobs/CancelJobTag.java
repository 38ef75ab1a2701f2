package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Tag implementation for the CancelJob operation.  Requires the JobID of the job to cancel.
 * Sets an error back if the server does not report the cancellation as succeeded.
 */
public class CancelJobTag extends OutermostTag {

	// tag's attributes
	private transient String sJobID = null;
	// tag's internal, transient state
	private transient String sCurKey = null;

	public CancelJobTag() {
		super();
	}

	public final void setJobID(String jobID) {
		sJobID = jobID;
	}

	public int doStartTag() throws JspException {
		// - callback to get all the variables initialized for launching
		//   to the report engine
		resetDocument();	// - reset the document
		constructElements();
		return 2;
	}

	public int doEndTag() throws JspException {
		// - submit the request and read off the cancel status
		HttpResponse response = submitRequest();
		if (response == null)
			return EVAL_PAGE;
		processResponse(response);
		// The error object is exposed only after the response is processed, because bodyCharacters
		// creates it when the status is not "succeeded".
		if (didFaultOccur()) {
			pageContext.setAttribute("errorCancelJob", getErrorObject());
		}
		return EVAL_PAGE;
	}

	public void constructElements() throws JspException {
		createRootElementForTag("CancelJob");
		// - build off our own struct
		if (sJobID != null) {
			Element jobIDElem = createChildElement(elem, "JobId");
			setElementBody(jobIDElem, sJobID);
		}
	}

	/**
	 * @param paCh Points to the characters.
	 * @param iOff Offset into the characters.
	 * @param iLen Length of characters.
	 */
	public void bodyCharacters(char[] paCh, int iOff, int iLen) {
		// Assumes startBodyElement has already run for the enclosing element; if character data
		// arrives first, sCurKey is null and this throws.
		if (sCurKey.equalsIgnoreCase("status")) {
			String statusStr = new String(paCh, iOff, iLen);
			pageContext.setAttribute("status", statusStr);
			// Any status other than "succeeded" counts as a failure; only "inactive" and "failed"
			// get an extra explanatory line.
			if (statusStr.equalsIgnoreCase("succeeded") == false) {
				eo = new ErrorObject();
				StringBuffer buf = new StringBuffer("Unable to cancel the requested job\n");
				if (statusStr.equalsIgnoreCase("inactive"))
					buf.append("An inactive job (scheduled or completed) cannot be cancelled.");
				else if (statusStr.equalsIgnoreCase("failed"))
					buf.append("The server indicated that the cancel operation failed.");
				eo.setProperty("message", buf.toString());
				eo.setProperty("errorcode", "JTL_504");
				eo.setProperty("clienterrsource", "Custom JSP Tag");
			}
		}
	}

	public final void startBodyElement(String sURI, String sNm, String sQNm, Attributes attrs) {
		sCurKey = sNm;
	}

	/**
	 * For testing the tag class outside of JSP.
	 */
	public static void main(String paArgs[]) throws Exception {
		CancelJobTag jobTag = new CancelJobTag(); 
		// - get the elements built
		int iStat = jobTag.doStartTag();
		StaticFuncs.dbgln("deleted");
	}

	public void release() {
		super.release();
		sJobID		= null;
		sCurKey		= null;
	}
}
