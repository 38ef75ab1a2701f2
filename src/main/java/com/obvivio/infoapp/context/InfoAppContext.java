/*
 * Holds the state of one report request: the constructor keeps the request and response and
 * registers the context in InfoAppThreadLocal. One of the initialize methods, or
 * initializeFromIVSession, must run before any getter that reads attributeBean or documentBean,
 * because both stay null until initBeans. Attribute values come from an InfoAppAttributeBean built
 * fresh from the request. The document bean is looked up in, or created through, the
 * InfoAppUserSession, so its flags can outlast this request. getReportServiceInputOptions gathers
 * this state into InputOptions for the report service, and other values come from the request or
 * from web.xml parameters through IVParameterAccessor.
 */
package com.obvivio.infoapp.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.infoapp.InfoAppException;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.dataservice.IIVReportDataService;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.schemas.GetUpdatedObjects;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * The context holds all the information needed for the current report request.
 * <p>
 * Each new instance registers itself as the current thread's context in
 * InfoAppThreadLocal.
 */
public class InfoAppContext implements IContext
{

	private String appBaseURL = null;
	private IInfoAppAttributeBean attributeBean = null;

	/**
	 * Captured when the context is built; its millisecond time becomes the generated ivSessionId,
	 * so the id reflects construction time, not the time initialize runs.
	 */
	private final Calendar calendar = Calendar.getInstance( );
	/**
	 * LinkedHashSet keeps insertion order and drops duplicate names; setDashboardExecutionList
	 * only adds to it and never clears it.
	 */
	private final Set<String> dashboardExecutionList = new LinkedHashSet<String>( );
	private InfoAppDocumentBean documentBean = null;
	private String gadgetId = null;
	private String httpSessionId = null;
	/**
	 * Set by the initialize methods before initBeans runs, because initDocumentBean treats a null
	 * value as a reason to create a new document bean.
	 */
	private String ivSessionId;
	private boolean needRender = false;
	private boolean needReRun = false;
	private int operationCount = 0;
	private String persistentDocumentName = null;
	private boolean refreshDashboardData = false;
	/**
	 * Stays null unless setReportDesignName or the design-handle path of initDocumentBean fills
	 * it; getReportDesignName then falls back to the request's design parameter.
	 */
	private String reportDesignName = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private String viewerId = null;
	private Integer renderDPI = null;
	private String screenDesignName = null;

	private String screenName = null;
	private String appName = null;

	private String screenDocName = null;

	/**
	 * Creates the context and registers it as the current thread's context.
	 *
	 * @param request
	 * @param response
	 */
	public InfoAppContext( HttpServletRequest request,
			HttpServletResponse response )
	{
		this.request = request;
		this.response = response;
		// The context is registered while attributeBean and documentBean are still null, so code
		// reading it from the thread-local before initialize sees an uninitialised context.
		InfoAppThreadLocal.setContext( this );
	}

	@Override
	public AcLocale getAcLocale( )
	{
		// Requires a prior initialize call, since attributeBean is only assigned in initBeans.
		return attributeBean.getAcLocale( );
	}

	@Override
	public String getAppBaseUrl( )
	{
		return appBaseURL;
	}

	/**
	 * @return the app name
	 */
	@Override
	public String getAppName( )
	{
		return appName;
	}

	@Override
	public String getAuthId( )
	{
		return attributeBean.getAuthId( );
	}

	@Override
	public String getBookmark( )
	{
		return attributeBean.getBookmark( );
	}

	@Override
	public String getConnectionHandle( )
	{
		// Requires a prior initialize call, since documentBean is only assigned in initBeans.
		return documentBean.getConnectionHandle( );
	}

	@Override
	public Set<String> getDashboardExecutionList( )
	{
		// This is a read-only view backed by the live set, so names added later through
		// setDashboardExecutionList show through it.
		return Collections.unmodifiableSet( dashboardExecutionList );
	}

