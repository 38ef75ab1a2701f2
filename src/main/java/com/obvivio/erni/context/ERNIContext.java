/*
 * Builds the per-request context for the ERNI web tool. The constructor records the requested
 * design session id, the application base URL and the HTTP session id, then calls __init. __init
 * binds the user and design sessions and copies settings from them, the iPortal session and
 * configuration singletons into inherited fields. Any failure in __init is stored in the exception
 * field instead of being thrown, so callers must check it. Most public accessors go through the
 * design session that __init stores in ERNISessionInfo, and they return null or do nothing when
 * none is stored.
 */
package com.obvivio.erni.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.FileType;
import com.obvivio.erni.config.ConfigManager;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.erni.resource.ERNIResources;
import com.obvivio.erni.utility.ERNIParameterAccessor;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.transientstore.ITransientFile;
import com.ibm.icu.util.ULocale;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

public class ERNIContext extends ERNIContextBase
{	
	/* protected fields */
	// query string to redirect to when the resolved design session differs from the requested one
	protected String			redirectURL = null;		
	/**
	 * Set from the iPortal session in __init. It is needed by both canRemoteProcess and
	 * updateDesignOnSave.
	 */
	protected boolean			isEnterpriseMode = false;
	
	/* constructors */
	public ERNIContext(HttpServletRequest request, HttpServletResponse response)
	{
		super(request, response);

		// Read before __init so the requested id is kept even if __init fails. A negative value
		// means no id was requested, and then designSessionIdString keeps its inherited value.
		this.designSessionId = ERNIParameterAccessor.getDesignSessionId(request);
		if (designSessionId >= 0)
			this.designSessionIdString = Long.toString(designSessionId);
		
		initAppBaseUrl(request);
		initHTTPSessionId(request);	
		try
		{
			// Catching here lets the constructor always finish, so the configBean attribute is
			// still set and the resource parser factory is still initialised when __init fails.
			__init(request);
		}
		catch(Exception e)
		{
			this.exception = e;
		}
		request.setAttribute("configBean", ConfigBean.getInstance());
		// make sure BirtExpressionParserFactory is initialized
		BirtExpressionParserFactory.getFactoryInstance(this.getLocale());
	}
	
	private void initAppBaseUrl(HttpServletRequest request)
	{
		this.appBaseURL = IVParameterAccessor.getParameterFromWebXml(request, "PROXY_BASEURL");
		if (appBaseURL == null || appBaseURL.trim().length() <= 0)
		{
//			append server and schema as http or https.
			String requestUrl = request.getRequestURL().toString();
			String schema = requestUrl.substring(0, requestUrl.indexOf(':'));
			StringBuffer sb = new StringBuffer("");
			sb.append(schema).append("://").append(request.getServerName()).append(":").append(request.getServerPort()).append(request.getContextPath());
			this.appBaseURL = sb.toString();
		}		
	}
	
	private void initHTTPSessionId(HttpServletRequest request)
	{				
		// getCookies yields null when the request has no cookies. The name match ignores case, and
		// if several cookies match, the last one wins. With no match, httpSessionId keeps its
		// inherited value.
		Cookie[] cookies = request.getCookies();
		if (cookies != null)
		{
			for (int i=0; i<cookies.length; i++)
			{
				String name = cookies[i].getName();
				if ("JSESSIONID".equalsIgnoreCase(name))
					this.httpSessionId = cookies[i].getValue();
			}
		}		
	}
	
