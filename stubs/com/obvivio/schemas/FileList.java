// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FileList implements java.io.Serializable {
	private RepositoryFile[] file;

	public FileList() {
	}

	public RepositoryFile[] getFile() {
		return file;
	}

	public void setFile(RepositoryFile[] file) {
		this.file = file;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FileList.class);
	}
}
