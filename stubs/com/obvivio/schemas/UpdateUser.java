// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUser implements java.io.Serializable {
	private ArrayOfString idList;
	private String name;
	private ArrayOfString nameList;
	private UpdateUserOperationGroup updateUserOperationGroup;

	public UpdateUser() {
	}

	public ArrayOfString getIdList() {
		return idList;
	}

	public void setIdList(ArrayOfString idList) {
		this.idList = idList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public void setNameList(ArrayOfString nameList) {
		this.nameList = nameList;
	}

	public UpdateUserOperationGroup getUpdateUserOperationGroup() {
		return updateUserOperationGroup;
	}

	public void setUpdateUserOperationGroup(UpdateUserOperationGroup updateUserOperationGroup) {
		this.updateUserOperationGroup = updateUserOperationGroup;
	}
}
