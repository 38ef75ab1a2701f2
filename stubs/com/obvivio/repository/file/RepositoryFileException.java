// Stand-in for the report server's repository file exception: a failure reading, writing or finding a repository item.
package com.obvivio.repository.file;

import com.obvivio.repository.RepositoryException;

import java.util.List;
import java.util.Locale;

public class RepositoryFileException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public RepositoryFileException( int errorCode, Locale locale )
	{
		super( errorCode, locale );
	}

	public RepositoryFileException( int errorCode, Throwable cause, Locale locale )
	{
		super( errorCode, cause, locale );
	}

	public RepositoryFileException( int errorCode, String argument, Locale locale )
	{
		super( errorCode, argument, locale );
	}

	public RepositoryFileException( int errorCode, String argument, Throwable cause, Locale locale )
	{
		super( errorCode, argument, cause, locale );
	}

	public RepositoryFileException( int errorCode, String argument1, String argument2, Throwable cause,
			Locale locale )
	{
		super( errorCode, argument1, argument2, cause, locale );
	}

	public RepositoryFileException( int errorCode, List<?> arguments, Locale locale )
	{
		super( errorCode, arguments, locale );
	}
}
