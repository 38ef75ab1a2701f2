/*
 * Handles the portal's login page in two passes, told apart by the form's postback flag. On the
 * first pass it fills the login form with defaults from the session's user info and request
 * parameters, checks skin access and shows the form. On the postback it optionally resets the
 * session, authenticates, and on success works out a target page from the request attribute,
 * session attribute or request parameter. It then sends the user to the dashboard, the file list,
 * a validated target URL or the admin redirect. On failure it shows the form again with an error
 * and a cleared password. Each return path in execute releases the request bean first.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.LoginForm;
import com.obvivio.activeportal.idapiadapter.AcGetVolumesAdapter;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.GetSystemInfoResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcLoginAction extends AcBaseAction {
	
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
			throws IOException, ServletException

	{
		// The bean wraps this request and response and is handed to the login handler, the adapter
		// and the helpers; it is released before each return below.
		AcRequestHandlerBean reqbean = new AcRequestHandlerBean();
		reqbean.setRequest(request);
		reqbean.setResponse(response);
		
		HttpSession session = request.getSession( );
		LoginForm pform = ( LoginForm ) form;
		LoginHandler login = new LoginHandler( );
		MessageItem msgitem = null;
		UserInfoBean uinfo = null;
		
		StaticFuncs.setBrowserCacheResponseHeader(response,true);

		// Setting the postback flag here means the next submit of this form skips this branch and
		// goes to authentication.
		if ( !pform.isLoginpostback( ) )
		{
			// This is the first pass.

			login.commonUpdatesRequestSessionCookieObj( reqbean, response, false );

			// The volume returned here only serves as the fallback when the request has no
			// "volume" parameter.
			String volume = loadSystemName( request, reqbean );

			uinfo = reqbean.getUserInfoBeanFromSession( );

			pform.setLoginpostback( true );
			pform.setVolume( reqbean.getParameterFromHttpRequest( "volume" , volume ) );
			
			pform.setServerurl(reqbean.getGenericParameter("serverUrl", ""));
			pform.setRepositorytype(reqbean.getGenericParameter("repositorytype", Utility.getDefaultRepositoryType()));
			
			pform.setUserid(reqbean.getGenericParameter("userid", uinfo.getDefaultUserName()), false);
			pform.setTimezone(uinfo.getTimezone().getID());
			pform.setLocale(uinfo.getAcLocale().getID());

			String targeturl = ( String ) request.getAttribute( "targeturl" );

			if ( targeturl == null || targeturl.trim( ).length( ) <= 0 )
			{
				targeturl = reqbean.getParameterFromHttpRequest( "targetPage" , "" );
			}
			pform.setTargetpage( targeturl );

			pform.setLogout( reqbean.getParameterFromHttpRequest( "logout" , "false" ) );

			// check skin access
			String forward = this.checkSkinAccess(reqbean);
			if (forward != null)
			{
				reqbean.release();		
				return mapping.findForward(forward);
			}

			
			// Expires of 0 is the epoch, so together with the two no-cache headers the browser
			// treats the login form as already expired and does not cache it.
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			reqbean.release();		
			return mapping.findForward( "loginform" );
		}

	
		// User has already entered, then authenticate him
		if (StaticFuncs.getResetSessionOnLogin() != null && "true".equalsIgnoreCase(StaticFuncs.getResetSessionOnLogin()))
		{
			Object ssiAuthObj = session.getAttribute("ssiAuthResponse");
			String encodedSAMLResponse = (String)request.getSession().getAttribute("saml.session.index");
			session.invalidate();
			session = request.getSession(true);
			session.setAttribute("ssiAuthResponse", ssiAuthObj);
			session.setAttribute("saml.session.index", encodedSAMLResponse);
		}
		com.obvivio.activeportal.utils.Utility.saveUserIdOnCookie( reqbean, response );

		String redirect = pform.getRedirect( );

		msgitem = login.authenticate( reqbean, true );

		login.commonUpdatesRequestSessionCookieObj( reqbean, response, false );

		// Continues on a null message (authentication succeeded) or whenever the redirect is
		// "ipadmin", even if authentication returned an error.
		if ( msgitem == null || "ipadmin".equalsIgnoreCase( redirect ) )
		{

			uinfo = reqbean.getUserInfoBeanFromSession( );
			session.setAttribute( "iPortalID", uinfo.getIportalid( ) );

			// If user login from iPortal
			if ( "ipadmin".equalsIgnoreCase( redirect ) )
			{
				ServletContext conttxt = getServlet( ).getServletContext( );
				conttxt.setAttribute( "ac_juserid", pform.getUserid( ) );
				conttxt.setAttribute( "ac_jpassword", pform.getPassword( ) );
				conttxt.setAttribute( "ac_locale", pform.getLocale( ) );
				response.sendRedirect( "/ipadmin" );
				reqbean.release();
				return null;
			}

			// Target lookup order is request attribute, then session attribute, then the
			// "targetPage" parameter; the session copy is then removed so a later login does not
			// reuse it.
			String targetpage = ( String ) request.getAttribute( "targeturl" );
			if ( targetpage == null )
			{
				targetpage = ( String ) session.getAttribute( "targeturl" );
				if ( targetpage == null )
				{
					targetpage = reqbean.getParameterFromHttpRequest( "targetPage" , null );

				}
			}
			session.removeAttribute( "targeturl" );

			String targetPageLowercase = null;

			if ( targetpage != null && targetpage.length( ) > 0 )
			{
				// A non-null message means the target's domain failed validation; the user stays
				// on the login page with the error and an emptied password.
				msgitem = StaticFuncs.validateUrlDomain(request, uinfo.getLocale(), targetpage, "com.obvivio.activeportal.resources.ActivePortalResources","ERROR_LINK_DESTINATION","ERR_MSG_LINK_DESTINATION_ERROR");
				if (msgitem != null )
				{
					msgitem.setStayInThisPage(true);
					request.setAttribute("showerroronpage","true");
					setErrorMessage(request, msgitem);
					loadSystemName( request, reqbean );
					pform.setPassword( "" );
					reqbean.release();
					return mapping.findForward( "error" );

				}
				
				targetpage = rewriteUrlParams( targetpage,
						pform.getLocale( ),
						pform.getTimezone( ) );

				targetPageLowercase = targetpage.toLowerCase( );

				// The search runs on a lowercase copy so any case of the flag matches; for
				// "a.do?x=1&forcelogin=true&y=2" the result is "a.do?x=1&y=2".
				int pos = targetPageLowercase.indexOf( "&forcelogin=true" );

				if ( pos >= 0 )
				{
					targetpage = targetpage.substring( 0, pos )
							+ targetpage.substring( pos + "&forcelogin=true".length( ) );
				}
			}

			ActionForward forward;
			String fragment = "";
			
			// Dashboard handling applies only in dashboard mode for an enterprise repository;
			// otherwise control goes straight to the plain target handling below.
			boolean shouldForwardToDashboard = ( Utility.isDashboardMode( ) && uinfo.isEnterpriseRepository());
			if (shouldForwardToDashboard)
			{
				String forwardPage = "dashboard";
				String dashboardFragment = null;
				
				boolean forwardToDashboard = true;
				boolean forwardedFromDashboard = false;
				
				// The "fromDashboard" query value decides whether a non-dashboard target may be
				// followed; a missing value counts as false.
				if ( targetpage != null && targetpage.length() > 0 && targetpage.lastIndexOf("fromDashboard") > -1)
				{
					Map queryMap = Utility.getQueryMap(targetpage);
					String fromDashboard = (String) queryMap.get("fromDashboard");
					forwardedFromDashboard = fromDashboard == null ? false : Boolean.parseBoolean(fromDashboard);
				}
				
				if (targetPageLowercase != null)
				{
					if ( targetPageLowercase.indexOf( "/dashboard" ) > -1 )
					{
						// Replacing '?' with '&' lets one search cover the first parameter too.
						// For "/dashboard?a=1&conf=abc&b=2" the fragment becomes "conf=abc"; for
						// "/dashboard?x=1" with no "&conf" it becomes "x=1". The fragment is
						// lowercase.
						String fragmentPageLowercase = targetPageLowercase.replace('?', '&');
						int index;
						if ( ( index = fragmentPageLowercase.indexOf( "&conf" ) ) > 0 )
						{
							dashboardFragment = fragmentPageLowercase.substring( index + 1 );
							index = dashboardFragment.indexOf( "&" );
							if ( index > 0 )
							{
								dashboardFragment = dashboardFragment.substring( 0, index );
							}
						}
						else 
						{
							index = fragmentPageLowercase.indexOf( "&" );
							dashboardFragment = fragmentPageLowercase.substring( index + 1,
									fragmentPageLowercase.length( ) );
						}
					
					}
					else if(targetPageLowercase.indexOf("getfolderitems.do") > -1)
					{
						dashboardFragment = null;
						// The file-list URL is kept in the session for the dashboard; the
						// dashboard is still used only when the request came from it.
						session.setAttribute( "dashboardFileExplorer", targetpage );										
						if (!forwardedFromDashboard)
						{
							forwardToDashboard = false;
						}
					}
					else
					{
						// Redirect to non dashboard page only when forwardedFromDashboard flag is true.
						if (forwardedFromDashboard)
						{
							forward = forwardToTargetUrl( targetpage
									, uinfo
									, request
									, mapping );
							reqbean.release();		
							return forward;									
						}
						// Other targets not coming from the dashboard fall through to the plain
						// target handling below.
						forwardToDashboard = false;
					}
				}
				
				if (forwardToDashboard)
				{
					forward = this.createForwardFromDashboard( reqbean,
							mapping,
							forwardPage,
							dashboardFragment );
					reqbean.release();
					return forward;
				}
			}
			
			// With no target the user goes to the start page ("ajcLogin" or "success") and the
			// "fromLogin" property is set on the user info.
			if ( targetpage == null || targetpage.length( ) == 0 )
			{
				String forwardPage = StaticFuncs.isAJC() ? "ajcLogin" : "success";
				uinfo.setProperty( "fromLogin", "true" );
				forward = this.createForwardFromDashboard( reqbean,
						mapping,
						forwardPage,
						fragment );
			}
			else if ( targetpage.indexOf( "getfolderitems.do" ) >= 0 )
			{
				String forwardPage = StaticFuncs.isAJC() ? "ajcLogin" : "success";
				String tmpTarget = targetpage.replace( '?', '&' );
				int slash = tmpTarget.indexOf( "&" );
				if ( slash != -1 )
				{
					// Passes the query string on as the fragment: "getfolderitems.do?folder=/x"
					// gives "folder=/x&fromLogin=false".
					fragment += tmpTarget.substring( slash + 1, tmpTarget.length( ) );
				}
				forward = this.createForwardFromDashboard( reqbean,
						mapping,
						forwardPage,
						fragment + "&fromLogin=false" );
			}
			else
			{
				forward = forwardToTargetUrl( targetpage
				, uinfo
				, request
				, mapping );
			}
			reqbean.release();		
			return forward;
					
		}

		StaticFuncs.dbgln( "AcLoginAction: Authenticate() failed" );

		setErrorMessage( request, msgitem );

		msgitem.setStayInThisPage( true );

		loadSystemName( request, reqbean );

		pform.setPassword( "" );

		reqbean.release();		
		return mapping.findForward( "loginform" );

	}

	/**
	 * Redirect to target url
	 *
	 * @param targetUrl - the url to be redirected
	 * @param userInfoBean - the UserInfoBean object
	 * @param request - the HttpServletRequest object
	 * @param mapping - the ActionMapping object
	 * @return the ActionForward
	 */
	private ActionForward forwardToTargetUrl( String targetUrl
			, UserInfoBean userInfoBean
			, HttpServletRequest request
			, ActionMapping mapping)
	{
		// Builds the final URL as the target's base path plus the common configuration parameters
		// plus "&__newWindow=false", stores it as the "targeturl" request attribute and returns
		// the "goto" forward.
		StringBuffer buf = null;
		StringBuffer cb = Utility.getCommonConfigureParam( userInfoBean );

		String basePath = StaticFuncs.appendRequiredDataToBasePath(targetUrl);
		buf = new StringBuffer( basePath );
		buf.append( cb );
		buf.append( "&" );
		buf.append( "__newWindow" );
		buf.append( "=false" );
		StaticFuncs.dbgln( "URL is redirected to following page after login = "
				+ buf.toString( ) );
		request.setAttribute( "targeturl", buf.toString( ) );		
		return mapping.findForward( "goto" );
	}

	/**
	 * Looks up the system name through the volumes adapter and stores it on the user info and in
	 * the session. Workgroup repositories skip the call. The returned volume is an empty string on
	 * every path.
	 */
	private String loadSystemName( HttpServletRequest request, AcRequestHandlerBean reqInfo )
	{		
		UserInfoBean uinfo = reqInfo.getUserInfoBeanFromSession( );
		assert( uinfo != null );

		String repository = uinfo.getRepositoryType( );
		
		/* Don't call API getSystemInfo if Workgroup
		 */
		if (repository != null && repository.equalsIgnoreCase("Workgroup"))
		{
			return "";
		}
		
		String volume = "";
		int tryCount = 0;

		AcGetVolumesAdapter adapter = new AcGetVolumesAdapter();
		adapter.setParameterHandler(reqInfo);
			

		GetSystemInfoResponse schemaObj = null;
		// The adapter is tried at most twice: a null first result makes tryCount 1, which is below
		// 2, so it retries; a second null makes it 2 and the loop stops.
		do
		{
			schemaObj = ( GetSystemInfoResponse ) adapter.execute( );

		} while ( ( ++tryCount < 2 ) && ( schemaObj == null ) );

		// A failed getSystemInfo call is ignored and login proceeds
		if ( schemaObj != null )
		{
			// Setting a request attribute to null has the same effect as removing it.
			request.setAttribute( "VolumeList", null );

			String systemname = schemaObj.getSystemName( );
			uinfo.setSystemname( systemname );
			request.getSession( ).setAttribute( "systemname", systemname );
		}
		return volume;
	}

	
}
