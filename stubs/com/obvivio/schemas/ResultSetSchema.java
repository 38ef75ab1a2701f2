// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ResultSetSchema implements java.io.Serializable {
	private ArrayOfColumnSchema arrayOfColumnSchema;
	private String resultSetDisplayName;
	private String resultSetName;

	public ResultSetSchema() {
	}

	public ArrayOfColumnSchema getArrayOfColumnSchema() {
		return arrayOfColumnSchema;
	}

	public String getResultSetDisplayName() {
		return resultSetDisplayName;
	}

	public String getResultSetName() {
		return resultSetName;
	}

	public void setArrayOfColumnSchema(ArrayOfColumnSchema arrayOfColumnSchema) {
		this.arrayOfColumnSchema = arrayOfColumnSchema;
	}

	public void setResultSetDisplayName(String resultSetDisplayName) {
		this.resultSetDisplayName = resultSetDisplayName;
	}

	public void setResultSetName(String resultSetName) {
		this.resultSetName = resultSetName;
	}
}
