// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetPageCountResponse implements java.io.Serializable {
	private String connectionHandle;
	private String pageCount;
	private Boolean isReportCompleted;

	public GetPageCountResponse() {
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public String getPageCount() {
		return pageCount;
	}

	public Boolean isIsReportCompleted() {
		return isReportCompleted;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setIsReportCompleted(Boolean isReportCompleted) {
		this.isReportCompleted = isReportCompleted;
	}
}
