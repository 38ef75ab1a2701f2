// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Generated Axis beans compare all properties in equals and hashCode, but this stub keeps identity
 * equality, so two responses carrying the same data are unequal.
 */
public class GetUpdatedObjectsResponse implements java.io.Serializable {
	private String connectionHandle;
	private Boolean needCommit;
	private String reportDocument;
	private String timeoutValue;
	private String transientDocument;
	private Update[] update;
	private String DASessionID;
	private String dashboardSessionID;
	private String IVSessionID;
	private String information;
	private String locale;
	private Attachment pageContent;

	public GetUpdatedObjectsResponse() {
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}

	public Boolean getNeedCommit() {
		return needCommit;
	}

	public void setNeedCommit(Boolean needCommit) {
		this.needCommit = needCommit;
	}

	public String getReportDocument() {
		return reportDocument;
	}

	public void setReportDocument(String reportDocument) {
		this.reportDocument = reportDocument;
	}

	public String getTimeoutValue() {
		return timeoutValue;
	}

	public void setTimeoutValue(String timeoutValue) {
		this.timeoutValue = timeoutValue;
	}

	public String getTransientDocument() {
		return transientDocument;
	}

	public void setTransientDocument(String transientDocument) {
		this.transientDocument = transientDocument;
	}

	public Update[] getUpdate() {
		return update;
	}

	public void setUpdate(Update[] update) {
		this.update = update;
	}

	public Update getUpdate(int i) {
		return this.update[i];
	}

	public void setUpdate(int i, Update _value) {
		this.update[i] = _value;
	}

	public String getDASessionID() {
		return DASessionID;
	}

	public void setDASessionID(String DASessionID) {
		this.DASessionID = DASessionID;
	}

	public String getDashboardSessionID() {
		return dashboardSessionID;
	}

	public void setDashboardSessionID(String dashboardSessionID) {
		this.dashboardSessionID = dashboardSessionID;
	}

	public String getIVSessionID() {
		return IVSessionID;
	}

	public void setIVSessionID(String IVSessionID) {
		this.IVSessionID = IVSessionID;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Attachment getPageContent() {
		return pageContent;
	}

	public void setPageContent(Attachment pageContent) {
		this.pageContent = pageContent;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(GetUpdatedObjectsResponse.class);
	}
}