	@Override
	public int getDashboardGenerationWaitTime( )
	{
		// Reads an integer web.xml parameter and passes 2 as the fallback value to the accessor.
		return IVParameterAccessor.getParameterFromWebXMLAsInt( request,
				"EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME",
				2 );
	}

	@Override
	public String getGadgetId( )
	{
		return gadgetId;
	}

	@Override
	public int getGenerationWaitingTime( )
	{
		return attributeBean.getGenerationWaitingTime( );
	}

	@Override
	public String getHttpSessionId( )
	{
		return httpSessionId;
	}

	@Override
	public String getIPortalID( )
	{
		return IVParameterAccessor.getUserInfoBean( request ).getIportalid( );
	}

	@Override
	public iPortalSession getiPortalSession( )
	{
		// Reads the portal session stored as a request attribute; getAttribute yields null when
		// that attribute was never set.
		return (iPortalSession) request.getAttribute( "__portalSession" );
	}

	@Override
	public String getIVSessionId( )
	{
		return ivSessionId;
	}

	@Override
	public Locale getLocale( )
	{
		return attributeBean.getAcLocale( ).getJavaLocale( );
	}

	@Override
	public int getMaxPageSize( )
	{
		return attributeBean.getMaxPageSize( );
	}

	@Override
	public int getMaxRowsPerQuery( )
	{
		return attributeBean.getMaxRowsPerQuery( );
	}

	@Override
	public String getNumberOfFilterValues( )
	{
		return IVParameterAccessor.getParameterFromWebXml( request,
				"NUMBER_OF_FILTER_VALUES" );
	}

	@Override
	public String getObjectId( )
	{
		return attributeBean.getObjectId( );
	}

	@Override
	public int getOperationCount( )
	{
		return operationCount;
	}

	@Override
	public String getOrientation( )
	{
		return attributeBean.getOrientation( );
	}

	@Override
	public int getPageNoFromSoap( )
	{
		return attributeBean.getPageNoFromSoap( );
	}

	@Override
	public int getPageNumber( )
	{
		return attributeBean.getPageNumber( );
	}

	@Override
	public String getPersistentDocumentName( )
	{
		return persistentDocumentName;
	}

	@Override
	public String getPersonalDashboardPath( )
	{
		return attributeBean.getPersonalDashboardPath( );
	}

	@Override
	public Integer getRenderDPI( )
	{
		return this.renderDPI;
	}

	@Override
	public IIVReportDataService getReportDataService( )
	{
		return IVReportServiceFactory.getReportDataService( );
	}

	@Override
	public ReportDesignHandle getReportDesignHandle( ) throws InfoAppException
	{
		UserInfoBean userInfo = IVParameterAccessor.getUserInfoBean( request );
		// Passes the portal session, servlet context and user info so the document bean can open
		// the design through the overload that takes a user context.
		return documentBean.getReportDesignHandle( getiPortalSession( ),
				getServletContext( ),
				userInfo );
	}

	@Override
	public String getReportDesignName( )
	{
		// An explicitly set design name wins; otherwise the design parameter of the request is
		// used.
		return reportDesignName == null ? IVParameterAccessor.getDesign( request )
				: reportDesignName;
	}

	@Override
	public String getReportDocumentName( )
	{
		return documentBean.getReportDocumentName( );
	}

	@Override
	public String getReportletId( )
	{
		return documentBean.getReportletId( );
	}

	@Override
	public IViewerReportService getReportService( )
	{
		return IVReportServiceFactory.getReportService( );
	}

