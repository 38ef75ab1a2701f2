// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ResultSetData implements java.io.Serializable {
	private ArrayOfString columnNames;
	private ResultSetRow[] row;
	private Integer rowCount;

	public ResultSetData() {
	}

	public ArrayOfString getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(ArrayOfString columnNames) {
		this.columnNames = columnNames;
	}

	public ResultSetRow[] getRow() {
		return row;
	}

	public void setRow(ResultSetRow[] row) {
		this.row = row;
	}

	public Integer getRowCount() {
		return rowCount;
	}

	public void setRowCount(Integer rowCount) {
		this.rowCount = rowCount;
	}
}
