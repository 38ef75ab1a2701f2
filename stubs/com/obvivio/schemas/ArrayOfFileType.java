// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfFileType implements java.io.Serializable {
	private FileType[] fileType;

	public ArrayOfFileType() {
	}

	public ArrayOfFileType(FileType[] fileType) {
		this.fileType = fileType;
	}

	public FileType[] getFileType() {
		return fileType;
	}
}