	@Override
	public InputOptions getReportServiceInputOptions( )
	{
		InputOptions options = new InputOptions( );
		options.setOption( "request", request );
		// The same request object is stored under two option keys.
		options.setOption( "VIEWER_HTTP_SERVLET_REQUEST", request );
		// The && order matters: getConnectionHandle dereferences documentBean, so the null check
		// must run first; a null handle is left out.
		if ( documentBean != null && getConnectionHandle( ) != null )
		{
			options.setOption( "connectionHandle", getConnectionHandle( ) );
		}
		if ( attributeBean != null )
		{
			options.setOption( "userAgent",
					attributeBean.getUserAgentString( ) );
			// getLocale reads the Java locale from the bean's AcLocale; the option is added only
			// when that locale is non-null.
			Locale locale = getLocale( );
			if ( locale != null )
			{
				options.setOption( "locale", locale );
			}
			options.setOption( "TimeZoneID",
					attributeBean.getTimeZone( ) );
		}

		// The session ids, base URL and DPI are added only when set, so unset values never appear
		// as null options.
		if ( appBaseURL != null )
		{
			options.setOption( "_appBaseUrl", appBaseURL );
		}
		if ( ivSessionId != null )
		{
			options.setOption( "_ivSessionId", ivSessionId );
		}
		if ( httpSessionId != null )
		{
			options.setOption( "_httpSessionId", httpSessionId );
		}

		if ( renderDPI != null )
		{
			options.setOption( "renderDPI", renderDPI );
		}

		if ( isViewPort( ) )
		{
			// In viewport mode the options carry a fixed device-width viewport string.
			options.setOption( "ViewportString",
					"width=device-width" );
		}

		return options;
	}

	@Override
	public IViewerReportDesignHandle getReportViewerDesignHandle( )
	{
		return documentBean.getReportViewerDesignHandle( );
	}

	@Override
	public String getRepositorytype( )
	{
		// Returns null here.
		return null;
	}

	@Override
	public HttpServletRequest getRequest( )
	{
		return request;
	}

	@Override
	public HttpServletResponse getResponse( )
	{
		return response;
	}

	@Override
	public String[] getRoleNames( )
	{
		return IVParameterAccessor.getUserInfoBean( request ).getRoleNames( );
	}

	@Override
	public String getScreenDesignName( )
	{
		return screenDesignName;
	}

	/**
	 * @return the screen document name
	 */
	@Override
	public String getScreenDocName( )
	{
		return screenDocName;
	}

	/**
	 * @return the screen name of the window
	 */
	@Override
	public String getScreenName( )
	{
		return screenName;
	}

	@Override
	public String getServerUrl( )
	{
		return null;
	}

	@Override
	public ServletContext getServletContext( )
	{
		// HttpServletRequest.getSession() creates a session when none exists, so this call can
		// start one.
		return request.getSession( ).getServletContext( );
	}

	@Override
	public String getTargetVolume( )
	{
		return attributeBean.getTargetVolume( );
	}

	@Override
	public String getTimeZone( )
	{
		return attributeBean.getTimeZone( );
	}

	@Override
	public String getTocName( )
	{
		return attributeBean.getTocName( );
	}

	@Override
	public String getTransientDocName( )
	{
		// Returns the same name as getReportDocumentName.
		return documentBean.getReportDocumentName( );
	}

	@Override
	public String getUserAgentString( )
	{
		return attributeBean.getUserAgentString( );
	}

	private InfoAppUserSession getUserSession( )
	{
		// Looks up the per-user session object tied to this request; initDocumentBean,
		// setIVEnabled and setReportDocumentName all go through it.
		return InfoAppUserSession.getUserSession( request );
	}

	@Override
	public String getViewerId( )
	{
		return viewerId;
	}

	@Override
	public String getVolume( )
	{
		return null;
	}

	@Override
	public String getVolumeProfile( )
	{
		return attributeBean.getVolumeProfile( );
	}

	@Override
	public String getVolumeResourceFolder( )
	{
		String resourceFolder = null;
		// Only enterprise mode asks VolumeManager for a volume resource path, built from a
		// SessionInfo around the request's portal session.
		if ( isEnterpriseMode( ) )
		{
			SessionInfo si = new SessionInfo( (iPortalSession) request.getAttribute( "__portalSession" ) );
			resourceFolder = VolumeManager.getInstance( )
					.getVolumeReourcePath( si );
		}
		// A null or empty path falls back to "/", so outside enterprise mode the result is always
		// "/".
		if ( resourceFolder == null || resourceFolder.length( ) == 0 )
			resourceFolder = "/";
		return resourceFolder;
	}

