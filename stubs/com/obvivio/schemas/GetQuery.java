// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetQuery implements java.io.Serializable {
	private Boolean groupingEnabled;
	private String queryFileId;
	private String queryFileName;
	private SupportedQueryFeatures supportedQueryFeatures;
	private boolean useLatestInfoObject;

	public GetQuery() {
	}

	public void setGroupingEnabled(Boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public void setQueryFileId(String queryFileId) {
		this.queryFileId = queryFileId;
	}

	public void setQueryFileName(String queryFileName) {
		this.queryFileName = queryFileName;
	}

	public void setSupportedQueryFeatures(SupportedQueryFeatures supportedQueryFeatures) {
		this.supportedQueryFeatures = supportedQueryFeatures;
	}

	public void setUseLatestInfoObject(boolean useLatestInfoObject) {
		this.useLatestInfoObject = useLatestInfoObject;
	}

	public String getQueryFileId() {
		return queryFileId;
	}

	public String getQueryFileName() {
		return queryFileName;
	}
}
