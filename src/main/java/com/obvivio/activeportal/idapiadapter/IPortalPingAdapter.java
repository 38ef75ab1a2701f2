/*
 * Sends one Ping request to the server through a pooled SOAP proxy and returns the PingResponse.
 * Before execute() runs, callers set the string fields (destination, mode, action, file,
 * partition, payload, server, process). execute() reads the server URL from the request handler,
 * prepares the proxy and common SOAP header, then calls invokeService(), which turns those fields
 * into the Ping message. Connection-level faults are retried up to the configured maximum. Every
 * attempt returns its proxy to the pool.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.Ping;
import com.obvivio.schemas.PingAction;
import com.obvivio.schemas.PingDestination;
import com.obvivio.schemas.PingMode;
import com.obvivio.schemas.PingResponse;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

public class IPortalPingAdapter extends IPortalBaseAdapter {
	
	protected Ping request = null;
	protected PingResponse response = null;
	
	protected String destination = null;
	/**
	 * Defaults are parsed in invokeService() by PingMode.fromValue and PingAction.fromString, so
	 * any replacement must be a value those lookups accept.
	 */
	protected String mode = "Normal";
	protected String action = "Echo";
	protected String fileName = null;
	protected long numBytes = -1; /* -1 means not set */
	protected String partitionName = null;
	protected String connectionProperties = null;
	protected String payload = null;
	protected String server = null;
	protected String processId = null;

	/**
	 * Returns the PingResponse, or null when no attempt succeeds; failures are logged rather than
	 * thrown, and m_errorObj is filled only for SOAP faults that are not connection problems.
	 */
	public Object execute()
	{
		m_errorObj = null;
		Object obj = null;
		boolean getRes = false;
		int retryCount = 0;
		String serverUrl = m_requestHandler.getGenericParameter( "serverurl",null);
		
		do {
			getRes = false;
			try {
				initProxy(serverUrl);
				setCommonSoapHeaderParameter();
				obj = invokeService();
			} catch (RemoteException ex){
				AxisFault ae = AxisFault.makeFault(ex);
				String msg = ae.getFaultString();
				QName qName = ae.getFaultCode();
				// A refused or reset connection, or an HTTP fault code, counts as transient and
				// may be retried; any other fault goes to the error branch below.
				if ( (msg.equals("java.net.ConnectException: Connection refused: connect")) || (msg.equals("java.net.SocketException: Connection reset"))
						|| ("HTTP".equals(qName.getLocalPart())))
				{
					// With a maximum of 3, failures at retryCount 0, 1 and 2 loop again, and the
					// fourth failure (retryCount 3) leaves getRes false, so execute() returns
					// null.
					if(retryCount<StaticFuncs.getMaximumRetry())
						getRes = true;
					retryCount++;
				} else {
					String errStr = ae.dumpToString();
					generateErrorObject(ae);
					StaticFuncs.error(this.getClass().getName(),"Proxy failed, Soap fault" + errStr);
				}
			} catch (NullPointerException ex){
				StaticFuncs.error(this.getClass().getName(),"Proxy failed, please check your serverURL & targetVolume");
			} catch (Exception ex) {
				StaticFuncs.error(this.getClass().getName(),"Proxy failed, java internal exceptions");
			} finally {
				// The proxy is released after each attempt, so the next pass of the loop gets a
				// fresh one from initProxy.
				if(proxy!=null){
					IdapiProxyPool.getInstance().releaseProxyObject(proxy);
					proxy=null;
				}
			}
		}while(getRes);
		return obj;		
	}
	
	/**
	 * Builds a new Ping from the current fields on every call and stores both it and the reply in
	 * the request and response fields.
	 */
	protected Object invokeService() throws RemoteException {

		request = new Ping();
		if(destination!=null)
			request.setDestination(PingDestination.fromString(destination)); 
		// The comparison ignores case, but PingDestination.fromString above receives the raw
		// string. An OSD destination sends fileName whatever the action is.
		if("OSD".equalsIgnoreCase(destination))
			request.setFileName(fileName);
		request.setMode(PingMode.fromValue(mode));
		request.setAction(PingAction.fromString(action));
		// The payload is sent only for Echo. ReadFile sends the file name and WriteFile sends the
		// partition name.
		if(PingAction.fromString(action)==PingAction.Echo)	request.setPayload(payload);
		if(PingAction.fromString(action)==PingAction.ReadFile){
			request.setFileName(fileName);
			// A byte count is sent only when it is positive, so the -1 default and 0 both leave it
			// for the server to decide.
			if(numBytes>0)
				request.setNumBytes(numBytes);
		}else if(PingAction.fromString(action)==PingAction.WriteFile){
			request.setPartitionName(partitionName);
			if(numBytes>0)
				request.setNumBytes(numBytes);
		}else if(PingAction.fromString(action)==PingAction.Connect){
		}
		
		// Server and process ID are always set, even when they are null.
		request.setServer(server);
		request.setProcessID(processId);
		
		response = proxy.getProxyPort().ping(request);

		return response;
	}

	public String getAction() {
		return action;
	}

	public String getConnectionProperties() {
		return connectionProperties;
	}

	public String getDestination() {
		return destination;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMode() {
		return mode;
	}

	public String getPartitionName() {
		return partitionName;
	}

	public String getPayload() {
		return payload;
	}

	public String getProcessId() {
		return processId;
	}
	
	public String getServer() {
		return server;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setConnectionProperties(String connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public long getNumBytes() {
		return numBytes;
	}

	public void setNumBytes(long numBytes) {
		this.numBytes = numBytes;
	}
}
