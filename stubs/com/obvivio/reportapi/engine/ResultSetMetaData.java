// Stand-in for the report engine's description of one result set of a report document.
package com.obvivio.reportapi.engine;

public class ResultSetMetaData
{
	private String queryName;
	private String displayName;
	private DataColumn[] columns = new DataColumn[0];

	/** Name that selects the result set for extraction. */
	public String getQueryName( )
	{
		return queryName;
	}

	public void setQueryName( String queryName )
	{
		this.queryName = queryName;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	public DataColumn[] getArraryOfDataColumn( )
	{
		return columns;
	}

	public void setArraryOfDataColumn( DataColumn[] columns )
	{
		this.columns = columns;
	}
}
