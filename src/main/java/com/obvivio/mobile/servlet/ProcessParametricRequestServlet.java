package com.obvivio.mobile.servlet;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileMD5;
import com.obvivio.mobile.util.ActuateMobileSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;
import org.xml.sax.SAXException;

/*
 * Process either the Rapid or Interactive Viewing output Servlet Targets
 */
public class ProcessParametricRequestServlet extends MobileServlet {

	private static final long serialVersionUID = 4370034980683745961L;
	
	private static final String sRptDesignRoot = "%sexecutereport.do?__executablename=%s&invokesubmit=true";
	private static final String sRptDocRoot = "%siv?__report=%s";
	
	private String buildContentURL( String user, String password, String volume, Subscription subscription)
	throws ParserConfigurationException, SAXException, IOException {

		Logger logger = Logger.getLogger("com.obvivio.mobile");
		
		/* Get the base URL for the Actuate Application.  This will be different if we're
		 * running in the cloud or the properties file has been configured
		 */
	    ActuateMobileSettings.getActuateMobileSettings();
	    String baseUrl = appBaseUrl.endsWith("/")? 
	    							appBaseUrl:
	    							appBaseUrl.concat("/");
	    
	    /* If we're logged in and have an initialized Subscription Manager */
	    if( subscription != null) {
	    	
	    	/* Determine if we're executing a DesignReport or Linked Document */
	    	String rptLinkVal;
	    	if( subscription.getTargetRpt().matches("(?i).*\\.rptdesign"))
	        	rptLinkVal = String.format( sRptDesignRoot,
	        							baseUrl,
	        							URLEncoder.encode( subscription.getQualifiedTarget(), "UTF-8"));
	        else
	        	rptLinkVal = String.format( sRptDocRoot,
	        							baseUrl,
	        							URLEncoder.encode( subscription.getQualifiedTarget(), "UTF-8"));

	    
	    	/* Start generating the URL for the content */
			StringBuilder sb = new StringBuilder( rptLinkVal);
			sb.append( String.format( "&__vp=%s&repositoryType=Enterprise&__format=html", 
	    								URLEncoder.encode( volume, "UTF-8")));
	    	
	    	/* The mobilization may have an existing bookmark, doesn't apply to dashboards */
	    	if( subscription.getBookmark().length() > 0)
	    		sb.append( String.format( "&__bookmark=%s", 
	    								URLEncoder.encode( subscription.getBookmark(), "UTF-8")));
	    	
	    	/* Append any parameters defined for the mobilized report/dashboard */
	    	if( subscription.getParams() != null) {
	    		Set<String> sKeys = subscription.getParams().keySet();
	    		for( String sKey : sKeys) {
	    			String sValue = subscription.getParams().get( sKey);
	    			if( !sKey.equalsIgnoreCase("password") &&
	    					 !sKey.equalsIgnoreCase("vol") &&
	    					 !sKey.equalsIgnoreCase("profile") &&
	    					 !sKey.equalsIgnoreCase("user"))
	    				sb.append( String.format( "&%s=%s", 
	    											URLEncoder.encode( sKey, "UTF-8"),
	    											URLEncoder.encode( sValue, "UTF-8")));
	    		}
	    	}
	    	
	    	logger.log( Level.INFO, "Content URL:  " + sb.toString());
			return sb.toString();
	    }
	    else {
	    	return getServletContext().getInitParameter( "ErrHandler");
	    }
	}
	
	
   /**
     * Servlet implementation. Support for GET
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {

    	doPost( req, resp);
    }
	
    
    /**
     * doPost support for the Parametric Request Servlet
     */
    @SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {

    	
    	/* Process headers and login */
    	handleRequest( req, resp);

    	ActuateMobileSettings ams = ActuateMobileSettings.getActuateMobileSettings();
    	Logger logger = Logger.getLogger( "com.obvivio.mobile");
    	
    	SubscriptionManager subMgr;
    	Subscription sub = null;
    	boolean bInitialized = true;

    	String bookmark = "";
    	String subID = "";
    	
    	boolean bSaveChanges = false;
    	HashMap<String, String> params = null;
    	
    	String paramName = null;
    	
    	/* Look for all the parameters, some of which get set on the subscription object */
    	Enumeration<String> pNames = req.getParameterNames();
    	while( pNames.hasMoreElements()) {
    		
    		paramName = pNames.nextElement();
    		
    		/* subID required parameter, used as input to get the subscription, used to identify the report/dash
    		 * in the subscribed content system view, used to save changes on the subscription */
    		if( paramName.equalsIgnoreCase("subID")) {
    			subID = req.getParameter( paramName);
    		}
    		else if( paramName.equalsIgnoreCase("bookmark")) {
    			
    			/* bookmark is an optional parameter, will override bookmark defined on subscription */
    			bookmark = req.getParameter( paramName);
    		}
    		else if( paramName.equalsIgnoreCase("save")) {
    			
    			/* 'Save Changes' checkbox on parametric input page, used to save bookmark and/or parameterDefinition */
    			String save = req.getParameter( paramName);
    			logger.log( Level.INFO, "Save Changes: ".concat( save));
    			
    			/* If the request contains 'save' parameter, and parameter value is accepted as checked */
    			bSaveChanges = save != null && 
    						   save.equalsIgnoreCase("on");
    		}
    		else {
    			/* Not one of the reserved parameter value pairs, so stick it in the HashMap */
    			if( params == null)
    				params = new HashMap<String, String>();
    			
    			params.put( paramName, req.getParameter( paramName));
    		}
    	}
    	
		try {
			
			if( bInitialized) {
				
			    /* Initialize the Subscription Manager */
		    	subMgr = new SubscriptionManager( sUserID, sPassword, sTargetVol, sServerUrl, requestScheme);
		    	sub = subMgr.getSubscription( subID, req.getContextPath());
	
		    	/* If the mobilization was retrieved and its parameter definition or bookmark was updated */
		    	if( sub != null) {
			    	if( !bookmark.equals( "")) {
			    		sub.setBookmark(bookmark);
			    	}
			    	
			    	if( params != null) {
			    			sub.setParams(params);
			    	}
				}
				else
					bInitialized = false;
		    	
		    	/* If we're still initialized and we're saving changes, need to delete and re-add the subscription */
		    	if( bInitialized && bSaveChanges) {
			    	try {
			    		
						if( sub != null) {
							logger.log( Level.INFO, "Saving subscription changes for Sub ID ".concat( sub.getSubID()));
							
							/* Now, overwrite with the updated parameterValue: the old one is removed
							 * without saving, so the one save of the re-add writes both, and a failed
							 * re-add leaves the saved subscription as it was *
							 */
							boolean bSuccess = subMgr.DeleteSubscription( subID, "", false, Locale.getDefault());
	    					if( bSuccess) {
	    						bSuccess = subMgr.AddMobilization( sub);
	    					}
	    					else {
	    						logger.log( Level.INFO, "Failed to update subscription details, changes to subscription " + subID + " not saved");
	    					}
	    					
	    					if( !bSuccess)
	    						logger.log( Level.INFO, "Failed to update subscription details, changes to subscription " + subID + " not saved");
						}
						else {
							logger.log( Level.INFO, "Could not locate subscription details, changes to subscription " + subID + " not saved");
						}
			    	}
			    	catch( Exception e) {
			    		logger.log( Level.SEVERE, "Failed to get a Subscription Manager", e);
			    	}
		    	}
		    	
		    	/* Check deployment mode to see if we need to add a cookie to the response */
		    	if( ams.isCloudBased()) {
		    		logger.log( Level.INFO, "Adding BirtEx cookie");
		        	
		    		/* If we're running in the cloud, Add the BEUser cookie (required by ViewOnly) */
					javax.servlet.http.Cookie bCookie = GenCookie( sUserID, sPassword);
					resp.addCookie( bCookie);
		    	}
		    	
				String contentURL = buildContentURL( sUserID, sPassword, sTargetVol, sub);
	    		
	    		/* Dispatch the request */
	    		resp.setContentType("text/html");
				logger.log( Level.INFO, "Internal Content URL:  " + contentURL);
				logger.log( Level.INFO, "Sending a redirect for report execution");

				renderPost( contentURL, resp, sUserID, sPassword);
			}
    		else {
    			resp.setContentType("text/html");
    			resp.getOutputStream().print( "Error retrieving requested content, please try again later");
    		}
		}
		catch (IOException ioe) {
			logger.log( Level.SEVERE, "Caught an I/O exception getting the Mobile Content", ioe);
			
    		resp.setContentType("text/html");
    		resp.getOutputStream().print( "Error retrieving requested content, please try again later");
		}
		catch (Exception e) {
			logger.log( Level.SEVERE, "Caught an Exception getting the Mobile Content", e);
			
    		resp.setContentType("text/html");
    		resp.getOutputStream().print( "Error retrieving requested content, please try again later");
		}
    }



