package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapFault;
import com.obvivio.reportcast.utils.SoapParser;
import com.obvivio.reportcast.utils.SoapParsingListener;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The servlet used to tunnel a request to the portal.
 */
public class OdboTunnelServlet extends AcServlet implements SoapParsingListener {

	/**
	 * Soap Body block.
	 */
	protected static final int SOAP_BLOCK = 1;

	/**
	 * We lose the local name in the character() method of a parser
	 * so cache it here.
	 */
	private transient String sLocalName = null;
	
	/**
	 * The soap fault.
	 */
	private transient SoapFault sf = null;

	/**
	 * The error object.
	 */
	private transient ErrorObject eo = null;

	/**
	 * Default Constructor.
	 */
	public OdboTunnelServlet() {
		super();
	}

	/**
	 * Submit a operation to the iPortal.
	 *
	 * @param request			HttpServletRequest object.
	 * @param paramHandler		DefaulParamHandler object that holds the parameters.
	 * @param um				UserMap object.
	 * @return					HttpResponse object.
	 * @throws ServletException	If an error occurs.
	 */
	protected HttpResponse submitRequest(HttpServletRequest request, DefaultParamHandler paramHandler, UserMap um)
	throws ServletException {

		//Get a [Document] for the SOAP request and submit it.
		return createSoapHeaderAndSubmit(createDocument(), um, paramHandler);
	}

	/**
	 * This method is ued to handle servline requests.
	 *
	 * @param request			HttpServletRequest object.
	 * @param response			HttpServletResponse object.
	 * @param paramHandler		DefaultParamHandler object.
	 * @throws ServletException	IF a fatal internal error occurs.
	 * @throws IOException		IF a fatal I/O error occurs.
	 */
	protected void handleServletRequest(
	   HttpServletRequest request, HttpServletResponse response, UserMap um, DefaultParamHandler paramHandler)
	throws ServletException, IOException {

		// Get a [Document] for the SOAP request
		Document requestDocument = createDocument();

		Object soapHeader = null;
		Object soapBody = null;

		// Create the root element.
		Element elem =
			createRootElement(requestDocument, "ODBOTunnel");


		// Read in the content length of the request.
		int iLength = request.getContentLength();
		// A missing length (-1) or an empty body sends the request with no ODBORequest child.
		if (iLength > 0) {	// Make sure content length exists.
			ServletInputStream servletInputStream = null;
			DataInputStream reader = null;
			try {
				// Read request from stream.
				servletInputStream = request.getInputStream();
				reader = new DataInputStream(servletInputStream);
				byte[] abResponse = readBody(reader, iLength);

				// The raw body is carried Base64-encoded as text inside the SOAP element.
				createChildElement(requestDocument, elem, "ODBORequest",  Base64Encode.encode(abResponse));
			} finally {
				if (reader != null) {
					// Closing the wrapper also closes the servlet input stream.
					reader.close();
				}
			}
		}

		// Submit the request.
		HttpResponse response2 = createSoapHeaderAndSubmit(requestDocument, um, paramHandler);



		// Parse the reponse.
		processResponse(response2, response);
	}

	/**
	 * Reads the declared number of bytes from the stream, growing the buffer
	 * only as data actually arrives.
	 *
	 * @param reader		Stream to read from.
	 * @param iLength		Number of bytes to read.
	 * @return				The bytes read.
	 * @throws IOException	If the stream ends early or an I/O error occurs.
	 */
	private static byte[] readBody(DataInputStream reader, int iLength) throws IOException {
		// The buffer starts at 8 KB at most and grows only as bytes arrive, so a large declared
		// length does not allocate memory up front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(iLength, 8192));
		byte[] chunk = new byte[Math.min(iLength, 8192)];
		int iRemaining = iLength;
		while (iRemaining > 0) {
			// Each read is capped by what remains, so exactly iLength bytes are consumed and no
			// bytes beyond them.
			int iRead = reader.read(chunk, 0, Math.min(chunk.length, iRemaining));
			// A stream that ends before iLength bytes arrive throws EOFException, so a short body
			// is never sent.
			if (iRead < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, iRead);
			iRemaining -= iRead;
		}
		return buffer.toByteArray();
	}

