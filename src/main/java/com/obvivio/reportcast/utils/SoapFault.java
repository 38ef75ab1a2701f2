package com.obvivio.reportcast.utils;

/**
 * The standard fields of a SOAP fault: its code, its text and the actor that raised it. The
 * server's details of the error (error code, message, parameters) follow in the fault's detail
 * element and are passed to the parsing listener separately.
 */
public class SoapFault
{
	private String faultCode = null;
	private String faultString = null;
	private String faultActor = null;

	public SoapFault()
	{
	}

	public void setFaultCode(String faultCode)
	{
		this.faultCode = faultCode;
	}

	public String getFaultCode()
	{
		return faultCode;
	}

	public void setFaultString(String faultString)
	{
		this.faultString = faultString;
	}

	public String getFaultString()
	{
		return faultString;
	}

	public void setFaultActor(String faultActor)
	{
		this.faultActor = faultActor;
	}

	public String getFaultActor()
	{
		return faultActor;
	}

	public String toString()
	{
		return "SoapFault[" + faultCode + ": " + faultString + (faultActor != null ? " (" + faultActor + ")" : "") + "]";
	}
}
