package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base Struts action holding shared skin, authentication, redirect and forward handling.
 */
public class AcBaseAction extends Action
{
 	private static transient Logger logger = Logger.getLogger(AcBaseAction.class.getName());	
	
	/**
	 * Key for breadcrumbs.
	 */
	public static final String BREADCRUMBS_KEY = "breadcrumbs";
	
	/**
	 * Key for errorMessage Bean.
	 */
	public static final String ERRORMESSAGE_KEY = "__ERROR__MESSAGE" ;
	
	/**
	 * Constant for returned value.
	 */
	public static final String SUCCESS   = "success";		

	public String checkSkinAccess(AcRequestHandlerBean acRequestHandlerBean)
	{
		// A non-null message means skin access is denied; its target is resolved and "skinerror"
		// returned.
		MessageItem msgItem = SkinManagerEx.getInstance(acRequestHandlerBean.getRequest() ).validateSkinAccess();
		if (msgItem != null)
		{
			resolveMessageTarget(acRequestHandlerBean.getRequest(), msgItem);
			return "skinerror";
		}
		return null;
	}
	
	
	/**
	 * Only do things which are common to all Actions, i.e. skin access check and authentication.
	 * 
	 * @return The forward name on failure, or null to continue
	 */
	public String commonActionOperations( AcRequestHandlerBean acRequestHandlerBean, HttpServletResponse response )
	{
		HttpServletRequest req = acRequestHandlerBean.getRequest( );
		
		String ret = checkSkinAccess(acRequestHandlerBean);
		if (ret != null) return ret;
		
		LoginHandler lh = new LoginHandler();
		MessageItem errorMsgItem = lh.authenticate(acRequestHandlerBean, false);
		
		UserInfoBean userBean = acRequestHandlerBean.getUserInfoBeanFromSession();			
		
		String status = null;
		
		if (errorMsgItem != null)
		{ // Login failed	
			// Redirection to the landing page is the default; "__tredirect=false" asks for an
			// inline failure reply instead.
			boolean _redirect = Boolean.valueOf( acRequestHandlerBean.getGenericParameter( "__tredirect", "true" ) );

			if ( _redirect )
			{
				status = "landing"; 
				// The requested URL is saved so it can be resumed after login.
				Utility.saveOriginalURL( req );
				
				String dbgmsg = "AcBaseAction class - Authenticate() failed / Session expired. errorKey=" 
					+ errorMsgItem.getKey( );
				
				logger.warning(dbgmsg); 
				return status;
			}
			else
			{
				// Just send back a message to show the message. The actions need to process gracefully.
				Utility.printInfo2Response( null, response, "Session expired", "failed" );
				// Returns a non-null status because the reply is already written, so callers stop
				// instead of continuing.
				return "failed";
			}
		}
		else
		{
			// Permission failure sets status "error" but still goes on to refresh the cookie,
			// headers and locale below.
			if ( !hasRequiredFeature( userBean ) )
			{				
				MessageItem msgItem = new MessageItem( "errors.functionality.permissiondenied" );
				msgItem.addArgument( getRequiredFeature( ) );
				req.setAttribute( ERRORMESSAGE_KEY, msgItem );
				status = "error";

				String dbgmsg = "does not have required feature"; 
				logger.warning(dbgmsg);
			}
		}
		
		// update the request session key with any changes we made
		lh.commonUpdatesRequestSessionCookieObj( acRequestHandlerBean, response, true);
		
		req.setAttribute("requestURI",req.getRequestURI());				
		// Expires of 0 marks the response as already stale so it is not reused from cache.
		StaticFuncs.setBrowserCacheResponseHeader ( response, true);
		
		// Don't cache all traffic
		response.setDateHeader( "Expires", 0 );
		
		// Relies on a session user bean after successful authentication; a null bean would throw
		// here.
		CookieHandlerBean.saveLocaleAndTimezone(req, response, 
				userBean.getAcLocale(), userBean.getTimezone());
		
		return status;
	}

	/**
	 * Returns indication whether the user has a required feature set.
	 * Derived classes by default return true.
	 * 
	 * @param bean user bean
	 * @return true if the user has a required feature set, otherwise false.
	 */
	public boolean hasRequiredFeature(UserInfoBean bean)
	{
		return true;
	}
	
