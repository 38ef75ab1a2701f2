/*
 * Builds a report-server URL from a mobile request's subscription ID and delivers the report. A
 * PDF is fetched on a logged-in client and streamed back, and any other format gets a redirect
 * relative to the servlet context. doPost collects respFormat, subID and the other parameters,
 * then calls buildContentPost for the query URL. For PDF it calls the inherited handleLoginRequest
 * before renderURL, with both sharing one HttpClient so the login cookies reach the content
 * request.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileSettings;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.xml.sax.SAXException;

/**
 * This Servlet renders Actuate content to mobile devices.
 * 
 * Request parameters:
 * subID:				Identifier of the subscription to render
 * respFormat:			Format of the output (pdf or html)
 * vol:				Optional target volume override
 * 
 * Additional argument/values are passed as parameter values
 * 
 * The class extends MobileServlet.java, which details logic specific to the deployment
 * of this application as a servlet
 */
public class GetMobileContentStubServlet extends MobileServlet 
{
  private static final long serialVersionUID = -8698241438825606421L;

  private static final String sRptDesignRoot = "%sexecutereport.do?__executablename=%s&__requesttype=immediate&invokeSubmit=true";
  private static final String sRptDocRoot = "%siv?__report=%s";
  private static final String sLoginRoot = "%slogin.do?&locale=en_US&loginpostback=true";
    
  /**
   * Written by buildContentPost on the servlet instance, which every request to this servlet
   * shares.
   */
  private String loginUrl = "";
    
  /**
   * Returns a query URL with no host, or null when the manager cannot be built or no subscription
   * matches the ID. A non-empty "vol" request parameter is appended as __vp after the report
   * parameters.
   */
  private String buildContentPost( String user, String pwd, String vol, String id, String format, HashMap<String, String> params,  HttpServletRequest request ) throws ParserConfigurationException, SAXException, IOException
  {
    // the built URLs are relative to the application base URL
    String appBaseUrl = "";    
    
    // Local here, so each call decides on its own whether parameters are appended.
    boolean bRptDoc = false;
    SubscriptionManager sub = null;
    try
    {
      sub = new SubscriptionManager( user, pwd, vol, sServerUrl, requestScheme );
    }
    catch (Exception e)
    {
      // The failure is not logged. A null return makes doPost fail in its generic catch.
      return null;
    }

    Subscription sub_job = sub.getSubscription( id,  "/actuateMobile" );
    if ( sub_job != null )
    {
      loginUrl = String.format( sLoginRoot, appBaseUrl, URLEncoder.encode( sub_job.getQualifiedTarget() , "UTF-8" ) );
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

      // sReport is still empty here, so this append leaves loginUrl unchanged.
      loginUrl += sReport.toString();

      // append the correct __format argument 
      if ( format.equalsIgnoreCase( "pdf" ) )
        sReport.append( "&__format=pdf" );
      else
      {
        // A bookmark goes only on non-PDF requests, and only when the subscription defines one.
        if ( sub_job.getBookmark().length() > 0 )
          sReport.append(String.format( "&__bookmark=%s&__format=%s", ( URLEncoder.encode( sub_job.getBookmark(), "UTF-8" ) ),( URLEncoder.encode( format, "UTF-8" ) ) ));
        else
          sReport.append(String.format( "&__format=%s", ( URLEncoder.encode( format, "UTF-8" ) ) ));
      }

      // append the parameter values
      if (!bRptDoc && sub_job.getParams() != null)
      {
        // Only subscription keys are appended. A request value replaces the stored value, and
        // request-only names are dropped.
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
               !key.equalsIgnoreCase( "user" ) &&
               !key.equalsIgnoreCase( "vol" ) )
          {
            // Unlike the other content servlet, "profile" is not filtered here, so a profile
            // subscription parameter is passed through.
            sReport.append(String.format( "&%s=%s", URLEncoder.encode( key, "UTF-8" ), URLEncoder.encode( sValToUse, "UTF-8" ) ));
          }
        }
      }

      //allow passing user with volume override.  supply the target volume in the request
      if (request.getParameter( "vol" ) != null && request.getParameter( "vol" ).length() > 0)
        sReport.append(String.format( "&%s=%s", URLEncoder.encode( "__vp", "UTF-8" ), URLEncoder.encode( request.getParameter( "vol" ), "UTF-8" ) ));

      // construct the actual content URL here
      actuateRptPostURL = actuateRptPostURL + sReport.toString();

