package com.obvivio.mobile.servlet;

import com.obvivio.mobile.util.ActuateMobileSettings;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Initialization Servlet to get the Actuate mobile settings loaded at startup
 */

public class InitActuateMobileServlet extends HttpServlet
{
	private static final long serialVersionUID = 8178126238450980137L;

	@Override
	public void init() throws ServletException
	{
		Logger log = Logger.getLogger("com.obvivio.mobile");
		getServletContext();
		
		// Step 1) Load the Actuate mobile settings
		ActuateMobileSettings.getActuateMobileSettings();
		
		// Step 2) Log the targeted iServer so the user knows this got resolved
		log.log(Level.INFO, "iServer targeted by Actuate mobile Settings: " + StaticFuncs.getDefaultServerUrl());
	}
}