    /**
     * @param surl
     * @param resp
     * @param userID
     * @param pw
     * @throws IOException
     */
    private void renderPost( String surl, HttpServletResponse resp, String userID, String pw)
    throws IOException {
    	
    	Logger logger = Logger.getLogger( "com.obvivio.mobile");

        HttpClient client = new HttpClient();
        PostMethod post = new PostMethod( surl);
        post.addParameter( "userid", userID);
        post.addParameter( "password", pw);
        
        try {
        	int status = client.executeMethod( post);

        	logger.log( Level.INFO, "Get Content Response status code: " + String.valueOf( status));

        	HttpState cState = client.getState();
        	Cookie[] cookies = cState.getCookies();
        	if( cookies.length == 0)
            	logger.log( Level.INFO, "No Cookies");
        	else {
        		int numOfseconds;
        		for( Cookie c : cookies) {
        			
        			try {
        				Calendar cExpDate = Calendar.getInstance();
        				cExpDate.setTime( c.getExpiryDate());
        				Calendar cExpNow = Calendar.getInstance();
        				cExpNow.setTime( new Date());
        				
        				/* If the cookie has an expiration date, in seconds the cookie will work */
        				long diffInMilli = cExpDate.getTimeInMillis() - cExpNow.getTimeInMillis();
        				numOfseconds = (int) (diffInMilli / 1000);
        			}
        			catch( NullPointerException npe) {
        				/* No expiration date, so make it a session cookie */
        				numOfseconds = -1;
        			}
            		
        			/* Copy each of the cookies from the HttpClient to the resposne object */
        			javax.servlet.http.Cookie cpc = new javax.servlet.http.Cookie( c.getName(), c.getValue());
            		cpc.setPath( c.getPath());
            		cpc.setDomain( c.getDomain());
            		cpc.setMaxAge( numOfseconds);
            		
            		/* Copy cookie to the HTTP Response */
            		resp.addCookie( cpc);
        		}
        	}
        	
        	/* Copy headers from the POST Method to the response object */
        	Header[] headers = post.getResponseHeaders();
        	if( headers != null && headers.length > 0)
        		for( int i = 0; i < headers.length; i++)
        			if( !"Location".equalsIgnoreCase( headers[i].getName()))
        				resp.addHeader( headers[i].getName(), headers[i].getValue());
        	
        	/* Finally, send the redirect, or pass the returned content through */
        	Header location = post.getResponseHeader( "Location");
        	if( location != null) {
        		String cUrl = location.getValue();
        		resp.sendRedirect( cUrl);
        	}
        	else {
        		resp.setStatus( status);
        		byte[] body = post.getResponseBody();
        		if( body != null)
        			resp.getOutputStream().write( body);
        	}
        }
        finally {
        	post.releaseConnection();
        }
    }
	
    
	/**
	 * @param user
	 * @param password
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private javax.servlet.http.Cookie GenCookie( String user, String password)
	throws UnsupportedEncodingException {

		ActuateMobileSettings ams = ActuateMobileSettings.getActuateMobileSettings();
		
		/* Create the Cookie value according to the documention for BEUser */
		StringBuilder sb = new StringBuilder( "Email=");
		sb.append( user.toLowerCase());
		sb.append( "&SecurityKey=");
		sb.append( ActuateMobileMD5.createMD5( user.toLowerCase().concat( password)));

		/* If we have a cookie name defined, set the name to it, BEUser otherwise */
		javax.servlet.http.Cookie bCookie = new javax.servlet.http.Cookie(  ams.getCloudCookieName().length() > 0? 
				ams.getCloudCookieName(): "BEUser", 
				URLEncoder.encode( sb.toString(), "UTF-8"));
		
		/* The cookie expires after one day */
		bCookie.setMaxAge( 60*60*24);

		/* All cookies are accessible wherever the server points */
		bCookie.setPath( "/");

		/* If we have a cookie domain defined, use it, otherwise BirtOnDemand */
		bCookie.setDomain( ams.getCloudHost().length() > 0?
				ams.getCloudHost():
				".birtondemand.com");

		/* The cookie is only sent over secure connections */
		bCookie.setSecure( true);
		
		return bCookie;
	}
}
