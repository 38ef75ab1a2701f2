/*
 * Contract for a per-call web-service context: initialize takes the SOAP request, execute runs it,
 * and the getters expose servlet state.
 */
package com.obvivio.iportal.webservice.context;

import java.rmi.RemoteException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IWSContext
{
	void initialize(Object soapRequest);
	Object execute() throws RemoteException;
	
	HttpServletRequest getRequest();
	HttpServletResponse getResponse();
	ServletContext getServletContext();
	String getWebAppPath();
	
	
	String getIPortalID();
	

}
