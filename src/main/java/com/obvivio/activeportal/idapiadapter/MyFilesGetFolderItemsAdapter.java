/*
 * Lists folder items for the personal file area, sending the call to a cluster node when the
 * portal session is enterprise. For a non-enterprise session, invokeService runs directly.
 * Otherwise Manager supplies a node URL, a proxy is built against it, a request ID is attached,
 * and the node is marked healthy or failed by the outcome. Connection-level faults mark the node
 * failed and retry; other exceptions go to the caller. invokeService fills the request, sends it
 * and stores the returned files.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.mds.Manager;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFileCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.FileCondition;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

public class MyFilesGetFolderItemsAdapter extends IPortalGetFolderItemsAdapter 
{
	@Override
	protected Object executeInternal() throws Exception 
	{
		m_errorObj = null;
		Object obj = null;
		boolean getRes = false;
		String requestId = null;
		int retryCount = 0;
		Manager mgr = Manager.getInstance();
		String serverUrl = getServerUrl();
		String targetUrl = StaticFuncs.getMDSUrlWithReq(serverUrl,m_requestHandler!=null?m_requestHandler.getRequest():null);
		
		// One request ID is taken per executeInternal call and reused on every retry.
		requestId = HttpRequest.getInstanceCount();
		do 
		{
			getRes = false;
			
			initiPortalSession();

			try 
			{
				if (portalSession != null && !portalSession.isEnterprise()) 
				{
					obj = invokeService();
				}
				else
				{
					//get available node
					
					targetUrl = mgr.getNodeURL(serverUrl);
					// No node available: the CLUSTER_OFFLINE error is recorded with the server
					// URL, and break leaves the loop, returning null.
					if(null == targetUrl){
						m_errorObj = new MessageItem();
						m_errorObj.setKey("CLUSTER_OFFLINE");
						m_errorObj.setMessage("Server unavailable");
						m_errorObj.addArgument(serverUrl);
						break;
					}
					
					initProxy(targetUrl);
					
					setCommonSoapHeaderParameter();
					
					StaticFuncs.info("Submitting request: " + this.getClass().getName() + " RequestID=" + requestId);
					proxy.getActuateAPI().setRequestID(requestId);
					obj = invokeService();
					// Clears the node's failure mark after a successful call.
					mgr.setFailure(targetUrl, false);
				}
			}
			catch (RemoteException ex)
			{
				AxisFault ae = AxisFault.makeFault(ex);
				String msg = ae.getFaultString();
				QName qName = ae.getFaultCode();
				if ( (msg.equals("java.net.ConnectException: Connection refused: connect")) || 
						(msg.equals("java.net.SocketException: Connection reset")) || 
						("HTTP".equals(qName.getLocalPart())))
				{
					// The failing node is marked and a retry is planned. Only when
					// Manager.isDisabled() is true is the retry count checked against the maximum.
					getRes = true;
					mgr.setFailure(targetUrl, true);
					if(Manager.isDisabled()){
						//if reach max retry times, then break
						getRes = (retryCount<StaticFuncs.getMaximumRetry());
					}
					retryCount++;
				}
				// In a do-while, continue goes to the loop condition, and the finally block still
				// releases the proxy first.
				if(getRes) continue;
				throw ex;
			} catch (NullPointerException ex){
				throw ex;
			} catch (Exception ex) {
				throw ex;
			} finally {
				if(proxy!=null){
					IdapiProxyPool.getInstance().releaseProxyObject(proxy);
					proxy=null;
				}
			}
		}while(getRes);
		return obj;		
	}
	
	/* in my files, connection handle is not necessary
	 * 
	 */
	void setCommonSoapHeaderParameter()
	{
		ActuateAPIEx api = proxy.getActuateAPI();
		api.setAuthId(authid);
		String connectionHandle = null;
		if(!ignoreConnectionHandle)
		{
			if(m_connectionHandle != null && m_connectionHandle.trim().length() != 0)
				connectionHandle = m_connectionHandle.trim();
			else
				connectionHandle = m_requestHandler.getGenericParameter("connectionHandle", null);
		}
		api.setConnectionHandle(connectionHandle);
		if(volume!=null)	api.setTargetVolume(volume);
		if(fileType!=null)	api.setFileType(fileType);
		api.setLocale("en_US");
	}
	
	protected Object invokeService() throws RemoteException {
		
		// When useRequestObject is true, the prepared request is sent as it is, without resultDefs
		// or searchConditions.
		if(!useRequestObject)
		{
			ArrayOfString arrayOfString = new ArrayOfString();
			arrayOfString.setString(resultDefs);
			request.setResultDef( arrayOfString );
    	
			if(searchConditions.size() > 0)        	
			{
				ArrayOfFileCondition fc = new ArrayOfFileCondition();
				FileCondition[] fcarray = (FileCondition[])searchConditions.toArray(new FileCondition[searchConditions.size()]);        	
				fc.setFileCondition(fcarray);
				// With conditions present, request.getSearch() must already be non-null.
				request.getSearch().setConditionArray(fc);        	
			}
		}
		// Clears the connection handle on the header just before the call, whatever
		// setCommonSoapHeaderParameter chose.
		proxy.getActuateAPI().setConnectionHandle(null);		
		response = proxy.getProxyPort().getFolderItems( request);

		if( null != response )
		{
			if( null != response.getItemList())
				files  = response.getItemList().getFile();
		}
		// Falls back to emptyFileArray so that callers can iterate files without a null check.
		if( null == files )
		{
			files = emptyFileArray;
		}
		return response;
	}
}
