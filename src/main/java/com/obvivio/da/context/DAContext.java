/*
 * Per-request context that wraps the servlet request and response and serves report settings drawn
 * from two places: an attribute bean built from the request and a document bean held in the user
 * session. The constructor registers the instance with DAThreadLocal. After that, initialize or
 * initializeFromDASession must run before most getters, because attributeBean and documentBean
 * stay null until initBeans. initialize derives the DA session id, the HTTP session id, the
 * application base URL, both beans and the persistent file name, and in enterprise mode it also
 * derives the volume resource path and a property array. getReportServiceInputOptions passes this
 * state to the report service, and the save and create methods write design files through the
 * portal session's repository.
 */
package com.obvivio.da.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.FileType;
import com.obvivio.da.context.bean.DAAttributeBean;
import com.obvivio.da.context.bean.DADocumentBean;
import com.obvivio.da.context.bean.IDAAttributeBean;
import com.obvivio.da.context.session.DAUserSession;
import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.DAReportServiceFactory;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.da.utility.DynamicResourceLocator;
import com.obvivio.da.utility.ResourceLocator;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.transientstore.TransientStoreException;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAContext implements IDAContext
{
	/**
	 * Set by initAppBaseUrl, either from the PROXY_BASEURL web.xml parameter or rebuilt from the
	 * request URL.
	 */
	private String appBaseURL = null;
	private IDAAttributeBean attributeBean = null;
	private Calendar calendar = null;
	private DADocumentBean documentBean = null;
	private String reportDesignName = null;
	private String httpSessionId = null;
	/**
	 * Set by initialize, which may generate a value, or taken unchanged by
	 * initializeFromDASession.
	 */
	private String daSessionId = null;
	private boolean needReRun = false;
	private boolean needRender = false;
	private boolean needCheckViewingException = false;
	private boolean transactionStarted = false;
	private int operationCount = 0;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private String volumeResourcePath = null;
	/**
	 * Filled only by initialize in enterprise mode; otherwise it stays null and getProperties
	 * returns null.
	 */
	private PropertyValue[] properties = null;
	private String viewerId = null;
	/**
	 * Created lazily by getResourceLocator and then reused for the life of this context.
	 */
	private IResourceLocator resourceLocator = null;
	private String volumeProfile = null;
	/**
	 * Raw map handed out by getCachedMap; resetCachedMap swaps in a new instance instead of
	 * clearing this one.
	 */
	private Map cachedMap;
	private DACachedMeasureData cachedMeasureData = null;
	private String viewRequestID = null;
	
	/**
	 * First non-transient name among the candidates chosen in initPersistentFileName; null until
	 * that runs, and it stays null after initializeFromDASession.
	 */
	private String persistentFileName = null;

	/**
	 * The calendar is captured here, so any session id that initialize later generates carries the
	 * construction time, not the time initialize runs.
	 */
	public DAContext ( HttpServletRequest request, HttpServletResponse response )
	{
		this.calendar = Calendar.getInstance( );
		this.request = request;
		this.response = response;
		cachedMap = new HashMap( );
		cachedMeasureData = new DACachedMeasureData( );
		// The context is published to the thread-local before it is initialized, so code reading
		// it there may see null beans.
		DAThreadLocal.setContext( this );
	}

	public String getAppBaseUrl( )
	{
		return appBaseURL;
	}

	public String getAuthId( )
	{
		// Requires initialize or initializeFromDASession to have run, because attributeBean is
		// null until initBeans; this holds for every getter that delegates to attributeBean.
		return this.attributeBean.getAuthId( );
	}
	
	public String getReportletBookmark ( )
	{
		return this.attributeBean.getBookmark( );
	}
	
	public String getReportletIid ( )
	{
		return this.attributeBean.getObjectId( );
	}
	
	public String getGadgetId ( )
	{
		return this.attributeBean.getGadgetId( );
	}

	public String getConnectionHandle( )
	{
		return this.documentBean.getConnectionHandle( );
	}

	public String getHttpSessionId( )
	{
		return this.httpSessionId;
	}

	public String getIPortalID( )
	{
		// The user info bean is looked up from the request on every call rather than cached.
		UserInfoBean beanFromRequest = DAParameterAccessor.getUserInfoBean( this.request );
		return beanFromRequest.getIportalid( );
	}

	public iPortalSession getiPortalSession()
	{
		// Returns null when the request carries no __portalSession attribute; createTransientFile
		// and saveReportDesign check for that null.
		return (iPortalSession) this.request.getAttribute( "__portalSession" );
	}

	public String getDASessionId( )
	{
		return this.daSessionId;
	}

	public Locale getLocale( )
	{
		// The Java locale comes from the attribute bean's locale wrapper; getUserSession converts
		// the same value to an ICU locale.
		return attributeBean.getAcLocale( ).getJavaLocale( );
	}

	public int getMaxPageSize( )
	{
		return this.attributeBean.getMaxPageSize( );
	}
	
	public int getMaxDrillSize( )
	{
		return this.attributeBean.getMaxDrillSize( );
	}
	
	public boolean getDisplayAttributeItem( )
	{
		return this.attributeBean.getDisplayAttributeItem( );
	}
	
	public  int getDefaultRowPageBreakInterval( )
	{
		return this.attributeBean.getDefaultRowPageBreakInterval( );
	}
	
	public  int getDefaultColumnPageBreakInterval( )
	{
		return this.attributeBean.getDefaultColumnPageBreakInterval( );
	}
	
	public  int getCubeRowEdgeLimit( )
	{
		return this.attributeBean.getCubeRowEdgeLimit( );
	}
	
	public  int getCubeColumnEdgeLimit( )
	{
		return this.attributeBean.getCubeColumnEdgeLimit( );
	}
	
	public  String getHelpBase( )
	{
		return this.attributeBean.getHelpBase( );
	}

	public  int getMaxRowsPerQuery( ){
		return this.attributeBean.getMaxRowsPerQuery( );
	}
	
	public  String getNumberOfFilterValues( ){
		return DAParameterAccessor.getParameterFromWebXml( request, "NUMBER_OF_FILTER_VALUES" );
	}
	
	public String getObjectId( )
	{
		return this.attributeBean.getObjectId( );
	}

	public int getOperationCount( )
	{
		return this.operationCount;
	}

	public int getPageNumber( )
	{
		return this.attributeBean.getPageNumber( );
	}

	public String getPersonalDashboardPath( )
	{
		return this.attributeBean.getPersonalDashboardPath( );
	}

	public ReportDesignHandle getReportDesignHandle( ) throws DAExecutionException
	{
		UserInfoBean beanFromRequest = DAParameterAccessor.getUserInfoBean( this.request );
		// The document bean builds the handle from the portal session, the servlet context and the
		// user info of the current request.
		return this.documentBean.getReportDesignHandle( getiPortalSession( ), getServletContext( ), beanFromRequest );
	}

	public String getReportDesignName( )
	{
		// A name given to setReportDesignName takes precedence; otherwise the design request
		// parameter is read on each call.
		return this.reportDesignName == null ? DAParameterAccessor.getDesign( this.request ) : this.reportDesignName;
	}
	
	public String getReportDocumentName( )
	{
		return this.documentBean.getReportDocumentName( );
	}

	public IViewerReportService getReportService( )
	{
		return DAReportServiceFactory.getReportService( );
	}

	/**
	 * @return the viewRequestID
	 */
	public String getViewRequestID( )
	{
		return this.viewRequestID;
	}

	/**
	 * @param viewRequestID the viewRequestID to set
	 */
	public void setViewRequestID( String viewRequestID )
	{
		this.viewRequestID = viewRequestID;
	}

	/**
	 * Each option is added only when its source exists, so this can be called before the beans are
	 * initialized without failing on them.
	 */
	public InputOptions getReportServiceInputOptions( )
	{
		InputOptions options = new InputOptions( );
		options.setOption( "request", this.request );

		// documentBean is checked first because getConnectionHandle dereferences it.
		if ( documentBean != null && getConnectionHandle( ) != null )
		{
			options.setOption( "connectionHandle", getConnectionHandle( ) );
		}

		if ( attributeBean != null )
		{
			Locale locale = getLocale( );
			if ( locale != null )
			{
				options.setOption( "locale", locale );
			}
			// The time zone option is set even when the value is null, unlike the other guarded
			// options.
			String timeZone = attributeBean.getTimeZone( );
			options.setOption( "TimeZoneID", timeZone );
		}

		if ( appBaseURL != null )
		{
			options.setOption( "_appBaseUrl", appBaseURL );
		}

		if ( this.daSessionId != null )
		{
			options.setOption( "_daSessionId", daSessionId );
		}
		if ( this.httpSessionId != null )
		{
			options.setOption( "_httpSessionId", httpSessionId );
		}
		if ( this.viewRequestID != null )
		{
			options.setOption( "soapRequestID", this.viewRequestID );
		}
		// getAppPath calls isEnterpriseMode unless the designer system property is "true", so in
		// that case the request must carry the __portalSession attribute.
		String appPath = getAppPath( );
		if ( appPath != null )
		{
			options.setOption( "infoapp.apppath", appPath );
		}
		return options;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle( )
	{
		return documentBean.getReportViewerDesignHandle( );
	}

	public HttpServletRequest getRequest( )
	{
		return this.request;
	}

	public HttpServletResponse getResponse( )
	{
		return this.response;
	}

	public String[] getRoleNames( )
	{
		return DAParameterAccessor.getUserInfoBean( this.request ).getRoleNames( );
	}

	public ServletContext getServletContext( )
	{
		// getSession() with no argument creates an HTTP session when none exists yet.
		return this.request.getSession( ).getServletContext( );
	}

	public String getTargetVolume( )
	{
		return this.attributeBean.getTargetVolume( );
	}

	public String getTimeZone( )
	{
		return this.attributeBean.getTimeZone( );
	}

	/**
	 * get the user session for the current request
	 */
	private DAUserSession getUserSession( )
	{
		// Reads the locale from attributeBean, so this works only after the attribute bean exists;
		// the user session is looked up by request and locale.
		ULocale uloc = ULocale.forLocale( attributeBean.getAcLocale( ).getJavaLocale( ) );
		return DAUserSession.getUserSession( this.request, uloc );	
	}

	public String getViewerId( )
	{
		return viewerId;
	}

	public String getWebAppPath( )
	{
		return this.request.getContextPath( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.context.IDAContext#getCachedMap()
	 */
	public Map getCachedMap( )
	{
		return cachedMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.context.IDAContext#resetCachedMap()
	 */
	public void resetCachedMap( )
	{
		cachedMap = new HashMap( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.context.IDAContext#getCachedMeasureData()
	 */
	public DACachedMeasureData getCachedMeasureData( )
	{
		return cachedMeasureData;
	}

	private void initAppBaseUrl( )
	{
		this.appBaseURL = DAParameterAccessor.getParameterFromWebXml( this.request,
				"PROXY_BASEURL" );
		if ( appBaseURL == null || appBaseURL.trim().length( ) <= 0 )
		{
			String url = request.getRequestURL( ).toString( );
			// The scheme is everything before the first colon of the request URL.
			int index = url.indexOf( ":" );
			String scheme = url.substring( 0,
					index );
			StringBuffer sb = new StringBuffer( "" );
			sb.append( scheme ).append( "://" ).append( request.getServerName( ) )
					.append( ":" ).append( request.getServerPort( ) )
					.append( request.getContextPath( ) );
			appBaseURL = sb.toString( );
		}
	}

	/**
	 * The attribute bean must be created first, because initDocumentBean calls getUserSession,
	 * which reads the locale from it.
	 */
	private void initBeans( ) throws DAExecutionException
	{
		this.attributeBean = new DAAttributeBean( this.request );
		try
		{
			this.documentBean = initDocumentBean( );
		}
		catch ( ReportServiceException e )
		{
			// Report service failures surface to callers of initialize as DAExecutionException.
			throw new DAExecutionException( e );
		}
	}
	
	/**
	 * Collects candidates in priority order: the persistent document name, the persistent
	 * dashboard report from the operands, the report document name and the design name. With null
	 * objects the field is left untouched. This must run after initBeans, because
	 * getReportDocumentName dereferences documentBean.
	 */
	private void initPersistentFileName( GetUpdatedObjects objects )
	{
		if ( objects == null )
			return;

		List<String> names = new ArrayList<String>( );
		names.add( objects.getPersistentDocumentName( ) );
		
		// Only the first operation's operands are consulted; when there are none, null operands
		// are passed to the accessor.
		Oprand[] oprands = null;
		if ( objects.getOperation( ) != null && objects.getOperation( ).length > 0
				&& objects.getOperation( 0 ) != null )
			oprands = objects.getOperation( 0 ).getOprand( );

		names.add( DAParameterAccessor.getPersistentDashboardReport(
				oprands, this.request ) );
		names.add( getReportDocumentName( ) );
		names.add( getReportDesignName( ) );
		
		// the first non-transient candidate wins
		for ( String name : names )
		{
			if ( name != null && ! DAParameterAccessor.isTransientFile( name ) )
			{
				persistentFileName = name;
				break;
			}
		}
	}

	private DADocumentBean initDocumentBean( ) throws ReportServiceException
	{
		// The source falls back from the report parameter to the datamart file parameter and
		// finally to an empty string.
		String uri = DAParameterAccessor.getReport( this.request );
		// Get datamartUri if uri is null
		if ( uri == null )
			uri = DAParameterAccessor.getDatamartFile( this.request );
		// Set the uri to an emtpy string to get a new document bean
		if ( uri == null )
			uri = "";
		DAUserSession session = getUserSession( );
		return session.getDocumentBean( uri, this );
	}

	private void initHTTPSessionId( )
	{
		// No cookies leaves httpSessionId unchanged. The match is case-insensitive, and with
		// several JSESSIONID cookies the last one in the array wins.
		Cookie[] cookies = request.getCookies( );
		if ( cookies != null )
		{
			for ( int i = 0; i < cookies.length; i++ )
			{
				if ( "JSESSIONID".equalsIgnoreCase( cookies[i].getName( ) ) )
				{
					httpSessionId = cookies[i].getValue( );
				}
			}
		}
	}

	/**
	 * The order of steps matters: the beans must exist before the persistent file name is chosen,
	 * and the persistent file name must be set before the enterprise block calls getAppPath.
	 */
	public void initialize( GetUpdatedObjects objects )
			throws DAExecutionException
	{
		if ( objects != null )
		{
			// handle DASessionID specially for the scenario that it is null.
			if ( objects.getDASessionID( ) == null
					|| "".equals( objects.getDASessionID( ).trim( ) ) )
			{
				// A blank or missing id becomes the construction time in milliseconds plus "_"
				// plus the HTTP session id, for example 12345_abc.
				this.daSessionId = calendar.getTimeInMillis( ) + "_"
						+ request.getSession( ).getId( );
			}
			else
			{
				this.daSessionId = objects.getDASessionID( );
			}
			this.viewerId = objects.getViewerId( );
		}
		else
		{
			// With no request objects, the id is only the milliseconds string, and viewerId keeps
			// its previous value.
			this.daSessionId = calendar.getTimeInMillis( ) + "";
		}
		// volumeProfile may stay null here; it is still added to the property list below.
		VolumeProfileBean vpBean = VolumeProfileBean.getVolumeProfileBeanFromRequest( request );
		if ( vpBean != null )
			this.volumeProfile = vpBean.getVolumeProfileName( );

		initHTTPSessionId( );

		initAppBaseUrl( );
		initBeans( );

		// Set the persistent file name
		initPersistentFileName( objects );

		// isEnterpriseMode dereferences the __portalSession attribute directly, so this step
		// requires that attribute on the request.
		if ( this.isEnterpriseMode( ) )
		{
			this.volumeResourcePath = this.getVolumeManager( ).getVolumeReourcePath( new SessionInfo( getiPortalSession( ) ) );
			// Most values are converted with + "", so a null helpBase becomes the text "null",
			// while timeZone and infoapp.apppath are set as is and can be null.
			List<PropertyValue> props = new ArrayList<PropertyValue>( );
			PropertyValue property = new PropertyValue( );
			property.setName( "volumeProfile" );
			property.setValue( this.volumeProfile );
			props.add( property );

			property = new PropertyValue( );
			property.setName( "isReportletDocument" );
			property.setValue( this.isReportletDocument( ) + "" );
			props.add( property );

			boolean enableCheckDimensionSize = this.isEnableCheckDimensionSize( );
			property = new PropertyValue( );
			property.setName( "enableCheckDimensionSize" );
			property.setValue( enableCheckDimensionSize + "" );
			props.add( property );

			int dimensionSizeThreshold = this.getDimensionSizeThreshold( );
			property = new PropertyValue( );
			property.setName( "dimensionSizeThreshold" );
			property.setValue( dimensionSizeThreshold + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "rowPageBreakInterval" );
			property.setValue( this.getDefaultRowPageBreakInterval( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "columnPageBreakInterval" );
			property.setValue( this.getDefaultColumnPageBreakInterval( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "cubeRowEdgeLimit" );
			property.setValue( this.getCubeRowEdgeLimit( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "cubeColumnEdgeLimit" );
			property.setValue( this.getCubeColumnEdgeLimit( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "helpBase" );
			property.setValue( this.getHelpBase( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "maxDrillSize" );
			property.setValue( this.getMaxDrillSize( ) + "" );
			props.add( property );

			property = new PropertyValue( );
			property.setName( "timeZone" );
			property.setValue( this.getTimeZone( ) );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "displayAttributeItem" );
			property.setValue( this.getDisplayAttributeItem( ) + "" );
			props.add( property );
			
			property = new PropertyValue( );
			property.setName( "infoapp.apppath" );
			property.setValue( this.getAppPath( ) );
			props.add( property );
			 
			// The array keeps the insertion order of the list, starting with volumeProfile and
			// ending with infoapp.apppath.
			this.properties = new PropertyValue[props.size( )];
			props.toArray( properties );
		}
	}

	/**
	 * Unlike initialize, this skips the volume profile, the viewer id, the persistent file name
	 * and the enterprise properties, so getAppPath returns null and getProperties returns null
	 * afterwards.
	 */
	public void initializeFromDASession( String sessionId )
			throws DAExecutionException
	{
		this.daSessionId = sessionId;
		initHTTPSessionId( );
		initAppBaseUrl( );
		initBeans( );
	}

	public boolean isAllowSVG( )
	{
		return DAParameterAccessor.getSVGFlag( this.request );
	}

	public boolean isBizDesign( )
	{
		String name = getReportDesignName( );
		// The suffix checks here and in the next methods are case-sensitive.
		return name != null && name.endsWith( ".bizdesign" );
	}

	public boolean isBizDocument( )
	{
		String name = getReportDocumentName( );
		return name != null && name.endsWith( ".bizdocument" );
	}

	public boolean isDashboard( )
	{
		// Decided by the document bean's own flag, not by the design file suffix that
		// isDashboardDesign checks.
		return this.isDashboardDocument( );
	}

	public boolean isDashboardDesign( )
	{
		String name = getReportDesignName( );
		return name != null && name.endsWith( ".dashboard" );
	}

	public boolean isDashboardDocument( )
	{
		// Dereferences documentBean without the null guard used by isStandalone and
		// isReportletDocument.
		return this.documentBean.isDashboard( );
	}

	public boolean isCompleted( )
	{
		return this.documentBean.isCompleted( );
	}

	public boolean isEnterpriseMode( )
	{
		iPortalSession portalSession = (iPortalSession) this.request.getAttribute( "__portalSession" );
		return portalSession.isEnterprise( );

	}

	public boolean isNeedReRun( )
	{
		return needReRun;
	}

	public boolean isNeedRender( )
	{
		return needRender;
	}

	public boolean isNeedCheckViewingException( )
	{
		return needCheckViewingException;
	}

	public boolean isRtl( )
	{
		return this.attributeBean.isRtl( );
	}

	public boolean isProgressive( )
	{
		return this.attributeBean.isProgressive( );
	}

	public boolean isStandalone( )
	{
		// Returns false before the beans are initialized instead of failing.
		if ( this.documentBean != null )
		{
			return this.documentBean.isStandalone( );
		}
		return false;
	}

	public boolean isReportletDocument( )
	{
		if ( this.documentBean != null )
		{
			return this.documentBean.isReportletDocument( );
		}
		return false;
	}

	public void setCompleted( boolean completed )
	{
		this.documentBean.setCompleted( completed );
	}

	public void setConnectionHandle( String uuid )
	{
		this.documentBean.setConnectionHandle( uuid );
	}

	public void setHttpSessionId( String httpSessionId )
	{
		this.httpSessionId = httpSessionId;
	}

	public void setNeedReRun( boolean needReRun )
	{
		this.needReRun = needReRun;
	}

	public void setNeedRender( boolean needRender )
	{
		this.needRender = needRender;
	}

	public void setNeedCheckViewingException( boolean needCheckViewingException )
	{
		this.needCheckViewingException = needCheckViewingException;
	}

	public void setPersonalDashboardPath( String filePath )
	{
		this.attributeBean.setPersonalDashboardPath( filePath );
	}

	public void setOperationCount( int operationCount )
	{
		this.operationCount = operationCount;
	}

	public void setReportDocumentName( String reportDocumentName )
	{
		// Replaces documentBean with the bean the user session returns for the new name, so later
		// getters read from that bean.
		DAUserSession session = getUserSession( );
		documentBean = session.updateDocumentBean( reportDocumentName, this );
	}
	
	public void setReportDesignName( String reportDesignName )
	{
		// This override also changes what isBizDesign, isDashboardDesign and the persistent-name
		// candidates see.
		this.reportDesignName = reportDesignName;
	}

	/**
	 * The bookmark is written to both beans so that getReportletBookmark, which reads the
	 * attribute bean, agrees with the document bean; each write is skipped when its bean is null.
	 */
	public void setReportletBookmark ( String bookmark )
	{
		if ( documentBean != null )
			this.documentBean.setReportletBookmark( bookmark );
		
		if ( attributeBean != null )
			this.attributeBean.setBookmark( bookmark );
	}
	
	public void setReportletIid ( String reportletIid )
	{
		if ( this.documentBean != null )
			this.documentBean.setReportletIid( reportletIid );
		
		if ( attributeBean != null )
			this.attributeBean.setObjectId( reportletIid );
	}
	
	public void setGadgetId ( String gadgetId )
	{
		if ( this.documentBean != null )
			this.documentBean.setGadgetId( gadgetId );
		
		if ( attributeBean != null )
			this.attributeBean.setGadgetId( gadgetId );
	}
	

	public void setStandalone( boolean standalone )
	{
		if ( this.documentBean != null )
		{
			this.documentBean.setStandalone( standalone );
		}
	}
	
	public void setReportletDocument( boolean reportletDocument )
	{
		if ( this.documentBean != null )
		{
			this.documentBean.setReportletDocument( reportletDocument );
		}
	}

	public void setViewerId( String viewerId )
	{
		this.viewerId = viewerId;
	}

	/**
	 * This flag lives on the document bean obtained from the user session, whereas
	 * transactionStarted is a field of this context only.
	 */
	public boolean isSuperTransactionStarted( )
	{
		if ( this.documentBean != null )
		{
			return this.documentBean.isSuperTransactionStarted( );
		}
		return false;
	}

	public void setSuperTransactionStarted( boolean superTransactionStarted )
	{
		if ( this.documentBean != null )
			this.documentBean.setSuperTransactionStarted( superTransactionStarted );
	}

	public boolean isTransactionStarted( )
	{
		return this.transactionStarted;
	}

	public void setTransactionStarted( boolean transactionStarted )
	{
		this.transactionStarted = transactionStarted;
	}

	public boolean isIVMode( )
	{
		if ( this.documentBean != null )
		{
			return this.documentBean.isIVMode( );
		}
		return false;
	}

	public void setIVMode( boolean interactiveMode )
	{
		if ( this.documentBean != null )
			this.documentBean.setIVMode( interactiveMode );

	}
	
	public IVolumeManager getVolumeManager()
	{
		// Returns the shared VolumeManager instance.
		return VolumeManager.getInstance();
	}
	
	public ISessionInfo getSessionInfo()
	{
		// A new SessionInfo wrapper is built on every call.
		return new SessionInfo(this.getiPortalSession());
	}

	public boolean isPLSReport( )
	{
		return this.documentBean.isPLSReport( );
	}

	public void setPLSReport( boolean isPLSReport )
	{
		this.documentBean.setPLSReport( isPLSReport );
	}
	
	public String getPersistentFileName( )
	{
		return persistentFileName;
	}
	
	public String getVolumeResourcePath()
	{
		return this.volumeResourcePath;
	}
	
	/**
	 * Returns null when the designer system property is "true", outside enterprise mode (the root
	 * path is then "/" and the path test excludes it), or when there is no persistent file name.
	 * For example, with the volume app path "/Applications/" and the file
	 * "/Applications/Sales/a.dashboard", the result is "/Applications/Sales".
	 */
	public String getAppPath()
	{
		String appPath = null;
		// We should not set the app path in Actuate designer mode
		if ( ! "true".equalsIgnoreCase( System.getProperty( "ACTUATE_DESIGNER_PRO" ) ) )
		{
			String filePath = getPersistentFileName( );
			// The volume app path is requested even when enterprise mode then ignores it.
			String strVolumeAppPath = VolumeManager.getInstance( ).getVolumeAppPath( new SessionInfo( getiPortalSession( ) ) );
			String rootPath = this.isEnterpriseMode( ) ?
					strVolumeAppPath : "/";
			if ( filePath != null && filePath.startsWith( rootPath )
					&& ! rootPath.equals( "/" ) )
			{
				// This file is located under volume path
				// Next title path is the application name
				String nextPath = filePath.substring( rootPath.length( ) );
				if ( nextPath != null )
				{
					// A leading slash is dropped so that the first split segment is the
					// application name, not an empty string.
					if ( nextPath.startsWith( "/" ) )
						nextPath = nextPath.substring( 1 );
				}
				String[] paths = nextPath == null ? null
						: nextPath.split( "/" );
				String appName = null;
				if ( paths != null && paths.length > 0 )
					appName = paths[0];
				if ( appName != null && appName.length( ) >= 0 )
					appPath = rootPath + appName;
			}
		}
		if ( appPath != null )
			return appPath;
		else
			return null;
	}
	
	public String getDataObjectRelativePath( String dataObjectPath )
	{
		// Returns the argument unchanged.
		return dataObjectPath;
	}

	public PropertyValue[] getProperties( )
	{
		return properties;
	}

	public String getVolumeProfile( )
	{
		return volumeProfile;
	}

	public int getGenerationWaitingTime( )
	{
		return this.attributeBean.getGenerationWaitingTime( );
	}

	public boolean isEnableCheckDimensionSize( )
	{
		return this.attributeBean.isEnableCheckDimensionSize( );
	}

	public int getDimensionSizeThreshold( )
	{
		return this.attributeBean.getDimensionSizeThreshold( );
	}
	
	public IResourceLocator getResourceLocator()
	{
		if (resourceLocator == null)
		{
			ISessionInfo sessionInfo = this.getSessionInfo( );
			// Whether force to use new resource locator
			if ( Boolean.parseBoolean( getServletContext( ).getInitParameter(
					"BIRT_ALLOW_DYNAMIC_RESOURCE_PATH" ) ) )
			{
				resourceLocator = new DynamicResourceLocator( this.getVolumeManager(), sessionInfo);
			}
			else
			{
				resourceLocator = new ResourceLocator( this.getVolumeManager(), new ArrayList(), new ArrayList() );
			}
		}
		return resourceLocator;
	}
	
	/**
	 * Writes the design to a new transient file with the rptdesign extension, closes the stream,
	 * then saves and closes the file, and returns its logical path. It returns null when there is
	 * no portal session. IO and repository errors are rethrown as ReportServiceException.
	 */
	public String saveTransientReportDesign( ReportDesignHandle handle ) throws ReportServiceException
	{
		try
		{
			ITransientRepositoryFile file = this.createTransientFile( FileType.RPTDESIGN.toString( ) );
			if ( file != null )
			{
				String tempDesign = file.getLogicalPath( );
				OutputStream stream = file.getOutputStream( );
				handle.serialize( stream );
				stream.close( );

				file.save( );
				file.close( );
				return tempDesign;
			}
		}
		catch ( IOException ex )
		{
			throw new ReportServiceException( ex.getLocalizedMessage( ), ex );
		}
		catch ( RepositoryFileException ex )
		{
			throw new ReportServiceException( ex.getLocalizedMessage( ), ex );
		}
		return null;
	}
	
	/**
	 * Only reserves a transient file and returns its logical path; nothing is written to it here.
	 */
	public String createNewTransientFile( String extension )
			throws ReportServiceException
	{
		ITransientRepositoryFile file = createTransientFile( extension );
		if ( file != null )
			return file.getLogicalPath( );
		return null;
	}

	/**
	 * Returns null when the request has no portal session; repository and transient store errors
	 * are both wrapped in ReportServiceException.
	 */
	protected ITransientRepositoryFile createTransientFile( String extension )
			throws ReportServiceException
	{
		try
		{
			iPortalSession session = getiPortalSession( );
			if ( session == null )
				return null;
			return session.createTransientFile( extension );
		}
		catch ( RepositoryFileException ex )
		{
			throw new ReportServiceException( ex.getLocalizedMessage( ), ex );
		}
		catch ( TransientStoreException ex )
		{
			throw new ReportServiceException( ex.getLocalizedMessage( ), ex );
		}
	}
	
	/**
	 * It returns quietly when there is no portal session. IO and repository errors are printed and
	 * not rethrown, so the caller gets no signal that the save did not happen.
	 */
	public void saveReportDesign( ReportDesignHandle handle, String designName )
	{

		try
		{
			iPortalSession session = getiPortalSession( );
			if ( session == null )
				return;
			// The stream is closed before save and close are called on the file, the same order
			// saveTransientReportDesign uses.
			IOutputRepositoryFile file = session.createFile( designName, true );
			if ( file != null )
			{
				OutputStream stream = file.getOutputStream( );
				handle.serialize( stream );
				stream.close( );
				
				file.save( );
				file.close( );
			}
		}
		catch ( RepositoryFileException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}
	}
}
