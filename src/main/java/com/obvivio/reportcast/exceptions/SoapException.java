/*
 * Carries the parts of a SOAP fault, namely code, string, actor and description, as fields set
 * after construction. Each field stays null until its setter runs.
 */
package com.obvivio.reportcast.exceptions;

// This class encapsulates a SOAP Fault
public class SoapException extends ServerException
{
	private String sFaultCode = null;
	private String sFaultString = null;
	private String sFaultActor = null;
	private String sDescription = null;

	public SoapException()
	{
		super();
	}

	public SoapException( String message )
	{
		super( message );
	}

	public final void setFaultCode( String code )
	{
		sFaultCode = code;
	}

	public final void setFaultString( String msg )
	{
		sFaultString = msg;
	}

	public final void setFaultActor( String actor )
	{
		sFaultActor = actor;
	}

	public final void setDescription( String descrip )
	{
		sDescription = descrip;
	}

	public final String getFaultCode()
	{
		return sFaultCode;
	}

	public final String getFaultString()
	{
		return sFaultString;
	}

	public final String getFaultActor()
	{
		return sFaultActor;
	}

	public final String getDescription()
	{
		return sDescription;
	}

	/**
	 * A set description replaces the constructor message; with none set, the superclass message is
	 * returned.
	 */
	public final String getMessage()
	{
		return ( sDescription == null ? super.getMessage() : sDescription );
	}
}
