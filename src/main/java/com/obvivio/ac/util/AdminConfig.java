package com.obvivio.ac.util;

import com.obvivio.ac.servlet.AdminServlet;

/**
 * Configuration parameters for the admin module specified in the 
 * admin_config.xml file.
 */
public class AdminConfig 
{
	// name values for the parameters in the XML
	private static final String welcomeEmailFromAddressProperty = "WELCOME_EMAIL_FROM_ADDRESS";
	/**
	 * Parameter keys looked up in the admin configuration; each getter returns null when the key
	 * or the loaded config is absent.
	 */
	private static final String emailServerTypeProperty = "EMAIL_SERVER_TYPE";
	private static final String emailServerProperty = "EMAIL_SERVER";
	
	/**
	 * Returns the email address, as configured by the system administrator,
	 * that is specified as in the "From:" field when sending emails.
	 */
	public static String getSenderEmailAdress ()
	{
		return AdminServlet.getParameterValue(welcomeEmailFromAddressProperty); 
	}	
	
	/**
	 * Returns the email server type, as configured by the system
	 * administrator.
	 */
	public static String getEmailServerType()
	{
		return AdminServlet.getParameterValue(emailServerTypeProperty);
	}
	
	/**
	 * Returns the email server, as configured by the system administrator.
	 */
	public static String getEmailServer()
	{
		return AdminServlet.getParameterValue(emailServerProperty);
	}
}
