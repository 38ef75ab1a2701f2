package com.obvivio.ac.servlet;

import com.obvivio.web.config.ConfigHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Servlet that loads the admin configuration file once at init and exposes its parameters
 * statically to the rest of the admin module.
 */
public class AdminServlet extends AdminServletDispatcher
{
	private static final long serialVersionUID = 1L;
	private static final String ADMIN_CONFIG_XML = "/WEB-INF/admin_config.xml";
	private static ConfigHelper _config = null;

	@Override
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );

		try
		{
			ServletContext context = config.getServletContext( );
			_config = new ConfigHelper( context, ADMIN_CONFIG_XML );
		}
		catch ( Throwable t )
		{
			throw t;
		}
	}

	/**
	 * Returns the value of a configuration parameter specified by its key.
	 * 
	 * @param key the parameter key
	 * @return A string containing the value if it exists. Null if the parameter
	 *         does not exist.
	 */
	public static String getParameterValue(String key)
	{
		// Callers reach this before init or after a failed load; they get null rather than an
		// exception.
		if (_config == null)
			return null;
		
		return _config.getParameterValue(key);
	}
}
