package com.obvivio.ac.schema;

/**
 * A result that lists one page of a filtered search; total is the number of matches on the server,
 * which may be more than the items in this result.
 */
public class FilteredResult extends Result
{
	private int total;

	public int getTotal()
	{
		return total;
	}

	public void setTotal( int total )
	{
		this.total = total;
	}
}
