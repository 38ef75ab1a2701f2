// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetJobDetails implements java.io.Serializable {
	private Boolean groupingEnabled;
	private String jobId;
	private ArrayOfString resultDef;
	private SupportedQueryFeatures supportedQueryFeatures;

	public GetJobDetails() {
	}

	public void setGroupingEnabled(Boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSupportedQueryFeatures(SupportedQueryFeatures supportedQueryFeatures) {
		this.supportedQueryFeatures = supportedQueryFeatures;
	}
}
