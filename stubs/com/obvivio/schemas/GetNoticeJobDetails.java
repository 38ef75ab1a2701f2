// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetNoticeJobDetails implements java.io.Serializable {
	private String jobId;
	private ArrayOfString resultDef;

	public GetNoticeJobDetails() {
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
