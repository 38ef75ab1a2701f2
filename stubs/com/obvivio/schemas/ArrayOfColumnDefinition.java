// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfColumnDefinition implements java.io.Serializable {
	private ColumnDefinition[] columnDefinition;

	public ArrayOfColumnDefinition() {
	}

	public ArrayOfColumnDefinition(ColumnDefinition[] columnDefinition) {
		this.columnDefinition = columnDefinition;
	}

	public ColumnDefinition[] getColumnDefinition() {
		return columnDefinition;
	}

	public void setColumnDefinition(ColumnDefinition[] columnDefinition) {
		this.columnDefinition = columnDefinition;
	}
}
