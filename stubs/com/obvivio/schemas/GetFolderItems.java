// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFolderItems implements java.io.Serializable {
	private String folderName;
	private FileSearch search;
	private String folderId;
	private Boolean latestVersionOnly;
	private ArrayOfString resultDef;

	public GetFolderItems() {
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public FileSearch getSearch() {
		return search;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setLatestVersionOnly(Boolean latestVersionOnly) {
		this.latestVersionOnly = latestVersionOnly;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
