package com.obvivio.reportcast.exceptions;

/**
 * An HTTP exchange with the server failed: the URL could not be used or the server answered with
 * an HTTP error status.
 */
public class HttpException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * The HTTP status code, or -1 when the failure happened before a status was received.
	 */
	private int statusCode = -1;

	public HttpException( String message )
	{
		super( message );
	}

	public HttpException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public HttpException( int statusCode, String message )
	{
		super( message );
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
