// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateIOCache implements java.io.Serializable {
	private String cacheFileName;
	private String databaseConnectionFileName;
	private String sourceFileName;

	public CreateIOCache() {
	}

	public String getCacheFileName() {
		return cacheFileName;
	}

	public String getDatabaseConnectionFileName() {
		return databaseConnectionFileName;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setCacheFileName(String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}

	public void setDatabaseConnectionFileName(String databaseConnectionFileName) {
		this.databaseConnectionFileName = databaseConnectionFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}
}
