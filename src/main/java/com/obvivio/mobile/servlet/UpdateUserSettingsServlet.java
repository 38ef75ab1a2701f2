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
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/*
 * Handles updates to the user's Actuate Mobile settings: either a reset of the
 * user's subscription data or an update of the read/write flag.
 */
public class UpdateUserSettingsServlet extends MobileServlet {

	private static final long serialVersionUID = -1999613914367875582L;

	/**
	 * @throws IOException 
	 * @throws ServletException 
	 * 
	 */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

    	doPost( req, resp);
    }

    /**
     * @param req
     * @param resp
     * @throws ServletException
     * @throws IOException 
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {

		/* Process headers and login */
		handleRequest( req, resp);

		Logger lg = Logger.getLogger( "com.obvivio.mobile");
		ActuateMobileSettings.getActuateMobileSettings();

		String sUser = req.getParameter( "servletUser");
		String sPass = req.getParameter( "servletPW");
		String successURL = getServletContext().getInitParameter( "UpdateSuccess");
		boolean bSuccess;

		/* Only proceed when the user credentials were supplied */
		if( sUser != null && sPass != null) {
			boolean bReadOnly = Boolean.parseBoolean( req.getParameter( "readOnly"));
			boolean bReset = Boolean.parseBoolean( req.getParameter( "reset"));

			try {

				SubscriptionManager ssMgr = new SubscriptionManager( sUser, sPass, sTargetVol, sServerUrl, requestScheme);

				/* If the check is marked, processing a reset of the user's information */
				if( bReset) {
					/* Get rid of their datastore information */
					lg.log( Level.INFO, "Processing subscription reset request for " + sUser);
					bSuccess = ssMgr.resetUserSubscriptionData( bReadOnly);
				}
				else {
					/* Otherwise, simply update the value of the readWrite flag based on what was set in the user interface */
					bSuccess = ssMgr.UpdateReadWrite( bReadOnly);
				}
			}
			catch( SAXException e) {
				lg.log( Level.SEVERE, "Exception updating the User settings", e);
				bSuccess = false;
			}
			catch( ParserConfigurationException e) {
				lg.log( Level.SEVERE, "Exception updating the User settings", e);
				bSuccess = false;
			}
			catch( Exception e) {
				lg.log( Level.SEVERE, "Error updating User Settings", e);
				bSuccess = false;
			}
		}
		else {
			lg.log( Level.INFO, "User information not supplied to UpdateUserSettings.  Aborting update.");
			bSuccess = false;
		}

		if( bSuccess) {
			/* Redirect over to the success url */
			resp.sendRedirect( successURL);
		}
		else {
			Document xmlDoc = ActuateMobilizationError.generateMobilizationError( "Unable to update the Actuate Mobile settings.", -5);
			try {
				xmlDoc.normalizeDocument();
				DOMSource domSource = new DOMSource( xmlDoc);
				StringWriter sw = new StringWriter();
				StreamResult result = new StreamResult( sw);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = tf.newTransformer();
				transformer.transform( domSource, result);

				resp.setContentType( "text/xml; charset=UTF-8");
				resp.getOutputStream().print( sw.toString());
			}
			catch( Exception e) {
				lg.log( Level.SEVERE, "Caught an exception in the Transform", e);
			}
		}
	}
}
