/*
 * Turns a subscription ID from a mobile request into a report-server URL and delivers that report
 * as PDF or HTML. doPost reads the request parameters, and buildContentPost looks up the
 * subscription and builds both the report URL and the login URL. doPost then chooses renderGet,
 * renderPost or renderDesignPDF from the format and from whether the URL runs a report design.
 * Those methods call the server with commons-httpclient, copy its cookies to the servlet response,
 * and then either stream the body or redirect to the server's Location header. The loginUrl and
 * bRptDoc fields are set while the URL is built, and the login-based renderers read loginUrl
 * afterwards.
 */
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.xml.sax.SAXException;

/**
 * This Servlet renders Actuate content to mobile devices.
 * 
 * Request parameters:
 * subID:				Identifier of the subscription to render
 * respFormat:			Format of the output (pdf or html)
 * 
 * Additional argument/values are passed as parameter values
 * 
 * The class extends MobileServlet.java, which details logic specific to the deployment
 * of this application as a servlet
 */
public class GetMobileContentServlet extends MobileServlet 
{
  private static final long serialVersionUID = -8698241438825606421L;

  private static final String sRptDesignRoot = "%sexecutereport.do?__executablename=%s&__requesttype=immediate&invokeSubmit=true";
  private static final String sRptDocRoot = "%siv?__report=%s";
  private static final String sLoginRoot = "%slogin.do?&locale=en_US&loginpostback=true";
    
  /**
   * Set by each buildContentPost call to true for a document and false for a design. It is read
   * only inside that same call, to decide whether subscription parameters are appended.
   */
  private boolean bRptDoc = false;
  /**
   * Written by buildContentPost and read by renderGet and renderDesignPDF, so the URL must be
   * built before either renderer runs. It lives on the servlet instance, so every request served
   * by this servlet shares it.
   */
  private String loginUrl = "";
    
