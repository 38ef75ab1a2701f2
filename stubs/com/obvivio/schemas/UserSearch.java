// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserSearch implements java.io.Serializable {
	private ArrayOfUserCondition conditionArray;
	private Integer countLimit;
	private Boolean fetchDirection;
	private String fetchHandle;
	private Integer fetchSize;
	private String withUserGroupName;

	public UserSearch() {
	}

	public void setConditionArray(ArrayOfUserCondition conditionArray) {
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

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setWithUserGroupName(String withUserGroupName) {
		this.withUserGroupName = withUserGroupName;
	}
}
