/*
 * Runs one service call against a proxy borrowed from IdapiProxyPool. A subclass implements
 * invokeService and may call getProxy, which borrows a proxy and applies this adapter's auth
 * token, locale and target volume to it. execute runs invokeService and then, whether it returns
 * or throws, releases the proxy held in the proxy field back to the pool.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.exception.MyFilesException;
import com.obvivio.web.proxy.idapi.ActuateAPIEx;
import com.obvivio.web.proxy.idapi.IdapiProxy;
import com.obvivio.web.proxy.idapi.IdapiProxyPool;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public abstract class BaseSSIAdapter {
	public ActuateAPIEx actuateAPI = null;
	/**
	 * Server URL used by the no-argument getProxy.
	 */
	public String actuateServerURL = "http://localhost:8000";
	public Locale locale;
	
	protected IdapiProxy proxy ;
	
	private String authToken;
	
	private String targetVolume;
	
	public BaseSSIAdapter(){}
	
	public BaseSSIAdapter(Locale locale, String authToken, String targetVolume)
	{
		this.locale = locale;
		this.authToken = authToken;
		this.targetVolume = targetVolume;
	}
	
	
	abstract protected Object invokeService() throws RemoteException, MyFilesException;
	
	
	public IdapiProxy getProxy() throws MalformedURLException, ServiceException
	{
		return getProxy(this.actuateServerURL);
	}
	
	public IdapiProxy getProxy(String serverURL) throws MalformedURLException, ServiceException
	{
		// The borrowed proxy is kept in this field so that execute's finally block can return it
		// to the pool.
		proxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject(serverURL);
		
		// This local shadows the public actuateAPI field, which this method does not set.
		ActuateAPIEx actuateAPI = proxy.getActuateAPI();
		actuateAPI.setAuthId(authToken);
		// Locale and target volume are applied only when non-null; the auth token is always
		// applied, even when null.
		if  (locale != null)
		{
			actuateAPI.setLocale(locale.toString());
		}
		
		if (targetVolume != null)
		{
			actuateAPI.setTargetVolume(targetVolume);
		}
		return proxy;
	}
	
	
	
	public Object execute() throws MyFilesException, RemoteException
    {
        Object result = null;
        try
        {
	       return invokeService();
        }
        catch(RemoteException e)
        {
            throw e;
        }
        finally
        {
        	// Null when invokeService never called getProxy; clearing the field stops a second
        	// execute from releasing the same proxy again.
        	if (proxy != null)
        	{
            	IdapiProxyPool.getInstance().releaseProxyObject(proxy);
            	proxy= null;
        	}
        }        
    }

}
