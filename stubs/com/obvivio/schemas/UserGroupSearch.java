// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserGroupSearch implements java.io.Serializable {
	private String assignedToUserName;
	private UserGroupCondition condition;
	private ArrayOfUserGroupCondition conditionArray;
	private String fetchHandle;
	private int fetchSize;
	private Integer countLimit;
	private Boolean fetchDirection;

	public UserGroupSearch() {
	}

	public String getAssignedToUserName() {
		return assignedToUserName;
	}

	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}

	public UserGroupCondition getCondition() {
		return condition;
	}

	public void setCondition(UserGroupCondition condition) {
		this.condition = condition;
	}

	public ArrayOfUserGroupCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfUserGroupCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setCountLimit(Integer countLimit) {
		this.countLimit = countLimit;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}
}
