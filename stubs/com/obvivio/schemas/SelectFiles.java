// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Request bean for selecting files; every field, from content mode and search to recursion and
 * working folder, is stored unchecked.
 */
public class SelectFiles implements java.io.Serializable {
	private SelectFilesContent content;
	private String id;
	private Boolean latestVersionOnly;
	private String name;
	private ArrayOfString nameList;
	private Boolean recursive;
	private ArrayOfString resultDef;
	private FileSearch search;
	private String workingFolderName;

	public SelectFiles() {
	}

	public SelectFilesContent getContent() {
		return content;
	}

	public void setContent(SelectFilesContent content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getLatestVersionOnly() {
		return latestVersionOnly;
	}

	public void setLatestVersionOnly(Boolean latestVersionOnly) {
		this.latestVersionOnly = latestVersionOnly;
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

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public FileSearch getSearch() {
		return search;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
