// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FileBrowsing implements java.io.Serializable {
	private String fileDescription;
	private String path;
	private FileSearch search;
	private RepositoryPathSegmentList currentWorkingFolder;
	private FileList fileList;
	private String fileName;

	public FileBrowsing() {
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public FileSearch getSearch() {
		return search;
	}

	public void setSearch(FileSearch search) {
		this.search = search;
	}

	public RepositoryPathSegmentList getCurrentWorkingFolder() {
		return currentWorkingFolder;
	}

	public void setCurrentWorkingFolder(RepositoryPathSegmentList currentWorkingFolder) {
		this.currentWorkingFolder = currentWorkingFolder;
	}

	public FileList getFileList() {
		return fileList;
	}

	public void setFileList(FileList fileList) {
		this.fileList = fileList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FileBrowsing.class);
	}
}
