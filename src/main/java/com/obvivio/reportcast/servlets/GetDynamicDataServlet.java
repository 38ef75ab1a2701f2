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
* This servlet gets dynamic data for a component of an object, based on the request
* parameters, from the iServer and writes it to the response
*
*/

public final class GetDynamicDataServlet extends AcServlet 
{


    /**
    *
    * The servlet couples all the URL parameters to prepare the soap request, submits it
    * and writes the returned data directly to the response
    *
    * The dynamic data servlet gets data (can be anything like charts or crosstabs or maps) based upon the url parameters
    * The object is identified by its object id, id or name
    *
    */


	protected void handleServletRequest( HttpServletRequest request,

                                         HttpServletResponse response, UserMap userInfo, DefaultParamHandler paramHandler)

                                         throws ServletException, IOException 
	{

        // Each pair is a parameter name and its default value; an empty string means no default is
        // supplied for that parameter.
        String[][] servletParmsAD = { {"objectid" ,""},  {"id" ,""}, {"name", ""}, {"connectionhandle", ""}, {"componentid", ""}, {"scalingfactor", ""}, };

        String[] servletParmsRequired = { "componentid" };
        // The object may be named by objectid, id or name, and these three are handled as one
        // alias group.
        String[][][] servletParmsAliases = {{ { "objectid" },{"id"},{"name"} } };
        HttpResponse fromServer = null;
        ResourceManager resource = null;
        try  
        {
            updateInternalProperties( request, servletParmsAD,

                                      servletParmsRequired, servletParmsAliases , userInfo, paramHandler);
		    // The request is built and submitted before any header is set, so a failure in
		    // building or submitting leaves the response untouched apart from the reset in the
		    // handlers.
		    fromServer = submitRequest( request, paramHandler, userInfo );
            // HTTP 1.1
            response.setHeader( "Cache-Control", "no-store" );
            // HTTP 1.0, output to proxy
            response.setHeader( "Pragma", "no-store" );
            // The final true is passed as a literal here, whereas the report servlet passes the
            // result of setContentDisposition in the same position.
            processResponse( fromServer, response, userInfo.getLocale(), request, paramHandler, true ); 

        }
        catch( SoapFaultException e )
        {
            // Clear the response buffer.
            try 
            {
                // reset throws IllegalStateException once the response is committed; the error is
                // then only logged and the redirect below is still attempted.
                response.reset();
            } 
			catch( IllegalStateException exc )
            {
                StaticFuncs.dbgln( "GetDynamicDataServlet : exception=" + exc );
            }
            ErrorObject err = e.getErrorObject();

            //add request data to error object.
            if( paramHandler != null )  
            {
                String item = null;

                // The item label follows the same precedence as the request: objectid first, then
                // id, then the bare name with no prefix.
                if( paramHandler.exists("objectid") )
                {
                    item = "ObjectID " + paramHandler.getParameter("objectid");
                }
                else if (paramHandler.exists("id") )
                {
                    item = "ID " + paramHandler.getParameter( "id" );
                }
                else
                {
                    item = paramHandler.getParameter( "name" );
                }
                // When none of the three parameters is present, item stays null and no "item"
                // property is set.
                if( item != null )
                {
                    err.setProperty( "item", item );
                }
            }           
   			//add client request and operation to error object
   			resource = StaticFuncs.getResources( this.getClass(),  userInfo.getLocale() );
			err.setProperty( "clientrequest", 
				resource.getString( 20 ));
			err.setProperty( "operation", 
				resource.getString( 24 ));

            //add server request type to error object
            err.setProperty( "class", this.getClass().getName() );
            // Both handlers record processResponse as the failing function, whatever step actually
            // threw.
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
            // redirect to the error jsp
            sendErrorRedirect( request, response, "/iportal/activePortal/errors/error.jsp", err );
        }
		catch( Exception exc )
		{
            // getRequest is called here only when a server response exists, and its return value
            // is not used.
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
                StaticFuncs.dbgln( "GetDynamicDataServlet : exception=" + exc1 );
            }
            // Unlike the fault path, this error object is built fresh and also carries an error
            // code and the caught exception.
            ErrorObject err = new ErrorObject();
            if( paramHandler != null )  
            {
                String item = null;

                if (paramHandler.exists("objectid") )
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
            //add client request and operation to error object
			resource = StaticFuncs.getResources( this.getClass(),
                                        userInfo.getLocale() );
			err.setProperty( "clientrequest",  
				resource.getString( 20 ));
			err.setProperty( "operation", resource.getString(
						24 )); 
            //add server request type to error object
            err.setProperty( "class", this.getClass().getName() );
            err.setProperty( "errorcode",
                StaticFuncs.getErrorCode( "JSRVLT_",
                    this.getClass(), "processResponse" ));
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
            err.setClientException( exc );

            // redirect to the error jsp
            sendErrorRedirect( request, response, "/iportal/activePortal/errors/error.jsp", err );
        }
    }
    /**
    * Submit a request to the server for the data, with the scaling factor and the component id
    */
    protected final HttpResponse submitRequest( HttpServletRequest request,

                                    DefaultParamHandler paramHandler, UserMap userInfo ) throws ServletException 
    {
		String id = paramHandler.getParameter( "id" );
        // An empty id counts as absent, so objectid is used instead; for example id="" with
        // objectid="42" sends Id 42.
        if (id == null || "".equalsIgnoreCase(id))
            id = paramHandler.getParameter("objectid");

        String name = paramHandler.getParameter( "name" );

        String fileType = null;

        // The file type is looked up before the branch below, so it is computed even when only the
        // Id element is sent.
        fileType = Utility.getFileType( request, userInfo, id, name, paramHandler );
  
        // Create XML request.
		Document xmlDoc = createDocument();
        Element req = null, objectElement = null, parentElement = null;
        req = createRootElement( xmlDoc, "GetDynamicData" );
        objectElement = createChildElement( xmlDoc, req, "Object" );

        // A whitespace-only id is treated as missing and the object is addressed by name, version
        // and type instead.
        if( id != null && id.trim().length() > 0 )
		{
            createChildElement( xmlDoc, objectElement, "Id", id );
        }
		else
		{
            // The version is read from the name before stripVersionNumber removes it from the Name
            // element.
            String vers = StaticFuncs.getVersionFromFilename( name );

            createChildElement( xmlDoc, objectElement, "Name",
                                StaticFuncs.stripVersionNumber( name ) );

            createChildElement( xmlDoc, objectElement, "Version", vers );

            createChildElement( xmlDoc, objectElement, "Type",
                                fileType );
        }

        parentElement = createChildElement( xmlDoc, req, 
                                            "ViewParameter" );
        createChildElement( xmlDoc, parentElement, 
                            "ScalingFactor", 
                            paramHandler.getParameter( "scalingfactor" ));

        parentElement = createChildElement( xmlDoc, req, 
                                            "Component" );
        // componentid is listed as required in handleServletRequest, so the Component element
        // always carries an Id here.
        createChildElement( xmlDoc, parentElement,
                            "Id", paramHandler.getParameter( "componentid" ) );

   	    return createSoapHeaderAndSubmit( xmlDoc, userInfo, paramHandler );
    }
}
