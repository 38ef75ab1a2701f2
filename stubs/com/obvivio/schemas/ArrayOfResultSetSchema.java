// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfResultSetSchema implements java.io.Serializable {
	private ResultSetSchema[] resultSetSchema;

	public ArrayOfResultSetSchema() {
	}

	public ArrayOfResultSetSchema(ResultSetSchema[] resultSetSchema) {
		this.resultSetSchema = resultSetSchema;
	}

	public ResultSetSchema[] getResultSetSchema() {
		return resultSetSchema;
	}
}