	/**
	 * This method process the response. Normally this functionality is located in the AcServlet base class,
	 * however, the actual content returned by this servlet is user defined and can very depending on the operation
	 * being performed so it cannot be tested by the DTD.
	 *
	 * @param httpResponse		HttpResponse object.
	 * @param response			HttpServletResponse object.
	 */
	protected void processResponse(HttpResponse httpResponse, HttpServletResponse response) {
		try {
			SoapParser sp = null;
			int iLength = 0;
			int cnt = 0;

			// Get the first part.
			SinglePart sinPart = null;
			// The first multipart part holds the SOAP envelope, and every later part is streamed
			// to the client as raw bytes.
			while ((sinPart = httpResponse.getNextPart()) != null) {

				// Increment the part count.
				++cnt;

				// Check to see if this is the soap part.
				if (cnt == SOAP_BLOCK) {

					// The parser callbacks use the fields sf, eo and sLocalName, so only one
					// request parses at a time.
					synchronized (this) {
						// Create a soap parser.
						sp = new SoapParser(this);

						// Parse the part.
						sp.parse(sinPart);
					}
				} else {
					OutputStream oStream;
					
					int len;
						// The content type must be set before getOutputStream is called; it is set
						// again for each later part.
						response.setContentType("application/octet-stream");
						oStream = response.getOutputStream();
						// The loop ends only when available() returns -1. A return of 0 allocates
						// an empty buffer and keeps looping, and the number of bytes read is not
						// checked against len.
						while ((len = sinPart.available()) != -1) {
                        	byte[] buf = new byte[len];
                        	sinPart.read(buf, 0, len);
                        	oStream.write(buf);
							oStream.flush();
						}					
				}
			}
		} catch (Exception e) {
            StaticFuncs.dbgln("An internal error occurred while processing the response for Microsoft Analysis tunnelling.");
			
			// Log the message.
			String sError = e.getMessage();
			if (sError != null) StaticFuncs.dbgln(sError);
		}
	}

	/**
	 * Callback used to start a SOAP header.
	 */
	public void startHeader() {
	}

	/**
	 * Callback used to start a SOAP Enevlope.
	 *
	 * @param uri			Namespace URI.
	 * @param atts			List of attributes.
	 */
	public void startEnvelope(String uri, final org.xml.sax.Attributes atts) {
	}

	/**
	 * Callback used to start a SOAP body.
	 */
	public void startBody() {

	}
	/**
	 * Callback used to start a SOAP Fault.
	 *
	 * @param sf SOAP Fault object.
	 */
	public void startFault(SoapFault sf) {

		// The parser reports a fault through these callbacks, which depend on the per-request
		// fields sf, eo and sLocalName.
		StaticFuncs.dbgln("<<<=== Start of fault");

		// Cache the SOAP fault.
		this.sf = sf;

		// Create an error object.
		eo = new ErrorObject();

	}

	/**
	 * Callback used to end a SOAP Header.
	 */
	public void endHeader() {

	}

	/**
	 * Callback used to end a SOAP Envelope.
	 */
	public void endEnvelope() {

	}

	/**
	 * Callback used to end a SOAP Body.
	 */
	public void endBody() {

	}

	/**
	 * Callback used to end a SOAP Fault.
	 */
	public void endFault() {

		// Log the start of the fault.
        StaticFuncs.error(this.getClass().getName(), "****************** START SOAP FAULT *****************", "soapFaultLog");

		// Log the error.
        StaticFuncs.error("", eo.getMessage(), "soapFaultLog");

		// Log the end of the fault.
        StaticFuncs.error("", "****************** END SOAP FAULT *******************", "soapFaultLog");

		// Log the soap request.
        StaticFuncs.error("", "****************** START SOAP REQUEST ***************", "soapFaultLog");
        // Only the servlet name is logged here, not the request body.
        StaticFuncs.error("", "ODBOTunnelServlet", "soapFaultLog");
        
		// Log the end of the trace.
        StaticFuncs.error("", "****************** END SOAP REQUEST *****************", "soapFaultLog");
	}

