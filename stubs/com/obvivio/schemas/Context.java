// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Context implements java.io.Serializable {
	private Boolean allowSVG;
	private String appBaseUrl;
	private String bookmark;
	private String DASessionID;
	private Integer dashboardGenerationWaitTime;
	private String dashboardSessionID;
	private Boolean floatingFooter;
	private Integer generationWaitingTime;
	private String httpSessionId;
	private String IPortalID;
	private Boolean IVEnabled;
	private Boolean IVMode;
	private String IVSessionID;
	private Boolean masterPageContent;
	private Integer maxPageSize;
	private Integer maxRowsPerQuery;
	private Boolean needCommit;
	private boolean needUrlRewrite;
	private String numberOfFilterValues;
	private String objectId;
	private String orientation;
	private Integer page;
	private String personalDashboardPath;
	private Boolean progressive;
	private PropertyValue[] properties;
	private Boolean RTL;
	private String reportDesignName;
	private String reportletId;
	private String repositorytype;
	private String serverUrl;
	private String tocName;
	private String userAgentString;
	private Boolean viewPort;
	private String volume;
	private String volumeProfile;
	private String volumeResourceFolder;
	private String webAppPath;
	private boolean htmlPagination;
	private boolean isStandalone;

	public Context() {
	}

	public Boolean getAllowSVG() {
		return allowSVG;
	}

	public void setAllowSVG(Boolean allowSVG) {
		this.allowSVG = allowSVG;
	}

	public String getAppBaseUrl() {
		return appBaseUrl;
	}

	public void setAppBaseUrl(String appBaseUrl) {
		this.appBaseUrl = appBaseUrl;
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public String getDASessionID() {
		return DASessionID;
	}

	public void setDASessionID(String DASessionID) {
		this.DASessionID = DASessionID;
	}

	public Integer getDashboardGenerationWaitTime() {
		return dashboardGenerationWaitTime;
	}

	public void setDashboardGenerationWaitTime(Integer dashboardGenerationWaitTime) {
		this.dashboardGenerationWaitTime = dashboardGenerationWaitTime;
	}

	public String getDashboardSessionID() {
		return dashboardSessionID;
	}

	public void setDashboardSessionID(String dashboardSessionID) {
		this.dashboardSessionID = dashboardSessionID;
	}

	public Boolean getFloatingFooter() {
		return floatingFooter;
	}

	public void setFloatingFooter(Boolean floatingFooter) {
		this.floatingFooter = floatingFooter;
	}

	public Integer getGenerationWaitingTime() {
		return generationWaitingTime;
	}

	public void setGenerationWaitingTime(Integer generationWaitingTime) {
		this.generationWaitingTime = generationWaitingTime;
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	public String getIPortalID() {
		return IPortalID;
	}

	public void setIPortalID(String IPortalID) {
		this.IPortalID = IPortalID;
	}

	public Boolean getIVEnabled() {
		return IVEnabled;
	}

	public void setIVEnabled(Boolean IVEnabled) {
		this.IVEnabled = IVEnabled;
	}

	public Boolean getIVMode() {
		return IVMode;
	}

	public void setIVMode(Boolean IVMode) {
		this.IVMode = IVMode;
	}

	public String getIVSessionID() {
		return IVSessionID;
	}

	public void setIVSessionID(String IVSessionID) {
		this.IVSessionID = IVSessionID;
	}

	public Boolean getMasterPageContent() {
		return masterPageContent;
	}

	public void setMasterPageContent(Boolean masterPageContent) {
		this.masterPageContent = masterPageContent;
	}

	public Integer getMaxPageSize() {
		return maxPageSize;
	}

	public void setMaxPageSize(Integer maxPageSize) {
		this.maxPageSize = maxPageSize;
	}

	public Integer getMaxRowsPerQuery() {
		return maxRowsPerQuery;
	}

	public void setMaxRowsPerQuery(Integer maxRowsPerQuery) {
		this.maxRowsPerQuery = maxRowsPerQuery;
	}

	public Boolean getNeedCommit() {
		return needCommit;
	}

	public void setNeedCommit(Boolean needCommit) {
		this.needCommit = needCommit;
	}

	public boolean getNeedUrlRewrite() {
		return needUrlRewrite;
	}

	public void setNeedUrlRewrite(boolean needUrlRewrite) {
		this.needUrlRewrite = needUrlRewrite;
	}

	public String getNumberOfFilterValues() {
		return numberOfFilterValues;
	}

	public void setNumberOfFilterValues(String numberOfFilterValues) {
		this.numberOfFilterValues = numberOfFilterValues;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public String getPersonalDashboardPath() {
		return personalDashboardPath;
	}

	public void setPersonalDashboardPath(String personalDashboardPath) {
		this.personalDashboardPath = personalDashboardPath;
	}

	public Boolean getProgressive() {
		return progressive;
	}

	public void setProgressive(Boolean progressive) {
		this.progressive = progressive;
	}

	public PropertyValue[] getProperties() {
		return properties;
	}

	public void setProperties(PropertyValue[] properties) {
		this.properties = properties;
	}

	public PropertyValue getProperties(int i) {
		return this.properties[i];
	}

	public void setProperties(int i, PropertyValue _value) {
		this.properties[i] = _value;
	}

	public Boolean getRTL() {
		return RTL;
	}

	public void setRTL(Boolean RTL) {
		this.RTL = RTL;
	}

	public String getReportDesignName() {
		return reportDesignName;
	}

	public void setReportDesignName(String reportDesignName) {
		this.reportDesignName = reportDesignName;
	}

	public String getReportletId() {
		return reportletId;
	}

	public void setReportletId(String reportletId) {
		this.reportletId = reportletId;
	}

	public String getRepositorytype() {
		return repositorytype;
	}

	public void setRepositorytype(String repositorytype) {
		this.repositorytype = repositorytype;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getTocName() {
		return tocName;
	}

	public void setTocName(String tocName) {
		this.tocName = tocName;
	}

	public String getUserAgentString() {
		return userAgentString;
	}

	public void setUserAgentString(String userAgentString) {
		this.userAgentString = userAgentString;
	}

	public Boolean getViewPort() {
		return viewPort;
	}

	public void setViewPort(Boolean viewPort) {
		this.viewPort = viewPort;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getVolumeProfile() {
		return volumeProfile;
	}

	public void setVolumeProfile(String volumeProfile) {
		this.volumeProfile = volumeProfile;
	}

	public String getVolumeResourceFolder() {
		return volumeResourceFolder;
	}

	public void setVolumeResourceFolder(String volumeResourceFolder) {
		this.volumeResourceFolder = volumeResourceFolder;
	}

	public String getWebAppPath() {
		return webAppPath;
	}

	public void setWebAppPath(String webAppPath) {
		this.webAppPath = webAppPath;
	}

	public boolean isHtmlPagination() {
		return htmlPagination;
	}

	public void setHtmlPagination(boolean htmlPagination) {
		this.htmlPagination = htmlPagination;
	}

	public boolean isIsStandalone() {
		return isStandalone;
	}

	public void setIsStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Context.class);
	}
}