	@Override
	public String getWebAppPath( )
	{
		return this.request.getContextPath( );
	}

	private void initAppBaseUrl( )
	{
		// A non-blank PROXY_BASEURL web.xml parameter is used as it is; only a null or
		// whitespace-only value triggers the rebuild below.
		appBaseURL = IVParameterAccessor.getParameterFromWebXml( request,
				"PROXY_BASEURL" );
		if ( appBaseURL == null || appBaseURL.trim( ).length( ) <= 0 )
		{
			// build the base URL from the incoming request
			String url = request.getRequestURL( ).toString( );
			String protocal = url.substring( 0, url.indexOf( ':' ) );
			StringBuffer w = new StringBuffer( "" );
			w.append( protocal )
					.append( "://" )
					.append( request.getServerName( ) )
					.append( ":" )
					.append( request.getServerPort( ) )
					.append( request.getContextPath( ) );
			appBaseURL = w.toString( );
		}

	}

	private void initBeans( GetUpdatedObjects option ) throws InfoAppException
	{
		// A new attribute bean is built from the current request on every initialisation, unlike
		// the document bean, which may be reused from the user session.
		attributeBean = new InfoAppAttributeBean( request );

		try
		{
			documentBean = initDocumentBean( option );
		}
		catch ( ReportServiceException e )
		{
			// Report-service failures from the document bean lookup are rethrown wrapped in
			// InfoAppException.
			throw new InfoAppException( e );
		}
	}

	/**
	 * Same as initBeans above, but hands the caller's design handle on to initDocumentBean.
	 */
	private void initBeans(GetUpdatedObjects option,IViewerReportDesignHandle rptHandle ) throws InfoAppException
	{
		attributeBean = new InfoAppAttributeBean( request );

		try
		{
			documentBean = initDocumentBean( option,rptHandle );
		}
		catch ( ReportServiceException e )
		{
			throw new InfoAppException( e );
		}
	}
	private InfoAppDocumentBean initDocumentBean( GetUpdatedObjects option )
			throws ReportServiceException
	{
		boolean shouldCreate = false;
		InfoAppUserSession userSession = getUserSession( );
		// The user session finds any stored document bean using this context.
		InfoAppDocumentBean docBean = userSession.getDocumentBean( this );
		if ( docBean == null )
		{
			shouldCreate = true;
		}
		else if ( getIVSessionId( ) == null )
		{
			shouldCreate = true;
		}
		else
		{
			// reuse the existing one
		}
		if ( shouldCreate )
		{
			// The document name comes from the request's report parameter; when that is missing or
			// empty it falls back to the name of the option's object, and it stays null if neither
			// exists.
			String reportDocumentName = IVParameterAccessor.getReport( request );
			if ( reportDocumentName == null || reportDocumentName.length( ) <= 0 )
			{
				if ( option != null && option.getObject( ) != null )
					reportDocumentName = option.getObject( ).getName( );
			}
			docBean = userSession.createDocumentBean( reportDocumentName, this,option );
		}
		return docBean;
	}

	
	/**
	 * Variant of initDocumentBean that builds a new bean around a design handle the caller already
	 * holds, instead of around a document name.
	 */
	private InfoAppDocumentBean initDocumentBean( GetUpdatedObjects option,IViewerReportDesignHandle rptHandle )
	throws ReportServiceException
{
	boolean shouldCreate = false;
	InfoAppUserSession userSession = getUserSession( );
	InfoAppDocumentBean docBean = userSession.getDocumentBean( this );
	if ( docBean == null )
	{
		shouldCreate = true;
	}
	else if ( getIVSessionId( ) == null )
	{
		shouldCreate = true;
	}
	else
	{
		// reuse the existing one
	}
	if ( shouldCreate )
	{
		// Creates the bean without a name, swaps in the caller's design handle, then stores the
		// bean in the user session again so the session holds the updated bean.
		docBean = userSession.createDocumentBean( null, this,option );
		docBean.setReportDesign(rptHandle);
		userSession.setDocumentBean( this, docBean );
		// Records the handle's document name, so getReportDesignName returns it instead of the
		// request parameter. A reused bean keeps its old design, rptHandle is ignored and this
		// name is not set.
		reportDesignName = rptHandle.getDocumentName();		
		
	}
	return docBean;
}

