// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class MoveFile implements java.io.Serializable {
	private String id;
	private String target;
	private boolean replaceExisting;
	private Long maxVersions;
	private String name;
	private String workingFolderId;
	private String workingFolderName;

	public MoveFile() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isReplaceExisting() {
		return replaceExisting;
	}

	public void setReplaceExisting(boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public void setMaxVersions(Long maxVersions) {
		this.maxVersions = maxVersions;
	}

	public String getName() {
		return name;
	}

	public String getWorkingFolderId() {
		return workingFolderId;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}
}
