package com.obvivio.reportcast.exceptions;

/**
 * The user could not be authenticated: missing or refused credentials, or a security extension
 * that could not be loaded.
 */
public class AuthenticationException extends ServerException
{
	private static final long serialVersionUID = 1L;

	public AuthenticationException()
	{
		super();
	}

	public AuthenticationException( String message )
	{
		super( message );
	}

	public AuthenticationException( String message, Throwable rootCauseThrowable )
	{
		super( message, rootCauseThrowable );
	}

	public AuthenticationException( Throwable rootCauseThrowable )
	{
		super( rootCauseThrowable );
	}
}
