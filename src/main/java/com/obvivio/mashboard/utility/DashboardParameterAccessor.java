package com.obvivio.mashboard.utility;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers that read the dashboard settings of a request: the locale parameter and the
 * user of the portal session. Request parameters are read the way the interactive viewer reads
 * them (ISO-8859-1 names, values turned into UTF-8).
 */
public class DashboardParameterAccessor
{
	/**
	 * The request parameter that names the locale, e.g. "en_US".
	 */
	public final static String PARAM_LOCALE = "__locale";

	/**
	 * The request attribute in which the dashboard servlets keep the portal session of an
	 * authenticated request.
	 */
	public final static String ATTR_PORTAL_SESSION = "__portalSession";

	/**
	 * Returns the locale parameter of the request, or null when the request has none.
	 * 
	 * @param request
	 *            the request
	 * @return the value of the "__locale" parameter
	 */
	public static String getLocaleString( HttpServletRequest request )
	{
		if ( request == null )
		{
			return null;
		}
		return IVParameterAccessor.getParameter( request, PARAM_LOCALE );
	}

	/**
	 * Returns the user of the request. The volume profile of the request is asked first; without
	 * one, the user is looked up by the id of the portal session that authentication stored in
	 * the request. Null when the request has neither, e.g. inside the server container.
	 * 
	 * @param request
	 *            the request
	 * @return the user info bean, or null
	 */
	public static UserInfoBean getUserInfoBean( HttpServletRequest request )
	{
		UserInfoBean userInfoBean = null;
		if ( request == null || request.getSession( ) == null )
		{
			return null;
		}

		VolumeProfileBean volumeProfileBean = VolumeProfileBean
				.getVolumeProfileBeanFromRequest( request );
		if ( volumeProfileBean != null )
		{
			userInfoBean = volumeProfileBean.getUserInfoBean( );
		}

		if ( userInfoBean == null )
		{
			iPortalSession portalSession = (iPortalSession) request
					.getAttribute( ATTR_PORTAL_SESSION );
			if ( portalSession != null )
			{
				AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean( );
				requestHandlerBean.setRequest( request );
				userInfoBean = requestHandlerBean.findUserInfoBean( portalSession
						.getSessionID( ) );
			}
		}
		return userInfoBean;
	}
}
