// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateFileType implements java.io.Serializable {
	private FileType fileType;
	private Boolean ignoreDup;

	public CreateFileType() {
	}

	public FileType getFileType() {
		return fileType;
	}

	public Boolean getIgnoreDup() {
		return ignoreDup;
	}
}
