/*
 * Plain bean for one row of the file listing: each property is a field with a getter and setter,
 * and no value is checked or converted on the way in or out.
 */
package com.obvivio.myfiles.schema;

/**
 * A file as the MyFiles console lists it. modifiedDate is already formatted as M/D/YYYY; version
 * is 0 for a file without versions.
 */
public class ViewFile {

	private String id;
	private String name;
	private String type;
	private String description;
	private String owner;
	/**
	 * Boxed, so each of these three stays null until set, and unboxing one before it is set throws
	 * a NullPointerException.
	 */
	private Long pageCount;
	private Long size;
	/**
	 * Held as text, so comparing two values orders them as strings, not by date: "10/1/2020" sorts
	 * before "2/1/2020".
	 */
	private String modifiedDate;
	/**
	 * Kept exactly as set, with no parsing.
	 */
	private String userPermissions;
	private Long version;
	private String versionName;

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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public String getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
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
