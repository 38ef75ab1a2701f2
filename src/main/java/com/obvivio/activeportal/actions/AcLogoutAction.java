/*
 * Logs the user out and sends the browser back to the landing page. It builds a query string with
 * logout=true, the user's timezone and locale, and the common configuration parameters. These come
 * from the session's user info bean when one is found, otherwise from request parameters. It then
 * removes one volume profile from the portal info bean, or invalidates the whole session when at
 * most one profile remains. Finally it forwards through "goto" for processredirect.jsp paths, and
 * sends a plain redirect otherwise.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcLogoutAction extends AcBaseAction
{
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute( ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response ) throws IOException,
			ServletException
	{


		AcRequestHandlerBean reqbean = new AcRequestHandlerBean();
		reqbean.setRequest(request);

		HttpSession session = request.getSession( );
		// Falls back to "/" when the mapping defines no "landing" forward.
		ActionForward forward = mapping.findForward( "landing" );
		String path = null;
		if ( forward == null )
		{
			forward = new ActionForward( "/" );
		}

		path = forward.getPath( );
		boolean isProcessRedirect = false;

		StringBuffer querybuf = new StringBuffer( StaticFuncs.appendRequiredDataToBasePath(path) );

		// A processredirect.jsp landing path is reached by a forward at the end instead of a
		// client redirect.
		if ( querybuf.indexOf( "processredirect.jsp?" ) >= 0 )
		{
			isProcessRedirect = true;
		}

		querybuf.append( "logout=true" );

		UserInfoBean uinfo = reqbean.findBestMatchUserInfoBean();
		
		String volumeProfile = reqbean.getParameter( "__vp" );
		String volumeName = reqbean.getParameter( "volume" );

		StringBuffer buf = null;


		if ( uinfo != null )
		{
			// Request values take precedence over the bean. "__vp" only has to be non-null, but
			// "volume" must also be non-empty.
			if ( volumeProfile == null )
			{
				volumeProfile = uinfo.getVolumeProfile( );
			}
			volumeName = ( volumeName != null && volumeName.length( ) > 0 ) ? volumeName
					: uinfo.getVolume( );

			buf = Utility.getCommonConfigureParam( uinfo );

			String timezone = uinfo.getTimezone( ).getID( );
			String locale = uinfo.getAcLocale( ).getID( );

			querybuf.append( "&" );
			querybuf.append( "timezone" );
			querybuf.append( "=" );
			querybuf.append( StaticFuncs.encode(timezone) );
			querybuf.append( "&" );
			querybuf.append( "locale" );
			querybuf.append( "=" );
			querybuf.append(StaticFuncs.encode( locale ));
		}
		else
		{
			// Without a user info bean, the configuration string is built only from request
			// parameters. v records whether a volume name was supplied.
			boolean v = (volumeName != null && volumeName.length( ) > 0)?true:false;
			String serverURL = reqbean.getParameter( "serverUrl" );
			buf = Utility.getEncodedCommonConfigQueryString( volumeProfile,
					reqbean.getParameter( "repositoryType" ),
					serverURL,
					volumeName,
					v);
		}
		if ( buf != null && buf.length( ) > 0 )
		{
			querybuf.append( "&" ).append( buf );
		}
		
		String redirect_page = reqbean.getParameterFromHttpRequest( "redirect", "" );
		if ("dashboard".equalsIgnoreCase(redirect_page))
		{	
			querybuf.append( "&" ).append( "redirect" ).append( "=" ).append("dashboard");
		}

		// The user info and Struts locale are removed explicitly because the session is not
		// invalidated when other volume profiles remain.
		session.removeAttribute( "userinfobean" );
		session.removeAttribute( "org.apache.struts.action.LOCALE" );
		String contextPath = request.getContextPath();
		String loginredirect = contextPath + querybuf;

		reqbean.release();
		
		IPortalInfoBean info = (IPortalInfoBean)request.getSession().getAttribute("acportalinfobean");
		// With more than one profile, only the matching one is removed for this iPortal ID and the
		// session is kept.
		if(info != null && info.size() > 1)
		{
			info.removeVolumeProfile(volumeProfile, volumeName, (String)session.getAttribute("iPortalID"));
		}
		else
		{
			session.removeAttribute("acportalinfobean");		
			session.invalidate( );
		}

		// Expires "-1" keeps the browser from caching the logout response.
		response.setHeader( "Expires", "-1" );
		if ( isProcessRedirect )
		{
			setRedirectAttributes(reqbean.getRequest(), loginredirect, false, false);
			return mapping.findForward( "goto" );
		}
		else
		{
			response.sendRedirect( loginredirect );
		}
		return null;
	}
}
