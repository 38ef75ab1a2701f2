package com.obvivio.mobile.servlet;

import com.obvivio.mobile.util.ActuateMobileAES;
import com.obvivio.mobile.util.ActuateMobileMD5;
import com.obvivio.mobile.util.ActuateMobileSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Servlet to encrypt a string via the mobility layers encryption code
 * (MD5 hash when cloud based)
 * 
 * Expects: str string to encrypt
 *          b64 is str in base-64?
 */

public class GetProtectedStringServlet extends HttpServlet
{
	private static final long serialVersionUID = 5080221245763464095L;
	
	/**
     * Builds a proper XML doc based on the StringBuilder passed into it
     * @param input XML string
     * @return XML document
     */
    private Document BuildXMLDoc(StringBuilder input)	{
		Logger logger = Logger.getLogger("com.obvivio.mobile");
		Document tmpXmlDoc = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			tmpXmlDoc = builder.parse(new ByteArrayInputStream(input.toString().getBytes()));
		} catch (ParserConfigurationException e) {
			logger.log(Level.SEVERE, "Caught a Parser Configuration Exception in error generation", e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Caught an IOException in error generation", e);
		} catch (SAXException e) {
			logger.log(Level.SEVERE, "Caught a SAX Exception in error generation", e);
		}

		// If we didn't actually get a document, send back null
		return tmpXmlDoc;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		Logger logger = Logger.getLogger("com.obvivio.mobile");
		
		// Get and mangle the input parameters
		String encodeMe = request.getParameter("str");
		boolean useB64 = Boolean.parseBoolean(request.getParameter("b64"));
		logger.log(Level.INFO, "Supplied String received");
		
		if (useB64)	{
			encodeMe = new String(Base64.decodeBase64(encodeMe.getBytes("UTF8")));
			logger.log(Level.INFO, "Base64 Decode Applied");
		}
		
		// Encrypt it
		String results = "";
		if (ActuateMobileSettings.getActuateMobileSettings().isCloudBased())	{
			results = ActuateMobileMD5.createMD5(encodeMe);
		} else  {
			results = ActuateMobileAES.encryptText(encodeMe, ActuateMobileSettings.AESKEY);
		}
		logger.log(Level.INFO, "Encoded Result: " + results);

		// Send back a document with the result in it
		StringBuilder content = new StringBuilder();
		content.append("<actuatemobile><response>").append("<getProtectedString>")
		.append(results).append("</getProtectedString>");
		content.append("</response></actuatemobile>");

		// Turn that into a document and stream it back
		Document xmlDoc = BuildXMLDoc(content);
		try	{
			xmlDoc.normalizeDocument();
			DOMSource domSource = new DOMSource(xmlDoc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			
			transformer.transform(domSource, result); // Your output XML will be here
			response.setContentType("text/xml; charset=UTF-8");
			ServletOutputStream oStream = response.getOutputStream();
			oStream.print(writer.toString());	
		} catch (TransformerConfigurationException e)	{
			logger.log(Level.SEVERE, "Caught an exception in the Transformer Config", e);
	    } catch (TransformerException e)	{
	    	logger.log(Level.SEVERE, "Caught an exception transofrming the output", e);
	    }
	}
}
