package com.obvivio.da.datatype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of extracted values: the rows read (each row an array of column values) and whether
 * more rows follow after this page.
 */
public class DAExtractionData
{

	private boolean hasMore = false;

	private List<String[]> values = new ArrayList<String[]>( );

	public boolean isHasMore( )
	{
		return hasMore;
	}

	public void setHasMore( boolean hasMore )
	{
		this.hasMore = hasMore;
	}

	/**
	 * Returns the rows themselves, not a copy, so callers may remove rows from it.
	 */
	public List<String[]> getValues( )
	{
		return values;
	}

	/**
	 * A null list is kept as an empty one.
	 */
	public void setValues( List<String[]> values )
	{
		this.values = values == null ? new ArrayList<String[]>( ) : values;
	}

	/**
	 * Sorts the rows in place on the given column: numerically when both values are numbers,
	 * otherwise as text. Rows too short for the column keep their relative order.
	 */
	public void sort( int columnIndex )
	{
		Collections.sort( values, new DAExtractionDataComparator( columnIndex ) );
	}
}