	/**
	 * Returns Required feature.
	 * Derived classes should override to provide a correct feature set.
	 * Returns null by default.
	 * 
	 * @return required feature set
	 */
	public String getRequiredFeature()
	{
		return null;
	}
	
	public String resolveMessageTarget( HttpServletRequest req, MessageItem msgItem )
	{
		String target = "";
		String msgItemKey = msgItem.getKey();
		// Key "6001" sends the user to login and saves the URL for return; any other key goes to
		// the error page.
		if (msgItemKey.equals( "6001" ))
		{
			target = "login";
			Utility.saveOriginalURL( req );
		}
		else
		{
			target = "error";
		}
		setErrorMessage( req, msgItem );
		
		return target;
	}
	
	public ActionForward createErrorForward( HttpServletRequest req, String path, ActionMapping mapping, MessageItem msg,boolean isPortlet )
	{
		setErrorMessage( req, msg );
		ActionForward forward=null;
		if (path == null)
		{
			path = mapping.getInput( );
		}
		
		if( isPortlet )
		{
			forward = mapping.findForward( "errorportlet" );
			if (forward != null)
			{
				path= forward.getPath( );
			}
		}
		
		// A new forward is always built from the path, so the portlet forward's other settings are
		// dropped.
		forward = new ActionForward( path );	
		return forward;
	}

	public void setErrorMessage( HttpServletRequest req, MessageItem msgItem )
	{
		req.setAttribute( ERRORMESSAGE_KEY, msgItem );
	}

	/**
	 * Extract redirect_field as determine target url during authentication. If redirect_field is null, return null. This
	 * is for actions use redirect=
	 * 
	 * @param acReqHandlerBean
	 * @return the redirect target url
	 */
	public String getRedirectTarget( AcRequestHandlerBean acReqHandlerBean )
	{
		return handleRedirect( acReqHandlerBean, true );
	}
	
   	/**
	 * get target url where Actions need to redirect into after successfully running in this Action. ( need to be
	 * consistent with struts-config settings === redirect__field= on struts-config. 
	 * 
	 * @return redirect_field as determine target url after successful operation.
	 */
	public String handleRedirect(AcRequestHandlerBean acRequestHandlerBean, boolean forward)
	{
		String targetUrl = getRedirectParameter( acRequestHandlerBean );
		setRedirectAttributes(acRequestHandlerBean.getRequest(),targetUrl,forward, false);
		return targetUrl;
	}
	
	public void setRedirectAttributes(HttpServletRequest req, String url, boolean forward, boolean newWindow)
	{
		if (url != null && url.length()>0)
		{
			req.setAttribute( "targeturl", url);
			req.setAttribute( "isforward", forward?"true":"false");
			req.setAttribute( "__newWindow", newWindow?"true":"false");
		}
	}
	
	public String getRedirectParameter(AcRequestHandlerBean acRequestHandlerBean) 
	{
		String redirect = acRequestHandlerBean.getParameter( "__redirect" );
		// "__redirect" takes precedence; "redirect" is read only when the first is missing or
		// blank.
		if ( redirect == null || redirect.trim( ).length( ) <= 0 )
		{
			redirect = acRequestHandlerBean.getParameter( "redirect" );
		}
		// A non-local target is dropped to null, while a blank value is passed through unchanged.
		if ( redirect != null && redirect.trim( ).length( ) > 0
				&& !isLocalRedirect( acRequestHandlerBean.getRequest( ), redirect ) )
		{
			return null;
		}
		return redirect;
	}

