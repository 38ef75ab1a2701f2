/*
 * Serves report content. handleServletRequest fills defaults for the accepted parameters and
 * passes them, with the id/name alias group, to updateInternalProperties; submitRequest then
 * builds a GetContent XML document and sends it through createSoapHeaderAndSubmit. Before
 * processResponse streams the reply, setContentDisposition sets the content type and an inline or
 * attachment Content-Disposition header from the format, action and name parameters.
 * soapPartParsed reapplies those headers from a part's own ContentType and FileExtension. A SOAP
 * fault is written as an HTML error page into the same response; any other exception is logged and
 * redirected to the error JSP.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.ServerResponseParser;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This servlet gets the content of a report, based on the request parameters,
* from the iServer and writes it to the response
*/

public final class GetReportDataServlet extends AcServlet  
{


    /**
    * The servlet couples all URL parameters to prepare the soap request, submits it
    * and writes the returned content directly to the response
    *
    * The report is identified by its id or name
    *
    */

	protected void handleServletRequest( HttpServletRequest request,
                                         HttpServletResponse response, UserMap userInfo, DefaultParamHandler paramHandler) throws ServletException, IOException 
	{
        // Each row pairs a parameter name with its default: format defaults to dhtml and action to
        // view. useragent defaults to the caller's User-Agent header, or to the empty string when
        // the header is absent.
        String[][] servletParmsAD = { 
                                      {"id" ,""}, {"name", ""},
                                      {"connectionhandle", ""},
                                      {"format", "dhtml"}, {"action", "view"},
                                      {"scalingfactor", ""},
                                      {"pdfQuality", ""}, {"operation", ""},
									  {"reportletmaxheight", ""},
									  {"reportletcustominputpara", ""},
									  { "useragent",
                                        ((request.getHeader("User-Agent") != null ) ?
                                         ( request.getHeader("User-Agent") ):("")) },
                                      {"embsrvrequester", ""},
                                      {"componentid", ""},
                                      {"componentname", ""},
                                      {"componentvalue", "" } };
        
        // The empty array makes no single parameter mandatory; only the id/name alias group below
        // is handed on for checking.
        String[] servletParmsRequired = new String[] { };
        
        // One alias group holding id and name, passed to updateInternalProperties together with
        // the defaults.
        String[][][] servletParmsAliases = {{ { "id" },{"name"} } };
        HttpResponse fromServer = null;
        ResourceManager resource = null;
        try   
		{
            updateInternalProperties( request, servletParmsAD, servletParmsRequired,

                                        servletParmsAliases , userInfo, paramHandler );
		    // Headers are set only after the submit succeeds, so a failed submit leaves them
		    // unset. They are set before processResponse because headers set after the response is
		    // committed have no effect.
		    fromServer = submitRequest( request, paramHandler, userInfo );
			// Set the content type and the Content-Disposition header before processing the response
			boolean ret = setContentDisposition( response, paramHandler, 
                                                 null, null );

            // setContentDisposition returns false in every path, so processResponse always
            // receives false as its last argument here.
            processResponse( fromServer, response, userInfo.getLocale(), 
                             request, paramHandler, ret );
        }
        catch( SoapFaultException e )
        {
            // Clear the response buffer.
            try
			{
                // reset discards buffered output and headers, including any content type set
                // earlier. If the response is already committed it throws IllegalStateException,
                // which is only logged so that error reporting still goes ahead.
                response.reset();
            }
			catch( IllegalStateException exc )
            {
                StaticFuncs.dbgln( "GetReportDataServlet : exception=" + exc );
            }
            ErrorObject err = e.getErrorObject();
            //add request parameter to error object item
            if( paramHandler != null )  
            {
                String item = null;

				// The item comes from id when the handler reports it exists, otherwise from name,
				// with no label prefix; a null result leaves the item property unset.
				if( paramHandler.exists( "id" ))
				{
					item = paramHandler.getParameter( "id" );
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
            //add server request type and client request and operation to error object
			resource = StaticFuncs.getResources( this.getClass(), 
												 userInfo.getLocale() );
            err.setProperty( "class", this.getClass().getName() );
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
			err.setProperty( "clientrequest", resource.getString( 
				22 ));
            err.setProperty( "operation", resource.getString( 
				25 ));
            // The content type is set again because reset cleared it; loadErrorPage then writes
            // the error as HTML into this same response instead of redirecting.
            response.setContentType( "text/html;charset=utf-8" );
            // output error in html format to response object			
            loadErrorPage(null, "", request, response, true, err);
        }
        catch( Exception exc )
        {
            if( fromServer != null )
            {
                fromServer.getRequest();
            }
            // The failure is logged first, so it is recorded whether or not the response can still
            // be cleared.
            StaticFuncs.error( this.getClass().getName(), 
                               "An internal exception occurred.", exc );

            // Clear the response buffer.
            try
            {
                response.reset();
            }
			catch( IllegalStateException exc1 )
            {
                StaticFuncs.dbgln( "GetReportDataServlet : exception=" + exc1 );
            }
            // A fresh ErrorObject is built because only SoapFaultException carries one. It also
            // gets an error code made from the JSRVLT_ prefix, this class and processResponse,
            // plus the exception itself.
            ErrorObject err = new ErrorObject();
            if( paramHandler != null )  
            {
                String item = null;
				if( paramHandler.exists( "id" ))
				{
					item = paramHandler.getParameter( "id" );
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
			resource = StaticFuncs.getResources( this.getClass(), 
                                        userInfo.getLocale() );
            err.setProperty( "class", this.getClass().getName() );
            err.setProperty( "errorcode",
                StaticFuncs.getErrorCode( "JSRVLT_",
                    this.getClass(), "processResponse" ));
            err.setProperty( "function", "processResponse" );
            err.setProperty( "clienterrsource", "Servlet" );
            err.setProperty( "clientrequest", resource.getString( 
				22 ));
            err.setProperty( "operation", resource.getString( 
				25 ));
            err.setClientException( exc );

            // redirect to the error jsp
            sendErrorRedirect( request, response, "/iportal/activePortal/errors/error.jsp", err );
        }
    }
	/**
	 * Chooses a content type and file extension, writes them to the response and returns false in
	 * every path. Caller values are only defaults; null or empty ones become
	 * application/vnd.ms-excel and xls. The format parameter then overrides both for pdf,
	 * exceldatadump, or any value starting with rtf or ppt. Example: format=PDF is lowercased to
	 * pdf and yields application/pdf with extension pdf, while format=dhtml matches nothing and
	 * keeps the excel defaults.
	 */
	private boolean setContentDisposition( HttpServletResponse response,
										DefaultParamHandler paramHandler, 
											String contentType, 
											String fileExtension)
	{
		String code = null;
	
		if(null == contentType || contentType.length() <= 0)
		{ 
			contentType = "application/vnd.ms-excel" ;
		}
		if(null == fileExtension || fileExtension.length() <= 0)
		{
			fileExtension = "xls";
		}
		code = paramHandler.getParameter( "format" );
		if(code != null )
		{
			// Lowercasing lets the case-sensitive startsWith checks below match values such as RTF
			// or PPTX.
			code = code.toLowerCase();
		}
		else
		{
			code = "";
		}
		if( code.equalsIgnoreCase( "pdf" ))
		{
			contentType = "application/pdf";  
			fileExtension = "pdf";
		}
		else if( code.equalsIgnoreCase( "ExcelDataDump" ))
		{
			contentType = "application/vnd.ms-excel";  
			fileExtension = "xls";
		}
		else if( code.startsWith( "rtf"))
		{
			contentType = "application/rtf";
			fileExtension = "rtf";
		}
		else if(code.startsWith( "ppt" ))
		{
			contentType = "application/ppt";  
			fileExtension = "ppt";
		}
		// if the action is save, output as an octet stream
		if( "save".equalsIgnoreCase( paramHandler.getParameter( "action" )))
		{
			// Only the content type changes for save and the extension chosen above stays, so
			// format=pdf with action=save gives application/octet-stream and a .pdf file name.
			contentType = "application/octet-stream"; 
		}
	
		response.setContentType( contentType );
	
		// file name from the name parameter, else from __executablename, else "default"
		String fileName = paramHandler.getParameter( "name" );
		// A null or whitespace-only name falls back to __executablename, then to the literal
		// default.
		if( null==fileName || fileName.trim().length() <=0 )
		{
			fileName = paramHandler.getParameter( "__executablename" );
		}
		if( null==fileName || fileName.trim().length() <=0 )
		{
			fileName = "default"; 
		}
		
		// strip the folder and the file extension from the name
		fileName = StaticFuncs.getFriendlyDownloadFileName (StaticFuncs.stripFileExtension( StaticFuncs.stripFolderName( fileName, "/" )) );
		if( "save".equalsIgnoreCase( paramHandler.getParameter( "action" ) ) )
		{
			// action=save yields an attachment header; any other action, including the default
			// view, yields inline. The extension is appended after a dot in both cases.
			response.setHeader("Content-Disposition","attachment; filename=" + fileName + "." + fileExtension);
		}
		else
		{
			response.setHeader("Content-Disposition","inline; filename=" + fileName + "." + fileExtension);
		}
		
		return false;	
	}
    /**
    * Submit a request to the server for the data
    *
    */
    protected final HttpResponse submitRequest( HttpServletRequest request, DefaultParamHandler paramHandler, UserMap userInfo ) throws ServletException 
	{
		// There is no objectid fallback here: the report is identified by id, or by name when id
		// is null or blank.
		String id = paramHandler.getParameter( "id" );

        String name = paramHandler.getParameter( "name" );
        String fileType = null;
        // fileType is looked up even when id is present, although it is written only in the name
        // branch.
        fileType = Utility.getFileType( request, userInfo, id, name, paramHandler ); 

        // Create XML request.
		Document xmlDoc = createDocument();
		Element req = createRootElement( xmlDoc, "GetContent" ), 
				p = createChildElement( xmlDoc, req, "Object" );
        String vs;

        // A whitespace-only id counts as absent, so the object is then described by Name, Version
        // and Type derived from name.
        if( id != null && id.trim().length() != 0 )
		{
            createChildElement( xmlDoc, p, "Id", id );
        }
		else
		{
            vs = StaticFuncs.getVersionFromFilename( name );
            createChildElement( xmlDoc, p, "Name",
                                StaticFuncs.stripVersionNumber( name ) );
            createChildElement( xmlDoc, p, "Version", vs );
            createChildElement( xmlDoc, p, "Type", fileType );
        }
		// view parameters   
        p = createChildElement( xmlDoc, req, "ViewParameter" );
        createChildElement(xmlDoc, p, "Format", 
                            paramHandler.getParameter( "format" ) );
        createChildElement(xmlDoc, p, "UserAgent", 
                            paramHandler.getParameter( "useragent" ) );
		createChildElement(xmlDoc, p, "ScalingFactor", 
                            paramHandler.getParameter( "scalingfactor" ));
		createChildElement(xmlDoc, p, "PdfQuality", 
                            paramHandler.getParameter( "pdfQuality" ));
        createChildElement(xmlDoc, p, "ViewOperation", 
					        paramHandler.getParameter( "operation" ));
		// Embedded object path element
        vs = paramHandler.getParameter( "embsrvrequester" );
        // A non-empty embsrvrequester replaces the ViewEmbeddedObject prefix. Either way a
        // question mark joins it to getEmbeddedPath, so embsrvrequester=X gives X? followed by
        // that path.
        if( vs != null && vs.length() > 0 )
       	{
			vs += "?";
		}
		else
        {
			vs = "ViewEmbeddedObject" + "?";
        }
        vs += getEmbeddedPath( paramHandler );
      	createChildElement( xmlDoc, p, "EmbeddedObjPath", vs );
      	// Redirect path element
      	createChildElement( xmlDoc, p, "RedirectPath", 
											"../servlet/GenericRedirector" );
        
        // Component selection order: a non-blank componentid wins; otherwise a non-blank
        // componentname is sent with componentvalue; with neither, Id 0 is sent.
        p = createChildElement( xmlDoc, req, "Component" );      
	    if( paramHandler.getParameter( "componentid" ) != null && 
                paramHandler.getParameter( "componentid" ).trim().length() != 0 )
        {
            createChildElement( xmlDoc, p, "Id", 
                                paramHandler.getParameter( "componentid" ) );
        }
        else if( paramHandler.getParameter( "componentname" ) != null && 
                    paramHandler.getParameter( "componentname" ).trim().length() != 0 )
        {
            createChildElement( xmlDoc, p, "Name",
                                paramHandler.getParameter( "componentname" ) );
            createChildElement( xmlDoc, p, "Value", 
                                paramHandler.getParameter( "componentvalue" ) );
        }
        else
        {
            createChildElement( xmlDoc, p, "Id", "0" );
        }       
        // MaxHeight and CustomInputPara sit directly under the root element, not under
        // ViewParameter, and are omitted when blank.
        if( paramHandler.getParameter( "reportletmaxheight" ) != null && 
                paramHandler.getParameter( "reportletmaxheight" ).trim().length() != 0 )
        {
            createChildElement( xmlDoc, req, "MaxHeight", 
                                paramHandler.getParameter( "reportletmaxheight" ) );
        }
        if( paramHandler.getParameter( "reportletcustominputpara" ) != null && 
                paramHandler.getParameter( "reportletcustominputpara" ).trim().length() != 0 )
        {
            createChildElement( xmlDoc, req, "CustomInputPara", 
                                paramHandler.getParameter( "reportletcustominputpara" ) );
        }
      	return createSoapHeaderAndSubmit( xmlDoc, userInfo, paramHandler );
	}
 	/**
 	* This method is implemented to change the http headers between each part of the 
 	* multi part document content
 	*/   
	public void soapPartParsed( DefaultParamHandler paramHandler, 
                                ServerResponseParser parser,
                                HttpServletResponse response )
	{
		// Headers are reapplied only when the parser's properties supply both ContentType and
		// FileExtension. Inside setContentDisposition these act only as defaults, so a recognized
		// format or action=save still overrides them. For example, a part declaring text/html and
		// html under format=pdf is sent as application/pdf.
		Properties props = parser.getProperties();
		//Extract the content type and file extension from the properties.
		String contentType = props.getProperty( "ContentType" );
		String fileExtension = props.getProperty( "FileExtension" );
		if( contentType != null && fileExtension != null )
		{
			setContentDisposition( response, paramHandler,
                                   contentType, fileExtension );
        }
    }
}
