/*
 * Answers an HTTP request for one stream of a server object by turning the URL parameters into a
 * GetStaticData XML request, submitting it with a SOAP header, and passing the server reply on to
 * the client response. handleServletRequest first registers the accepted parameters with
 * paramHandler, then calls submitRequest, which reads them back out of that same handler. On
 * either a SOAP fault or any other exception, it tries to clear the response and redirects to the
 * error page with an ErrorObject that names the requested item, class, function and operation.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This servlet gets static data from a stream of an object, based on the 
* request parameters, from the iServer and writes it to the response
*/

public final class GetStaticDataServlet extends AcServlet 
{

    /**
    *
    * The servlet couples all the URL parameters to prepare the soap request, submits it
    * and writes the returned data directly to the response
    *
    * The static data servlet gets data (can be anything like charts or crosstabs or maps) based upon the url parameters
    * The object is identified by its object id, id or name
    *
    */

	protected void handleServletRequest( HttpServletRequest request,

                                         HttpServletResponse response, UserMap userInfo, DefaultParamHandler paramHandler)

                                         throws ServletException, IOException 
	{ 
		// The start time feeds the profiler message, which is only reached when the request
		// succeeds.
		long startT = System.currentTimeMillis();
        // Each row pairs an accepted parameter name with an empty string, and all seven rows are
        // handed to updateInternalProperties with the tables below.
        String[][] servletParmsAD = { {"objectid" ,""}, {"id" ,""}, {"name", ""},
                        { "connectionhandle", ""},
			{"scalingfactor", ""},
                        {"streamname", ""}, {"embed", ""} };
        // Only the stream name and the embed flag are listed as required; the object can be
        // identified through any of the three aliased identifiers.
        String[] servletParmsRequired = { "streamname", "embed"  };
        // A single alias group holds objectid, id and name, the three ways the object may be
        // identified.
        String[][][] servletParmsAliases = {{ { "objectid" },{"id"},{"name"} } };
        // This is declared outside the try so the generic catch block can still check whether a
        // server response was obtained before the failure.
        HttpResponse fromServer = null;

        try 
		{
            // This must run before submitRequest, because submitRequest reads every value it needs
            // from paramHandler.
            updateInternalProperties( request, servletParmsAD,

                                      servletParmsRequired, servletParmsAliases , userInfo, paramHandler);

		    fromServer = submitRequest( request, paramHandler, userInfo );
            // The final true argument is passed on to processResponse together with the locale and
            // the handler.
            processResponse( fromServer, response, userInfo.getLocale(), 

                             request, paramHandler, true );
			long endT = System.currentTimeMillis();
			// The elapsed milliseconds are turned into seconds, e.g. start 1000 and end 3500 give
			// 2500 / 1000.00 = 2.5.
			double diff = ((endT - startT ) / 1000.00);
			StaticFuncs.profilerMessage( "GetStaticDataServlet : Total processing time = " +
				diff + " secs." );
		}
		catch( SoapFaultException e )
		{
            // Clear the response buffer.
            try
            {
                // Reset throws IllegalStateException once the response is committed; that case is
                // only logged, and the redirect is still attempted.
                response.reset();
            }
			catch( IllegalStateException exc )
            {
                StaticFuncs.dbgln( "GetStaticDataServlet : exception=" + exc );
            }
            // The fault's own ErrorObject is reused, so the properties set below are added to
            // whatever the fault already carries.
            ErrorObject err = e.getErrorObject();
			//add request data to error object.
            if( paramHandler != null )  
            {
                String item = null;
                // The item label prefers objectid, then id, then name, so objectid=7 together with
                // id=9 yields "ObjectID 7".
                if( paramHandler.exists("objectid") )
                {
                    item = "ObjectID " + paramHandler.getParameter("objectid");
                }
                else if( paramHandler.exists("id") )
                {
                    item = "ID " + paramHandler.getParameter( "id" );
                }
                else
                {
                    // When no name was given this may be null, and then the item property is left
                    // unset.
                    item = paramHandler.getParameter( "name" );
                }
                if( item != null )
                {
                    err.setProperty( "item", item );
                }
            }
			//add client request and operation to error object
			ResourceManager resource = StaticFuncs.getResources( this.getClass(), 
																userInfo.getLocale() );
            // Unlike the generic branch below, no errorcode is set here, so any code comes from
            // the fault's own ErrorObject.
            err.setProperty( "class", this.getClass().getName() );
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
			err.setProperty( "clientrequest", resource.getString( 
				18 ));
			err.setProperty( "operation", resource.getString( 
				26 ));
            // redirect to error jsp
            sendErrorRedirect( request, response, "/iportal/activePortal/errors/error.jsp", err );
		}
		catch( Exception exc )
		{
            if( fromServer != null )
            {
                fromServer.getRequest();
            }
            StaticFuncs.error( this.getClass().getName(),

                               "An internal exception occurred.", exc );

            // Clear the response buffer.
            try
            {
                response.reset();
            }
			catch( IllegalStateException exc1 )

            {

                StaticFuncs.dbgln( "GetStaticDataServlet : exception=" + exc1 );

            }

			// Non-SOAP failures carry no ErrorObject, so a fresh one is built and filled in the
			// same way as in the fault branch.
			ErrorObject err = new ErrorObject();
            if( paramHandler != null )  
            {
                String item = null;
                if( paramHandler.exists("objectid") )
                {
                    item = "ObjectID " + paramHandler.getParameter("objectid");
                }
                else if( paramHandler.exists("id") )
                {
                    item = "ID " + paramHandler.getParameter( "id" );
                }
                else
                {
                    item = paramHandler.getParameter( "name" );
                }
                if( item != null )
                {
                    err.setProperty( "item", item );
                }
            }
			//add server request type, client request and operation to error object
			ResourceManager resource = StaticFuncs.getResources( this.getClass(), 
																userInfo.getLocale() );
            err.setProperty( "class", this.getClass().getName() );
            // The error code is built from the "JSRVLT_" prefix, this class and the
            // processResponse function name.
            err.setProperty( "errorcode",
                StaticFuncs.getErrorCode( "JSRVLT_",

                    this.getClass(), "processResponse" ));
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
			err.setProperty( "clientrequest", resource.getString( 
				18 ));
			err.setProperty( "operation", resource.getString( 
				26 ));
			// The original exception is attached so the error page can reach it.
			err.setClientException( exc );
            // redirect to error jsp
            sendErrorRedirect( request, response, "/iportal/activePortal/errors/error.jsp", err );
        }
    }
    /**
    * Submit a request to the server for the data, with the scaling factor and the stream
    */
    protected final HttpResponse submitRequest( HttpServletRequest request,

                                    DefaultParamHandler paramHandler, UserMap userInfo ) throws ServletException 
    {
		// Here id takes precedence over objectid, the reverse of the error-label order, e.g. id=""
		// with objectid="42" sends Id 42.
		String id = paramHandler.getParameter( "id" );
        if( id == null || "".equalsIgnoreCase( id ) )
            id = paramHandler.getParameter( "objectid" );

        String name = paramHandler.getParameter( "name" );

        String fileType = null;

        // The file type is resolved before the XML is built, but it is only written when the
        // object is sent by name.
        fileType = Utility.getFileType( request, userInfo, id, name, paramHandler );
  
        // Create XML request.
		Document xmlDoc = createDocument();
        Element req = null, objectElement = null, parentElement = null;
        req = createRootElement( xmlDoc, "GetStaticData" );
        objectElement = createChildElement( xmlDoc, req, "Object" );

        // The trim means an id made only of whitespace falls through to the name branch.
        if( id != null && id.trim().length() > 0 )
		{
            createChildElement( xmlDoc, objectElement, "Id", id );
        }
		else
		{
            // The version is taken from the name itself, and the name is then sent without its
            // version part.
            String vers = StaticFuncs.getVersionFromFilename( name );

            createChildElement( xmlDoc, objectElement, "Name",
                                StaticFuncs.stripVersionNumber( name ) );

            createChildElement( xmlDoc, objectElement, "Version", vers );

            createChildElement( xmlDoc, objectElement, "Type", fileType );
        }

        // view parameters
        parentElement = createChildElement( xmlDoc, req, 
                                            "ViewParameter" );
        // The scaling factor, stream name and embed values are copied from the handler as they
        // are, in this element order.
        createChildElement( xmlDoc, parentElement, 
                            "ScalingFactor", 
                            paramHandler.getParameter( "scalingfactor" ));

        // stream structure
        parentElement = createChildElement( xmlDoc, req, 
                                            "Stream" );
        createChildElement( xmlDoc, parentElement, 
                            "Name", 
                            paramHandler.getParameter( "streamname" ) );
        createChildElement( xmlDoc, parentElement,
                            "EmbeddedProperty" ,
                            paramHandler.getParameter( "embed" ) );

   	    // The built document is wrapped, submitted with the user's session data, and the server
   	    // reply is returned for processResponse.
   	    return createSoapHeaderAndSubmit( xmlDoc, userInfo, paramHandler );
    }
}