	/**
	 * Callback used to start a SOAP header element.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @param atts			Attributes.
	 * @throws SAXException If an error occurs.
	 */
	public void startHeaderElement(String uri, String localName, String qName, final org.xml.sax.Attributes atts)
	throws SAXException {
		// Cache the local name.
		sLocalName = localName;
	}

	/**
	 * Callback used to start a SOAP body element.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @param atts			Attributes.
	 * @throws SAXException If an error occurs.
	 */
	public void startBodyElement(String uri, String localName, String qName, final org.xml.sax.Attributes atts)
	  throws SAXException {

		// Cache the local name.
		sLocalName = localName;
	}

	/**
	 * Callback used to start a SOAP fault element.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @param atts			Attributes.
	 * @throws SAXException                     If an error occurs.
	 */
	public void startFaultElement(String uri, String localName, String qName, final org.xml.sax.Attributes atts)
	  throws SAXException {

        StaticFuncs.dbgln("Starting fault element: " + localName);

		// Cache the local name.
		sLocalName = localName;
	}

	/**
	 * Callback used to end a SOAP header.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @throws SAXException	If an error occurs.
	 */
	public void endHeaderElement(String uri, String localName, String qName)
	  throws SAXException {
	}

	/**
	 * Callback used to end a SOAP body element.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @throws SAXException If an error occurs.
	 */
	public void endBodyElement(String uri, String localName, String qName)
	  throws SAXException {
	}

	/**
	 * Callback used to end a fault element.
	 *
	 * @param uri			Namespace URI.
	 * @param localName		Name of the element.
	 * @param qName			Qualified name of the element.
	 * @throws SAXException If an error occurs.
	 */
	public void endFaultElement(String uri, String localName, String qName)
	  throws SAXException {
	}

	/**
	 * Callback used to set characters in a header block.
	 *
	 * @param ch			Array of characters.
	 * @param iStart		Starting index.
	 * @param iLength		Number of characters.
	 * @throws SAXException	If an error occurs.
	 */
	public void headerCharacters(char[] ch, int iStart, int iLength)
	  throws SAXException {
	}

	/**
	 * Callback used to set characters in a body block.
	 *
	 * @param ch			Array of characters.
	 * @param iStart		Starting index.
	 * @param iLength		Number of characters.
	 * @throws SAXException	If an error occurs.
	 */
	public void bodyCharacters(char[] ch, int iStart, int iLength)
	  throws SAXException {
	}

	/**
	 * Callback used to set characters in a fault block.
	 *
	 * @param ch			Array of characters.
	 * @param iStart		Starting index.
	 * @param iLength		Number of characters.
	 * @throws SAXException	If an error occurs.
	 */
	public void faultCharacters(char[] ch, int iStart, int iLength)
	  throws SAXException {

		// SAX can split text into several calls. Each call overwrites the property with just its
		// own chunk, except for the PARAMETER entries appended to "message".
		StaticFuncs.dbgln("faultChars = START (" + sLocalName + ")");

		// Get the characters as a String.
		String sChars = new String(ch, iStart, iLength);

		// See if there is a valid local name.
		if (sLocalName != null) {

			// Check to see if the local name starts with PARAMETER.
			if (sLocalName.startsWith("PARAMETER")) {
				// Get the current message.
				String sMessage = eo.getProperty("message");

				// Append the new message.
				eo.setProperty("message", sMessage + "\n" + sLocalName + " = " + sChars);

				// Set the property.
				eo.setProperty(sLocalName, sChars);
			} else if (sLocalName.equals("MESSAGE")) {
				// Set the description.
				eo.setProperty("description", sChars);

				// Set the property.
				eo.setProperty(sLocalName, sChars);
			} else {
				// Set the property.
				eo.setProperty(sLocalName, sChars);
			}
		}

		StaticFuncs.dbgln("faultChars = END (" + sChars + ")");
	}
}
