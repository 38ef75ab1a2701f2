/*
 * Validation failure built on ServerException, with an optional error code and root cause passed
 * to it. Tag class, operation and description strings are set afterwards. getMessage prefers the
 * description, so setting it changes the message callers see.
 */
package com.obvivio.reportcast.exceptions;

public class ValidateException extends ServerException
{
	// Used to tell the user what kind of object caused the
	// exception to be generated; this is set by the user
	private String sTagClass = null;
	private String sDescription = null;
	/**
	 * Names the operation under way when validation failed; null until setOperation runs.
	 */
	private String sOperation = null;

  public ValidateException()
  {
		super();
  }

	public ValidateException( String message )
	{
		super( message );
	}

  public ValidateException( int errorCode, String message )
  {
		// The error code and message are handed to ServerException unchanged.
		super( errorCode, message );
  }

	public ValidateException(int errorCode, String message, Throwable rootCauseThrowable)
	{
		super(errorCode, message, rootCauseThrowable);
	}

  public ValidateException(String messageStr, Throwable rootCauseThrowable)
  {
		super(messageStr, rootCauseThrowable);
  }

  public ValidateException(Throwable rootCauseThrowable)
  {
		super(rootCauseThrowable);
  }

  public final void setTagClass( String tclass )
  {
			sTagClass = tclass;
  }

  public final String getTagClass()
  {
			return sTagClass;
  }

  public final void setOperation( String oper )
  {
			sOperation = oper;
  }

  public final String getOperation()
  {
			return sOperation;
  }

	public final void setDescription( String descrip )
	{
			sDescription = descrip;
	}

	public final String getDescription()
	{
			return sDescription;
	}

	public final String getMessage()
	{
			// With no description set, falls back to the message held by ServerException.
			return ( sDescription == null ? super.getMessage() : sDescription );
	}
}
