/*
 * Wraps one HTTP request for report portal code. Construction copies every request parameter into
 * a case-insensitive property table, resolves the user info bean, and then writes any resource or
 * repository folder override into that user's portal session. getProperty reads the table and,
 * when a value is blank, falls back to the user info bean. Other methods read servlet init
 * parameters and session or request attributes, derive the server host and port from the server
 * URL, and accept a single sign-on login response only for the matching user. After release() the
 * request is gone, so callers must not use the handler again.
 */
package com.obvivio.iportal.portlet.helper;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.sso.MCLoginResponse;
import com.obvivio.sso.SSOContext;
import com.obvivio.sso.User;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This class implements IParameterHandler and provides access to the
 * parameters of an HTTP request.
 * 
 */
public class HttpRequestParamHandler implements IParameterHandler {
	/**
	 * Keys are stored lower-cased with Locale.US, so "UserID" and "userid" map to the same entry.
	 */
	private Properties m_propertyList = new Properties();
	private HttpServletRequest request;
	private HttpServletResponse response;
	private UserInfoBean userInfo = null;
	private MessageItem errObj = null;
	/**
	 * Set when any parameter named password, in any case, reaches setProperty, even with a null
	 * value. release() does not reset it.
	 */
	private boolean bPasswordInParam = false;
	private AcRequestHandlerBean reqHandlerBean = null;
	
	public void release() {
		m_propertyList.clear();
		request = null;
		response = null;
		userInfo = null;
		errObj = null;
		reqHandlerBean = null;
	}
	
	/**
	 * A null key is ignored. A null value removes the entry instead of storing it.
	 */
	protected void setProperty(String key, String value) {
		if (key != null) {
			if (value != null) {
				m_propertyList.setProperty(key.toLowerCase(Locale.US), value);
			}
			else {
				m_propertyList.remove(key);
			}
			if (key.toLowerCase(Locale.US).equals("password")) {
				bPasswordInParam = true;
			}			
		}
	}
	
	/**
	 * Parameters are copied before the user info bean is resolved and before the folder steps run,
	 * because both folder steps read through getProperty and userInfo.
	 */
	protected void initRequestFromBean(AcRequestHandlerBean bean) {
		String linked_iportalid = null;
		request = bean.getRequest();
		response = bean.getResponse();
		
		String[] params = bean.getParameterNames();
		for(int idx=0; idx<params.length; idx++){
			if (params[idx] != null) {
				setProperty(params[idx], bean.getParameter(params[idx]));
			}
		}
		// Read from the bean rather than the property table, so there is no user-info fallback
		// here.
		linked_iportalid = bean.getParameter("iportalid");
		
		if (linked_iportalid != null && linked_iportalid.length() > 0) {
			userInfo = bean.findUserInfoBean(linked_iportalid);
		}
		// Falls back to the session's bean when no iportalid was given or the lookup found
		// nothing.
		if (userInfo == null) {
			userInfo = bean.getUserInfoBeanFromSession();
		}
		
		processResourceFolder();
		processRepositoryFolder();
	}
	
	/**
	 * A blank or whitespace-only value leaves the session untouched. A missing portal info bean,
	 * user info or portal session also skips the write without any error. Because getProperty is
	 * used, the value may come from the user info bean instead of the request.
	 */
	private void processResourceFolder() {
		String resourceFolder = getProperty("__resourceFolder");
		if ((resourceFolder == null) || (resourceFolder.trim().length() <= 0)) {
			return;
		} else {
			IPortalInfoBean info = (IPortalInfoBean) getFromSession("acportalinfobean");				
			if(info != null && userInfo != null){
				iPortalSession sess = info.getIPortalSession(userInfo.getIportalid());
				if(sess != null)
					sess.getSessionProperties().setProperty("resourceFolder", resourceFolder);
			}
		}
	}

	
	private void processRepositoryFolder() {
		// Only runs when the servlet init parameter equals "true", ignoring case; any other value
		// or a missing value disables the override.
		if("true".equalsIgnoreCase(getConfigVariable("BIRT_ALLOW_DYNAMIC_REPOSITORY_PATH"))){
			String repositoryFolder = getProperty("__repositoryFolder");
			if ((repositoryFolder == null) || (repositoryFolder.trim().length() <= 0)) {
				return;
			} else {
				IPortalInfoBean info = (IPortalInfoBean) getFromSession("acportalinfobean");				
				if(info != null && userInfo != null){
					iPortalSession sess = info.getIPortalSession(userInfo.getIportalid());
					if(sess != null)
						sess.getSessionProperties().setProperty("repositoryFolder", repositoryFolder);
				}
			}
		}
	}

