// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateFile implements java.io.Serializable {
	private String id;
	private ArrayOfString idList;
	private String name;
	private ArrayOfString nameList;
	private Boolean recursive;
	private FileSearch search;
	private UpdateFileOperationGroup updateFileOperationGroup;
	private String workingFolderName;

	public UpdateFile() {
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

	public void setNameList(ArrayOfString nameList) {
		this.nameList = nameList;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public void setUpdateFileOperationGroup(UpdateFileOperationGroup updateFileOperationGroup) {
		this.updateFileOperationGroup = updateFileOperationGroup;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
