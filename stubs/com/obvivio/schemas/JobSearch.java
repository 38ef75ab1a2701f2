// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobSearch implements java.io.Serializable {
	private JobCondition condition;
	private ArrayOfJobCondition conditionArray;
	private Boolean fetchDirection;
	private Integer fetchSize;

	public JobSearch() {
	}

	public JobCondition getCondition() {
		return condition;
	}

	public void setCondition(JobCondition condition) {
		this.condition = condition;
	}

	public ArrayOfJobCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfJobCondition conditionArray) {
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
