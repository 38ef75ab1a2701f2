/*
 * Holds the servlet request and response for one web-service call and runs a SOAP request through
 * a WebServiceAdapter. Constructing it records it in WSThreadLocal for the current thread.
 * initialize must receive the SOAP request before execute; otherwise execute returns null. Each
 * execute call builds a fresh request handler from the stored request and response.
 */
package com.obvivio.iportal.webservice.context;

import com.obvivio.iportal.webservice.adapter.WebServiceAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import java.rmi.RemoteException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WSContext implements IWSContext
{
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	
	protected WebServiceAdapter wsAdapter = null;
	
	public WSContext(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;

		WSThreadLocal.setContext(this);
	}

	@Override
	public HttpServletRequest getRequest() {
		return request;
	}

	@Override
	public HttpServletResponse getResponse() {
		return response;
	}

	@Override
	public ServletContext getServletContext() {
		// getSession() creates a session if the request has none yet.
		return request.getSession().getServletContext();
	}

	@Override
	public String getWebAppPath() {
		return request.getContextPath();
	}
	
	@Override
	public void initialize(Object soapRequest)
	{
		wsAdapter = new WebServiceAdapter(soapRequest);	
	}

	public Object execute() throws RemoteException
	{
		if(wsAdapter == null)
			return null;
		
		// The handler and HTTP request are set on the adapter before it runs, because the adapter
		// passes them on to each per-type adapter.
		AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
		requestHandler.setRequest(request);
		requestHandler.setResponse(response);
		
		wsAdapter.setParameterHandler(requestHandler);
		wsAdapter.setHttpRequest(request);
		
		return wsAdapter.executeWebService();
	}

	public String getIPortalID() {
		// Always null in this implementation.
		return null;
	}

}
