// Stand-in for the report server's repository exception for an item that does not exist or is not of the expected kind.
package com.obvivio.repository.file;

import java.util.List;
import java.util.Locale;

public class RepositoryFileInvalidItemException extends RepositoryFileException
{
	private static final long serialVersionUID = 1L;

	public RepositoryFileInvalidItemException( int errorCode, Locale locale )
	{
		super( errorCode, locale );
	}

	public RepositoryFileInvalidItemException( int errorCode, Throwable cause, Locale locale )
	{
		super( errorCode, cause, locale );
	}

	public RepositoryFileInvalidItemException( int errorCode, String argument, Locale locale )
	{
		super( errorCode, argument, locale );
	}

	public RepositoryFileInvalidItemException( int errorCode, String argument, Throwable cause, Locale locale )
	{
		super( errorCode, argument, cause, locale );
	}

	public RepositoryFileInvalidItemException( int errorCode, String argument1, String argument2, Throwable cause,
			Locale locale )
	{
		super( errorCode, argument1, argument2, cause, locale );
	}

	public RepositoryFileInvalidItemException( int errorCode, List<?> arguments, Locale locale )
	{
		super( errorCode, arguments, locale );
	}
}
