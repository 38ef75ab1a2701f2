package com.obvivio.common.paramvalueparser.parsers;

/**
 * Thrown when a parameter value's text has the characters of its type but does
 * not form a value of it (e.g. "1.2.3" for a number, "maybe" for a Boolean).
 */
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParseException( String message )
	{
		super( message );
	}
}
