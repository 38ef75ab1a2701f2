package com.obvivio.mobile.servlet;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileMD5;
import com.obvivio.mobile.util.ActuateMobileSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ProcessParametricRequestStubServlet extends MobileServlet {

	private static final long serialVersionUID = 4370034980683745961L;
	
	private static final String sRptDesignRoot = "%sexecutereport.do?__executablename=%s&invokeSubmit=true";
	private static final String sRptDocRoot = "%siv?__report=%s";
	
	private String buildContentURL( String user, String password, String volume, String format, Subscription subscription)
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
			sb.append( String.format( "&repositoryType=Enterprise"));
	    	
			/* Set the response format */
			if( format.equalsIgnoreCase("pdf"))
				sb.append( String.format("&__format=pdf"));
			else
				sb.append("&__format=html");
			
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
	    					 !sKey.equalsIgnoreCase("user")) {

	    				/* Convert the vol parameter to __vp for this execution */
		    			if( sKey.equalsIgnoreCase("vol"))
		    				sb.append( String.format( "&%s=%s", 
				    								URLEncoder.encode( "__vp", "UTF-8"),
				    								URLEncoder.encode( sValue, "UTF-8")));
		    			else
		    				sb.append( String.format( "&%s=%s", 
												URLEncoder.encode( sKey, "UTF-8"),
												URLEncoder.encode( sValue, "UTF-8")));
	    			}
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
    	String respFormat = "";
    	boolean bSaveChanges = false;
    	HashMap<String, String> params = null;
    	
    	String paramName = null;
    	
    	/* Look for all the parameters, some of which get set on the subscription object */
    	Enumeration<String> pNames = req.getParameterNames();
    	while( pNames.hasMoreElements()) {
    		
    		paramName = pNames.nextElement();

    		if( paramName.equalsIgnoreCase("respFormat")) {
    			String fmt = req.getParameter( paramName);
    			if( fmt.equalsIgnoreCase("pdf"))
    				respFormat = "pdf";
    			else
    				respFormat = "html";
    		}
    		
    		/* subID required parameter, used as input to get the subscription, used to identify the report/dash
    		 * in the subscribed content system view, used to save changes on the subscription */
    		else if( paramName.equalsIgnoreCase("subID")) {
    			subID = req.getParameter( paramName);
    		}
    		else if( paramName.equalsIgnoreCase("bookmark")) {
    			
    			/* bookmark is an optional parameter, will override bookmark defined on subscription */
    			bookmark = req.getParameter( paramName);
    		}
    		else if( paramName.equalsIgnoreCase("save")) {
    			
    			/* 'Save Changes' checkbox on parametric input page, used to save bookmark and/or parameter definition */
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
			    	
			    	if( params != null && sub.getParams() != null) {
			    			sub.getParams().putAll(params);
			    	}
			    	else if( params != null) {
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
					Cookie bCookie = GenCookie( sUserID, sPassword);
					resp.addCookie( bCookie);
		    	}
		    	
				/* Generate the content URL based on what got passed into the servlet */
				String contentURL = buildContentURL( sUserID, sPassword, sTargetVol, respFormat, sub);
	    		
	    		/* Dispatch the request */
	    		resp.setContentType("text/html");
				logger.log( Level.INFO, "Internal Content URL:  " + contentURL);
				logger.log( Level.INFO, "Sending a redirect for report execution");

				resp.sendRedirect( contentURL);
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
	 * @param user
	 * @param password
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private Cookie GenCookie( String user, String password)
	throws UnsupportedEncodingException {

		ActuateMobileSettings ams = ActuateMobileSettings.getActuateMobileSettings();
		
		/* Create the Cookie value according to the documention for BEUser */
		StringBuilder sb = new StringBuilder( "Email=");
		sb.append( user.toLowerCase());
		sb.append( "&SecurityKey=");
		sb.append( ActuateMobileMD5.createMD5( user.toLowerCase().concat( password)));

		/* If we have a cookie name defined, set the name to it, BEUser otherwise */
		Cookie bCookie = new Cookie(  ams.getCloudCookieName().length() > 0? 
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
