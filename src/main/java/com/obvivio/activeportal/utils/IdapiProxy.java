package com.obvivio.activeportal.utils;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.schemas.ActuateSoapPort;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * One connection to the report server at one URL: the service locator that holds the SOAP
 * headers (auth id, target volume, locale, connection handle, file type, request id) and the port
 * whose calls carry them.
 * 
 * Proxies are borrowed from IdapiProxyPool and handed back to it; a borrower sets the headers it
 * needs on getActuateAPI() before calling the port.
 */
public class IdapiProxy
{
	private final String serverURL;

	private final ActuateAPIEx actuateAPI;

	private final ActuateSoapPort proxyPort;

	/**
	 * @param serverURL the report server's URL, e.g. http://localhost:8000
	 */
	public IdapiProxy( String serverURL ) throws MalformedURLException,
			ServiceException
	{
		this( serverURL, new ActuateAPIEx( ) );
	}

	/**
	 * Lets a subclass bring its own kind of service locator.
	 */
	protected IdapiProxy( String serverURL, ActuateAPIEx actuateAPI )
			throws MalformedURLException, ServiceException
	{
		if ( serverURL == null )
		{
			throw new MalformedURLException( "No server URL" ); //$NON-NLS-1$
		}
		this.serverURL = serverURL;
		this.actuateAPI = actuateAPI;
		this.proxyPort = actuateAPI.getActuateSoapPort( new URL( serverURL ) );
	}

	public ActuateAPIEx getActuateAPI( )
	{
		return actuateAPI;
	}

	public ActuateSoapPort getProxyPort( )
	{
		return proxyPort;
	}

	public String getServerURL( )
	{
		return serverURL;
	}
}
