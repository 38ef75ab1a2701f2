// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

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

	public void setContent(SelectFilesContent content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatestVersionOnly(Boolean latestVersionOnly) {
		this.latestVersionOnly = latestVersionOnly;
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

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public void setWorkingFolderName(String workingFolderName) {
		this.workingFolderName = workingFolderName;
	}
}
