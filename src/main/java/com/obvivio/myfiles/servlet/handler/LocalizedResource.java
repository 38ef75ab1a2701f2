/*
 * Serves the JS API and localized strings. For "jsapi" it forwards to the API JSP. Otherwise it
 * sets the locale from the request on CommonResources and, if a module is named, writes that
 * module's strings as UTF-8 JavaScript. CommonResources.unset runs in finally on every path, the
 * forward included.
 */
package com.obvivio.myfiles.servlet.handler;

import com.obvivio.myfiles.resource.CommonResources;
import com.obvivio.myfiles.resource.MyFilesResource;
import com.obvivio.myfiles.util.Utility;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler for JSAPI and JS resources.<br>
 *
 */
public class LocalizedResource {

	/**
	 * Request parameter that names the module whose strings are wanted; without it, nothing is
	 * written.
	 */
	public static final String LOCALIZED_STRINGS = "__localizedstrings";
	public static final String LOCALE = "__locale";
	private String _path = "";

	public LocalizedResource( String path ) {
		super();
		_path = path;
	}
	


	protected void doLocalizedString( HttpServletResponse response, String moduleName ) throws IOException {
		ServletOutputStream out = response.getOutputStream();
		// Sets the type before any bytes are written, so the header is still sent with the body.
		response.setContentType( "text/javascript;charset=utf-8" );
		String resultString = MyFilesResource.getModuleLocalizedString( getModuleName(moduleName) ) ;
		out.write(resultString.getBytes("UTF-8"));
	}
	
	/**
	 * "module::a.b.files" gives "a.b.files" and then "files", while "x::y" gives "x". Null, or any
	 * name without exactly one "::" split, falls back to "myfiles".
	 */
	private String getModuleName( String moduleName ){
		String moduleNameResult = "myfiles";
		if( moduleName != null ){
			final String[] arrayOfString = moduleName.split("::");
			if( arrayOfString.length == 2 ){
				moduleNameResult = "module".equalsIgnoreCase( arrayOfString[0] ) ?  arrayOfString[1] : arrayOfString[0] ;
			}
		}
		// Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
		// string is kept.
		moduleNameResult = moduleNameResult.substring( moduleNameResult.lastIndexOf('.') + 1);
    return moduleNameResult;
	}
	
	public void handleRequest( ServletContext servletContext, HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException{
		try{
			if( "jsapi".equalsIgnoreCase( _path ) ){
				RequestDispatcher rd = servletContext.getRequestDispatcher("/myfiles/ajax/myfilesapi.jsp");
				rd.forward(request, response);
				// The forward hands the response to the JSP, so this handler writes nothing more.
				return;
			}
			
			String moduleName = request.getParameter(LOCALIZED_STRINGS);
			// The locale is set even when no module is asked for; a missing parameter gives a null
			// locale.
			CommonResources.setLocale(Utility.parseStandardLocale(request.getParameter(LOCALE)));
			if( moduleName == null ){
				return;
			}
			else{
				this.doLocalizedString( response, moduleName);
			}
		} finally {
			// Always clears the locale set above, including after the jsapi forward, which returns
			// before setting one.
			CommonResources.unset();
		}
	}
}
