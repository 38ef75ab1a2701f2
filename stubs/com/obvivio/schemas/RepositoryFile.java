// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class RepositoryFile implements java.io.Serializable {
	private String description;
	private String name;
	private boolean createNewVersion;
	private String displayName;
	private String fileType;
	private int index;
	private boolean isFile;
	private String modifiedDate;

	public RepositoryFile() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCreateNewVersion() {
		return createNewVersion;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsFile(boolean isFile) {
		this.isFile = isFile;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
