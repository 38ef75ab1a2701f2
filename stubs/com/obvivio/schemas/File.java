// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class File implements java.io.Serializable {
	private FileAccess accessType;
	private String description;
	private String fileType;
	private String id;
	private String name;
	private String owner;
	private Long pageCount;
	private Long size;
	private java.util.Calendar timeStamp;
	private String userPermissions;
	private Long version;
	private String versionName;

	public File() {
	}

	public FileAccess getAccessType() {
		return accessType;
	}

	public void setAccessType(FileAccess accessType) {
		this.accessType = accessType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Long getPageCount() {
		return pageCount;
	}

	public void setPageCount(Long pageCount) {
		this.pageCount = pageCount;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public java.util.Calendar getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(java.util.Calendar timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUserPermissions() {
		return userPermissions;
	}

	public void setUserPermissions(String userPermissions) {
		this.userPermissions = userPermissions;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