	public UserInfoBean getUserInfoBean() {
		return userInfo;
	}
	

	/**
	 * The bean is stored first so that it is already in place while initialization runs.
	 */
	public HttpRequestParamHandler(AcRequestHandlerBean bean) {
		setReqHandlerBean(bean);
		initRequestFromBean(bean);	

	}

	/**
	 * Constructor.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	public HttpRequestParamHandler(HttpServletRequest request,
			HttpServletResponse response) {
		// Wraps the raw request and response in a new bean so that both constructors share one
		// initialization path.
		AcRequestHandlerBean bean = new AcRequestHandlerBean();
		bean.setRequest(request);
		bean.setResponse(response);
		setReqHandlerBean(bean);
		initRequestFromBean(bean);
	}

	/**
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getHttpServletRequest() {
		return request;
	}

	/**
	 * @return HttpServletResponse
	 */
	public HttpServletResponse getHttpServletResponse() {
		return response;
	}

	/**
	 * @see com.obvivio.iportal.portlet.helper.IParameterHandler#getUserid()
	 */
	public String getUserid() {
		return getProperty("userid");
	}

	/**
	 * @return String
	 */
	public String getPasswordFromRequest() {
		// Passing false disables the user-info fallback, so only a password actually sent in the
		// request is returned.
		return getProperty("password", false);
	}

	/**
	 * @see com.obvivio.iportal.portlet.helper.IParameterHandler#getPassword()
	 */
	public String getPassword() {
		return getProperty("password");
	}

	/**
	 * @param key
	 *            of the property
	 * @param forceReturnValue
	 *            fall back to the user info when the property is empty
	 * @return String
	 */
	public String getProperty(String key, boolean forceReturnValue) {
		if (key == null)
			return null;
		// The table is searched with the lower-cased key, but the fallback passes the original key
		// to userInfo. For example, a blank "Volume" parameter leads to
		// userInfo.getProperty("Volume").
		String retValue = m_propertyList.getProperty(key.toLowerCase(Locale.US));
		if (forceReturnValue && ((retValue == null) || (retValue.trim().length() <= 0)) && userInfo!=null) {
			retValue = userInfo.getProperty(key);
		}
		return retValue;
	}

	/**
	 * @see com.obvivio.iportal.portlet.helper.IParameterHandler#getProperty(String)
	 */
	public String getProperty(String key) {
		return getProperty(key, true);
	}

	/**
	 * @param strVar
	 *            variable
	 * @return variable value
	 */
	public String getConfigVariable(String strVar) {
		// request.getSession() creates a session if none exists yet.
		String rc = request.getSession().getServletContext().getInitParameter(
				strVar);
		
		// Only these two path variables are resolved against the servlet context. All others are
		// returned exactly as configured.
		if(	strVar.equalsIgnoreCase("BIRT_RESOURCE_PATH")||
			strVar.equalsIgnoreCase("STANDALONE_REPOSITORY_PATH")){
			rc = BirtViewerUtil.resolveRelativePath(rc, request.getSession().getServletContext());
		}
		return rc;
	}

	/**
	 * @param strVar
	 *            variable
	 * @return variable value
	 */
	public Object getFromSession(String strVar) {
		return request.getSession().getAttribute(strVar);
	}

	/**
	 * @param strName
	 *            variable's name
	 * @param strValue
	 *            variable's value
	 */
	public void setInSession(String strName, Object strValue) {
		request.getSession().setAttribute(strName,strValue);
	}

	/**
	 * @param strVar
	 *            variable
	 * @return variable value
	 */
	public Object getAttrFromRequest(String strVar) {
		return request.getAttribute(strVar);
	}

	/**
	 * @param strVar
	 *            variable's name
	 * @param strValue
	 *            variable's value
	 */
	public void setAttrInRequest(String strVar, Object strValue) {
		request.setAttribute(strVar,strValue);
	}

	/**
	 * @return String
	 */
	public String getiServerURL() {
		String rc = getProperty("serverURL");

		// Only null or zero-length values trigger the default; a whitespace-only value is returned
		// as it is.
		if ((rc == null) || (rc.length() <= 0)) {
			rc = StaticFuncs.getDefaultServerUrl();
		}

		return rc;
	}

	
	
