package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SoapBody;
import com.obvivio.reportcast.utils.SoapEnvelope;
import com.obvivio.reportcast.utils.SoapHeader;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.multipart.FormPart;
import com.obvivio.reportcast.utils.multipart.MultiPartFormReader;
import com.obvivio.reportcast.utils.multipart.PartInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 *  Uploads a new server license file to the server.
 */
public class SetLicenseTermsServlet extends AcServlet { 

    private static final long serialVersionUID = 1L;

    /** 
     *  Performs servlet initialization.  (For internal use only.) 
     *  @param config Contains servlet configuration information.
     */
    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
    }

    /**
     *  Does nothing; requests are handled in doPost.
     *
     *  @param req The HTTP request.
     *  @param res The HTTP response.
     *  @param userdata UserMap object associated with the user session. 
     *  @param handler Provides access to the parameters in the request.  
     */
     protected void handleServletRequest( 
        HttpServletRequest req, HttpServletResponse res,
        UserMap userdata, DefaultParamHandler handler )
        throws ServletException, IOException { 
    }
    
    /**
     * Passes a doGet servlet request along to doPost.
     */
    public void doGet( HttpServletRequest request, HttpServletResponse response )
            throws ServletException, IOException { 
      doPost( request, response );
    } 

    /**
     * Processes a doPost servlet request.
     */
    public void doPost( HttpServletRequest req, HttpServletResponse res )
        throws ServletException, IOException { 


        HttpResponse resp = null;
        
        Object inStream = null; 

        String fileName = null; 
        String fileType = null;  

        FormPart outPart = null;

        Properties props = new Properties();

        // retrieve parameters sent as multi-part form-data 

        MultiPartFormReader reader = MultiPartFormReader.getFormReader( req ); 

        while( reader.nextPart() ) {
          // read the value parts up to the first file part 
          if( !reader.isFormPart() ) {
            continue; 
          }

          FormPart fPart = reader.getFormPart();
          outPart = fPart; 

          if( !fPart.isFile() ) { 
             // this is a value part 
             props.put( fPart.getName().toLowerCase(), 
                new String( fPart.getValue().getBytes("ISO-8859-1") ,"UTF-8") ); 
             continue;  
          }

          // otherwise this is the file part 

          fileName = fPart.getFileName(); 
          if( fileName != null ) { 
            fileType = fPart.getContentType();
            if (fileType == null) {
               //we couldn't figure it out, so assume 'text/plain'
               fileType =  "text/plain";
            }
          }
          break;
        }                      

        // set up the output objects 
        UserMap ucp = new UserMap();
        ucp.setAuthID( (String) props.get( "authid" ) );
        ucp.setServerURL( (String) props.get ( "serverurl" ) );

        String licenseFile = fileName;

        String workingFolder = props.getProperty( "workingfolder" );
        boolean fromIndexPage = ( workingFolder == null );

        Document doc = createApiDocumentForUpload(props, fileName, fileType,ucp);

        SoapEnvelope soapEnvelope = getSoapEnvelope( doc, props, ucp );

        HttpRequest httpRequest = getConnection( ucp );

        // create a string buffer that contains all request data to be 
        // written to the server

        StringBuffer header1 = new StringBuffer( "\r\n" ); 

        final String LICENSE_BOUNDARY = "MIME_boundary"; 

        header1.append( "--" + LICENSE_BOUNDARY );

        header1.append( "\r\n" ).append( "Content-Type: " ); 
        header1.append( "Multipart/Related;" );
        header1.append( "charset=utf-8" );

        header1.append( "\r\n" ).append( "Content-Transfer-Encoding:8bit" ); 
        header1.append( "\r\n" ).append( "Content-ID:<request.xml>" );
        header1.append( "\r\n" ).append( "\r\n" );

        header1.append( soapEnvelope.createEnvelope() );

        // prepare the file that is going to be uploaded
        final String END_OF_CONTENT = "\r\n--" + LICENSE_BOUNDARY + "--\r\n\r\n";

        // 64 KB 
        final int READ_BUFF = 65536;

        int iRead; 

        try {

            // set the content type for the http request  
            // using "Multipart/Related" and insert 
            // envelope as the xml part
        

            httpRequest.setContentType( "Multipart/Related;" + "boundary=" +
                LICENSE_BOUNDARY + ";type=text/xml;start=<request.xml>" );

            // send an empty SOAPAction header
            httpRequest.setHeader( "SOAPAction", "" );

            OutputStream toServer = httpRequest.getOutputStream();

            // write the header data, including the xml content from 
            // above
            toServer.write( header1.toString().getBytes( "UTF-8" ) );

            // add file name information
            StringBuffer header2 = new StringBuffer("\r\n");
            
            header2.append("--" + LICENSE_BOUNDARY);
            header2.append("\r\n").append("Content-Transfer-Encoding:binary");
            header2.append("\r\n").append("Content-ID:").append(licenseFile);
            header2.append("\r\n").append("\r\n");
            
            // get the input stream into the license file 
            PartInputStream in = (( PartInputStream ) outPart.getInputStream() );

            byte bytes[] = new byte[ READ_BUFF ];

            // read the first batch from the inputStream 
            // so we can test if it is empty 
            iRead = in.read( bytes ); 

            if( iRead == -1 ) { 
                // this means a file was submitted with no data 
                // so we'll cancel the operation
                res.setContentType( "text/html;charset=utf-8" );
                loadErrorPage( "error.EmptyFile",
                    req.getContextPath() + "/iportal/activePortal/filesfoldersmanager.jsp",
                    req, res, fromIndexPage, null );
                return;
            }  

            // write the 'file properties' information to
            // to OutputStream
            toServer.write( header2.toString().getBytes( "UTF-8" ) );
            
            // write the file data to the OutputStream
            while( iRead != -1 ) {
                // write the content from the inputStream 
                toServer.write( bytes, 0, iRead );
                
                // read the next batch of content from the inputStream 
                iRead = in.read( bytes );
            }

            while( reader.nextPart() ) { 
               FormPart fPart = reader.getFormPart();

               if( fPart.isFile() ) { 
                  in = ( PartInputStream ) fPart.getInputStream(); 

                  iRead = 0; 

                  bytes = new byte[ READ_BUFF ];

                  while( ( iRead = in.read( bytes ) ) != -1 ) { 
                    toServer.write( bytes, 0, iRead );
                  }
               }
	            else { 
	               // done with the files 
	               break; 
	            } 
            }

            // write the trailer
            toServer.write( END_OF_CONTENT.getBytes( "UTF-8" ) );
            toServer.flush();

        } catch( HttpException hce ) {
            throw new ServletException( hce );
        } catch( IOException ioe ) {
            throw new ServletException( ioe );
        }

        try {
            // get response and parse 
            SetLicenseTermsResponseParser parser = new SetLicenseTermsResponseParser();

            parser.processResponse( httpRequest.getResponse() );
          
            ErrorObject eo =  parser.getError(); 

            if ( eo == null ) {
                // license update succeeded; reload the license page
                // in the opener window
                StringBuffer rbuff = new StringBuffer( req.getContextPath() );
                rbuff.append( "/iportal/activePortal/system/system/license.jsp?serverName=" );
                rbuff.append( jsSafe( (String) props.get( "serverurl" ) ) );
                rbuff.append( "&daemonUrl=" );
                rbuff.append( jsSafe( (String) props.get( "daemonurl" ) ) );
                rbuff.append( "&firstTime=true" );

                String script =  "<script>\n"
            	    + "window.opener.location.href=\"" + rbuff.toString() +  "\" ; \n" 
            	    + " parent.window.close();" + "</script>";

                res.getOutputStream().write( script.getBytes() );
                res.getOutputStream().close();
            } else { 
	        
				ResourceManager rmServ = StaticFuncs.getResources( this.getClass(),
					ucp.getLocale() );
				String msg = StaticFuncs.jsEncode( eo.getMessage() );
	        	
		        String script = "<script>alert(\"" 
		        					 + rmServ.getString(40)
		                             + jsSafe( fileName ) 
		                             + "\\n" 
		                             + msg 
		                             + "\");\n"
		                             + "parent.window.close();" 
		                             + "</script>";
		        res.getOutputStream().write( script.getBytes() );
		        res.getOutputStream().close();
            }
        } catch( HttpException he ) {
            processInternalException( he, ucp, licenseFile, res );
        } catch( SAXException se ) {
            processInternalException( se, ucp, licenseFile, res );
        }
    }

	private void processInternalException( Exception exp, UserMap ucp, String reportName, 
		                                   HttpServletResponse res ) throws IOException {

		ResourceManager rmServ = StaticFuncs.getResources( this.getClass(),
				   				                           ucp.getLocale() );
		StaticFuncs.error( this.getClass().getName(), "An internal exception occurred.", exp );

		res.reset();
        
        String script = "<script>alert(\"" 
                        + rmServ.getString(40)
        				+ jsSafe( reportName ) 
   					    + "\\n "  
						+ rmServ.getString(41)
						+ "\");\n"
						+ "parent.window.close();" 
						+ "</script>";
		res.getOutputStream().write( script.getBytes() );
		res.getOutputStream().close();
	}

    /**
     *  Escapes a value for use inside a JavaScript string literal.
     */
    private static String jsSafe( String value ) {
        return value == null ? "null" : StaticFuncs.jsEncode( value );
    }

    /**
     *  Creates the OpenServer API call document for uploading a file.
     *  @param props Properties from the request.  
     *  @param fileName The name of the file being uploaded. 
     *  @param fileType The file type of the file being uploaded. 	
     */ 
    private Document createApiDocumentForUpload( Properties props, String fileName, 
                                                 String fileType,  UserMap ucp ) { 

      // create the dom document
      Document doc = createDocument();
      // create the root element of the request
      Element root = createRootElement( doc, "SetLicenseTerms" );

      Object ret = null;
      
      if ( fileName != null ) { 
        String fileContentId = fileName.substring( fileName.lastIndexOf( "/" ) + 1 );
        Element eSF = createChildElement( doc, root, "LicenseFile" );
        createChildElement( doc, eSF, "ContentId", fileContentId );
        if( fileType != null ) {
          createChildElement( doc, eSF, "ContentType", fileType );
        }        
      }
      return doc;
    }

    /**
     *  Returns a SoapEnvelope object, which is used to generate the envelope for 
     *  the request.  
     *  @param doc A Document object containing the request body of the soap 
     *         envelope for this transaction. 
     *  @param props The Properties for this transaction.     
     *  @param ucp A UserMap object which represents information about the user 
     *         associated with this transaction.
     */ 
    private SoapEnvelope getSoapEnvelope( Document doc, Properties props, UserMap ucp ) { 
      // get the header for this transaction
      SoapHeader header  = new SoapHeader();
      // add an authID to the header 
      header.addProperty( "AuthId", ucp.getAuthID() );
      // create a soap body and add the selected document to it 
      SoapBody body = new SoapBody();
      body.setContent( doc );
      // set the header and body in the soap envelope
      SoapEnvelope soapEnvelope = new SoapEnvelope();
      soapEnvelope.setHeader( header );
      soapEnvelope.setBody( body );      
      return soapEnvelope;
    }
    
    protected HttpResponse submitRequest( HttpServletRequest req,
                                          DefaultParamHandler handler,
                                          UserMap ucp ) throws ServletException {
    		return null;
    }
}
