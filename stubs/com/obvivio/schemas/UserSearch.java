// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserSearch implements java.io.Serializable {
	private ArrayOfUserCondition conditionArray;
	private String fetchHandle;
	private Integer fetchSize;
	private String withUserGroupName;
	private Integer countLimit;
	private Boolean fetchDirection;
	private UserCondition condition;

	public UserSearch() {
	}

	public ArrayOfUserCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfUserCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getWithUserGroupName() {
		return withUserGroupName;
	}

	public void setWithUserGroupName(String withUserGroupName) {
		this.withUserGroupName = withUserGroupName;
	}

	public void setCountLimit(Integer countLimit) {
		this.countLimit = countLimit;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public UserCondition getCondition() {
		return condition;
	}
}
