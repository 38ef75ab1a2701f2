/*
 * Handles a note-removal request: it reads the user, password and subscription id from request
 * parameters, removes that subscription's notes through SubscriptionManager, and answers with the
 * user's subscription list as XML. In cloud mode the user name is mapped through
 * BoDCloudAPI.getProfID; otherwise the name is used as given and the password may be decrypted. A
 * parameter failure, a false removal result or an exception is answered with an error document
 * instead. GET requests take the same path as POST.
 */
package com.obvivio.mobile.servlet;

import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.mobile.util.ActuateMobileAES;
import com.obvivio.mobile.util.ActuateMobileSettings;
import com.obvivio.mobile.util.ActuateMobilizationError;
import com.obvivio.mobile.util.BoDCloudAPI;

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
 * Removes a note from a subscription and returns the subscription list
 */
public class DeleteNoteServlet extends MobileServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * handles the get url - just calls post
	 */
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
		throws ServletException, IOException
	{
		this.doPost(request, response);
	}

	/**
	 * Removes a note from a subscription
	 *
	 */
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
		throws ServletException, IOException
	{
		// Runs before any parameter is read; the inherited fields sTargetVol, sServerUrl and
		// requestScheme are used only after this call.
		this.handleRequest(request, response);
		
		Logger myLogger = Logger.getLogger("com.obvivio.mobile");
		ActuateMobileSettings ams = ActuateMobileSettings.getActuateMobileSettings();

		Document xml = null;
		
		// Cleared if either parameter step throws; when false, no SubscriptionManager is built and
		// the error document is returned.
		boolean paramsOk = true;
		
		String targetVol = "";
		String userName = "";
		String password = "";
		String subID = "";
		

		try
		{
			if (ams.isCloudBased())
			{
				userName = BoDCloudAPI.getProfID(request.getParameter("user"));
			}
			else
			{
				userName = request.getParameter("user");
			}
		}
		catch (Exception ae)
		{
			myLogger.log(Level.SEVERE, "Error processing user name", ae);
			paramsOk = false;
		}
		
		password = request.getParameter("password");
		
		try
		{
			if (!ams.isCloudBased())
			{
				// matches requires the whole value to fit the pattern, so only enc=1 exactly turns
				// on decryption; enc=01 or a missing enc leaves the password as sent.
				if ( (request.getParameter("enc") != null) && (request.getParameter("enc").matches("1")) )
				{
					password = ActuateMobileAES.decryptText(password, ActuateMobileSettings.AESKEY);
				}
			}
		}
		catch (Exception ae)
		{
			myLogger.log(Level.SEVERE, "Error processing Password", ae);
			paramsOk = false;
		}

		targetVol=sTargetVol;
		subID = request.getParameter("subID");
		
		try
		{
			if (paramsOk)
			{
			    SubscriptionManager asv = new SubscriptionManager(
	                    userName,
	                    password,
	                    targetVol,
	                    sServerUrl,
	                    requestScheme);
			    
			    // The list is loaded only when removal reports success; a false result leaves xml
			    // null, which leads to the generic error below.
			    if (asv.RemoveNotes(subID))
			    	xml = asv.getSubscriptions();
			}

			if (xml == null)
			{
				xml = ActuateMobilizationError.generateMobilizationError("Failed to load subscriber details.  Please check with the administrator for details", -1);
			}
		}
		catch (IOException ioe)
		{
			myLogger.log(Level.SEVERE, "Caught an I/O exception getting the Subscription XML", ioe);
			xml = ActuateMobilizationError.generateMobilizationError("Caught an I/O Exception requesting Subscription Data XML for " + userName + " (Message: " + ioe.getMessage() + ")", -1);
		}
		catch (Exception e)
		{
			myLogger.log(Level.SEVERE, "Caught an Exception getting the Subscription XML", e);
			xml = ActuateMobilizationError.generateMobilizationError("Caught an Exception requesting Subscription Data XML for " + userName + " (Message: " + e.getMessage() + ")", -1);
		}
		finally
		{
			try 
			{
				// Serializing in finally sends both success and error documents; an exception here
				// is only logged and nothing is written.
				if (xml != null)
					xml.normalizeDocument();
				DOMSource domSource = new DOMSource(xml);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = tf.newTransformer();
				transformer.transform(domSource, result);
							
				// The content type is set only after the document has been serialized into the
				// StringWriter without error.
				response.setContentType("text/xml; charset=UTF-8");
				response.getOutputStream().print(writer.toString());
			}
			catch (Exception e)
			{
				myLogger.log(Level.SEVERE, "Caught an exception in the Transform", e);
			}
		}
	}

}
