// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobNoticeCondition implements java.io.Serializable {
	private JobNoticeCondition[] jobNoticeCondition;

	public ArrayOfJobNoticeCondition() {
	}

	public ArrayOfJobNoticeCondition(JobNoticeCondition[] jobNoticeCondition) {
		this.jobNoticeCondition = jobNoticeCondition;
	}

	public JobNoticeCondition[] getJobNoticeCondition() {
		return jobNoticeCondition;
	}

	public void setJobNoticeCondition(JobNoticeCondition[] jobNoticeCondition) {
		this.jobNoticeCondition = jobNoticeCondition;
	}
}
