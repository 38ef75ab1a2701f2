// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CopyFile implements java.io.Serializable {
	private String id;
	private Long maxVersions;
	private String name;
	private String target;
	private boolean replaceExisting;
	private String workingFolderId;
	private String workingFolderName;

	public CopyFile() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getMaxVersions() {
		return maxVersions;
	}

	public void setMaxVersions(Long maxVersions) {
		this.maxVersions = maxVersions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getWorkingFolderId() {
		return workingFolderId;
	}

	public String getWorkingFolderName() {
		return workingFolderName;
	}
}
