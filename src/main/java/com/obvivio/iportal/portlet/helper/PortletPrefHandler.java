/*
 * Adapts a portlet render request to the parameter-handler interface. Request parameters are
 * copied into a case-insensitive property table, the portlet preferences are wrapped in an
 * AcPortletPref that supplies credentials, server and display settings, and session attributes are
 * read and written at application scope. The constructor must run its steps in order: it stores
 * the request, copies the parameters, fetches the session and preferences, and only then flags the
 * session with "isAcPortlet". The repository type is resolved by falling back from the preference
 * to the request parameter and then to the request attribute.
 */
package com.obvivio.iportal.portlet.helper;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.sso.MCLoginResponse;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

public class PortletPrefHandler implements IParameterHandler {
	/**
	 * Keys are stored lower-cased with Locale.US, so lookups ignore case; a null value is never
	 * stored because setProperty removes the key instead.
	 */
	private Properties m_propertyList = new Properties ();

	private AcPortletPref acPortletPref = null;

	private PortletSession portletSession = null;

	private PortletRequest portletRequest = null;

	private MessageItem errObj = null;

	public static final String REPOSITORY_TYPE_PARAM_NAME = "repositoryType";

	/**
	 * setInSession uses portletSession, so the flag must stay after the session is assigned;
	 * calling it earlier would dereference a null field.
	 */
	public PortletPrefHandler (RenderRequest portletRequest) {
		this.portletRequest = portletRequest;
		initPropFromRequest (portletRequest);
		portletSession = portletRequest.getPortletSession ();
		PortletPreferences packPrefs = portletRequest.getPreferences ();
		acPortletPref = new AcPortletPref (packPrefs);
		setInSession ("isAcPortlet", "true");
	}

	public AcPortletPref getPortletPref () {
		return acPortletPref;
	}

	/**
	 * For a multi-valued parameter, getParameter gives only the first value, so only that value is
	 * kept.
	 */
	protected void initPropFromRequest (PortletRequest portletRequest) {
		Enumeration enumParam = portletRequest.getParameterNames ();
		while (enumParam.hasMoreElements ()) {
			String paramName = (String) enumParam.nextElement ();
			if (paramName == null)
				continue;
			setProperty (paramName, portletRequest.getParameter (paramName));
		}
	}

	/**
	 * Locale.US keeps lower-casing independent of the server's default locale, so "ID" always
	 * becomes "id". A null value deletes the entry, and a null name is ignored.
	 */
	public void setProperty (String name, String value) {
		if (name != null) {
			if (value != null)
				m_propertyList.setProperty (name
						.toLowerCase (Locale.US), value);
			else
				m_propertyList.remove (name.toLowerCase (Locale.US));
		}
	}

	public String getProperty (String name) {
		if (name == null)
			return null;
		return m_propertyList.getProperty (name.toLowerCase (Locale.US));
	}

	/**
	 * Reads an init parameter of the portlet context, which is shared by the whole application
	 * rather than set per user like the preferences.
	 */
	public String getConfigVariable (String name) {
		return portletSession.getPortletContext ().getInitParameter (name);
	}

	/**
	 * Application scope shares the attribute with every portlet of the same application in this
	 * user's session.
	 */
	public Object getFromSession (String name) {
		return portletSession.getAttribute (name,
				PortletSession.APPLICATION_SCOPE);
	}

	public void setInSession (String name, Object value) {
		portletSession.setAttribute (name, value,
				PortletSession.APPLICATION_SCOPE);
	}

	public String getUserid () {
		return acPortletPref.getUsername ();
	}

	public String getPassword () {
		return acPortletPref.getPassword ();
	}

	public String getiServerName () {
		return acPortletPref.getiServerName ();
	}

	public String getiServerPort () {
		return acPortletPref.getiServerPort ();
	}

	public String getVolumeName () {
		return acPortletPref.getVolume ();
	}

	public String getiServerURL () {
		return "http://" + acPortletPref.getiServerName () + ":"
				+ acPortletPref.getiServerPort ();
	}

	public String getFileFilter () {
		return acPortletPref.getFilter ();
	}

	public String getMaxSize () {
		return acPortletPref.getMaxFiles ();
	}

	public String getHeight () {
		return acPortletPref.getHeight ();
	}

	/**
	 * A value counts as missing when it is null or only whitespace. For example, a blank
	 * preference with request parameter "Enterprise" returns "Enterprise", and the request
	 * attribute is consulted only when both earlier sources are missing.
	 */
	public String getRepositoryType () {
		String repositoryType = acPortletPref.getRepositoryType ();
		if (repositoryType == null || repositoryType.trim ().length () <= 0) {
			repositoryType = getProperty (REPOSITORY_TYPE_PARAM_NAME);
			if (repositoryType == null || repositoryType.trim ().length () <= 0)
				repositoryType = (String) getAttrFromRequest (REPOSITORY_TYPE_PARAM_NAME);
		}
		return repositoryType;
	}

	public Object getAttrFromRequest (String key) {
		if (key == null)
			return null;
		return portletRequest.getAttribute (key);
	}

	public void setAttrInRequest (String key, Object obj) {
		if (key == null)
			return;
		portletRequest.setAttribute (key, obj);
	}

	public MessageItem getErrorObject () {
		return errObj;
	}

	public void setErrorObject (MessageItem obj) {
		errObj = obj;
	}

	/**
	 * Fetches the session from the request each time instead of reading the cached portletSession
	 * field.
	 */
	public String getSessionID () {
		return portletRequest.getPortletSession ().getId ();
	}

	public MCLoginResponse getSharedLoginResponse () {
		return null;
	}

	public MCLoginResponse getSharedLoginResponse (String sessionID) {
		return null;
	}

	public byte[] getExtendedCredentials () {
		return null;
	}

	public String getPasswordFromRequest () {
		return getPassword ();
	}

	public String getVolumeProfile () {
		return null;
	}

	public String getParamter (String name) {
		return getProperty (name);
	}

	public AcRequestHandlerBean getReqHandlerBean () {
		return null;
	}
}
