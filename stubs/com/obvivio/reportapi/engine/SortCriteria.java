// Stand-in for the report engine's sort key of extracted data.
package com.obvivio.reportapi.engine;

public class SortCriteria
{
	private String columnName;
	private String sortDirection;

	public String getColumnName( )
	{
		return columnName;
	}

	public void setColumnName( String columnName )
	{
		this.columnName = columnName;
	}

	/** "ASC" (or "asc") for ascending, "DES"/"DESC" for descending. */
	public String getSortDirection( )
	{
		return sortDirection;
	}

	public void setSortDirection( String sortDirection )
	{
		this.sortDirection = sortDirection;
	}
}
