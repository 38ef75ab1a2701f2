// Stand-in for the report engine's report parameter value: a value the user gives to a parameter, as text.
package com.obvivio.reportapi.engine;

import java.util.List;

/**
 * The value is formatted as the parameter's pattern and the user's locale say. A multi-value
 * parameter gets one ReportParameterValue per value, all with the parameter's name.
 */
public class ReportParameterValue
{
	private String name;
	private String displayName;
	private String value;
	private Boolean isValueNull;
	private List tableValue;

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	public String getValue( )
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	/** TRUE when the parameter is given the null value. */
	public Boolean getIsValueNull( )
	{
		return isValueNull;
	}

	public void setIsValueNull( Boolean isValueNull )
	{
		this.isValueNull = isValueNull;
	}

	/** Rows of a table parameter, as Record. */
	public List getTableValue( )
	{
		return tableValue;
	}

	public void setTableValue( List tableValue )
	{
		this.tableValue = tableValue;
	}
}
