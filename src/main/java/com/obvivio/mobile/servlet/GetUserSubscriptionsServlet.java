/*
 * Returns the complete subscription XML for the user held in the inherited connection fields as
 * text/xml, and handles GET and POST the same way. doPost asks a SubscriptionManager for all
 * subscriptions. A null result or any exception is replaced by an error document from
 * generateMobilizationError. The finally block serializes the resulting document through an
 * identity transform into a StringWriter and then prints it to the response, so the full text is
 * built before any output is sent.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileSettings;
import com.obvivio.mobile.util.ActuateMobilizationError;

import java.io.IOException;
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

import org.w3c.dom.Document;

/**
 * Produces a complete subscription XML for the user specified
 * 
 */

public class GetUserSubscriptionsServlet extends MobileServlet
{
	private static final long serialVersionUID = 8441030850968688271L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Must run before the inherited connection fields are read when the SubscriptionManager is
		// built.
		handleRequest(request, response);
		Logger ExceptionLogger = Logger.getLogger("com.obvivio.mobile"); 
		Document subXmlDoc = null;
		// Declared outside the try so the finally block can assign and use it.
		StringWriter writer;
		ActuateMobileSettings.getActuateMobileSettings(); // Make sure the settings are loaded

		try {
			SubscriptionManager subMan = null;
			
			// Setup the Subscription Manager
			subMan = new SubscriptionManager(sUserID, sPassword, sTargetVol, sServerUrl, requestScheme);

			// Get the subscription content & render it to the user as XML
			subXmlDoc = subMan.getSubscriptions();
			
			// Maybe we had a problem processing the subscriptions
			if (subXmlDoc == null)	{
				// Leaves an error document for the finally block to send, the same as the catch
				// paths below.
				subXmlDoc = ActuateMobilizationError.generateMobilizationError("Failed to load subscriber details.  Please check with the administrator for details", -1);
			}
		} catch (IOException e)	{
			ExceptionLogger.log(Level.SEVERE,"Caught an I/O exception getting the Subscription XML",e);
			subXmlDoc = ActuateMobilizationError.generateMobilizationError("Caught an I/O Exception requesting Subscription Data XML for " + sUserID + " (Message: " + e.getMessage() + ")", -1);
		} catch (Exception e)	{
			ExceptionLogger.log(Level.SEVERE,"Caught an Exception getting the Subscription XML",e);
			subXmlDoc = ActuateMobilizationError.generateMobilizationError("Caught an Exception requesting Subscription Data XML for " + sUserID + " (Message: " + e.getMessage() + ")", -1);
		} finally	{
			// Runs whether the lookup succeeded or failed; an exception during serialization is
			// logged and not rethrown.
			try	{
				if (subXmlDoc != null)	{
					subXmlDoc.normalizeDocument();
				}
				DOMSource domSource = new DOMSource(subXmlDoc);
				// Buffering the whole serialized document means a transform failure is logged
				// before anything reaches the response.
				writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				
				TransformerFactory tFactory = TransformerFactory.newInstance();
				// Without a stylesheet this Transformer copies the DOM unchanged into the writer.
				Transformer transformer = tFactory.newTransformer();
				
				transformer.transform(domSource, result); // Your output XML will be here
				// The content type is set before getOutputStream and before any output, so the
				// UTF-8 charset header goes out with the body.
				response.setContentType("text/xml; charset=UTF-8");
				ServletOutputStream oStream = response.getOutputStream();
				oStream.print(writer.toString());	
			} catch (Exception e)	{
				ExceptionLogger.log(Level.SEVERE, "Caught an exception in the Transform", e);
		    }
		}
	}
}