  /**
   * Returns a query URL with no host, or null when the subscription manager cannot be created or
   * the ID matches no subscription. The user, password and volume go to SubscriptionManager, the
   * format picks the __format argument, and request params override matching subscription
   * parameter values. As a side effect it rebuilds loginUrl and bRptDoc.
   */
  private String buildContentPost( String user, String pwd, String vol, String id, String format, HashMap<String, String> params,  HttpServletRequest request ) throws ParserConfigurationException, SAXException, IOException
  {
    Logger logger = Logger.getLogger( "com.obvivio.mobile" );
    
    // the built URLs are relative to the application base URL
    String appBaseUrl = "";    
    
    SubscriptionManager sub = null;
    try
    {
      // Any exception from the manager constructor is logged, and null is returned instead of
      // being thrown.
      sub = new SubscriptionManager( user, pwd, vol, sServerUrl, requestScheme );
    }
    catch (Exception e)
    {
      logger.log( Level.SEVERE,  "Failed to get a Subscription Manager", e);
      return null;
    }

    // A null subscription skips all URL building, and the method falls through to return null.
    Subscription sub_job = sub.getSubscription( id,  "/actuateMobile" );
    if ( sub_job != null )
    {
      // sLoginRoot has no format placeholder, so String.format ignores the encoded target, and
      // loginUrl becomes the base plus the fixed login query until the volume is appended below.
      loginUrl = String.format( sLoginRoot, appBaseUrl, URLEncoder.encode( sub_job.getQualifiedTarget() , "UTF-8" ) );
      // A target name ending in .rptdesign, in any case, selects the executereport.do template.
      // Any other name selects the iv viewer template. In both, the qualified target is
      // URL-encoded into the second placeholder.
      String actuateRptPostURL;

      // build the rpt url
      if ( sub_job.getTargetRpt().matches( "(?i).*\\.rptdesign" ) )
      {
        // it's a rptdesign
        bRptDoc = false;
        actuateRptPostURL = String.format( sRptDesignRoot, appBaseUrl, (URLEncoder.encode( sub_job.getQualifiedTarget() , "UTF-8" ) ) );
      }
      else
      {
        // assume its a rptdoc
        bRptDoc = true;
        actuateRptPostURL = String.format( sRptDocRoot, appBaseUrl, ( URLEncoder.encode( sub_job.getQualifiedTarget(), "UTF-8" ) ) );
      }

      StringBuilder sReport = new StringBuilder( "" );
      // URLEncoder form-encodes the volume, so a volume "Default Volume" becomes
      // "&__vp=Default+Volume".
      sReport.append(String.format( "&__vp=%s", ( URLEncoder.encode( vol, "UTF-8" ) ) ));
      // At this point sReport holds only the __vp argument, so the login URL gets the volume but
      // none of the format or report parameters appended below.
      loginUrl += sReport.toString();

      // append the correct __format argument 
      if ( format.equalsIgnoreCase( "pdf" ) )
        sReport.append( "&__format=pdf" );
      else
      {
        // A bookmark is sent only for non-PDF output. A PDF request always gets just
        // "&__format=pdf".
        if ( sub_job.getBookmark().length() > 0 )
          sReport.append(String.format( "&__bookmark=%s&__format=%s", ( URLEncoder.encode( sub_job.getBookmark(), "UTF-8" ) ),( URLEncoder.encode( format, "UTF-8" ) ) ));
        else
          sReport.append(String.format( "&__format=%s", ( URLEncoder.encode( format, "UTF-8" ) ) ));
      }

      // append the parameter values
      if (!bRptDoc && sub_job.getParams() != null)
      {
        // Every subscription key is considered, and request parameters whose names are not
        // subscription keys are never appended. For example, subscription {region=East} with
        // request region=West yields "&region=West", while a request-only key "extra" is dropped.
        for (String key : sub_job.getParams().keySet())
        {
          String sValToUse = "";

          // a request value overrides the subscription's param-value
          if (params != null && params.containsKey( key ) )
            sValToUse = params.get( key );
          else
            sValToUse = sub_job.getParams().get( key );

          // filter out the user related params
          if ( !key.equalsIgnoreCase( "password" ) &&
               !key.equalsIgnoreCase( "vol" ) && 
               !key.equalsIgnoreCase( "profile" ) && 
               !key.equalsIgnoreCase( "user" ) )
          {
            // Key and value are each URL-encoded. A null value from either map would make
            // URLEncoder.encode throw, which doPost's generic catch reports as an error page.
            sReport.append(String.format( "&%s=%s", URLEncoder.encode( key, "UTF-8" ), URLEncoder.encode( sValToUse, "UTF-8" ) ));
          }
        }
      }

      // construct the actual content URL here
      actuateRptPostURL = actuateRptPostURL + sReport.toString();
      // A design request ends up as, for example,
      // "executereport.do?__executablename=<target>&__requesttype=immediate&invokeSubmit=true&__vp=<vol>&__format=html&region=West&repositoryType=Enterprise".
      actuateRptPostURL += "&repositoryType=Enterprise";
      return actuateRptPostURL;
    }
    return null;
  }

