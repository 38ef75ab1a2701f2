// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Bean pairing connection properties with a file, a user and a user group, each by id or name;
 * values pass through unchecked.
 */
public class SetConnectionProperties implements java.io.Serializable {
	private ArrayOfPropertyValue connectionProperties;
	private String fileId;
	private String fileName;
	private String userGroupId;
	private String userGroupName;
	private String userId;
	private String userName;

	public SetConnectionProperties() {
	}

	public ArrayOfPropertyValue getConnectionProperties() {
		return connectionProperties;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUserGroupId() {
		return userGroupId;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setConnectionProperties(ArrayOfPropertyValue connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
