package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.functionality.AnalyticsExpLevelManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.utils.ApplicationConfig;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.common.IPortalConsts;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.xml.bind.JAXBException;

/**
 * Prepares the portal when the web application starts: registers the application with
 * StaticFuncs (its folder and its context parameters, the portal's settings), hands the settings
 * to ApplicationConfig, reads the volume profiles of /WEB-INF/volumeProfile.xml (whose default
 * profile gives the server that a user who has not logged in yet works with), loads the skins
 * and the cube viewer's experience levels (/WEB-INF/experience.levels) and, when the context
 * parameter START_REPORT_ENGINE is "true", starts the local report engine at once instead of on
 * first use.
 */
public class StartupServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(StartupServlet.class.getName());

	private static final String VOLUME_PROFILES = "/WEB-INF/volumeProfile.xml";

	private static boolean jremStarted = false;

	public void init() throws ServletException
	{
		ServletContext ctx = getServletContext();
		StaticFuncs.init(ctx);
		ApplicationConfig.setServletConfig(getServletConfig());
		VolumeProfileManager.getInstance(VOLUME_PROFILES, StaticFuncs.getDefaultServerUrl(),
				StaticFuncs.getDefaultVolume(), null);
		UserInfoBean.setDefaultServerURL(StaticFuncs.getDefaultServerUrl());
		Utility.setStandaloneHomeFolder(ctx.getInitParameter(IPortalConsts.WEBXML_STANDALONE_HOME_FOLDER));
		Utility.setStandAlonePublicFolder(ctx.getInitParameter(IPortalConsts.WEBXML_STANDALONE_PUBLIC_FOLDER));
		try
		{
			SkinManagerEx.init(ctx);
		}
		catch (JAXBException e)
		{
			throw new ServletException("The skins cannot be loaded", e);
		}
		try
		{
			AnalyticsExpLevelManager.init(getServletConfig());
		}
		catch (JAXBException | FileNotFoundException e)
		{
			throw new ServletException("The experience levels cannot be loaded", e);
		}
		if (StaticFuncs.getBoolean(ctx.getInitParameter("START_REPORT_ENGINE"), false))
		{
			startJREM(ctx);
		}
	}

	/**
	 * Starts the local report engine once; later calls do nothing. A failure is logged and the
	 * next call tries again.
	 */
	public static synchronized void startJREM(ServletContext ctx)
	{
		if (jremStarted)
		{
			return;
		}
		if (ctx != null)
		{
			StaticFuncs.init(ctx);
		}
		try
		{
			ReportEngineManager.getInstance().getReportEngine();
			jremStarted = true;
			logger.info("The report engine is started");
		}
		catch (JREMException e)
		{
			logger.log(Level.SEVERE, "The report engine cannot be started", e);
		}
	}
}
