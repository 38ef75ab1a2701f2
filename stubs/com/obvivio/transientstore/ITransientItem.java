// Stand-in for the report server's transient item interface: an entry of the transient store that expires when idle.
package com.obvivio.transientstore;

public interface ITransientItem
{
	/** Key under which the item is registered. */
	String getId( );

	/** True once the item has been idle longer than its expiration time. */
	boolean isExpired( );

	/** Releases what the item holds (files, folders); false when that failed and must be retried. */
	boolean cleanUp( );

	/** Marks the item as used now, which restarts its expiration time. */
	void touch( );

	/** Lets the item expire the given number of seconds after its last use. */
	void expireIn( int seconds );

	/** Keeps the item until expireIn is called. */
	void noExpiration( );

	/** Records that the item's content changed. */
	void markAsModified( );

	void setEventHandler( ITransientItemEventHandler eventHandler );

	/** Seconds of idle time after which the item expires, or -1 when it does not expire. */
	int getExpirationTime( );
}
