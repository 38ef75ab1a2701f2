// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetReportParameters implements java.io.Serializable {
	private String reportFileId;
	private String reportFileName;
	private ReportParameterType reportParameterType;
	private Boolean withoutDynamicPickList;

	public GetReportParameters() {
	}

	public String getReportFileId() {
		return reportFileId;
	}

	public void setReportFileId(String reportFileId) {
		this.reportFileId = reportFileId;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public ReportParameterType getReportParameterType() {
		return reportParameterType;
	}

	public void setReportParameterType(ReportParameterType reportParameterType) {
		this.reportParameterType = reportParameterType;
	}

	public Boolean getWithoutDynamicPickList() {
		return withoutDynamicPickList;
	}

	public void setWithoutDynamicPickList(Boolean withoutDynamicPickList) {
		this.withoutDynamicPickList = withoutDynamicPickList;
	}
}
