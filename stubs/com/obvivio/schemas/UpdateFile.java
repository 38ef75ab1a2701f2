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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayOfString getIdList() {
		return idList;
	}

	public void setIdList(ArrayOfString idList) {
		this.idList = idList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public void setNameList(ArrayOfString nameList) {
		this.nameList = nameList;
	}

	public Boolean getRecursive() {
		return recursive;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public FileSearch getSearch() {
		return search;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public UpdateFileOperationGroup getUpdateFileOperationGroup() {
		return updateFileOperationGroup;
	}

	public void setUpdateFileOperationGroup(UpdateFileOperationGroup updateFileOperationGroup) {
		this.updateFileOperationGroup = updateFileOperationGroup;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