  /**
   * GET and POST share one code path, so parameters work from either a query string or a form
   * body.
   */
  protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    doPost( request, response );
  }

  protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    // Runs first because the inherited fields read below, such as sUserID, sPassword, sTargetVol
    // and appBaseUrl, are used only after it returns.
    handleRequest(request, response);

    Logger logger = Logger.getLogger("com.obvivio.mobile");
    ActuateMobileSettings settings = ActuateMobileSettings.getActuateMobileSettings();
    
    // format type - !pdf = html as its mobile
    String format = "";
    // Stays null when the request carries only respFormat and subID. buildContentPost checks for
    // that null.
    HashMap<String, String> params = null;
    String subId = "";

    // process the arguments
    Enumeration<String> parmsEnum = request.getParameterNames();
    while ( parmsEnum.hasMoreElements() )
    {
      String parm = parmsEnum.nextElement();
      if ( parm.equalsIgnoreCase( "respFormat" ) )
      {
        // Any value other than "pdf", in any case, is treated as html.
        format = request.getParameter( parm ).equalsIgnoreCase( "pdf" ) ? "pdf" : "html";
      }
      else if ( parm.equalsIgnoreCase( "subID" ) )
      {
        subId = request.getParameter( parm );
      }
      else
      {
        if (params == null)
        {
          params = new HashMap<String, String>();
        }
        // Every non-reserved parameter is collected. getParameter returns only the first value of
        // a repeated name.
        params.put( parm, request.getParameter( parm ) );
      }
    }
        
    try
    {
      //Add a cookie if we're run in cloud mode
      if ( settings.isCloudBased() ) 
      {
        logger.log( Level.INFO, "Adding BirtEx cookie");
        // Added before any content is written or redirected, so the cookie travels with whichever
        // response follows.
        response.addCookie( GenCookie( sUserID, sPassword ) );            
      }
      
      
      // No respFormat parameter means html.
      if ( format.length() == 0 )
        format = "html";

      logger.log( Level.INFO, "Processing Get Content Request.  Target format:  " + format );      
      
      String appBaseUrl = this.appBaseUrl;
      
      response.setContentType( "text/html" );        

      String actuateContentPostURL; 
      // build the URL 
        actuateContentPostURL = buildContentPost( sUserID, sPassword, sTargetVol, subId, format, params, request );
        // A null URL from buildContentPost makes this concat throw NullPointerException, so the
        // request ends in the generic Exception handler below.
        logger.log( Level.INFO, "Internal Content URL:  " + appBaseUrl.concat (actuateContentPostURL) );      

      try
      {
        // executereport.do URLs point at report designs
        Pattern temp = Pattern.compile( "executereport\\.do" );
        // A match marks a report design URL, because only sRptDesignRoot contains
        // executereport.do.
        Matcher tempMatcher = temp.matcher( actuateContentPostURL );
        
        if ( format.equalsIgnoreCase( "pdf" ) )
        {
          // A PDF of a design is delivered by redirect through renderDesignPDF. A PDF of a
          // document is fetched and streamed back by renderGet.
          if (tempMatcher.find())
            renderDesignPDF(response.encodeRedirectURL( appBaseUrl ), response.encodeRedirectURL( actuateContentPostURL ), response, sUserID, sPassword);
          else
          {
            response.setContentType( "application/pdf" );
            // The content type is set before renderGet, because renderGet reads it back to decide
            // between writing raw bytes and writing text.
            renderGet( response.encodeRedirectURL( appBaseUrl ), response.encodeRedirectURL( actuateContentPostURL ), response, sUserID, sPassword);
          }
        }
        else if ( tempMatcher.find() || settings.isCloudBased() ) 
        {
          logger.log( Level.INFO, "Sending a redirect for report execution" );      
          // Designs in HTML, and any HTML request in cloud mode, get a redirect to the server's
          // Location instead of proxied content.
          renderPost( response.encodeRedirectURL( appBaseUrl ), response.encodeRedirectURL( actuateContentPostURL ), response, sUserID, sPassword );       
        } 
        else
        {
          response.setContentType( "text/html" );
          response.setCharacterEncoding("utf-8");
          // The text/html type makes renderGet write the body as a string through the writer.
          renderGet(response.encodeRedirectURL( appBaseUrl ), response.encodeRedirectURL( actuateContentPostURL ), response, sUserID, sPassword);
        }
      } 
      catch (PatternSyntaxException pse ) 
      {
        response.setContentType( "text/html" );
        // Pattern.compile is the only call that throws this exception here, and its pattern is a
        // fixed literal.
        response.getOutputStream().print("Error retrieving requested content, please try again later");
      }
    }
    catch( IOException ioe )
    {
        logger.log( Level.SEVERE, "Caught an I/O exception getting the Mobile Content", ioe );
        response.setContentType( "text/html" );
        response.getOutputStream().print("Error retrieving requested content, please try again later");
    }
    catch ( Exception ex )
    {
      // Reached on any failure other than I/O, including a null content URL or a missing
      // subscription parameter value.
      logger.log( Level.SEVERE, "Caught an Exception getting the Mobile Content", ex );
      response.setContentType( "text/html" );
      response.getOutputStream().print("Error retrieving requested content, please try again later");
    }
  }
  
  /**
   * Builds the cookie value "Email=<lowercased user>&SecurityKey=<MD5 of lowercased user followed
   * by password>" and URL-encodes the whole string. The name and domain come from settings, with
   * fixed fallbacks when those settings are empty.
   */
  private Cookie GenCookie(String user, String pwd) throws UnsupportedEncodingException
  {
    ActuateMobileSettings settings = ActuateMobileSettings.getActuateMobileSettings();
    StringBuilder szAuthString = new StringBuilder("Email=");
    szAuthString.append(user.toLowerCase());
    szAuthString.append("&SecurityKey=");
    // Generate the secure content for hashing
    String szAuthHash = user.toLowerCase().concat(pwd);
    String sMD5Hash;
    // The user is lowercased before hashing, so "Bob" and "bob" with the same password give the
    // same key.
    sMD5Hash = ActuateMobileMD5.createMD5(szAuthHash);
    
    szAuthString.append(sMD5Hash);
    
    String cookieName = "BEUser";
    // The settings value wins over "BEUser" only when it is non-empty.
    if (settings.getCloudCookieName().length() > 0) cookieName = settings.getCloudCookieName();
    
    Cookie cookie = new Cookie(cookieName, URLEncoder.encode(szAuthString.toString(), "UTF-8"));
    // 86400 seconds is one day. The cookie is also secure-only and scoped to the whole domain
    // path.
    cookie.setMaxAge(86400);
    cookie.setPath("/");
    
    String domain = settings.getCloudHost();
    if (domain.length() == 0) domain = ".birtondemand.com";
    cookie.setDomain(domain);
    cookie.setSecure(true);
    return cookie;
  }
  /**
   * Posts the credentials to the content URL and copies the server's cookies and headers onto the
   * servlet response. It then redirects the browser to the server's Location header. It ends with
   * sendRedirect, so it never writes a body.
   */
  @SuppressWarnings("deprecation")
  private void renderPost( String serverUrl, String actuateContentPostURL, HttpServletResponse response, String user, String pwd ) throws IOException
  {   
    Logger logger = Logger.getLogger("com.obvivio.mobile");
  
    // Create an instance of HttpClient.
    HttpClient client = new HttpClient();      

    // Create a method instance.
    PostMethod post = new PostMethod( serverUrl.concat ( actuateContentPostURL ) );

    // Credentials are sent as form fields on the same POST, with no separate login request
    // beforehand.
    post.addParameter( "userid", user );
    post.addParameter( "password", pwd );

    try 
    {

      // Execute the method.
      int statusCode = client.executeMethod( post );
      logger.log( Level.INFO, "Get Content Response status code: " + String.valueOf(statusCode) );

      // Every cookie held in the client's state after the POST is copied, not only cookies set by
      // this one response.
      org.apache.commons.httpclient.Cookie[] apoxyCookies = client.getState().getCookies();

      if (apoxyCookies.length == 0) 
      {
        logger.log( Level.INFO, "No Cookies" );
      } 
      else 
      {
        for (org.apache.commons.httpclient.Cookie cookie : apoxyCookies) 
        {
          int age = 0;
          try
          {
            Calendar now = Calendar.getInstance(), cookieexpiry = Calendar.getInstance();
            cookieexpiry.setTime(cookie.getExpiryDate());
            now.setTime(new Date());
            // The age is the seconds left until expiry. An expiry 90 000 ms ahead gives age 90,
            // and an expiry already past gives a negative value.
            age = (int)((cookieexpiry.getTimeInMillis() - now.getTimeInMillis()) / 1000);
          }          
          catch (NullPointerException ex)
          {
            // Calendar.setTime throws NullPointerException on a null expiry date. The resulting -1
            // makes the copy a browser-session cookie under the servlet Cookie rules.
            age = -1;
          }

          //Copy the cookie to the local response
          Cookie servletCookie = new Cookie(cookie.getName(),cookie.getValue());
          servletCookie.setPath(cookie.getPath());
          servletCookie.setDomain(cookie.getDomain());
          servletCookie.setMaxAge(age);
          response.addCookie(servletCookie);
        }
      }

      // Copy any headers down to the client
      Header[] headers = post.getResponseHeaders();
      // All server response headers are passed through except Location, which is sent by the
      // sendRedirect call that follows instead.
      if (headers != null && headers.length > 0)
      {
        for (int i = 0; i < headers.length; i++)
        {
          // ignore the location header...we will add it
          if (!"Location".equalsIgnoreCase(headers[i].getName()))
          {
            response.addHeader(headers[i].getName(), headers[i].getValue());
          }
        }
      }
      
      //Redirect to the appropriate location
      response.sendRedirect(post.getResponseHeader("Location").getValue());
        
    } 
    finally 
    {
      // Release the connection.
      post.releaseConnection();
    }  
  }

  /**
   * Requests loginUrl with GET, then posts the credentials to the content URL on the same
   * HttpClient. Cookies are copied as in renderPost. The body is written to the response as bytes
   * or as text, depending on the content type the caller set.
   */
  @SuppressWarnings("deprecation")
  private void renderGet( String serverUrl, String actuateContentPostURL, HttpServletResponse response, String user, String pwd ) throws IOException
  {	      
    // Create an instance of HttpClient.
    Logger logger = Logger.getLogger("com.obvivio.mobile");
    // One client serves both requests, so cookies the login response stores in its state go out
    // again with the content POST.
    HttpClient client = new HttpClient();        

    // Create a method instance. (GET creates the session)
    GetMethod get = new GetMethod(serverUrl.concat( loginUrl ));

    try 
    {
      // Execute the method.
      int statusCode = client.executeMethod( get );
      logger.log( Level.INFO, "Get Content Response status code: " + String.valueOf(statusCode) );
    } 
    finally 
    {
      // Release the connection.
      get.releaseConnection();
    }  

    //Do the report content call with the post
    PostMethod post = new PostMethod( serverUrl.concat ( actuateContentPostURL ) );
    // Credentials are sent again as form fields along with the session cookies.
    post.addParameter( "userid", user );
    post.addParameter( "password", pwd );
    try 
    {
      // Execute the method.
      int contentstatusCode = client.executeMethod(post);

      logger.log( Level.INFO,  "Get Content Response status code: " + String.valueOf(contentstatusCode) );

      // Cookies from both the login GET and the content POST are in the client state at this
      // point.
      org.apache.commons.httpclient.Cookie[] apoxyCookies = client.getState().getCookies();
      if (apoxyCookies.length == 0) 
      {
        logger.log( Level.INFO, "No Cookies" );
      } 
      else 
      {
        for (org.apache.commons.httpclient.Cookie cookie : apoxyCookies) 
        {
          int age = 0;
          try
          {
            Calendar now = Calendar.getInstance(), cookieexpiry = Calendar.getInstance();
            cookieexpiry.setTime(cookie.getExpiryDate());
            now.setTime(new Date());
            age = (int)((cookieexpiry.getTimeInMillis() - now.getTimeInMillis()) / 1000);
          }           
          catch (NullPointerException ex)
          {
            //If the expiry setting is null
            age = -1;
          }

          //Copy the cookie to the local response
          Cookie servletCookie = new Cookie(cookie.getName(),cookie.getValue());
          servletCookie.setPath(cookie.getPath());
          servletCookie.setDomain(cookie.getDomain());
          servletCookie.setMaxAge(age);
          response.addCookie(servletCookie);
        }
      }

      //Write the result to the HttpServletResponse
      String sContentType = response.getContentType();
      // A type starting with application/pdf gets the raw bytes through the output stream.
      // Anything else gets the decoded string through the writer. One servlet response cannot use
      // both.
      if ( sContentType != null && sContentType.startsWith( "application/pdf" ) )
        response.getOutputStream().write(post.getResponseBody());
      else
        response.getWriter().write(post.getResponseBodyAsString());
    } 
    finally 
    {
      // Release the connection.
      post.releaseConnection();
    }  
  }
  
  /**
   * Performs the same login GET and credential POST on one client as renderGet. It then copies
   * cookies and non-Location headers and redirects to the server's Location, as renderPost does.
   * It never writes a body.
   */
  @SuppressWarnings("deprecation")
  private void renderDesignPDF( String serverUrl, String actuateContentPostURL, HttpServletResponse response, String user, String pwd ) throws IOException
  {	      
    // Create an instance of HttpClient.
    Logger logger = Logger.getLogger("com.obvivio.mobile");
    HttpClient client = new HttpClient();        

    // Create a method instance.
    GetMethod get = new GetMethod(serverUrl.concat( loginUrl ));

    try 
    {
      // Execute the method.
      int statusCode = client.executeMethod( get );
      logger.log( Level.INFO, "Get Content Response status code: " + String.valueOf(statusCode) );
    } 
    finally 
    {
      // Release the connection.
      get.releaseConnection();
    }  

    // Sent on the client that just ran the login GET, so that login's cookies accompany this
    // request.
    PostMethod post = new PostMethod( serverUrl.concat( actuateContentPostURL ) );

    //Use the post username and password    	
    post.addParameter("userid", user);
    post.addParameter("password", pwd);
    try
    {
      // The status code is only logged. The redirect below does not depend on it.
      int postStatusCode = client.executeMethod( post );
      logger.log( Level.INFO, "Get Content Response status code: " + String.valueOf(postStatusCode) );

      org.apache.commons.httpclient.Cookie[] apoxyCookies = client.getState().getCookies();

      if (apoxyCookies.length == 0)
      {
        logger.log( Level.INFO, "No Cookies" );
      } 
      else
      {
        for (org.apache.commons.httpclient.Cookie cookie : apoxyCookies)
        {
          int age = 0;
          try 
          {
            Calendar now = Calendar.getInstance(), cookieexpiry = Calendar.getInstance();
            cookieexpiry.setTime(cookie.getExpiryDate());
            now.setTime(new Date());
            age = (int)((cookieexpiry.getTimeInMillis() - now.getTimeInMillis()) / 1000);
          }          
          catch (NullPointerException ex) 
          {
            age = -1;
          }

          //Copy the cookie to the local response
          Cookie servletCookie = new Cookie(cookie.getName(),cookie.getValue());
          servletCookie.setPath(cookie.getPath());
          servletCookie.setDomain(cookie.getDomain());
          servletCookie.setMaxAge(age);
          response.addCookie(servletCookie);
        }
      }

      // Copy any headers down to the client
      Header[] headers = post.getResponseHeaders();
      // Every header except Location is copied. The redirect below supplies Location from the
      // server's response.
      if (headers != null && headers.length > 0) 
      {
        for (int i = 0; i < headers.length; i++)
        {
          // ignore the location header...we will add it
          if (!"Location".equalsIgnoreCase(headers[i].getName())) 
          {
            response.addHeader(headers[i].getName(), headers[i].getValue());
          }
        }     	
      }

      //Redirect to the appropriate location
      response.sendRedirect(post.getResponseHeader("Location").getValue());
    } 
    finally
    {
      // Release the connection.
      post.releaseConnection();
    }  	    	
  }
}
