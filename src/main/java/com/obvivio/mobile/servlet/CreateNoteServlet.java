/*
 * Adds a note to one subscription for the servlet's configured user and answers with that user's
 * subscription list as XML. GET is routed to POST, handleRequest runs first, and then a
 * SubscriptionManager built from inherited connection fields adds the note and reloads the list.
 * On any failure an error document is built instead. The finally block serializes whichever
 * document results and writes it as UTF-8 text/xml.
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Adds a note to a subscription and returns the subscription list
 */
public class CreateNoteServlet extends MobileServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * handles the get url - just calls post
	 */
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
		throws ServletException, IOException
	{
		// GET and POST share one path, and getParameter reads both query string and form body, so
		// subID and notes may arrive either way.
		this.doPost(request, response);
	}

	/**
	 * Adds a note to a subscription
	 *
	 */
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
		throws ServletException, IOException
	{
		
		// Runs before the inherited fields sUserID, sPassword, sTargetVol, sServerUrl and
		// requestScheme are read below.
		this.handleRequest(request, response);
		
		Logger myLogger = Logger.getLogger("com.obvivio.mobile");
		ActuateMobileSettings.getActuateMobileSettings();

		Document xml = null;
		
		boolean paramsOk = true;
		
		String subID = request.getParameter("subID");
		
		try
		{
			if (paramsOk)
			{
			    // Credentials and server come from inherited fields, not from this request; only
			    // subID and notes are taken from the request.
			    SubscriptionManager asv = new SubscriptionManager(
	            	sUserID, sPassword, sTargetVol, sServerUrl, 
	            	requestScheme);
			    
			    // The list is reloaded only when AddNotes returns true; a false result leaves xml
			    // null, so the generic error below is sent instead.
			    if (asv.AddNotes(subID, request.getParameter("notes")))
			    	xml = asv.getSubscriptions();

			}

			if (xml == null) {
				xml = ActuateMobilizationError.generateMobilizationError("Failed to load subscriber details.  Please check with the administrator for details", -1);
			}
		}
		catch (IOException ioe)
		{
			// IOException is caught before Exception so its message names I/O; both handlers
			// replace xml with an error document holding the user ID and exception message.
			myLogger.log(Level.SEVERE, "Caught an I/O exception getting the Subscription XML", ioe);
			xml = ActuateMobilizationError.generateMobilizationError("Caught an I/O Exception requesting Subscription Data XML for " + sUserID + " (Message: " + ioe.getMessage() + ")", -1);
		}
		catch (Exception e)
		{
			myLogger.log(Level.SEVERE, "Caught an Exception getting the Subscription XML", e);
			xml = ActuateMobilizationError.generateMobilizationError("Caught an Exception requesting Subscription Data XML for " + sUserID + " (Message: " + e.getMessage() + ")", -1);
		}
		finally
		{
			try 
			{
				// The finally block serializes whatever xml holds, either the subscription list or
				// an error document, so the client gets the same content type either way.
				if (xml != null)
					xml.normalizeDocument();
				DOMSource domSource = new DOMSource(xml);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				TransformerFactory tf = TransformerFactory.newInstance();
				// A Transformer created without a stylesheet copies the DOM unchanged into the
				// StringWriter.
				Transformer transformer = tf.newTransformer();
				transformer.transform(domSource, result);
							
				response.setContentType("text/xml; charset=UTF-8");
				response.getOutputStream().print(writer.toString());
			}
			catch (Exception e)
			{
				// A failure here is only logged, and if it happens before print, the response body
				// stays empty.
				myLogger.log(Level.SEVERE, "Caught an exception in the Transform", e);
			}
		}
	}

}
