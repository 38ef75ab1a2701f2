// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSortColumn implements java.io.Serializable {
	private String columnName;
	private DataSortColumnSortDirection sortDirection;

	public DataSortColumn() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public DataSortColumnSortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(DataSortColumnSortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSortColumn.class);
	}
}
