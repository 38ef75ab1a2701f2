/*
 * Wraps an ErrorObject that describes a fault. When one is attached, the message is read from its
 * "message" property instead of from the exception itself.
 */
package com.obvivio.reportcast.exceptions;

import com.obvivio.reportcast.dstruct.ErrorObject;

public class SoapFaultException extends Exception
{
	private ErrorObject eo = null;

	public void setProperty( String key, String val )
	{
		 // Needs an ErrorObject attached first, through a constructor or setErrorObject, because
		 // eo is null otherwise.
		 eo.setProperty( key, val );
	}

  public SoapFaultException()
  {
  	super();
  }

  public SoapFaultException( String msg )
  {
  	super( msg );
  }

  public SoapFaultException( String msg, ErrorObject eobj )
  {
		super( msg );
		eo = eobj;
		eo.setProperty( "message", msg );
	}

	public SoapFaultException( ErrorObject eobj )
	{
		eo = eobj;
	}

	public final String getMessage()
	{
		return ( ( eo != null ) ? eo.getProperty("message") : super.getMessage() );
	}

	public final void setErrorObject( ErrorObject err )
	{
		eo = err;
	}

	public final ErrorObject getErrorObject()
	{
		return eo;
	}
}
