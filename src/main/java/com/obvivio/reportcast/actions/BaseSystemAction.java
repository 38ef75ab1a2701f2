package com.obvivio.reportcast.actions;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.idapiadapter.BaseSystemAdapter;
import com.obvivio.reportcast.idapiadapter.SystemLoginAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.SystemLoginResponse;

import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;

public class BaseSystemAction extends Action
{
    private  static transient Logger logger=Logger.getLogger( BaseSystemAction.class.getName() );

    public static final String ERRORMESSAGE_KEY = "__ERROR__MESSAGE";

    /**
     * Common operations for every request:
     * 1. login to the server
     * 2. update session/cookie data such as locale, timezone.
     * 3. set the browser cache response header
     * NOTE: this does NOT raise any error
     *
     * @param rh
     * @param response
     * @return returns forward key, or null when authentication succeeded
     */
    protected String commonActionOperations( AcRequestHandlerBean rh, HttpServletResponse response )
	{
        String forwardName = null;

        HttpServletRequest request=rh.getRequest();

        // check for user authentication
        MessageItem errorObj = authenticate( rh, false );
        if ( errorObj != null )
        {
        	saveOriginalURLOnSession( request );
            forwardName = "systemlogin";
            logger.warning( "BaseSystemAction class - Authenticate() failed / Session expired" );
        }

        // update session, cookie, etc.
        updateCommonSessionCookieData( rh, response );

        // set request handler bean on request object
        request.setAttribute( "requesthandlerbean",rh );

        StaticFuncs.setBrowserCacheResponseHeader( response, true );
        return ( forwardName );
    }

    public void dbg( String msg )
    {
        String className = this.getClass().getName();
        
        int idx = className.lastIndexOf( '.' );
        if ( -1 < idx )
            className = className.substring( idx + 1 );
        
        System.out.println( className + "\t" + msg );
    }
    
    /**
     * initialize system level adapter
     */
    protected void initSystemAdapter( BaseSystemAdapter adapter, AcRequestHandlerBean rh )
    {
        HttpSession session = null;
        String authID = null;
        AcLocale lObj = null;
        
        adapter.setParameterHandler( rh );
        
        session = rh.getRequest().getSession();
        lObj = (AcLocale) StaticFuncs.getAttribute( session, "locale" );
        if ( lObj != null )
			adapter.setLocale( lObj );

        //set authId from session 
        authID = (String) StaticFuncs.getAttribute( session, "authID" );
        if ( authID != null )
			adapter.setAuthID( authID );
    }
    
    protected MessageItem authenticate( AcRequestHandlerBean rh, boolean bypassAuth )
    {
        MessageItem errorObj = null;
        boolean isLoginRequired = false;
        String volumeProfile = null;
        
        volumeProfile = VolumeProfileManager.getVolumeProfileName( rh );

        errorObj = new MessageItem();
        errorObj.setKey( "ERROR_LOGIN_REQUIRED" );

        String password = rh.getSystemAdminParameter( "password",null );

        String serverURL = rh.getSystemAdminParameter( "serverURL", "" );
        String daemonURL = rh.getSystemAdminParameter( "daemonURL", "" );
        String eSrvLogout = rh.getSystemAdminParameter( "forceLogin", "" );

        HttpSession session = rh.getRequest().getSession();

        // Always rely on the user map before any password that comes from the form.
        UserMap umap = null;

        if ( ( eSrvLogout.equalsIgnoreCase( "true" ) == true ) || ( bypassAuth == true ) ||
                rh.isLoginRequired( volumeProfile ) == true )
            isLoginRequired = true;
        else
        {
            if ( password != null && serverURL != null && daemonURL != null )
                umap = Utility.getSystemAdminUserMap( password,serverURL,daemonURL,bypassAuth );

            // Check for user map for authentication
            if ( umap != null && umap.getAuthID() != null )
            {
                // update user map
                updateSessionFromUserMap( umap, session );

                // update current volume profile to usermap
                umap.setVolumeProfile( volumeProfile );
            }
            else
                isLoginRequired = true;
        }

        if ( isLoginRequired == true )
        {
            if ( serverURL.equals( "" ) )
            {
                StaticFuncs.dbgln( "Authentication() failed -  Empty serverURL name" );
                return ( errorObj );
            }

            return ( login( rh, password, serverURL, daemonURL, bypassAuth, volumeProfile ) );
        }

        return ( null );
    }

    private MessageItem login( AcRequestHandlerBean rh, String password, String serverURL, String daemonURL,
    					boolean rehandshakeFlag, String volumeProfile )
    {
        MessageItem errorObj = null;
        SystemLoginResponse response = null;
		SystemLoginAdapter adapter = null;

        if ( password == null )
            password = "";

        adapter = new SystemLoginAdapter();
        initSystemAdapter( adapter, rh );
        
        adapter.setPassword( password );

        response = (SystemLoginResponse) adapter.execute();

        if ( response == null )
        {
         	errorObj = adapter.getErrorObj();
         	dbgLogAuthFailed( rh, serverURL, daemonURL );
         	return ( errorObj );
        }
         
		UserMap umap = Utility.getSystemAdminUserMap( password,serverURL,daemonURL,false );
		
		if ( umap == null )
			umap = new UserMap();
		
		umap.setAuthID( response.getAuthId() );
		umap.setPassword( password );
		umap.setServerURL( serverURL );
		umap.setDaemonURL( daemonURL );
		umap.setVolumeProfile( volumeProfile );

		HttpSession session = rh.getRequest().getSession();
		Utility.addSystemAdminUserMap( umap );	// Register the UserMap which contains the authId etc.

		// update user map
		updateSessionFromUserMap( umap, session );

		// reset session timeout
        if ( session != null )
            session.setMaxInactiveInterval( (int)Utility.getLoginTimeout() );

        return ( null );
    }

