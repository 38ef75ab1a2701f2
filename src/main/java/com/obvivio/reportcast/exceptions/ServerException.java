package com.obvivio.reportcast.exceptions;

import javax.servlet.jsp.JspException;

/**
 * An error reported by, or met while talking to, the server. It is a JspException so the tag
 * handlers can let it pass through their doStartTag and doEndTag methods.
 */
public class ServerException extends JspException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The error code, or 0 when none was given.
	 */
	private int errorCode = 0;

	public ServerException()
	{
		super();
	}

	public ServerException( String message )
	{
		super( message );
	}

	public ServerException( int errorCode, String message )
	{
		super( message );
		this.errorCode = errorCode;
	}

	public ServerException( int errorCode, String message, Throwable rootCauseThrowable )
	{
		super( message, rootCauseThrowable );
		this.errorCode = errorCode;
	}

	public ServerException( String messageStr, Throwable rootCauseThrowable )
	{
		super( messageStr, rootCauseThrowable );
	}

	/**
	 * The message becomes the cause's toString.
	 */
	public ServerException( Throwable rootCauseThrowable )
	{
		super( rootCauseThrowable == null ? null : rootCauseThrowable.toString(), rootCauseThrowable );
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
