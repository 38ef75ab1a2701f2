// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetLicenseTermsResponse implements java.io.Serializable {
	private Boolean applyWatermark;
	private Boolean isDevelopment;
	private String licenseId;
	private String usageType;
	private String watermarkText;
	private String watermarkType;
	private int BIRTFactoryWorkUnits;
	private int BIRTOnlineWorkUnits;
	private int BIRTSpreadsheetFactoryWorkUnits;
	private int BIRTSpreadsheetOnlineWorkUnits;
	private int dashboardsWorkUnits;
	private String daysToExpiration;
	private int EReportFactoryWorkUnits;
	private int EReportOnlineWorkUnits;
	private int EReportViewingWorkUnits;
	private String expirationDate;
	private int interactiveCrosstabsWorkUnits;
	private boolean isNodeLocked;
	private boolean isOfficial;
	private String licenseType;
	private int majorRelease;
	private String mode;
	private String nodeLockType;
	private ArrayOfLicenseOption optionsEnabled;
	private ArrayOfLicenseOption optionsNotEnabled;
	private int reportStudioWorkUnits;
	private int servicePack;
	private String systemCPULimit;

	public GetLicenseTermsResponse() {
	}

	public Boolean getApplyWatermark() {
		return applyWatermark;
	}

	public void setApplyWatermark(Boolean applyWatermark) {
		this.applyWatermark = applyWatermark;
	}

	public Boolean getIsDevelopment() {
		return isDevelopment;
	}

	public void setIsDevelopment(Boolean isDevelopment) {
		this.isDevelopment = isDevelopment;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getUsageType() {
		return usageType;
	}

	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}

	public String getWatermarkText() {
		return watermarkText;
	}

	public void setWatermarkText(String watermarkText) {
		this.watermarkText = watermarkText;
	}

	public String getWatermarkType() {
		return watermarkType;
	}

	public void setWatermarkType(String watermarkType) {
		this.watermarkType = watermarkType;
	}

	public void setBIRTFactoryWorkUnits(int BIRTFactoryWorkUnits) {
		this.BIRTFactoryWorkUnits = BIRTFactoryWorkUnits;
	}

	public void setBIRTOnlineWorkUnits(int BIRTOnlineWorkUnits) {
		this.BIRTOnlineWorkUnits = BIRTOnlineWorkUnits;
	}

	public void setBIRTSpreadsheetFactoryWorkUnits(int BIRTSpreadsheetFactoryWorkUnits) {
		this.BIRTSpreadsheetFactoryWorkUnits = BIRTSpreadsheetFactoryWorkUnits;
	}

	public void setBIRTSpreadsheetOnlineWorkUnits(int BIRTSpreadsheetOnlineWorkUnits) {
		this.BIRTSpreadsheetOnlineWorkUnits = BIRTSpreadsheetOnlineWorkUnits;
	}

	public void setDashboardsWorkUnits(int dashboardsWorkUnits) {
		this.dashboardsWorkUnits = dashboardsWorkUnits;
	}

	public void setDaysToExpiration(String daysToExpiration) {
		this.daysToExpiration = daysToExpiration;
	}

	public void setEReportFactoryWorkUnits(int EReportFactoryWorkUnits) {
		this.EReportFactoryWorkUnits = EReportFactoryWorkUnits;
	}

	public void setEReportOnlineWorkUnits(int EReportOnlineWorkUnits) {
		this.EReportOnlineWorkUnits = EReportOnlineWorkUnits;
	}

	public void setEReportViewingWorkUnits(int EReportViewingWorkUnits) {
		this.EReportViewingWorkUnits = EReportViewingWorkUnits;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setInteractiveCrosstabsWorkUnits(int interactiveCrosstabsWorkUnits) {
		this.interactiveCrosstabsWorkUnits = interactiveCrosstabsWorkUnits;
	}

	public void setIsNodeLocked(boolean isNodeLocked) {
		this.isNodeLocked = isNodeLocked;
	}

	public void setIsOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public void setMajorRelease(int majorRelease) {
		this.majorRelease = majorRelease;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setNodeLockType(String nodeLockType) {
		this.nodeLockType = nodeLockType;
	}

	public void setOptionsEnabled(ArrayOfLicenseOption optionsEnabled) {
		this.optionsEnabled = optionsEnabled;
	}

	public void setOptionsNotEnabled(ArrayOfLicenseOption optionsNotEnabled) {
		this.optionsNotEnabled = optionsNotEnabled;
	}

	public void setReportStudioWorkUnits(int reportStudioWorkUnits) {
		this.reportStudioWorkUnits = reportStudioWorkUnits;
	}

	public void setServicePack(int servicePack) {
		this.servicePack = servicePack;
	}

	public void setSystemCPULimit(String systemCPULimit) {
		this.systemCPULimit = systemCPULimit;
	}
}
