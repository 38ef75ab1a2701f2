// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateFolder implements java.io.Serializable {
	private String description;
	private String folderName;
	private Boolean ignoreDup;
	private String workingFolderName;

	public CreateFolder() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public Boolean getIgnoreDup() {
		return ignoreDup;
	}

	public void setIgnoreDup(Boolean ignoreDup) {
		this.ignoreDup = ignoreDup;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
