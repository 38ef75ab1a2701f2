// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDatabaseConnectionDefinition implements java.io.Serializable {
	private String fileName;

	public GetDatabaseConnectionDefinition() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
