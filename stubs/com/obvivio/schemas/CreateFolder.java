// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateFolder implements java.io.Serializable {
	private String description;
	private String folderName;
	private Boolean ignoreDup;
	private String workingFolderName;

	public CreateFolder() {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setIgnoreDup(Boolean ignoreDup) {
		this.ignoreDup = ignoreDup;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
