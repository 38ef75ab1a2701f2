// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserGroup implements java.io.Serializable {
	private ArrayOfString idList;
	private ArrayOfString nameList;
	private UpdateUserGroupOperationGroup updateUserGroupOperationGroup;

	public UpdateUserGroup() {
	}

	public ArrayOfString getIdList() {
		return idList;
	}

	public void setIdList(ArrayOfString idList) {
		this.idList = idList;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public void setNameList(ArrayOfString nameList) {
		this.nameList = nameList;
	}

	public UpdateUserGroupOperationGroup getUpdateUserGroupOperationGroup() {
		return updateUserGroupOperationGroup;
	}

	public void setUpdateUserGroupOperationGroup(UpdateUserGroupOperationGroup updateUserGroupOperationGroup) {
		this.updateUserGroupOperationGroup = updateUserGroupOperationGroup;
	}
}
