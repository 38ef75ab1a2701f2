// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteFile implements java.io.Serializable {
	private String id;
	private ArrayOfString idList;
	private String name;
	private Boolean recursive;
	private String workingFolderName;

	public DeleteFile() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdList(ArrayOfString idList) {
		this.idList = idList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
