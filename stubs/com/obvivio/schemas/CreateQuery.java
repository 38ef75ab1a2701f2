// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateQuery implements java.io.Serializable {
	private String basedOnFileName;
	private Boolean copyFromLatestVersion;
	private Query query;
	private NewFile queryFile;

	public CreateQuery() {
	}

	public void setBasedOnFileName(String basedOnFileName) {
		this.basedOnFileName = basedOnFileName;
	}

	public void setCopyFromLatestVersion(Boolean copyFromLatestVersion) {
		this.copyFromLatestVersion = copyFromLatestVersion;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setQueryFile(NewFile queryFile) {
		this.queryFile = queryFile;
	}

	public String getBasedOnFileName() {
		return basedOnFileName;
	}

	public Query getQuery() {
		return query;
	}

	public NewFile getQueryFile() {
		return queryFile;
	}
}
