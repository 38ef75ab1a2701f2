package com.obvivio.iportal.portlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.UnavailableException;

public class JSPPortlet extends GenericPortlet {

	protected PortletContext pContext;

	protected final String AC_VIEW_PAGE = "ViewPage";

	protected final String AC_EDIT_PAGE = "EditPage";

	protected final String AC_HELP_PAGE = "HelpPage";

	public void init(PortletConfig config) throws PortletException {
		super.init(config);
		pContext = config.getPortletContext();
	}

	/**
	 * Return the portlet title that used in HTML page.
	 * 
	 * @param request
	 *            Portlet render request.
	 * @return the configured portlet title, or portlet title value in resource
	 *         bundle as fall back value if title is not configured.
	 */
	public String getTitle(RenderRequest request) {
		// get value from portlet preference
		String response = request.getPreferences().getValue(
				"title", null);

		// fall back value
		if (response == null || response.trim().length() <= 0) {
			response = getPortletConfig().getResourceBundle(request.getLocale())
					.getString("javax.portlet.title");
		}

		return response;
	}

	/**
	 * <p>
	 * Route request to view page.
	 * </p>
	 * <p>
	 * First, retrieve view page path from initialization parameter configured.
	 * Then set content type to the same as the request.
	 * </p>
	 */
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {

		String viewPage = getViewPage(request);

		response.setContentType(request.getResponseContentType());

		if (viewPage == null || viewPage.length() == 0)
			return;

		try {
			pContext.getRequestDispatcher(viewPage).include(request, response);
		} catch (IOException e) {
			throw new PortletException("JSPPortlet.doView exception", e);
		}
	}

	/**
	 * <p>
	 * Route request to edit page.
	 * </p>
	 * <p>
	 * Retrieve edit page path from initialization parameter configured.
	 * </p>
	 */
	public void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException {

		String editPage = getEditPage(request);

		response.setContentType(request.getResponseContentType());

		if (editPage == null || editPage.length() == 0)
			return;

		try {
			pContext.getRequestDispatcher(editPage).include(request, response);
		} catch (IOException e) {
			throw new PortletException("JSPPortlet.doEdit exception", e);
		}
	}
	
	/**
	 * This is the default implementation of help mode. 
	 * <p>
	 * Retrieve help page path from intialization parameter configured.
	 * </p>
	 */
	public void doHelp(RenderRequest request, RenderResponse response) throws PortletException {

		String helpPage = getHelpPage(request);

		response.setContentType(request.getResponseContentType());

		if (helpPage == null || helpPage.length() == 0)
			return;

		try {
			pContext.getRequestDispatcher(helpPage).include(request, response);
		} catch (IOException e) {
			throw new PortletException("JSPPortlet.doHelp exception", e);
		}
	}
	
	public void processAction(ActionRequest req, ActionResponse resp)
			throws PortletException, IOException {
		// Default behaviour of this portlet is to make action request to change
		// portlet preference and back to portlet view.
		PortletPreferences prefs = req.getPreferences();
		Enumeration paramNames = req.getParameterNames();

		while(paramNames.hasMoreElements())
		{
			String key = (String)paramNames.nextElement();
			String value = req.getParameter(key);
			
			if (!prefs.isReadOnly(key))
				prefs.setValue(key, value);
		}
		
		prefs.store();
		
		// Make default render request
		resp.setRenderParameters(req.getParameterMap());
	}

	/**
	 * Retrieve view page path from initialization parameter configured.
	 * 
	 * @param request
	 *            Portlet render request.
	 * @return Path string to view page.
	 * @throws PortletException
	 *             - If view page path is not available of initialization
	 *             parameter.
	 */
	protected String getViewPage(RenderRequest request) throws PortletException {
		String viewPage = getPortletConfig()
				.getInitParameter(AC_VIEW_PAGE);

		return getLocalizedJSP(request.getLocale(), viewPage);
	}

	/**
	 * Retrieve edit page path from initialization parameter configured.
	 * 
	 * @param request
	 *            Portlet render request.
	 * @return Path string to edit page.
	 * @throws PortletException
	 *             - If edit page path is not available of initialization
	 *             parameter.
	 */
	protected String getEditPage(RenderRequest request) throws PortletException {

		String editPage = getPortletConfig()
				.getInitParameter(AC_EDIT_PAGE);

		return getLocalizedJSP(request.getLocale(), editPage);
	}
	
	/**
	 * Retrieve help page path from initialization parameter configured.
	 * 
	 * @param request
	 *            Portlet render request object.
	 * @return Path page path string from configuration.
	 * @throws PortletException
	 *             - If help page path is not available of initialization parameter.
	 */
	protected String getHelpPage(RenderRequest request) throws PortletException {

		String helpPage = getPortletConfig()
				.getInitParameter(AC_HELP_PAGE);

		return getLocalizedJSP(request.getLocale(), helpPage);
	}
	
	
	protected String getLocalizedJSP(Locale locale, String jsp)
		throws PortletException {
		
		// if jsp is not set, throw exception
		if(jsp == null || jsp.length() <= 0 ){
			throw new UnavailableException("JSPPortlet page is not set");
		}
				
		String localizedJSP = jsp;
		
		if(locale != null){

			int idx = jsp.lastIndexOf("/");
			String directory = jsp.substring(0, idx);
			String page = jsp.substring(idx + 1);
			
			PortletContext context = this.getPortletContext();
			
			// Look for a special jsp for the user's locale first	
			String path = getJSPPath(directory, locale.toString(), page);
			
			if( context.getResourceAsStream(path) != null) {
				localizedJSP = path;
			}	
			else if( !locale.getCountry().equals("") ){
				// Look for a special jsp for the user's language
				path = getJSPPath(directory, locale.getLanguage(), page);
				
				if( context.getResourceAsStream(path) != null)
					localizedJSP = path;				
			}
		}
			
		return localizedJSP;
	}

	private String getJSPPath(String directory, String locale, String page) {

		StringBuffer sb = new StringBuffer();
		sb.append(directory);
		sb.append("_");
		sb.append(locale);
		sb.append("/");
		sb.append(page);

		return sb.toString();
	}
}
