// Stand-in for the report server's transient store configuration exception: the store folder or its settings are unusable.
package com.obvivio.transientstore;

public class TransientConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TransientConfigurationException( String message )
	{
		super( message );
	}

	public TransientConfigurationException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
