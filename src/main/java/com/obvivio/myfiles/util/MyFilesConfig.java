/*
 * Reads email settings from the servlet's loaded configuration by fixed parameter names. Each
 * getter returns null if the servlet has not been initialized.
 */
package com.obvivio.myfiles.util;

import com.obvivio.myfiles.servlet.MyFilesServlet;

public class MyFilesConfig {

	private static final String welcomeEmailFromAddressProperty = "WELCOME_EMAIL_FROM_ADDRESS"; 
	private static final String emailServerTypeProperty = "EMAIL_SERVER_TYPE";
	private static final String emailServerProperty = "EMAIL_SERVER";

	public static String getSenderEmailAdress(){
		return MyFilesServlet.getParameterValue( welcomeEmailFromAddressProperty );
	}
	
	public static String getEmailServerType(){
		return MyFilesServlet.getParameterValue( emailServerTypeProperty );
	}
	
	public static String getEmailServer(){
		return MyFilesServlet.getParameterValue( emailServerProperty );
	}
	
}
