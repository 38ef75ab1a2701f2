// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserGroupSearch implements java.io.Serializable {
	private String assignedToUserName;
	private UserGroupCondition condition;
	private ArrayOfUserGroupCondition conditionArray;
	private Integer countLimit;
	private Boolean fetchDirection;
	private String fetchHandle;
	private int fetchSize;

	public UserGroupSearch() {
	}

	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}

	public void setCondition(UserGroupCondition condition) {
		this.condition = condition;
	}

	public void setConditionArray(ArrayOfUserGroupCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public void setCountLimit(Integer countLimit) {
		this.countLimit = countLimit;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
}
