// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateUserGroupOperation implements java.io.Serializable {
	private ArrayOfString assignedToUsersByName;
	private ArrayOfString droppedFromUsersByName;
	private UserGroup setAttributes;

	public UpdateUserGroupOperation() {
	}

	public ArrayOfString getAssignedToUsersByName() {
		return assignedToUsersByName;
	}

	public void setAssignedToUsersByName(ArrayOfString assignedToUsersByName) {
		this.assignedToUsersByName = assignedToUsersByName;
	}

	public ArrayOfString getDroppedFromUsersByName() {
		return droppedFromUsersByName;
	}

	public void setDroppedFromUsersByName(ArrayOfString droppedFromUsersByName) {
		this.droppedFromUsersByName = droppedFromUsersByName;
	}

	public UserGroup getSetAttributes() {
		return setAttributes;
	}

	public void setSetAttributes(UserGroup setAttributes) {
		this.setAttributes = setAttributes;
	}
}
