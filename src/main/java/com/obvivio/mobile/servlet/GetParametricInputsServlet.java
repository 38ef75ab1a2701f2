/*
 * Looks up a subscription from the subID request parameter, fetches the design XML of its
 * qualified target, and runs that XML through the FilterParametricInputs.xsl stylesheet so only
 * the parametric inputs are returned as UTF-8 XML. Every outcome gets an XML body: the transformed
 * document on success, or a mobilization error document. The error code is -1 when the design XML
 * is null, -5 when the stylesheet resource is missing, and -1 when any exception is thrown. The
 * logic sits in doPost, and doGet routes to it.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobilizationError;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.input.DOMBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;

/**
 * Returns the parametric inputs of a subscription's design as XML
 *
 * Expects: subID
 * 
 */

public class GetParametricInputsServlet extends MobileServlet
{
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -9220502649439322728L;

	/**
	 * GET is answered exactly as POST, so either verb yields the same XML response.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		// Runs before the SubscriptionManager below is built from the inherited fields sUserID,
		// sPassword, sTargetVol, sServerUrl and requestScheme.
		handleRequest(request, response);
		boolean isFound = true;
		Logger ExceptionLogger = Logger.getLogger("com.obvivio.mobile");

		// Null when subID is absent; it is passed on as is, so any exception the lookup throws
		// ends in the generic catch below.
		String elemID = request.getParameter("subID");  // mobile subscription ID
		Document xmlDoc = null;

		try	{
			// Get the design XML
			if (isFound)	{
				SubscriptionManager subMan = new SubscriptionManager(sUserID, sPassword, sTargetVol, sServerUrl, requestScheme);
				Subscription sub = subMan.getSubscription(elemID, request.getContextPath());
				// A null result here is not an exception; it is routed through isFound to the
				// "Error getting parametric inputs" response.
				xmlDoc = subMan.getDesignXML(sub.getQualifiedTarget());

				if (xmlDoc == null)	{
					isFound = false;
					ExceptionLogger.log(Level.INFO,"No doc XML found for ID " + sub.getTargetID());
				}
			}

			// Filter that XML through the parametric transform and write it out
			if (isFound)	{
				DOMSource domSource = new DOMSource(xmlDoc);
				// A relative resource name resolves against the package of the runtime class, e.g.
				// com/obvivio/mobile/servlet/FilterParametricInputs.xsl here; null means the
				// stylesheet is not on the classpath.
				InputStream xslStream = getClass().getResourceAsStream("FilterParametricInputs.xsl");

				if (xslStream != null)	{
					StreamSource styleSource = new StreamSource(xslStream);
					Transformer transformer = TransformerFactory.newInstance().newTransformer(styleSource);
					StringWriter writer = new StringWriter();
					StreamResult result = new StreamResult(writer);
					// Output is gathered in a StringWriter, so a failing transform throws before
					// the content type or any bytes are set, and the catch blocks can still send
					// an error document.
					transformer.transform(domSource, result);
					
					//Write response
					response.setContentType("text/xml; charset=UTF-8");
					ServletOutputStream oStream = response.getOutputStream();
					oStream.print(writer.toString());	
				} else	{
					xmlDoc = ActuateMobilizationError.generateMobilizationError("Could not find Parametric transform", -5);
					// The W3C error document is converted to JDOM so XMLOutputter can pretty-print
					// it.
					org.jdom.Document jdomDoc = new DOMBuilder().build(xmlDoc);
					XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
					response.setContentType("text/xml; charset=UTF-8");
					ServletOutputStream oStream = response.getOutputStream();
					oStream.print(xmlOutputter.outputString(jdomDoc));
				}
			} else	{
				// Reached only when getDesignXML returned null.
				xmlDoc = ActuateMobilizationError.generateMobilizationError("Error getting parametric inputs", -1);
				org.jdom.Document jdomDoc = new DOMBuilder().build(xmlDoc);
				XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());				
				response.setContentType("text/xml; charset=UTF-8");
				ServletOutputStream oStream = response.getOutputStream();
				oStream.print(xmlOutputter.outputString(jdomDoc));
			}
		} catch (IOException e)	{
			ExceptionLogger.log(Level.SEVERE,"Caught an I/O exception getting the Document XML",e);
			// The error text carries the user ID and the exception message back to the client; the
			// document is handed to the inherited writeErrorDocument for output.
			xmlDoc = ActuateMobilizationError.generateMobilizationError("Caught an I/O Exception requesting Content Data XML for " + sUserID + " (Message: " + e.getMessage() + ")", -1);
			writeErrorDocument(response, xmlDoc);
		} catch (Exception e)	{
			// Catches everything else, such as runtime failures from the subscription lookup or a
			// TransformerException, all reported with code -1.
			ExceptionLogger.log(Level.SEVERE,"Caught an Exception getting the Document XML",e);
			xmlDoc = ActuateMobilizationError.generateMobilizationError("Caught an Exception requesting Document XML for " + sUserID + " (Message: " + e.getMessage() + ")", -1);
			writeErrorDocument(response, xmlDoc);
		}
	}
}
