package com.obvivio.mashboard.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.bean.DashboardBean;
import com.obvivio.mashboard.context.bean.IDashboardAttributeBean;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.DashboardReportServiceFactory;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.Operation;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;

/**
 * Abstract base context for dashboard services.  Holds objects required by 
 * the services and provides settings and objects required by birt 
 * report service calls.
 */
public abstract class BaseContext implements IDashboardContext
{
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;

	protected String dashboardSessionId = null;
	protected String viewRequestID = null;

	protected Calendar calendar = Calendar.getInstance();
	protected String webAppPath;

	protected String appBaseUrl;

	protected String iPortalID;

	protected String httpSessionId;

	protected String ivSessionId;

	protected IDashboardAttributeBean attributeBean;
	protected DashboardBean dashboardBean;

	protected String reportDesignName = null;
	protected String reportDesignRealPath = null;
	protected boolean sharedReportDesign = false;

	protected String personalDashboardPath = null;

	public BaseContext()
	{
		super();
	}

	/**
	 * returns the user dashboards' location
	 * 
	 * @return String user dashboards' location path
	 */
	public String getPersonalDashboardPath()
	{
		return personalDashboardPath;
	}

	/**
	 * Saving is disabled unless a subclass overrides this.
	 */
	public boolean isOKToSave()
	{
		return false;
	}

	/**
	 * sets the IV session ID
	 * 
	 * @param ivsessionId
	 *            IV session ID
	 */
	public void setIVSessionId( String ivsessionId )
	{
		ivSessionId = ivsessionId;
	}

	/**
	 * gets the IV session ID
	 * 
	 * @return String IV session ID
	 */
	public String getIVSessionId()
	{
		return ivSessionId;
	}

	/**
	 * gets the application view base URL
	 * 
	 * @return String application view base URL
	 */
	public String getAppBaseUrl()
	{
		return appBaseUrl;
	}

	/**
	 * Returns the AuthID for the user.
	 * 
	 * @return String
	 */
	public String getAuthId()
	{
		// assume can be null
		return attributeBean == null ? null : attributeBean.getAuthId( );
	}

	/**
	 * Returns the connection handle for BIRT RE if there is an opened one.
	 * 
	 * @return String
	 */
	public String getConnectionHandle()
	{
		// Requires a dashboard bean; unlike the engine options path, this does not check for null.
		return dashboardBean.getConnectionHandle();
	}

	/**
	 * gets the HTTP session ID
	 * 
	 * @return String HTTP session ID
	 */
	public String getHttpSessionId()
	{
		return httpSessionId;
	}

	/**
	 * gets the iPortal id
	 * 
	 * @return String iPortal ID
	 */
	public String getIPortalID()
	{
		return iPortalID;
	}

	/**
	 * Sets the reportdesign name.
	 * 
	 * @param reportDesignName
	 *            The report design name.
	 */
	public void setReportDesignName(String reportDesignName)
	{
		this.reportDesignName = reportDesignName;
		// Setting the name also sets the real path to the same string, so the shared flag is
		// recomputed on every rename.
		setReportDesignRealPath(reportDesignName);
	}

	/**
	 * Returns the reportdesign name.
	 * 
	 * @return String
	 */
	public String getReportDesignName()
	{
		return reportDesignName;
	}

	/**
	 * returns if this dashboard belongs to a shared collaboration environment
	 * 
	 * @return boolean true if dashboard belongs to shared collaboration environment
	 */
	public boolean isSharedReportDesign()
	{
		return sharedReportDesign;
	}

	/**
	 * sets the report design real path
	 * 
	 * @param reportDesignRealPath
	 *            String Report design real path
	 */
	public void setReportDesignRealPath(String reportDesignRealPath)
	{
		UserInfoBean userInfoBean = getUserInfoBean();

		this.reportDesignRealPath = reportDesignRealPath;
		// Null and empty paths both fall back to the personal dashboard location from the user
		// info bean, which must then be present.
		if (this.reportDesignRealPath == null || ("").equalsIgnoreCase(this.reportDesignRealPath))
		{
			// No real path, use the personal dashboard location
			this.reportDesignRealPath = userInfoBean.getPersonalDashboardPath();
			sharedReportDesign = false;
		}
		else if (reportDesignRealPath.startsWith("/$$$AC_USER_PROFILES"))
		{
			// Personal report design under the user profiles
			sharedReportDesign = false;
		}
		// Any other path is a shared report design
		else
		{
			sharedReportDesign = true;
		}
	}

	/**
	 * Returns report design path (excluding dashboard filename).
	 * 
	 * @return The report design path.
	 */
	public String getReportDesignRealPath()
	{
		return reportDesignRealPath;
	}

	/**
	 * Returns the IDashboardContext sessionId.
	 * 
	 * @return the IDashboardContext sessionId
	 */
	public String getDashboardSessionId()
	{
		return dashboardSessionId;
	}

