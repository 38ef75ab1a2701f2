// Stand-in for the report server's transient store exception: a temporary item could not be created, stored or found.
package com.obvivio.transientstore;

public class TransientStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TransientStoreException( String message )
	{
		super( message );
	}

	public TransientStoreException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
