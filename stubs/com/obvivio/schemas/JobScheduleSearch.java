// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobScheduleSearch implements java.io.Serializable {
	private JobScheduleCondition condition;
	private ArrayOfJobScheduleCondition conditionArray;
	private Boolean fetchDirection;
	private Integer fetchSize;

	public JobScheduleSearch() {
	}

	public JobScheduleCondition getCondition() {
		return condition;
	}

	public void setCondition(JobScheduleCondition condition) {
		this.condition = condition;
	}

	public ArrayOfJobScheduleCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfJobScheduleCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public Boolean getFetchDirection() {
		return fetchDirection;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}
}
