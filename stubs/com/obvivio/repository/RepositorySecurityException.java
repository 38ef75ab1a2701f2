// Stand-in for the report server's repository security exception: a sign-in or access failure of a repository session.
package com.obvivio.repository;

import java.util.Locale;

public class RepositorySecurityException extends RepositoryException
{
	private static final long serialVersionUID = 1L;

	public RepositorySecurityException( int errorCode, Locale locale )
	{
		super( errorCode, locale );
	}

	public RepositorySecurityException( int errorCode, Throwable cause, Locale locale )
	{
		super( errorCode, cause, locale );
	}

	public RepositorySecurityException( int errorCode, String argument, Locale locale )
	{
		super( errorCode, argument, locale );
	}
}