	private void initHTTPSessionId( )
	{
		Cookie[] cookies = request.getCookies( );
		if ( cookies != null )
		{
			for ( Cookie cookie : cookies )
			{
				// The cookie name is matched case-insensitively. If several JSESSIONID cookies are
				// present the last one wins, and with none the field keeps its current value.
				if ( "JSESSIONID".equalsIgnoreCase( cookie.getName( ) ) )
				{
					httpSessionId = cookie.getValue( );
				}
			}
		}
	}

	@Override
	public void initialize( GetUpdatedObjects option ) throws InfoAppException
	{
		if ( option != null )
		{
			// A null or blank option id is replaced by the creation time in milliseconds, an
			// underscore and the HTTP session id, for example "12345_abc"; otherwise the option's
			// id is kept.
			if ( option.getIVSessionID( ) == null || "".equals( option.getIVSessionID( )
					.trim( ) ) )
				ivSessionId = calendar.getTimeInMillis( ) + "_" + request.getSession( )
						.getId( );
			else
				ivSessionId = option.getIVSessionID( );
			viewerId = option.getViewerId( );
			this.persistentDocumentName = option.getPersistentDocumentName( );
			// Without a persistent name in the option, the report parameter is used. A name
			// containing "$$$Transient" is then replaced by the request's persistent document name
			// parameter.
			if ( this.persistentDocumentName == null )
			{
				this.persistentDocumentName = IVParameterAccessor.getReport( request );
				if ( persistentDocumentName != null
						&& persistentDocumentName.indexOf( "$$$Transient" ) >= 0 )
					this.persistentDocumentName = IVParameterAccessor.getPersistentDocName( request );
			}
		}
		else
		{
			// With no option, the id is only the millisecond time with no session suffix, and
			// viewerId and persistentDocumentName are left as they are.
			ivSessionId = calendar.getTimeInMillis( ) + ""; // set without
															// mapping to
															// httpsession
		}

		// ivSessionId must be set before initBeans, because initDocumentBean decides between reuse
		// and creation by checking it.
		initHTTPSessionId( );
		initAppBaseUrl( );
		initBeans( option  );

	}

	/**
	 * Same steps as initialize(option), except that the caller's design handle is used when a new
	 * document bean is created.
	 */
	@Override
	public void initialize( GetUpdatedObjects option,IViewerReportDesignHandle rptHandle  ) throws InfoAppException
	{
		if ( option != null )
		{
			if ( option.getIVSessionID( ) == null || "".equals( option.getIVSessionID( )
					.trim( ) ) )
				ivSessionId = calendar.getTimeInMillis( ) + "_" + request.getSession( )
						.getId( );
			else
				ivSessionId = option.getIVSessionID( );
			viewerId = option.getViewerId( );
			this.persistentDocumentName = option.getPersistentDocumentName( );
			if ( this.persistentDocumentName == null )
			{
				this.persistentDocumentName = IVParameterAccessor.getReport( request );
				if ( persistentDocumentName != null
						&& persistentDocumentName.indexOf( "$$$Transient" ) >= 0 )
					this.persistentDocumentName = IVParameterAccessor.getPersistentDocName( request );
			}
		}
		else
		{
			ivSessionId = calendar.getTimeInMillis( ) + ""; // set without
															// mapping to
															// httpsession
		}

		initHTTPSessionId( );
		initAppBaseUrl( );
		initBeans( option,rptHandle);

	}

