// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ReportItemVisibleList implements java.io.Serializable {
	private ReportItemVisible[] reportItemVisible;

	public ReportItemVisibleList() {
	}

	public ReportItemVisible[] getReportItemVisible() {
		return reportItemVisible;
	}
}