	protected void __init(HttpServletRequest request) throws Exception
	{
	    AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
        reqHandler.setRequest(request);
        // If this bean is null, the next dereference throws, and the constructor stores that error
        // in exception.
        UserInfoBean userInfoBean = reqHandler.getUserInfoBeanFromSession();
		ERNISessionInfo.setUserInfoBean(userInfoBean);
		
        this.acLocale = userInfoBean.getAcLocale();
		Locale locale = acLocale.getJavaLocale();
	    iPortalSession iportalSession = ERNISessionInfo.getRepositoryProxy().getiPortalSession();
		boolean newUserSession = false;
		// A missing user session means first access. An existing one with no design sessions also
		// counts as new, and either case makes the method end with reloadTemplates.
		ERNIUserSession userSession = userInfoBean.getBRSUserSession();
		if( userSession == null )	// first time access
		{
			userSession = ERNIUserSession.createUserSession(userInfoBean,
                    ULocale.forLocale(locale));
			userInfoBean.setBRSUserSession(userSession);
			// Bound to the HTTP session, so that its place is given back when the HTTP session ends.
			request.getSession().setAttribute(ERNIUserSession.class.getName() + userInfoBean.getIportalid(), userSession);
			newUserSession = true;			
		}
		else
		{
			// if there is no design session,  consider it a new session.
			newUserSession = (userSession.getDesignSessionCount() == 0);
		}
		
		ERNIDesignSession designSession = null;
		// This local shadows the field and keeps the requested id, so the check before the
		// redirect can compare it with the resolved id.
		long designSessionId = ERNIParameterAccessor.getDesignSessionId( request );
		// if ds session id is not present, it is a new resource
		if( designSessionId < 0L )
		{
			String rptTemplate = ERNIParameterAccessor.getReport(request);
			boolean isBlankPage = ERNIParameterAccessor.getIsBlankPage(request);
			String io = ERNIParameterAccessor.getIOName(request);
			try
			{
				// The IO name is turned into a repository logical path. A missing file or a failed
				// lookup clears it, so the IO branch below is not taken.
				if (io != null)
				{
					IRepositoryFile file = iportalSession.getFileItem(io);
					if (file != null)
						io = file.getLogicalPath();
					else
						io = null;
				}
			}
			catch (Exception e)
			{
				io = null;
			}
			OdaDesignSession oda = ( OdaDesignSession ) request.getAttribute( "OdaSession" );					
			ArrayList paramBindings = new ArrayList();
			ArrayList reportParameters = new ArrayList();
			ERNIParameterAccessor.getRptNIOParameters(request, paramBindings, reportParameters);				

			// The source is chosen in this order: report template, then IO, then an ODA design
			// session from the "OdaSession" request attribute, then a blank design.
			if (rptTemplate != null && rptTemplate.length() > 0)
			{
				designSession = userSession.getDesignSessionByRptName( rptTemplate, io, oda, reportParameters, paramBindings );
			}
			else if ( io != null && io.length() > 0 )
			{
				designSession = userSession.getDesignSessionByIOUsed( io, paramBindings );
			}
			else if ( oda != null)
			{
				designSession = userSession.getDesignSessionByOda( oda );
			}
			else
				designSession = userSession.getDesignSessionBlank( isBlankPage );
		}
		else
		{
			// An id the user session reports as new is only honoured on non-POST requests, which
			// get a freshly created design session. A POST throws ExecutionException.
			if( userSession.isNewDesignSession( designSessionId ) == true )
			{
				if( request.getMethod().equals( "POST" ) )
				{
					// invalid designsessionid from post request
					throw new ExecutionException( "ERNIDesignSession.Error.InvalidDesignSession", null );
				}
				
				// create a new designsession to handle this request
				designSession = userSession.createDesignSession();
			}
			else
			{
				designSession = userSession.getDesignSessionById( designSessionId );
			}
		}
		
		// From here on, the fields hold the resolved session, not the requested one.
		this.designSessionId = designSession.getSessionId();
		this.designSessionIdString = designSession.getSessionIdString();
		
		this.volumeProfile = userInfoBean.getVolumeProfile( );
		
   		// For example, a requested id of -1 resolved to 5 gives "?__dsSessionId=5&" followed by
   		// the common configuration parameters built from the user info.
   		if(this.designSessionId != designSessionId)
   		{   			
   			String sessionParam = "__dsSessionId" + "=" + designSession.getSessionIdString();
   			redirectURL = "?" + sessionParam;
   			StringBuffer sb = Utility.getCommonConfigureParam(userInfoBean);
   			redirectURL += "&" + sb.toString();
   		}
	
		this.isEnterpriseMode = iportalSession.isEnterprise();
		this.serverURL = ERNIParameterAccessor.getServerURL(iportalSession);
		
		this.authID = userInfoBean.getAuthid();
		this.userName = userInfoBean.getUserid();
		this.volume = userInfoBean.getVolume();
		this.userHomeFolder = iportalSession.getUserHomeFolderPath();
		this.connectionHandle = designSession.getConnectionHandle();
		
		this.filterOptimizationType = ERNIContextParameterAccessor.getInstance().getFilterOptimizationType();
		this.defaultCacheRowCount = ERNIContextParameterAccessor.getInstance().getDefaultCacheRowCount();
		this.memoryCacheRowCount = ERNIContextParameterAccessor.getInstance().getMemoryCacheRowCount();
		this.defaultPageBreakInterval = ERNIContextParameterAccessor.getInstance().getDefaultPageBreakInterval();
		this.enableCaseSensitiveStringFilter = ERNIContextParameterAccessor.getInstance().getEnableCaseSensitiveStringFilter();
		this.enableFilterOnFormattedValue = ERNIContextParameterAccessor.getInstance().getEnableFilterOnFormattedValue();
		this.isNewAggregationStyle	= ConfigManager.getInstance().isNewAggregationStyle();
		this.enableTableBuilder = ConfigManager.getInstance().enableTableBuilder();
		this.showTableBuilderFilterMissingWarining = ConfigManager.getInstance().showTableBuilderFilterMissingWarining();
		this.isDisableNonPushDownOperators = ConfigManager.getInstance().isDisableNonPushDownOperators();
		this.isEnableSampleDataInPreview = ConfigManager.getInstance().isEnableSampleDataInPreview();
		this.moreValueRowCount = ERNIContextParameterAccessor.getInstance().getMoreValueRowCount();
		this.dataFieldsDisplayOrder = ERNIContextParameterAccessor.getInstance().getdataFieldsDisplayOrder();
		this.autSummarizationMode = ConfigManager.getInstance().getAutoSummarizationMode();
		
		// "Performance" sets both flags. "Always" sets only needOptimizeFilter. "OnlyOnSave" sets
		// only updateDesignOnSave, and only in enterprise mode.
		this.needOptimizeFilter = "Always".equalsIgnoreCase(filterOptimizationType) || 
				"Performance".equalsIgnoreCase(filterOptimizationType);
		this.updateDesignOnSave = isEnterpriseMode && 
				("OnlyOnSave".equalsIgnoreCase(filterOptimizationType) ||
				 "Performance".equalsIgnoreCase(filterOptimizationType));

		this.ioSelectionDir = designSession.getIOSelectionDir();
		this.fileSelectionDir = designSession.getFileSelectionDir();
		this.displayAttributeItem = ERNIContextParameterAccessor.getInstance().getDisplayAttributeItem();
		
		// For enterprise repositories, the user session's path-to-file-id table is cleared on
		// every request that reaches this point.
		if ( userInfoBean.isEnterpriseRepository() )
			userSession.clearPath2FileIdMappingTable();
		
		this.volumeResourcePath = userSession.getVolumeResourcePath( );
		
		ERNISessionInfo.setDesignSession(designSession);
		// When the Java locale is null, the four resource bundles keep whatever locale they
		// already had.
		if (locale != null) 
		{
			ERNIResources.setLocale( locale );
			IVResources.setLocale( locale );
			BirtResources.setLocale( locale );
			CommonResources.setLocale( locale );
		}
		
		// reload design templates when a new user session is created
		if (newUserSession)
			userSession.reloadTemplates();
	}
	
