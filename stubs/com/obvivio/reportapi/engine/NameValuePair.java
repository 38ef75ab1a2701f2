// Stand-in for the report engine's name and value pair (pick list entries, record fields).
package com.obvivio.reportapi.engine;

public class NameValuePair
{
	private String name;
	private String value;

	public NameValuePair( )
	{
	}

	public NameValuePair( String name, String value )
	{
		this.name = name;
		this.value = value;
	}

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getValue( )
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}
}
