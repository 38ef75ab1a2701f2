// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJobDetails implements java.io.Serializable {
	private String jobId;
	private ArrayOfString resultDef;
	private Boolean groupingEnabled;
	private SupportedQueryFeatures supportedQueryFeatures;

	public GetJobDetails() {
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

	public void setGroupingEnabled(Boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public void setSupportedQueryFeatures(SupportedQueryFeatures supportedQueryFeatures) {
		this.supportedQueryFeatures = supportedQueryFeatures;
	}
}
