package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.ServerResponseParser;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * This servlet handles requests relating to rendering object content.
 * </p>
 * <p>
 * URL parameters include:
 * <ul>
 * <li>objectid</li>
 * <li>connectionhandle</li>
 * <li>operation</li>
 * <li>streamname</li>
 * <li>embed</li>
 * <li>componentid</li>
 * <li>scalingfactor</li>
 * <li>acceptencoding</li>
 * <li>format</li>
 * <li>hyperchartxy</li>
 * </ul>
 * </p>
 * <p>
 * The GetEmbeddedComponent SOAP request is built from these parameters.
 * </p>
 */
public final class ViewEmbeddedObjectServlet extends AcServlet {

	/**
	 * @param request
	 *            The HttpServletRequest
	 * @param response
	 *            The HttpServletResponse
	 * @param userMap
	 *            Contains request information
	 * @param defaultParamHandler
	 *            Contains some default values and information extracted from
	 *            request.
	 */
	protected void handleServletRequest(HttpServletRequest request,
			HttpServletResponse response, UserMap userMap,
			DefaultParamHandler defaultParamHandler)
			throws javax.servlet.ServletException, java.io.IOException {
		HttpResponse cResponse = null;
		String parameters[][] = {

		{ "objectid", "" }, { "connectionhandle", "" }, { "operation", "" },
				{ "streamname", "" }, { "embed", "" }, { "componentid", "" },
				{ "scalingfactor", "" }, { "acceptencoding", "" },
				{ "format", "" }, { "hyperchartxy", "" } };

		String[] requiredParameters = { "objectid", "operation" };

		try {

			// Object ID and operation are mandatory
			updateInternalProperties(request, parameters, requiredParameters,
					userMap, defaultParamHandler);

			// Only objectid and operation are required. The other parameters default to an empty
			// string.
			cResponse = submitRequest(request, defaultParamHandler, userMap);

			// For getdynamicdata, both headers forbid caching, so each view fetches fresh data.
			// This assumes the operation parameter is non-null, which the required-parameter check
			// above is relied on to ensure.
			if (defaultParamHandler.getParameter("operation").toLowerCase()
					.equals("getdynamicdata")) {
				response.setHeader("Cache-Control", "no-store");
				response.setHeader("Pragma", "no-store");
			}

			processResponse(cResponse, response, userMap.getLocale(), request,
					defaultParamHandler, true);
		} catch (SoapFaultException sfe) {

			try {
				// The buffered output is discarded so the error page starts clean. Once the
				// response is committed, reset throws and the failure is only logged.
				response.reset();
			} catch (IllegalStateException ie) {
				StaticFuncs
						.dbgln("ViewEmbeddedObjectServlet : exception=" + ie);
			}

			ErrorObject objError = sfe.getErrorObject();

			if (defaultParamHandler != null) {
				String themsg = null;

				if (defaultParamHandler.exists("objectid")) {
					// No space is placed between "ObjectID" and the id, unlike the "ID " branch
					// below.
					themsg = "ObjectID"
							+ defaultParamHandler.getParameter("objectid");
				} else if (defaultParamHandler.exists("id")) {
					themsg = "ID " + defaultParamHandler.getParameter("id");
				} else {
					themsg = defaultParamHandler.getParameter("name");
				}
				if (themsg != null) {
					objError.setProperty("item", themsg);
				}
			}
			// These labels name processResponse and GetStyleSheet even though the failing request
			// was GetEmbeddedComponent.
			objError.setProperty("class", this.getClass().getName());
			objError.setProperty("function", "processResponse");
			objError.setProperty("clienterrsource", "Servlet");
			objError.setProperty("clientrequest", "GetStyleSheet");
			objError.setProperty("operation", "Retrieving Style Sheet");
			sendErrorRedirect(request, response,
					"/iportal/activePortal/errors/error.jsp",
					objError);

		} catch (Exception exp) {
			// This means some unexpected error occurred.
			StaticFuncs.error(this.getClass().getName(),
					"An internal exception occurred.", exp);

			try {
				response.reset();
			} catch (IllegalStateException ie) {
				StaticFuncs
						.dbgln("ViewEmbeddedObjectServlet : exception=" + ie);
			}
			// Unexpected failures have no server error object, so one is built here with a
			// generated JSRVLT_ error code and the original exception attached.
			ErrorObject objError = new ErrorObject();

			if (defaultParamHandler != null) {
				String themsg = null;

				if (defaultParamHandler.exists("objectid")) {
					themsg = "ObjectID"
							+ defaultParamHandler.getParameter("objectid");
				} else if (defaultParamHandler.exists("id")) {
					themsg = "ID " + defaultParamHandler.getParameter("id");
				} else {
					themsg = defaultParamHandler.getParameter("name");
				}

				if (themsg != null) {
					objError.setProperty("item", themsg);
				}
			}

			objError.setProperty("class", this.getClass().getName());
			objError.setProperty("errorcode", StaticFuncs
					.getErrorCode("JSRVLT_", this.getClass(), "processResponse"));
			objError.setProperty("function", "processResponse");
			objError.setProperty("clienterrsource", "Servlet");
			objError.setProperty("clientrequest", "GetStyleSheet");
			objError.setProperty("operation", "Retrieving Style Sheet");
			objError.setClientException(exp);

			sendErrorRedirect(request, response,
					"/iportal/activePortal/errors/error.jsp",
					objError);
		}
	}

