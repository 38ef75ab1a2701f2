package com.obvivio.iv.datatype;

/**
 * The sort of one table column: the column's index and the direction.
 */
public class SortingDefinition
{
	private final int colIndex;
	private final boolean isAsc;

	public SortingDefinition(boolean sortAsc, int columnIndex)
	{
		this.isAsc = sortAsc;
		this.colIndex = columnIndex;
	}

	public int getColumnIndex()
	{
		return colIndex;
	}

	public boolean isSortedAscending()
	{
		return isAsc;
	}
}
