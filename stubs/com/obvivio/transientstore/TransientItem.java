// Stand-in for the report server's transient item base class: keeps the key and the idle time of a transient store entry.
package com.obvivio.transientstore;

/**
 * An item expires when it has not been touched for its expiration time, which is the store's
 * timeout unless expireIn or noExpiration changed it. Subclasses release their resources in
 * cleanUp and call this class's cleanUp, which tells the event handler.
 */
public class TransientItem implements ITransientItem
{
	/** Key of the item in the store. */
	protected String transientId;

	/** Size of the item's content in bytes, -1 while unknown. */
	protected long size = -1;

	private volatile long lastAccessed = System.currentTimeMillis( );
	private volatile int expirationSeconds = TransientManager.getInstance( ).getTransientTimeoutInSeconds( );
	private volatile ITransientItemEventHandler eventHandler;

	public TransientItem( String id )
	{
		this.transientId = id;
	}

	public String getId( )
	{
		return transientId;
	}

	public boolean isExpired( )
	{
		int seconds = expirationSeconds;
		return seconds >= 0 && System.currentTimeMillis( ) - lastAccessed >= seconds * 1000L;
	}

	public boolean cleanUp( )
	{
		ITransientItemEventHandler handler = eventHandler;
		if ( handler != null )
			handler.onCleanUp( this );
		return true;
	}

	public void touch( )
	{
		lastAccessed = System.currentTimeMillis( );
	}

	public void expireIn( int seconds )
	{
		expirationSeconds = Math.max( 0, seconds );
		touch( );
	}

	public void noExpiration( )
	{
		expirationSeconds = -1;
	}

	public void markAsModified( )
	{
		touch( );
	}

	public void setEventHandler( ITransientItemEventHandler eventHandler )
	{
		this.eventHandler = eventHandler;
	}

	public int getExpirationTime( )
	{
		return expirationSeconds;
	}
}
