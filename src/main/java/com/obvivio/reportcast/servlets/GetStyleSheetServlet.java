package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class GetStyleSheetServlet extends AcServlet {

	/**
	 * Default constructor.
	 */
	public GetStyleSheetServlet() {
		super();
	}

	/**
	 * Handle the servlet requests.  This method pulls all of the standard request parameters
	 * from the HttpServletRequest and sets up the header data structures.
	 *
	 * @param request			HttpServletRequest object.
	 * @param response			HttpServletResponse object.
	 * @param um				UserMap object.
	 * @param paramHandler		DefaultParamHandler object.
	 * @throws ServletException	IF an internal error occurs.
	 * @throws IOException		If an I/O error occurs.
	 */
	protected void handleServletRequest(
	   HttpServletRequest request, HttpServletResponse response, UserMap um, DefaultParamHandler paramHandler)
	throws ServletException, IOException {

		// Start the timer.
		long iStartTime = System.currentTimeMillis();

		HttpResponse hr = null;

		// Init the internal properties.
		String[][] internalProperties = {{"objectid", ""}, {"id", ""}, {"name", ""},
		  {"connectionhandle", ""}, {"format", "CSS"}, {"acceptencoding", ""}};
		// No parameter is whitelisted, so only the keys in internalProperties are taken from the
		// request.
		String[] whiteList = {};
		// One group of alternatives: a request has to carry at least one of objectid, id or name.
		String[][][] requiredParams = {{{"objectid"}, {"id"}, {"name"}}};

		// Wrap the return with a try/catch block to catch errors.
		try {
			// Parameters go into paramHandler before submitRequest runs, because submitRequest
			// reads id, objectid, name, format and acceptencoding from it.
			updateInternalProperties(request, internalProperties,
			  whiteList, requiredParams, um, paramHandler);

			// Submit the operation.
			hr = submitRequest(request, paramHandler, um);

			// Process the response.
			processResponse(hr, response, um.getLocale(), request,
			  paramHandler, true);

			// Log profiler timer.
			long iEndTime = System.currentTimeMillis();
			StaticFuncs.profilerMessage("GetStyleSheet : Total processing " +
			  "time = " + ((iEndTime - iStartTime) / 1000.0) + " secs.");
		} catch (SoapFaultException se) {
			try {
				// reset() drops any partial output so the error page can be written; once headers
				// are committed it throws IllegalStateException, which is only logged.
				response.reset();
			} catch(IllegalStateException e) {
				// Unable to reset the response, thus the headers have been 
				// committed, log the exception
	            StaticFuncs.dbgln("GetStyleSheetServlet : exception=" + e);
			}
			// The fault already carries an ErrorObject, so it is enriched rather than replaced,
			// and no errorcode is added here.
			ErrorObject eo = se.getErrorObject();
			if (paramHandler != null) {
				// Get the object identifier or URL from the paramHandler.
				String sObject = null;
				// objectid takes precedence over id, which takes precedence over name. Only the
				// name branch can leave sObject null, so "item" may stay unset.
				if (paramHandler.exists("objectid")) {
					sObject = "ObjectID" + paramHandler.getParameter("objectid");
				} else if (paramHandler.exists("id")){
					sObject = "ID " + paramHandler.getParameter("id");
				} else {
					sObject = paramHandler.getParameter("name");
				}

				if (sObject != null) {
					eo.setProperty("item", sObject);
				}
			}
			
			ResourceManager rm = StaticFuncs.getResources(this.getClass(), um.getLocale());
			
			// Set extra error objects
			eo.setProperty("class", this.getClass().getName());
			eo.setProperty("function", "processResponse");
			eo.setProperty("clienterrsource", "Servlet");
			// Resource indexes 19 and 27 must exist in this servlet's bundle, or the error path
			// itself will fail.
			eo.setProperty("clientrequest", rm.getString(19)); 
			eo.setProperty("operation", rm.getString(27));

			sendErrorRedirect(request, response, "/iportal/activePortal/errors/error.jsp", eo);
		} catch (Exception e) {
			// The response is not yet set when the failure happens before submitting.
			if (hr != null) {
				// hr stays null when the failure happens before submitRequest returns, so it is
				// dereferenced only behind this check.
				hr.getRequest();
			}

			// Log the exception in the trace.
			StaticFuncs.error(this.getClass().getName(), "An internal exception occurred.", e);

			try {
				response.reset();
			} catch(IllegalStateException ise) {
				// Unable to reset the response, thus the headers have been 
				// committed, log the exception
	            StaticFuncs.dbgln("GetStyleSheetServlet : exception=" +  ise);
			}

			// A failure that is not a SOAP fault has no ErrorObject of its own, so one is built
			// here with an errorcode and the causing exception.
			ErrorObject eo = new ErrorObject();
			if (paramHandler != null) {
				// Get the object identifier or URL from the paramHandler.
				String sObject = null;
				if (paramHandler.exists("objectid")) {
					sObject = "ObjectID" + paramHandler.getParameter("objectid");
				} else if (paramHandler.exists("id")){
					sObject = "ID " + paramHandler.getParameter("id");
				} else {
					sObject = paramHandler.getParameter("name");
				}

				if (sObject != null) {
					eo.setProperty("item", sObject);
				}
			}
			
			// um.getLocale() is called on this path too, so a null um would throw again from
			// inside this handler.
			ResourceManager rm = StaticFuncs.getResources(this.getClass(), um.getLocale());
			// Set extra error objects
			eo.setProperty("class", this.getClass().getName());
			eo.setProperty("errorcode", StaticFuncs.getErrorCode("JSRVLT_", this.getClass(), "processResponse"));
			eo.setProperty("function", "processResponse");
			eo.setProperty("clienterrsource", "Servlet");
			eo.setProperty("clientrequest", rm.getString(19)); 
			eo.setProperty("operation", rm.getString(27));
			eo.setClientException(e);

			sendErrorRedirect(request, response, "/iportal/activePortal/errors/error.jsp", eo);
		}
	}

	/**
	 * Submit a operation to the iPortal.
	 *
	 * @param request			HttpServletRequest object.
	 * @param paramHandler		DefaulParamHandler object that holds the parameters.
	 * @param um				UserMap object.
	 * @return					HttpResponse object.
	 * @throws ServletException	IF an error occurs.
	 */
	protected final HttpResponse submitRequest(HttpServletRequest request, DefaultParamHandler paramHandler, UserMap um)
	throws ServletException {

		// Get the identifier and external property at the same time.
		String sId = paramHandler.getParameter("id");
		
		// We are use id to find the resources
		if (sId == null || "".equalsIgnoreCase(sId)) sId =  paramHandler.getParameter("objectid");
		
		// name is read even when an id is present, because Utility.getFileType receives both
		// values.
		String sFile = paramHandler.getParameter("name");
		String sType = Utility.getFileType(request, um, sId, sFile, paramHandler);

		//Get a [Document] for the SOAP request
		Document requestDocument = createDocument();

		Object soapHeader = null;
		Object soapBody = null;

		// Create the soap request.
		Element getStyleSheetElement = createRootElement(requestDocument,
		  "GetStyleSheet");

		/**
		 * Create the <Object> element
		 */
		Element elObject = createChildElement(requestDocument, getStyleSheetElement, "Object");
		// A non-blank id or objectid selects the Id form. Otherwise Name, Version and Type
		// identify the file, and the version is split out of the file name before Name is stripped
		// of it.
		if(sId != null && sId.trim().length() > 0) {
			createChildElement(requestDocument, elObject, "Id", sId);
		} else {
			// Get the file version from the URL
			String sVersion = StaticFuncs.getVersionFromFilename(sFile);
			createChildElement(requestDocument, elObject, "Name", 
			  StaticFuncs.stripVersionNumber(sFile));
			createChildElement(requestDocument, elObject, "Version", sVersion);
			createChildElement(requestDocument, elObject, "Type", sType);	
		}
		
		/**
		 * Create the ViewParameter element
		 */
		Element elViewParameter = createChildElement(requestDocument, getStyleSheetElement, "ViewParameter");

		// format defaults to "CSS" through internalProperties, while acceptencoding defaults to an
		// empty string.
		createChildElement(requestDocument, elViewParameter, "Format", paramHandler.getParameter("format"));
		createChildElement(requestDocument, elViewParameter, "AcceptEncoding", paramHandler.getParameter("acceptencoding"));

		// Submit transaction and return the results.
		return createSoapHeaderAndSubmit(requestDocument, um, paramHandler);

	} // End submitRequest method.


} // End GetStyleSheetServlet class.
