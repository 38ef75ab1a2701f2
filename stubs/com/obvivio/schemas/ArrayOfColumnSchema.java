// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfColumnSchema implements java.io.Serializable {
	private ColumnSchema[] columnSchema;

	public ArrayOfColumnSchema() {
	}

	public ArrayOfColumnSchema(ColumnSchema[] columnSchema) {
		this.columnSchema = columnSchema;
	}

	public ColumnSchema[] getColumnSchema() {
		return columnSchema;
	}
}
