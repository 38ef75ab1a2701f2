package com.obvivio.activeportal.mds;

import com.obvivio.activeportal.utils.ApplicationConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Keeps track of the report server nodes that requests go to. A node that a
 * request could not reach is marked as failed and is not used again until
 * the refresh period (context parameter MDS_REFRESH_FREQUENCY_SECONDS,
 * default 300) has passed or a request to it succeeds; while its server's
 * node is failed, getNodeURL returns null and the callers report the server
 * as offline.
 * 
 * With the context parameter MDS_ENABLED set to false the manager is
 * disabled: every request goes to the server URL as given, and the callers
 * retry a failed request up to their retry limit instead.
 */
public class Manager
{
	private static final Logger logger = Logger.getLogger( Manager.class.getName( ) );

	private static final long DEFAULT_REFRESH_SECONDS = 300L;

	private static Manager instance = null;

	/**
	 * Failed nodes (scheme://host:port, lower case) and when they failed.
	 */
	private final Map<String, Long> failedNodes = new HashMap<String, Long>( );

	private Manager( )
	{
	}

	public static synchronized Manager getInstance( )
	{
		if ( instance == null )
		{
			instance = new Manager( );
		}
		return instance;
	}

	/**
	 * @return true when the context parameter MDS_ENABLED is false
	 */
	public static boolean isDisabled( )
	{
		Boolean enabled = ApplicationConfig.getMdsEnabled( );
		return enabled != null && !enabled.booleanValue( );
	}

	/**
	 * @param serverUrl
	 *            the URL of the report server
	 * @return the URL to send a request for that server to, or null when the
	 *         server's node is marked as failed
	 */
	public String getNodeURL( String serverUrl )
	{
		if ( serverUrl == null || isDisabled( ) )
		{
			return serverUrl;
		}
		String node = nodeOf( serverUrl );
		synchronized ( failedNodes )
		{
			Long failedAt = failedNodes.get( node );
			if ( failedAt != null )
			{
				if ( System.currentTimeMillis( ) - failedAt.longValue( ) < getRefreshMillis( ) )
				{
					return null;
				}
				failedNodes.remove( node );
			}
		}
		return serverUrl;
	}

	/**
	 * Marks the node of a URL as failed (a request could not reach it) or as
	 * working again.
	 */
	public void setFailure( String url, boolean failed )
	{
		if ( url == null )
		{
			return;
		}
		String node = nodeOf( url );
		synchronized ( failedNodes )
		{
			if ( failed )
			{
				if ( !failedNodes.containsKey( node ) )
				{
					logger.warning( "The report server node " + node + " is not reachable." );
				}
				failedNodes.put( node, Long.valueOf( System.currentTimeMillis( ) ) );
			}
			else
			{
				failedNodes.remove( node );
			}
		}
	}

	private static long getRefreshMillis( )
	{
		Long seconds = ApplicationConfig.getMdsRefreshFrequency( );
		long s = seconds != null && seconds.longValue( ) >= 0 ? seconds.longValue( ) : DEFAULT_REFRESH_SECONDS;
		return s * 1000L;
	}

	/**
	 * @return scheme://host:port of a URL in lower case (the URL itself when
	 *         it can't be read)
	 */
	private static String nodeOf( String url )
	{
		try
		{
			URL u = new URL( url.trim( ) );
			int port = u.getPort( ) != -1 ? u.getPort( ) : u.getDefaultPort( );
			return ( u.getProtocol( ) + "://" + u.getHost( ) + ":" + port ).toLowerCase( Locale.ENGLISH );
		}
		catch ( MalformedURLException e )
		{
			return url.trim( ).toLowerCase( Locale.ENGLISH );
		}
	}
}
