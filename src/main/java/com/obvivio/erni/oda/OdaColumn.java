package com.obvivio.erni.oda;

/**
 * One column of an ODA data set as the report studio describes it: the column name and the name
 * of its data type (for example "STRING", "INTEGER" or a numeric java.sql.Types code in text form).
 */
public class OdaColumn
{

	private String name;
	private String dataType;

	public OdaColumn( String name, String dataType )
	{
		this.name = name;
		this.dataType = dataType;
	}

	public String getName( )
	{
		return name;
	}

	public String getDataType( )
	{
		return dataType;
	}
}
