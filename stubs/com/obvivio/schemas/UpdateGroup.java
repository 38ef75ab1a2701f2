// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateGroup implements java.io.Serializable {
	private String id;
	private ArrayOfString idList;
	private String name;
	private ArrayOfString nameList;
	private UpdateUserGroupOperationGroup updateUserGroupOperationGroup;

	public UpdateGroup() {
	}

	public String getId() {
		return id;
	}

	public ArrayOfString getIdList() {
		return idList;
	}

	public String getName() {
		return name;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public UpdateUserGroupOperationGroup getUpdateUserGroupOperationGroup() {
		return updateUserGroupOperationGroup;
	}
}
