// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PrivilegeFilter implements java.io.Serializable {
	private String accessRights;
	private String grantedUserGroupName;
	private String grantedUserName;
	private String grantedRoleId;
	private String grantedRoleName;

	public PrivilegeFilter() {
	}

	public String getAccessRights() {
		return accessRights;
	}

	public void setAccessRights(String accessRights) {
		this.accessRights = accessRights;
	}

	public String getGrantedUserGroupName() {
		return grantedUserGroupName;
	}

	public void setGrantedUserGroupName(String grantedUserGroupName) {
		this.grantedUserGroupName = grantedUserGroupName;
	}

	public String getGrantedUserName() {
		return grantedUserName;
	}

	public void setGrantedUserName(String grantedUserName) {
		this.grantedUserName = grantedUserName;
	}

	public String getGrantedRoleId() {
		return grantedRoleId;
	}

	public String getGrantedRoleName() {
		return grantedRoleName;
	}
}
