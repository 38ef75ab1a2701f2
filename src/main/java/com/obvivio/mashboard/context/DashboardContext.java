package com.obvivio.mashboard.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.mashboard.bean.DashboardBean;
import com.obvivio.mashboard.context.bean.DashboardAttributeBean;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.ObjectIdentifier;
import com.ibm.icu.util.ULocale;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Provides the context for the dashboard used by the dashboard service objects
 * during the lifetime of this object.
 */
public class DashboardContext extends BaseContext
{
	/**
	 * constructs a dashboard context with an HTTP servlet request and a HTTP
	 * servlet response
	 * 
	 * @param request
	 *            servlet HTTP requedst
	 * @param response
	 *            servlet HTTP response
	 */
	public DashboardContext(HttpServletRequest request,
			HttpServletResponse response)
	{
		initDashboardContext(request, response, null);
	}

	/**
	 * constructs a dashboard context with an HTTP servlet request and a HTTP
	 * servlet response and a property object
	 * 
	 * @param request
	 *            servlet HTTP requedst
	 * @param response
	 *            servlet HTTP response
	 * @param properties
	 *            properties object
	 */
	public DashboardContext(HttpServletRequest request,
			HttpServletResponse response, Properties properties)
	{
		initDashboardContext(request, response, properties);
	}

	/**
	 * initialize the mashboard context
	 * 
	 * @param request
	 *            servlet HTTP request
	 * @param response
	 *            servlet HTTP response
	 * @param properties
	 *            properties object
	 */
	public void initDashboardContext(HttpServletRequest request,
			HttpServletResponse response, Properties properties)
	{
		this.request = request;
		this.response = response;
		// Built before the properties handle is applied, because setConnectionHandle reads the
		// locale from this bean through getUserSession.
		attributeBean = new DashboardAttributeBean(request);
		if (properties != null)
		{
			// Retrieves the connection handle from the passing properties object.
			String connectionHandle = (String) properties
					.get("connectionHandle");
			if (connectionHandle != null)
			{
				setConnectionHandle(connectionHandle);
			}
		}
		// Registers this context for the current thread; it stays there until replaced or
		// unSetContext is called.
		DashboardThreadLocal.setContext(this);
	}

	/**
	 * create a new dashboard session id.
	 * 
	 * @return String dashboard session id
	 */
	private String createNewDashboardSessionID()
	{
		// Id is creation-time millis plus HTTP session id, e.g. "1700000000000_ABC123"; calendar
		// is fixed when the context is built, so repeated calls give the same value.
		return calendar.getTimeInMillis() + "_" + request.getSession().getId();
	}

	/**
	 * returns the dashboard session iD from the get updated objects
	 * 
	 * @return String dashboard session id
	 */
	public String getDashboardSessionID(GetUpdatedObjects input)
	{
		// Precedence: the id in the nested dashboard context, then the top-level id, else a new
		// one; a blank id counts as missing.
		String sId = input.getDashboardContext().getDashboardSessionID();
		if (sId == null)
		{
			sId = input.getDashboardSessionID();
		}

		if (sId == null || "".equals(sId.trim()))
		{
			sId = createNewDashboardSessionID();
		}
		return sId;
	}

