/*
 * Serves the viewer's client resources. It first checks the values of a fixed set of parameter
 * names for cross-site content and sends nothing back if any is flagged. Requests on the /jsapi
 * path are forwarded to a JSP before any login check. Other requests try the iPortal login; if it
 * fails, only localized strings are written as JavaScript. Otherwise it puts a presentation bean
 * and the configuration on the request, builds an IVContext from the viewer session id, and either
 * writes localized strings or renders a fragment tree rooted at "/iv".
 */
package com.obvivio.iv.servlet;

import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.config.IVConfiguration;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.bean.IVPresentationBean;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.presentation.aggregation.IFragment;
import com.obvivio.iv.presentation.aggregation.control.IVLazyLoaderContainerFragment;
import com.obvivio.iv.presentation.aggregation.layout.IVResourceFragment;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IVResourceServlet extends IVHttpDispatcher
{

	private static final long serialVersionUID = 8039862385525694597L;

	protected IVContext context = null;

	/**
	 * Returns true only when an iPortal session is found, and stores it as the "__portalSession"
	 * request attribute. A non-null MessageItem means login failed, but only the
	 * ERROR_BAD_IPORTALID key stops here; other failures still fall through to the session lookup.
	 */
	protected boolean __authenticate( HttpServletRequest request, HttpServletResponse response )
	{
		AcRequestHandlerBean ab = new AcRequestHandlerBean();
		ab.setRequest( request );
		LoginHandler lh = new LoginHandler( );	// Handles Login
		
		// First ensure that we have session
		MessageItem ls = lh.authenticate( ab, false,true );
		
		if ( ls != null )
		{			
			Logger.getLogger( getClass( ).getName( ) ).warning( "iPortal Login Failed!" ); //$NON-NLS-1$
			
			if ( ( ls.getKey( ).equalsIgnoreCase( "ERROR_BAD_IPORTALID" )) )
				return false;	// Cannot login to get session
		}
	
		//Check if we are still in session with iPortal
		iPortalSession iPortal = lh.getiPortalSession( ab );
		
		if ( iPortal != null )
		{
			request.setAttribute("__portalSession", iPortal );
			return true;
		}
		else	// We either do not have an iPortal Session, or it has timed out
		{
			Logger.getLogger( getClass( ).getName( ) ).warning( "No iPortal Session, or session timed out!" ); //$NON-NLS-1$
			return false;
		}	
	}
	
	/**
	 * Authentication hook that service calls, so subclasses can change the login check without
	 * touching the dispatch logic.
	 */
	protected boolean __authenticateDoGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		return __authenticate(request,response);
	}
	
	/**
	 * Sends either one feature's strings or the whole module's strings for the locale. The feature
	 * lookup does not take the locale. The bytes are encoded as UTF-8 to match the declared
	 * charset.
	 */
	protected void doLocalizedString(String moduleName,String featureName,Locale locale,HttpServletResponse res)throws IOException
	{
		ServletOutputStream out = res.getOutputStream();
		res.setContentType("text/javascript;charset=utf-8"); //$NON-NLS-1$
		String __Str = null;
		if(featureName != null)
		{
			__Str = IVResources.getFeatureLocalizedString(moduleName,featureName);
		}
		else
		{
			__Str = IVResources.getModuleLocalizedString(locale,moduleName);
		}
		out.write(__Str.getBytes("UTF-8")); //$NON-NLS-1$
	}
	/**
	 * Reads the part after "::" unless the prefix is "module". For example, "viewer::toolbar"
	 * gives "toolbar", "module::viewer" gives null, "toolbar" gives "toolbar", and "a::b::c" gives
	 * "a".
	 */
	private String getFeatureName(String localizedStrings)
	{
		String featureName = null;
		if(localizedStrings!=null)
		{
			String temp[] = localizedStrings.split("::"); //$NON-NLS-1$
			if(temp.length == 2)
			{
				featureName = !"module".equalsIgnoreCase(temp[0])?temp[1]:null; //$NON-NLS-1$
			}
			else
			{
				featureName = temp[0];
			}
		}
		return featureName;
	}

	/**
	 * Defaults to "viewer" and keeps only the text after the last dot. For example,
	 * "module::x.y.viewer" gives "viewer" and "viewer::toolbar" gives "viewer". With no dot,
	 * lastIndexOf gives -1, so the whole name is kept.
	 */
	private String getModuleName(String localizedStrings)
	{
		String name = "viewer"; //$NON-NLS-1$
		if(localizedStrings!=null)
		{
			String temp[] = localizedStrings.split("::"); //$NON-NLS-1$
			if(temp.length==2)
			{
				name = "module".equalsIgnoreCase(temp[0])?temp[1]:temp[0]; //$NON-NLS-1$
			}
		}
		int i = name.lastIndexOf('.');
		return name.substring(i+1);
	}
	
	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );		
	}

	public void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException, FileNotFoundException
	{
		// Only the listed parameter names are checked. When a value is flagged, the method returns
		// before writing any response.
		Enumeration keys = request.getParameterNames();
		while( keys.hasMoreElements( ) )
		{
			String param = (String)keys.nextElement();
			if ( "__bookmark".equalsIgnoreCase(param) || "connectionHandle".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__launchiv".equalsIgnoreCase(param)|| "__userenv".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__locale".equalsIgnoreCase(param)|| "__svg".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__toc".equalsIgnoreCase(param)|| "__page".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__format".equalsIgnoreCase(param)|| "__bookmark".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__floatingfooter".equalsIgnoreCase(param) || "__masterpage".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__design".equalsIgnoreCase(param)|| "__timezone".equalsIgnoreCase(param)//$NON-NLS-1$//$NON-NLS-2$
					|| "__htmlPagination".equalsIgnoreCase(param)) //$NON-NLS-1$
			{
				String value = IVParameterAccessor.getReportParameter(request, param, null);
				String errorMsg = ""; //$NON-NLS-1$
				boolean isCrossSite = StaticFuncs.isCrossSite(value);
				if(isCrossSite)
				{
					return;
				}
			}
		}	
		
		// The JS API page is served before authentication, so it is reachable without an iPortal
		// session.
		if ( request.getServletPath( ).equals( "/jsapi" ) )
		{
			ServletContext servletContext = this.getServletContext( );
			String jsapiPage = "/iportal" + "/jsapi/actuateAPI.jsp"; //$NON-NLS-1$
			RequestDispatcher cr = servletContext.getRequestDispatcher( jsapiPage );
			cr.forward( request, response );
			return;
		}
		
		String localizedStrings = IVParameterAccessor.getParameter( request,
				"__localizedstrings" );
		String featureName = getFeatureName(localizedStrings);
		
		String moduleName = getModuleName(localizedStrings);
		Locale __locale = null;
		// __locale stays null when no locale is given or LocaleManager does not know it; later
		// branches fill it in.
		String localeString = IVParameterAccessor.getLocaleString( request );
		if ( localeString != null && localeString.trim( ).length( ) > 0 )
		{
			AcLocale acLocale = LocaleManager.instance( ).getLocale( localeString );
			if ( acLocale != null )
				__locale = acLocale.getJavaLocale( );
		}
		
		if ( !__authenticateDoGet( request, response ) )
		{
			// Unauthenticated requests cannot reach the viewer context, so the JVM default locale
			// is used instead.
			if ( __locale == null )
				__locale = Locale.getDefault( );
			try
			{
				doLocalizedString( moduleName, featureName, __locale, response );
				return;
			}
			catch ( IOException e )
			{
				throw e;
			}
		}
		
		IVPresentationBean presentationBean = new IVPresentationBean( request );

		request.setAttribute( "presentationBean", presentationBean ); //$NON-NLS-1$

		request.setAttribute( "configuration", IVConfiguration.getInstance(request) ); //$NON-NLS-1$
	
		// This local context, not the field, is what the rest of the method uses.
		IVContext context = new IVContext( request, response );
		try
		{
			// An IVExecutionException is ignored, so the request goes on with a context that was
			// not restored from a viewer session.
			context.initializeFromIVSession( IVParameterAccessor.getParameter( request, "__ivsessionid" ) );
		}
		catch ( IVExecutionException e )
		{
		}
		
		// if Locale string is specifed, just return language resources
		if ( localizedStrings != null )
		{
			// Here an explicit locale takes priority; otherwise the context's locale is used.
			if ( __locale == null )
				__locale = context.getLocale( );
			
			try
			{
				doLocalizedString( moduleName, featureName, __locale, response );
				return;
			}
			catch ( IOException e )
			{
				throw e;
			}
		}
		
		String feature = IVParameterAccessor.getParameter( request,
				"__feature" );

		// A named feature is loaded through the lazy-loader container. Any exception there is only
		// printed, so the response may be left empty or partly written.
		if (  feature != null
				)
		{
			try
			{
				IFragment resources = new IVLazyLoaderContainerFragment(feature);
				resources.buildComposite( );

				resources.setJSPRootPath( "/iv" ); //$NON-NLS-1$
				resources.service( request, response );
			}
			catch ( Exception e )
			{
				e.printStackTrace( );
			}
		}
		else
		{
			// Without __feature, the full resource fragment is rendered. Unlike the feature
			// branch, its exceptions reach the caller.
			IFragment resources = new IVResourceFragment( );
			resources.buildComposite( );

			resources.setJSPRootPath( "/iv" ); //$NON-NLS-1$
			resources.service( request, response );
		}

	}

}
