// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SortColumn implements java.io.Serializable {
	private String name;
	private SortColumnSortOrder sortOrder;

	public SortColumn() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SortColumnSortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortColumnSortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
