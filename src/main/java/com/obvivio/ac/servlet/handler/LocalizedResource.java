package com.obvivio.ac.servlet.handler;

import com.obvivio.ac.resource.ACResource;
import com.obvivio.ac.resource.CommonResources;
import com.obvivio.ac.util.Utility;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves either the JS API page or a module's localized strings, chosen by the path segment passed
 * in.
 */
public class LocalizedResource
{
	/** Key for the localized string parameter */
	public static final String LOCALIZED_STRINGS = "__localizedstrings";

	/** Key for the locale parameter */
	public static final String LOCALE = "__locale";

	private String _path = ""; //$NON-NLS-1$

	public LocalizedResource( String path )
	{
		this._path = path;
	}

	/**
	 * Gets the resource bundle for the module
	 * 
	 * @param response
	 *            HttpServletResponse for writing the localized strings
	 * @param param
	 *            A String in the format: module::resource
	 * @throws IOException
	 *             if fails
	 */
	protected void doLocalizedString( HttpServletResponse response, String param )
			throws IOException
	{
		ServletOutputStream write = response.getOutputStream( );
		response.setContentType( "text/javascript;charset=utf-8" ); //$NON-NLS-1$
		write.write( ACResource.getModuleLocalizedString( getModuleName( param ) ).getBytes( "UTF-8" ) ); //$NON-NLS-1$
	}

	/**
	 * Gets the module name from a param
	 * 
	 * @param param
	 *            A string in the following format: module::resource
	 * @return The module name
	 */
	private String getModuleName( String param )
	{
		// Defaults to "ac" when the parameter is null or not exactly two parts. Example:
		// "module::com.x.admin" gives "admin", and "foo::bar" gives "foo".
		String module = "ac"; //$NON-NLS-1$
		if ( param != null )
		{
			String[] paramArr = param.split( "::" ); //$NON-NLS-1$

			if ( paramArr.length == 2 )
			{
				module = "module".equalsIgnoreCase( paramArr[ 0 ] ) ? paramArr[ 1 ] //$NON-NLS-1$
						: paramArr[ 0 ];
			}
		}
		// Only the part after the last dot is kept; a name with no dot is returned whole.
		return module.substring( module.lastIndexOf( '.' ) + 1 );
	}

	/**
	 * Handles requests for the JS API and for localized strings
	 * @param context ServletContext
	 * @param request ServletRequest
	 * @param response ServletResponse
	 */
	public void handleRequest( ServletContext context,
			HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		try
		{
			if ( "jsapi".equalsIgnoreCase( this._path ) ) //$NON-NLS-1$
			{
				context.getRequestDispatcher( "/admin/ajax/acapi.jsp" ) //$NON-NLS-1$
						.forward( request, response );
			}
			else
			{
				String localizedString = request.getParameter( LOCALIZED_STRINGS );
				// The locale is set for this thread before the early return, so the finally block
				// must always clear it.
				CommonResources.setLocale( Utility.parseStandardLocale( request.getParameter( LOCALE ) ) );

				if ( localizedString == null )
				{
					return;
				}

				// Only if we have localizedStrings param.
				doLocalizedString( response, localizedString );
			}
		}
		finally
		{
			// Runs on every path, including forward and early return, so no locale leaks to the
			// next request on this thread.
			CommonResources.unset( );
		}
	}
}
