// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class JobNoticeSearch implements java.io.Serializable {
	private ArrayOfJobNoticeCondition conditionArray;
	private Boolean fetchDirection;
	private Integer fetchSize;
	private String notifiedChannelName;
	private String notifiedUserName;

	public JobNoticeSearch() {
	}

	public void setConditionArray(ArrayOfJobNoticeCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setNotifiedChannelName(String notifiedChannelName) {
		this.notifiedChannelName = notifiedChannelName;
	}

	public void setNotifiedUserName(String notifiedUserName) {
		this.notifiedUserName = notifiedUserName;
	}
}
