// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteFile implements java.io.Serializable {
	private String id;
	private ArrayOfString idList;
	private String name;
	private Boolean recursive;
	private String workingFolderName;
	private Boolean ignoreMissing;

	public DeleteFile() {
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

	public Boolean getRecursive() {
		return recursive;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}

	public Boolean getIgnoreMissing() {
		return ignoreMissing;
	}
}
