/*
 * Servlet that, on init, loads myfiles_config.xml from the servlet context into a static
 * ConfigHelper. It then offers that file's parameters through a static lookup, which returns null
 * until init has run.
 */
package com.obvivio.myfiles.servlet;

import com.obvivio.web.config.ConfigHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class MyFilesServlet extends MyFilesServletDispatcher 
{
	private static final long serialVersionUID = 1L;
	private static final String MYFILES_CONFIG_XML = "myfiles_config.xml";
	/**
	 * Shared by all instances and replaced on each init.
	 */
	private static ConfigHelper _config = null;
	
	public MyFilesServlet( ) {
		super();
	}
	
	/**
	 * The init method is called by the container when the servlet is first loaded
	 * into memory.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			ServletContext context = config.getServletContext();
			_config = new ConfigHelper(context,MYFILES_CONFIG_XML);
		} catch (Throwable e) {
			// Rethrows whatever the helper's constructor throws, unchanged, so a failure to load
			// still ends init.
			throw e;
		}
	}
	
	public static String getParameterValue(String parameterName){
		if( _config == null )
			return null;
		
		return _config.getParameterValue(parameterName);
	}
}
