package com.obvivio.activeportal.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pool of IdapiProxy objects, one free list per server URL.
 * 
 * getProxyObject hands out an idle proxy for the URL or makes a new one; releaseProxyObject
 * clears the proxy's SOAP headers, so nothing of one borrower reaches the next, and keeps it for
 * reuse. Releasing the same proxy twice keeps it once.
 */
public class IdapiProxyPool
{
	private static Logger logger = Logger.getLogger( IdapiProxyPool.class
			.getName( ) );

	/**
	 * At most this many idle proxies are kept per server URL; further released ones are dropped.
	 */
	private static final int MAX_IDLE_PER_URL = 32;

	private static final IdapiProxyPool instance = new IdapiProxyPool( );

	private final Map<String, LinkedList<IdapiProxy>> idleProxies = new HashMap<String, LinkedList<IdapiProxy>>( );

	protected IdapiProxyPool( )
	{
	}

	public static IdapiProxyPool getInstance( )
	{
		return instance;
	}

	/**
	 * Returns a proxy for the server URL, or null when no proxy can be made for it (no URL, a
	 * malformed one, or a failing service locator); the failure is logged.
	 */
	public Object getProxyObject( String serverURL )
	{
		if ( serverURL == null || serverURL.trim( ).length( ) == 0 )
		{
			logger.warning( "No server URL given for a report server proxy" ); //$NON-NLS-1$
			return null;
		}
		String key = serverURL.trim( );
		synchronized ( idleProxies )
		{
			LinkedList<IdapiProxy> idle = idleProxies.get( key );
			if ( idle != null && !idle.isEmpty( ) )
			{
				return idle.removeFirst( );
			}
		}
		try
		{
			return createProxy( key );
		}
		catch ( Exception e )
		{
			logger.log( Level.WARNING,
					"Cannot create a report server proxy for " + key, e ); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Takes a proxy back; null and objects that are not proxies are ignored.
	 */
	public void releaseProxyObject( Object proxyObject )
	{
		if ( !( proxyObject instanceof IdapiProxy ) )
		{
			return;
		}
		IdapiProxy proxy = (IdapiProxy) proxyObject;
		proxy.getActuateAPI( ).clearHeaders( );
		String key = proxy.getServerURL( ).trim( );
		synchronized ( idleProxies )
		{
			LinkedList<IdapiProxy> idle = idleProxies.get( key );
			if ( idle == null )
			{
				idle = new LinkedList<IdapiProxy>( );
				idleProxies.put( key, idle );
			}
			for ( IdapiProxy p : idle )
			{
				if ( p == proxy )
				{
					return;
				}
			}
			if ( idle.size( ) < MAX_IDLE_PER_URL )
			{
				idle.addLast( proxy );
			}
		}
	}

	/**
	 * Makes a new proxy for the URL; a subclass may make its own kind.
	 */
	protected IdapiProxy createProxy( String serverURL ) throws Exception
	{
		return new IdapiProxy( serverURL );
	}
}