	/**
	 * gets the locale
	 * 
	 * @return Locale Locale
	 */
	public Locale getLocale()
	{
		AcLocale locale = getAcLocale();
		return locale == null ? null : locale.getJavaLocale();
	}

	/**
	 * Returns the AcLocale from http parameter.
	 * 
	 * @return AcLocale
	 */
	public AcLocale getAcLocale()
	{
		return attributeBean.getAcLocale();
	}

	/**
	 * gets the request id.
	 */
	public String getRequestId()
	{
		return attributeBean.getRequestId();
	}

	/**
	 * returns a report design handle based on the target report design and the report 
	 * service.
	 * 
	 * @return ReportDesignHandle report design handle
	 */
	@Override
	public ReportDesignHandle getReportDesignHandle() throws DashboardExecutionException
    {
		return dashboardBean.getReportDesignHandle();
	}

	/**
	 * gets the report design handles referenced by this design
	 */
	public Map<String, ReportDesignHandle> getReferencedGagdetDesignHandles( ) throws DashboardExecutionException
	{
		return dashboardBean.getReferencedGagdetDesignHandles( getReportDesignHandle( ), this );
	}


	/**
	 * gets the report design handles referenced by this design
	 * it returns a MAP of report design handles and/or Entrerprise report design handle
	 * @throws DashboardExecutionException
	 */
	public Map<String, Object> getReferencedTabDesignHandles( ) throws DashboardExecutionException
	{
		return dashboardBean.getReferencedTabDesignHandles( getReportDesignHandle( ),
				this );

	}

	/**
	 * returns a report design handle based on the target
	 * report design and the report service.
	 * 
	 * @return ReportDesignHandle report design handle
	 */
	public ReportDesignHandle getSharedGadgetReportDesignHandle(String dashboardDesignName) throws DashboardExecutionException
    {
		return dashboardBean.getSharedGadgetReportDesignHandle( this, dashboardDesignName);
	}

	/**
	 * returns a birt report service.
	 * 
	 * @return IViewerReportService report service
	 */
    public IViewerReportService getReportService()
	{
		return DashboardReportServiceFactory.getReportService();
	}

	/**
	 * returns input options related to this context ready to use by the BIRT RE.
	 * This input options can be overridden.
	 * 
	 * @return InputOptions report services input options ready to use by the BIRT Report Engine
	 */
	public InputOptions getReportServiceInputOptions()
	{
		InputOptions inputOptions = new InputOptions();

		// The request is always passed; every other option is added only when its value is
		// non-null, so the engine never sees null entries.
		inputOptions.setOption( "request", request );

		// Provides these attributes settings to the engine
		if ( attributeBean != null )
		{
			String authId = getAuthId();
			if ( authId != null )
			{
				inputOptions.setOption( "_authID", authId );
			}

			String targetVolume = getTargetVolume();
			if ( targetVolume != null )
			{
				inputOptions.setOption( "_volume", targetVolume );
			}

			Locale reqLocale = getLocale( );
			if ( reqLocale != null )
			{
				inputOptions.setOption( "locale",
						reqLocale );
			}
		}

		// Provides these dashboardBean settings to the engine.
		if ( dashboardBean != null )
		{
			String connectionHandle = getConnectionHandle( );
			if ( connectionHandle != null )
			{
				inputOptions.setOption( "connectionHandle",
						connectionHandle );
			}
		}
		if ( webAppPath != null )
		{
			inputOptions.setOption( "_webAppPath",
					webAppPath );
		}
		if ( appBaseUrl != null )
		{
			inputOptions.setOption( "_appBaseUrl",
					appBaseUrl );
		}
		if ( iPortalID != null )
		{
			inputOptions.setOption( "_iPortalID",
					iPortalID );
		}
		if ( dashboardSessionId != null )
		{
			inputOptions.setOption( "_dashboardSessionId",
					dashboardSessionId );
		}
		if ( viewRequestID != null )
		{
			// The SOAP request id is exposed to the engine under the key "soapRequestID".
			inputOptions.setOption( "soapRequestID",
					viewRequestID );
		}

		return inputOptions;
	}

	/**
	 * returns the HTTP servlet request object
	 * 
	 * @return HttpServletRequest HTTP servlet request object
	 */
    @Override
    public HttpServletRequest getRequest()
	{
		return request;
	}

	/**
	 * returns the HTTP servlet response object
	 * 
	 * @return HttpServletResponse HTTP servlet response object
	 */
	public HttpServletResponse getResponse()
	{
		return response;
	}

	/**
	 * returns the servlet context associated with this servlet request object
	 * 
	 * @return ServletContext servlet context object
	 */
	public ServletContext getServletContext()
	{
		// Calls getSession(), which creates an HTTP session if none exists yet.
		return request.getSession( ).getServletContext( );
	}

