// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfSortColumn implements java.io.Serializable {
	private SortColumn[] sortColumn;

	public ArrayOfSortColumn() {
	}

	public ArrayOfSortColumn(SortColumn[] sortColumn) {
		this.sortColumn = sortColumn;
	}

	public SortColumn[] getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(SortColumn[] sortColumn) {
		this.sortColumn = sortColumn;
	}
}
