/*
 * Reads three servlet context init parameters at web application startup (the welcome sender
 * address, the email server type and the email server) into static fields, which the static
 * getters hand to other code. The values are null until contextInitialized has run, and
 * contextDestroyed does nothing, so they stay set after shutdown.
 */
package com.obvivio.ac.listeners;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ACListener implements ServletContextListener {

	private static final Logger logger = LoggerFactory.getLogger(ACListener.class);
	
	private static final String welcomeEmailFromAddressProperty = "WELCOME_EMAIL_FROM_ADDRESS";
	private static final String emailServerTypeProperty = "EMAIL_SERVER_TYPE";
	private static final String emailServerProperty = "EMAIL_SERVER";
	/**
	 * Static, so one set of values is shared by every caller of the getters, and each startup
	 * overwrites them.
	 */
	private static String welcomeEmailFromAddress = null;
	private static String emailServerType = null;
	private static String emailServer = null;

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		logger.trace("Entering ACListener.contextInitialized");
		ServletContext sc = sce.getServletContext();
		if (sc == null) {
			logger.error("Could not get servlet context in contextInitialized!");
		}
		try {
			// getInitParameter returns null for a name that is not configured, so the matching
			// getter then returns null.
			welcomeEmailFromAddress = sc.getInitParameter(welcomeEmailFromAddressProperty);
			emailServerType = sc.getInitParameter(emailServerTypeProperty);
			emailServer = sc.getInitParameter(emailServerProperty);
			 
		}
		finally {
		}
		logger.trace("Exiting MCListener.contextInitialized");
	}
	
	public static String getSenderEmailAdress() {
		return welcomeEmailFromAddress;
	}

	public static String getEmailServerType() {
		return emailServerType;
	}

	public static String getEmailServer() {
		return emailServer;
	}

}
