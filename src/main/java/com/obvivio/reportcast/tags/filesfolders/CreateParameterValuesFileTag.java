package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * The {@code CreateParameterValuesFileTag} custom JSP tag allows you to
 * create a new report parameter values file passing in the parameter
 * values to use.
 * If the <code>ID</code> value is present, then it is used. Else, the file
 * name value is checked. If that doesn't exist, then the parameter values file
 * name value is checked.
 */
public class CreateParameterValuesFileTag extends OutermostTag {

	/** Executable file name */
	private transient String sExecName = null;

	/** Executable file ID */
	private transient String sExecId = null;

	/** Parameter values file to base new values off. */
	private transient String sValuesFileName = null;

	/**
	 * Set the Executable Name.
	 * 
	 * @param executableName ExecutableFile Name
	 */
	public final void setExecutableName(String executableName) {
		this.sExecName = executableName;
	}

	/**
	 * Set the Executable ID.
	 * 
	 * @param executableID ExecutableFile ID
	 */
	public final void setExecutableID(String executableID) {
		this.sExecId = executableID;
	}

	/**
	 * Set the parameter values file name.
	 * 
	 * @param pvFileName Parameter values file name
	 */
	public final void setValuesFileName(String pvFileName) {
		this.sValuesFileName = pvFileName;
	}

	/**
	 * Method to process the start of the tag.
	 * 
	 * @return <code>2</code> to evaluate the body
	 * @throws JspException JSP exception (checked by API)
	 */
	public int doStartTag() throws JspException {
		// Create the RequestXML document
		constructElements();
		// The literal 2 is returned so the body can add the parameter values to the request.
		return 2;
	} // doStartTag()

	/**
	 * Method to process the end of the tag.
	 * 
	 * @return <code>EVAL_PAGE</code>
	 * @throws JspException JSP exception (checked by API)
	 */
	public int doEndTag() throws JspException {
		try {
			// If the file type lookup fails, the error is recorded and the request is still
			// submitted; the fault check below then stops before the response is processed.
			setFileType(StaticFuncs.checkAndGetFileType(this.getFileType(), sExecName, sExecId, this
					.getServerURL(), this.getVolume(), this.getAuthID(), this.getLocale(),
					(HttpServletRequest) pageContext.getRequest()));
		} catch (Exception ex) {
			ErrorObject errObj = new ErrorObject();
			errObj.setClientException(ex);
			this.setErrorObject(errObj);
			pageContext.setAttribute("errorCreateParameterValuesFile", errObj);
		} // of try..catch

		// Here, we have finished gathering all of the inputs and so we're
		// ready to actually perform the action.
		HttpResponse httpResponse = submitRequest();

		// Get we error on setup? Store in scriptlet variable.
		if (this.didFaultOccur()) {
			// Returns here when either the file type lookup or the request setup recorded a fault.
			pageContext.setAttribute("errorCreateParameterValuesFile", this.getErrorObject());
			return EVAL_PAGE;
		}

		// Make sure connection didn't go wrong.
		// (Only continue if there is no fault during connection setup.)
		if (httpResponse == null) {
			return EVAL_PAGE;
		} // of
		// Make a check for errors based on the HTTP response
		this.processResponse(httpResponse);

		if (this.didFaultOccur()) {
			pageContext.setAttribute("errorCreateParameterValuesFile", this.getErrorObject());
		}
		return EVAL_PAGE;
	} // doEndTag()

	/**
	 * Construct the element for the create parameter value file tag to produce.
	 * 
	 * @throws JspException JSP exception (checked by API)
	 */
	public void constructElements() throws JspException {
		// Create the requestXML tree main elements
		this.createRootElementForTag("CreateParameterValuesFile");

		// Create this tag as a child of the Parent Tag
		if ((sExecId != null) && (sExecId.trim().length() != 0)) {
			// The ID wins over the executable name, which wins over the values file name; when all
			// are empty, no BasedOn element is written.
			setElementBody(createChildElement(elem, "BasedOnFileId"), sExecId);
		} else if ((sExecName != null) && (sExecName.trim().length() != 0)) {
			setElementBody(createChildElement(elem, "BasedOnFileName"), sExecName);
		} else if ((sValuesFileName != null) && (sValuesFileName.trim().length() != 0)) {
			setElementBody(createChildElement(elem, "BasedOnValuesFileName"), sValuesFileName);
		}

	} // constructElements()

	/**
	 * Release all low-level variables.
	 */
	public void release() {
		super.release();
		// Reset the class state in preparation for pooling
		sExecName = null;
		sExecId = null;
		sValuesFileName = null;
	} // release()
} // class CreateParameterValuesFileTag