	/**
	 * Submit a get embedded component request to a server
	 * 
	 * @param req
	 *            the http request
	 * @param defaultParamHandler
	 *            the default param handler
	 * @param userMap
	 *            the UserMap representing the current user (either the anonymous
	 *            or a logged in user.)
	 * 
	 * @return a response object that was returned from server
	 * @throws ServletException
	 *             This is thrown in case a user is not allowed to do an
	 *             operation.
	 * 
	 */
	protected final HttpResponse submitRequest(HttpServletRequest req,
			DefaultParamHandler defaultParamHandler, UserMap userMap)
			throws ServletException {

		String objectid = defaultParamHandler.getParameter("objectid");
		// The file type is looked up before the request is built. Its exceptions reach the
		// caller's catch blocks.
		Utility.getFileType(req, userMap, objectid,
				defaultParamHandler.getParameter("name"), defaultParamHandler);

		String[] cookies = null;
		Document requestData = createDocument();

		Element rootEle = createRootElement(requestData, "GetEmbeddedComponent");
		createChildElement(requestData, rootEle, "ObjectId", objectid);
		createChildElement(requestData, rootEle, "Operation",
				defaultParamHandler.getParameter("operation"));
		createChildElement(requestData, rootEle, "StreamName",
				defaultParamHandler.getParameter("streamname"));
		createChildElement(requestData, rootEle, "Embed",
				defaultParamHandler.getParameter("embed"));
		createChildElement(requestData, rootEle, "ComponentId",
				defaultParamHandler.getParameter("componentid"));
		createChildElement(requestData, rootEle, "ScalingFactor",
				defaultParamHandler.getParameter("scalingfactor"));
		createChildElement(requestData, rootEle, "AcceptEncoding",
				defaultParamHandler.getParameter("acceptencoding"));

		String formatValue = defaultParamHandler.getParameter("format");

		createChildElement(requestData, rootEle, "Format", formatValue);
		// A missing format parameter is expected to come back as the empty string default, not
		// null.
		if (formatValue.equalsIgnoreCase("imagemapurl")) {
			String hyperChartValue = defaultParamHandler.getParameter("hyperchartxy");

			// The value has the form "...?x,y"
			int i = hyperChartValue.indexOf("?");
			int j = hyperChartValue.indexOf(",");
			// If either the "?" or the comma is missing, no coordinate or redirect elements are
			// sent. If the comma comes before the "?", substring throws.
			if (i != -1 && j != -1) {
				String coordinatex = hyperChartValue.substring(i + 1, j);
				String coordinatey = hyperChartValue.substring(j + 1);

				createChildElement(requestData, rootEle, "CoordinateX", coordinatex);
				createChildElement(requestData, rootEle, "CoordinateY", coordinatey);
				createChildElement(requestData, rootEle, "RedirectPath",
						"GenericRedirector?");
			}
		}

		return createSoapHeaderAndSubmit(requestData, userMap,
				defaultParamHandler);

	}

	/**
	 * This helps to write meaningful response to front end.
	 * 
	 * @param defaultParamHandler
	 * @param serverResponseParser
	 * @param response
	 */
	protected void handleSoapResponse(DefaultParamHandler defaultParamHandler,
			ServerResponseParser serverResponseParser,
			HttpServletResponse response) {
		String formatValue = defaultParamHandler.getParameter("format");
		// The server response is turned into an action only for imagemapurl. For every other
		// format this method writes nothing.
		if (formatValue.equalsIgnoreCase("imagemapurl")) {
			String dataLinkingUrl = serverResponseParser.getDataLinkingURL();
			try {
				// With no data-linking URL, the browser is sent back one page in history.
				if (dataLinkingUrl!=null){
					response.sendRedirect(dataLinkingUrl);
				}
				else {
					response.getOutputStream().print(
					"<SCRIPT> history.go(-1)</SCRIPT>");
				}
			} catch (java.io.IOException ioe) {

			}
		}
	}

}