	/**
	 * returns the target volume
	 * 
	 * @return String target volume
	 */
	public String getTargetVolume()
	{
		return attributeBean.getTargetVolume();
	}

	/**
	 * returns the iPortal web application path
	 * 
	 * @return String web application path
	 */
	public String getWebAppPath()
	{
		return request.getContextPath( );
	}

	/**
	*  returns the iPortal session object
	* 
	 * @return iPortalSession iPortal session object
	 */
	public iPortalSession getiPortalSession( )
	{
		// Returns null when the "__portalSession" request attribute has not been set.
		return (iPortalSession) request.getAttribute( "__portalSession" );
	}

	/**
	 * sets the application view base URL
	 */
	protected void initAppBaseUrl()
	{
		appBaseUrl = IVParameterAccessor.getParameterFromWebXml( request,
				"PROXY_BASEURL" );
		// A blank or whitespace-only PROXY_BASEURL counts as unset, and the URL is then rebuilt
		// from the incoming request.
		if ( appBaseUrl == null || appBaseUrl.trim( ).length( ) <= 0 )
		{
			String fullUrl = request.getRequestURL( ).toString( );
			String protocol = fullUrl.substring( 0, fullUrl.indexOf( ':' ) );

			StringBuffer baseUrl = new StringBuffer( "" );
			baseUrl.append( protocol )
					.append( "://" )
					.append( request.getServerName( ) )
					.append( ":" )
					.append( request.getServerPort( ) )
					.append( request.getContextPath( ) );
			appBaseUrl = baseUrl.toString( );
		}

	}

	@Override
	public void setConnectionHandle( String sHandle )
	{
		dashboardBean.setConnectionHandle( sHandle );
	}

	/**
	 * set the session ID
	 * 
	 * @param sessionId
	 *            a session ID.
	 */
	public void setHttpSessionId( String sessionId )
	{
		httpSessionId = sessionId;
	}

	/**
	 * returns the user info bean object during the report service execution.
	 * The user info bean object is created by iPortal servlet filter.
	 * 
	 * @return UserInfoBean user info bean object
	 */
    public UserInfoBean getUserInfoBean()
	{
		return DashboardParameterAccessor.getUserInfoBean( getRequest( ) );
	}

	/**
	 * returns the dashboard bean object
	 * 
	 * @return dashboard bean object
	 */
    public DashboardBean getDashboardBean()
	{
		return dashboardBean;
	}

    public IViewerReportDesignHandle getReportViewerDesignHandle( )
    {
		DashboardBean bean = getDashboardBean();
		IViewerReportDesignHandle viewDesignHandle = null;
		if (bean != null)
        {
			viewDesignHandle = bean.getReportViewerDesignHandle();
		}

		return viewDesignHandle;
	}

	/**
	 * gets the connection handle from the SOAP request header
	 * 
	 * @return String connection handle
	 */
	@Override
	public String getConnectionHandleFromSoapHeader(GetUpdatedObjects operation)
	{
		String nVal = null;
        SOAPHeader sh = null;
		MessageContext Outmsg = MessageContext.getCurrentContext();
        try
        {
            if (Outmsg != null)
            {
                 sh = Outmsg.getRequestMessage().getSOAPHeader();
            }
        }
        catch (SOAPException e)
        {
            sh = null;
        }
        if (sh != null)
        {
            // Every child element is scanned; if several are named ConnectionHandle the last one
            // wins.
            Iterator it = sh.getChildElements();
            if (it != null)
            {
                while(it.hasNext())
                {
                    SOAPElement ele = (SOAPElement)it.next();
                    // Header element names are matched case-insensitively.
                    if (0 == ele.getNodeName().compareToIgnoreCase("ConnectionHandle"))
                    {
                        nVal = ele.getValue();
                    }
                }
            }
        }

        return nVal;
 	}

	/**
	 * checks if the service operation is a StartUp operation.
	 * 
	 * @return boolean true if the service operation is a StartUp operation.
	 */
	public boolean isStartUpOperaton(Operation[] myOperation)
	{
		boolean isStartUp = false;
		// Null operations mean no StartUp; the loop stops at the first StartUp match, ignoring
		// case.
		if ( myOperation == null )
		{
			return false;
		}
		for (int i = 0; i < myOperation.length; i++)
		{
			if ("StartUp".equalsIgnoreCase(myOperation[i].getOperator()))
			{
				isStartUp = true;
				break;
			}
		}
		return isStartUp;
	}

	/**
	 * gets SOAP RequestID
	 * @return the soapRequestID
	 */
	public String getViewRequestID()
	{
		return viewRequestID;
	}

	/**
	 * Sets the soapRequestID
	 * @param soapRequestID the soapRequestID to set
	 */
	public void setViewRequestID(String soapRequestID)
	{
		this.viewRequestID = soapRequestID;
	}

}
