package com.obvivio.activeportal.beans;

import java.io.Serializable;

/**
 * A column of a query that can be summarized: its name, display name and
 * data type, the aggregation function chosen for it ("" for none), and
 * whether the summary applies (a column that groups the query is kept but
 * inactive).
 *
 * The state is a marker of the query bean's refresh of its summary columns:
 * 2 marks an entry still backed by a selected column, 0 the resting state.
 */
public class SummaryBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String columnName = null;
	private String displayName = null;
	private String dataType = null;
	private String function = "";
	private boolean active = true;
	private int state = 0;

	public String getColumnName( )
	{
		return columnName;
	}

	public void setColumnName( String columnName )
	{
		this.columnName = columnName;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	/**
	 * @return the data type of the column (e.g. "Integer", "Currency")
	 */
	public String getDataType( )
	{
		return dataType;
	}

	public void setDataType( String dataType )
	{
		this.dataType = dataType;
	}

	/**
	 * @return the aggregation function, "" for none
	 */
	public String getFunction( )
	{
		return function;
	}

	public void setFunction( String function )
	{
		this.function = function != null ? function : "";
	}

	public boolean isActive( )
	{
		return active;
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}

	public int getState( )
	{
		return state;
	}

	public void setState( int state )
	{
		this.state = state;
	}
}
