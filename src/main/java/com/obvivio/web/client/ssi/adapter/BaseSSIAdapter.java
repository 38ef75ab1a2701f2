/*
 * Base for adapters that each send one web-service request. A subclass builds its request in
 * invokeService and gets a pooled proxy through getProxy. Callers run execute, which calls
 * invokeService and then, in its finally block, hands the proxy stored in the field back to the
 * pool and clears it, whether the call returned or threw.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.web.proxy.idapi.ActuateAPIEx;
import com.obvivio.web.proxy.idapi.IdapiProxy;
import com.obvivio.web.proxy.idapi.IdapiProxyPool;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public abstract class BaseSSIAdapter {
	
	protected IdapiProxy proxy;
	
	public ActuateAPIEx actuateAPI = null;

	public Locale locale;
	
	private String authToken;
	
	public String actuateServerURL = "http://localhost:8000";
	
	public BaseSSIAdapter(){
		super();
	}
	
	public BaseSSIAdapter(Locale locale, String authToken){
		this.locale = locale;
		this.authToken = authToken;
	}
	
	protected abstract Object invokeService() throws RemoteException, ACException;
	
	public IdapiProxy getProxy() throws MalformedURLException, ServiceException{
		return getProxy(actuateServerURL);
	}
	
	/**
	 * Takes a proxy for this URL from the shared pool and stores it in the proxy field, so execute
	 * can release it later. Before returning the proxy, it sets the auth token on the proxy's API
	 * object, and the locale's toString form as well when a locale is present. Each call replaces
	 * the field.
	 */
	public IdapiProxy getProxy(String serverURL) throws MalformedURLException, ServiceException{
		proxy = (IdapiProxy)IdapiProxyPool.getInstance().getProxyObject(serverURL);
		
		ActuateAPIEx api = proxy.getActuateAPI();
		
		api.setAuthId(authToken);
		
		if(locale != null)
			api.setLocale(locale.toString());
			
		return proxy;
	}
	
	public Object execute() throws ACException, RemoteException{
		Object rtnValue = null;
			try {
				rtnValue = invokeService();
			} catch (RemoteException e) {
				throw e;
			} finally {
				// always hand the proxy back to the pool
				if(proxy != null){
			 		IdapiProxyPool.getInstance().releaseProxyObject(proxy);
			 		proxy = null;
			 	}
			}

		return rtnValue;
	}
}
