package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.utils.DefaultSoapHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 *  Parses the XML response returned to SetLicenseTermsServlet.  
 */ 
class SetLicenseTermsResponseParser extends DefaultSoapHandler { 

  /**
   *  Parses the response from an HttpRequest.
   */ 
  public void processResponse( HttpResponse response ) throws SAXException,
                                                              HttpException,
                                                              IOException {
    SinglePart part = null; 
    int partCount = 0; 
    while( ( part = response.getNextPart() ) != null ) { 
      // only the first part is parsed
      partCount++;
      if ( partCount > 1 ) {
        continue; 
      }
      parseSoapBlock( part );
    }
    response.closeSocket();
  }

  /**
   * parse response from the server
   */
  private void parseSoapBlock( InputStream stream ) throws SAXException,
                                                           HttpException,
                                                           IOException {
    // parse the stream 
    ( new SoapParser( this ) ).parse( stream );
  }

  /**
   *  Returns the error returned in the response.  Returns null if 
   *  no error was found.  
   */ 
  final ErrorObject getError() { 
    return eo;
  } 
}