	/**
	 * use an GetUpdatedObjects to initialize the dashboardBean.
	 * 
	 * @param getUpdatedObjects
	 *            GetUpdatedObjects object
	 */
	@Override
	public void initialize(GetUpdatedObjects getUpdatedObjects)
			throws DashboardExecutionException
	{
		String sId = null;
		// use the dashboard sessionID from the GetUpdatedObjects if there is one,
		// otherwise create a new one

		if (getUpdatedObjects != null)
		{
			sId = getDashboardSessionID(getUpdatedObjects);
			dashboardSessionId = sId;

			webAppPath = getUpdatedObjects.getDashboardContext()
					.getWebAppPath();
			iPortalID = getUpdatedObjects.getDashboardContext().getIPortalID();

			ObjectIdentifier oi = getUpdatedObjects.getObject();
			String reportDesignName = oi == null ? null : oi.getName();
			// Outside enterprise mode, a missing top-level IV session id is copied from the
			// dashboard context so the IV path below sees it.
			if (!isEnterpriseMode()
					&& getUpdatedObjects.getIVSessionID() == null)
			{
				getUpdatedObjects.setIVSessionID(getUpdatedObjects
						.getDashboardContext().getIVSessionID());
			}
			setIVSessionId(getUpdatedObjects.getDashboardContext()
					.getIVSessionID());

			// Runs after the IV id is set; this also fixes the real path and the shared flag.
			setReportDesignName(reportDesignName);
		}
		else
		{
			dashboardSessionId = createNewDashboardSessionID();
		}
		SOAPHeader sh = null;
		try
		{

			MessageContext Outmsg = MessageContext.getCurrentContext();

			if (Outmsg != null)
			{
				Message aMsg = Outmsg.getRequestMessage();

				if (aMsg != null)
				{
					sh = aMsg.getSOAPHeader();
				}
			}
		}
		catch (SOAPException e)
		{
			sh = null;
		}

		if (sh != null)
		{
			Iterator it = sh.getChildElements();
			if (it != null)
			{
				while (it.hasNext())
				{
					SOAPElement ele = (SOAPElement) it.next();
					if (ele != null)
					{
						String nName = ele.getNodeName();
						// The last SoapRequestID header element found wins; the match ignores
						// case.
						if (nName != null
								&& "SoapRequestID"
										.equalsIgnoreCase(nName))
						{
							setViewRequestID(ele.getValue());
						}
					}

				}
			}
		}

		// Reached on both branches; the personal dashboard path is only read when a
		// GetUpdatedObjects is given.
		if (getUpdatedObjects != null)
		{
			personalDashboardPath = getUpdatedObjects.getDashboardContext()
					.getPersonalDashboardPath();
		}
		initializeFromDashboardSession(dashboardSessionId, getUpdatedObjects);
	}


	/**
	 * Returns the path to save this dashboard to.
	 * 
	 * @param fileName
	 *            its a file-name with path.
	 */
	public String getSaveToFilePath(String fileName)
	{
    UserInfoBean userInfoBean = getUserInfoBean();
		if (fileName == null || fileName.trim().length() == 0)
		{
			// No real path, define one
			fileName = getReportDesignRealPath();
		}

		// Resolve intelligent local volume
		return Utility.processRelativePath(fileName, getRequest(), userInfoBean);
	}

	/**
	 * use an GetUpdatedObjects to initialize the dashboardBean.
	 * 
	 * @param input
	 *            GetUpdatedObjects Object
	 */
	public void initializeFromDashboardSession(String sessionId,
			GetUpdatedObjects input) throws DashboardExecutionException
	{
		String soapConnHandle = getConnectionHandleFromSoapHeader(input);
		if (soapConnHandle != null)
		{
			setConnectionHandle(soapConnHandle);
		}

		dashboardSessionId = sessionId;
		// Rebuilt from the request after the SOAP handle has been stored in the user session.
		attributeBean = new DashboardAttributeBean(request);
		try
		{
			dashboardBean = initDashboardBean(input);
		}
		catch (ReportServiceException e)
		{
			throw new DashboardExecutionException(e);
		}
	}

	/**
	 * creates the dashboard bean object
	 * 
	 * @return DashboardBean dashboard bean object
	 */
    private DashboardBean initDashboardBean(GetUpdatedObjects getUpdatedObjects) throws ReportServiceException
	{
    Object rd = null;
		DashboardBean addashboardBean = null;
		InputOptions options = getReportServiceInputOptions();

		String sConnectionHandle = getConnectionHandle();
		if (sConnectionHandle != null)
		{
			options.setOption("connectionHandle",
					sConnectionHandle);
			// A StartUp operation drops the handle from the engine options so the engine opens a
			// fresh one.
			if (isStartUpOperaton(getUpdatedObjects.getOperation()))
			{
				options.setOption("connectionHandle", null);
			}
		}

    IViewerReportDesignHandle designHandle = null;
		try
        {
			// Uses the BIRT report service directly in enterprise mode or with no IV session;
			// otherwise it goes through an IV context, whose handle replaces the current one.
			if (isEnterpriseMode() || getIVSessionId() == null)
			{
				designHandle = getReportService().getReportDesignHandle(
						reportDesignName, options);
			}
			else
			{
				try
                {
					IVContext ivContext = new IVContext(request, response);
					ivContext.initialize(getUpdatedObjects);
					designHandle = ivContext.getReportViewerDesignHandle();

					sConnectionHandle = ivContext.getConnectionHandle();
				}
                catch (IVExecutionException e)
				{
					Logger logger = Logger.getLogger(DashboardContext.class.getName());
					JulUtil.logMsg(logger, e, Level.WARNING,
							"Failed to get the IV design handle");
				}
            }
		}
		catch (ReportServiceException e)
        {
			Logger logger = Logger.getLogger(DashboardContext.class.getName());
			JulUtil.logMsg(logger, e, Level.WARNING,
					"Failed to get the design handle");
		}

		addashboardBean = new DashboardBean(designHandle);
		
		addashboardBean.setConnectionHandle(sConnectionHandle);
		
		return addashboardBean;
	}

