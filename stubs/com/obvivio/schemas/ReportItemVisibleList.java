// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ReportItemVisibleList implements java.io.Serializable {
	private ReportItemVisible[] reportItemVisible;

	public ReportItemVisibleList() {
	}

	public ReportItemVisible[] getReportItemVisible() {
		return reportItemVisible;
	}

	public void setReportItemVisible(ReportItemVisible[] reportItemVisible) {
		this.reportItemVisible = reportItemVisible;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ReportItemVisibleList.class);
	}
}
