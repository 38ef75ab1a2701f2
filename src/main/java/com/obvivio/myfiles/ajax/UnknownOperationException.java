/*
 * Unchecked, so callers of Processor need not declare or catch it.
 */
package com.obvivio.myfiles.ajax;

public class UnknownOperationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UnknownOperationException( String message )
	{
        super( message );
    }


}