	/**
	 * returns the dashboard user session.
	 * 
	 * @return DashboardUserSession dashboard user session
	 */
	@Override
	public DashboardUserSession getUserSession()
	{
		// Needs a locale in the request attributes; the user session is keyed by request and
		// locale.
		return DashboardUserSession.getUserSession(request,
				ULocale.forLocale(attributeBean.getAcLocale().getJavaLocale()));
	}

	@Override
	public boolean isEnterpriseMode()
	{
		iPortalSession portalSession = (iPortalSession) request.getAttribute( "__portalSession" );
		// Assumes the portal session attribute is present; this throws if it is not.
		return portalSession.isEnterprise( );
	}
	/**
	 * returns a report design handle based on the target report design and the
	 * report service.
	 * 
	 * @return ReportDesignHandle report design handle
	 */
	@Override
	public ReportDesignHandle getReportDesignHandle()
			throws DashboardExecutionException
	{
		UserInfoBean userInfoBean = DashboardParameterAccessor.getUserInfoBean(request);
		return dashboardBean.getReportDesignHandle( getiPortalSession( ),
				getServletContext( ), userInfoBean );
	}

	/**
	 * gets the report design handles referenced by the design
	 */
	public Map<String, ReportDesignHandle> getReferencedGagdetDesignHandles() throws DashboardExecutionException
	{
		UserInfoBean userInfoBean = DashboardParameterAccessor.getUserInfoBean(request);
		return dashboardBean.getReferencedGagdetDesignHandles(
				getReportDesignHandle(), getiPortalSession(),
				getServletContext(), userInfoBean, this);

	}

	/**
	 * gets the report design handles referenced by the design it returns a MAP
	 * of report design handles and/or Entrerprise report design handle
	 */
	public Map<String, Object> getReferencedTabDesignHandles() throws DashboardExecutionException
	{

		UserInfoBean userInfoBean = DashboardParameterAccessor.getUserInfoBean(request);
		return dashboardBean.getReferencedTabDesignHandles(
				getReportDesignHandle(), getiPortalSession(),
				getServletContext(), userInfoBean, this);

	}

	/**
	 * returns a report design handle based on the target
	 * report design and the report service.
	 * 
	 * @return ReportDesignHandle report design handle
	 */
	public ReportDesignHandle getSharedGadgetReportDesignHandle(
			String dashboardDesignName) throws DashboardExecutionException
    {
		UserInfoBean userInfoBean = DashboardParameterAccessor.getUserInfoBean(request);
		return dashboardBean.getSharedGadgetReportDesignHandle(
				getiPortalSession(), getServletContext(), userInfoBean, this,
				dashboardDesignName);
	}




	/**
	 * returns the connection handle (used to connect to BIRT Report Engine)
	 * 
	 * @return String connection handle
	 */
	@Override
	public String getConnectionHandle()
	{
		// Get the connection handle from request first to allow override.
		String sHandle = attributeBean.getConnectionHandle();

		// A handle in the request takes precedence over the one stored in the user session.
		if (sHandle == null)
		{
			DashboardUserSession userSession = getUserSession();

			if (userSession != null)
			{
				sHandle = userSession.getConnectionHandle();
			}
		}

		return sHandle;
	}

	/**
	* sets the connection handle
	* 
	* @param sHandle connection handle string
	*/
	@Override
    public void setConnectionHandle(String sHandle)
	{
		DashboardUserSession userSession = getUserSession();

		if (userSession != null)
		{
			userSession.setConnectionHandle(sHandle);
		}
	}


}
