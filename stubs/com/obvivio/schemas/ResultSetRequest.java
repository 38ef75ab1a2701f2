// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setBookMark(String bookMark) {
		this.bookMark = bookMark;
	}

	public ColumnDefinitionGroup getColumns() {
		return columns;
	}

	public void setColumns(ColumnDefinitionGroup columns) {
		this.columns = columns;
	}

	public FilterList getFilterList() {
		return filterList;
	}

	public void setFilterList(FilterList filterList) {
		this.filterList = filterList;
	}

	public String getMaxRowNumber() {
		return maxRowNumber;
	}

	public void setMaxRowNumber(String maxRowNumber) {
		this.maxRowNumber = maxRowNumber;
	}

	public ArrayOfDataSortColumn getSortColumnList() {
		return sortColumnList;
	}

	public void setSortColumnList(ArrayOfDataSortColumn sortColumnList) {
		this.sortColumnList = sortColumnList;
	}

	public Integer getStartRowNumber() {
		return startRowNumber;
	}

	public void setStartRowNumber(Integer startRowNumber) {
		this.startRowNumber = startRowNumber;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ResultSetRequest.class);
	}
}