      // For example, a design with request vol=Sales ends in
      // "...&__format=html&region=West&__vp=Sales&repositoryType=Enterprise".
      actuateRptPostURL += "&repositoryType=Enterprise";

      return actuateRptPostURL;
    }
    return null;
  }

  protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    doPost( request, response );
  }

  /**
   * The client created here is used only on the PDF path, where login and content retrieval must
   * share its cookie state.
   */
  protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    // Create an instance of HttpClient.
    HttpClient client = new HttpClient();   

    // Runs before the inherited sUserID, sPassword, sTargetVol and appBaseUrl fields are read
    // below.
    handleRequest(request, response);
    ActuateMobileSettings settings = ActuateMobileSettings.getActuateMobileSettings();
    
    // format type - !pdf = html as its mobile
    String format = "";
    // Left null when only respFormat and subID are present, and buildContentPost checks for that.
    // A "vol" request parameter also lands here.
    HashMap<String, String> params = null;
    String subId = "";

    // process the arguments
    Enumeration<String> parmsEnum = request.getParameterNames();
    while ( parmsEnum.hasMoreElements() )
    {
      String parm = parmsEnum.nextElement();
      if ( parm.equalsIgnoreCase( "respFormat" ) )
      {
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
        params.put( parm, request.getParameter( parm ) );
      }
    }
        
    try
    {
      // A missing respFormat defaults to html.
      if ( format.length() == 0 )
        format = "html";
      
      String appBaseUrl = this.appBaseUrl;

      response.setContentType( "text/html" );        

      String actuateContentPostURL; 
      // build the URL 
      actuateContentPostURL = buildContentPost( sUserID, sPassword, sTargetVol, subId, format, params, request );

      // A null URL from buildContentPost makes the matcher call throw NullPointerException, which
      // ends in the generic Exception handler.
      try
      {
        // executereport.do URLs point at report designs
        Pattern temp = Pattern.compile( "executereport\\.do" );
        Matcher tempMatcher = temp.matcher( actuateContentPostURL );            
        
        if ( format.equalsIgnoreCase( "pdf" ) )
        {
            // Login must come first on this client so its session cookies accompany the content
            // GET in renderURL.
            handleLoginRequest(client, request, response);
            response.setContentType( "application/pdf" );
            renderURL(client, appBaseUrl, actuateContentPostURL,  response);
        }
        else if ( tempMatcher.find() || settings.isCloudBased() ) 
        {
          // The redirect stays inside this application. For example, context "/m" and URL
          // "iv?__report=x..." redirect to "/m/iv?__report=x...".
          response.sendRedirect ( response.encodeRedirectURL( request.getContextPath( ) + "/" + actuateContentPostURL ) );
        } 
        else
        {
          // Sends the same redirect as the branch above, so non-PDF output never passes through
          // this servlet's body.
          response.sendRedirect( response.encodeRedirectURL( request.getContextPath( ) + "/" + actuateContentPostURL ) );
        }
      } 
      catch (PatternSyntaxException pse ) 
      {
        response.setContentType( "text/html" );
        response.getOutputStream().print("Error retrieving requested content, please try again later");
      }
    }
    catch( IOException ioe )
    {
      response.setContentType( "text/html" );
      response.getOutputStream().print("Error retrieving requested content, please try again later");
    }
    catch ( Exception ex )
    {
      // Every failure, including a null URL, yields the same plain error text and is not logged.
      response.setContentType( "text/html" );
      response.getOutputStream().print("Error retrieving requested content, please try again later");
    }
  }

  /**
   * Fetches baseUrl plus url on the caller's client, so cookies from an earlier login on that
   * client are sent. It then copies the client's cookies to the response and streams the body as
   * raw bytes.
   */
  private void renderURL(HttpClient client, String baseUrl, String url, HttpServletResponse response) throws IOException
  {           
    // Create a method instance.
    GetMethod get = new GetMethod(baseUrl.concat(url));
    // Redirects from the server are followed, so the bytes written are those of the final
    // response.
    get.setFollowRedirects(true);
    try 
    {
      // Execute the method.
      client.executeMethod( get );                                   
      // Cookies are applied before the body is written, while headers can still be added to the
      // response.
      applyCookies(client, response);
      // Write the result to the HttpServletResponse
      response.getOutputStream().write(get.getResponseBody());
    } 
    finally 
    {
      // Release the connection.
      get.releaseConnection();
    }     
  }
}
