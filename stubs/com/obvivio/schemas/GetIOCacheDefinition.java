// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetIOCacheDefinition implements java.io.Serializable {
	private String fileName;
	private String sourceName;

	public GetIOCacheDefinition() {
	}

	public String getFileName() {
		return fileName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
}
