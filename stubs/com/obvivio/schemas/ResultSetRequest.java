// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ResultSetRequest implements java.io.Serializable {
	private String bookMark;
	private ColumnDefinitionGroup columns;
	private FilterList filterList;
	private String maxRowNumber;
	private ArrayOfDataSortColumn sortColumnList;
	private Integer startRowNumber;

	public ResultSetRequest() {
	}

	public String getBookMark() {
		return bookMark;
	}

	public ColumnDefinitionGroup getColumns() {
		return columns;
	}

	public FilterList getFilterList() {
		return filterList;
	}

	public String getMaxRowNumber() {
		return maxRowNumber;
	}

	public ArrayOfDataSortColumn getSortColumnList() {
		return sortColumnList;
	}

	public Integer getStartRowNumber() {
		return startRowNumber;
	}
}