	public void initializeFromIVSession( String ivSessionID )
			throws InfoAppException
	{
		// The given id is taken as it is; a null value makes initDocumentBean create a new
		// document bean.
		this.ivSessionId = ivSessionID;
		initHTTPSessionId( );
		initAppBaseUrl( );
		// With a null option, a newly created bean gets its name only from the request's report
		// parameter.
		initBeans( null );
		// Applies the same report-parameter and "$$$Transient" fallback as initialize, but only
		// after the beans are built.
		if ( this.persistentDocumentName == null )
		{
			this.persistentDocumentName = IVParameterAccessor.getReport( request );
			if ( persistentDocumentName != null
					&& persistentDocumentName.indexOf( "$$$Transient" ) >= 0 )
				this.persistentDocumentName = IVParameterAccessor.getPersistentDocName( request );
		}
	}

	@Override
	public boolean isAllowSVG( )
	{
		return IVParameterAccessor.getSVGFlag( request );
	}

	@Override
	public boolean isBizDesign( )
	{
		final String designName = getReportDesignName( );

		/**
		 * Check the extension name rather than exact name.
		 */
		boolean result = false;

		// The extension starts at the first '.', so "a.b.bizdesign" gives ".b.bizdesign" and the
		// result is false.
		int index = designName.indexOf( '.' );
		if ( index >= 0 )
		{
			String ext = designName.substring( designName.indexOf( '.' ) );
			if ( ext != null )
			{
				// The match ignores case and only checks the prefix, so "Sales.BIZDESIGN" and
				// "x.bizdesign2" both give true.
				result = ext.toLowerCase( )
						.startsWith( ".bizdesign" );
			}
		}

		return result;
	}

	@Override
	public boolean isBizDocument( )
	{
		// Uses the same first-dot, case-insensitive prefix test as isBizDesign, and a null
		// document name gives false.
		final String docName = getReportDocumentName( );
		boolean result = false;
		if ( docName != null )
		{
			int index = docName.indexOf( '.' );
			if ( index >= 0 )
			{
				String ext = docName.substring( docName.indexOf( '.' ) );
				if ( ext != null )
				{
					result = ext.toLowerCase( )
							.startsWith( ".bizdocument" );
				}
			}
		}
		return result;
	}

	@Override
	public boolean isCompleted( )
	{
		return documentBean.isCompleted( );
	}

	@Override
	public boolean isDashboard( )
	{
		return documentBean.isDashboard( );
	}

	@Override
	public boolean isEnterpriseMode( )
	{
		iPortalSession iportalSession = (iPortalSession) request.getAttribute( "__portalSession" );
		// Enterprise mode is read from the portal session request attribute, which must be
		// present.
		return iportalSession.isEnterprise( );
	}

	@Override
	public boolean isFloatingFooter( )
	{
		return attributeBean.isFloatingFooter( );
	}

	@Override
	public boolean isHtmlPagination( )
	{
		return attributeBean.isHtmlPagination( );
	}

	@Override
	public boolean isIVEnabled( )
	{
		return documentBean.isEnableIV( );
	}

	@Override
	public boolean isMasterPageContent( )
	{
		return attributeBean.isMasterPageContent( );
	}

	@Override
	public boolean isMobile( )
	{
		return attributeBean.isMobile( );
	}

	@Override
	public boolean isNeedRender( )
	{
		return needRender;
	}

	@Override
	public boolean isNeedReRun( )
	{
		return needReRun;
	}

	@Override
	public boolean isNeedRun( )
	{
		// A run is needed when the document bean's name ends in ".rptdesign" or ".dashboard".
		return documentBean.isDesign( );
	}

	@Override
	public boolean isPLSReport( )
	{
		return documentBean.isPLSReport( );
	}

