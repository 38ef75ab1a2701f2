/*
 * Runs one SOAP request supplied by a subclass and turns failures into either a thrown fault or a
 * stored error message. execute and executeWebService both go through executeInternal. It looks up
 * the portal session from the request handler, asks the Manager for a node URL, gets a proxy,
 * fills its headers and calls the subclass's invokeService. When the session is null or enterprise
 * this proxy path is used; otherwise invokeService runs with no proxy set up here. Connection
 * failures mark the node as failed and loop to retry, and any proxy held is released to the pool
 * after each pass. setParameterHandler must be called before either entry point, since most steps
 * read m_requestHandler.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.mds.Manager;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

public abstract class IPortalBaseAdapter extends AcBaseAdapter
{
	private static Logger logger = Logger.getLogger(AcBaseAdapter.class
			.getName());
	/**
	 * Set by initProxy for one pass of executeInternal and set back to null once released, so
	 * subclasses can use it only inside invokeService on the enterprise path.
	 */
	protected IdapiProxy proxy;

	protected iPortalSession portalSession = null;
	protected AcRequestHandlerBean m_requestHandler;
	/**
	 * Sent as the file type header only when non-null.
	 */
	protected String fileType = null;

	/**
	 * Builds and sends the actual request; its return value becomes the result of execute. On the
	 * enterprise path it runs after initProxy and setCommonSoapHeaderParameter, so proxy and its
	 * headers are ready.
	 */
	protected abstract Object invokeService() throws RemoteException;

	public void setiPortalSession(iPortalSession session)
	{
		portalSession = session;
	}

	public iPortalSession getiPortalSession()
	{
		return portalSession;
	}

	/**
	 * Reuses the AxisFault carried by an ActuReportServiceException when it has one. Otherwise it
	 * builds a new fault: methodname "WebService" gives the code
	 * ActuateSoapBindingImpl.WebService( ). The fault string is the cause's message when the cause
	 * is a JREMException, else e.toString().
	 */
	protected AxisFault constructAxisFault(Exception e, String methodname)
	{
		String errorMsg = e.getLocalizedMessage();
		AxisFault axisFault = null;
		if (e instanceof ActuReportServiceException)
		{
			axisFault = ((ActuReportServiceException) e).getAxisFault();
		}
		if (axisFault == null)
		{
			axisFault = new AxisFault();
			Throwable rootCause = e.getCause();
			String faultString = (rootCause != null && rootCause instanceof JREMException) ? rootCause
					.getLocalizedMessage() : e.toString();
			axisFault.setFaultCode(new QName(
					"ActuateSoapBindingImpl."
							+ methodname
							+ "( )"));
			axisFault.setFaultString(faultString);
		}
		return axisFault;
	}

	/**
	 * RemoteExceptions pass through unchanged, while any other exception, NullPointerException
	 * included, is wrapped into an AxisFault, which is itself a RemoteException.
	 */
	public Object executeWebService() throws RemoteException
	{
		Object result = null;
		try
		{
			result = executeInternal();
		}
		catch (RemoteException re)
		{
			throw re;
		}
		catch (Exception e)
		{
			throw constructAxisFault(e, "WebService"); 
		}
		return result;
	}

	/**
	 * Clears the previous error, then loops. Each pass re-reads the portal session and, on the
	 * proxy path, asks the Manager for the node URL again after a failed node has been marked.
	 */
	protected Object executeInternal() throws Exception
	{
		m_errorObj = null;
		Object result = null;
		boolean bRetry = false;
		int nRetry = 0;
		Manager mdsmgr = Manager.getInstance();

		String serverUrl = m_requestHandler.getGenericParameter("serverurl",
				null);

		// This request-derived URL is replaced by the Manager's node URL on the proxy path. On the
		// other path it is kept and is what a connection failure gets recorded against.
		String svcurl = StaticFuncs.getMDSUrlWithReq(serverUrl, m_requestHandler.getRequest());
		// Taken once, so every retry of this call is logged under the same request ID.
		String requestID = HttpRequest.getInstanceCount();
		do
		{
			// Reset on each pass, so only a new connection error keeps the loop going.
			bRetry = false;
			initiPortalSession();
			try
			{
				if (portalSession == null || portalSession.isEnterprise())
				{
					svcurl = mdsmgr.getNodeURL(serverUrl);
					// When the Manager gives no URL, the method returns null with m_errorObj set
					// to CLUSTER_OFFLINE rather than throwing. execute then returns null, and
					// callers must read the error object.
					if (null == svcurl)
					{
						m_errorObj = new MessageItem();
						m_errorObj
								.setKey("CLUSTER_OFFLINE");
						m_errorObj.setMessage("Server unavailable");
						m_errorObj.addArgument(serverUrl);
						return result;
					}
					initProxy(svcurl);
					// Must follow initProxy because the headers are written onto the proxy's API
					// object.
					setCommonSoapHeaderParameter();
					StaticFuncs.info("Submitting request: "
							+ this.getClass().getName() + " RequestID="
							+ requestID);
					ActuateAPIEx actuateAPI = proxy.getActuateAPI();
					actuateAPI.setRequestID(requestID);
					result = invokeService();

					// A successful call clears the failure mark for this node.
					mdsmgr.setFailure(svcurl, false);
				}
				else
				{
					result = invokeService();
				}
			}
			catch (RemoteException re)
			{

				AxisFault axisFault = AxisFault
						.makeFault(re);
				String errMsg = axisFault.getFaultString();
				QName faultCode = axisFault.getFaultCode();
				// Only two kinds of RemoteException count as node failures: the two exact refused
				// or reset connection strings, and faults whose code local part is HTTP. Any other
				// RemoteException is rethrown at once.
				if (errMsg
						.equals("java.net.ConnectException: Connection refused: connect")
						|| errMsg
								.equals("java.net.SocketException: Connection reset")
						|| "HTTP".equals(faultCode.getLocalPart()))
				{
					mdsmgr.setFailure(svcurl, true);
					// With the Manager disabled, retries are capped by
					// StaticFuncs.getMaximumRetry(). With a maximum of 2, failures at nRetry 0 and
					// 1 retry and the third failure is rethrown. Otherwise bRetry is true on these
					// errors, and the loop ends only on success, a missing node URL or another
					// error.
					bRetry = (Manager.isDisabled() ? nRetry < StaticFuncs
							.getMaximumRetry() : true);
					nRetry++;
				}
				if (!bRetry)
				{
					throw re;
				}
			}
			catch (NullPointerException ne)
			{
				throw ne;
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				// Runs on every pass, including retries and the early CLUSTER_OFFLINE return,
				// releasing the proxy through IdapiProxyPool. Nulling the field keeps the next
				// pass from releasing or using it again.
				if (proxy != null)
				{
					IdapiProxyPool.getInstance()
							.releaseProxyObject(proxy);
					proxy = null; 
				}
			}
		}
		while (bRetry);

		return result;
	}

	/**
	 * Never throws: each failure becomes m_errorObj and the result stays null. RemoteExceptions
	 * are logged with start time, end time and wait in milliseconds, then mapped by
	 * generateErrorObject. NullPointerException and other exceptions get
	 * ERROR_UNKNOWNERROR_ADAPTER through generateCommonErrorObj.
	 */
	@Override
	public Object execute()
	{
		m_errorObj = null;
		Object result = null;
		Exception taskException = null;
		long endTime = 0;
		String requestID = HttpRequest.getInstanceCount();
		long startTime = Calendar.getInstance().getTimeInMillis();

		try
		{
			result = executeInternal();
		}
		catch (RemoteException re)
		{
			endTime = Calendar.getInstance().getTimeInMillis();
			AxisFault axisFault = AxisFault
					.makeFault(re);
			String dumpString = axisFault.dumpToString();
			generateErrorObject(axisFault);
			String dexcription = "Proxy failed, Soap fault"
					+ System.getProperty("line.separator") + "RequestID="
					+ requestID + System.getProperty("line.separator")
					+ "start time=" + startTime + " end time=" + endTime
					+ " wait period (ms)=" + (endTime - startTime)
					+ System.getProperty("line.separator") + dumpString;
			StaticFuncs.error(this.getClass().getName(), dexcription);
			logger.severe(dexcription);
		}
		catch (NullPointerException ne)
		{
			taskException = ne;
			String dexcription = "Proxy failed"
					+ System.getProperty("line.separator") + "RequestID="
					+ requestID + System.getProperty("line.separator")
					+ "Please check your serverURL & targetVolume";

			logger.severe(dexcription);

			StaticFuncs.error(this.getClass().getName(), dexcription);
			generateCommonErrorObj(taskException, "ERROR_UNKNOWNERROR_ADAPTER",
					ne.getLocalizedMessage());
		}
		catch (Exception e)
		{
			taskException = e;
			String dexcription = "Proxy failed, java internal exceptions RequestID="
					+ requestID;
			StaticFuncs.error(this.getClass().getName(), dexcription);

			generateCommonErrorObj(taskException, "ERROR_UNKNOWNERROR_ADAPTER",
					e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Takes the proxy from the portal session when there is one, otherwise borrows one from the
	 * shared pool. Either way, executeInternal's finally block releases it through the pool.
	 */
	public void initProxy(String urlStr) throws ServiceException,
			MalformedURLException
	{
		if (portalSession != null)
		{
			proxy = portalSession.getProxy(urlStr);
		}
		else
		{
			proxy = (IdapiProxy) IdapiProxyPool.getInstance()
					.getProxyObject(urlStr);
		}
	}

	/**
	 * Without a request handler this does nothing and portalSession keeps its value. Otherwise it
	 * replaces portalSession with the session found by the iPortal id in the user's info bean. If
	 * that lookup yields null, executeInternal takes the proxy path.
	 */
	public void initiPortalSession()
	{
		if (m_requestHandler == null)
			return;
		String iportal_id = m_requestHandler.getUserInfoBeanFromSession()
				.getIportalid();
		portalSession = IPortalAuth.getiPortalSessionFromID(
				new HttpRequestParamHandler(m_requestHandler),
				iportal_id);
	}

	/**
	 * Requires proxy to be initialized. The auth id comes from the session, falling back to the
	 * authid request parameter. The connection handle is the trimmed m_connectionHandle, or the
	 * connectionHandle parameter when that is blank, or null when ignoreConnectionHandle is set.
	 * Volume and file type are sent only when set, and the request's Java locale is always sent.
	 */
	@SuppressWarnings("null")
	void setCommonSoapHeaderParameter()
	{
		String authid = null;
		if (portalSession != null)
		{
			authid = portalSession.getAuthId();
		}
		if (authid == null)
		{
			authid = m_requestHandler.getGenericParameter("authid", null);
		}
		ActuateAPIEx actuateAPI = proxy.getActuateAPI();
		actuateAPI.setAuthId(authid);

		// connHandle is written even when null, so the header is always set on each pass.
		String connHandle = null;
		if (!ignoreConnectionHandle)
		{
			if (m_connectionHandle == null
					|| m_connectionHandle.trim().length() == 0)
			{
				connHandle = m_requestHandler.getGenericParameter(
						"connectionHandle", null);
			}
			else
			{
				connHandle = m_connectionHandle.trim();
			}
		}
		actuateAPI.setConnectionHandle(connHandle);

		if (volume != null)
		{
			actuateAPI.setTargetVolume(volume);
		}
		if (fileType != null)
		{
			actuateAPI.setFileType(fileType);
		}
		actuateAPI.setLocale(m_requestHandler
				.getJavaLocaleId());
	}

	/**
	 * Stores the handler both in the base class and in m_requestHandler, which executeInternal,
	 * initiPortalSession and the header setup read.
	 */
	public void setParameterHandler(AcRequestHandlerBean rhb)
	{
		super.setParameterHandler(rhb);
		m_requestHandler = rhb;
	}
	
	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}
		
	public String getFileType()
	{
		return fileType;
	}
}
