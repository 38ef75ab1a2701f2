// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileList implements java.io.Serializable {
	private RepositoryFile[] file;

	public FileList() {
	}

	public void setFile(RepositoryFile[] file) {
		this.file = file;
	}
}
