package com.obvivio.erni.controller.datatype;

/**
 * An error recorded for the current request through ERNISessionInfo.addError; the SOAP processor
 * sends the first recorded one to the client's error dialog.
 */
public class ErrorInfo
{

	private String type;
	private String content;

	public ErrorInfo( )
	{
	}

	/**
	 * @param type the kind of the error, as the client's error dialog shows it
	 * @param content the error text
	 */
	public ErrorInfo( String type, String content )
	{
		this.type = type;
		this.content = content;
	}

	public String getType( )
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public String getContent( )
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}
}
