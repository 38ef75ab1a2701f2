// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNoticeSearch implements java.io.Serializable {
	private JobNoticeCondition condition;
	private ArrayOfJobNoticeCondition conditionArray;
	private Boolean fetchDirection;
	private Integer fetchSize;
	private String notifiedChannelName;
	private String notifiedUserName;

	public JobNoticeSearch() {
	}

	public JobNoticeCondition getCondition() {
		return condition;
	}

	public void setCondition(JobNoticeCondition condition) {
		this.condition = condition;
	}

	public ArrayOfJobNoticeCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfJobNoticeCondition conditionArray) {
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

	public String getNotifiedChannelName() {
		return notifiedChannelName;
	}

	public void setNotifiedChannelName(String notifiedChannelName) {
		this.notifiedChannelName = notifiedChannelName;
	}

	public String getNotifiedUserName() {
		return notifiedUserName;
	}

	public void setNotifiedUserName(String notifiedUserName) {
		this.notifiedUserName = notifiedUserName;
	}
}
