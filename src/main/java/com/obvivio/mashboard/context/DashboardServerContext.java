package com.obvivio.mashboard.context;

import com.obvivio.mashboard.bean.DashboardBean;
import com.obvivio.mashboard.context.bean.DashboardServerAttributeBean;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.DashboardReportServiceFactory;
import com.obvivio.schemas.GetUpdatedObjects;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Provides the context for the dashboard used by the dashboard service objects
 * during the lifetime of this object.
 */

public class DashboardServerContext extends BaseContext
{

	private static transient Logger logger = Logger.getLogger(
			DashboardServerContext.class.getName( ) );

	/**
	 * constructs a dashboard context with an HTTP servlet request and response
	 * 
	 * @param httpReq
	 *            HTTP servlet request
	 * @param httpRsp
	 *            HTTP servlet response
	 */
	public DashboardServerContext(HttpServletRequest httpReq,
			HttpServletResponse httpRsp)
	{
		this.request = httpReq;
		this.response = httpRsp;
		DashboardThreadLocal.setContext(this);
	}

	@Override
	public boolean isEnterpriseMode()
	{
		return false;
	}

	/**
	 * returns dashboard session ID from the get updated objects
	 * 
	 * @return String dashboard session ID
	 */
	public String getDashboardSessionID(GetUpdatedObjects input)
	{
		String sId = null;
		// Fallback order: dashboard context id, top-level id, IV context id, top-level IV id; this
		// may return null, and no id is generated here.
		if (input.getDashboardContext() != null)
		{
			sId = input.getDashboardContext().getDashboardSessionID();
		}

		if (sId == null)
		{
			sId = input.getDashboardSessionID();
		}

		if (sId == null)
		{
			// Uses the IV context id when an IV context is present.
			if (input.getIVContext() != null)
			{
				sId = input.getIVContext().getIVSessionID();
			}
		}

		if (sId == null)
		{
			sId = input.getIVSessionID();
		}

		return sId;
	}

	/**
	 * use an GetUpdatedObjects to initialize the context.
	 * 
	 * @param input
	 *            GetUpdatedObjects Object
	 */
	@Override
	public void initialize(GetUpdatedObjects input)
			throws DashboardExecutionException
	{
		// Dereferences input before the null check below, so input must be non-null.
		String sId = getDashboardSessionID(input);
		dashboardSessionId = sId;

		// Requires dashboardContext to initialize this context.
		if ( input != null && input.getDashboardContext( ) != null )
		{
			webAppPath = input.getDashboardContext( ).getWebAppPath( );
			appBaseUrl = input.getDashboardContext( ).getAppBaseUrl( );
			iPortalID = input.getDashboardContext( ).getIPortalID( );
			setHttpSessionId( input.getDashboardContext( ).getHttpSessionId( ) );
			personalDashboardPath = input.getDashboardContext( )
					.getPersonalDashboardPath( );

			setIVSessionId( input.getDashboardContext( ).getIVSessionID( ) );
			attributeBean = new DashboardServerAttributeBean( input.getDashboardContext( ) );
		}
		else if ( input.getIVContext( ) != null )
		{
			webAppPath = input.getIVContext( ).getWebAppPath( );
			appBaseUrl = input.getIVContext( ).getAppBaseUrl( );
			appBaseUrl = input.getIVContext( ).getAppBaseUrl( );
			iPortalID = input.getIVContext( ).getIPortalID( );
			setHttpSessionId( input.getIVContext( ).getHttpSessionId( ) );
			personalDashboardPath = input.getIVContext( )
					.getPersonalDashboardPath( );

			setIVSessionId( input.getIVContext( ).getIVSessionID( ) );
			attributeBean = new DashboardServerAttributeBean( input.getIVContext( ) );
		}

		reportDesignName = input.getObject( ).getName( );

		initDashboardBean( input );

	}

	/**
	 * Returns no save path.
	 */
	public String getSaveToFilePath()
	{
		return null;
	}

	/**
	 * creates and populates the dashboard bean object from the report service.
	 * caches the dashboard bean object.
	 * 
	 * @return DashboardBean dashboard object
	 */
    public DashboardBean initDashboardBean(GetUpdatedObjects input)
			throws DashboardExecutionException
	{
		String soapConnHandle = getConnectionHandleFromSoapHeader(input);
		InputOptions options = getReportServiceInputOptions();
		if (soapConnHandle != null)
		{
			options.setOption("connectionHandle",
					soapConnHandle);
			// StartUp clears the handle for the engine, but the bean still stores the SOAP handle.
			if (isStartUpOperaton(input.getOperation()))
			{
				options.setOption("connectionHandle", null);
			}
		}

    Object rd = null;
    IViewerReportDesignHandle handle = null;
		try
		{
			handle = (IViewerReportDesignHandle) DashboardReportServiceFactory
					.getReportService()
					.getReportDesignHandle(input.getObject().getName(), options);
		}
		catch (ReportServiceException e)
		{
			// rethrow as a DashboardExecutionException
			logger.warning("ReportServiceException Saving the dashboard. "
					+ e.getMessage());
			// Any report service failure aborts initialization with error 24003, carrying the
			// localized cause.
			throw new DashboardExecutionException(
					DashboardExecutionException.REPORT_SERVICE_EXCEPTION_ERROR, null,
					new Object[] { e.getLocalizedMessage() });
		}

		dashboardBean = new DashboardBean(handle);
		dashboardBean.setConnectionHandle(soapConnHandle);
		return dashboardBean;
	}

	/**
	 * returns the dashboard user session.
	 * 
	 * @return DashboardUserSession dashboard user session
	 */
    @Override
	public DashboardUserSession getUserSession()
	{
		// No user sessions exist on the server side.
		return null;
	}

	/**
	 * returns the dashboard reportdesign name.
     *
	 * @return String dashboard reportdesign name
	 */
    @Override
	public String getReportDesignName()
	{
		return reportDesignName;
	}

	@Override
	public String getSaveToFilePath(String filePath)
	{
		// A blank path falls back to the design name as given, without resolving it.
		if (filePath == null || filePath.trim().length() == 0)
		{
			filePath = reportDesignName;
		}

		return filePath;
	}


}
