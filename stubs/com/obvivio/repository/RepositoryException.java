// Stand-in for the report server's repository exception: an error code, its message arguments, a cause and a locale.
package com.obvivio.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Base of the repository exceptions. Each one carries a numeric error code and the arguments
 * that describe the failing item (usually its path); the message lists both, followed by the
 * message of the cause when there is one.
 */
public class RepositoryException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final List<Object> arguments;
	private final Locale locale;

	protected RepositoryException( int errorCode, Collection<?> arguments, Throwable cause, Locale locale )
	{
		super( cause );
		this.errorCode = errorCode;
		this.arguments = arguments == null ? new ArrayList<Object>( ) : new ArrayList<Object>( arguments );
		this.locale = locale == null ? Locale.getDefault( ) : locale;
	}

	public RepositoryException( int errorCode, Locale locale )
	{
		this( errorCode, (Collection<?>) null, null, locale );
	}

	public RepositoryException( int errorCode, Throwable cause, Locale locale )
	{
		this( errorCode, (Collection<?>) null, cause, locale );
	}

	public RepositoryException( int errorCode, String argument, Locale locale )
	{
		this( errorCode, Arrays.asList( argument ), null, locale );
	}

	public RepositoryException( int errorCode, String argument, Throwable cause, Locale locale )
	{
		this( errorCode, Arrays.asList( argument ), cause, locale );
	}

	public RepositoryException( int errorCode, String argument1, String argument2, Throwable cause, Locale locale )
	{
		this( errorCode, Arrays.asList( argument1, argument2 ), cause, locale );
	}

	public RepositoryException( int errorCode, List<?> arguments, Locale locale )
	{
		this( errorCode, arguments, null, locale );
	}

	public int getErrorCode( )
	{
		return errorCode;
	}

	public Locale getLocale( )
	{
		return locale;
	}

	public List<Object> getArguments( )
	{
		return new ArrayList<Object>( arguments );
	}

	@Override
	public String getMessage( )
	{
		StringBuilder message = new StringBuilder( "Repository error " ).append( errorCode );
		if ( !arguments.isEmpty( ) )
		{
			message.append( ':' );
			for ( Object argument : arguments )
				message.append( ' ' ).append( argument );
		}
		Throwable cause = getCause( );
		if ( cause != null && cause.getMessage( ) != null )
			message.append( " (" ).append( cause.getMessage( ) ).append( ')' );
		return message.toString( );
	}
}
