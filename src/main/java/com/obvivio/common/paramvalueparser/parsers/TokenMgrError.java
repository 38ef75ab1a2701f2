package com.obvivio.common.paramvalueparser.parsers;

/**
 * Thrown when a parameter value's text can't be split into the tokens of its
 * type: a character that no value of the type holds, or a date or time that
 * matches none of the locale's patterns.
 */
public class TokenMgrError extends Error
{
	private static final long serialVersionUID = 1L;

	public TokenMgrError( String message )
	{
		super( message );
	}
}
