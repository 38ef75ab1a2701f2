/*
 * Shared base for servlets that authenticate a user, build a SOAP request body and send it to a
 * report server. doPost authenticates first, then hands an authenticated request to the subclass's
 * handleServletRequest, or forwards to the login page. Subclasses usually check parameters with
 * updateInternalProperties and build XML with createDocument, createRootElement and
 * createChildElement. They then call createSoapHeaderAndSubmit, which adds header values taken
 * from the UserMap and parameters, and processResponse, which parses the reply and turns faults
 * into exceptions or a login redirect. Helpers for error pages and for building embedded query
 * paths complete the set.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.ServerResponseParser;
import com.obvivio.reportcast.utils.SoapBody;
import com.obvivio.reportcast.utils.SoapEnvelope;
import com.obvivio.reportcast.utils.SoapHeader;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AcServlet extends HttpServlet
{
	/**
	 * Implemented by each subclass to send its own request. It is given the handler and the user
	 * map that were already set up by doPost.
	 */
	abstract protected HttpResponse submitRequest(HttpServletRequest req,
			DefaultParamHandler paramHandler, UserMap map)
			throws ServletException;

	/**
	 * Opens a request against the user's server URL and locale. Any exception is printed and null
	 * is returned, and callers pass that value on without a check.
	 */
	protected final HttpRequest getConnection(UserMap map)
	{

		try
		{

			return HttpRequest.instance(this, map.getLocale(), map
					.getServerURL());

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Called by doPost only after authenticate has returned a non-null UserMap.
	 */
	abstract protected void handleServletRequest(HttpServletRequest req,
			HttpServletResponse res, UserMap userMap,
			DefaultParamHandler paramHandler) throws ServletException,
			IOException;

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		doPost(req, res);
	}

	/**
	 * The order is: authenticate, then either the subclass handler or the login forward, then the
	 * session bean update and the release of the helpers. The releases run after the response has
	 * been handled, so the handler may still use userMap and paramHandler.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{

		DefaultParamHandler paramHandler = new DefaultParamHandler();
		paramHandler.setRequest(req);

		// A null property set makes the login handler take its credentials from the request and
		// session held by the bean.
		UserMap userMap = authenticate(req, res, null); // we'll let authenticate
		// pick up the request and
		// authenticate it.

		if (userMap != null)
		{
			handleServletRequest(req, res, userMap, paramHandler);
		}
		else
		{
			redirectToLogin(req, res, paramHandler);
		}
		AcRequestHandlerBean acBean = new AcRequestHandlerBean();
		acBean.setRequest(req);
		acBean.addNewUserInfoBean(acBean.getUserInfoBeanFromSession());

		acBean.release();
		if (userMap != null)
		{
			userMap.release();
		}
		paramHandler.release();
	}

	/**
	 * The requested URI plus the rebuilt query string is stored in the session as "targeturl"
	 * before the forward to /login.jsp, so the login page can send the user back.
	 */
	private void redirectToLogin(HttpServletRequest req,
			HttpServletResponse res, DefaultParamHandler paramHandler)
			throws ServletException, IOException
	{
		String queryString = paramHandler.createQueryString(true);

		String targeturl = req.getRequestURI() + queryString;

		req.getSession().setAttribute("targeturl", targeturl);
		RequestDispatcher dispatcher = getServletContext()
				.getRequestDispatcher("/login.jsp");
		dispatcher.forward(req, res);
	}

	protected UserMap authenticate(HttpServletRequest pReq,
			HttpServletResponse pRes, Properties pProps)
	{
		return authenticate(pReq, pRes, pProps, null);
	}

	/**
	 * Returns null on failure and, when pErrorProps is given, stores the MessageItem under
	 * "errorObj" so the caller can show it. Values in pProps, when present, replace the
	 * credentials read from the request. On success the session and cookie are updated, then
	 * volume properties are loaded unless the request has "bypassVolumeProperties". The UserMap is
	 * built from the session user bean.
	 */
	protected UserMap authenticate(HttpServletRequest pReq,
			HttpServletResponse pRes, Properties pProps, Properties pErrorProps)
	{
		AcRequestHandlerBean bean = new AcRequestHandlerBean();
		bean.setRequest(pReq);

		LoginHandler loginHandler = new LoginHandler();

		if (pProps != null)
		{
			loginHandler.setUserid(pProps.getProperty("userid"));
			loginHandler.setPassword(pProps.getProperty("password"));
			loginHandler.setVolume(pProps.getProperty("volume"));
			loginHandler.setServerurl(pProps.getProperty("serverurl"));
			loginHandler.setVolumeProfile(pProps.getProperty("__vp"));
			loginHandler.setRepositoryType(pProps
					.getProperty("repositoryType"));
		}

		MessageItem errorObj = loginHandler.authenticate(bean, false);

		if (errorObj != null) // there was an error authenticating user ...
		{
			if (pErrorProps != null)
			{
				pErrorProps.put("errorObj", errorObj);
			}

			bean.release();
			return null;
		}

		loginHandler.commonUpdatesRequestSessionCookieObj(bean, pRes, true);

		// volume properties are skipped when bypassVolumeProperties is set
		if (pReq.getParameter("bypassVolumeProperties") == null)
		{
			loginHandler.populateUserBeanWithVolumeProperties(bean);
		}

		UserMap map = LoginHandler.createUserMap(bean
				.getUserInfoBeanFromSession());

		loginHandler.UpdateVariablesRequiredByManganementConsole(map, pReq);

		bean.release();
		return map;
	}

	/**
	 * Required parameters are checked before the default properties are set on the handler.
	 */
	protected final void updateInternalProperties(HttpServletRequest req,
			String[][] defaultProperties, String[] paramsRequired,
			UserMap userMap, DefaultParamHandler paramHandler)
			throws SoapFaultException
	{
		ResourceManager res = StaticFuncs.getResources(this.getClass(), userMap
				.getLocale());

		StaticFuncs.dbgln(res.getString(38));
		checkForRequiredParameters(req, userMap, paramHandler, paramsRequired);
		paramHandler.setDefaultProperties(defaultProperties);
	}

	/**
	 * Runs the same sequence as the shorter overload, with the either-or parameter check between
	 * the required check and the defaults.
	 */
	protected final void updateInternalProperties(HttpServletRequest req,
			String[][] defaultProperties, String[] paramsRequired,
			String[][][] conditionalParams, UserMap userMap,
			DefaultParamHandler paramHandler) throws SoapFaultException
	{
		ResourceManager res = StaticFuncs.getResources(this.getClass(), userMap
				.getLocale());

		StaticFuncs.dbgln(res.getString(38));
		checkForRequiredParameters(req, userMap, paramHandler, paramsRequired);
		checkForConditionalParameters(req, userMap, paramHandler,
				conditionalParams);
		paramHandler.setDefaultProperties(defaultProperties);
	}

	/**
	 * A parameter counts as present if the handler has it or the request has an attribute of that
	 * name. The first missing one throws a fault built from message 14, with the class name and
	 * the lower-cased parameter name. The user's locale is used when known, otherwise the default
	 * locale.
	 */
	protected final void checkForRequiredParameters(HttpServletRequest req,
			UserMap userMap, DefaultParamHandler paramHandler,
			String[] paramsRequired) throws SoapFaultException
	{
		AcLocale locale = null;
		ResourceManager res = null;
		MessageFormat mf = null;

		if (userMap != null)
			locale = userMap.getLocale();
		else
			locale = getLocale();

		for (int i = 0; i < paramsRequired.length; i++)
		{
			if (!paramHandler.exists(paramsRequired[i])
					&& req.getAttribute(paramsRequired[i]) == null)
			{
				res = StaticFuncs.getResources(this.getClass(), locale);
				mf = new MessageFormat(res.getString(14));

				throw new SoapFaultException(mf.format(new Object[] {
						this.getClass().getName(),
						paramsRequired[i].toLowerCase() }), new ErrorObject());
			}
		}
	}

	/**
	 * Each outer entry is a list of alternative groups, and it is satisfied when every name in at
	 * least one group is present as a parameter or a request attribute. Scanning stops at the
	 * first satisfied group. For example {{{"id"},{"name","volume"}}} passes with "id" alone, or
	 * with both "name" and "volume". An outer entry with no groups always throws, and a group with
	 * no names always satisfies its entry.
	 */
	protected final void checkForConditionalParameters(HttpServletRequest req,
			UserMap userMap, DefaultParamHandler paramHandler,
			String[][][] conditionalParamSets) throws SoapFaultException
	{
		boolean satisfiedOneSet = false;
		StringBuffer errorMessage = null;
		String[][] conditionalParams = null;

		for (int i = 0; i < conditionalParamSets.length; i++)
		{
			conditionalParams = conditionalParamSets[i];
			satisfiedOneSet = false;
			// The message lists the groups checked so far, as in "{ {id } {name,volume } }".
			errorMessage = new StringBuffer("{");

			for (int j = 0; j < conditionalParams.length && !satisfiedOneSet; j++)
			{
				errorMessage.append(" {");
				satisfiedOneSet = true;

				for (int k = 0; k < conditionalParams[j].length; k++)
				{
					if (k != 0)
						errorMessage.append(",");

					if (!paramHandler.exists(conditionalParams[j][k])
							&& req.getAttribute(conditionalParams[j][k]) == null)
					{
						satisfiedOneSet = false;
					}

					errorMessage.append(conditionalParams[j][k]);
				}

				errorMessage.append(" }");
			}

			errorMessage.append(" }");

			if (!satisfiedOneSet)
			{
				ErrorObject err = new ErrorObject();
				err
						.setProperty(
								"message",
								"AcServlet: checkForConditionalParameters() "
										+ "PROBLEM IN EITHER OR PROPERTIES"
										+ errorMessage.toString());
				throw new SoapFaultException(err);
			}
		}
	}

	/**
	 * The header carries the auth id, the connection handle when it is non-blank, a FileType, the
	 * user name, the volume, the locale id and a request id. The request id is also logged to
	 * match the submission. IOException and HttpException from sending are wrapped in
	 * ServletException.
	 */
	protected HttpResponse createSoapHeaderAndSubmit(Document doc,
			UserMap userMap, DefaultParamHandler paramHandler)
			throws ServletException
	{
		SoapHeader soapHeader = new SoapHeader();
		soapHeader.addProperty("AuthId", userMap.getAuthID());
		if (paramHandler.getParameter("connectionhandle") != null
				&& paramHandler.getParameter("connectionhandle").trim()
						.length() > 0)
		{
			soapHeader.addProperty("ConnectionHandle", paramHandler
					.getParameter("connectionhandle"));
		}
		// The FileType on the user map takes priority. The handler's file type is used only when
		// the map's is null or empty, and the header gets none if both are empty.
		String fileType = userMap.getFileType();

		if ((null == fileType) || "".equalsIgnoreCase(fileType))
		{
			fileType = paramHandler.getFileType();
		}

		if ((null != fileType) && (fileType.length() > 0))
			soapHeader.addProperty("FileType", fileType);

		soapHeader.addProperty("username", userMap.getUserName());
		soapHeader.addProperty("TargetVolume", userMap.getVolume());
		soapHeader.addProperty("Locale", userMap.getLocale().getID());

		String requestID = HttpRequest.getInstanceCount();
		soapHeader.addProperty("RequestID", requestID);

		// Create SoapBody
		SoapBody soapBody = new SoapBody();
		soapBody.setContent(doc);

		SoapEnvelope envelope = new SoapEnvelope();
		envelope.setHeader(soapHeader);
		envelope.setBody(soapBody);

		debugXML(doc, userMap.getLocale());

		try
		{
			HttpRequest request = getConnection(userMap);
			StaticFuncs.info("Submitting request: " + this.getClass().getName()
					+ " RequestID=" + requestID);

			return envelope.sendTo(request);
		}
		catch (IOException e)
		{
			throw new ServletException(e);
		}
		catch (HttpException e)
		{
			throw new ServletException(e);
		}
	}

	protected void processResponse(HttpResponse response,
			HttpServletResponse res, AcLocale locale, HttpServletRequest req,
			DefaultParamHandler paramHandler, boolean disableCache)
			throws Exception
	{
		processResponseEx(response, res, locale, req, paramHandler,
				disableCache, null);
	}

	/**
	 * Cache headers are set before parsing, because the parser is given the servlet response. The
	 * subclass hook runs after parsing and before the fault check.
	 */
	protected void processResponseEx(HttpResponse response,
			HttpServletResponse res, AcLocale locale, HttpServletRequest req,
			DefaultParamHandler paramHandler, boolean disableCache,
			Properties prop) throws Exception
	{

		ServerResponseParser parser = new ServerResponseParser();

		StaticFuncs.setBrowserCacheResponseHeader(res, disableCache);

		parser.parse(paramHandler, response, res, locale, this, prop);

		handleSoapResponse(paramHandler, parser, res);

		if (parser.didFaultOccur())
		{
			ErrorObject errObj = parser.getErrorObject();

			// A fault with error code "6035" sends the user to login instead of throwing. Any
			// other fault closes the socket and is rethrown as SoapFaultException.
			if ((errObj != null) && errObj.getErrorCode().equals("6035"))
			{
				redirectToLogin(req, res, paramHandler);
			}
			else
			{
				response.closeSocket();
				throw new SoapFaultException(parser.getErrorObject());
			}
		}

		// Reached on success and after the login redirect, so in those cases the socket is closed
		// here.
		response.closeSocket();
	}

	/**
	 * Empty default, so subclasses only override it when they need the parsed parser state.
	 */
	protected void handleSoapResponse(DefaultParamHandler paramHandler,
			ServerResponseParser parser, HttpServletResponse res)
	{
		// Subclasses can override this; it is called after the SOAP response
		// has been parsed.
	}

	public void soapPartParsed(DefaultParamHandler paramHandler,
			ServerResponseParser parser, HttpServletResponse res)
	{
	}

	/**
	 * Empty, so callers can log a request document without any output being produced.
	 */
	protected final void debugXML(Document xmlDoc, AcLocale pLocale)
	{
	}

	/**
	 * Returns null after logging if no parser can be created, so callers get either a new empty
	 * document or null.
	 */
	protected static final Document createDocument()
	{
		DocumentBuilderFactory xmlFactory = null;
		DocumentBuilder xmlBuilder = null;
		Document doc = null;

		try
		{
			xmlFactory = DocumentBuilderFactory.newInstance();
			xmlBuilder = xmlFactory.newDocumentBuilder();
			doc = xmlBuilder.newDocument();
		}
		catch (Exception e)
		{
			StaticFuncs.error(AcServlet.class.getName(), e.toString(), e);
			return null;
		}

		return doc;
	}

	/**
	 * The tag is prefixed with "SOAP-ACTU:" and the element declares that prefix with
	 * getNamespaceURI. For example rootTag "Login" gives "SOAP-ACTU:Login". The element becomes
	 * the document root, so it can be called only once per document.
	 */
	protected final Element createRootElement(Document xmlDoc, String rootTag)
	{
		Element el = xmlDoc.createElement(getNamespace() + ":" + rootTag);
		el.setAttribute("xmlns:" + getNamespace(), getNamespaceURI());
		xmlDoc.appendChild(el);

		return el;
	}

	/**
	 * Returns the first element with this tag in document order, or null when the document is null
	 * or has no such element.
	 */
	protected final Element findElement(Document xmlDoc, String tag)
	{
		if (xmlDoc == null)
		{
			return null;
		}

		NodeList nodeList = xmlDoc.getElementsByTagName(tag);

		if (nodeList.getLength() > 0)
		{
			return ((Element) nodeList.item(0));
		}
		return null;
	}

	protected static final int getChildCount(Element node)
	{
		return node.getChildNodes().getLength();
	}

	protected static final Element createChildElement(Document xmlDoc,
			Element parent, String tag)
	{
		Element el = xmlDoc.createElement(tag);
		parent.appendChild(el);

		return el;
	}

	protected static final void setElementBody(Document xmlDoc, Element parent,
			String text)
	{
		parent.appendChild(xmlDoc.createTextNode(text));
	}

	/**
	 * Returns null and adds nothing when the parent or document is null, or when text is null or
	 * empty, so optional values can be passed without checks.
	 */
	protected final Element createChildElement(Document xmlDoc, Element parent,
			String tag, String text)
	{
		Element el = null;

		if (parent == null || xmlDoc == null)
			return null;

		if ((text != null) && (text.length() != 0))
		{
			el = createChildElement(xmlDoc, parent, tag);
			setElementBody(xmlDoc, el, text);
		}

		return el;
	}

	protected final String getNamespace()
	{
		return "SOAP-ACTU";
	}

	protected final String getNamespaceURI()
	{
		return "http://schemas.obvivio.com/actuate11";
	}

	protected final AcLocale getLocale()
	{
		return LocaleManager.instance().getDefaultLocale();
	}

	/**
	 * Forwards only while the response is not yet committed. Otherwise, or if the forward throws
	 * IllegalStateException, the failure is logged and no exception reaches the caller.
	 */
	protected void sendErrorRedirect(HttpServletRequest req,
			HttpServletResponse res, String url, Object msg)
			throws ServletException, IOException
	{
		res.setContentType("text/html;charset=utf-8");
		req.setAttribute("errormessage", msg);
		try
		{
			if (!res.isCommitted())
			{

				RequestDispatcher dispatcher = req.getRequestDispatcher(url);

				if (dispatcher != null)
					dispatcher.forward(req, res);
				else
					StaticFuncs.error(this.getClass().getName(),
							"Request Dispatcher for " + url
									+ " is null; failed to redirect");
			}
			else
			{
				StaticFuncs.error(this.getClass().getName(),
						"Failed to redirect to error page; class="
								+ this.getClass() + "; message=" + msg);
			}
		}
		catch (IllegalStateException e)
		{
			StaticFuncs.error(this.getClass().getName(),
					"Failed to redirect to error page; class=" + this.getClass()
							+ "; message=" + msg, e);
		}
	}

	/**
	 * Builds a query-string prefix that always ends in "operation=", so the caller appends the
	 * operation value. A "__vp" parameter replaces serverurl, volume and repositorytype. Each of
	 * those three is added only when it differs, ignoring case, from its default. For example,
	 * volume "Sales" against default "Default" plus name "r" gives
	 * "volume=Sales&name=r&operation=", with values passed through encode.
	 */
	protected String getEmbeddedPath(DefaultParamHandler paramHandler)
	{
		StringBuffer embeddedPath = new StringBuffer("");
		String volumeProfile = paramHandler.getParameter("__vp");
		if (volumeProfile != null)
		{
			embeddedPath.append("__vp=");
			embeddedPath.append(volumeProfile);
		}
		else
		{
			String serverUrl = paramHandler.getParameter("serverurl");
			String volume = paramHandler.getParameter("volume");
			String repositorytype = paramHandler.getParameter("repositorytype");

			String defaultRepType = Utility.getDefaultRepositoryType();

			String defaultServerUrl = StaticFuncs.getDefaultServerUrl();
			String defaultVolume = StaticFuncs.getDefaultVolume();

			if (serverUrl != null)
			{
				if (!serverUrl.equalsIgnoreCase(defaultServerUrl))
				{
					embeddedPath.append("serverURL=").append(DefaultParamHandler.encode(serverUrl));
				}
			}

			if (volume != null)
			{
				if (!volume.equalsIgnoreCase(defaultVolume))
				{
					if (embeddedPath.length() > 0)
					{
						embeddedPath.append("&");
					}
					embeddedPath.append("volume=").append(DefaultParamHandler.encode(volume));
				}
			}

			if (repositorytype != null)
			{
				if (!repositorytype.equalsIgnoreCase(defaultRepType))
				{
					if (embeddedPath.length() > 0)
					{
						embeddedPath.append("&");
					}

					embeddedPath.append("repositorytype=").append(DefaultParamHandler.encode(repositorytype));
				}
			}
		}

		String outputName = paramHandler.getParameter("name");
		String objectID = paramHandler.getParameter("id");

		// A null or empty "name" falls back to "outputName".
		if ((outputName == null) || ("".equalsIgnoreCase(outputName)))
		{
			// fall back to the 'outputName' parameter
			outputName = paramHandler.getParameter("outputName");
		}

		if (outputName != null && outputName.length() > 0)
		{
			if (embeddedPath.length() > 0)
				embeddedPath.append("&");

			embeddedPath.append("name=").append(DefaultParamHandler.encode(outputName));
		}

		if (objectID != null && objectID.length() > 0)
		{
			if (embeddedPath.length() > 0)
				embeddedPath.append("&");

			embeddedPath.append("objectid=").append(DefaultParamHandler.encode(objectID));
		}

		String fileType = paramHandler.getFileType();
		if ((fileType != null) && (!"".equalsIgnoreCase(fileType)))
		{
			if (embeddedPath.length() > 0)
				embeddedPath.append("&");

			// Unlike the other values, fileType is appended without encode.
			embeddedPath.append("fileType=").append(fileType);
		}

		String connectionHandle = paramHandler
				.getParameter("connectionhandle");

		if (connectionHandle != null && connectionHandle.length() > 0)
		{
			if (embeddedPath.length() > 0)
				embeddedPath.append("&");

			embeddedPath.append("connectionHandle=").append(DefaultParamHandler.encode(connectionHandle));
		}

		if (embeddedPath.length() > 0)
			embeddedPath.append("&");

		embeddedPath.append("operation=");
		return embeddedPath.toString();
	}

	protected final void loadErrorPage(String errorCodeProperty,
			String redirect, HttpServletRequest req, HttpServletResponse res,
			boolean useCloseWindowPage, ErrorObject errorObject)
			throws IOException, ServletException
	{
		loadErrorPage(errorCodeProperty, redirect, req, res, useCloseWindowPage,
				errorObject, null, false);
	}

	/**
	 * An errorObject overrides errorCodeProperty and supplies the message. A null pageToGoto
	 * selects the close-window page or the error page. The MessageItem is handed to the page as
	 * the "__ERROR__MESSAGE" request attribute and the page is included, not forwarded.
	 */
	protected final void loadErrorPage(String errorCodeProperty,
			String redirect, HttpServletRequest req, HttpServletResponse res,
			boolean useCloseWindowPage, ErrorObject errorObject,
			String pageToGoto, boolean stayInThisPage) throws IOException,
			ServletException
	{
		res.setContentType("text/html;charset=utf-8");
		String errorCode = errorCodeProperty;
		String message = null;

		if (errorObject != null)
		{
			errorCode = errorObject.getErrorCode();
			message = errorObject.getMessage();
		}

		HttpSession session = req.getSession(false);
		// The redirect only gets the session's serverURL and volume when a session exists. Each is
		// added only when it differs from the default, using "?" for the first parameter and "&"
		// after that.
		if ((redirect != null) && (session != null))
		{
			String defServerUrl = StaticFuncs.getDefaultServerUrl();
			String defVolume = StaticFuncs.getDefaultVolume();

			String serverURL = (String) session.getAttribute("serverURL");
			String volume = (String) session.getAttribute("volume");

			if (!defServerUrl.equalsIgnoreCase(serverURL))
			{
				redirect += (redirect.indexOf("?") != -1) ? "&" : "?";
				redirect += "serverURL=" + serverURL;
			}

			if (!defVolume.equalsIgnoreCase(volume))
			{
				redirect += (redirect.indexOf("?") != -1) ? "&" : "?";
				redirect += "volume=" + volume;
			}

		}

		MessageItem mli = new MessageItem();
		mli.setKey(errorCode);
		mli.setMessage(message);
		mli.setRedirectURL(redirect);

		// use the user's locale on the error page
		AcRequestHandlerBean acHandler = new AcRequestHandlerBean();
		acHandler.setRequest(req);

		UserInfoBean ub = acHandler.getUserInfoBeanFromSession();
		if (null != ub)
		{
			mli.setLocale(ub.getLocale());
		}

		if (errorObject != null)
		{
			String param1 = errorObject.getProperty("PARAMETER1");
			// "&nbsp;" marks a parameter that has no value; these are skipped so they do not
			// appear as message arguments.
			if (!"&nbsp;".equals(param1))
			{
				mli.addArgument(param1);
			}

			String param2 = errorObject.getProperty("PARAMETER2");
			if (!"&nbsp;".equals(param2))
			{
				mli.addArgument(param2);
			}

			String param3 = errorObject.getProperty("PARAMETER3");
			if (!"&nbsp;".equals(param3))
			{
				mli.addArgument(param3);
			}
		}

		mli.setStayInThisPage(stayInThisPage);

		String page = pageToGoto;
		if (page == null)
		{
			page = (useCloseWindowPage) ? "/iportal/activePortal/private/common/closewindow.jsp"
					: "/iportal/activePortal/private/common/errors/error.jsp";
		}
		// Only a value that Boolean.valueOf reads as true, such as "true" in any case, adds
		// isPortlet=true to the page.
		String result = acHandler.getParameter("isPortlet");
		if (Boolean.valueOf(result).booleanValue())
		{
			page += (page.indexOf("?") != -1) ? "&" : "?";
			page += "isPortlet=true";
		}
		req.setAttribute("__ERROR__MESSAGE", mli);

		req.getRequestDispatcher(page).include(req, res);

		acHandler.release();
	}

	/**
	 * Returning the current time makes every request look newly modified, so conditional GETs
	 * never get a not-modified answer.
	 */
	protected long getLastModified(HttpServletRequest req)
	{
		return System.currentTimeMillis();
	}
}
