// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfFileContent implements java.io.Serializable {
	private FileContent[] fileContent;

	public ArrayOfFileContent() {
	}

	public ArrayOfFileContent(FileContent[] fileContent) {
		this.fileContent = fileContent;
	}

	public FileContent[] getFileContent() {
		return fileContent;
	}
}