	/**
	 * Decides whether a redirect target stays on this server; relative paths count as local.
	 * Without a request, only relative paths do.
	 */
	public static boolean isLocalRedirect( HttpServletRequest req, String url )
	{
		StringBuilder sb = new StringBuilder( );
		for ( char c : url.toCharArray( ) )
		{
			// Control characters and spaces are removed before checking so they cannot hide a
			// leading "//" or a scheme.
			if ( c > ' ' )
				sb.append( c );
		}
		String u = sb.toString( );
		// A leading "//" or "\\" in any mix is a network-path reference to another host and is
		// rejected.
		if ( u.length( ) > 1 && ( u.charAt( 0 ) == '/' || u.charAt( 0 ) == '\\' )
				&& ( u.charAt( 1 ) == '/' || u.charAt( 1 ) == '\\' ) )
		{
			return false;
		}
		int colon = u.indexOf( ':' );
		if ( colon < 0 )
		{
			return true;
		}
		// A slash, '?' or '#' before the first colon means the colon is not a scheme separator, as
		// in "/a:b".
		for ( int i = 0; i < colon; i++ )
		{
			char c = u.charAt( i );
			if ( c == '/' || c == '\\' || c == '?' || c == '#' )
				return true;
		}
		try
		{
			URI uri = new URI( url.trim( ) );
			String scheme = uri.getScheme( );
			String host = uri.getHost( );
			// Absolute URLs are allowed only for http or https to the same host name as this
			// request; the port is not compared.
			return ( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) )
					&& host != null && req != null && host.equalsIgnoreCase( req.getServerName( ) );
		}
		catch ( URISyntaxException e )
		{
			return false;
		}
	}

	public void dbgLogAuthFailed( AcRequestHandlerBean artReqHandlerBean, String userid, String serverUrl, String volume )
	{
		HttpServletRequest req = artReqHandlerBean.getRequest( );
		StringBuffer url = new StringBuffer( req.getRequestURI( ) );
		if ( null != req.getQueryString( ) )
			url.append( "?" ).append( req.getQueryString( ) );

		StaticFuncs.dbgln( "Login Operation Failed: userid=" + userid + ", serverurl=" + serverUrl + ", volume=" + volume );
		StaticFuncs.dbgln( "Url= " + url.toString( ) );
	}

	public void dbg( String s )
	{
		String clzname = this.getClass( ).getName( );
		int idx = clzname.lastIndexOf( '.' );
		if ( - 1 < idx )
			clzname = clzname.substring( idx + 1 );
		System.out.println( clzname + "\t" + s );
	}
	
	/**
	 * Check to see if security manager class has value or not.
	 * @return true/false
	 */
	public boolean isSecurityManagerEnabled()
	{
		boolean retval = false;
		
		String securityManagerClassName = AcRequestHandlerBean.getSecurityManagerClassName();
		
		// Enabled when the configured class name is non-null and non-empty.
		if ( (null != securityManagerClassName) && ( 0 < securityManagerClassName.length() ) )
		{
			retval = true;	
		}

		return ( retval );
	}
		
	/**
	 * This function remove server info, such as serverurl, repositorytype from the passed URL.
	 * @param url The url string to be rewrite
	 * @return String rewrited URL
	 */
	public String rewriteUrlParams(String url, String locale, String timezone)
	{				
		// Only the text before the first '?' and the first query segment are kept; later '?'
		// sections are dropped.
		StringTokenizer st = new StringTokenizer( url, "?" );
		StringBuffer newUrl = new StringBuffer( );
		String token = "";

		if ( st.hasMoreTokens( ) )
		{
			token = st.nextToken( );
			newUrl.append( token );
	
			token = "";
		}
	
		if ( st.hasMoreTokens( ) )
		{
			String paramStr = st.nextToken( );
			newUrl.append( "?" );
	
			StringTokenizer stParam = new StringTokenizer( paramStr, "&" );
			boolean first = true;
			while ( stParam.hasMoreTokens( ) )
			{
				String tk = stParam.nextToken( );
				int i = tk.indexOf( "=" );
				if ( - 1 == i )
					i = tk.length( );
				String tkey = tk.substring( 0, i );
				// Server-identifying parameters are removed. Example: "a.do?serverurl=x&locale=en"
				// with locale "fr" gives "a.do?locale=fr".
				if ( tkey.equalsIgnoreCase( "serverurl" ) 
						|| tkey.equalsIgnoreCase( "repositorytype" )
						|| tkey.equalsIgnoreCase( "iportalid" )
						|| tkey.equalsIgnoreCase( "userid" ) || "__vp".equalsIgnoreCase(tkey))
					continue;
				
				// Locale and timezone values are replaced only when the new value is non-empty;
				// otherwise the original is kept.
				if (tkey.equalsIgnoreCase( "locale" ) && locale != null && locale.length() > 0)
				{
					tk = "locale" + "=" + StaticFuncs.encode(locale);
				}
				
				if (tkey.equalsIgnoreCase( "timezone" ) && timezone != null && timezone.length() > 0)
				{
					tk = "timezone" + "=" + StaticFuncs.encode(timezone);
				}
				
				if ( false == first )
				{
					tk = "&" + tk;
				}
				else
				{
					first = false;
				}
				
				newUrl.append( tk );
			}
			token = newUrl.toString( );
		}
	
		// Reference comparison: this is true only while token still holds the literal assigned
		// above, that is when the url has no query part.
		if ( "" == token )
			token = url;
		
		return token;
	}	
	
	/**
	 * Creates and returns Action Forward.
	 * 
	 * @param acRequestHandlerBean current AcRequestHandlerBean
	 * @param mapping Action Mapping
	 * @param forwardName path defined in struts-config
	 * @param forwardParams path params
	 */
	public ActionForward createForwardFromDashboard(AcRequestHandlerBean acRequestHandlerBean, ActionMapping mapping, 
			String forwardName, String forwardParams) 
	{		
		String strFromDashboard =  acRequestHandlerBean.getParameter("fromDashboard");
		// A missing or unparsable value counts as false.
		boolean fromDashboard = (strFromDashboard == null) ? false : Boolean.parseBoolean(strFromDashboard);
		return createForward(acRequestHandlerBean, mapping, forwardName, forwardParams, fromDashboard);
	}
	
	/**
	 * Creates and returns Action Forward.
	 * 
	 * @param acRequestHandlerBean current AcReqquestHandler
	 * @param mapping Action Mapping
	 * @param forwardName path defined in struts-config
	 * @param forwardParams path params
	 * @param isFromDashboard whether should apply the dash board's parameters or not
	 */
	
	private ActionForward createForward(AcRequestHandlerBean acRequestHandlerBean, ActionMapping mapping, 
			String forwardName, String forwardParams, boolean isFromDashboard)
			
	{
		ActionForward forward = null;
		if (forwardName!= null && forwardName.length() > 0) forward = mapping.findForward( forwardName );
		// An unknown or empty forward name falls back to the mapping's input path.
		String path = (forward == null) ? mapping.getInput( ) : forward.getPath( );
		// Without a request bean, no common parameters are added and a found forward is returned
		// as is.
		if (acRequestHandlerBean == null)
		{
			if (forward == null && path != null && path.length() > 0)
			{
				forward = new ActionForward( path );
			}
			return forward;
		}
		
		Object cmnParams = null;
	    if (isFromDashboard)
	    {
	    	cmnParams = com.obvivio.iportal.utils.Utility.getCommonParam(acRequestHandlerBean);
	    }
	    else
	    {
			cmnParams = com.obvivio.iportal.utils.Utility.getCommonConfigureParam(acRequestHandlerBean.getUserInfoBeanFromSession()).toString( );
	    }
		String urlStr = (cmnParams == null) ? null : cmnParams.toString( );
		// Common parameters go before the caller's forwardParams, each joined by
		// appendRequiredDataToBasePath.
		if ((urlStr != null) && (urlStr.length() > 0)) path = StaticFuncs.appendRequiredDataToBasePath(path) + urlStr;
		if ((forwardParams != null) && (forwardParams.length() > 0))
		{
			path = StaticFuncs.appendRequiredDataToBasePath(path) + forwardParams;
		}
		
		ActionForward rtn = new ActionForward( );
		rtn.setPath( path );
		
		// The configured redirect flag is copied only when a named forward was found.
		if (forward != null) rtn.setRedirect( forward.getRedirect( ) );
		
		return rtn;
	}
	
	/**
	 * Creates and returns Action Forward.
	 * 
	 * @param acRequestHandlerBean current AcReqquestHandlerBean
	 * @param mapping Action Mapping
	 * @param forwardName path defined in struts-config
	 * @param forwardParams path params
	 */
	public ActionForward createPortletForward(AcRequestHandlerBean acRequestHandlerBean, ActionMapping mapping,
			String forwardName, String forwardParams)
	{
		return createForward(acRequestHandlerBean, mapping, forwardName, forwardParams, true);
	}
}