	public String getiServerName() {
		String serverURL = getiServerURL();
		String strName = "";
		// A malformed server URL makes this return an empty string.
		try {
			URL serverURLu = new URL(serverURL);
			strName = serverURLu.getHost();
		} catch (MalformedURLException e1) {
		}
		return strName;
	}

	public String getiServerPort() {
		String serverURL = getiServerURL();
		String strPort = "";
		try {
			URL serverURLu = new URL(serverURL);
			int nPort = serverURLu.getPort();
			if (nPort != -1) {
				strPort = String.valueOf(nPort);
			}
		} catch (MalformedURLException e1) {
		}
		return strPort;
	}
	
	/**
	 * @return String
	 */

	public String getVolumeName() {
		String rc = getProperty("volume");

		// Same rule as the server URL: only null or empty values fall back to the default volume.
		if ((rc == null) || (rc.length() <= 0)) {
			rc = StaticFuncs.getDefaultVolume();
		}
		return rc;
	}

	/**
	 * @return String
	 */
	public String getRepositoryType() {
		return getProperty("repositoryType");

	}

	public ServletContext getServletContext() {
		return request.getSession().getServletContext();
	}

	public MessageItem getErrorObject() {
		return errObj;
	}

	public void setErrorObject(MessageItem obj) {
		errObj = obj;
	}

	/**
	 * @return boolean
	 */
	public boolean isPasswordInParam() {
		return bPasswordInParam;
	}

	/**
	 * Gets the session ID (if applicable).
	 * 
	 * @return Session ID
	 */
	public String getSessionID() {
		return request.getSession().getId();
	}

	/**
	 * Logs the entries under keys OUTPUT_SSO_OBJECTS_0 up to n-1, where n is the map's size.
	 */
	private void logSharedLoginResOutput(Map hmpSLRes) {
		if (hmpSLRes == null || hmpSLRes.isEmpty())
			return;

		int nOutputObjects = hmpSLRes.size();
		StaticFuncs.dbgln("SharedLoginResponse: ");

		for (int i = 0; i < nOutputObjects; i++) {
			String strKey = "OUTPUT_SSO_OBJECTS_" + i;
			String strVal = (String) hmpSLRes.get(strKey);
			StaticFuncs.dbgln("\t" + strVal);
		}

	}

	public MCLoginResponse getSharedLoginResponse() {
		// Reads the raw request parameter, so a user id held only in the user info bean is not
		// used.
		String user = reqHandlerBean.getParameter("userid");
		return getSharedLoginResponse(user);
	}

	public MCLoginResponse getSharedLoginResponse(String user) {
		// With no user the method returns at once and never builds an SSO context.
		if (user == null)
			return null;

		SSOContext ctx = new SSOContext(request, null);
		HashMap hmpSLRes = new HashMap();
		// The map is handed to getLoginResponse and logged only when no response comes back.
		MCLoginResponse slRes = ctx.getLoginResponse(hmpSLRes);

		if (slRes == null) {
			logSharedLoginResOutput(hmpSLRes);
		} else {
			User sharedUser = slRes.getUser();
			// The response is kept only when it carries a user whose name equals the requested
			// user, ignoring case. A missing user or name discards it.
			if (sharedUser != null) {
				if (sharedUser.getName() == null)
					slRes = null;
				else if (!user.equalsIgnoreCase(sharedUser.getName())) {
					slRes = null;
				}
			} else
				slRes = null;
		}

		return slRes;
	}

	public byte[] getExtendedCredentials() {
		String extendedCredentialsTxt = getProperty("__credentials");
		byte[] extendedCredentials = null;
		if(extendedCredentialsTxt!=null){
			try {
				// Encodes as UTF-8 and falls back to the platform default charset only if UTF-8 is
				// reported as unsupported. A missing parameter returns null.
				extendedCredentials = extendedCredentialsTxt.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				extendedCredentials = extendedCredentialsTxt.getBytes();
			}
		}
		
		return extendedCredentials;
	}

	public String getVolumeProfile() {
		return getProperty("__vp");
	}


	public void setReqHandlerBean(AcRequestHandlerBean reqHandlerBean) {
		this.reqHandlerBean = reqHandlerBean;
	}

	public AcRequestHandlerBean getReqHandlerBean() {
		return reqHandlerBean;
	}

	@Override
	public String getParamter(String param) {
		// Bypasses the property table, so there is no lower-casing and no user-info fallback.
		return reqHandlerBean.getParameter(param);
	}

}
