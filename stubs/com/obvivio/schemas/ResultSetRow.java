// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ResultSetRow implements java.io.Serializable {
	private String[] columnValue;

	public ResultSetRow() {
	}

	public String[] getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String[] columnValue) {
		this.columnValue = columnValue;
	}

	public String getColumnValue(int i) {
		return this.columnValue[i];
	}
}