    protected void updateCommonSessionCookieData( AcRequestHandlerBean rh, HttpServletResponse response )
	{
        HttpServletRequest request = rh.getRequest();
		HttpSession session = request.getSession();

		// locale from parameter has a high priority
		String locName = rh.getParameterFromHttpRequest( "locale", null );
		String tzId = rh.getParameterFromHttpRequest( "timezone", null );

		// get locale bean from param or session
		AcLocale lObj = getLocaleObj( locName, session );
		
		// set locale bean to session
		StaticFuncs.setAttribute( session, "locale", lObj );
		
		AcTimeZone tzone = getTimeZoneObj( tzId, session );
    	// set timezone id to session
    	StaticFuncs.setAttribute( session, "timezone", tzone );

		// create cookie for locale and timezone
		CookieHandlerBean chb1 = (CookieHandlerBean) session.getAttribute( "cookieBean" );
		if ( chb1 != null && chb1.isExist( "ac_pas_locale_timezone" ) == false )
		{
			CookieHandlerBean.createCookie( request,response, "ac_pas_locale_timezone",
									lObj.toString() + "|" + tzone.getID(), 100000 ); 
		}
    }

    /**
     * maps the error to a forward: login errors go to the system login page, all others to the error page.
     */
    protected String handleError( HttpServletRequest request, MessageItem errorObj )
    {
        String forward = "";
        
        if (errorObj.getKey().equals("6001") || errorObj.getKey().equals("8021")) {
        	forward = "systemlogin";
        	saveOriginalURLOnSession( request );
        } else
        	forward = "error";
        
        saveErrorObject( request, errorObj );
        return forward;
    }

	/**
	 * save error object to request object as attribute
	 */
	protected void saveErrorObject( HttpServletRequest request, MessageItem errorObj )
	{
		request.setAttribute( ERRORMESSAGE_KEY, errorObj );
	}


   /**
	 * save request uri on session
	 *
	 */
	protected void saveOriginalURLOnSession( HttpServletRequest request )
	{
		ParamHandlerBean phb = new ParamHandlerBean();
		phb.setRequest( request );
		Vector remv = new Vector();
		remv.addElement("loadtab");
		StringBuffer urlBuffer = new StringBuffer( request.getRequestURI() );
		urlBuffer.append( phb.createQueryString( remv ) );
		request.getSession().setAttribute( "targeturl",urlBuffer.toString() );
	}

    /**
     *
     * @param rh
     * @param serverURL
     * @param daemonURL
     */
    public void dbgLogAuthFailed(AcRequestHandlerBean rh, String serverURL, String daemonURL )
    {
        StringBuffer originalURL = new StringBuffer( rh.getRequest().getRequestURI() );

        if ( rh.getRequest().getQueryString() != null )
            originalURL.append( "?" ).append( rh.getRequest().getQueryString() );

        StaticFuncs.dbgln( "Login Operation Failed: serverURL="+serverURL+", daemonURL="+
                                   daemonURL);
    }
    
    public static AcLocale getLocaleObj( String locName, HttpSession session )
    {
		AcLocale lObj = null;
		LocaleManager lm = LocaleManager.instance();
		
		if ( locName != null )
		{
			if ( lm.isLocaleCached( locName ) == false )
				lObj = lm.getDefaultLocale();
			else
                lObj = lm.getLocale( locName );
		}
		else
		{
			// get the locale from session
			lObj = (AcLocale) StaticFuncs.getAttribute( session, "locale" );
			if ( lObj == null )
			{
				// now, try to get from cookie
				CookieHandlerBean chb1 = (CookieHandlerBean)session.getAttribute( "cookieBean" );
				if (chb1 != null)
					lObj = chb1.getLocale();
				if (lObj == null) //cookie
					lObj = lm.getDefaultLocale();
			}
		}
    	return ( lObj );
    }
    
    public static AcTimeZone getTimeZoneObj( String tzId, HttpSession session )
    {
    	AcTimeZone tzone = null;
    	TimeZoneManager tzm = TimeZoneManager.instance();
    	
    	if ( tzId != null )
    	{
			// get the timezone from the id given in the request
    		tzone = tzm.getTimeZone( tzId.trim() );
	    	if ( tzone == null ) 
	    		tzone = tzm.getDefaultTimeZone();
    	}
    	else
    	{
			// get the timezone from session
			tzone = (AcTimeZone) StaticFuncs.getAttribute( session, "timezone" );
			if ( tzone == null ) 
			{
				// now, try to get from cookie
				CookieHandlerBean chb1 = (CookieHandlerBean)session.getAttribute( "cookieBean" );
				if (chb1 != null)
					tzone = chb1.getTimeZone();
				if (tzone == null) //cookie
					tzone = tzm.getDefaultTimeZone();
			}
    	}
    	
    	return ( tzone );
    }

    /**
     * updates session with value in user map
     *
     * @param umap
     * @param session
     */
    public void updateSessionFromUserMap( UserMap umap, HttpSession session )
    {
        String authId = umap.getAuthID();
        String daemonURL = umap.getDaemonURL();
        String eServer = umap.getServerURL();
        String password = umap.getPassword();

        StaticFuncs.setAttribute( session, "authID", authId );
        StaticFuncs.setAttribute( session, "serverURL", eServer );
        StaticFuncs.setAttribute( session, "daemonURL", daemonURL );
        StaticFuncs.setAttribute( session, "password", password );
    }
}