	@Override
	public boolean isProgressive( )
	{
		return attributeBean.isProgressive( );
	}

	@Override
	public boolean isRefreshDashboardData( )
	{
		return refreshDashboardData;
	}

	@Override
	public boolean isViewPort( )
	{
		return attributeBean.isViewPort( );
	}

	@Override
	public void setAcLocale( AcLocale acLocale )
	{
		attributeBean.setAcLocale( acLocale );
	}

	/**
	 * @param name
	 *            the app name to set
	 */
	@Override
	public void setAppName( String name )
	{
		appName = name;
	}

	@Override
	public void setCompleted( boolean completed )
	{
		documentBean.setCompleted( completed );
	}

	@Override
	public void setConnectionHandle( String connectionHandle )
	{
		documentBean.setConnectionHandle( connectionHandle );
	}

	@Override
	public void setDashboardExecutionList( Set<String> dashboardList )
	{
		if ( dashboardList != null )
		{
			// Merges into the existing set instead of replacing it; a null argument is ignored.
			dashboardExecutionList.addAll( dashboardList );
		}
	}

	@Override
	public void setGadgetId( String gadgetId )
	{
		this.gadgetId = gadgetId;
	}

	@Override
	public void setHttpSessionId( String httpSessionId )
	{
		this.httpSessionId = httpSessionId;
	}

	@Override
	public void setIsPLSReport( boolean pls )
	{
		documentBean.setIsPLSReport( pls );
	}

	@Override
	public void setIVEnabled( boolean enabled )
	{
		// Nothing happens when the flag already matches. Enabling also stores the bean in the user
		// session again, while disabling changes only the flag.
		if ( documentBean.isEnableIV( ) == enabled )
		{
		}
		else
		{
			documentBean.setEnableIV( enabled );
			if ( enabled )
			{
				getUserSession( ).setDocumentBean( this, documentBean );
			}
		}
	}

	@Override
	public void setNeedRender( boolean needRender )
	{
		this.needRender = needRender;
	}

	@Override
	public void setNeedReRun( boolean needReRun )
	{
		this.needReRun = needReRun;
	}

	@Override
	public void setOperationCount( int operationCount )
	{
		this.operationCount = operationCount;
	}

	@Override
	public void setPageNoFromSoap( int pageNoFromSoap )
	{
		attributeBean.setPageNoFromSoap( pageNoFromSoap );
	}

	@Override
	public void setPersonalDashboardPath( String personalDashboardPath )
	{
		attributeBean.setPersonalDashboardPath( personalDashboardPath );
	}

	@Override
	public void setRefreshDashboardData( boolean refreshData )
	{
		this.refreshDashboardData = refreshData;
	}

	@Override
	public void setRenderDPI( Integer renderDPI )
	{
		this.renderDPI = renderDPI;
	}

	@Override
	public void setReportDesignName( String reportDesignName )
	{
		this.reportDesignName = reportDesignName;
	}

	@Override
	public void setReportDocumentName( String reportDocumentName )
	{
		// The rename goes through the user session, which updates the bean it holds for this
		// context.
		getUserSession( ).updateDocumentBean( documentBean,
				reportDocumentName,
				this );
	}

	@Override
	public void setReportletId( String reportletId )
	{
		documentBean.setReportletId( reportletId );
	}

	@Override
	public void setScreenDesignName( String screenDesignName )
	{
		this.screenDesignName = screenDesignName;
	}

	@Override
	public void setScreenDocName( String screenDocName )
	{
		this.screenDocName = screenDocName;
	}

	/**
	 * @param name
	 *            the screen name to set
	 */
	@Override
	public void setScreenName( String name )
	{
		screenName = name;
	}

	@Override
	public void setTimeZone( String timeZone )
	{
		attributeBean.setTimeZone( timeZone );
	}

	@Override
	public void setViewerId( String viewerId )
	{
		this.viewerId = viewerId;
	}

}