	/* public methods */
	public void initialize(GetUpdatedObjects soapRequest)
	{
		this.soapRequest = soapRequest;
	}
	
	/**
	 * Keeps this context and the stored design session in step, so later requests pick the handle
	 * up again in __init. Unlike the getters below, this method does not check for a missing
	 * design session.
	 */
	public void setConnectionHandle(String connectionHandle)
	{
		super.setConnectionHandle(connectionHandle);
		ERNIDesignSession designSession = ERNISessionInfo.getDesignSession( );
		designSession.setConnectionHandle( connectionHandle );
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	/**
	 * Always returns null.
	 */
	public String getContextKey() {
		return null;
	}

	/**
	 * This and the following getters and setters share one rule: with no design session in
	 * ERNISessionInfo, getters return null and setters do nothing.
	 */
	public OdaDesignSession getOdaDesignSession()
	{
		OdaDesignSession dsSession = null;
		ERNIDesignSession dSession = ERNISessionInfo.getDesignSession( );
		if (dSession != null)
			dsSession = dSession.getOdaDesignSession();
		return dsSession;
	}
	
	public void setOdaDesignSession( OdaDesignSession dsSession )
	{
		ERNIDesignSession designSession = ERNISessionInfo.getDesignSession( );
		if (designSession != null)
			designSession.setOdaDesignSession( dsSession );
	}

	public void setOdaDescriptor( OdaDescriptor odaDescriptor )
	{
		this.odaDescriptor = odaDescriptor;
	}
	
	public boolean isEnterpriseMode()
	{
		return isEnterpriseMode;
	}

	public ArrayList getIOParameters()
	{
		ArrayList params = null;
		ERNIDesignSession dSession = ERNISessionInfo.getDesignSession( );
		if (dSession != null)
			params = dSession.getIOParameters();
		return params;
	}
	
	public String getIOUsed()
	{
		String io = null;
		ERNIDesignSession dSession = ERNISessionInfo.getDesignSession( );
		if (dSession != null)
			io = dSession.getIOUsed();
		return io;
	}

	public ArrayList getReportParameters()
	{
		ArrayList params = null;
		ERNIDesignSession dSession = ERNISessionInfo.getDesignSession( );
		if (dSession != null)
			params = dSession.getReportParameters();
		return params;
	}

	public String getReportUsed()
	{
		String rpt = null;
		ERNIDesignSession dSession = ERNISessionInfo.getDesignSession( );
		if (dSession != null)
			rpt = dSession.getReportUsed();
		return rpt;
	}

	public void setIOToUse(String fileName, ArrayList parameters)
	{
		ERNIDesignSession designSession = ERNISessionInfo.getDesignSession( );
		if (designSession != null)
			designSession.setIOToUse(fileName, parameters);
	}

	public void setFileSelectionDir( String dir )
	{
		ERNIDesignSession designSession = ERNISessionInfo.getDesignSession( );
		if (designSession != null)
			designSession.setFileSelectionDir( dir );
	}
	
	public void setIOSelectionDir( String dir )
	{
		ERNIDesignSession designSession = ERNISessionInfo.getDesignSession( );
		if (designSession != null)
			designSession.setIOSelectionDir( dir );
	}
	
	/**
	 * The template is looked up by name in the user session's template configuration and cast to
	 * AbstractRptTemplateInfo. The enableRemoteBRS setting is passed on when building the viewer
	 * handle.
	 */
	public IViewerReportDesignHandle getReportFromResourceDir(String reportTemplate) throws ExecutionException
	{
		AbstractRptTemplateInfo templateInfo = (AbstractRptTemplateInfo)ERNISessionInfo.getUserSession().getRptTemplateConfig().getRptTemplate(reportTemplate);
		return templateInfo.getViewerDesignHandle(enableJREM());
	}

	/**
	 * Remote processing needs both the enableRemoteBRS setting and enterprise mode, whereas
	 * enableJREM checks only the setting.
	 */
	public boolean canRemoteProcess() 
	{
		return ERNIContextParameterAccessor.getInstance().enableRemoteBRS() && isEnterpriseMode;
	}

	public boolean enableJREM() 
	{
		return ERNIContextParameterAccessor.getInstance().enableRemoteBRS();
	}

	public boolean isServerSide()
	{
		return false;
	}

	public IVolumeManager getVolumeManager()
	{
		return VolumeManager.getInstance();
	}

	public ISessionInfo getSessionInfo()
	{
		return new SessionInfo(ERNISessionInfo.getRepositoryProxy().getiPortalSession());
	}

	/**
	 * Serialises the design into a new transient RPTDESIGN file and returns that file's id. The
	 * stream is closed before save and close are called. Any failure in these steps is wrapped in
	 * an ExecutionException with a fixed message.
	 */
	public String saveTransientReportDesign(ReportDesignHandle design) throws ExecutionException
	{
		try
		{
			ITransientRepositoryFile file = ERNISessionInfo.getRepositoryProxy().getiPortalSession().createTransientFile(FileType.RPTDESIGN.toString());
			String rel = file.getId() ;
			OutputStream os = file.getOutputStream();			
			design.serialize( os );			
			os.close();
			file.save();			
			file.close();
			
			return rel;
		}
		catch (Exception ex)
		{
			throw new ExecutionException("Cannot save the design to a temporary file.", ex);
		}

	}

	public ITransientFile createTransientFile(String mimeType) throws Exception
	{
		return ERNISessionInfo.getRepositoryProxy().getiPortalSession().createTransientFile( mimeType );
	}
	
	/**
	 * Strips only one leading slash or backslash: "/a/b" becomes "a/b", and "//a" becomes "/a".
	 * Null, empty and already-relative paths are returned unchanged.
	 */
	public String getDataObjectRelativePath(String path)
	{
		if( path != null && path.length() > 0 && 
			( path.charAt( 0 ) == '/' || path.charAt( 0 ) == '\\' ) )
		{
			return path.substring( 1 );
		}
		
		return path;
	}
}
