/*
 * Unchecked, so callers of the Processor constructor need not declare it.
 */
package com.obvivio.ac.ajax;

public class UnknownOperationException extends RuntimeException 
{
	private static final long serialVersionUID = 1L;

	public UnknownOperationException (String msg)
	{
		super(msg);
	}
}
